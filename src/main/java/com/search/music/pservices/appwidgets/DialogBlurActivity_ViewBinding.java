/*
 * Connects DialogBlurActivity's bound fields and handlers to views found under the given source
 * view. Construction assigns the seek bar, checkbox and container fields, routes checkbox changes
 * to onCheckedChanged and OK clicks to onClickOk. unbind clears those fields and listeners.
 */
package com.search.music.pservices.appwidgets;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mediamusic.musicplayermedia.R;
import com.search.music.ui.base.BaseActivity_ViewBinding;

public class DialogBlurActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DialogBlurActivity target;

  /**
   * The listener-bearing views are kept here so unbind can detach their listeners after the target
   * fields are cleared.
   */
  private View viewBtnOk;

  private View viewCkEnableRound;

  public DialogBlurActivity_ViewBinding(final DialogBlurActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each findRequired lookup throws if the id is missing from the source, so the layout must
    // contain all four ids.
    target.sbOverlay = Utils.findRequiredViewAsType(source, R.id.sb_overlay, "field 'sbOverlay'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.ckEnableRound, "field 'ckEnableRound' and method 'onCheckedChanged'");
    target.ckEnableRound = Utils.castView(view, R.id.ckEnableRound, "field 'ckEnableRound'", CheckBox.class);
    viewCkEnableRound = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    target.flPrevContainer = Utils.findRequiredViewAsType(source, R.id.fl_prev_container, "field 'flPrevContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
    viewBtnOk = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so rapid taps run onClickOk only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickOk();
      }
    });
  }

  @Override
  public void unbind() {
    DialogBlurActivity target = this.target;
    // The target is nulled first, so a second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbOverlay = null;
    target.ckEnableRound = null;
    target.flPrevContainer = null;

    ((CompoundButton) viewCkEnableRound).setOnCheckedChangeListener(null);
    viewCkEnableRound = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;

    // The superclass unbind runs last, after this class's own bindings are released.
    super.unbind();
  }
}
