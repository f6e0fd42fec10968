/*
 * Binds MainActivity's view fields to views in the inflated layout and wires the loading overlay's
 * click to fakeClickProgress; unbind reverses this. The constructor looks each view up by id and
 * type and fails with the quoted field name when a required view is missing. It also keeps the
 * overlay view so that unbind can remove its listener.
 */
package com.search.music.ui.main;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;
import com.mediamusic.musicplayermedia.R;
import com.search.music.ui.base.BaseActivity_ViewBinding;
import com.search.music.ui.custom.smarttablayout.SmartTabLayout;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  /**
   * Kept only so that unbind can clear the click listener set on it.
   */
  private View progressLoadingView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mainScreen = Utils.findRequiredView(source, R.id.main_screen, "field 'mainScreen'");
    target.pagerTab = Utils.findRequiredViewAsType(source, R.id.pager_tab, "field 'pagerTab'", SmartTabLayout.class);
    target.pagerMain = Utils.findRequiredViewAsType(source, R.id.pager_main, "field 'pagerMain'", ViewPager.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
    target.rlSplash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'rlSplash'", RelativeLayout.class);
    // One lookup serves both the field binding and the click binding.
    View view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressLoading' and method 'fakeClickProgress'");
    target.mProgressLoading = Utils.castView(view, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
    progressLoadingView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClickProgress();
      }
    });
    target.fabCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionMenu.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Unbinding twice is an error: target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainScreen = null;
    target.pagerTab = null;
    target.pagerMain = null;
    target.llBannerBottom = null;
    target.frPlayerControls = null;
    target.rlSplash = null;
    target.mProgressLoading = null;
    target.fabCreatePlaylist = null;
    target.appBarLayout = null;

    // The listener is removed so the view no longer holds a reference to the activity.
    progressLoadingView.setOnClickListener(null);
    progressLoadingView = null;

    // The base binding clears its own fields last.
    super.unbind();
  }
}
