/*
 * Drives the share, add-to-playlist and add-to-favourites rows and reads the outcome from started
 * intents, the database and the event bus. Share and add to playlist only start activities, which
 * Robolectric records instead of running. So the test reads them with lastStarted() and builds the
 * picker activity itself. The favourites case counts PLAYLIST_CHANGED events through a Listener
 * registered only while it runs.
 */
package com.search.music.itemmenu;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.ui.playlist.addsong.song.SongToPlaylistActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E5-E7: share an album's songs, add a folder to a playlist, add an album to the favourites. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndCollectTest extends ItemMenuTest {

    @Test
    public void shareOffersTheAlbumsTwoFiles() {
        tap(menu(ALBUMS, "Al1"), R.id.pw_share);
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent share = lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
    }

    @Test
    public void addToPlaylistPutsTheFoldersSongsInTheChosenPlaylist() {
        Playlist mix = new Playlist(null, "Mix", 1, 1, false);
        db().savePlayList(mix);
        tap(menu(FOLDERS, "Jazz"), R.id.pw_add_playlist);
        Intent pick = lastStarted();
        assertEquals(SongToPlaylistActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the same intent the app started, so it gets the folder's songs.
        SongToPlaylistActivity picker = Robolectric.buildActivity(SongToPlaylistActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_song_to_pl_data);
        // Jazz holds only Gamma, so the list has one row.
        assertTrue(Host.runUntil(() -> list.getChildCount() == 1, 10000));
        list.getChildAt(0).performClick();
        shadowOf(picker).clickMenuItem(R.id.action_save);
        assertTrue(Host.runUntil(() -> db().getSongListOfPlaylist(mix.getId(), SongSort.NAME, true).size() == 1, 10000));
        assertEquals("Gamma", db().getSongListOfPlaylist(mix.getId(), SongSort.NAME, true).get(0).getTitle());
    }

    @Test
    public void favouritesGetTheAlbumsSongsOnceAndHearOfIt() {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            tap(menu(ALBUMS, "Al1"), R.id.pw_add_favorite);
            // Each add is known to be done once its toast appears; the toast count tells the two
            // adds apart.
            assertTrue(Host.runUntil(() -> ShadowToast.shownToastCount() == 1, 10000));
            tap(menu(ALBUMS, "Al1"), R.id.pw_add_favorite);
            assertTrue(Host.runUntil(() -> ShadowToast.shownToastCount() == 2, 10000));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        Playlist favourites = db().getFavoritesPlaylist();
        // Adding Al1 twice still leaves its two songs, each once.
        assertEquals(2, db().getSongListOfPlaylist(favourites.getId(), SongSort.NAME, true).size());
        assertEquals(activity.getString(R.string.msg_add_song_to_playlist_ok), toast());
        // Both adds post a change for the favourites playlist, even the second one, which added
        // nothing.
        assertEquals(2, Collections.frequency(listener.playlists, favourites.getId()));
        View popup = menu(PLAYLISTS, favourites.getPlaylistName());
        // The favourites playlist's own menu hides the add-to-favourites and rename rows.
        assertEquals(View.GONE, popup.findViewById(R.id.pw_add_favorite).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.pw_rename).getVisibility());
    }

    public static class Listener {
        /**
         * A copy-on-write list, since events may be added from the posting thread while the test
         * reads it.
         */
        final List<Long> playlists = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(EventMessage message) {
            if (message.getType() == EventType.PLAYLIST_CHANGED) {
                playlists.add(message.getItemId());
            }
        }
    }
}
