/*
 * Covers the Settings rows that work through dialogs: hiding tabs, hiding short songs and the
 * sleep timer. Before each test SettingsTab.forgetService runs, MP3s of 3 and 12 seconds are
 * written, and SettingsTab.open supplies the activity; forgetService runs again after each test.
 * Tests click rows through SettingsTab.click and drive the latest dialog. They then check tab
 * titles, stored preferences, the songs list or the playing service.
 */
package com.search.music.settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.pservices.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static com.search.music.settings.SettingsTab.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** K13-K15: the Settings rows that work through a dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {
    /**
     * The activity from SettingsTab.open; rows, dialogs and the pager are all found through it.
     */
    private Activity activity;

    @Before
    public void openSettings() throws Exception {
        SettingsTab.forgetService();
        File music = new File(Host.prepare(), "Music");
        AudioFiles.mp3(music, "a.mp3", 3, "Alpha", "Ann", "First");
        AudioFiles.mp3(music, "b.mp3", 12, "Beta", "Bob", "Second");
        activity = SettingsTab.open();
    }

    @After
    public void reset() {
        SettingsTab.forgetService();
    }

    /**
     * Reads titles from the pager's adapter, so it reflects only the tabs currently shown.
     */
    private String[] tabTitles() {
        ViewPager pager = activity.findViewById(R.id.pager_main);
        String[] titles = new String[pager.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = pager.getAdapter().getPageTitle(i).toString();
        }
        return titles;
    }

    @Test
    public void hiddenTabLeavesTheMainScreen() {
        click(activity, R.id.ll_setting_hide_tab);
        MaterialDialog tabs = SettingsTab.dialog();
        // Index 1 is left unticked, so that tab drops out and the remaining five keep their order.
        tabs.setSelectedIndices(new Integer[]{0, 2, 3, 4, 5});
        tabs.getActionButton(DialogAction.POSITIVE).performClick();
        Host.run(200);
        assertArrayEquals(new String[]{"Songs", "Artists", "Playlists", "Folders", "Settings"}, tabTitles());
    }

    /** Settings can't be unticked; unticking all the others down to it alone is refused. */
    @Test
    public void aSingleTabIsRefused() {
        click(activity, R.id.ll_setting_hide_tab);
        MaterialDialog tabs = SettingsTab.dialog();
        RecyclerView items = tabs.getRecyclerView();
        // Starting from all six ticked, taps on rows 0 to 3 untick them; the tap on row 4 would
        // leave only 5 and is refused, so 4 and 5 stay selected.
        for (int i = 0; i < 5; i++) {
            items.getChildAt(i).performClick();
        }
        assertEquals(activity.getString(R.string.s_number_tab_need_greater_1), ShadowToast.getTextOfLatestToast());
        Integer[] selected = tabs.getSelectedIndices();
        // Sorted so the check does not depend on the order the indices come back in.
        Arrays.sort(selected);
        assertArrayEquals(new Integer[]{4, 5}, selected);
    }

    @Test
    public void shortSongsAreHiddenFromTheSongsList() {
        click(activity, R.id.ll_setting_hide_short_song);
        Dialog choose = ShadowDialog.getLatestDialog();
        ((SeekBar) choose.findViewById(R.id.sb_hide_song_duration)).setProgress(9);
        // Progress 9 shows as 10 in the label below, which hides the 3-second Alpha and keeps the
        // 12-second Beta.
        choose.findViewById(R.id.btn_ok).performClick();
        Host.run(200);
        assertTrue(AppPreferences.isHideSongEnabled(activity));
        TextView label = activity.findViewById(R.id.tv_hide_short_time);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertTrue(label.getText().toString().contains(" 10 "));
        SettingsTab.show(activity, "Songs");
        RecyclerView songs = activity.findViewById(R.id.rv_songs);
        // Waits up to ten seconds for the songs list to settle at a single row.
        assertTrue(Host.runUntil(() -> songs.getChildCount() == 1, 10000));
        assertEquals("Beta", ((TextView) songs.getChildAt(0).findViewById(R.id.tv_item_song_title)).getText().toString());
    }

    /** Settings, Sleep timer: the user switches the timer on and lets go of the bar near its start (a few minutes). */
    private Dialog startTimer() {
        click(activity, R.id.ll_settings_sleep_timer);
        Dialog timer = ShadowDialog.getLatestDialog();
        timer.findViewById(R.id.sw_duration).performClick();
        Host.run(100);
        SeekBar bar = timer.findViewById(R.id.sb_timer);
        // One tenth of the way across the track between the paddings: a 120-pixel bar with 10
        // pixels each side gives x = 10 + 100 × 0.1 = 20.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.1f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point go through the bar's touch handling, as a real tap
        // would, rather than calling setProgress.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        Host.run(100);
        assertTrue(bar.getProgress() > 0);
        // The stored timer is compared with elapsedRealtime, so it is kept as a future point on
        // that clock.
        assertTrue(AppPreferences.getTimerSong(activity) > SystemClock.elapsedRealtime());
        return timer;
    }

    @Test
    public void sleepTimerQuitsPlaybackWhenItsAlarmComes() {
        SettingsTab.playSongAt(activity, 1);
        MusicService service = Host.service(MusicService.class);
        assertTrue(service.isPlaying());
        SettingsTab.show(activity, "Settings");
        startTimer();
        // Fires the scheduled alarm; the service must then stop playing and stop itself.
        Host.fireAlarms(activity);
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void sleepTimerSwitchedOffCancelsItsAlarm() {
        // A second tap on the switch turns the timer off; the stored time returns to 0 and no
        // alarm stays scheduled.
        startTimer().findViewById(R.id.sw_duration).performClick();
        Host.run(100);
        assertEquals(0, AppPreferences.getTimerSong(activity));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
