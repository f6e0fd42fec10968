/*
 * Robolectric tests for the songs tab. Most tests start from Library.threeSongs, whose five sort
 * orders all differ, so every sort key gives a distinct expected list. The tests cover the list
 * and its title count, pull to refresh, rebuilding the view, the empty state, accent-insensitive
 * search, each sort key with the saved preferences, shuffle all, playing a song and opening the
 * player, and where a low row's popup menu is placed. The service is cleared before and after
 * every test, as in the other library tests.
 */
package com.search.music.library;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.pservices.MusicService;
import com.search.music.ui.player.PlayerActivity;
import com.search.music.ui.songs.SongsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1-B5: the songs tab lists, searches, sorts, shuffles and plays the library's songs. */
@RunWith(RobolectricTestRunner.class)
public class SongsTabTest {
    private static final int TITLE = R.id.tv_item_song_title;

    @Before
    @After
    public void forgetService() {
        Library.forgetService();
    }

    @Test
    public void listsSongsWithTheirCountAndReloadsOnPull() throws Exception {
        Library.threeSongs();
        Activity activity = Host.launch();
        View page = Library.page(activity, SongsFragment.class);
        RecyclerView list = page.findViewById(R.id.rv_songs);
        assertEquals(Arrays.asList("Apple", "Café del Mar", "Mango"), Library.await(list, TITLE, "Apple", "Café del Mar", "Mango"));
        // The search title shows the hint followed by the number of listed songs in parentheses.
        assertEquals(activity.getString(R.string.tab_song_search_hint) + " (3)",
                ((TextView) page.findViewById(R.id.txt_search_title)).getText().toString());

        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh_songs);
        Library.pull(swipe);
        // Right after the pull the spinner is showing. It must then stop within 3 s, and the
        // reload leaves the same three rows.
        assertTrue(swipe.isRefreshing());
        assertTrue(Host.runUntil(() -> !swipe.isRefreshing(), 3000));
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void aRebuiltViewStopsItsSpinnerAndFollowsTheSort() throws Exception {
        Library.threeSongs();
        Activity activity = Host.launch();
        Library.await(Library.page(activity, SongsFragment.class).findViewById(R.id.rv_songs), TITLE, "Apple", "Café del Mar", "Mango");
        // The view is rebuilt after the first load. The new view's spinner must stop by itself,
        // and its sort popup must still reorder the list.
        View page = Library.rebuildView(activity, SongsFragment.class);
        RecyclerView list = page.findViewById(R.id.rv_songs);
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh_songs);
        assertTrue(Host.runUntil(() -> !swipe.isRefreshing(), 3000));

