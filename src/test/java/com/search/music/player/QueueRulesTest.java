/*
 * Checks the service's queue rules by calling MusicServiceController directly instead of going
 * through views: next and previous at the ends of the queue under each repeat mode, what happens
 * when a song finishes, shuffle on and off, and play-next versus add-to-queue. Stage builds the
 * library and starts the queue, and the assertions read position, play state and the queue from
 * the bound service. The titles overloads turn queues into title lists, so orders compare as plain
 * strings.
 */
package com.search.music.player;

import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicServiceController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.search.music.player.Stage.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The queue's rules: the ends of the queue by repeat mode, shuffle, play next and add to queue. */
@RunWith(RobolectricTestRunner.class)
public class QueueRulesTest {

    @After
    public void close() {
        Stage.close();
    }

    @Test
    public void nextAndPreviousAtTheEndsFollowTheRepeatMode() throws Exception {
        List<Song> songs = Stage.library(30, 30, 30);
        Stage.play(songs, 2);
        // With the repeat mode a new library has, next from the last song wraps to position 0 but
        // stops.
        MusicServiceController.playNext();
        assertEquals(0, service().getPosition());
        assertFalse(service().isPlaying());
        // Previous at position 0 stays there and starts playing again.
        MusicServiceController.previous();
        assertEquals(0, service().getPosition());
        assertTrue(service().isPlaying());
        // After one cycleRepeat, previous wraps from the first song to the last, and next wraps
        // back while still playing.
        MusicServiceController.cycleRepeat();
        MusicServiceController.previous();
        assertEquals(2, service().getPosition());
        MusicServiceController.playNext();
        assertEquals(0, service().getPosition());
        assertTrue(service().isPlaying());
    }

    @Test
    public void songEndFollowsTheRepeatMode() throws Exception {
        // Two 2-second songs make their ends arrive well within the 5 s waits.
        List<Song> songs = Stage.library(2, 2);
        Stage.play(songs, 1);
        // At the end of the last song, with repeat unchanged, playback stops on position 1.
        assertTrue(Host.runUntil(() -> !service().isPlaying(), 5000));
        assertEquals(1, service().getPosition());
        // One cycle makes the end wrap to position 0 and keep playing.
        MusicServiceController.cycleRepeat();
        MusicServiceController.play();
        assertTrue(Host.runUntil(() -> service().getPosition() == 0, 5000));
        assertTrue(service().isPlaying());
        // A second cycle repeats the one song: progress passes 1.5 s, then falls below 0.5 s while
        // the position stays 0.
        MusicServiceController.cycleRepeat();
        Host.runUntil(() -> service().getSongProgressMillis() > 1500, 5000);
        assertTrue(Host.runUntil(() -> service().getSongProgressMillis() < 500, 5000));
        assertEquals(0, service().getPosition());
        assertTrue(service().isPlaying());
    }

    @Test
    public void shuffleKeepsTheCurrentSongFirstAndOffRestoresTheOrder() throws Exception {
        List<Song> songs = Stage.library(30, 30, 30, 30, 30, 30);
        Stage.play(songs, 3);
        // Shuffling puts the current "Song D" at position 0 and keeps every song; turning it off
        // restores library order at position 3.
        MusicServiceController.toggleShuffle();
        assertEquals(0, service().getPosition());
        assertEquals("Song D", service().getQueue().get(0).title);
        assertTrue(service().getQueue().containsAll(songs));
        MusicServiceController.toggleShuffle();
        assertEquals(songs, service().getQueue());
        assertEquals(3, service().getPosition());
    }

    @Test
    public void playNextGoesAfterTheCurrentSongAndAddToQueueAtTheEnd() throws Exception {
        List<Song> songs = Stage.library(30, 30, 30, 30);
        // A copy of the first three songs becomes the queue, playing "Song B".
        Stage.play(new ArrayList<>(songs.subList(0, 3)), 1);
        // Play-next inserts "Song D" right after the current song.
        MusicServiceController.queueSongNext(songs.get(3));
        assertEquals(titles("Song A", "Song B", "Song D", "Song C"), titles(service().getQueue()));
        // Adding "Song A" moves it from the front to the end, so the queue never holds it twice.
        MusicServiceController.queueSong(songs.get(0));
        assertEquals(titles("Song B", "Song D", "Song C", "Song A"), titles(service().getQueue()));
        assertEquals("Song B", service().getCurrentSong().title);
        assertEquals(Host.app().getString(R.string.added_title_to_playing_queue), ShadowToast.getTextOfLatestToast());
        // Adding the playing song is refused: queueSong returns false, and a toast says why.
        assertFalse(MusicServiceController.queueSong(songs.get(1)));
        assertEquals(Host.app().getString(R.string.msg_cannot_enqueue_the_playing_song), ShadowToast.getTextOfLatestToast());
    }

    private static List<String> titles(String... titles) {
        return Arrays.asList(titles);
    }

    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.title);
        }
        return titles;
    }
}
