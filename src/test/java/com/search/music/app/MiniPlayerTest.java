/*
 * Plays the first of three generated songs from the songs list, then checks the mini player strip.
 * The checks cover its title, artist, progress and play icon, its play, next and previous buttons,
 * and the player screen it opens. A missing next file must hide the strip and stop playback, and a
 * second main screen's progress must stop updating once it closes. playFirstSong sets the activity
 * and music fields that the helpers read, so every test calls it first, and playback state is read
 * from MusicServiceController's static state.
 */
package com.search.music.app;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.pservices.MusicService;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A11 the mini player shows the current song, A12 its buttons. */
@RunWith(RobolectricTestRunner.class)
public class MiniPlayerTest {
    private Activity activity;
    private File music;

    /** The main screen with three songs listed (Evening Tide, Morning Light, Night Road), the first tapped. */
    private void playFirstSong() throws Exception {
        music = new File(Host.prepare(), "Music");
        AudioFiles.mp3(music, "a.mp3", 3, "Evening Tide", "The Examples", "First");
        AudioFiles.mp3(music, "b.mp3", 3, "Morning Light", "The Examples", "First");
        AudioFiles.mp3(music, "c.mp3", 3, "Night Road", "Sample Band", "Second");
        activity = Host.launch();
        RecyclerView songs = activity.findViewById(R.id.rv_songs);
        assertTrue(Host.runUntil(() -> songs.getChildCount() == 3, 15000));
        // Before the tap the strip is gone, so its later visibility shows that the tap started
        // playback.
        assertEquals(View.GONE, strip().getVisibility());
        songs.getChildAt(0).performClick();
        assertTrue(Host.runUntil(() -> MusicServiceController.isPlaying() && strip().getVisibility() == View.VISIBLE, 10000));
    }

    /**
     * Visibility is read from the player container's parent, the view that stays gone until a song
     * plays.
     */
    private View strip() {
        return (View) activity.findViewById(R.id.rl_home_player_container).getParent();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tv_playing_song_title)).getText().toString();
    }

    /**
     * Resource id the ImageView's drawable was created from, so the icon can be compared with
     * R.drawable ids.
     */
    private int playIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_playing_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTitleArtistAndProgressOfThePlayingSong() throws Exception {
        playFirstSong();
        assertEquals("Evening Tide", title());
        assertEquals("The Examples", ((TextView) activity.findViewById(R.id.tv_playing_song_author)).getText().toString());
        ProgressBar progress = activity.findViewById(R.id.pb_playing_song);
        // At least 20 shows the bar advancing as the song plays; the second check keeps it from
        // passing 100.
        assertTrue(Host.runUntil(() -> progress.getProgress() >= 20, 10000));
        assertTrue(progress.getProgress() <= 100);
        assertEquals(R.drawable.ic_pause_min, playIcon());
    }

    @Test
    public void buttonsPauseResumeSkipBackAndOpenThePlayer() throws Exception {
        playFirstSong();
        activity.findViewById(R.id.iv_playing_play).performClick();
        assertTrue(Host.runUntil(() -> !MusicServiceController.isPlaying() && playIcon() == R.drawable.ic_play_min, 10000));
        activity.findViewById(R.id.iv_playing_play).performClick();
        assertTrue(Host.runUntil(() -> MusicServiceController.isPlaying() && playIcon() == R.drawable.ic_pause_min, 10000));
        activity.findViewById(R.id.iv_playing_next).performClick();
        // Next moves from Evening Tide to Morning Light, the second row, and Previous returns to
        // the first.
        assertTrue(Host.runUntil(() -> "Morning Light".equals(title()), 10000));
        activity.findViewById(R.id.iv_playing_prev).performClick();
        assertTrue(Host.runUntil(() -> "Evening Tide".equals(title()), 10000));
        activity.findViewById(R.id.rl_home_player_container).performClick();
        ShadowActivity.IntentForResult player = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), player.intent.getComponent().getClassName());
        // The container must start PlayerActivity for a result with request code 12.
        assertEquals(12, player.requestCode);
    }

    @Test
    public void songWhoseFileIsGoneHidesTheStripAndStopsPlayback() throws Exception {
        playFirstSong();
        // b.mp3 holds Morning Light, the next song, so skipping meets a song whose file is gone.
        assertTrue(new File(music, "b.mp3").delete());
        activity.findViewById(R.id.iv_playing_next).performClick();
        assertTrue(Host.runUntil(() -> strip().getVisibility() == View.GONE, 10000));
        assertFalse(MusicServiceController.isPlaying());
    }

    @Test
    public void progressOfAScreenOpenedWhilePlayingStopsWhenTheScreenCloses() throws Exception {
        playFirstSong();
        // A second main screen is set up while a song plays, and its progress bar is kept to read
        // after it closes.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        Host.run(300);
        ProgressBar progress = second.get().findViewById(R.id.pb_playing_song);
        second.pause().stop().destroy();
        // Robolectric reports the service gone on unbind; on a device the first screen's binding keeps it.
        shadowOf(Looper.getMainLooper()).idle();
        // Puts the running MusicService back into the controller's static field after the unbind,
        // so isPlaying reflects the first screen's ongoing playback.
        MusicServiceController.musicService = Host.service(MusicService.class);
        int shown = progress.getProgress();
        Host.run(500);
        assertTrue(MusicServiceController.isPlaying());
        // The closed screen's bar must keep the value it had while 500 ms of playback pass.
        assertEquals(shown, progress.getProgress());
    }
}
