/*
 * Exercises the Playlists tab of the main activity: creating playlists from the floating button's
 * input dialog, toggling the generated playlists, sorting through the sort popup and searching by
 * name. Each test launches the app over the three scanned songs through Screen and seeds playlists
 * straight into the DAO where needed. It then taps views and reads row texts with rows, which
 * waits for layout before reading. The tests share no fields and each starts from a fresh launch.
 */
package com.search.music.playlists;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.playlist.list.PlaylistFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static com.search.music.playlists.Screen.*;
import static org.junit.Assert.*;

/** F1-F4: the Playlists tab, its create and smart-playlist buttons, sort and search. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTabTest {

    @Test
    public void createButtonAddsPlaylistToTab() throws Exception {
        MainActivity activity = launchOnPlaylists();
        PlaylistFragment tab = find(activity, PlaylistFragment.class);
        // With no stored playlist the empty-state text is visible; creating one must hide it.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.tv_no_data).getVisibility());
        activity.fabCreatePlaylist.findViewById(R.id.fab_add_playlist).performClick();
        // The name is typed with surrounding spaces yet listed as Road, so input is trimmed before
        // saving.
        MaterialDialog dialog = enter(" Road ");

        // A valid name closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(Collections.singletonList("Road"), rows(tab.getView().findViewById(R.id.rv_playlist), R.id.tv_item_playlist_name));
        // The search title counts stored playlists, 1 after this first one.
        assertEquals("Search playlists (1)", ((TextView) tab.getView().findViewById(R.id.txt_search_title)).getText().toString());
    }

    @Test
    public void createRefusesEmptyAndTakenNames() throws Exception {
        MainActivity activity = launchOnPlaylists();
        playlist("Road");
        activity.fabCreatePlaylist.findViewById(R.id.fab_add_playlist).performClick();

        // Spaces alone trim to an empty name and are refused with a toast; the dialog stays open,
        // so the second enter types into the same dialog.
        MaterialDialog dialog = enter("   ");
        assertEquals(activity.getString(R.string.msg_playlist_name_empty), ShadowToast.getTextOfLatestToast());
        enter("Road");
        assertEquals(activity.getString(R.string.msg_playlist_name_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // After both refusals only the seeded Road is stored.
        assertEquals(1, dao().getPlaylistList(null, true, false).size());
    }

    @Test
    public void smartButtonShowsAndHidesGeneratedPlaylists() throws Exception {
        MainActivity activity = launchOnPlaylists();
        playlist("Road");
        RecyclerView list = find(activity, PlaylistFragment.class).getView().findViewById(R.id.rv_playlist);

        activity.fabCreatePlaylist.findViewById(R.id.fab_smart_playlist).performClick();
        // Generated playlists come first in this fixed order, ahead of the stored Road; a second
        // tap removes them again.
        assertEquals(Arrays.asList("Recently played", "Most played", "Recently added", "Road"), rows(list, R.id.tv_item_playlist_name));
        activity.fabCreatePlaylist.findViewById(R.id.fab_smart_playlist).performClick();
        assertEquals(Collections.singletonList("Road"), rows(list, R.id.tv_item_playlist_name));
    }

    @Test
    public void sortByDateAddedThenDescending() throws Exception {
        MainActivity activity = launchOnPlaylists();
        playlist("Zoo");
        // The pause makes sure the two playlists get different timestamps, since playlist stamps
        // each one with the current clock.
        Host.run(20);
        playlist("Apple");
        PlaylistFragment tab = find(activity, PlaylistFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.rv_playlist);
        // Before any sort choice Apple comes first; date added then puts the older Zoo first, and
        // toggling the ascending box reverses that.
        assertEquals(Arrays.asList("Apple", "Zoo"), rows(list, R.id.tv_item_playlist_name));

        tab.getView().findViewById(R.id.btn_sort_list).performClick();
        popup().findViewById(R.id.rb_sort_date_added).performClick();
        assertEquals(Arrays.asList("Zoo", "Apple"), rows(list, R.id.tv_item_playlist_name));
        tab.getView().findViewById(R.id.btn_sort_list).performClick();
        // The sort popup is reopened because popup reads only the most recently shown window.
        popup().findViewById(R.id.chk_ascending).performClick();
        assertEquals(Arrays.asList("Apple", "Zoo"), rows(list, R.id.tv_item_playlist_name));
    }

    @Test
    public void searchMatchesNamesWithAndWithoutAccents() throws Exception {
        MainActivity activity = launchOnPlaylists();
        playlist("Café Nights");
        playlist("Road");
        PlaylistFragment tab = find(activity, PlaylistFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.rv_playlist);
        TextView box = tab.getView().findViewById(R.id.actv_song_search_track);

        tab.getView().findViewById(R.id.ib_song_search).performClick();
        // Upper case without the accent still matches Café Nights, so search ignores case and
        // accents.
        box.setText("CAFE");
        Host.runUntil(() -> list.getAdapter().getItemCount() == 1, 2000);
        assertEquals(Collections.singletonList("Café Nights"), rows(list, R.id.tv_item_playlist_name));
        // A fragment from inside the name, accent included, matches too; a fixed wait is used
        // because the count stays at 1 and cannot signal that filtering finished.
        box.setText("fé n");
        Host.run(500);
        assertEquals(Collections.singletonList("Café Nights"), rows(list, R.id.tv_item_playlist_name));
        // Clearing the box brings back both playlists.
        box.setText("");
        Host.runUntil(() -> list.getAdapter().getItemCount() == 2, 2000);
        assertEquals(2, rows(list, R.id.tv_item_playlist_name).size());
    }
}
