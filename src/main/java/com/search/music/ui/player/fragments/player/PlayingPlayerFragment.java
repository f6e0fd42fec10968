/*
 * Shows the current song's artwork in a circular image that spins while the music service reports
 * playback, and hides that image while a shared banner ad is showing. Song changes arrive through
 * the PlaybackListener callbacks, registered with the hosting PlayerActivity from onResume to
 * onPause. Play-state events arrive through EventBus from onCreateView to onDestroyView. Spinning
 * is re-decided on every layout pass, on service state changes and on each event. Every start is
 * delayed 200 ms and then checked again against the service.
 */
package com.search.music.ui.player.fragments.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mediamusic.musicplayermedia.R;
import com.search.music.FeatureFlags;
import com.search.music.events.TypeHolder;
import com.search.music.data.models.Song;
import com.search.music.player.state.PlayerState;
import com.search.music.pservices.MusicServiceController;
import com.search.music.pservices.MusicServiceEvents;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.custom.CircleImageView;
import com.search.music.ui.player.PlayerActivity;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdsHolder;
import com.search.music.utils.ToastUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class PlayingPlayerFragment extends BaseFragment implements MusicServiceEvents.PlaybackListener {
    @BindView(R.id.iv_song_avatar)
    CircleImageView ivSongAvatar;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmpty;

    private Unbinder unbinder;
    private RotateAnimation rotationAnimation;
    /**
     * Cached in onCreate and cast to PlayerActivity in onResume and onPause, so the host must be
     * that activity.
     */
    private Context context;

    public static PlayingPlayerFragment newInstance() {
        Bundle args = new Bundle();

        PlayingPlayerFragment fragment = new PlayingPlayerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playing_player, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Paired with the unregister in onDestroyView. Both must stay together or the bus keeps
        // this fragment.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // Each layout pass builds a fresh animation and then starts or stops it to match the
        // service.
        rootView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            initRotationAnimation();
            syncAnimation();
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PlayerActivity) context).addPlaybackListener(this);
        // Refreshes the artwork because meta changes made while paused were not delivered.
        setSong(MusicServiceController.getCurrentSong());
    }

    @Override
    public void onPause() {
        super.onPause();
        ((PlayerActivity) context).removeListener(this);
    }

    @Override
    public void onBecameVisible() {
        super.onBecameVisible();

        try {
            // The avatar is hidden while the shared ad view is visible and shown otherwise,
            // including from the ad callback. Any exception is printed and leaves the visibility
            // as it was.
            if (FeatureFlags.adsEnabled && !AdUtils.adsDisabled && getUserVisibleHint()) {
                AdUtils.showAd(llAdsContainerEmpty, AdsHolder.adView, v -> {
                    ivSongAvatar.setVisibility(View.VISIBLE);
                });

                if (AdsHolder.adView != null && AdsHolder.adView.getVisibility() == View.VISIBLE) {
                    ivSongAvatar.setVisibility(View.INVISIBLE);
                } else {
                    ivSongAvatar.setVisibility(View.VISIBLE);
                }
            } else {
                ivSongAvatar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMetaChanged() {
        setSong(MusicServiceController.getCurrentSong());
    }

    @Override
    public void onPlaybackStopped() {
        startAnimation(false);
    }

    @Override
    public void onMediaStoreChanged() {
        setSong(MusicServiceController.getCurrentSong());
    }

    @Override
    public void onServiceStateChanged() {
        // Re-derives the spin from isPlaying.
        syncAnimation();
    }

    /**
     * The remaining callbacks need no work here.
     */
    @Override
    public void onPrepared() {}

    @Override
    public void onCompletion() {}

    @Override
    public void onBufferingStarted() {}

    @Override
    public void onBufferingEnded() {}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the artwork and the ad visibility once the bound views exist.
        setSong(MusicServiceController.getCurrentSong());
        onBecameVisible();
    }

    private void initRotationAnimation() {
        // One full turn about the image's own center every 30,000 ms, repeated forever at linear
        // speed, gives a steady 12 degrees per second.
        rotationAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );

        rotationAnimation.setDuration(30000);
        rotationAnimation.setRepeatCount(Animation.INFINITE);
        rotationAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * song.data is the image source and the default drawable is the placeholder; with no song, the
     * default drawable is loaded for both.
     */
    public void setSong(Song song) {
        if (song != null) {
            String songImagePath = song.data;
            ToastUtils.loadImage(getContext(), songImagePath, R.drawable.ic_img_song_default_big, ivSongAvatar);
        } else {
            ToastUtils.loadImage(getContext(), R.drawable.ic_img_song_default_big, R.drawable.ic_img_song_default_big, ivSongAvatar);
        }
    }

    public void syncAnimation() {
        if (MusicServiceController.isPlaying()) {
            startAnimation(true);
        } else {
            startAnimation(false);
        }
    }

    /**
     * Always clears the current spin first. A start takes effect 200 ms later only if playback is
     * still on and the avatar is still bound and visible.
     */
    public void startAnimation(boolean start) {
        if (ivSongAvatar != null) {
            ivSongAvatar.clearAnimation();
            if (start) {
                new Handler().postDelayed(() -> {
                    if (MusicServiceController.isPlaying() && ivSongAvatar != null) {
                        if (ivSongAvatar.getVisibility() == View.VISIBLE) {
                            ivSongAvatar.startAnimation(rotationAnimation);
                        }
                    }
                }, 200L);
            }
        }
    }
    /**
     * Delivered on the main thread; STARTED spins the image, and every other type stops it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeHolder event) {
        if (event.getType() == PlayerState.STARTED) {
            startAnimation(true);
        } else {
            startAnimation(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, ivSongAvatar is null, which is why startAnimation and its delayed check
        // test it.
        unbinder.unbind();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
