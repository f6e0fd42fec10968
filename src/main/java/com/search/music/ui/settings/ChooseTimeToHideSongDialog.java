/*
 * Shows a themed dialog with a seek bar for choosing a length in whole seconds, starting from the
 * stored hide-song length, and reports the result through one click listener. The seek bar's
 * progress is offset by MIN_SECONDS, so progress 0 to 119 means 1 to 120 seconds; both getSeconds
 * and updateLabel read it that way. OK writes the preference before it calls the listener, so the
 * listener already sees the new value. The Cancel button, back and an outside touch all reach the
 * listener with the same Cancel view. Without a listener, OK still saves the value.
 */
package com.search.music.ui.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.ToastUtils;

/**
 * Asks for the length below which songs are hidden, 1 to 120 seconds. OK stores it and hands the
 * listener the OK button, tagged with the length in milliseconds (a Long); Cancel, and cancelling
 * the dialog, hand it the Cancel button. Turning the option on or off is left to the listener.
 */
public class ChooseTimeToHideSongDialog extends DialogFragment {
    /**
     * Lower bound of the range and the offset added to the seek bar's progress; 0 progress shows
     * as 1 second.
     */
    private static final int MIN_SECONDS = 1;
    private static final int MAX_SECONDS = 120;

    /**
     * May stay null; every call site checks it before use.
     */
    private View.OnClickListener listener;
    private SeekBar durationSeekBar;
    private TextView durationLabel;
    /**
     * Kept as a field so onCancel can hand the listener the same view the Cancel button passes;
     * null until onCreateDialog runs.
     */
    private View btnCancel;

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View customView = inflater.inflate(R.layout.dialog_hide_song_duration, null);
        applyTheme(customView);

        durationLabel = customView.findViewById(R.id.tv_hide_song_duration);
        durationSeekBar = customView.findViewById(R.id.sb_hide_song_duration);
        // The seek bar counts seconds above the minimum, so its max is 119 and not 120.
        durationSeekBar.setMax(MAX_SECONDS - MIN_SECONDS);
        // The preference holds milliseconds; integer division drops the remainder, e.g. 90500 ms
        // becomes 90 s.
        long seconds = AppPreferences.getHideSongDuration(getActivity()) / 1000;
        // Clamps stored values into range: 300 s gives min(120, 300) - 1 = 119; 0 s gives max(0,
        // -1) = 0, shown as 1 s; 90 s gives progress 89.
        durationSeekBar.setProgress((int) Math.max(0, Math.min(MAX_SECONDS, seconds) - MIN_SECONDS));
        // Needed once by hand, because the change listener is attached only after setProgress.
        updateLabel();
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for changes made by code as well as by drag.
                updateLabel();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        View btnOk = customView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(v -> {
            // Example: progress 29 is 30 s, stored as 30000 ms.
            long duration = getSeconds() * 1000L;
            AppPreferences.setHideSongDuration(getActivity(), duration);
            // The tag is set before the listener runs, so the listener can read the new length
            // from the view as a boxed Long.
            v.setTag(duration);
            if (listener != null) {
                listener.onClick(v);
            }
            // Dismissing does not trigger onCancel, so the listener is told only once.
            dismiss();
        });
        btnCancel = customView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });

        return new MaterialDialog.Builder(getActivity())
                .customView(customView, false)
                .build();
    }

    /**
     * Reverses the offset used when the progress was set: progress + 1.
     */
    private int getSeconds() {
        return durationSeekBar.getProgress() + MIN_SECONDS;
    }

    private void updateLabel() {
        durationLabel.setText(getString(R.string.lbl_hide_song_small) + " " + getSeconds() + " "
                + getString(R.string.lbl_seconds));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // btnCancel is null if the dialog is cancelled before onCreateDialog has built the view;
        // the listener then hears nothing.
        if (listener != null && btnCancel != null) {
            listener.onClick(btnCancel);
        }
    }

    /**
     * Paints the whole custom view with a gradient from the current theme's start and end colours.
     * Subclasses may override it.
     */
    protected void applyTheme(View customView) {
        ThemeColors colors = ThemeManager.getInstance().getCurrentTheme();
        customView.setBackground(ToastUtils.createGradientDrawable(getActivity(), colors.startColor, colors.endColor));
    }
}
