/*
 * Tests the picker that adds one playlist's songs to other playlists, reached from a row's more
 * menu on the Playlists tab. The picker helper taps the menu, takes the intent the main activity
 * asked to start and builds the picker from it with Robolectric. The tests then tick rows, press
 * save and check toasts and the joins stored through the DAO. Row 0 of the tab is the source
 * playlist, so the seeded names and the tab's order decide whose songs are added.
 */
package com.search.music.playlists;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.data.models.Playlist;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.playlist.addsong.song.SongToPlaylistActivity;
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

/** F6, F7: the picker screen a playlist row's "add to playlist" opens, and its create button. */
@RunWith(RobolectricTestRunner.class)
public class SongToPlaylistTest {

    /** Opens the first playlist row's menu on the tab, taps "add to playlist" and starts the picker it asks for. */
    private static SongToPlaylistActivity picker(MainActivity activity) {
        RecyclerView tab = find(activity, PlaylistFragment.class).getView().findViewById(R.id.rv_playlist);
        // Called only to wait for the tab's rows to lay out before row 0 is tapped.
        rows(tab, R.id.tv_item_playlist_name);
        tab.getChildAt(0).findViewById(R.id.ib_item_playlist_more).performClick();
        popup().findViewById(R.id.pw_add_playlist).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(SongToPlaylistActivity.class, intent).setup().get();
    }

    @Test
    public void addsMixSongsToTickedPlaylistSkippingSongsItHas() throws Exception {
        MainActivity activity = launchOnPlaylists();
        Playlist mix = playlist("Mix", song("Alpha"), song("Gamma"));
        Playlist road = playlist("Road", song("Alpha"), song("Beta"));
        SongToPlaylistActivity picker = picker(activity);
        RecyclerView list = picker.findViewById(R.id.rv_song_to_pl_data);

        // Row 0 was Mix, so Mix's songs are the ones being added.
        assertEquals("Add \"Mix\" to playlist", picker.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Mix", "Road"), rows(list, R.id.tv_item_song_to_pl_name));
        list.getChildAt(0).performClick();
        // Ticking Mix itself is refused with a toast and leaves nothing ticked, so saving straight
        // after is refused as well.
        assertEquals(picker.getString(R.string.msg_add_playlist_to_self), ShadowToast.getTextOfLatestToast());
        shadowOf(picker).clickMenuItem(R.id.action_save);
        assertEquals(picker.getString(R.string.msg_add_at_least_one_playlist), ShadowToast.getTextOfLatestToast());

        list.getChildAt(1).performClick();
        shadowOf(picker).clickMenuItem(R.id.action_save);
        Host.run(200);
        assertTrue(picker.isFinishing());
        assertEquals(picker.getString(R.string.msg_add_song_to_playlist_ok), ShadowToast.getTextOfLatestToast());
        // Road had Alpha and Beta; Mix brings Alpha and Gamma, Alpha is skipped, so Road ends with
        // three songs and Mix keeps its two.
        assertEquals(3, dao().getSongListOfPlaylist(road.getId(), null, true).size());
        assertEquals(2, dao().getSongListOfPlaylist(mix.getId(), null, true).size());
    }

    @Test
    public void createButtonAddsPlaylistToPickerList() throws Exception {
        MainActivity activity = launchOnPlaylists();
        playlist("Mix", song("Alpha"));
        SongToPlaylistActivity picker = picker(activity);

        // The picker's own create button opens a name dialog like the tab's, and the new playlist
        // appears in the picker's list without reopening it.
        picker.findViewById(R.id.fab_create_playlist).performClick();
        enter("Fresh");
        assertNotNull(dao().getPlaylistByName("Fresh"));
        // Fresh is listed ahead of Mix.
        assertEquals(Arrays.asList("Fresh", "Mix"), rows(picker.findViewById(R.id.rv_song_to_pl_data), R.id.tv_item_song_to_pl_name));
    }
}
