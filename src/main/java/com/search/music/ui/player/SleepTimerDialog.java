/*
 * Shows a sleep-timer dialog in which a switch reveals a seek bar of 0 to 120 minutes. Releasing
 * the bar at a nonzero value stores an end time through TimerListener, sets an alarm that starts
 * MusicService with its quit action, and runs a countdown on screen once per second. All end times
 * use SystemClock.elapsedRealtime, so the stored value, the alarm and getRemainingMillis share one
 * clock. The listener's end time is the state that outlasts the display: onStart rebuilds the
 * countdown from it, and onStop halts only the countdown. Turning the switch off or touching the
 * bar clears the end time and cancels the alarm.
 */
package com.search.music.ui.player;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.pservices.MusicService;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.ToastUtils;

import java.util.Locale;

public class SleepTimerDialog extends DialogFragment {
    /**
     * Created while the fragment is constructed, so countdownTask runs on that thread's looper,
     * normally the main one, where it can touch views.
     */
    private Handler handler = new Handler();
    private SeekBar timerSeekBar;
    private TextView timerLabel;
    private TimerListener listener;

    /**
     * Retained so the listener and countdown fields survive configuration changes; onDestroyView
     * checks this flag.
     */
    public SleepTimerDialog() {
        setRetainInstance(true);
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    private void updateLabel(String label) {
        // Does nothing until onCreateDialog has found the label view.
        if(timerLabel != null) {
            timerLabel.setText(Html.fromHtml(getString(R.string.duration_enable) + " <b>" + label + "</b> " + getString(R.string.minute)));
            timerLabel.setSelected(true);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View customView = inflater.inflate(R.layout.dialog_stop_timer, null);
        applyTheme(customView);

        timerSeekBar = customView.findViewById(R.id.sb_timer);
        timerSeekBar.getThumb().setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.green_common), PorterDuff.Mode.SRC_IN);
        // Progress counts whole minutes, so the longest timer is 120 minutes.
        timerSeekBar.setMax(120);
        timerLabel = customView.findViewById(R.id.tv_timer);

        final RelativeLayout timerParentLayout = customView.findViewById(R.id.rl_timer);
        final SwitchCompat swtEnableTimer = customView.findViewById(R.id.sw_duration);

        // On API 17 and lower, the switch is moved down by adding 150 pixels to its top margin.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) swtEnableTimer.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin + 150, params.rightMargin, params.bottomMargin);
            swtEnableTimer.requestLayout();
        }

