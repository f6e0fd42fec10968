/*
 * Owns the play queue and drives one PlaybackEngine through it. Commands arrive through
 * onStartCommand or as direct calls on the bound instance, then go through openTrack, which makes
 * a queue entry current and prepares it, and play, which starts it. Engine callbacks move to the
 * next song using the shuffle and repeat modes. Every change funnels through notifyChange and
 * postState. playingQueue, originalQueue and position are shared by all of this and must move
 * together, and each open re-chains the gapless follower. Played positions and history go to the
 * database helper, and the current song goes to AppPreferences.
 */
package com.search.music.pservices;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Song;
import com.search.music.events.TypeHolder;
import com.search.music.player.state.PlayerState;
import com.search.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.search.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.search.music.pservices.appwidgets.AppWidget_4x2;
import com.search.music.pservices.appwidgets.AppWidget_4x5;
import com.search.music.pservices.appwidgets.AppWidget_5x1;
import com.search.music.pservices.appwidgets.AppWidget_5x2;
import com.search.music.pservices.appwidgets.AppWidget_5x5;
import com.search.music.pservices.appwidgets.base.AbstractWidgetProvider;
import com.search.music.pservices.playback.PlaybackEngine;
import com.search.music.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays the queue through one LocalMediaPlayer. It is started (so it outlives the screens) and
 * bound (MusicServiceController keeps the instance). Commands from the media buttons, the widgets
 * and the sleep timer arrive as start intents; every change of state goes out as a broadcast to
 * the screens, to each widget and as a TypeHolder event on the EventBus.
 */
public class MusicService extends Service implements PlaybackEngine.PlaybackListener {

    /**
     * Prefix of every action and broadcast string below, so senders, receivers and widgets must
     * use these exact values.
     */
    public static final String PACKAGE_NAME = "com.mediamusic.musicplayermedia";

    // Commands (start intents)
    public static final String ACTION_TOGGLE_PAUSE = PACKAGE_NAME + ".togglepause";
    public static final String ACTION_PLAY = PACKAGE_NAME + ".play";
    public static final String ACTION_PAUSE = PACKAGE_NAME + ".pause";
    public static final String ACTION_STOP = PACKAGE_NAME + ".stop";
    public static final String ACTION_SKIP = PACKAGE_NAME + ".skip";
    public static final String ACTION_REWIND = PACKAGE_NAME + ".rewind";
    public static final String ACTION_SHUFFLE = PACKAGE_NAME + ".shuffle";
    public static final String ACTION_REPEAT = PACKAGE_NAME + ".repeat";
    public static final String ACTION_QUIT = PACKAGE_NAME + ".quitservice";

    // State broadcasts
    public static final String PLAY_STATE_CHANGED = PACKAGE_NAME + ".playstatechanged";
    /**
     * Each of these is also handed by name to every widget's handleMusicAction.
     */
    public static final String META_CHANGED = PACKAGE_NAME + ".metachanged";
    public static final String QUEUE_CHANGED = PACKAGE_NAME + ".queuechanged";
    public static final String REPEAT_MODE_CHANGED = PACKAGE_NAME + ".repeatmodechanged";
    public static final String SHUFFLE_MODE_CHANGED = PACKAGE_NAME + ".shufflemodechanged";
    public static final String MEDIA_STORE_CHANGED = PACKAGE_NAME + ".mediastorechanged";

    // Widget refresh request (sent by the widgets and their configure screens)
    public static final String APP_WIDGET_UPDATE = PACKAGE_NAME + ".appwidgetupdate";
    /**
     * Names which widget provider an APP_WIDGET_UPDATE request is for; the receiver built in
     * onCreate compares it with getWidgetName.
     */
    public static final String EXTRA_APP_WIDGET_NAME = PACKAGE_NAME + "app_widget_name";

    /**
     * Values of shuffleMode; toggleShuffle flips between exactly these two.
     */
    public static final int SHUFFLE_MODE_NONE = 0;
    public static final int SHUFFLE_MODE_SHUFFLE = 1;

    /**
     * cycleRepeat relies on these being 0, 1 and 2, so that (mode + 1) % 3 steps NONE, ALL, THIS
     * and back to NONE.
     */
    public static final int REPEAT_MODE_NONE = 0;
    public static final int REPEAT_MODE_ALL = 1;
    public static final int REPEAT_MODE_THIS = 2;

