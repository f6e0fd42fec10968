/*
 * Places each home-screen widget through Robolectric's AppWidgetManager shadow while the app plays
 * real files, then clicks the widget's own views and waits for the redraw to show the new state.
 * playFirstSong builds the library by scanning, binds the controller and starts the queue. Widgets
 * are created only after that, so their first draw already has a song. The helpers find a widget's
 * views by widget id, and the service field, set by playFirstSong, is what the playback assertions
 * query.
 */
package com.search.music.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.actions.MediaScanner;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Song;
import com.search.music.data.models.WidgetBlur;
import com.search.music.pservices.MusicService;
import com.search.music.pservices.MusicServiceController;
import com.search.music.pservices.appwidgets.Act_4x2_DialogBlurActivity;
import com.search.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.search.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.search.music.pservices.appwidgets.AppWidget_4x2;
import com.search.music.pservices.appwidgets.AppWidget_4x5;
import com.search.music.pservices.appwidgets.AppWidget_5x1;
import com.search.music.pservices.appwidgets.AppWidget_5x2;
import com.search.music.pservices.appwidgets.AppWidget_5x5;
import com.search.music.pservices.appwidgets.WidgetBlurStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1-J7: a placed widget shows the playing song and its buttons control playback; J8: its configure screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Shadow of the app's widget manager; createWidget returns the ids that view() looks up.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Host.app()));
    /**
     * Set only by playFirstSong; the test without a song never reads it.
     */
    private MusicService service;

    /** The controller's static service outlives a test's app (one process per app on a device). */
    @Before
    @After
    public void forgetService() {
        // Running before and after each test means no test starts with the service of another
        // test's app still in the static field.
        MusicServiceController.musicService = null;
    }

    /** Two songs in the library, the first of them playing (as a tap in a songs list starts it). */
    private List<Song> playFirstSong() throws Exception {
        // Host.prepare() gives the root folder; the songs go into its "Music" subfolder, where the
        // scanner looks.
        File music = new File(Host.prepare(), "Music");
        AudioFiles.mp3(music, "a.mp3", 3, "Alpha", "Ann", "First");
        AudioFiles.mp3(music, "b.mp3", 4, "Beta", "Bob", "Second");
        new MediaScanner(Host.app(), null).startScan();
        // The scan runs asynchronously, so this waits for up to 10 s until both songs are in the
        // database.
        assertTrue(Host.runUntil(() -> DatabaseManager.getInstance().getHelper().getSongList().size() == 2, 10000));
        MusicServiceController.bind(Host.app(), null);
        // Gives the bind 100 ms on the looper before playQueue uses the controller.
        Host.run(100);
        List<Song> songs = DatabaseManager.getInstance().getHelper().getSongList();
        // Plays from index 0 of whatever order getSongList returns; later checks use songs.get(0)
        // and songs.get(1), so they follow the same order.
        MusicServiceController.playQueue(songs, 0, true);
        service = Host.service(MusicService.class);
        // The service instance is fetched after playing starts and is polled for up to 3000 ms
        // until it reports playing.
        assertTrue(Host.runUntil(service::isPlaying, 3000));
        return songs;
    }

    private View view(int widgetId, int viewId) {
        return widgets.getViewFor(widgetId).findViewById(viewId);
    }

    private String title(int id) {
        // The title view's id comes from com.utility.R, not the app's R.
        return ((TextView) view(id, com.utility.R.id.title)).getText().toString();
    }

    private int icon(int widgetId, int viewId) {
        Drawable drawable = ((ImageView) view(widgetId, viewId)).getDrawable();
        // The shadow records which resource a drawable was created from, so icons are compared as
        // resource ids rather than as drawables.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Places the widget, then taps its next and play/pause buttons. */
    private void placeAndControl(Class<? extends AppWidgetProvider> type, int layout) throws Exception {
        List<Song> songs = playFirstSong();
        int id = widgets.createWidget(type, layout);
        // Every step polls, because widget updates land asynchronously; the first check proves the
        // widget shows the first song.
        assertTrue(Host.runUntil(() -> songs.get(0).title.equals(title(id)), 3000));
        view(id, R.id.button_next).performClick();
        // Next must switch the shown title to the second song.
        assertTrue(Host.runUntil(() -> songs.get(1).title.equals(title(id)), 3000));
        view(id, R.id.button_toggle_play_pause).performClick();
        // Toggle is pressed while playing, so it must pause the service.
        assertTrue(Host.runUntil(() -> !service.isPlaying(), 3000));
    }

    @Test
    public void card4x1() throws Exception {
        placeAndControl(AppWidget_4x1_Card.class, R.layout.app_widget_card);
    }

    @Test
    public void classic4x1() throws Exception {
        placeAndControl(AppWidget_4x1_Classic.class, R.layout.app_widget_classic);
    }

    @Test
    public void small4x2() throws Exception {
        placeAndControl(AppWidget_4x2.class, R.layout.app_widget_small);
    }

    @Test
    public void big4x5() throws Exception {
        placeAndControl(AppWidget_4x5.class, R.layout.app_widget_big);
    }

    @Test
    public void classic5x1() throws Exception {
        placeAndControl(AppWidget_5x1.class, R.layout.app_widget_classic_5x1);
    }

    @Test
    public void widget5x2() throws Exception {
        placeAndControl(AppWidget_5x2.class, R.layout.app_widget_5x2);
    }

    @Test
    public void widget5x5() throws Exception {
        placeAndControl(AppWidget_5x5.class, R.layout.app_widget_5x5);
    }

    /** The polling widgets redraw every 250 ms while a song plays, however often the song changed. */
    @Test
    public void playingWidgetsRedrawFourTimesASecond() throws Exception {
        List<Song> songs = playFirstSong();
        // Creates the four widgets that redraw on a timer, all at once, so that their counts can
        // be compared side by side.
        int[] ids = {widgets.createWidget(AppWidget_5x2.class, R.layout.app_widget_5x2),
                widgets.createWidget(AppWidget_5x5.class, R.layout.app_widget_5x5),
                widgets.createWidget(AppWidget_4x2.class, R.layout.app_widget_small),
                widgets.createWidget(AppWidget_4x5.class, R.layout.app_widget_big)};
        // 200 ms lets the first draws land before the click.
        Host.run(200);
        view(ids[0], R.id.button_next).performClick();
        assertTrue(Host.runUntil(() -> songs.get(1).title.equals(title(ids[0])), 3000));
        // One counter per widget; widget copies i so the anonymous watcher can capture it.
        int[] redraws = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            int widget = i;
            ((TextView) view(ids[i], com.utility.R.id.title)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    redraws[widget]++;
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // Advances the main looper's clock by exactly one second: 1000 ms / 250 ms gives 4 redraws
        // per widget. Each redraw sets the title text again, which the watcher counts even though
        // the song stays the same.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Comparing the array as a string shows all four counts when one is off.
        assertEquals("[4, 4, 4, 4]", Arrays.toString(redraws));
        // Paused, the loops end and their last cover loads finish within this test.
        view(ids[0], R.id.button_toggle_play_pause).performClick();
        assertTrue(Host.runUntil(() -> !service.isPlaying(), 3000));
        // 500 ms more lets the loops stop and their last cover loads finish before the test ends.
        Host.run(500);
    }

    @Test
    public void withNoSongTheWidgetShowsTheHint() {
        // Only prepares the host, so the library is empty and nothing plays.
        Host.prepare();
        int id = widgets.createWidget(AppWidget_4x2.class, R.layout.app_widget_small);
        Host.run(200);
        // With no song, the hint is visible and the playback controls are gone.
        assertEquals(View.VISIBLE, view(id, R.id.msg_no_selected_song).getVisibility());
        assertEquals(View.GONE, view(id, R.id.rl_control_music).getVisibility());
    }

    @Test
    public void shuffleAndRepeatButtonsSwitchModeAndIcon() throws Exception {
        playFirstSong();
        int id = widgets.createWidget(AppWidget_4x1_Classic.class, R.layout.app_widget_classic);
        Host.run(200);
        // Repeat cycles through its modes: the first click shows the repeat-all icon, and the
        // second shows repeat-one.
        view(id, R.id.ib_repeat).performClick();
        assertTrue(Host.runUntil(() -> icon(id, R.id.ib_repeat) == R.drawable.ic_repeatall_widget_active, 3000));
        view(id, R.id.ib_repeat).performClick();
        assertTrue(Host.runUntil(() -> icon(id, R.id.ib_repeat) == R.drawable.ic_repeatone_widget_active, 3000));
        // The second click's icon must match the service's mode, REPEAT_MODE_THIS.
        assertEquals(MusicService.REPEAT_MODE_THIS, service.getRepeatMode());
        // One click on shuffle turns shuffling on, and both the icon and the service's mode must
        // show it.
        view(id, R.id.ib_shuffle).performClick();
        assertTrue(Host.runUntil(() -> icon(id, R.id.ib_shuffle) == R.drawable.ic_shuffle_widget_active, 3000));
        assertEquals(MusicService.SHUFFLE_MODE_SHUFFLE, service.getShuffleMode());
    }

    /** J8: the host opens the configure screen for the new widget; OK stores the choice and redraws it. */
    @Test
    public void configureScreenAppliesOpacityAndCorners() throws Exception {
        playFirstSong();
        int id = widgets.createWidget(AppWidget_4x2.class, R.layout.app_widget_small);
        Host.run(200);
        // Kept for an identity check: a new drawable proves the widget redrew after configuring.
        Drawable before = ((ImageView) view(id, R.id.iv_background)).getDrawable();
        // Built the way the host asks for configuration: the configure action carrying the widget
        // id.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity screen = Robolectric.buildActivity(Act_4x2_DialogBlurActivity.class, configure).setup().get();
        ((SeekBar) screen.findViewById(R.id.sb_overlay)).setProgress(30);
        screen.findViewById(R.id.ckEnableRound).performClick();
        screen.findViewById(R.id.btn_ok).performClick();
        // OK must finish the screen with RESULT_OK and return the same widget id, as Android
        // requires of a configure activity for the widget to be kept.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // The choice is stored per widget id and read back from WidgetBlurStore.
        WidgetBlur blur = WidgetBlurStore.getInstance().get(Host.app(), id);
        assertEquals(0.3f, blur.opacity, 0.001f);
        assertTrue(blur.isRound);
        // Polls until the background holds a different drawable instance; assertNotSame then
        // repeats the check so a failure reads clearly.
        assertTrue(Host.runUntil(() -> ((ImageView) view(id, R.id.iv_background)).getDrawable() != before, 3000));
        assertNotSame(before, ((ImageView) view(id, R.id.iv_background)).getDrawable());
    }
}
