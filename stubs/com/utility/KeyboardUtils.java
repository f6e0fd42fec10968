// Stand-in for com.utility.KeyboardUtils of the maker's utility library (not served by any
// registry). Written from the app's calls: reports when the soft keyboard of an activity is shown
// or hidden, judged from the visible height of its window on each layout pass.
package com.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardUtils {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    /** Calls the listener each time the keyboard's state changes (it starts as hidden). */
    public static void addKeyboardToggleListener(Activity activity, final SoftKeyboardToggleListener listener) {
        final View root = activity.findViewById(android.R.id.content);
        if (root == null || listener == null) {
            return;
        }
        final float density = activity.getResources().getDisplayMetrics().density;
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean visible = false;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int hidden = root.getRootView().getHeight() - r.height();
                // More than 100 dp of the window covered is taken as the keyboard.
                boolean nowVisible = hidden > 100 * density;
                if (nowVisible != visible) {
                    visible = nowVisible;
                    listener.onToggleSoftKeyboard(nowVisible);
                }
            }
        });
    }
}
