/*
 * Connects PlayerActivity's annotated fields and click handlers to views in the given source view.
 * The constructor assigns the six fields and keeps the four clickable views so unbind can clear
 * their listeners. Each click reaches the activity through a DebouncingOnClickListener. unbind
 * nulls the fields and listeners, then lets the base class clear its own.
 */
package com.search.music.ui.player;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.mediamusic.musicplayermedia.R;
import com.search.music.ui.base.BaseActivity_ViewBinding;

public class PlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
	private PlayerActivity target;

	/**
	 * The four clickable views are kept separately from the target's fields so unbind can remove
	 * their listeners even after those fields are set to null.
	 */
	private View viewPlayerMore;
	private View viewPlayerBack;
	private View viewPlayerTimer;
	private View viewPlayerSettingBackground;

	public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
		super(target, source);

		this.target = target;

		View view;
		target.ivPlayerBackground = Utils.findRequiredViewAsType(source, R.id.iv_player_background, "field 'ivPlayerBackground'", AppCompatImageView.class);
		target.pagerPlayer = Utils.findRequiredViewAsType(source, R.id.pager_player, "field 'pagerPlayer'", ViewPager.class);
		target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
		// One lookup serves both the ibPlayerMore field and the onShowMoreOptions click handler;
		// castView then checks that the view is an ImageButton.
		view = Utils.findRequiredView(source, R.id.ib_player_more, "field 'ibPlayerMore' and method 'onShowMoreOptions'");
		target.ibPlayerMore = Utils.castView(view, R.id.ib_player_more, "field 'ibPlayerMore'", ImageButton.class);
		viewPlayerMore = view;
		// The debouncing listener drops a click that follows too closely on another, so a double
		// tap does not run onShowMoreOptions twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onShowMoreOptions();
			}
		});
		target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
		target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.view_pager_indicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);

		// The back, timer and background buttons have no fields; only their click handlers are
		// bound.
		view = Utils.findRequiredView(source, R.id.ib_player_back, "method 'onBack'");
		viewPlayerBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onBack();
			}
		});

		view = Utils.findRequiredView(source, R.id.ib_player_timer, "method 'onSetTimer'");
		viewPlayerTimer = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onSetTimer();
			}
		});

		view = Utils.findRequiredView(source, R.id.ib_player_setting_background, "method 'onSetBackground'");
		viewPlayerSettingBackground = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onSetBackground();
			}
		});
	}

	@Override
	public void unbind() {
		PlayerActivity target = this.target;
		// A second unbind throws, because the first call set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivPlayerBackground = null;
		target.pagerPlayer = null;
		target.frPlayerControls = null;
		target.ibPlayerMore = null;
		target.llBannerBottom = null;
		target.viewPagerIndicator = null;

		// Listeners are removed so the views no longer hold references to the activity through the
		// anonymous listeners.
		viewPlayerMore.setOnClickListener(null);
		viewPlayerMore = null;

		viewPlayerBack.setOnClickListener(null);
		viewPlayerBack = null;

		viewPlayerTimer.setOnClickListener(null);
		viewPlayerTimer = null;

		viewPlayerSettingBackground.setOnClickListener(null);
		viewPlayerSettingBackground = null;

		// The base class is unbound last, after this class has cleared its own bindings.
		super.unbind();
	}
}