        swtEnableTimer.getThumbDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.MULTIPLY);
        swtEnableTimer.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateLabel(getString(R.string.default_position));
            // Turning the switch on only reveals the bar at zero, so no alarm exists until the
            // user releases the bar at a nonzero value.
            if (isChecked) {
                timerParentLayout.setVisibility(View.VISIBLE);
                timerSeekBar.setProgress(0);
            } else {
                // Turning it off clears the stored end time, cancels any pending alarm and halts
                // the countdown, so restoreTimer later finds no timer.
                if(listener != null) {
                    listener.setAlarmEndTime(0);
                }

                scheduleAlarm(false);
                timerParentLayout.setVisibility(View.GONE);
                stopCountdown();
            }
        });

        timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // During a countdown, the task's setProgress lands here too, and the task then
                // overwrites this label with mm:ss.
                if (progress == 0) {
                    updateLabel(getString(R.string.default_position));
                } else {
                    updateLabel(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A drag cancels the running timer first, so the old alarm cannot fire while a new
                // length is being chosen.
                if(listener != null) {
                    listener.setAlarmEndTime(0);
                }

                scheduleAlarm(false);
                stopCountdown();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Commits the chosen length, and zero means no timer. For example, 30 stores now
                // plus 1,800,000 ms, sets the alarm for the same moment and counts down from
                // 1,800,000 ms.
                int seekProgress = seekBar.getProgress();
                if (seekProgress == 0) {
                    if(listener != null) {
                        listener.setAlarmEndTime(0);
                    }
                    scheduleAlarm(false);
                } else {
                    if(listener != null) {
                        listener.setAlarmEndTime(computeAlarmTime(seekProgress));
                    }

                    scheduleAlarm(true);
                    startCountdown(seekProgress * 60 * 1000);
                }

                updateLabel(String.valueOf(seekProgress));
            }
        });

        return new MaterialDialog.Builder(getActivity())
                .customView(customView, false)
                .build();
    }

    /**
     * Milliseconds left on the display, and whether countdownTask is queued on handler.
     */
    long remainingMillis = 0;
    boolean countingDown = false;
    /**
     * Each run subtracts a second before drawing, and the first run follows handler.post at once,
     * so a 30-minute timer first shows 29:59. The bar shows whole minutes left: 119,000 ms gives 1
     * and 01:59. The task reposts itself every second until the value reaches zero or below.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            remainingMillis -= 1000;
            timerSeekBar.setProgress((int) (remainingMillis / (60 * 1000)));

            updateLabel(formatTime(remainingMillis));
            if (remainingMillis > 0) {
                handler.postDelayed(this, 1000);
            } else {
                updateLabel(getString(R.string.default_position));
                countingDown = false;
            }
        }
    };

    private void startCountdown(long durationMillis) {
        remainingMillis = durationMillis;
        countingDown = true;
        handler.post(countdownTask);
    }


    /**
     * Does nothing when no countdown is running.
     */
    private void stopCountdown() {
        if(countingDown) {
            handler.removeCallbacks(countdownTask);
            countingDown = false;
            remainingMillis = 0;
        }
    }

    /**
     * Example: with 90,000 ms left, this sets progress 1, shows 01:30 and restarts the countdown;
     * with 0 left it shows 00:00 and starts nothing.
     */
    private void restoreTimer() {
        long rem = getRemainingMillis();
        timerSeekBar.setProgress((int) rem / (60 * 1000));
        updateLabel(formatTime(rem));

        if (rem > 0) {
            startCountdown(rem);
        }
    }

    /**
     * Two digits each for whole minutes and leftover seconds: 125,000 ms gives 02:05.
     */
    private String formatTime(long millis) {
        long minutes = (millis / 1000) / 60;
        long seconds = (millis / 1000) % 60;

        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Returns 0 when there is no listener, no end time or an end time already passed; otherwise
     * returns the end time minus now.
     */
    private long getRemainingMillis() {
        long timerEndTime = listener == null ? 0 : listener.getAlarmEndTime();
        if (timerEndTime <= 0) {
            return 0;
        } else {
            long remaining = timerEndTime - SystemClock.elapsedRealtime();
            if (remaining <= 0) {
                return 0;
            } else {
                return remaining;
            }
        }
    }

    /**
     * Example: 10 minutes adds 600,000 ms. At the 120-minute cap the product is 7,200,000, well
     * within int.
     */
    private long computeAlarmTime(int minutes) {
        return SystemClock.elapsedRealtime() + minutes * 60 * 1000;
    }

    @Override
    public void onStart() {
        super.onStart();
        restoreTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the display stops; the alarm and the stored end time remain.
        stopCountdown();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // On a configuration change, a retained dialog's dismiss message would otherwise dismiss
        // the fragment while its view is torn down.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }

    /**
     * Always cancels any earlier quit alarm before optionally setting a new one, so at most one is
     * pending.
     */
    private void scheduleAlarm(boolean enable) {
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so the cancel runs
        // only for an earlier timer.
        PendingIntent prevIntent = createPendingIntent(PendingIntent.FLAG_NO_CREATE);
        if (prevIntent != null) {
            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(prevIntent);
            prevIntent.cancel();
        }

        if (enable) {
            PendingIntent pendingIntent = createPendingIntent(PendingIntent.FLAG_CANCEL_CURRENT);
            // Reads the bar again and so matches the end time computeAlarmTime gave the listener;
            // ELAPSED_REALTIME_WAKEUP uses that same clock.
            long time = SystemClock.elapsedRealtime() + timerSeekBar.getProgress() * 60 * 1000;

            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, pendingIntent);
        }
    }

    /**
     * Context, request code 0 and intent are the same on every call, so each call refers to one
     * PendingIntent, which is how the cancel finds the earlier one.
     */
    private PendingIntent createPendingIntent(int flag) {
        return PendingIntent.getService(
                getActivity(),
                0 /* no requestCode */,
                createQuitIntent(),
                flag);
    }

    private Intent createQuitIntent() {
        return new Intent(getActivity(), MusicService.class)
                .setAction(MusicService.ACTION_QUIT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Dialog theme
     */
    protected void applyTheme(View customView) {
        if (customView != null) {
            ThemeColors colors = ThemeManager.getInstance().getCurrentTheme();
            // The background is a gradient between the current theme's start and end colors.
            customView.setBackground(ToastUtils.createGradientDrawable(getActivity(), colors.startColor, colors.endColor));
        }
    }

    /**
     * The end time is in elapsedRealtime milliseconds, and 0 means no timer.
     */
    public interface TimerListener {
        long getAlarmEndTime();
        void setAlarmEndTime(long timerEndTime);
    }
}
