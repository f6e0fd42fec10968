/*
 * Shows the player screen: the current song's title, artist and duration, a live position label
 * and seek bar, and the play, favorite, shuffle and repeat buttons. onCreate inflates the controls
 * layout, binds it and registers on EventBus, then refreshSongInfo pulls the song from
 * MusicServiceController and redraws every control. Service callbacks and bus events either rerun
 * that refresh or redraw single icons, while button clicks only forward commands to the
 * controller. A Handler posts progressUpdater every 250 ms while playback runs, and onDestroy
 * removes it and unregisters from the bus.
 */
package com.search.music.ui.player;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.events.TypeHolder;
import com.search.music.player.state.PlayerState;
import com.search.music.pservices.MusicService;
import com.search.music.pservices.MusicServiceController;
import com.search.music.pservices.PlaybackListener;
import com.search.music.ui.base.lifecycle.BaseLifecycleView;
import com.search.music.utils.ToastUtils;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingPlayerView extends BaseLifecycleView implements PlaybackListener {
    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;
    @BindView(R.id.ll_song_title)
    LinearLayout llSongTitle;
    @BindView(R.id.tv_song_artist)
    TextView tvSongArtist;
    @BindView(R.id.ll_song_artist)
    LinearLayout llSongArtist;
    @BindView(R.id.rl_song_info)
    LinearLayout rlSongInfo;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;
    @BindView(R.id.ib_play)
    ImageButton ibPlay;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.ib_favorite)
    ImageView ibFavorite;
    @BindView(R.id.ib_shuffle)
    ImageView ibShuffle;
    @BindView(R.id.ib_repeat)
    ImageView ibRepeat;
    @BindView(R.id.ib_add_song_to_playlist)
    ImageView ivAddSongToPlaylist;
    @BindView(R.id.rl_control_music)
    RelativeLayout rlControlMusic;

    /**
     * Bound to the looper of the thread that constructs this view; progressUpdater writes to
     * views, so that thread has to be the UI thread.
     */
    private Handler handler = new Handler();
    private Context activity;
    private GreenDAOHelper dbHelper;
    private View controlsView;
    /**
     * Snapshot of the controller's song, re-read on each refresh and on PREPARING, PREPARED and
     * STARTED events; while it is null, refreshSongInfo and the favorite click do nothing.
     */
    private Song currentSong;
    /**
     * Taken from the song record rather than from getDurationMs, and feeds both the duration label
     * and the seek bar percent in progressUpdater.
     */
    private long duration;

    public PlayingPlayerView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        activity = getBaseActivity();
        controlsView = LayoutInflater.from(activity).inflate(R.layout.subview_playing_player_controls, null);
        addView(controlsView);
        // Binding must follow addView of the inflated layout and come before setupViews, which
        // writes to the bound fields.
        ButterKnife.bind(this, controlsView);
        // Events arrive only after this register and stop at the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // dbHelper has to be set before setupViews, because refreshSongInfo reaches
        // refreshControlStates and its favorites query.
        dbHelper = DatabaseManager.getInstance().getHelper();
        setupViews();
    }

    private void setupViews() {
        // Set color for progress bar
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.MULTIPLY);
        sbProgress.getThumb().setColorFilter(ContextCompat.getColor(activity, R.color.green_common), PorterDuff.Mode.SRC_IN);
        // The seek bar works on a 0 to 100 percent scale, which onProgressChanged converts back
        // into a time.
        sbProgress.setProgress(0);
        sbProgress.setMax(100);

        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; setProgress calls from progressUpdater report fromUser as
                // false, so the periodic updates never feed back into seekTo.
                if (fromUser) {
                    // Multiplying before dividing keeps the integer result exact. For example,
                    // progress 40 with getDurationMs() at 180000 gives 72000.
                    int currentTime = progress * MusicServiceController.getDurationMs() / 100;
                    MusicServiceController.seekTo(currentTime);
                    // The label is set at once instead of waiting for the next progressUpdater
                    // tick.
                    tvPosition.setText(ToastUtils.formatDuration(currentTime));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Fills the labels and controls from whatever the service already holds, so the screen
        // shows the current song before any callback arrives.
        refreshSongInfo();
    }

    /**
     * Re-reads the current song and, when there is one, rewrites title, artist and duration,
     * redraws every control icon and restarts the progress loop; with no song the views keep their
     * previous text.
     */
    private void refreshSongInfo() {
        currentSong = MusicServiceController.getCurrentSong();
        if (currentSong != null) {
            duration = currentSong.duration;
            tvSongTitle.setText(currentSong.title);
            tvSongTitle.setSelected(true);
            tvSongArtist.setText(currentSong.artistName);
            tvDuration.setText(ToastUtils.formatDuration(duration));
            refreshControlStates();
            startProgressUpdates();
        }
    }

    /**
     * Redraws the favorite, play/pause, shuffle and repeat icons from the database and controller
     * state without changing any state itself.
     */
    private void refreshControlStates() {
        // The id is checked for null before the database lookup, so a song without an id shows the
        // plain favorite icon.
        if (currentSong != null && (currentSong.getId() != null && dbHelper.isExistSongInFavorites(currentSong.getId()))) {
            ibFavorite.setImageResource(R.drawable.ic_favorite_active);
        } else {
            ibFavorite.setImageResource(R.drawable.ic_favorite);
        }
        if (MusicServiceController.isPlaying()) {
            ibPlay.setImageResource(R.drawable.ic_pause_max);
        } else {
            ibPlay.setImageResource(R.drawable.ic_play_max);
        }

        //refresh button shuffle
        int shuffleMode = MusicServiceController.getShuffleMode();

        if (shuffleMode == MusicService.SHUFFLE_MODE_SHUFFLE) {
            ibShuffle.setImageResource(R.drawable.ic_shuffter_sel);
        } else {
            ibShuffle.setImageResource(R.drawable.ic_no_shuffter);
        }
        //refresh button repeat
        int repeatMode = MusicServiceController.getRepeatMode();

        // A repeat mode matching none of the three constants leaves the previous icon in place.
        if (repeatMode == MusicService.REPEAT_MODE_NONE) {
            ibRepeat.setImageResource(R.drawable.ic_no_repeat);
        } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
            ibRepeat.setImageResource(R.drawable.ic_repeat_all);
        } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
            ibRepeat.setImageResource(R.drawable.ic_repeat_one);
        }
    }

    /**
     * Removing pending callbacks before posting keeps at most one progressUpdater queued, so
     * repeated calls from refreshes and STARTED events restart the loop instead of stacking
     * parallel ones; the first tick comes after 250 ms.
     */
    public void startProgressUpdates() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 250);
    }

    /**
     * Each tick writes the position text and seek bar, then reposts itself only while playing;
     * once playback stops the loop ends until startProgressUpdates is called again.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int pos = MusicServiceController.getProgress();
            // Positions under 1000 show the default position string instead of a formatted time.
            if (pos < 1000) {
                tvPosition.setText(R.string.default_position);
            } else {
                tvPosition.setText(ToastUtils.formatDuration(pos));
            }
            // SeekBar.setProgress clamps the value to the 0 to 100 range set in setupViews.
            sbProgress.setProgress(ToastUtils.getProgressPercent(pos, duration));
            if (MusicServiceController.isPlaying()) {
                handler.postDelayed(this, 250);
            }
        }
    };

    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
        refreshSongInfo();
    }

    @Override
    public void onServiceDisconnected() {
        // Stops the polling loop; a failure while removing the callback is only logged.
        DebugLog.logd("onServiceDisconnected");
        try {
            handler.removeCallbacks(progressUpdater);
        } catch (Exception e) {
            DebugLog.loge(e);
        }

    }

    @Override
    public void onQueueChanged() {
        DebugLog.logd("onQueueChanged");
        refreshSongInfo();
    }

    @Override
    public void onMetaChanged() {
        DebugLog.logd("onMetaChanged");
        refreshSongInfo();
    }

    @Override
    public void onPlayStateChanged() {
        DebugLog.logd("onPlayStateChanged");
        refreshSongInfo();
    }

    @Override
    public void onRepeatModeChanged() {
        DebugLog.logd("onRepeatModeChanged");
        // Redraws only the repeat icon, with the same mapping as refreshControlStates.
        int repeatMode = MusicServiceController.getRepeatMode();

        if (repeatMode == MusicService.REPEAT_MODE_NONE) {
            ibRepeat.setImageResource(R.drawable.ic_no_repeat);
        } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
            ibRepeat.setImageResource(R.drawable.ic_repeat_all);
        } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
            ibRepeat.setImageResource(R.drawable.ic_repeat_one);
        }
    }

    @Override
    public void onShuffleModeChanged() {
        DebugLog.logd("onShuffleModeChanged");
        // Redraws only the shuffle icon rather than running the full refresh.
        boolean shuffle = MusicServiceController.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE;
        if (shuffle) {
            ibShuffle.setImageResource(R.drawable.ic_shuffter_sel);
        } else {
            ibShuffle.setImageResource(R.drawable.ic_no_shuffer);
        }
    }

    @OnClick(R.id.ib_favorite)
    void onFavoriteCurrentSong() {
        if (currentSong == null) {
            return;
        }
        // Branches on the stored favorite state: removal goes straight through dbHelper with a
        // toast, while adding is handed to MusicServiceController.addToFavorites; in both cases
        // the icon is switched before the store changes.
        if (dbHelper.isExistSongInFavorites(currentSong.getId())) {
            ibFavorite.setImageResource(R.drawable.ic_favorite);
            dbHelper.removeSongOutFavorite(currentSong.getId());
            ToastUtils.showToast(activity, R.string.msg_removed_song_to_favorite);
        } else {
            ibFavorite.setImageResource(R.drawable.ic_favorite_active);
            MusicServiceController.addToFavorites(currentSong);
        }
    }

    @OnClick(R.id.ib_shuffle)
    void onSetShuffleMode() {
        // The shuffle and repeat clicks only ask the controller; their icons are redrawn by
        // onShuffleModeChanged, onRepeatModeChanged or a full refresh.
        MusicServiceController.toggleShuffle();
    }

    @OnClick(R.id.ib_repeat)
    void onSetRepeatMode() {
        MusicServiceController.cycleRepeat();
    }

    @OnClick(R.id.ib_add_song_to_playlist)
    void onAddSongToPlaylist() {
        // Only a PlayerActivity host handles this click, receiving the add-to-playlist icon view;
        // any other host ignores it.
        if (getBaseActivity() instanceof PlayerActivity) {
            ((PlayerActivity) getBaseActivity()).addToPlaylist(ivAddSongToPlaylist);
        }
    }

    @OnClick(R.id.ib_prev)
    void onPlayPrevSong() {
        MusicServiceController.previous();
    }

    @OnClick(R.id.ib_next)
    void onPlayNextSong() {
        MusicServiceController.playNext();
    }

    @OnClick(R.id.ib_play)
    void onPlayCurrentSong() {
        // The play icon is not changed here; refreshControlStates redraws it on the next refresh,
        // for example from onPlayStateChanged.
        if (MusicServiceController.isPlaying()) {
            MusicServiceController.pause();
        } else {
            MusicServiceController.play();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(TypeHolder event) {
        // PREPARING, PREPARED and STARTED only refresh the cached song; STARTED also restarts the
        // progress loop, which stops itself once playback is not running; COMPLETED runs the full
        // refresh; other states are ignored. ThreadMode.MAIN delivers on the UI thread, so views
        // may be touched here.
        if (event.getType() == PlayerState.PREPARING
                || event.getType() == PlayerState.PREPARED
                || event.getType() == PlayerState.STARTED) {
            currentSong = MusicServiceController.getCurrentSong();
        }

        if (event.getType() == PlayerState.STARTED) {
            startProgressUpdates();
        } else if (event.getType() == PlayerState.COMPLETED) {
            refreshSongInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        // On PLAYLIST_CHANGED only the favorite icon is recomputed, using the same null checks and
        // query as refreshControlStates.
        if (message.getType() == EventType.PLAYLIST_CHANGED) {
            if (this.currentSong != null && currentSong.getId() != null && dbHelper.isExistSongInFavorites(currentSong.getId())) {
                ibFavorite.setImageResource(R.drawable.ic_favorite_active);
            } else {
                ibFavorite.setImageResource(R.drawable.ic_favorite);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and removing the pending updater stop bus events and ticks from writing to
        // this view after it is destroyed.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onIdle() {

    }
}
