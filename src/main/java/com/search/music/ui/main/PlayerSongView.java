/*
 * Mini player bar on the main screen that mirrors the song held by MusicServiceController and
 * forwards play, pause, next and previous taps to it. onCreate inflates the layout, binds views
 * and registers for EventBus events, then fills in the current song. PlaybackListener callbacks
 * and TypeHolder events later call refreshPlayingInfo, updatePlayPauseIcon or startProgressUpdates
 * to keep it current. A Handler polls the playback position every 250 ms while playing, and
 * onDestroy unregisters from EventBus and cancels the pending poll.
 */
package com.search.music.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mediamusic.musicplayermedia.R;
import com.search.music.events.TypeHolder;
import com.search.music.data.models.Song;
import com.search.music.player.state.PlayerState;
import com.search.music.pservices.MusicServiceController;
import com.search.music.pservices.PlaybackListener;
import com.search.music.ui.base.lifecycle.BaseLifecycleView;
import com.search.music.ui.custom.CircleImageView;
import com.search.music.ui.player.PlayerActivity;
import com.search.music.utils.ToastUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerSongView extends BaseLifecycleView implements PlaybackListener {
    private Context context;
    private View rootView;

    @BindView(R.id.pb_playing_song)
    ProgressBar pbPlayingSong;
    @BindView(R.id.iv_cover_playing_song)
    CircleImageView ivCoverPlayingSong;
    @BindView(R.id.tv_playing_song_title)
    TextView tvPlayingSongTitle;
    @BindView(R.id.tv_playing_song_author)
    TextView tvPlayingSongAuthor;

    @BindView(R.id.pb_progressbar)
    ProgressBar pbProgressbar;
    @BindView(R.id.iv_playing_play)
    AppCompatImageView ivPlayingPlay;
    @BindView(R.id.iv_playing_next)
    AppCompatImageView ivPlayingNext;
    @BindView(R.id.iv_playing_prev)
    AppCompatImageView ivPlayingPrev;

    private Song playingSong;
    /**
     * Length of playingSong, passed with the service position to getProgressPercent on each tick;
     * reset to 0 when a refresh finds no playable song.
     */
    private long playingDuration;
    // No initializers: onCreate runs before them, and startProgressUpdates may already have set both.
    private Handler handler;
    private Runnable progressTask;

    public PlayerSongView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        // Kept as the host activity because onOpenPlayerScreen casts it to Activity.
        context = getBaseActivity();
        // Inflated without attaching and then added explicitly, before binding, since
        // resetProgress and refreshPlayingInfo below use the bound views.
        rootView = LayoutInflater.from(context).inflate(R.layout.subview_home_player, this, false);
        addView(rootView);
        ButterKnife.bind(this, rootView);

        // Must be balanced by the unregister in onDestroy; EventBus rejects registering the same
        // subscriber twice.
        EventBus.getDefault().register(this);
        resetProgress();
        refreshPlayingInfo();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Smaller controls in landscape
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ivCoverPlayingSong.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 32);
            ivPlayingPlay.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 32);

            ivPlayingNext.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 28);
            ivPlayingPrev.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 28);
        } else {
            ivCoverPlayingSong.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 42);
            ivPlayingPlay.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 42);
            // Portrait returns next and previous to their natural size rather than a fixed height.
            ivPlayingNext.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ivPlayingPrev.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    private void resetProgress() {
        pbPlayingSong.setProgress(0);
        // The bar is scaled to 0..100; each poll sets it from getProgressPercent.
        pbPlayingSong.setMax(100);
    }

    /**
     * Reloads the current song from the service. A song whose file no longer exists hides the bar
     * and stops playback, returning before the icon update. A failure while checking the file is
     * only printed, and the song is still shown. With no song or an empty path, the bar is hidden
     * only when the queue is null or empty; otherwise the previous title and cover stay on screen.
     */
    public void refreshPlayingInfo() {
        DebugLog.loge("setPlayingSongInfo - Playing queue: " + MusicServiceController.getQueue().size());
        playingSong = MusicServiceController.getCurrentSong();
        playingDuration = 0;
        if (playingSong != null && playingSong.data != null && !playingSong.data.isEmpty()) {
            try {
                File file = new File(playingSong.data);
                if (!file.exists()) {
                    setVisibility(View.GONE);
                    MusicServiceController.stopPlayback();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            playingDuration = playingSong.duration;
            setVisibility(View.VISIBLE);
            tvPlayingSongTitle.setText(playingSong.title);
            tvPlayingSongAuthor.setText(playingSong.getArtistName());
            ToastUtils.loadCoverImage(context, playingSong.data, R.drawable.ic_img_song_default, ivCoverPlayingSong);

            // Restarts polling so the bar follows the new song.
            startProgressUpdates();
        } else {
            if (MusicServiceController.getQueue() == null || MusicServiceController.getQueue().isEmpty()) {
                setVisibility(View.GONE);
            }
        }

        updatePlayPauseIcon();
    }

    public void updatePlayPauseIcon() {
        if (MusicServiceController.isPlaying()) {
            ivPlayingPlay.setImageResource(R.drawable.ic_pause_min);
        } else {
            ivPlayingPlay.setImageResource(R.drawable.ic_play_min);
        }
    }

    public void startProgressUpdates() {
        if (handler == null) {
            handler = new Handler();
        }
        if (progressTask == null) {
            // Refreshes the progress bar every 250 ms while playing
            progressTask = new Runnable() {
                @Override
                public void run() {
                    int pos = MusicServiceController.getProgress();
                    pbPlayingSong.setProgress(ToastUtils.getProgressPercent(pos, playingDuration));
                    if (MusicServiceController.isPlaying()) {
                        handler.postDelayed(this, 250);
                    }
                }
            };
        }
        // Removing first keeps at most one poll pending: if a STARTED event and onPlayStateChanged
        // both call this within 250 ms, only one tick follows.
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 250);
    }

    @OnClick(R.id.iv_playing_play)
    void onPlay() {
        // The icon is not changed here; it is updated only by updatePlayPauseIcon from the
        // listener callbacks or events.
        if (MusicServiceController.isPlaying()) {
            MusicServiceController.pause();
        } else {
            MusicServiceController.play();
        }
    }

    @OnClick(R.id.iv_playing_next)
    void onPlayNext() {
        MusicServiceController.playNext();
    }

    @OnClick(R.id.iv_playing_prev)
    void onPlayPrev() {
        MusicServiceController.previous();
    }

    @OnClick(R.id.rl_home_player_container)
    void onOpenPlayerScreen() {
        Intent intent = new Intent(context, PlayerActivity.class);
        ((Activity) context).startActivityForResult(intent, 12);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeHolder typeObj) {
        if (typeObj.getType() == PlayerState.PREPARING || typeObj.getType() == PlayerState.PREPARED || typeObj.getType() == PlayerState.STARTED) {
            playingSong = MusicServiceController.getCurrentSong();
        }

        if (typeObj.getType() == PlayerState.STARTED) {
            startProgressUpdates();
            updatePlayPauseIcon();
        } else if (typeObj.getType() == PlayerState.COMPLETED) {
            refreshPlayingInfo();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // handler is set whenever progressTask is, since both are created together in
        // startProgressUpdates.
        if (progressTask != null) handler.removeCallbacks(progressTask);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
        // Service state is readable once connected, so the bar is filled in again.
        refreshPlayingInfo();
    }

    @Override
    public void onServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
    }

    @Override
    public void onQueueChanged() {
        DebugLog.logd("onQueueChanged");
        refreshPlayingInfo();
    }

    @Override
    public void onMetaChanged() {
        DebugLog.logd("onMetaChanged");
        refreshPlayingInfo();
    }

    @Override
    public void onPlayStateChanged() {
        DebugLog.logd("onPlayStateChanged");
        updatePlayPauseIcon();
        startProgressUpdates();
    }

    @Override
    public void onRepeatModeChanged() {
        DebugLog.logd("onRepeatModeChanged");
    }

    @Override
    public void onShuffleModeChanged() {
        DebugLog.logd("onShuffleModeChanged");
    }

    @Override
    public void onMediaStoreChanged() {
        DebugLog.logd("onMediaStoreChanged");
        refreshPlayingInfo();
    }
}
