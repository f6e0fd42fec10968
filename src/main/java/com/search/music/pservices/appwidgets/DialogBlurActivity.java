/*
 * Shows a dialog where the user previews an app widget over a blurred, theme-coloured background
 * and tunes it before placing it. A seek bar sets the background opacity and a checkbox toggles
 * rounded corners; each change rebuilds the preview bitmap from the shared GradientDrawable.
 * Subclasses supply the preview layout, may override the blur settings, and may push a widget
 * update. Pressing OK persists the widget id, opacity and corner choice through WidgetBlurStore,
 * then returns the widget id as the activity result and closes.
 */
package com.search.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.models.WidgetBlur;
import com.search.music.pservices.MusicServiceController;
import com.search.music.pservices.glide.BitmapUtils;
import com.search.music.ui.base.BaseActivity;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.ToastUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

public abstract class DialogBlurActivity extends BaseActivity {
    @BindView(R.id.ckEnableRound)
    CheckBox ckEnableRound;
    @BindView(R.id.fl_prev_container)
    FrameLayout flPrevContainer;
    @BindView(R.id.sb_overlay)
    SeekBar sbOverlay;
    protected Context context;
    private ImageView backgroundView;
    protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private GradientDrawable background;
    private float opacity = 1f;
    private boolean isRound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the binder looks up the seek bar,
        // checkbox, container and OK button in it.
        setContentView(R.layout.dialog_blur_widget);
        this.context = this;
        // Binding must come before any bound field is read below. It also wires the checkbox to
        // onCheckedChanged and the OK button to onClickOk.
        ButterKnife.bind(this);
        ckEnableRound.setChecked(isRound);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Without extras, or without the id extra, the id stays INVALID_APPWIDGET_ID, and that
            // value is what gets saved and returned.
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        sbOverlay.setMax(100);
        // The listener is attached later, so this call fires no callback, and opacity is set by
        // hand to match. Progress runs 0 to 100, so opacity runs 0 to 1.
        sbOverlay.setProgress(50);
        opacity = 0.5f;
        flPrevContainer.removeAllViews();
        // The preview is inflated without attaching so it can be added with explicit MATCH_PARENT
        // params. The layout from getLayoutId must contain the three ids looked up below, since
        // their results are used without null checks.
        View view = LayoutInflater.from(this).inflate(getLayoutId(), flPrevContainer, false);
        flPrevContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Transparent overlay that swallows clicks on the widget preview
        View view_overlay = new View(this);
        // The overlay is added after the preview, so the FrameLayout draws it on top.
        flPrevContainer.addView(view_overlay);
        view_overlay.setOnClickListener(view1 -> {

        });
        View view_no_selected = view.findViewById(R.id.msg_no_selected_song);
        backgroundView = view.findViewById(R.id.iv_background);
        View view_control = view.findViewById(R.id.rl_control_music);
        view_no_selected.setVisibility(View.GONE);
        view_control.setVisibility(View.VISIBLE);
        ThemeColors themeColors = ThemeManager.getInstance().getCurrentTheme();
        background = ToastUtils.createGradientDrawable(context, themeColors.startColor, themeColors.endColor);
        if (isRound) {
            // Index 2 of getBlurSettings() is the corner radius in dp, converted to pixels here.
            background.setCornerRadius(UtilsLib.convertDPtoPixel(context, getBlurSettings()[2]));
        } else {
            background.setCornerRadius(0);
        }
        // Alpha is 255 scaled by opacity and rounded. For example, 0.5 gives 127.5, which rounds
        // to 128.
        background.setAlpha(Math.round((255 * opacity)));
        backgroundView.setImageBitmap(BitmapUtils.createBlurBitmap(this, getBlurSettings()[0], getBlurSettings()[1], background));
        sbOverlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 30 gives opacity 0.3 and alpha round(76.5) = 77. The whole
                // blurred bitmap is rebuilt on every progress step.
                opacity = progress / 100f;
                background.setAlpha(Math.round((255 * opacity)));
                backgroundView.setImageBitmap(BitmapUtils.createBlurBitmap(DialogBlurActivity.this, getBlurSettings()[0], getBlurSettings()[1], background));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Layout resource for the widget preview.
     */
    protected abstract int getLayoutId();

    /**
     * Elements 0 and 1 go straight to BitmapUtils.createBlurBitmap, and element 2 is the corner
     * radius. The array is rebuilt on every call, and subclasses may override it to change any of
     * the three.
     */
    protected int[] getBlurSettings() {
        return new int[]{200, 50, 4};
    }

    @OnCheckedChanged(R.id.ckEnableRound)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This repeats the radius, alpha and bitmap steps from onCreate, so it needs the
        // background and backgroundView that onCreate sets.
        isRound = isChecked;
        if (isRound) {
            background.setCornerRadius(UtilsLib.convertDPtoPixel(context, getBlurSettings()[2]));
        } else {
            background.setCornerRadius(0);
        }
        background.setAlpha(Math.round((255 * opacity)));
        backgroundView.setImageBitmap(BitmapUtils.createBlurBitmap(this, getBlurSettings()[0], getBlurSettings()[1], background));
    }


    @OnClick(R.id.btn_ok)
    public void onClickOk() {
        // If no service is bound, sendWidgetUpdate runs once the connection arrives; otherwise
        // it runs right away. saveWidgetAndFinish does not wait for the connection.
        if (MusicServiceController.musicService == null) {
            MusicServiceController.bind(DialogBlurActivity.this, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    sendWidgetUpdate();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            });
        } else {
            sendWidgetUpdate();
        }
        // Runs in both branches, so the settings are saved and the activity finishes whether or
        // not the service is bound yet.
        saveWidgetAndFinish();

    }

    /**
     * Empty hook. Subclasses override it to refresh their widget. It is called only from
     * onClickOk, either at once or from the service connection callback.
     */
    protected void sendWidgetUpdate() {

    }

    @Override
    public void onBackPressed() {
        // Back press is ignored; the dialog is closed with the OK button
    }

    public void saveWidgetAndFinish() {
        // WidgetBlurStore replaces any stored entry with the same widget id, so reconfiguring a
        // widget keeps one record.
        WidgetBlurStore.getInstance().save(this, new WidgetBlur(appWidgetId, opacity, isRound));
        DebugLog.loge("mAppWidgetId: " + appWidgetId);
        DebugLog.loge("opacity: " + opacity);
        Intent resultValue = new Intent();
        resultValue.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        resultValue.putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId);
        // The widget host needs RESULT_OK with EXTRA_APPWIDGET_ID in the result to keep the newly
        // placed widget.
        setResult(RESULT_OK, resultValue);
        finish();
    }
}
