/*
 * Small static helpers for views: the default display's size in pixels, drawable loading that
 * works across API levels, and a drawable resource tinted through TintHelper.
 */
package com.search.music.pservices.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.Display;
import android.view.WindowManager;

import com.kabouzeid.appthemehelper.util.TintHelper;

public class DisplayUtils {

    public static Point getScreenSize(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getSize fills the point in place with the width and height in pixels.
        display.getSize(size);
        return size;
    }

    /**
     * From Lollipop on, the framework resolves the resource against the given theme; older
     * versions load it as a vector drawable through VectorDrawableCompat instead.
     */
    public static Drawable getDrawable(Resources res, int drawableResId, Resources.Theme theme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return res.getDrawable(drawableResId, theme);
        } else {
            return VectorDrawableCompat.create(res, drawableResId, theme);
        }
    }

    public static Drawable getTintedDrawable(Context context, int drawableResId, int color) {
        return TintHelper.createTintedDrawable(getDrawable(context.getResources(), drawableResId, context.getTheme()), color);
    }
}
