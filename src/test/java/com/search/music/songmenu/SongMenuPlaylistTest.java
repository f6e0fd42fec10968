/*
 * Tests the song menu entries that tie a song to playlists: adding through a picker activity,
 * removing while inside a playlist's details, and adding to favourites. Setup writes two songs,
 * launches the activity and saves a playlist named "Road" straight through the database helper. It
 * then runs the host for 100 ms so the UI can catch up. Each test acts through the menu and
 * asserts with the helper's song-in-playlist queries rather than by reading the screen.
 */
package com.search.music.songmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.ui.playlist.addsong.song.SongToPlaylistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D8, D9: add to playlist / remove from this playlist, add to favourites, from the song menu. */
@RunWith(RobolectricTestRunner.class)
public class SongMenuPlaylistTest {
    private Activity activity;
    /**
     * Database helper kept for direct saves and queries; the tests mix UI actions with checks made
     * here.
     */
    private GreenDAOHelper db;
    private Playlist road;

    @Before
    public void start() throws Exception {
        File music = SongMenu.music();
        AudioFiles.mp3(music, "a.mp3", 3, "Alpha", "Ar", "Al");
        AudioFiles.mp3(music, "b.mp3", 3, "Beta", "Ar", "Al");
        activity = SongMenu.launch(2);
        db = DatabaseManager.getInstance().getHelper();
        // Saved with a null id; the tests then use road.getId() as a real id, so they rely on
        // savePlayList filling the id into this same object.
        road = new Playlist(null, "Road", 1, 1, false);
        db.savePlayList(road);
        Host.run(100);
    }

    @Test
    public void addToPlaylistAddsTheSongToThePickedPlaylist() {
        Song alpha = SongMenu.song("Alpha");
        SongMenu.tap(activity, "Alpha", R.id.pw_song_add_playlist);
        // The menu does not add the song itself; it starts another activity whose intent carries
        // the song id under "SONG_ID".
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(alpha.getId().longValue(), picker.getLongExtra("SONG_ID", 0));
        // Robolectric does not launch started activities, so the picker is built by hand from the
        // captured intent.
        Activity chooser = Robolectric.buildActivity(SongToPlaylistActivity.class, picker).setup().get();
        // Only "Road" exists here, so the first playlist checkbox found belongs to it.
        Host.runUntil(() -> chooser.findViewById(R.id.cb_item_playlist_selected) != null, 2000);
        chooser.findViewById(R.id.cb_item_playlist_selected).performClick();
        // The save action commits the checked playlists; the checkbox alone stores nothing.
        shadowOf(chooser).clickMenuItem(R.id.action_save);
        Host.run(100);
        assertTrue(db.isExistSongInPlayList(alpha.getId(), road.getId()));
    }

    @Test
    public void removeFromPlaylistInThePlaylistDropsTheSong() {
        Song alpha = SongMenu.song("Alpha");
        // The song is put into Road directly through a join row, so the test only exercises
        // removal.
        JoinSongWithPlayList join = new JoinSongWithPlayList();
        join.setPlaylistId(road.getId());
        join.setSongId(alpha.getId());
        db.saveJoin(join);
        ((ViewPager) activity.findViewById(R.id.pager_main)).setCurrentItem(3);
        View playlists = activity.findViewById(R.id.rv_playlist);
        Host.runUntil(() -> SongMenu.row(playlists, R.id.tv_item_playlist_name, "Road") != null, 2000);
        // a user taps the row a moment after the list shows (the row ignores taps in the device's first 0.4 s)
        Host.runUntil(() -> SystemClock.elapsedRealtime() > 1000, 5000);
        SongMenu.row(playlists, R.id.tv_item_playlist_name, "Road").performClick();
        // Tapping the playlist row opens its details fragment, whose song list is searched next.
        View details = activity.findViewById(R.id.fr_playlist_details);
        Host.runUntil(() -> SongMenu.row(details, "Alpha") != null, 2000);
        // Inside a playlist, the same menu entry is relabelled as remove, so its label is checked
        // before it is tapped.
        TextView label = SongMenu.open(details, "Alpha").getContentView().findViewById(R.id.tv_song_add_playlist);
        assertEquals(activity.getString(R.string.mi_remove_from_playlist), label.getText().toString());
        // The same view id, pw_song_add_playlist, now removes the song from Road instead of
        // opening the picker.
        SongMenu.tap(details, "Alpha", R.id.pw_song_add_playlist);
        assertFalse(db.isExistSongInPlayList(alpha.getId(), road.getId()));
        assertEquals(activity.getString(R.string.msg_remove_song_from_playlist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToFavouritesJoinsTheFavouritesPlaylist() {
        SongMenu.tap(activity, "Beta", R.id.pw_song_add_favorite);
        // Setup never creates a favourites playlist, so it must exist after this first add.
        Playlist favourites = db.getFavoritesPlaylist();
        assertNotNull(favourites);
        assertTrue(db.isExistSongInPlayList(SongMenu.song("Beta").getId(), favourites.getId()));
    }

    @Test
    public void aSongAlreadyInFavouritesIsNotAddedTwice() {
        SongMenu.tap(activity, "Beta", R.id.pw_song_add_favorite);
        // The second tap must be refused with the "already in playlist" toast.
        SongMenu.tap(activity, "Beta", R.id.pw_song_add_favorite);
        assertEquals(activity.getString(R.string.msg_song_exist_in_playlist), ShadowToast.getTextOfLatestToast());
        // Exactly one song in favourites shows that no duplicate join was saved.
        assertEquals(1, db.getSongListOfPlaylist(db.getFavoritesPlaylist().getId(), SongSort.NAME, true).size());
    }
}
