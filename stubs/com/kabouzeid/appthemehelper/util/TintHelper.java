// Stand-in for com.kabouzeid.appthemehelper.util.TintHelper (app-theme-helper, not served here):
// only createTintedDrawable, which the app calls.
package com.kabouzeid.appthemehelper.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public final class TintHelper {
    private TintHelper() {
    }

    /** A mutated copy of the drawable tinted with the colour (intrinsic size kept); null gives null. */
    public static Drawable createTintedDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintMode(tinted, PorterDuff.Mode.SRC_IN);
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }
}
