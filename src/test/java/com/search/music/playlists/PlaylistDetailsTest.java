/*
 * Drives a playlist's details screen through the Playlists tab of a Robolectric-hosted main
 * activity. Screen's helpers launch the app over three scanned songs, store playlists directly
 * through the DAO and read row texts back. Each test launches afresh and keeps the activity in a
 * field, so the private open helper can reach the tab's list; open must therefore run only after
 * launchOnPlaylists has set that field. The tests then tap views and pump the host's loop with
 * Host.run or Host.runUntil. They check titles, row texts, playback state in
 * MusicServiceController and rows stored through the DAO.
 */
package com.search.music.playlists;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.data.models.Playlist;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.search.music.ui.playlist.details.PlaylistDetailsFragment;
import com.search.music.ui.playlist.list.PlaylistFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.search.music.playlists.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** F5, F8, F9: a playlist's own screen, its song chooser, shuffle all and "save as". */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDetailsTest {

    /**
     * Assigned at the start of every test; open reads the tab through it, so a test must launch
     * before opening a row.
     */
    private MainActivity activity;

    /** Taps the playlist's row on the tab and returns the details screen it opens. */
    private PlaylistDetailsFragment open(int row) {
        RecyclerView list = find(activity, PlaylistFragment.class).getView().findViewById(R.id.rv_playlist);
        // Called for its wait, not its texts: it returns only once the list has laid out its rows,
        // so getChildAt(row) below finds a bound row rather than null.
        rows(list, R.id.tv_item_playlist_name);
        list.getChildAt(row).performClick();
        // Gives the click's fragment transaction time to commit; find returns null until the
        // details fragment has been added.
        Host.run(300);
        return find(activity, PlaylistDetailsFragment.class);
    }

    /**
     * Looked up from the fragment's current view on every call instead of being kept in a field.
     */
    private static RecyclerView songs(PlaylistDetailsFragment details) {
        return details.getView().findViewById(R.id.rv_pl_detail);
    }

    @Test
    public void rowOpensSongsAndTappedSongPlays() throws Exception {
        activity = launchOnPlaylists();
        // Songs are joined Gamma then Alpha, yet the screen lists Alpha first, so the assertion
        // below checks the screen's own ordering rather than insertion order.
        playlist("Road", song("Gamma"), song("Alpha"));
        PlaylistDetailsFragment details = open(0);

        assertEquals("Road", ((TextView) details.getView().findViewById(R.id.tv_pl_detail_title)).getText().toString());
        assertEquals(Arrays.asList("Alpha", "Gamma"), rows(songs(details), R.id.tv_item_song_title));
        // The create-playlist button is hidden while details are shown and must come back after
        // the back button, as the last assertion checks.
        assertEquals(View.GONE, activity.fabCreatePlaylist.getVisibility());
        // With Alpha and Gamma listed, row 1 is Gamma; the wait polls for up to three seconds
        // until the controller reports that title playing, and its result is asserted.
        songs(details).getChildAt(1).performClick();
        assertTrue(Host.runUntil(() -> MusicServiceController.isPlaying() && "Gamma".equals(MusicServiceController.getCurrentSong().getTitle()), 3000));

        details.getView().findViewById(R.id.ib_pl_detail_back).performClick();
        Host.run(200);
        // find returns null once the back button has removed the details fragment.
        assertNull(find(activity, PlaylistDetailsFragment.class));
        assertEquals(View.VISIBLE, activity.fabCreatePlaylist.getVisibility());
    }

    @Test
    public void generatedRecentlyAddedListsNewSongsWithoutAddButton() throws Exception {
        activity = launchOnPlaylists();
        // The smart button puts Recently played, Most played and Recently added ahead of stored
        // playlists, so with none stored row 2 is Recently added.
        activity.fabCreatePlaylist.findViewById(R.id.fab_smart_playlist).performClick();
        PlaylistDetailsFragment details = open(2);

        assertEquals("Recently added", ((TextView) details.getView().findViewById(R.id.tv_pl_detail_title)).getText().toString());
        // All three songs from the launch scan are listed.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows(songs(details), R.id.tv_item_song_title));
        // A generated list offers no add button, unlike the stored playlist used in the chooser
        // test.
        assertEquals(View.GONE, details.getView().findViewById(R.id.ib_pl_detail_add).getVisibility());
    }

    @Test
    public void chooserAddsPickedSongsToPlaylist() throws Exception {
        activity = launchOnPlaylists();
        Playlist road = playlist("Road", song("Alpha"));
        PlaylistDetailsFragment details = open(0);

        details.getView().findViewById(R.id.ib_pl_detail_add).performClick();
        // Robolectric records the intent the add button asks for instead of starting it, so the
        // chooser is built from that intent by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PlaylistAddSongActivity chooser = Robolectric.buildActivity(PlaylistAddSongActivity.class, intent).setup().get();
        RecyclerView list = chooser.findViewById(R.id.rv_song_to_pl_data);
        // The count is polled because the chooser fills its list after setup; Road already holds
        // Alpha, so only Beta and Gamma are offered.
        Host.runUntil(() -> list.getAdapter().getItemCount() == 2, 3000);
        assertEquals(Arrays.asList("Beta", "Gamma"), rows(list, R.id.tv_item_song_title));
        assertEquals("Add to playlist \"Road\"", chooser.getSupportActionBar().getTitle().toString());
        // Row 1 is Gamma, the only song ticked before saving.
        list.getChildAt(1).performClick();
        shadowOf(chooser).clickMenuItem(R.id.action_save);
        // The wait ends once the chooser is finishing; the assertion after it repeats the check,
        // so a timeout fails the test.
        Host.runUntil(chooser::isFinishing, 3000);

        assertTrue(chooser.isFinishing());
        assertEquals(chooser.getString(R.string.msg_add_song_to_playlist_ok), ShadowToast.getTextOfLatestToast());
        // The join is checked in storage by song and playlist ids, apart from what any screen
        // shows.
        assertTrue(dao().isExistSongInPlayList(song("Gamma").getId(), road.getId()));
        // The details screen, still open in the main activity, lists the added song without being
        // reopened.
        assertEquals(Arrays.asList("Alpha", "Gamma"), rows(songs(details), R.id.tv_item_song_title));
    }

    @Test
    public void menuShufflesAllAndSavesACopy() throws Exception {
        activity = launchOnPlaylists();
        playlist("Road", song("Alpha"), song("Beta"));
        PlaylistDetailsFragment details = open(0);

        // Opens a popup each time; popup returns only the latest window's content, so menu items
        // are looked up after every tap.
        details.getView().findViewById(R.id.ib_pl_detail_more).performClick();
        popup().findViewById(R.id.menu_shuffle_all).performClick();
        assertTrue(Host.runUntil(MusicServiceController::isPlaying, 3000));
        // Both songs of Road are queued, and shuffle mode reads 1 after shuffle all.
        assertEquals(2, MusicServiceController.getQueue().size());
        assertEquals(1, MusicServiceController.getShuffleMode());

        details.getView().findViewById(R.id.ib_pl_detail_more).performClick();
        popup().findViewById(R.id.menu_save_as).performClick();
        // enter(null) confirms the suggested text untouched, so this reads the dialog's default
        // name after it was accepted.
        assertEquals("Copy of Road", enter(null).getInputEditText().getText().toString());
        Playlist copy = dao().getPlaylistByName("Copy of Road");
        // The copy holds the same two songs as Road.
        assertEquals(2, dao().getSongListOfPlaylist(copy.getId(), null, true).size());
        assertEquals(activity.getString(R.string.msg_playlist_copy_ok), ShadowToast.getTextOfLatestToast());
        // Saving a copy also closes the details screen.
        assertNull(find(activity, PlaylistDetailsFragment.class));
    }
}