    /**
     * One id is used for startForeground, notify and cancel, so there is at most one playback
     * notification.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * The channel is created lazily in buildNotification, only on API 26 and up.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "playing_notification";

    /** An acceleration this far above gravity (m/s²) counts as a shake. */
    private static final float SHAKE_THRESHOLD = 12f;
    /**
     * Minimum gap between two shake skips, so one shake that gives several strong readings skips
     * only once.
     */
    private static final long SHAKE_INTERVAL_MS = 1000;

    /**
     * Returned by onBind; clients call getService to reach this very instance.
     */
    private final IBinder binder = new MusicServiceBinder();
    /**
     * Bound to the main looper; used by runOnMainThread and by updateSongsInQueue to leave worker
     * threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created in onCreate and released in onDestroy; this service is set as its listener.
     */
    private PlaybackEngine playback;

    /** The queue in the order it plays. */
    private final List<Song> playingQueue = new ArrayList<>();
    /** The queue in the order it was given, restored when shuffle is turned off. */
    private final List<Song> originalQueue = new ArrayList<>();
    /** Songs played in this session, oldest first. */
    private final List<Song> playHistory = new ArrayList<>();

    /**
     * Index into playingQueue, -1 when the queue is empty; every insert, removal and shuffle keeps
     * it pointing at the same song.
     */
    private int position = -1;
    /** Whether the current song has been recorded as played since it was opened. */
    private boolean playedCurrent;
    /** Queue index of the track chained for gapless playback, -1 when none. */
    private int nextPosition = -1;
    private int shuffleMode = SHUFFLE_MODE_NONE;
    private int repeatMode = REPEAT_MODE_NONE;

    /**
     * True while startForeground is in effect; updateNotification uses it so a paused command
     * start does not promote again.
     */
    private boolean isForeground;
    /**
     * Whether a notification is posted; a paused song keeps its notification only when one was
     * already showing.
     */
    private boolean notificationShown;
    private BroadcastReceiver widgetUpdateReceiver;

    private SensorManager sensorManager;
    private SensorEventListener shakeListener;
    /**
     * elapsedRealtime of the last shake that skipped, compared against SHAKE_INTERVAL_MS.
     */
    private long lastShakeTime;

    /**
     * Hands out the service object itself, so it only works for clients in the same process.
     */
    public class MusicServiceBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * The engine is created first because the receiver, the shake listener and play all use it.
     * The restored song is only put in the queue and not opened, so the first play opens it
     * because the engine is not yet prepared.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        playback = new LocalMediaPlayer(this);
        playback.setListener(this);

