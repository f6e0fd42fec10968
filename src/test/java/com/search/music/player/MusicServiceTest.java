/*
 * Robolectric tests for the playback service. Each test sets up its songs with Stage.library and
 * starts playback with Stage.play, then reads the service, the MediaPlayer shadows that Stage
 * keeps and the app's shadows. The tests cover bound screens following the service state, engine
 * start and the audio effect broadcast, error handling, gapless handover, volume fade, saving the
 * current song, play history and resume, and the foreground notification. Stage.close runs after
 * every test.
 */
package com.search.music.player;

import android.app.Notification;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.preference.PreferenceManager;

import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicService;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.player.PlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import static com.search.music.player.Stage.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The playback service: binding and relaying its state, the engine, gapless and fade, what it remembers, its notification. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    @After
    public void close() {
        Stage.close();
    }

    @Test
    public void boundScreensFollowTheServiceState() throws Exception {
        // Two songs, Song A and Song B, are queued from the first. The player screen is opened so
        // that two screens are bound to the one service.
        Stage.play(Stage.library(30, 30), 0);
        PlayerActivity player = Stage.openPlayer();
        assertTrue(service() == Host.service(MusicService.class));
        // Pressing next on the main screen's playing bar must update the title on both screens.
        Stage.click(Stage.main.getWindow().getDecorView(), R.id.iv_playing_next);
        assertEquals("Song B", Stage.text(player, R.id.tv_song_title));
        assertEquals("Song B", Stage.text(Stage.main, R.id.tv_playing_song_title));
    }

    @Test
    public void playsTheSongFileAndOffersItsSessionToEffects() throws Exception {
        List<Song> songs = Stage.library(30);
        Stage.play(songs, 0);
        ShadowMediaPlayer engine = Stage.engine();
        assertEquals(ShadowMediaPlayer.State.STARTED, engine.getState());
        // The progress reaching 1000 ms within 3 s shows that the engine is really advancing.
        assertTrue(Host.runUntil(() -> service().getSongProgressMillis() >= 1000, 3000));
        // Some broadcast must open an effect control session carrying the same audio session id
        // that the service reports.
        assertTrue(shadowOf(Host.app()).getBroadcastIntents().stream().anyMatch(intent ->
                AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION.equals(intent.getAction())
                        && intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1) == service().getAudioSessionId()));
    }

    @Test
    public void playerErrorIsToldAndPlayReopensTheSong() throws Exception {
        Stage.play(Stage.library(30), 0);
        // The error is raised on the current engine. The service shows the unplayable-file toast
        // and stops. play() then brings an engine back to STARTED.
        Stage.engine().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        Host.run(100);
        assertEquals(Host.app().getString(R.string.unplayable_file), ShadowToast.getTextOfLatestToast());
        assertFalse(service().isPlaying());
        service().play();
        assertEquals(ShadowMediaPlayer.State.STARTED, Stage.engine().getState());
    }

    @Test
    public void gaplessPlaybackHandsOverToThePreparedNextSong() throws Exception {
        // The gapless setting is written under its preference key directly into the default
        // preferences before play starts, so the service sees it from the first song.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("gapless_playback", true).commit();
        // The first song is short, so it ends well inside the 8-second wait below.
        List<Song> songs = Stage.library(3, 30);
        Stage.play(songs, 0);
        // The last player created holds the second song's file, so the next song is prepared while
        // the first one plays.
        MediaPlayer next = Stage.players.get(Stage.players.size() - 1);
        assertEquals(DataSource.toDataSource(songs.get(1).data), shadowOf(next).getDataSource());
        int opened = Stage.players.size();
        assertTrue(Host.runUntil(() -> service().getPosition() == 1, 8000));
        // The handover to song 1 creates no new player, and the first player ends up released, in
        // the END state.
        assertEquals(opened, Stage.players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(Stage.players.get(0)).getState());
    }

    @Test
    public void aFailingNextSongLeavesTheCurrentOnePlaying() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("gapless_playback", true).commit();
        Stage.play(Stage.library(30, 30), 0);
        // An error on the prepared next player leaves Song A current and still playing.
        shadowOf(Stage.players.get(Stage.players.size() - 1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        Host.run(100);
        assertEquals("Song A", service().getCurrentSong().title);
        assertTrue(service().isPlaying());
    }

    @Test
    public void volumeFadesInWhenTheSettingIsOn() throws Exception {
        AppPreferences.setFadeVolumeEnabled(Host.app(), true);
        Stage.play(Stage.library(30), 0);
        ShadowMediaPlayer engine = Stage.engine();
        // With fade on, the volume starts at 0 and is seen rising, but is still under half shortly
        // after.
        assertTrue(Host.runUntil(() -> engine.getLeftVolume() > 0f, 3000));
        assertTrue(engine.getLeftVolume() < 0.5f);
        // The service goes: the fade stops with the player.
        service().onDestroy();
        // The volume is read 150 ms after the service is destroyed, then again 300 ms later; equal
        // readings show the fade stopped.
        Host.run(150);
        float left = engine.getLeftVolume();
        Host.run(300);
        assertEquals(left, engine.getLeftVolume(), 0f);
    }

    @Test
    public void currentSongIsKeptForWidgetsAndRestarts() throws Exception {
        List<Song> songs = Stage.library(30, 30);
        Stage.play(songs, 1);
        // The current song's file path is saved in preferences.
        assertEquals(songs.get(1).data, AppPreferences.getCurrentSong(Host.app()).data);
        // A freshly created service loads that saved song as its current one but does not start
        // playing it. It is destroyed here to release it.
        MusicService restarted = Robolectric.buildService(MusicService.class).create().get();
        assertEquals(songs.get(1).data, restarted.getCurrentSong().data);
        assertFalse(restarted.isPlaying());
        restarted.onDestroy();
    }

    @Test
    public void playsGoIntoHistoryAndMostPlayed() throws Exception {
        List<Song> songs = Stage.library(30, 30);
        Stage.play(songs, 0);
        // Going next then back gives two plays, so recently played holds 2 entries, and Song A,
        // played twice, is first in most played.
        MusicServiceController.playNext();
        MusicServiceController.previous();
        GreenDAOHelper db = DatabaseManager.getInstance().getHelper();
        assertEquals(2, db.getASongListOfPlaylist(GreenDAOHelper.RECENTLY_PLAYED_ID).size());
        assertEquals("Song A", db.getASongListOfPlaylist(GreenDAOHelper.MOST_PLAYED_ID).get(0).title);
    }

    @Test
    public void songResumesWhereItWasLeftWhenTheSettingIsOn() throws Exception {
        AppPreferences.setSavePlayedSong(Host.app(), true);
        List<Song> songs = Stage.library(30, 30);
        Stage.play(songs, 0);
        // Playback runs to at least 2000 ms of song A before leaving it.
        Host.runUntil(() -> service().getSongProgressMillis() >= 2000, 3000);
        MusicServiceController.playNext();
        MusicServiceController.previous();
        Host.run(100);
        // Returning to song A resumes near where it was left; 1500 ms allows some slack below the
        // 2000 ms reached.
        assertTrue(service().getSongProgressMillis() >= 1500);
    }

    @Test
    public void notificationShowsTheSongAndItsButtonsControlPlayback() throws Exception {
        Stage.play(Stage.library(30, 30), 0);
        MusicService service = Host.service(MusicService.class);
        // The service must be in the foreground, with a notification showing the current song's
        // title and artist.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Song A", shadowOf(notification).getContentTitle().toString());
        assertEquals("Artist A", shadowOf(notification).getContentText().toString());
        // Action 2 skips to the next song. Action 1 then pauses, which also takes the service out
        // of the foreground.
        notification.actions[2].actionIntent.send();
        Host.run(100);
        assertEquals("Song B", service.getCurrentSong().title);
        shadowOf(service).getLastForegroundNotification().actions[1].actionIntent.send();
        Host.run(100);
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
