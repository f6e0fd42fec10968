/*
 * Checks each Settings switch by its effect, not just its checked state: the preference it writes,
 * the Albums layout manager, the player's volume, the stored play position, a shake from an added
 * accelerometer, and the activity started on screen-off. Every test gets a fresh library of two
 * MP3s (12 s and 3 s). The static service reference is dropped before and after each test, so no
 * test reaches the previous app's service. Each test opens Settings, taps a row, then checks the
 * running MusicService through Host.
 */
package com.search.music.settings;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.widget.CompoundButton;

import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.pservices.MusicService;
import com.search.music.ui.lockscreen.LockScreenActivity;
import com.search.music.ui.lockscreen.LockScreenManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.search.music.settings.SettingsTab.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** K1-K5: the Settings tab's switches, each as far as what it changes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTogglesTest {
    private File music;

    @Before
    public void library() throws Exception {
        SettingsTab.forgetService();
        music = new File(Host.prepare(), "Music");
        AudioFiles.mp3(music, "a.mp3", 12, "Alpha", "Ann", "First");
        AudioFiles.mp3(music, "b.mp3", 3, "Beta", "Bob", "Second");
    }

    /** LockScreenManager keeps its receiver in a static field, registered with this test's app. */
    @After
    public void reset() {
        LockScreenManager.disable(Host.app());
        SettingsTab.forgetService();
    }

    @Test
    public void albumGridSwitchesTheAlbumsTabToAGrid() throws Exception {
        Activity activity = SettingsTab.open();
        click(activity, R.id.ll_settings_album_type);
        assertTrue(AppPreferences.isGridAlbum(activity));
        SettingsTab.show(activity, "Albums");
        RecyclerView albums = activity.findViewById(R.id.rv_albums);
        assertTrue(albums.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void fadeVolumeFadesTheSongIn() throws Exception {
        Activity activity = SettingsTab.open();
        click(activity, R.id.ll_settings_fade_volume);
        assertTrue(((CompoundButton) activity.findViewById(R.id.tg_fade_volume)).isChecked());
        SettingsTab.playSongAt(activity, 0);
        // playback and player are private fields read by reflection, so renaming either breaks
        // this test at run time, not at compile time.
        Object engine = ReflectionHelpers.getField(Host.service(MusicService.class), "playback");
        MediaPlayer player = ReflectionHelpers.getField(engine, "player");
        // Thread.sleep, not Host.run, spaces the two reads in wall-clock time, about 300 ms and
        // 800 ms after the tap. The first must be below 0.5 and the second louder than the first.
        Thread.sleep(300);
        float volume = shadowOf(player).getLeftVolume();
        assertTrue("volume " + volume, volume >= 0 && volume < 0.5f);
        Thread.sleep(500);
        assertTrue(shadowOf(player).getLeftVolume() > volume);
    }

    @Test
    public void rememberPositionKeepsItAndTurningOffClearsIt() throws Exception {
        Activity activity = SettingsTab.open();
        click(activity, R.id.sw_remember_played_position);
        assertTrue(AppPreferences.isSavePlayedSong(activity));
        SettingsTab.playSongAt(activity, 0);
        MusicService service = Host.service(MusicService.class);
        // The stored position may differ from the 5000 ms seek by up to 300 ms either side, so
        // anything from 4700 to 5300 passes.
        service.seekTo(5000);
        Host.run(50);
        service.pause();
        Long id = service.getCurrentSong().getId();
        assertEquals(5000, DatabaseManager.getInstance().getHelper().getPlayedPosition(id), 300);
        SettingsTab.show(activity, "Settings");
        // The second tap turns the switch off again, which must reset the saved position for the
        // same song id to 0.
        click(activity, R.id.sw_remember_played_position);
        assertEquals(0, DatabaseManager.getInstance().getHelper().getPlayedPosition(id));
        // The note button opens a dialog whose content text must equal the detail string exactly.
        click(activity, R.id.bt_remember_note);
        assertEquals(activity.getString(R.string.s_remember_position_detail), SettingsTab.dialog().getContentView().getText().toString());
    }

    @Test
    public void shakingChangesTheSong() throws Exception {
        // The sensor is added before launch and shaken later through the same handle.
        Sensor accelerometer = Host.addAccelerometer();
        Activity activity = SettingsTab.open();
        click(activity, R.id.ll_settings_shake_change_song);
        SettingsTab.playSongAt(activity, 0);
        MusicService service = Host.service(MusicService.class);
        String first = service.getCurrentSong().title;
        Host.shake(accelerometer);
        Host.run(100);
        // The check compares titles, so it relies on the two songs being titled differently (Alpha
        // and Beta). Playback must also carry on after the change.
        assertNotEquals(first, service.getCurrentSong().title);
        assertTrue(service.isPlaying());
    }

    @Test
    public void playOnLockScreenAsksForOverlayThenShowsThePlayerWhenTheScreenGoesOff() throws Exception {
        Activity activity = SettingsTab.open();
        click(activity, R.id.ll_settings_lockscreen);
        // The tap alone leaves both the preference and the switch off; they turn on only once the
        // overlay permission is granted below.
        assertFalse(AppPreferences.isPlayLockscreenEnabled(activity));
        assertFalse(((CompoundButton) activity.findViewById(R.id.tg_play_lockscreen)).isChecked());
        Host.answerOverlayPermission(activity, true);
        assertTrue(AppPreferences.isPlayLockscreenEnabled(activity));
        assertTrue(((CompoundButton) activity.findViewById(R.id.tg_play_lockscreen)).isChecked());
        SettingsTab.playSongAt(activity, 0);
        // Clearing first means the activity read below can only be one started after the
        // screen-off broadcast.
        shadowOf(Host.app()).clearNextStartedActivities();
        Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Host.run(100);
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
    }
}