        // Widgets ask for a redraw by broadcast. Only the provider whose name matches the extra
        // redraws, with the ids that were sent, which are null when the sender left them out.
        widgetUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String name = intent.getStringExtra(EXTRA_APP_WIDGET_NAME);
                int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                for (AbstractWidgetProvider widget : getWidgets()) {
                    if (widget.getWidgetName().equals(name)) {
                        widget.refreshWidgets(MusicService.this, ids);
                    }
                }
            }
        };
        // Paired with the unregister in onDestroy.
        registerReceiver(widgetUpdateReceiver, new IntentFilter(APP_WIDGET_UPDATE));

        // Follows the saved preference; callers can change it later through setShakeEnabled.
        setShakeEnabled(AppPreferences.isShakeHandEnabled(this));
        restoreCurrentSong();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent; then no command runs, but the notification is
        // still refreshed below.
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case ACTION_TOGGLE_PAUSE:
                    if (isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                    break;
                case ACTION_PLAY:
                    play();
                    break;
                case ACTION_PAUSE:
                    pause();
                    break;
                case ACTION_STOP:
                    stopPlayback();
                    break;
                case ACTION_SKIP:
                    playNext();
                    break;
                case ACTION_REWIND:
                    previous();
                    break;
                case ACTION_SHUFFLE:
                    toggleShuffle();
                    break;
                case ACTION_REPEAT:
                    cycleRepeat();
                    break;
                // Returns early, so the notification refresh and the sticky restart are skipped
                // once stopSelf has been requested.
                case ACTION_QUIT:
                    quit();
                    return START_NOT_STICKY;
            }
        }
        // Commands may come as foreground starts (media buttons, widgets), which must be answered
        // with startForeground even when nothing ends up playing.
        updateNotification(true);
        // Sticky: a killed process gets the service recreated, and onStartCommand then receives a
        // null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Saved while the engine can still report its position, which it cannot do after release.
        savePlayedPosition();
        unregisterReceiver(widgetUpdateReceiver);
        setShakeEnabled(false);
        // The listener is cleared before release so that no engine callback reaches a service
        // being torn down.
        playback.setListener(null);
        playback.releasePlayer();
        removeNotification();
        super.onDestroy();
    }

    // ---- Queue ----

    /** Replaces the queue and opens the song at startPosition, playing it when startPlaying. */
    public void playQueue(List<Song> queue, int startPosition, boolean startPlaying) {
        // Saves the old song's position before the queue is replaced, because afterwards
        // getCurrentSong points into the new list.
        savePlayedPosition();
        // Copied, so neither internal list shares storage with the caller's list.
        List<Song> songs = new ArrayList<>(queue);
        originalQueue.clear();
        originalQueue.addAll(songs);
        playingQueue.clear();
        playingQueue.addAll(songs);
        // Clamps startPosition: for example, 7 with 5 songs gives 4 and -2 gives 0. An empty queue
        // gives -1, so the openTrack and playAt below do nothing.
        position = playingQueue.isEmpty() ? -1 : Math.max(0, Math.min(startPosition, playingQueue.size() - 1));
        // Under shuffle the chosen song is moved to index 0 and the rest are shuffled, so position
        // becomes 0.
        if (shuffleMode == SHUFFLE_MODE_SHUFFLE && !playingQueue.isEmpty()) {
            shuffleKeepingCurrentFirst();
        }
        // Sent before the track opens, so the META_CHANGED from openTrack comes after it.
        notifyChange(QUEUE_CHANGED);
        if (startPlaying) {
            playAt(position);
        } else {
            // Even when not playing, the song is opened, so it is ready and the widgets show it.
            openTrack(position);
        }
    }

    /** Plays the queue entry at index; an index outside the queue is ignored. */
    public void playAt(int index) {
        // openTrack returns false for a bad index or a file the engine cannot open, and play is
        // then skipped.
        if (openTrack(index)) {
            play();
        }
    }

    /** Makes the entry at index the current song; it plays on only if a song was playing. */
    public void setPosition(int index) {
        // Read before openTrack swaps the engine's track.
        boolean wasPlaying = isPlaying();
        if (openTrack(index) && wasPlaying) {
            play();
        }
    }

    /** Inserts the song at index (clamped to the queue). */
    public void addSong(int index, Song song) {
        addSongs(index, Collections.singletonList(song));
    }

    /** Appends the song to the queue. */
    public void addSong(Song song) {
        addSongs(playingQueue.size(), Collections.singletonList(song));
    }

    public void addSongs(List<Song> songs) {
        addSongs(playingQueue.size(), songs);
    }

    /** Inserts the songs at index (clamped to the queue), before the song there. */
    public void addSongs(int index, List<Song> songs) {
        // Empty input returns before any broadcast or change.
        if (songs.isEmpty()) {
            return;
        }
        // Clamped: for example, index 10 in a 3-song queue appends at 3, and a negative index
        // inserts at the front.
        index = Math.max(0, Math.min(index, playingQueue.size()));
        playingQueue.addAll(index, songs);
        // Under shuffle there is no matching slot in the given order, so the songs go at its end.
        // Otherwise they go at the same index, clamped to that list's size.
        originalQueue.addAll(shuffleMode == SHUFFLE_MODE_SHUFFLE ? originalQueue.size()
                : Math.min(index, originalQueue.size()), songs);
        // For example, with the current song at 2 and two songs inserted at 1, the current song
        // moves to 4. Inserting exactly at position also shifts it, because the new songs go
        // before it.
        if (position >= index) {
            // The current song moved back by the songs put before it.
            position += songs.size();
        }
        if (position < 0) {
            // Songs queued into an empty player: the first becomes current, not playing.
            openTrack(0);
        }
        notifyChange(QUEUE_CHANGED);
        // The song that follows may have changed, so the gapless follower is chosen again.
        prepareNextTrack();
    }

    public void removeSongFromQueue(Song song) {
        removeSongsFromQueue(Collections.singletonList(song));
    }

    /**
     * Removes every entry holding one of the songs (matched by file path). When the current song
     * goes, the one after it becomes current and keeps playing if it was playing.
     */
    public void removeSongsFromQueue(List<Song> songs) {
        boolean currentRemoved = false;
        // Captured before anything is removed, because reopening a track changes the engine state.
        boolean wasPlaying = isPlaying();
        // Walks backwards, so a removal does not shift entries still to be checked. position drops
        // by one for each removed entry before it.
        for (int i = playingQueue.size() - 1; i >= 0; i--) {
            if (containsSong(songs, playingQueue.get(i))) {
                playingQueue.remove(i);
                if (i < position) {
                    position--;
                } else if (i == position) {
                    currentRemoved = true;
                }
            }
        }
        // The given order is cleaned too; otherwise turning shuffle off would bring the songs
        // back.
        for (int i = originalQueue.size() - 1; i >= 0; i--) {
            if (containsSong(songs, originalQueue.get(i))) {
                originalQueue.remove(i);
            }
        }
        notifyChange(QUEUE_CHANGED);
        if (currentRemoved) {
            // Nothing is left: playback stops and the remembered song is cleared, so a restart
            // restores nothing.
            if (playingQueue.isEmpty()) {
                stopPlayback();
                position = -1;
                AppPreferences.setCurrentSong(this, Song.EMPTY_SONG);
                notifyChange(META_CHANGED);
            } else {
                // The entry after the removed one has slid into position; if the last entry went,
                // the new last one becomes current. For example, removing index 3 from a queue of
                // 4 gives position 2.
                position = Math.min(position, playingQueue.size() - 1);
                if (openTrack(position) && wasPlaying) {
                    play();
                }
            }
        } else {
            // The current song stayed, but the song after it may be gone, so the follower is
            // chosen again.
            prepareNextTrack();
        }
    }

    /**
     * Puts these songs, changed elsewhere (renamed), in place of the queue entries that hold the
     * same library song. Callers renaming on a worker thread are moved to the main thread.
     */
    public void updateSongsInQueue(List<Song> songs) {
        // Re-posts itself to the main thread and returns, so this method only changes the queues
        // on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnMainThread(() -> updateSongsInQueue(songs));
            return;
        }
        boolean currentChanged = false;
        for (Song song : songs) {
            for (int i = 0; i < playingQueue.size(); i++) {
                // Matched by library id, or by cursorId when ids are missing, so every copy of the
                // song in the queue is replaced.
                if (isSameLibrarySong(playingQueue.get(i), song)) {
                    playingQueue.set(i, song);
                    // Only a change to the current entry needs the saved current song and the
                    // metadata broadcast.
                    currentChanged |= i == position;
                }
            }
            for (int i = 0; i < originalQueue.size(); i++) {
                if (isSameLibrarySong(originalQueue.get(i), song)) {
                    originalQueue.set(i, song);
                }
            }
        }
        notifyChange(QUEUE_CHANGED);
        if (currentChanged) {
            AppPreferences.setCurrentSong(this, getCurrentSong());
            notifyChange(META_CHANGED);
        }
    }

    /**
     * Returns the live list rather than a copy; changing it directly skips position tracking and
     * broadcasts.
     */
    public List<Song> getQueue() {
        return playingQueue;
    }

    /** Songs played since the service started, oldest first. */
    public List<Song> getPlayHistory() {
        // A copy, so callers cannot change the history.
        return new ArrayList<>(playHistory);
    }

    /** Index of the current song in the queue, -1 when there is none. */
    public int getPosition() {
        return position;
    }

    /** The current song, Song.EMPTY_SONG when there is none. */
    public Song getCurrentSong() {
        if (position >= 0 && position < playingQueue.size()) {
            return playingQueue.get(position);
        }
        return Song.EMPTY_SONG;
    }

    // ---- Playback ----

    public void play() {
        // An empty queue does nothing. Otherwise an unprepared engine is opened first, at index 0
        // when there is no current song.
        if (playingQueue.isEmpty()) {
            return;
        }
        if (!playback.isPrepared() && !openTrack(position < 0 ? 0 : position)) {
            return;
        }
        // The history entry, the events and the notification only happen when the engine reports
        // that it started.
        if (playback.play()) {
            // Resuming after a pause adds nothing, because playedCurrent stays true until a new
            // track opens.
            recordPlay();
            postState(PlayerState.STARTED);
            notifyChange(PLAY_STATE_CHANGED);
            updateNotification(false);
        }
    }

    public void pause() {
        // Saved before pausing, because savePlayedPosition only records while the engine is
        // playing.
        savePlayedPosition();
        // Checking isPlaying first means pausing an already paused player sends no broadcasts.
        if (playback.isPlaying() && playback.pause()) {
            postState(PlayerState.PAUSED);
            notifyChange(PLAY_STATE_CHANGED);
            updateNotification(false);
        }
    }

    /** Stops playing and rewinds the current song; the queue stays. */
    public void stopPlayback() {
        savePlayedPosition();
        // Pauses and rewinds to 0 but does not release, so the next play starts from the beginning
        // without reopening.
        if (playback.isPlaying()) {
            playback.pause();
        }
        if (playback.isPrepared()) {
            playback.seekTo(0);
        }
        postState(PlayerState.STOPPED);
        notifyChange(PLAY_STATE_CHANGED);
        // After this, notificationShown is false, so updateNotification posts nothing again until
        // something plays.
        removeNotification();
    }

    /** The sleep timer's end: stop and let the service go. */
    public void quit() {
        stopPlayback();
        // Under Android rules, a started service ends only once no client is still bound.
        stopSelf();
    }

    /**
     * Reads the engine each time; no flag is cached here.
     */
    public boolean isPlaying() {
        return playback.isPlaying();
    }

    /**
     * Next song, as the user asks for it. From the last song: the first plays with repeat all;
     * otherwise the first becomes current without playing.
     */
    public void playNext() {
        if (playingQueue.isEmpty()) {
            return;
        }
        // There is a next entry, so it plays even if nothing was playing.
        if (position + 1 < playingQueue.size()) {
            playAt(position + 1);
        } else if (repeatMode == REPEAT_MODE_ALL) {
            playAt(0);
        } else {
            // On the last song without repeat all, including repeat-one, the first entry becomes
            // current but play is not called.
            openTrack(0);
        }
    }

    /** Previous song: before the first it goes to the last with repeat all, else it restarts. */
    public void previous() {
        if (playingQueue.isEmpty()) {
            return;
        }
        // For example, at 0 in 5 songs, repeat all goes to 4 and otherwise index 0 is replayed. In
        // every case the song plays.
        int index = position - 1;
        if (index < 0) {
            index = repeatMode == REPEAT_MODE_ALL ? playingQueue.size() - 1 : 0;
        }
        playAt(index);
    }

    /** Returns the requested position, -1 when the player could not seek. */
    public int seekTo(int millis) {
        return playback.seekTo(millis);
    }

    /** Elapsed ms of the current song. */
    public int getSongProgressMillis() {
        // A negative engine position, as when no track is loaded, is reported as 0.
        return Math.max(0, playback.getPosition());
    }

    /** Length of the current song in ms. */
    public int getDuration() {
        int duration = playback.getDuration();
        // Falls back to the duration stored on the song when the engine reports a negative value.
        return duration >= 0 ? duration : (int) getCurrentSong().duration;
    }

    public int getAudioSessionId() {
        return playback.getAudioSessionId();
    }

    public void runOnMainThread(Runnable runnable) {
        // Always queued on the main looper, never run inline, even when called from the main
        // thread.
        mainHandler.post(runnable);
    }

    // ---- Shuffle and repeat ----

    public int getShuffleMode() {
        return shuffleMode;
    }

    public void toggleShuffle() {
        setShuffleMode(shuffleMode == SHUFFLE_MODE_SHUFFLE ? SHUFFLE_MODE_NONE : SHUFFLE_MODE_SHUFFLE);
    }

    /**
     * Shuffling reorders the queue with the current song first; turning it off brings back the
     * given order at the current song.
     */
    public void setShuffleMode(int mode) {
        // The same mode means no reshuffle and no broadcasts.
        if (mode == shuffleMode) {
            return;
        }
        shuffleMode = mode;
        // Taken before the queue is reordered, so its index in the restored order can be found.
        Song current = getCurrentSong();
        if (mode == SHUFFLE_MODE_SHUFFLE) {
            shuffleKeepingCurrentFirst();
        } else {
            playingQueue.clear();
            playingQueue.addAll(originalQueue);
            // Found with indexOf. If the song is not in the given order, the first entry becomes
            // current, and an empty queue gives -1.
            int index = playingQueue.indexOf(current);
            position = index >= 0 ? index : (playingQueue.isEmpty() ? -1 : 0);
        }
        notifyChange(SHUFFLE_MODE_CHANGED);
        notifyChange(QUEUE_CHANGED);
        // The order changed, so the gapless follower is chosen again.
        prepareNextTrack();
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    /** Off, then repeat all, then repeat this song. */
    public void cycleRepeat() {
        // For example, ALL (1) becomes THIS (2), and THIS (2) becomes NONE (0).
        setRepeatMode((repeatMode + 1) % 3);
    }

    public void setRepeatMode(int mode) {
        // Broadcasts and re-chains even when the mode is unchanged.
        repeatMode = mode;
        notifyChange(REPEAT_MODE_CHANGED);
        prepareNextTrack();
    }

    /** On means repeat all, off means no repeat. */
    public void setRepeat(boolean repeat) {
        setRepeatMode(repeat ? REPEAT_MODE_ALL : REPEAT_MODE_NONE);
    }

    public boolean isRepeating() {
        // True for both repeat all and repeat this.
        return repeatMode != REPEAT_MODE_NONE;
    }

    // ---- Engine callbacks ----

    @Override
    public void onTrackWentToNext() {
        // The chained player is already playing the next track.
        savePlayedPosition(getCurrentSong(), 0);
        // A finished song is saved at 0 so that it starts over. COMPLETED is posted while position
        // still points at it.
        postState(PlayerState.COMPLETED);
        // Taken from the index that prepareNextTrack chained. The prepareNextTrack at the end then
        // overwrites it with the song after this one, so the order of these steps matters.
        position = nextPosition;
        nextPosition = -1;
        playedCurrent = false;
        // The engine has already switched files, so openTrack is not called. No saved position is
        // sought, and onTrackChanged does the saving and broadcasting.
        onTrackChanged();
        recordPlay();
        postState(PlayerState.STARTED);
        prepareNextTrack();
    }

    @Override
    public void onTrackEnded() {
        savePlayedPosition(getCurrentSong(), 0);
        postState(PlayerState.COMPLETED);
        // Repeat-one arrives here with the same index, because prepareNextTrack never chains the
        // current song; playAt reopens it and plays it.
        int next = getAutoNextPosition();
        if (next >= 0) {
            playAt(next);
        } else {
            // End of the queue without repeat: stay on the last song, rewound.
            openTrack(position);
            // openTrack only sends this when the engine was still playing, so the stopped state is
            // broadcast here.
            notifyChange(PLAY_STATE_CHANGED);
            updateNotification(false);
        }
    }

    /** Where playback goes by itself when a song ends: -1 at the end of the queue with no repeat. */
    private int getAutoNextPosition() {
        // For example, with 3 songs at position 2: repeat this gives 2, repeat all gives 0 and no
        // repeat gives -1. From position 0 the result is 1 unless repeat this is on.
        if (repeatMode == REPEAT_MODE_THIS) {
            return position;
        }
        if (position + 1 < playingQueue.size()) {
            return position + 1;
        }
        return repeatMode == REPEAT_MODE_ALL && !playingQueue.isEmpty() ? 0 : -1;
    }

    // ---- Internals ----

    /** Opens the queue entry at index in the engine without playing it. */
    private boolean openTrack(int index) {
        // Any index outside the queue, including -1, changes nothing and returns false.
        if (index < 0 || index >= playingQueue.size()) {
            return false;
        }
        // Reopening the current index leaves its saved position as it is, such as the 0 written
        // when it ended.
        if (index != position) {
            savePlayedPosition();
        }
        boolean wasPlaying = playback.isPlaying();
        position = index;
        // Reset, so the first play of this opening goes into the history, even when the same song
        // is opened again.
        playedCurrent = false;
        Song song = playingQueue.get(index);
        postState(PlayerState.PREPARING);
        boolean opened = playback.open(song.data);
        if (opened) {
            // 0 means there is no saved position or the preference is off, so no seek is done.
            int resumeAt = getPlayedPosition(song);
            if (resumeAt > 0) {
                playback.seekTo(resumeAt);
            }
            postState(PlayerState.PREPARED);
        } else {
            // On failure position still moves to this entry and listeners are told, and playAt
            // then skips play.
            postState(PlayerState.ERROR);
        }
        onTrackChanged();
        // When something was playing before the open, listeners also get a play-state broadcast.
        if (wasPlaying) {
            notifyChange(PLAY_STATE_CHANGED);
        }
        // Each open chains the follower again against the new position.
        prepareNextTrack();
        return opened;
    }

    /** A new current song: remember it for the widgets and restarts, tell everyone. */
    private void onTrackChanged() {
        // Persisted so that restoreCurrentSong can bring the song back after the service is
        // recreated.
        AppPreferences.setCurrentSong(this, getCurrentSong());
        notifyChange(META_CHANGED);
        updateNotification(false);
    }

    /** The first time the current song starts playing, it goes into the play history. */
    private void recordPlay() {
        Song song = getCurrentSong();
        // Recorded once per opening; the empty placeholder is never recorded.
        if (playedCurrent || song == Song.EMPTY_SONG) {
            return;
        }
        playedCurrent = true;
        playHistory.add(song);
        // Without a helper or a database id, the song is only kept in this session's history.
        GreenDAOHelper helper = DatabaseManager.getInstance().getHelper();
        if (helper != null && song.getId() != null) {
            helper.saveHistory(song.getId());
        }
    }

    /** Chains the song that follows by itself, for gapless playback (the engine checks the preference). */
    private void prepareNextTrack() {
        // Nothing is chained until the current track is prepared. An index equal to position is
        // not chained either, as with repeat-one or a one-song queue with repeat all.
        nextPosition = playback.isPrepared() ? getAutoNextPosition() : -1;
        if (nextPosition >= 0 && nextPosition != position) {
            playback.prepareNext(playingQueue.get(nextPosition).data);
        } else {
            // Repeat-one and the end of the queue are handled in onTrackEnded.
            nextPosition = -1;
            playback.prepareNext(null);
        }
    }

    /**
     * The current song is taken out, the rest are shuffled, and it is put back at 0, so a running
     * song keeps playing as entry 0. With no current song the whole queue is shuffled and position
     * stays at -1.
     */
    private void shuffleKeepingCurrentFirst() {
        Song current = getCurrentSong();
        boolean hasCurrent = current != Song.EMPTY_SONG;
        if (hasCurrent) {
            playingQueue.remove(position);
        }
        Collections.shuffle(playingQueue);
        if (hasCurrent) {
            playingQueue.add(0, current);
            position = 0;
        }
    }

    /** Only while playing: a paused song was saved when it paused, a finished one starts over. */
    private void savePlayedPosition() {
        if (playback.isPlaying()) {
            savePlayedPosition(getCurrentSong(), playback.getPosition());
        }
    }

    /** Keeps where the song was left, when "remember played position" is on. */
    private void savePlayedPosition(Song song, int millis) {
        GreenDAOHelper helper = DatabaseManager.getInstance().getHelper();
        if (helper != null && song.getId() != null && AppPreferences.isSavePlayedSong(this)) {
            // A negative engine position is stored as 0.
            helper.savePlayedPosition(song.getId(), Math.max(0, millis));
        }
    }

    private int getPlayedPosition(Song song) {
        GreenDAOHelper helper = DatabaseManager.getInstance().getHelper();
        if (helper != null && song.getId() != null && AppPreferences.isSavePlayedSong(this)) {
            // Gives 0 when there is no helper, no database id or the preference is off, so
            // openTrack does not seek.
            return (int) helper.getPlayedPosition(song.getId());
        }
        return 0;
    }

    /** After a restart the queue holds the last current song again, not playing. */
    private void restoreCurrentSong() {
        // Only a song with a real cursor id and a file still on disk comes back. It is set at
        // position 0 without being opened, so play opens it on demand.
        Song song = AppPreferences.getCurrentSong(this);
        if (song != null && song != Song.EMPTY_SONG && song.cursorId != -1
                && song.data != null && new File(song.data).exists()) {
            playingQueue.add(song);
            originalQueue.add(song);
            position = 0;
        }
    }

    private static boolean containsSong(List<Song> songs, Song song) {
        for (Song s : songs) {
            // Matches the same object or the same file path; a song with a null path only matches
            // itself.
            if (s == song || (s.data != null && s.data.equals(song.data))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSameLibrarySong(Song a, Song b) {
        if (a == b) {
            return true;
        }
        // Database ids decide when both songs have one. Otherwise the cursor ids must be equal and
        // must not be -1.
        if (a.getId() != null && b.getId() != null) {
            return a.getId().equals(b.getId());
        }
        return a.cursorId == b.cursorId && a.cursorId != -1;
    }

    private void postState(PlayerState state) {
        // Each engine state step goes to the default EventBus, separately from the broadcasts.
        EventBus.getDefault().post(new TypeHolder(state));
    }

    /** Broadcasts a state change to the screens and hands it to each widget. */
    private void notifyChange(String what) {
        // An implicit broadcast carrying only the action, and each widget is also called directly
        // with the same string.
        sendBroadcast(new Intent(what));
        for (AbstractWidgetProvider widget : getWidgets()) {
            widget.handleMusicAction(this, what);
        }
    }

    private AbstractWidgetProvider[] getWidgets() {
        // A widget provider missing from this list gets neither refresh requests nor state
        // changes.
        return new AbstractWidgetProvider[]{
                AppWidget_4x1_Card.getInstance(),
                AppWidget_4x1_Classic.getInstance(),
                AppWidget_4x2.getInstance(),
                AppWidget_4x5.getInstance(),
                AppWidget_5x1.getInstance(),
                AppWidget_5x2.getInstance(),
                AppWidget_5x5.getInstance()
        };
    }

    // ---- Shake to change song ----

    /** Turns the shake detector on or off; a shake skips to the next song. */
    public void setShakeEnabled(boolean enabled) {
        // Fetched lazily. Without a sensor service, or without an accelerometer, the call does
        // nothing.
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager == null) {
            return;
        }
        // Enabling twice keeps the single existing listener. Disabling clears it, so it can be
        // enabled again later.
        if (enabled && shakeListener == null) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer == null) {
                return;
            }
            shakeListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    // Length of the acceleration vector minus standard gravity, so a phone lying
                    // still reads about 0.
                    double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
                    long now = SystemClock.elapsedRealtime();
                    // For example, a reading of (0, 0, 25) gives 25 − 9.81 ≈ 15.2, which is above
                    // 12, so it skips if the last skip was more than a second ago.
                    if (acceleration > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL_MS) {
                        lastShakeTime = now;
                        playNext();
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
            // SENSOR_DELAY_UI rate; every accepted shake calls playNext.
            sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        } else if (!enabled && shakeListener != null) {
            sensorManager.unregisterListener(shakeListener);
            shakeListener = null;
        }
    }

    // ---- Notification ----

    /**
     * Shows the song with previous, play/pause and next. While playing the service is in the
     * foreground; paused, the notification stays and can be swiped away; with no song, or before
     * anything was played (or after stop), there is none. fromStartCommand: a foreground start
     * must be answered with startForeground, even if the notification goes again at once.
     */
    private void updateNotification(boolean fromStartCommand) {
        Song song = getCurrentSong();
        boolean playing = isPlaying();
        // With no song, or when paused and nothing is showing, nothing stays posted. A command
        // start still gets its required startForeground first and then loses it at once.
        if (song == Song.EMPTY_SONG || (!playing && !notificationShown)) {
            if (fromStartCommand) {
                startForeground(NOTIFICATION_ID, buildNotification(song, false));
            }
            removeNotification();
            return;
        }
        Notification notification = buildNotification(song, playing);
        // Playing always promotes the service. When paused, only a command start promotes it, and
        // only if it is not already in the foreground.
        if (playing || (fromStartCommand && !isForeground)) {
            startForeground(NOTIFICATION_ID, notification);
            isForeground = true;
        }
        // When paused, the service leaves the foreground but keeps the notification, and posts it
        // again so that it shows the play icon and is no longer ongoing.
        if (!playing) {
            stopForeground(false);
            isForeground = false;
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.notify(NOTIFICATION_ID, notification);
            }
        }
        // Marks the notification as posted, so later pauses keep it instead of removing it.
        notificationShown = true;
    }

    private void removeNotification() {
        // stopForeground(true) drops a foreground notification; cancel also removes one posted
        // through notify while paused.
        stopForeground(true);
        isForeground = false;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
        notificationShown = false;
    }

    private Notification buildNotification(Song song, boolean playing) {
        // Channels exist only from API 26. The channel is created once at low importance and then
        // reused.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                        getString(R.string.playback_notification_channel), NotificationManager.IMPORTANCE_LOW));
            }
        }
        Intent openIntent = new Intent(this, MainActivity.class);
        // Tapping brings MainActivity up by clearing the activities above it, instead of stacking
        // another copy.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(song.title)
                .setContentText(song.artistName)
                .setContentIntent(PendingIntent.getActivity(this, 0, openIntent, pendingIntentFlags()))
                .setOngoing(playing)
                .setShowWhen(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(R.drawable.ic_previous_widget, getString(R.string.playback_action_previous),
                        commandIntent(ACTION_REWIND))
                .addAction(playing ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active,
                        getString(playing ? R.string.playback_action_pause : R.string.playback_action_play),
                        commandIntent(ACTION_TOGGLE_PAUSE))
                .addAction(R.drawable.ic_next_widget, getString(R.string.playback_action_next),
                        commandIntent(ACTION_SKIP))
                .build();
    }

    private PendingIntent commandIntent(String action) {
        // All actions share request code 0, but because the actions differ, each gets its own
        // PendingIntent.
        Intent intent = new Intent(this, MusicService.class).setAction(action);
        return PendingIntent.getService(this, 0, intent, pendingIntentFlags());
    }

    private static int pendingIntentFlags() {
        // FLAG_IMMUTABLE exists only from API 23. FLAG_UPDATE_CURRENT refreshes the extras of a
        // matching PendingIntent that already exists.
        return Build.VERSION.SDK_INT >= 23
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
