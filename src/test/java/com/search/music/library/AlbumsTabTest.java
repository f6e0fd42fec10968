/*
 * Launches the app on six songs that form albums Ícaro (3 songs), Zeta (2) and Mid (1), and drives
 * the albums tab through the Library helpers. The tests cover listing with counts, search that
 * ignores accents and case, sorting, switching between grid and list from the settings page, and
 * the album detail screen. Each test passes the names it expects to Library.await and compares the
 * result before acting on rows.
 */
package com.search.music.library;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.pservices.MusicService;
import com.search.music.ui.album.list.AlbumFragment;
import com.search.music.ui.settings.SettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** C1-C3: the albums tab groups, searches and sorts the albums, as a grid or a list, and opens one that closes when emptied. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTabTest {
    /**
     * Title view of an album row, the text used to find and order rows.
     */
    private static final int NAME = R.id.tv_item_album_title;

    /**
     * Runs both before and after every test, so each test starts and ends with
     * Library.forgetService applied.
     */
    @Before
    @After
    public void forgetService() {
        Library.forgetService();
    }

    /** Albums Mid (1 song), Zeta (2 songs) and Ícaro (3 songs). */
    private static Activity launchWithThreeAlbums() throws Exception {
        File music = new File(Host.prepare(), "Music");
        // The files are written in mixed album order; the album tag of each file decides its
        // group, not the file order.
        AudioFiles.mp3(music, "1.mp3", 4, "Song 1", "Ann", "Ícaro");
        AudioFiles.mp3(music, "2.mp3", 4, "Song 2", "Ann", "Zeta");
        AudioFiles.mp3(music, "3.mp3", 4, "Song 3", "Ann", "Ícaro");
        AudioFiles.mp3(music, "4.mp3", 4, "Song 4", "Bob", "Mid");
        AudioFiles.mp3(music, "5.mp3", 4, "Song 5", "Ann", "Zeta");
        AudioFiles.mp3(music, "6.mp3", 4, "Song 6", "Ann", "Ícaro");
        return Host.launch();
    }

    @Test
    public void listsAlbumsWithTheirSongCountsAndSearchesThemWithoutAccents() throws Exception {
        View page = Library.page(launchWithThreeAlbums(), AlbumFragment.class);
        RecyclerView list = page.findViewById(R.id.rv_albums);
        // Ascending name order puts Ícaro before Mid, so the sort ignores the accent: compared as
        // a raw char, Í would sort after Z.
        assertEquals(Arrays.asList("Ícaro", "Mid", "Zeta"), Library.await(list, NAME, "Ícaro", "Mid", "Zeta"));
        // The counts follow the rows, with the singular form for one song.
        assertEquals(Arrays.asList("3 songs", "1 song", "2 songs"), Library.rows(list, R.id.tv_item_album_tracks));
        assertTrue(((TextView) page.findViewById(R.id.txt_search_title)).getText().toString().endsWith(" (3)"));

        Library.tap(page.findViewById(R.id.ib_song_search));
        TextView box = page.findViewById(R.id.actv_song_search_track);
        // Lower case without the accent still finds Ícaro.
        box.setText("icaro");
        assertEquals(Arrays.asList("Ícaro"), Library.await(list, NAME, "Ícaro"));
        // An upper-case prefix with the accent finds it too.
        box.setText("ÍCA");
        assertEquals(Arrays.asList("Ícaro"), Library.await(list, NAME, "Ícaro"));
        // Clearing the box brings back all three.
        box.setText("");
        assertEquals(3, Library.await(list, NAME, "Ícaro", "Mid", "Zeta").size());
    }

    @Test
    public void sortsByNameOrSongCountInEitherDirection() throws Exception {
        Activity activity = launchWithThreeAlbums();
        View page = Library.page(activity, AlbumFragment.class);
        RecyclerView list = page.findViewById(R.id.rv_albums);
        Library.await(list, NAME, "Ícaro", "Mid", "Zeta");

        Library.tap(page.findViewById(R.id.btn_sort_list));
        // By song count ascending: Mid 1, Zeta 2, Ícaro 3.
        Library.tapInPopup(R.id.rb_sort_no_tracks_albums);
        assertEquals(Arrays.asList("Mid", "Zeta", "Ícaro"), Library.await(list, NAME, "Mid", "Zeta", "Ícaro"));
        Library.tap(page.findViewById(R.id.btn_sort_list));
        // Tapping ascending turns it off and reverses the order to Ícaro, Zeta, Mid.
        Library.tapInPopup(R.id.chk_ascending);
        assertEquals(Arrays.asList("Ícaro", "Zeta", "Mid"), Library.await(list, NAME, "Ícaro", "Zeta", "Mid"));
        Library.tap(page.findViewById(R.id.btn_sort_list));
        // Back to name order, still descending, so Zeta, Mid, Ícaro, and the preference stays
        // descending.
        Library.tapInPopup(R.id.rb_sort_album_albums);
        assertEquals(Arrays.asList("Zeta", "Mid", "Ícaro"), Library.await(list, NAME, "Zeta", "Mid", "Ícaro"));
        assertFalse(AppPreferences.isAlbumSortAscending(activity));
    }

    @Test
    public void theSettingsSwitchTurnsTheListIntoAGridAndBack() throws Exception {
        Activity activity = launchWithThreeAlbums();
        RecyclerView list = Library.page(activity, AlbumFragment.class).findViewById(R.id.rv_albums);
        Library.await(list, NAME, "Ícaro", "Mid", "Zeta");
        // The albums start as a plain list; the switch changes the layout manager of this same
        // RecyclerView.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);

        View settings = Library.page(activity, SettingsFragment.class);
        Library.tap(settings.findViewById(R.id.ll_settings_album_type));
        // The change applies without reopening the albums page.
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(3, Library.await(list, NAME, "Ícaro", "Mid", "Zeta").size());
        assertTrue(AppPreferences.isGridAlbum(activity));

        Library.tap(settings.findViewById(R.id.ll_settings_album_type));
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void tappingAnAlbumShowsItsSongsToPlayAndBackOrDeletingItsLastSongClosesIt() throws Exception {
        Activity activity = launchWithThreeAlbums();
        RecyclerView list = Library.page(activity, AlbumFragment.class).findViewById(R.id.rv_albums);
        Library.await(list, NAME, "Ícaro", "Mid", "Zeta");
        // In name order the third row is Zeta.
        Library.tapRow(list.getChildAt(2));

        assertEquals("Zeta", ((TextView) activity.findViewById(R.id.tv_album_detail_title)).getText().toString());
        RecyclerView songs = activity.findViewById(R.id.rv_album_detail);
        assertEquals(Arrays.asList("Song 2", "Song 5"), Library.await(songs, R.id.tv_item_song_title, "Song 2", "Song 5"));
        // Tapping the second song plays Song 5 with the whole album, two songs, in the queue.
        songs.getChildAt(1).performClick();
        MusicService service = Host.service(MusicService.class);
        assertTrue(Host.runUntil(service::isPlaying, 3000));
        assertEquals("Song 5", service.getCurrentSong().getTitle());
        assertEquals(2, service.getQueue().size());

        Library.tap(activity.findViewById(R.id.ib_album_detail_back));
        // Back removes the detail screen from the activity.
        assertNull(activity.findViewById(R.id.tv_album_detail_title));

        // The second row is Mid, whose only song is Song 4.
        Library.tapRow(list.getChildAt(1));
        RecyclerView mid = activity.findViewById(R.id.rv_album_detail);
        Library.await(mid, R.id.tv_item_song_title, "Song 4");
        Library.tap(mid.getChildAt(0).findViewById(R.id.ib_item_song_more));
        Library.tapInPopup(R.id.pw_song_delete);
        // Deleting Mid's last song empties the album, which must close its detail screen and drop
        // Mid from the albums list.
        Library.tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        assertTrue(Host.runUntil(() -> activity.findViewById(R.id.tv_album_detail_title) == null, 5000));
        assertEquals(Arrays.asList("Ícaro", "Zeta"), Library.await(list, NAME, "Ícaro", "Zeta"));
    }
}
