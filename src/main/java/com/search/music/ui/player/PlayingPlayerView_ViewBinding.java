/*
 * Connects PlayingPlayerView to its inflated controls: the constructor looks up each annotated
 * view, casts it into the target's field and attaches click listeners that call the target's
 * handler methods. ButterKnife.bind(this, controlsView) locates this class by its _ViewBinding
 * name and returns it as the Unbinder. unbind reverses all of it once, clearing the fields and
 * listeners so the views stop referencing the target.
 */
package com.search.music.ui.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mediamusic.musicplayermedia.R;

public class PlayingPlayerView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private PlayingPlayerView target;

    /**
     * Clicked views are kept only so unbind can detach their listeners; ib_prev and ib_next have
     * no field in the target, so these are their only references.
     */
    private View viewIbPlay;
    private View viewIbFavorite;
    private View viewIbShuffle;
    private View viewIbRepeat;
    private View viewIbAddSongToPlaylist;
    private View viewIbPrev;
    private View viewIbNext;

    /**
     * target is final because the anonymous listeners capture it; each lookup throws when the id
     * is absent from source, and the quoted text names the field or method in that error.
     */
    public PlayingPlayerView_ViewBinding(final PlayingPlayerView target, View source) {
        this.target = target;

        View view;
        target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
        target.llSongTitle = Utils.findRequiredViewAsType(source, R.id.ll_song_title, "field 'llSongTitle'", LinearLayout.class);
        target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_song_artist, "field 'tvSongArtist'", TextView.class);
        target.llSongArtist = Utils.findRequiredViewAsType(source, R.id.ll_song_artist, "field 'llSongArtist'", LinearLayout.class);
        target.rlSongInfo = Utils.findRequiredViewAsType(source, R.id.rl_song_info, "field 'rlSongInfo'", LinearLayout.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
        target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
        target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
        // findRequiredView is used here instead of findRequiredViewAsType because the same view
        // also gets a listener; castView then checks that it is an ImageButton.
        view = Utils.findRequiredView(source, R.id.ib_play, "field 'ibPlay' and method 'onPlayCurrentSong'");
        target.ibPlay = Utils.castView(view, R.id.ib_play, "field 'ibPlay'", ImageButton.class);
        viewIbPlay = view;
        // DebouncingOnClickListener drops clicks that follow another too quickly; doClick calls
        // the target's package-private handler, reachable because this class shares its package.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayCurrentSong();
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.ib_favorite, "field 'ibFavorite' and method 'onFavoriteCurrentSong'");
        target.ibFavorite = Utils.castView(view, R.id.ib_favorite, "field 'ibFavorite'", ImageView.class);
        viewIbFavorite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFavoriteCurrentSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_shuffle, "field 'ibShuffle' and method 'onSetShuffleMode'");
        target.ibShuffle = Utils.castView(view, R.id.ib_shuffle, "field 'ibShuffle'", ImageView.class);
        viewIbShuffle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSetShuffleMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_repeat, "field 'ibRepeat' and method 'onSetRepeatMode'");
        target.ibRepeat = Utils.castView(view, R.id.ib_repeat, "field 'ibRepeat'", ImageView.class);
        viewIbRepeat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSetRepeatMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_add_song_to_playlist, "field 'ivAddSongToPlaylist' and method 'onAddSongToPlaylist'");
        target.ivAddSongToPlaylist = Utils.castView(view, R.id.ib_add_song_to_playlist, "field 'ivAddSongToPlaylist'", ImageView.class);
        viewIbAddSongToPlaylist = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddSongToPlaylist();
            }
        });
        target.rlControlMusic = Utils.findRequiredViewAsType(source, R.id.rl_control_music, "field 'rlControlMusic'", RelativeLayout.class);
        // The previous and next buttons bind a method only, so nothing is stored on the target.
        view = Utils.findRequiredView(source, R.id.ib_prev, "method 'onPlayPrevSong'");
        viewIbPrev = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayPrevSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_next, "method 'onPlayNextSong'");
        viewIbNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayNextSong();
            }
        });
    }

    @Override
    public void unbind() {
        PlayingPlayerView target = this.target;
        // A second call throws; the target is cleared first, then every bound field, then the
        // listeners, so any later access to those fields through the target finds null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSongTitle = null;
        target.llSongTitle = null;
        target.tvSongArtist = null;
        target.llSongArtist = null;
        target.rlSongInfo = null;
        target.tvPosition = null;
        target.sbProgress = null;
        target.tvDuration = null;
        target.rlProgress = null;
        target.ibPlay = null;
        target.progressBar = null;
        target.ibFavorite = null;
        target.ibShuffle = null;
        target.ibRepeat = null;
        target.ivAddSongToPlaylist = null;
        target.rlControlMusic = null;

        // Removing each listener drops the anonymous classes that still hold the target.
        viewIbPlay.setOnClickListener(null);
        viewIbPlay = null;
        viewIbFavorite.setOnClickListener(null);
        viewIbFavorite = null;
        viewIbShuffle.setOnClickListener(null);
        viewIbShuffle = null;
        viewIbRepeat.setOnClickListener(null);
        viewIbRepeat = null;
        viewIbAddSongToPlaylist.setOnClickListener(null);
        viewIbAddSongToPlaylist = null;
        viewIbPrev.setOnClickListener(null);
        viewIbPrev = null;
        viewIbNext.setOnClickListener(null);
        viewIbNext = null;
    }
}
