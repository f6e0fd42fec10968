/*
 * Opens an album, artist, folder or playlist menu, taps a playback row and checks the playing
 * queue through MusicServiceController. In the fixture Al1 and Ar1 hold Alpha and Beta and Jazz
 * holds Gamma, so the queue contents are known exactly. The play-next and add-to-queue cases first
 * play Al1, so that there is a queue to extend. One case checks where the popup lands for a row
 * near the bottom of the screen.
 */
package com.search.music.itemmenu;

import android.graphics.Rect;
import android.view.View;

import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.data.models.Playlist;
import com.search.music.pservices.MusicServiceController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** E1-E4: play, shuffle, play next and add to queue from an album's, an artist's, a folder's or a playlist's menu. */
@RunWith(RobolectricTestRunner.class)
public class PlayItemTest extends ItemMenuTest {

    @Test
    public void playPlaysTheAlbumFromItsFirstSong() {
        tap(menu(ALBUMS, "Al1"), R.id.pw_play);
        assertTrue(Host.runUntil(MusicServiceController::isPlaying, 10000));
        assertEquals(List.of("Alpha", "Beta"), queue());
        assertEquals("Alpha", MusicServiceController.getCurrentSong().getTitle());
    }

    @Test
    public void playOnAnEmptyPlaylistSaysThereIsNoSong() {
        db().savePlayList(new Playlist(null, "Empty", 1, 1, false));
        tap(menu(PLAYLISTS, "Empty"), R.id.pw_play);
        assertEquals(activity.getString(R.string.s_no_song_to_play), toast());
        // The queue must stay empty; its contents serve as the failure message.
        assertTrue(queue().toString(), queue().isEmpty());
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void theMenuOfALowRowOpensJustAboveItsMoreButton() {
        for (int i = 1; i <= 9; i++) {
            db().savePlayList(new Playlist(null, "Mix " + i, 1, 1, false));
        }
        View popup = menu(PLAYLISTS, "Mix 9");
        Host.run(100);
        int[] more = new int[2];
        anchor.getLocationOnScreen(more);
        assertTrue(popup.findViewById(R.id.pw_arrow_down).isShown());
        Rect placed = Host.placed(popup);
        // The popup's bottom edge must fall within the more button's height: a button at y 1500
        // that is 120 px tall needs a bottom between 1500 and 1620.
        assertTrue(placed + " above " + more[1], placed.bottom > more[1] && placed.bottom < more[1] + anchor.getHeight());
    }

    @Test
    public void shufflePlaysTheArtistsSongsWithShuffleOn() {
        tap(menu(ARTISTS, "Ar1"), R.id.pw_shuffle_all);
        assertTrue(Host.runUntil(MusicServiceController::isPlaying, 10000));
        assertEquals(1, MusicServiceController.getShuffleMode());
        assertEquals(2, queue().size());
        // Order is not checked because the queue is shuffled.
        assertTrue(queue().containsAll(List.of("Alpha", "Beta")));
    }

    @Test
    public void playNextPutsTheFolderAfterThePlayingSong() {
        tap(menu(ALBUMS, "Al1"), R.id.pw_play);
        assertTrue(Host.runUntil(() -> queue().size() == 2, 10000));
        tap(menu(FOLDERS, "Jazz"), R.id.pw_play_next);
        assertTrue(Host.runUntil(() -> queue().size() == 3, 10000));
        // Alpha is playing, so Gamma goes right after it and ahead of Beta.
        assertEquals(List.of("Alpha", "Gamma", "Beta"), queue());
        assertEquals(activity.getString(R.string.added_title_to_playing_queue), toast());
    }

    @Test
    public void addToQueuePutsTheAlbumAtTheEnd() {
        tap(menu(ALBUMS, "Al1"), R.id.pw_play);
        assertTrue(Host.runUntil(() -> queue().size() == 2, 10000));
        tap(menu(ALBUMS, "Al2"), R.id.pw_add_to_queue);
        assertTrue(Host.runUntil(() -> queue().size() == 3, 10000));
        // Here the added songs go after the whole existing queue instead.
        assertEquals(List.of("Alpha", "Beta", "Gamma"), queue());
        assertEquals(activity.getString(R.string.added_title_to_playing_queue), toast());
    }
}
