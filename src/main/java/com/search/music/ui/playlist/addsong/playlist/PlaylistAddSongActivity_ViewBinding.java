/*
 * Connects the add-song screen's nine views to the activity's fields, on top of the base activity
 * binding. unbind clears these fields before the base binding clears its own. Each lookup fails if
 * the layout lacks the id or, for typed lookups, holds a view of another class. The activity uses
 * these fields from onCreate on, so its layout must contain every id. unbind clears its target
 * first, so a second call throws.
 */
package com.search.music.ui.playlist.addsong.playlist;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mediamusic.musicplayermedia.R;
import com.search.music.ui.base.BaseActivity_ViewBinding;

public class PlaylistAddSongActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PlaylistAddSongActivity target;

  public PlaylistAddSongActivity_ViewBinding(PlaylistAddSongActivity target, View source) {
    // The base binding runs first and fills whatever fields BaseActivity declares before this
    // class fills its own.
    super(target, source);

    this.target = target;

    // Fetched untyped because the container field is declared as a plain View and is only passed
    // to applyTheme.
    target.container = Utils.findRequiredView(source, R.id.container_add_song_to_playlist, "field 'container'");
    target.toolbarSongToPl = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSongToPl'", Toolbar.class);
    target.appBarSongToPl = Utils.findRequiredViewAsType(source, R.id.app_bar_song_to_pl, "field 'appBarSongToPl'", AppBarLayout.class);
    target.rvSongToPlData = Utils.findRequiredViewAsType(source, R.id.rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
    target.fabCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
    target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongToPlNoPl'", ImageView.class);
    target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongToPlNoPl'", TextView.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PlaylistAddSongActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field leaves the activity holding no views after unbind.
    target.container = null;
    target.toolbarSongToPl = null;
    target.appBarSongToPl = null;
    target.rvSongToPlData = null;
    target.fabCreatePlaylist = null;
    target.ivSongToPlNoPl = null;
    target.tvSongToPlNoPl = null;
    target.llBannerBottom = null;
    target.llAdsContainerEmptySong = null;

    super.unbind();
  }
}
