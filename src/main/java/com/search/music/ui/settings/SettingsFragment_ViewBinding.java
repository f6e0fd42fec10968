/*
 * Connects SettingsFragment to its inflated layout. For each id it finds the view, stores it in
 * the fragment's field where the fragment has one, and attaches a listener that calls the
 * fragment's handler. Every view that gets a listener is also kept in a private field here, so
 * unbind can detach exactly those listeners. Rows answer debounced clicks. Two switches answer raw
 * touches, and the other switches answer checked changes. unbind nulls the fragment's fields, then
 * detaches the listeners, then lets the base binding clear its own views; a second call throws.
 */
package com.search.music.ui.settings;

import android.annotation.SuppressLint;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mediamusic.musicplayermedia.R;
import com.search.music.ui.base.BaseFragment_ViewBinding;

/**
 * Assigns SettingsFragment's rows, switches and labels and wires its click, checked-change and
 * touch handlers. unbind undoes both.
 */
public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; null marks the binding as cleared.
   */
  private SettingsFragment target;

  /**
   * This field and the ones below hold the views that carry listeners. They are only used by
   * unbind.
   */
  private View viewLlSettingsFadeVolume;

  private View viewLlSettingsShakeChangeSong;

  private View viewLlSettingsGift;

  private View viewLlSettingsGetProVersion;

  private View viewTgPlayLockscreen;

  private View viewTgAlbumType;

  private View viewTgFadeVolume;

  private View viewTgShakeChangeSong;

  private View viewSwHideSong;

  private View viewSwRememberPlayedPosition;

  private View viewLlSettingsAlbumType;

  private View viewLlSettingsLockscreen;

  private View viewLlSettingsRescanMusic;

  private View viewLlSettingExcludeSongs;

  private View viewBtRememberNote;

  private View viewLlSettingsFeedback;

  private View viewLlSettingsRateUs;

  private View viewLlSettingsChangeTheme;

  private View viewLlSettingsLanguage;

  private View viewLlSettingsShareApp;

  private View viewLlSettingHideTab;

  private View viewLlSettingHideShortSong;

  private View viewLlSettingsSleepTimer;

  private View viewLlSettingsSmartShare;

  @SuppressLint("ClickableViewAccessibility")
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    // The base binding handles the views shared by all BaseFragment subclasses before this
    // constructor binds the settings views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with this description if the layout has no
    // such id, so renaming an id in the layout breaks fragment creation until it is changed here
    // as well.
    view = Utils.findRequiredView(source, R.id.ll_settings_fade_volume, "field 'llSettingFadeVolume' and method 'onClickFadeVolume'");
    // Stored as a plain View with no cast, so the layout may use any view type for this row.
    target.llSettingFadeVolume = view;
    viewLlSettingsFadeVolume = view;
    // A debouncing listener ignores further clicks until the next frame, so a quick double tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFadeVolume();
      }
    });
    // Same pattern as the fade-volume row: the fragment field, the kept view and a debounced
    // click.
    view = Utils.findRequiredView(source, R.id.ll_settings_shake_change_song, "field 'llSettingShakeChangeSong' and method 'onClickShakeHand'");
    target.llSettingShakeChangeSong = view;
    viewLlSettingsShakeChangeSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShakeHand();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_gift, "field 'rlGift' and method 'onOpenGift'");
    // castView throws if the layout's view is not a RelativeLayout, so the fragment field's type
    // and the layout must agree.
    target.rlGift = Utils.castView(view, R.id.ll_settings_gift, "field 'rlGift'", RelativeLayout.class);
    viewLlSettingsGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenGift();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_get_pro_version, "field 'llGetProVersion' and method 'onGetProVersion'");
    // The same check applies here for LinearLayout.
    target.llGetProVersion = Utils.castView(view, R.id.ll_settings_get_pro_version, "field 'llGetProVersion'", LinearLayout.class);
    viewLlSettingsGetProVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetProVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.tg_play_lockscreen, "field 'swLockScreen' and method 'onSwitchLockScreen'");
    target.swLockScreen = Utils.castView(view, R.id.tg_play_lockscreen, "field 'swLockScreen'", SwitchCompat.class);
    viewTgPlayLockscreen = view;
    // A touch listener is used in place of a click listener. The handler's return value decides
    // whether the event is consumed; true stops the SwitchCompat from toggling itself, and false
    // lets it toggle as usual.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // castParam turns the touched view into a SwitchCompat to match the handler's parameter
        // type.
        return target.onSwitchLockScreen(Utils.castParam(p0, "onTouch", 0, "onSwitchLockScreen", 0, SwitchCompat.class), p1);
      }
    });
    // Checked-change listeners run when code calls setChecked as well as when the user taps, so
    // the fragment's handlers also run while it sets the switches' initial states.
    view = Utils.findRequiredView(source, R.id.tg_album_type, "field 'swAlbumType' and method 'onCheckedChangedAlbumType'");
    target.swAlbumType = Utils.castView(view, R.id.tg_album_type, "field 'swAlbumType'", SwitchCompat.class);
    viewTgAlbumType = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangedAlbumType(p0, p1);
      }
    });
    // Same checked-change wiring as the album-type switch, going to the fade-volume handler.
    view = Utils.findRequiredView(source, R.id.tg_fade_volume, "field 'swFadeVolume' and method 'onCheckedChangedFadeVolume'");
    target.swFadeVolume = Utils.castView(view, R.id.tg_fade_volume, "field 'swFadeVolume'", SwitchCompat.class);
    viewTgFadeVolume = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangedFadeVolume(p0, p1);
      }
    });
    // Same wiring again, going to the shake-to-change handler.
    view = Utils.findRequiredView(source, R.id.tg_shake_change_song, "field 'swShakeHand' and method 'onCheckedChangeShakeSong'");
    target.swShakeHand = Utils.castView(view, R.id.tg_shake_change_song, "field 'swShakeHand'", SwitchCompat.class);
    viewTgShakeChangeSong = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangeShakeSong(p0, p1);
      }
    });
    // Text views are only assigned and get no listener, so nothing for them is kept for unbind.
    target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
    target.tvSettingLanguage = Utils.findRequiredViewAsType(source, R.id.tv_settings_language, "field 'tvSettingLanguage'", TextView.class);
    // Like the lock-screen switch, this switch uses a touch listener whose result decides whether
    // the switch toggles.
    view = Utils.findRequiredView(source, R.id.sw_hide_song, "field 'sw_hide_song' and method 'onSwitchHideSong'");
    target.sw_hide_song = Utils.castView(view, R.id.sw_hide_song, "field 'sw_hide_song'", SwitchCompat.class);
    viewSwHideSong = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onSwitchHideSong(Utils.castParam(p0, "onTouch", 0, "onSwitchHideSong", 0, SwitchCompat.class), p1);
      }
    });
    target.tv_hide_short_time = Utils.findRequiredViewAsType(source, R.id.tv_hide_short_time, "field 'tv_hide_short_time'", TextView.class);
    // Same checked-change wiring as the other switches, going to the remember-position handler.
    view = Utils.findRequiredView(source, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition' and method 'onCheckedRememberLocation'");
    target.swRememberPlayedPosition = Utils.castView(view, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition'", SwitchCompat.class);
    viewSwRememberPlayedPosition = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedRememberLocation(p0, p1);
      }
    });
    // This row has no fragment field, only a click handler, so the description names the method
    // alone.
    view = Utils.findRequiredView(source, R.id.ll_settings_album_type, "method 'onClickAlbumType'");
    viewLlSettingsAlbumType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This is the only row handler that also receives the clicked view.
        target.onClickAlbumType(p0);
      }
    });
    // From here to the end, each row is wired the same way: found, kept for unbind, and given a
    // debounced click with no view passed on.
    view = Utils.findRequiredView(source, R.id.ll_settings_lockscreen, "method 'onClickPlayOnScreen'");
    viewLlSettingsLockscreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayOnScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_rescan_music, "method 'onScanMusic'");
    viewLlSettingsRescanMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_exclude_songs, "method 'onExcludeSongs'");
    viewLlSettingExcludeSongs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExcludeSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_remember_note, "method 'onShowRememberNote'");
    viewBtRememberNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowRememberNote();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_feedback, "method 'onFeedback'");
    viewLlSettingsFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_rate_us, "method 'onRateUs'");
    viewLlSettingsRateUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_change_theme, "method 'onChangeThemes'");
    viewLlSettingsChangeTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeThemes();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_language, "method 'onChangeLanguage'");
    viewLlSettingsLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_share_app, "method 'onShareApp'");
    viewLlSettingsShareApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_hide_tab, "method 'onHiddenTabs'");
    viewLlSettingHideTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHiddenTabs();
      }
    });
    // Clicking the row runs onDurationHideSong; the switch on the same screen is bound separately
    // through sw_hide_song.
    view = Utils.findRequiredView(source, R.id.ll_setting_hide_short_song, "method 'onDurationHideSong'");
    viewLlSettingHideShortSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDurationHideSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_sleep_timer, "method 'onSleepTimer'");
    viewLlSettingsSleepTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSleepTimer();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_smart_share, "method 'onClickSmartShare'");
    viewLlSettingsSmartShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSmartShare();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // Guards against a second unbind, which would otherwise fail on the listener fields this
    // method has already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the guard above catches any later call.
    this.target = null;

    // Dropping the fragment's references lets the views be freed once the fragment's view is gone.
    target.llSettingFadeVolume = null;
    target.llSettingShakeChangeSong = null;
    target.rlGift = null;
    target.llGetProVersion = null;
    target.swLockScreen = null;
    target.swAlbumType = null;
    target.swFadeVolume = null;
    target.swShakeHand = null;
    target.tvSettingsVersion = null;
    target.tvSettingLanguage = null;
    target.sw_hide_song = null;
    target.tv_hide_short_time = null;
    target.swRememberPlayedPosition = null;

    // Each anonymous listener holds the fragment, so detaching it keeps the views from pointing
    // back to the fragment after unbind.
    viewLlSettingsFadeVolume.setOnClickListener(null);
    viewLlSettingsFadeVolume = null;
    viewLlSettingsShakeChangeSong.setOnClickListener(null);
    viewLlSettingsShakeChangeSong = null;
    viewLlSettingsGift.setOnClickListener(null);
    viewLlSettingsGift = null;
    viewLlSettingsGetProVersion.setOnClickListener(null);
    viewLlSettingsGetProVersion = null;
    // Touch-based switches detach their touch listener; the checked-change switches below are cast
    // back to CompoundButton to detach theirs.
    viewTgPlayLockscreen.setOnTouchListener(null);
    viewTgPlayLockscreen = null;
    ((CompoundButton) viewTgAlbumType).setOnCheckedChangeListener(null);
    viewTgAlbumType = null;
    ((CompoundButton) viewTgFadeVolume).setOnCheckedChangeListener(null);
    viewTgFadeVolume = null;
    ((CompoundButton) viewTgShakeChangeSong).setOnCheckedChangeListener(null);
    viewTgShakeChangeSong = null;
    viewSwHideSong.setOnTouchListener(null);
    viewSwHideSong = null;
    ((CompoundButton) viewSwRememberPlayedPosition).setOnCheckedChangeListener(null);
    viewSwRememberPlayedPosition = null;
    viewLlSettingsAlbumType.setOnClickListener(null);
    viewLlSettingsAlbumType = null;
    viewLlSettingsLockscreen.setOnClickListener(null);
    viewLlSettingsLockscreen = null;
    viewLlSettingsRescanMusic.setOnClickListener(null);
    viewLlSettingsRescanMusic = null;
    viewLlSettingExcludeSongs.setOnClickListener(null);
    viewLlSettingExcludeSongs = null;
    viewBtRememberNote.setOnClickListener(null);
    viewBtRememberNote = null;
    viewLlSettingsFeedback.setOnClickListener(null);
    viewLlSettingsFeedback = null;
    viewLlSettingsRateUs.setOnClickListener(null);
    viewLlSettingsRateUs = null;
    viewLlSettingsChangeTheme.setOnClickListener(null);
    viewLlSettingsChangeTheme = null;
    viewLlSettingsLanguage.setOnClickListener(null);
    viewLlSettingsLanguage = null;
    viewLlSettingsShareApp.setOnClickListener(null);
    viewLlSettingsShareApp = null;
    viewLlSettingHideTab.setOnClickListener(null);
    viewLlSettingHideTab = null;
    viewLlSettingHideShortSong.setOnClickListener(null);
    viewLlSettingHideShortSong = null;
    viewLlSettingsSleepTimer.setOnClickListener(null);
    viewLlSettingsSleepTimer = null;
    viewLlSettingsSmartShare.setOnClickListener(null);
    viewLlSettingsSmartShare = null;

    // The base binding is cleared last, mirroring construction, where it was bound first.
    super.unbind();
  }
}
