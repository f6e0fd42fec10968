/*
 * Plays local files and content URIs through a current MediaPlayer, plus an optional second player
 * chained behind it for gapless playback. open prepares the current player synchronously and drops
 * any chained player; prepareNext builds and chains a next player only when gapless playback is
 * on. When a track completes, the chained player becomes current and the listener gets
 * onTrackWentToNext, otherwise onTrackEnded. The prepared flag gates isPlaying, getDuration and
 * getPosition. For fades, a daemon Timer steps the volume, but only when the fade preference is on
 * and the track is longer than ten seconds.
 */
package com.search.music.pservices;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.mediamusic.musicplayermedia.R;
import static com.search.music.data.local.prefs.AppPreferences.isFadeVolumeEnabled;
import com.search.music.pservices.playback.PlaybackEngine;
import com.search.music.pservices.playback.PlaybackEngine.PlaybackListener;
import com.search.music.pservices.glide.AppPreferences;
import com.search.music.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LocalMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, PlaybackEngine {

    public static final String TAG = "LocalMediaPlayer";

    /**
     * Replaced by a new object after an error and on a chained hand-off, so references to it held
     * elsewhere go stale.
     */
    private MediaPlayer player = new MediaPlayer();
    /**
     * Player chained to start right after the current one; null unless gapless playback is on and
     * prepareNext succeeded.
     */
    private MediaPlayer nextPlayer;
    private PlaybackListener listener;
    private Context context;
    private Timer volumeTimer;
    private TimerTask volumeTask;
    /**
     * True after a successful open or a chained hand-off; reset, an error or a failed open clears
     * it.
     */
    private boolean prepared;
    /**
     * Fade level that the timer task steps in units of 1/50, from 0 up or from 1 down.
     */
    private float volume;

    public LocalMediaPlayer(Context context) {
        volume = 0;
        prepared = false;
        this.context = context;
        // A partial wake lock keeps the CPU running while this player plays.
        player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
    }


    @Override
    public boolean open(String uri) {

        prepared = false;
        prepared = openSource(player, uri);

        if (prepared) {
            // A successful open drops any chained player left from the previous track; a new one
            // must be chained through prepareNext.
            prepareNext(null);
        }

        return prepared;
    }

    private boolean openSource(MediaPlayer player, String uri) {

        if (context == null) {
            return false;
        }
        try {

            player.reset();
            // Clears any prepared listener left from earlier use, since prepare() here blocks
            // until ready.
            player.setOnPreparedListener(null);
            if (uri.startsWith("content://")) {
                player.setDataSource(context, Uri.parse(uri));
            } else {
                player.setDataSource(uri);
            }

            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();

        } catch (Exception ex) {
            return false;
        }

        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        final Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, getAudioSessionId());
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
        intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
        context.sendBroadcast(intent);
        return true;
    }


    @Override
    public void prepareNext(final String uri) {
        if (context == null) {
            return;
        }

        try {
            // Unchain first, so the current player never points at a next player that is about to
            // be released.
            player.setNextMediaPlayer(null);
        } catch (IllegalArgumentException e) {
            // Thrown when the next player is the current one; the method logs it and carries on as
            // if unchained.
            Log.i(TAG, "Next media player is current one, continuing");
        } catch (IllegalStateException e) {
            Log.e(TAG, "Media player not initialized!");
            // The current player is not initialized, so nothing is released or chained.
            return;
        }

        if (nextPlayer != null) {
            nextPlayer.release();
            nextPlayer = null;
        }

        // A null uri only clears the chain; open and onError use it this way.
        if (uri == null) {
            return;
        }

        if (AppPreferences.getInstance(context).isGaplessPlayback()) {
            nextPlayer = new MediaPlayer();
            nextPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            // Sharing the current session means effects attached to that session keep applying
            // after the hand-off.
            nextPlayer.setAudioSessionId(getAudioSessionId());

            if (openSource(nextPlayer, uri)) {
                try {
                    player.setNextMediaPlayer(nextPlayer);
                } catch (IllegalArgumentException | IllegalStateException e) {
                    Log.e(TAG, "setNextDataSource: setNextMediaPlayer()", e);
                    if (nextPlayer != null) {
                        nextPlayer.release();
                        nextPlayer = null;
                    }
                }
            } else {
                if (nextPlayer != null) {
                    nextPlayer.release();
                    nextPlayer = null;
                }
            }
        }
    }

    @Override
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean play() {
        try {
            player.start();
            // The fade-in runs on every successful start, including a resume after pause.
            fadeIn();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Returns the player to the idle state, so open must run again before play.
     */
    public void resetPlayer() {
        player.reset();
        prepared = false;
    }

    @Override
    public void releasePlayer() {
        // The timer is cancelled first so that no fade step touches the player after it is
        // released.
        if (volumeTimer != null) {
            volumeTimer.cancel();
        }
        resetPlayer();
        player.release();
        if (nextPlayer != null) {
            nextPlayer.release();
        }
    }

    @Override
    public boolean pause() {
        try {
            player.pause();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public boolean isPlaying() {
        // prepared is checked first, so an unprepared player is never queried.
        return prepared && player.isPlaying();
    }

    @Override
    public int getDuration() {
        if (!prepared) {
            // -1 means no duration is available: nothing is prepared, or the player rejected the
            // call.
            return -1;
        }
        try {
            return player.getDuration();
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public int getPosition() {
        if (!prepared) {
            return -1;
        }
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public int seekTo(int position) {
        try {
            player.seekTo(position);
        } catch (IllegalStateException e) {
            return -1;
        }
        // Returns the requested position, not the position the player actually reached.
        return position;
    }

    @Override
    public boolean setVolume(float vol) {
        try {
            player.setVolume(vol, vol);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    /**
     * Starts from silence and, after a 100 ms delay, steps the level up by 1/50 every 100 ms, so
     * it reaches 1 after about 50 steps, roughly 5 seconds, and is then set to full. With fades
     * off, or for tracks of 10 s or less, the volume is left as it was.
     */
    public void fadeIn() {
        if (isFadeVolumeEnabled(context)) {
            if (player.getDuration() > 10000) {
                volume = 0;
                player.setVolume(0, 0);

                // Any fade still running is cancelled, so two tasks never step the shared volume
                // field.
                if (volumeTimer != null) {
                    volumeTimer.cancel();
                    volumeTimer.purge();
                }
                volumeTimer = new Timer(true);
                final float stepSize = 1.0f / 50;

                if (volumeTask != null) {
                    volumeTask.cancel();
                }
                volumeTask = new TimerTask() {
                    @Override
                    public void run() {
                        stepVolumeUp(stepSize);
                        Log.i("AAAAAAAAAA", "VOLUMN: " + volume);
                        if (volume >= 1) {
                            volumeTimer.cancel();
                            volumeTimer.purge();
                            volumeTask.cancel();
                            player.setVolume(1, 1);
                        }
                    }
                };

                volumeTimer.schedule(volumeTask, 100, 100);
            }
        }
    }

    @Override
    public void fadeOut() {
        if (isFadeVolumeEnabled(context)) {
            if (player.getDuration() > 10000) {
                player.setVolume(0, 0);
                volume = 1;
                final float stepSize = 1.0f / 50;

                if (volumeTimer != null) {
                    volumeTimer.cancel();
                    volumeTimer.purge();
                }
                volumeTimer = new Timer(true);

                if (volumeTask != null) {
                    volumeTask.cancel();
                }
                volumeTask = new TimerTask() {
                    @Override
                    public void run() {
                        stepVolumeDown(stepSize);
                        if (volume <= 0) {
                            volumeTimer.cancel();
                            volumeTimer.purge();
                            volumeTask.cancel();
                            volume = 1;
                            player.setVolume(volume, volume);
                        }
                    }
                };

                volumeTimer.schedule(volumeTask, 100, 100);
            }
        }
    }

    /**
     * Writes the current level before raising it, so each write lags one step behind the field; if
     * the player throws IllegalStateException, the trace is printed and the level is not advanced.
     */
    private void stepVolumeUp(float stepSize) {
        try {
            player.setVolume(volume, volume);
            volume += stepSize;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void stepVolumeDown(float stepSize) {
        try {
            player.setVolume(volume, volume);
            volume -= stepSize;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the failed player with a fresh idle one, so open must run again before play. A
     * failed chained next player is only dropped, and the current track plays on.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == nextPlayer) {
            prepareNext(null);
            return true;
        }
        prepared = false;

        player.release();
        player = new MediaPlayer();
        player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);

        if (context != null) {
            ToastUtils.showToast(context, R.string.unplayable_file);
        }
        // Returning false lets MediaPlayer call onCompletion for the failed player; player now
        // refers to the new object, so that call takes the onTrackEnded branch.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // Hands off only when the finishing player is the current one and a chained player exists;
        // MediaPlayer has already started the chained player, so here it only becomes current.
        if (mp == player && nextPlayer != null) {
            prepared = false;
            player.release();
            player = nextPlayer;
            prepared = true;
            nextPlayer = null;
            if (listener != null) {
                listener.onTrackWentToNext();
            }
        } else {
            if (listener != null) {
                listener.onTrackEnded();
            }
        }
    }

}
