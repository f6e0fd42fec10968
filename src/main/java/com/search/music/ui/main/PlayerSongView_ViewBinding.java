/*
 * Connects PlayerSongView's view fields and tap handlers to the views under source, and undoes
 * this in unbind. Each required lookup fails if the id is absent or the view has another type. The
 * four clickable views are kept so unbind can detach their listeners, each of which holds the
 * target through an anonymous class.
 */
package com.search.music.ui.main;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mediamusic.musicplayermedia.R;
import com.search.music.ui.custom.CircleImageView;

public class PlayerSongView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private PlayerSongView target;

    private View playView;
    private View nextView;
    private View prevView;
    private View containerView;

    public PlayerSongView_ViewBinding(PlayerSongView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
        // ProgressBar; the string names the field in that error.
        target.pbPlayingSong = Utils.findRequiredViewAsType(source, R.id.pb_playing_song, "field 'pbPlayingSong'", ProgressBar.class);
        target.ivCoverPlayingSong = Utils.findRequiredViewAsType(source, R.id.iv_cover_playing_song, "field 'ivCoverPlayingSong'", CircleImageView.class);
        target.tvPlayingSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_title, "field 'tvPlayingSongTitle'", TextView.class);
        target.tvPlayingSongAuthor = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_author, "field 'tvPlayingSongAuthor'", TextView.class);
        target.pbProgressbar = Utils.findRequiredViewAsType(source, R.id.pb_progressbar, "field 'pbProgressbar'", ProgressBar.class);
        View view;
        // Looked up once and cast separately because the same view both fills a field and gets a
        // click listener.
        view = Utils.findRequiredView(source, R.id.iv_playing_play, "field 'ivPlayingPlay' and method 'onPlay'");
        target.ivPlayingPlay = Utils.castView(view, R.id.iv_playing_play, "field 'ivPlayingPlay'", AppCompatImageView.class);
        playView = view;
        // The debouncing listener filters rapid repeat taps before forwarding to onPlay.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlay();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_playing_next, "field 'ivPlayingNext' and method 'onPlayNext'");
        target.ivPlayingNext = Utils.castView(view, R.id.iv_playing_next, "field 'ivPlayingNext'", AppCompatImageView.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayNext();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_playing_prev, "field 'ivPlayingPrev' and method 'onPlayPrev'");
        target.ivPlayingPrev = Utils.castView(view, R.id.iv_playing_prev, "field 'ivPlayingPrev'", AppCompatImageView.class);
        prevView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayPrev();
            }
        });
        // The container only has a click handler and no field, so the view is not cast.
        view = Utils.findRequiredView(source, R.id.rl_home_player_container, "method 'onOpenPlayerScreen'");
        containerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOpenPlayerScreen();
            }
        });
    }

    @Override
    public void unbind() {
        PlayerSongView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so a repeated call throws instead of running on null
        // views.
        this.target = null;

        target.pbPlayingSong = null;
        target.ivCoverPlayingSong = null;
        target.tvPlayingSongTitle = null;
        target.tvPlayingSongAuthor = null;
        target.pbProgressbar = null;
        target.ivPlayingPlay = null;
        target.ivPlayingNext = null;
        target.ivPlayingPrev = null;

        // Detaching the listeners drops their references to target, so the views no longer keep
        // the player view reachable.
        playView.setOnClickListener(null);
        playView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        prevView.setOnClickListener(null);
        prevView = null;
        containerView.setOnClickListener(null);
        containerView = null;
    }
}