        Library.tap(page.findViewById(R.id.btn_sort_list));
        Library.tapInPopup(R.id.chk_ascending);
        // The default key is title, so flipping the direction reverses the title order.
        assertEquals(Arrays.asList("Mango", "Café del Mar", "Apple"), Library.await(list, TITLE, "Mango", "Café del Mar", "Apple"));
    }

    @Test
    public void anEmptyLibraryShowsTheEmptyState() throws Exception {
        // Only the empty folder is prepared, so the library has no songs.
        Host.prepare();
        View page = Library.page(Host.launch(), SongsFragment.class);
        assertTrue(Host.runUntil(() -> page.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE, 3000));
        // In the empty state the sort and shuffle buttons are hidden as well as the list.
        assertEquals(View.GONE, page.findViewById(R.id.btn_sort_list).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btn_shuft_list).getVisibility());
    }

    @Test
    public void searchMatchesTitlesWithAndWithoutAccentsAndClears() throws Exception {
        Library.threeSongs();
        View page = Library.page(Host.launch(), SongsFragment.class);
        RecyclerView list = page.findViewById(R.id.rv_songs);
        Library.await(list, TITLE, "Apple", "Café del Mar", "Mango");
        Library.tap(page.findViewById(R.id.ib_song_search));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_song_search).getVisibility());
        TextView box = page.findViewById(R.id.actv_song_search_track);

        // Matching ignores case: "MAN" finds Mango.
        box.setText("MAN");
        assertEquals(Arrays.asList("Mango"), Library.await(list, TITLE, "Mango"));
        // "cafe" and "Café" both find "Café del Mar", so accents are ignored in both directions.
        box.setText("cafe");
        assertEquals(Arrays.asList("Café del Mar"), Library.await(list, TITLE, "Café del Mar"));
        box.setText("Café");
        assertEquals(Arrays.asList("Café del Mar"), Library.await(list, TITLE, "Café del Mar"));
        box.setText("kiwi");
        // Waits for the list to empty; the empty-state text must then show.
        Library.await(list, TITLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_no_data).getVisibility());

        // The first clear tap empties the text and brings back all three songs. A second tap on
        // the already empty box closes the search bar.
        Library.tap(page.findViewById(R.id.btn_clear_search_text));
        assertEquals(3, Library.await(list, TITLE, "Apple", "Café del Mar", "Mango").size());
        Library.tap(page.findViewById(R.id.btn_clear_search_text));
        assertEquals(View.GONE, page.findViewById(R.id.rl_song_search).getVisibility());
    }

    @Test
    public void sortsByEachKeyAndDirection() throws Exception {
        Library.threeSongs();
        Activity activity = Host.launch();
        View page = Library.page(activity, SongsFragment.class);
        RecyclerView list = page.findViewById(R.id.rv_songs);
        Library.await(list, TITLE, "Apple", "Café del Mar", "Mango");
        // orders[i] is the expected result of radios[i], as listed in threeSongs' comment: artist,
        // album, length, date modified, then title last. Because title comes last, the saved key
        // ends up as NAME.
        String[][] orders = {
                {"Café del Mar", "Mango", "Apple"}, {"Mango", "Apple", "Café del Mar"},
                {"Apple", "Mango", "Café del Mar"}, {"Mango", "Café del Mar", "Apple"},
                {"Apple", "Café del Mar", "Mango"}};
        int[] radios = {R.id.rb_sort_artists, R.id.rb_sort_album, R.id.rb_sort_duration,
                R.id.rb_sort_song_date_modified, R.id.rb_sort_title};
        for (int i = 0; i < radios.length; i++) {
            Library.tap(page.findViewById(R.id.btn_sort_list));
            Library.tapInPopup(radios[i]);
            assertEquals(Arrays.asList(orders[i]), Library.await(list, TITLE, orders[i]));
        }
        assertEquals(SongSort.NAME, AppPreferences.getSongSort(activity));

        Library.tap(page.findViewById(R.id.btn_sort_list));
        // Ticking the direction box reverses the title order and saves the direction as not
        // ascending.
        Library.tapInPopup(R.id.chk_ascending);
        assertEquals(Arrays.asList("Mango", "Café del Mar", "Apple"), Library.await(list, TITLE, "Mango", "Café del Mar", "Apple"));
        assertFalse(AppPreferences.isSongSortAscending(activity));
    }

    @Test
    public void shuffleAllQueuesTheListShuffledAndPlays() throws Exception {
        Library.threeSongs();
        View page = Library.page(Host.launch(), SongsFragment.class);
        Library.await(page.findViewById(R.id.rv_songs), TITLE, "Apple", "Café del Mar", "Mango");
        // Shuffle queues all three listed songs, turns shuffle mode on and starts playing.
        Library.tap(page.findViewById(R.id.btn_shuft_list));
        MusicService service = Host.service(MusicService.class);
        assertTrue(Host.runUntil(service::isPlaying, 3000));
        assertEquals(3, service.getQueue().size());
        assertEquals(MusicService.SHUFFLE_MODE_SHUFFLE, service.getShuffleMode());
    }

    @Test
    public void tappingASongPlaysItAndTappingItAgainOpensThePlayer() throws Exception {
        Library.threeSongs();
        Activity activity = Host.launch();
        RecyclerView list = Library.page(activity, SongsFragment.class).findViewById(R.id.rv_songs);
        Library.await(list, TITLE, "Apple", "Café del Mar", "Mango");
        // Row 2 is Mango. Tapping it plays Mango and queues the whole list of 3.
        list.getChildAt(2).performClick();
        MusicService service = Host.service(MusicService.class);
        assertTrue(Host.runUntil(service::isPlaying, 3000));
        assertEquals("Mango", service.getCurrentSong().getTitle());
        assertEquals(3, service.getQueue().size());

        // Waiting 500 ms lets the row's tap guard pass. A second tap on the song already playing
        // then starts PlayerActivity for a result with request code 12.
        Host.run(500);
        list.getChildAt(2).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(12, started.requestCode);
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void theSongMenuOfALowRowOpensJustAboveItsMoreButton() throws Exception {
        File music = Library.threeSongs();
        // Two 3-second songs, Peach and Plum, sort after Mango by title and become rows 3 and 4.
        AudioFiles.mp3(music, "peach.mp3", 3, "Peach", "Ann", "Moon");
        AudioFiles.mp3(music, "plum.mp3", 3, "Plum", "Ann", "Moon");
        RecyclerView list = Library.page(Host.launch(), SongsFragment.class).findViewById(R.id.rv_songs);
        Library.await(list, TITLE, "Apple", "Café del Mar", "Mango", "Peach", "Plum");
        View more = list.getChildAt(4).findViewById(R.id.ib_item_song_more);
        Library.tap(more);
        View popup = shadowOf(Host.app()).getLatestPopupWindow().getContentView();
        assertTrue(popup.findViewById(R.id.pw_song_arrow_down).isShown());
        int[] at = new int[2];
        more.getLocationOnScreen(at);
        Rect placed = Host.placed(popup);
        // The popup's bottom edge must fall between the top and bottom of the more button, so the
        // popup ends over the button rather than covering the whole row.
        assertTrue(placed + " above " + at[1], placed.bottom > at[1] && placed.bottom < at[1] + more.getHeight());
    }
}
