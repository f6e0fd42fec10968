/*
 * Checks that playback answers commands from outside the app's screens: media-button broadcasts
 * carrying key events, headset clicks counted by their timing, the boot-completed broadcast, an
 * accelerometer shake and the lock screen's own controls. Each test builds a library and starts a
 * queue through Stage, drives the app only by broadcasts, sensor events or views, and reads the
 * outcome from the bound MusicService. Key presses go through send, which wraps a down KeyEvent in
 * ACTION_MEDIA_BUTTON. press adds a settle run after one press, and clicks spaces headset presses
 * 100 ms apart and checks the wake lock before and after them.
 */
package com.search.music.player;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Song;
import com.search.music.pservices.MediaButtonIntentReceiver;
import com.search.music.ui.custom.BindServiceActivity;
import com.search.music.ui.lockscreen.LockScreenActivity;
import com.search.music.ui.lockscreen.LockScreenManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static com.search.music.player.Stage.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playback driven from outside the screens: media keys and headset clicks, boot, shaking, the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackCommandsTest {

    /** The lock-screen watcher and the receiver's click count are process-wide: they are left as a new process has them. */
    @After
    public void close() throws ReflectiveOperationException {
        // Turned off after every test, because only the lock-screen test switches the watcher on
        // and its state outlives the test's application.
        LockScreenManager.disable(Host.app());
        // These statics hold the click count and the time of the last click. A leftover count
        // would make the next test's first headset click count as a second or third.
        for (String name : new String[]{"clickCounter", "lastClickTime"}) {
            Field field = MediaButtonIntentReceiver.class.getDeclaredField(name);
            field.setAccessible(true);
            // A Long zero cannot be set into an int field, so the field's type picks between 0 and
            // 0L.
            field.set(null, field.getType() == int.class ? (Object) 0 : (Object) 0L);
        }
        Stage.close();
    }

    @Test
    public void mediaKeysControlPlayback() throws Exception {
        // Two 30-second songs play from "Song A", so one next press makes "Song B" current.
        Stage.play(Stage.library(30, 30), 0);
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Song B", service().getCurrentSong().title);
        // PLAY_PAUSE toggles, while PLAY and PAUSE each set one state, so the three presses end
        // paused.
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(service().isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(service().isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(service().isPlaying());
    }

    @Test
    public void headsetClicksOnceTwiceOrThriceTogglePauseSkipOrRewind() throws Exception {
        // Three songs play from "Song B": one click pauses, two skip forward to "Song C", and
        // three go back to "Song B".
        Stage.play(Stage.library(30, 30, 30), 1);
        clicks(1);
        assertFalse(service().isPlaying());
        clicks(2);
        assertEquals("Song C", service().getCurrentSong().title);
        clicks(3);
        assertEquals("Song B", service().getCurrentSong().title);
        // The rewind also leaves the song playing, even though the single click earlier paused it.
        assertTrue(service().isPlaying());
    }

    @Test
    public void afterBootTheServiceIsBroughtUpPaused() throws Exception {
        Stage.play(Stage.library(30), 0);
        // The boot receiver does not resume playback; it asks for BindServiceActivity, which is
        // started here as the system would start it.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.run(100);
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(BindServiceActivity.class.getName(), started.getComponent().getClassName());
        // Stage.start runs setup, so isFinishing shows the activity closed itself while it was
        // being brought up.
        assertTrue(Stage.start(BindServiceActivity.class, started).isFinishing());
        assertFalse(service().isPlaying());
    }

    @Test
    public void shakingSkipsToTheNextSongWhenTheSettingIsOn() throws Exception {
        // Both the setting and the sensor are in place before Stage.play starts playback.
        AppPreferences.setShakeHandEnabled(Host.app(), true);
        android.hardware.Sensor accelerometer = Host.addAccelerometer();
        Stage.play(Stage.library(30, 30), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the device has been on a while
        Host.shake(accelerometer);
        assertEquals("Song B", service().getCurrentSong().title);
    }

    @Test
    public void lockScreenShowsThePlayingSongWithItsControls() throws Exception {
        List<Song> songs = Stage.library(30, 30);
        // The settings are the pager's last page; its lock-screen entry is tapped and overlay
        // permission is granted, which turns the watcher on.
        ViewPager tabs = Stage.main.findViewById(R.id.pager_main);
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1);
        Host.run(300);
        Stage.click(Stage.main.getWindow().getDecorView(), R.id.ll_settings_lockscreen);
        Host.answerOverlayPermission(Stage.main, true);
        Stage.play(songs, 0);
        // On screen-off the watcher asks for LockScreenActivity, which is taken from the recorded
        // intents and started.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Host.run(100);
        LockScreenActivity lockScreen = Stage.start(LockScreenActivity.class, shadowOf(Host.app()).getNextStartedActivity());
        // Under the content root, child 0 shows the title and child 2 holds the controls; that
        // group's child 2 is the next button tapped below.
        ViewGroup shown = (ViewGroup) ((ViewGroup) lockScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Song A", ((TextView) shown.getChildAt(0)).getText().toString());
        ((ViewGroup) shown.getChildAt(2)).getChildAt(2).performClick();
        Host.run(100);
        // The same TextView is read again, so the lock screen updates in place after the skip.
        assertEquals("Song B", ((TextView) shown.getChildAt(0)).getText().toString());
    }

    /** The headset's button is pressed this many times, 100 ms apart (the device stays awake till the count is known). */
    private static void clicks(int count) {
        // All presses share one base time and are stamped 0, 100 and 200 ms after it, so the
        // receiver sees them as one quick series.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < count; i++) {
            send(KeyEvent.KEYCODE_HEADSETHOOK, now + 100 * i);
        }
        // While a single or double click may still grow, a wake lock is held. By the third press
        // the count is settled at once, so no lock is held for count 3.
        assertEquals(count < 3, ShadowPowerManager.getLatestWakeLock().isHeld());
        // Half a second with no further press lets a pending single or double click act, after
        // which no wake lock may remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Host.run(100);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    private static void press(int key) {
        // One press stamped now, followed by time for the service to act on it.
        send(key, SystemClock.uptimeMillis());
        Host.run(100);
    }

    /** The system hands a key press (down) made at this time to the app's media button receiver. */
    private static void send(int key, long time) {
        // Only the down event is sent; every test here relies on the receiver acting on it alone.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(time, time, KeyEvent.ACTION_DOWN, key, 0)));
        // A zero-length run delivers the broadcast before the next press is built.
        Host.run(0);
    }
}
