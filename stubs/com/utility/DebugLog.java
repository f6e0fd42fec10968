// Stand-in for com.utility.DebugLog, the log wrapper of the maker's utility library (not served by
// any registry). Written from the app's calls: logs only while DEBUG is set, and takes null.
package com.utility;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "DebugLog";

    /** Switch for all logging; the application turns it off first thing in onCreate. */
    public static boolean DEBUG = false;

    public static void loge(String message) {
        if (DEBUG) {
            Log.e(TAG, String.valueOf(message));
        }
    }

    public static void loge(Throwable throwable) {
        if (DEBUG) {
            Log.e(TAG, String.valueOf(throwable), throwable);
        }
    }

    public static void logd(String message) {
        if (DEBUG) {
            Log.d(TAG, String.valueOf(message));
        }
    }
}
