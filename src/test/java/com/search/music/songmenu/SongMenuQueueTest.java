/*
 * Plays songs from the Songs tab's menu and compares the playing queue, read as a list of titles,
 * with the expected order. The list holds Alpha, Beta and Gamma, in that order as the assertions
 * show. Each test first starts a song through the play helper, which waits until the service
 * really plays it, because play next and add to queue are placed relative to the playing song.
 */
package com.search.music.songmenu;

import android.app.Activity;

import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicServiceController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D1-D3: play from this song, play next, add to queue, from the song menu of the Songs tab. */
@RunWith(RobolectricTestRunner.class)
public class SongMenuQueueTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        File music = SongMenu.music();
        AudioFiles.mp3(music, "a.mp3", 3, "Alpha", "Ar", "Al");
        AudioFiles.mp3(music, "b.mp3", 3, "Beta", "Ar", "Al");
        AudioFiles.mp3(music, "c.mp3", 3, "Gamma", "Ar", "Al");
        activity = SongMenu.launch(3);
    }

    /**
     * Taps play and then polls for up to 3000 ms until the controller both plays and reports this
     * title, since playback starts asynchronously.
     */
    private void play(String title) {
        SongMenu.tap(activity, title, R.id.pw_song_play);
        assertTrue(Host.runUntil(() -> MusicServiceController.isPlaying()
                && title.equals(MusicServiceController.getCurrentSong().getTitle()), 3000));
    }

    /**
     * Titles rather than Song objects, so assertions compare plain strings and a failure shows the
     * order at a glance.
     */
    private static List<String> queue() {
        List<String> titles = new ArrayList<>();
        for (Song song : MusicServiceController.getQueue()) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    @Test
    public void playFromThisSongPlaysTheListFromIt() {
        play("Beta");
        // Playing from Beta still queues the whole list, not just Beta onward, and puts the
        // position on Beta's index, 1.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), queue());
        assertEquals(1, MusicServiceController.getPosition());
    }

    @Test
    public void playNextPutsTheSongRightAfterThePlayingOne() {
        play("Alpha");
        SongMenu.tap(activity, "Gamma", R.id.pw_song_play_next);
        // Gamma moves from index 2 to just after the playing Alpha at 0, which pushes Beta to the
        // end.
        assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), queue());
        assertEquals(activity.getString(R.string.added_title_to_playing_queue), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToQueueMovesTheSongToTheEnd() {
        play("Alpha");
        SongMenu.tap(activity, "Beta", R.id.pw_add_song_to_queue);
        // Beta goes to the end; the queue keeps three entries, so the song is moved rather than
        // added twice.
        assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), queue());
    }

    @Test
    public void thePlayingSongIsNotQueuedAgain() {
        play("Beta");
        // Queueing the playing song is refused, once for play next and once for add to queue, each
        // with its own toast.
        SongMenu.tap(activity, "Beta", R.id.pw_song_play_next);
        assertEquals(activity.getString(R.string.msg_cannot_playnext_playing_song), ShadowToast.getTextOfLatestToast());
        SongMenu.tap(activity, "Beta", R.id.pw_add_song_to_queue);
        assertEquals(activity.getString(R.string.msg_cannot_enqueue_the_playing_song), ShadowToast.getTextOfLatestToast());
        // Queue and position equal what play("Beta") set up, so the refused taps changed nothing.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), queue());
        assertEquals(1, MusicServiceController.getPosition());
    }
}
