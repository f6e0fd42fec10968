// Stand-in for com.kabouzeid.appthemehelper.util.MaterialValueHelper (app-theme-helper, not served
// here): only the primary text colour getter, which the app widgets call.
package com.kabouzeid.appthemehelper.util;

import android.content.Context;
import android.graphics.Color;

public final class MaterialValueHelper {
    private MaterialValueHelper() {
    }

    /** Primary text colour for a light background when dark is true (near black), else for a dark one (white). */
    public static int getPrimaryTextColor(Context context, boolean dark) {
        // Ignores context; the library reads these colours from its resources.
        return dark ? Color.argb(0xDE, 0, 0, 0) : Color.WHITE;
    }
}
