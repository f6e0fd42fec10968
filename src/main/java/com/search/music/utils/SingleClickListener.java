/*
 * Debounces clicks with a per-listener timestamp taken from the monotonic elapsed-realtime clock.
 */
package com.search.music.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores taps coming within 400 ms of the last one it passed on.
 */
public abstract class SingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 400;
    /**
     * Starts at -400 so the very first tap passes, since now minus -400 is at least 400.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }
}
