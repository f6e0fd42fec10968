/*
 * Holds a single screen-off receiver in a static field and registers it on the application
 * context, so it is not tied to any one activity. Calling enable or disable more than once has no
 * further effect. The preference and the playback state are checked at each screen-off, not when
 * enable is called.
 */
package com.search.music.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.pservices.MusicServiceController;

/**
 * Play on lock screen: while enabled, turning the screen off with music playing brings up
 * LockScreenActivity, which shows over the lock screen. Starting an activity from the background
 * needs the overlay permission, which both enabling paths ask for first.
 */
public final class LockScreenManager {

    /**
     * Non-null exactly while the receiver is registered, so it also serves as the enabled flag.
     */
    private static BroadcastReceiver screenOffReceiver;

    private LockScreenManager() {
    }

    /** Starts watching the screen; a second call changes nothing. */
    public static void enable(Context context) {
        if (screenOffReceiver != null) {
            return;
        }
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both conditions are read at screen-off time, so turning the preference off
                // suppresses the screen even while the receiver is still registered.
                if (AppPreferences.isPlayLockscreenEnabled(context) && MusicServiceController.isPlaying()) {
                    Intent lockScreen = new Intent(context, LockScreenActivity.class);
                    // NEW_TASK is required because the start comes from a non-activity context.
                    lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(lockScreen);
                }
            }
        };
        context.getApplicationContext().registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /** Stops watching the screen. */
    public static void disable(Context context) {
        if (screenOffReceiver != null) {
            context.getApplicationContext().unregisterReceiver(screenOffReceiver);
            // Cleared so that a later enable builds and registers a fresh receiver.
            screenOffReceiver = null;
        }
    }
}
