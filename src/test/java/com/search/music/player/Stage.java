/*
 * Shared setup for the player tests, kept in static fields that each test fills and close empties.
 * library resets the preferences holder, pauses display frames, records every MediaPlayer, writes
 * one mp3 per requested length, launches the app and waits until the scan has stored them all and
 * the service is bound. It returns the songs sorted by title, so index i is the song lettered 'A'
 * + i. play, openPlayer, start and turn drive playback and activities the way a list tap, the mini
 * player and a rotation do, and they record each activity controller so close can tear it down.
 * close must follow every test, because the service reference, the create listener and the
 * preferences holder outlive it.
 */
package com.search.music.player;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicService;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.player.PlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the player tests share: songs "Song A", "Song B"... by "Artist A"... on the device, the app started
 * from the launcher until its scan has put them in the library and the playback service is bound, and the
 * player opened from the mini player as the system starts the activity it asks for. Every MediaPlayer the
 * app creates is kept in {@link #players} (the engine's own is the first).
 */
final class Stage {
    /**
     * Filled in creation order by the listener set in library, so engine searches from the end for
     * the newest player.
     */
    static final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Every activity started through start or turn, so turn can find its controller and close can
     * destroy it.
     */
    private static final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * The launcher activity from the latest library call; openPlayer taps its mini player.
     */
    static Activity main;

    private Stage() {
    }

    static List<Song> library(int... seconds) throws Exception {
        // Comes before Host.launch so the new application's preferences are read afresh.
        forgetPreferences();
        // The display draws a frame every 16 ms of the clock (the spinning cover would otherwise run it on).
        ShadowChoreographer.setPaused(true);
        // Emptied before the listener is set, so only this test's players are kept.
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        File music = new File(Host.prepare(), "Music");
        for (int i = 0; i < seconds.length; i++) {
            // Index 0 gives 'A', so the lengths (30, 30) produce songA.mp3 titled "Song A" by
            // "Artist A", and songB.mp3 titled "Song B" by "Artist B".
            char letter = (char) ('A' + i);
            AudioFiles.mp3(music, "song" + letter + ".mp3", seconds[i], "Song " + letter, "Artist " + letter, "Album");
        }
        main = Host.launch();
        // Waits up to 10 s of run time for one stored song per file and for the controller's
        // service to be the one Host knows. The wait's result is not checked; the returned list
        // shows what was found.
        Host.runUntil(() -> songs().size() == seconds.length && service() == Host.service(MusicService.class), 10000);
        return songs();
    }

    /** The library's songs by title. */
    static List<Song> songs() {
        List<Song> songs = new ArrayList<>(DatabaseManager.getInstance().getHelper().getSongList());
        // Titles follow the letters, so sorting by title lines the list up with the order the
        // files were written.
        songs.sort(Comparator.comparing(song -> song.title));
        return songs;
    }

    static MusicService service() {
        // close sets this static to null after each test.
        return MusicServiceController.musicService;
    }

    /** What a tap on a row of a song list does: the list becomes the queue, playing from that row. */
    static void play(List<Song> songs, int index) {
        // Hands the list and the start index to the controller; the run lets playback begin before
        // the caller checks it.
        MusicServiceController.playQueue(songs, index, true);
        Host.run(100);
    }

    /** Taps the mini player and starts the activity it asked for. */
    static PlayerActivity openPlayer() {
        main.findViewById(R.id.rl_home_player_container).performClick();
        // The click only asks for the activity: Robolectric records the intent, and start builds
        // the activity from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return start(PlayerActivity.class, intent);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup brings the activity through create, start, resume and visible, and the run then
        // settles its posted work.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        Host.run(300);
        return controller.get();
    }

    /** The screen is turned: the activity is made again from the state it saved. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T turn(T activity) {
        Bundle state = new Bundle();
        for (ActivityController<?> controller : activities) {
            if (controller.get() == activity) {
                // State is saved before the old activity is destroyed, and the new one is set up
                // from it with the same intent.
                controller.saveInstanceState(state).pause().stop().destroy();
                // Removing inside the for-each is safe only because the method returns before the
                // loop goes on.
                activities.remove(controller);
                ActivityController<T> turned = Robolectric.buildActivity((Class<T>) activity.getClass(), activity.getIntent()).setup(state);
                activities.add(turned);
                Host.run(300);
                return turned.get();
            }
        }
        // Reached for an activity that was not built by start or turn.
        throw new AssertionError("not started here");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        Host.run(100);
    }

    /** A finger drags along the bar from one fraction of its track to another. */
    static void drag(View bar, float from, float to) {
        // Touches go at mid-height, along the track between the paddings. For example, 0.25 of a
        // 200 px bar with 10 px padding on each side gives x0 = 10 + 180 × 0.25 = 55.
        float y = bar.getHeight() / 2f;
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x0 = bar.getPaddingLeft() + width * from;
        float x1 = bar.getPaddingLeft() + width * to;
        // Down, a move to the midpoint, a move to the end, and up, stamped 10 ms apart as a finger
        // would send them.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x1, y, 0));
        Host.run(100);
    }

    /** The media player that holds the current song (the last one opened on it). */
    static ShadowMediaPlayer engine() {
        // Turns the song's data path into the DataSource form the shadow stores, so equals can
        // match the two.
        DataSource current = DataSource.toDataSource(service().getCurrentSong().data);
        // Searched newest first, since a song that is opened again gets a later player.
        for (int i = players.size() - 1; i >= 0; i--) {
            if (current.equals(shadowOf(players.get(i)).getDataSource())) {
                return shadowOf(players.get(i));
            }
        }
        throw new AssertionError("no player holds " + current);
    }

    /** The playback preferences' holder keeps the first application's (one per test here): each test reads its own. */
    private static void forgetPreferences() {
        try {
            // The holder reset is the pservices.glide AppPreferences, not the data.local.prefs one
            // the tests also use.
            java.lang.reflect.Field instance = com.search.music.pservices.glide.AppPreferences.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Clearing it makes the next read build the holder again for the current application.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes what the tests started, and forgets the service bound in this test's application. */
    static void close() {
        // Copied and cleared first, so the shared list is empty even if a destroy throws.
        List<ActivityController<?>> started = new ArrayList<>(activities);
        activities.clear();
        // Stops the create listener from adding later players to the shared list.
        ShadowMediaPlayer.setCreateListener(null);
        MusicServiceController.musicService = null;
        forgetPreferences();
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }
}
