/*
 * Connects SongToPlaylistActivity's annotated fields to views in its layout and wires the
 * create-playlist button to onCreatePlaylist. The constructor looks each view up by id and casts
 * it to the field's type, failing when a required view is absent or of the wrong type; unbind
 * reverses every assignment. The base class binds first in the constructor and unbinds last in
 * unbind.
 */
package com.search.music.ui.playlist.addsong.song;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mediamusic.musicplayermedia.R;
import com.search.music.ui.base.BaseActivity_ViewBinding;

public class SongToPlaylistActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SongToPlaylistActivity target;

    /**
     * Kept so unbind can remove the click listener installed on it.
     */
    private View fabView;

    public SongToPlaylistActivity_ViewBinding(SongToPlaylistActivity target, View source) {
        super(target, source);

        this.target = target;

        target.toolbarSongToPl = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSongToPl'", Toolbar.class);
        target.appBarSongToPl = Utils.findRequiredViewAsType(source, R.id.app_bar_song_to_pl, "field 'appBarSongToPl'", AppBarLayout.class);
        target.rvSongToPlData = Utils.findRequiredViewAsType(source, R.id.rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
        // Looked up once as a plain View so the same reference serves the field cast and the
        // listener.
        View view = Utils.findRequiredView(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist' and method 'onCreatePlaylist'");
        target.fabCreatePlaylist = Utils.castView(view, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
        fabView = view;
        // The debouncing listener drops further clicks until the first has been handled, on top of
        // the open-dialog check in onCreatePlaylist.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCreatePlaylist();
            }
        });
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        target.container = Utils.findRequiredView(source, com.utility.R.id.container, "field 'container'");
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongToPlNoPl'", ImageView.class);
        target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongToPlNoPl'", TextView.class);
    }

    @Override
    public void unbind() {
        SongToPlaylistActivity target = this.target;
        // A second unbind call throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarSongToPl = null;
        target.appBarSongToPl = null;
        target.rvSongToPlData = null;
        target.fabCreatePlaylist = null;
        target.llBannerBottom = null;
        target.container = null;
        target.llAdsContainerEmptySong = null;
        target.ivSongToPlNoPl = null;
        target.tvSongToPlNoPl = null;

        // Removing the listener drops its reference to the activity.
        fabView.setOnClickListener(null);
        fabView = null;

        super.unbind();
    }
}
