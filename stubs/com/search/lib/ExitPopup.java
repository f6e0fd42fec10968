// Stand-in for com.search.lib.ExitPopup, the maker's exit/promotion popup (not served by any
// registry). A plain stand-in: show() shows nothing and returns false, so MainActivity goes on with
// its own exit path (exit ad/dialog, or finish).
package com.search.lib;

import android.app.Activity;

public class ExitPopup {
    private static boolean closed = false;

    /** Returns whether a popup is showing: never, here. */
    public static boolean show(Activity activity, int type, String storeUrl, String appName) {
        return false;
    }

    public static boolean isClosed() {
        return closed;
    }

    public static void setClosed(boolean value) {
        closed = value;
    }
}
