/*
 * Robolectric tests for the artists tab. Each test writes six tagged mp3s for three artists into a
 * fresh music folder and launches the main screen. The tests then drive the tab only through
 * Library's helpers: page switches tabs, await waits for the rows, and tap, tapRow and tapInPopup
 * press controls. The tests cover the name and count rows, the search box, the three sort keys and
 * their direction, and an artist's details page with playback from it. The static service
 * reference is cleared around every test so one test's playback cannot leak into the next.
 */
package com.search.music.library;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.pservices.MusicService;
import com.search.music.ui.artist.details.ArtistDetailsFragment;
import com.search.music.ui.artist.list.ArtistFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** C4-C5: the artists tab groups, searches and sorts the artists, and opens one. */
@RunWith(RobolectricTestRunner.class)
public class ArtistsTabTest {
    private static final int NAME = R.id.tv_item_artist_name;

    /**
     * Runs both before and after each test, so a test starts clean even when the one before it
     * failed halfway.
     */
    @Before
    @After
    public void forgetService() {
        Library.forgetService();
    }

    /** Ann: 2 songs on 2 albums; Bob: 3 songs on 1 album; Cy: 1 song. Albums are shared between artists. */
    private static Activity launchWithThreeArtists() throws Exception {
        // Ann has songs a1 (Alpha) and a4 (Beta), so she has 2 albums. Bob has a2, a5 and a6, all
        // on Alpha, so 1 album and 3 songs. Cy has a3 on Beta. All six songs have the same length,
        // so only artist and album drive the orders tested below.
        File music = new File(Host.prepare(), "Music");
        AudioFiles.mp3(music, "1.mp3", 4, "a1", "Ann", "Alpha");
        AudioFiles.mp3(music, "2.mp3", 4, "a2", "Bob", "Alpha");
        AudioFiles.mp3(music, "3.mp3", 4, "a3", "Cy", "Beta");
        AudioFiles.mp3(music, "4.mp3", 4, "a4", "Ann", "Beta");
        AudioFiles.mp3(music, "5.mp3", 4, "a5", "Bob", "Alpha");
        AudioFiles.mp3(music, "6.mp3", 4, "a6", "Bob", "Alpha");
        return Host.launch();
    }

    @Test
    public void listsArtistsWithTheirAlbumAndSongCountsAndSearchesThem() throws Exception {
        View page = Library.page(launchWithThreeArtists(), ArtistFragment.class);
        RecyclerView list = page.findViewById(R.id.rv_artists);
        // With no sort chosen yet, the rows come up by name in ascending order.
        assertEquals(Arrays.asList("Ann", "Bob", "Cy"), Library.await(list, NAME, "Ann", "Bob", "Cy"));
        assertEquals(Arrays.asList("2 albums · 2 songs", "1 album · 3 songs", "1 album · 1 song"),
                Library.rows(list, R.id.tv_item_artist_info));

        // The search bar must be opened first; its text box is then filled directly, and the
        // lowercase-insensitive match of "BO" keeps only Bob.
        Library.tap(page.findViewById(R.id.ib_song_search));
        ((TextView) page.findViewById(R.id.actv_song_search_track)).setText("BO");
        assertEquals(Arrays.asList("Bob"), Library.await(list, NAME, "Bob"));
    }

    @Test
    public void sortsByNameSongCountOrAlbumCountInEitherDirection() throws Exception {
        Activity activity = launchWithThreeArtists();
        View page = Library.page(activity, ArtistFragment.class);
        RecyclerView list = page.findViewById(R.id.rv_artists);
        Library.await(list, NAME, "Ann", "Bob", "Cy");
        // orders[i] is the expected result of radios[i]. By song count the order is Cy 1, Ann 2,
        // Bob 3. By album count it is Bob 1, Cy 1, Ann 2, with the tie kept as Bob before Cy. By
        // name it is Ann, Bob, Cy.
        String[][] orders = {{"Cy", "Ann", "Bob"}, {"Bob", "Cy", "Ann"}, {"Ann", "Bob", "Cy"}};
        int[] radios = {R.id.rb_no_of_tracks_artist, R.id.rb_no_of_album_artist, R.id.rb_sort_artist_artists};
        for (int i = 0; i < radios.length; i++) {
            // Each sort change reopens the popup, because tapInPopup presses a control in the most
            // recently shown popup.
            Library.tap(page.findViewById(R.id.btn_sort_list));
            Library.tapInPopup(radios[i]);
            assertEquals(Arrays.asList(orders[i]), Library.await(list, NAME, orders[i]));
        }
        // After the loop the key is name again; ticking the direction box reverses the rows, while
        // the saved key stays NAME.
        Library.tap(page.findViewById(R.id.btn_sort_list));
        Library.tapInPopup(R.id.chk_ascending);
        assertEquals(Arrays.asList("Cy", "Bob", "Ann"), Library.await(list, NAME, "Cy", "Bob", "Ann"));
        assertEquals(ArtistSort.NAME, AppPreferences.getArtistSort(activity));
    }

    @Test
    public void tappingAnArtistShowsTheirSongsToPlayAndBackClosesThem() throws Exception {
        Activity activity = launchWithThreeArtists();
        RecyclerView list = Library.page(activity, ArtistFragment.class).findViewById(R.id.rv_artists);
        Library.await(list, NAME, "Ann", "Bob", "Cy");
        // Uses tapRow, not tap, because the row ignores taps that come too soon after the clock's
        // start.
        Library.tapRow(list.getChildAt(0));

        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_artist_detail_title)).getText().toString());
        RecyclerView songs = activity.findViewById(R.id.rv_artist_detail);
        // Only Ann's two songs are listed, in title order.
        assertEquals(Arrays.asList("a1", "a4"), Library.await(songs, R.id.tv_item_song_title, "a1", "a4"));
        // Tapping the second song plays a4 and queues the whole list it came from, so the queue
        // has 2 songs.
        songs.getChildAt(1).performClick();
        MusicService service = Host.service(MusicService.class);
        assertTrue(Host.runUntil(service::isPlaying, 3000));
        assertEquals("a4", service.getCurrentSong().getTitle());
        assertEquals(2, service.getQueue().size());

        Library.tap(activity.findViewById(R.id.ib_artist_detail_back));
        // After back, the details view is no longer in the activity, so the lookup finds nothing.
        assertNull(activity.findViewById(R.id.tv_artist_detail_title));
    }

    @Test
    public void anArtistsSongsFollowTheSortAfterTheirViewIsRebuilt() throws Exception {
        Activity activity = launchWithThreeArtists();
        RecyclerView list = Library.page(activity, ArtistFragment.class).findViewById(R.id.rv_artists);
        Library.await(list, NAME, "Ann", "Bob", "Cy");
        Library.tapRow(list.getChildAt(0));
        // Detaches and reattaches the details fragment, so the sort below runs against a view
        // built a second time while the fragment itself is kept.
        View details = Library.rebuildView(activity, ArtistDetailsFragment.class);

        RecyclerView songs = details.findViewById(R.id.rv_artist_detail);
        assertEquals(Arrays.asList("a1", "a4"), Library.await(songs, R.id.tv_item_song_title, "a1", "a4"));
        Library.tap(details.findViewById(R.id.btn_sort_list));
        Library.tapInPopup(R.id.chk_ascending);
        // Reversing the direction on the rebuilt view turns a1, a4 into a4, a1.
        assertEquals(Arrays.asList("a4", "a1"), Library.await(songs, R.id.tv_item_song_title, "a4", "a1"));
    }
}
