/*
 * Helpers for choosing a power-of-two down-sampling factor and for drawing a drawable into a
 * bitmap whose dp size is turned into pixels by the screen density.
 */
package com.search.music.pservices.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Bitmap sizes and the widget background bitmap.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Down-sampling factor (a power of two, at least 1) that keeps both sides at or above the
     * target, e.g. 1000 x 800 with target 100 gives 4 (250 x 200).
     */
    public static int calculateSampleSize(int width, int height, int target) {
        int sampleSize = 1;
        // Doubles while halving again still leaves both sides at or above target: 1000 x 800 with
        // target 100 goes 1, 2, 4, 8 and stops at 8, because 1000 / 16 = 62 is under 100, leaving
        // 125 x 100.
        while (width / (sampleSize * 2) >= target && height / (sampleSize * 2) >= target) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Draws the widget background (the themed gradient with its alpha and corners) into a bitmap
     * of width x height dp.
     */
    public static Bitmap createBlurBitmap(Context context, int width, int height, GradientDrawable drawable) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.75 a width of 48 dp becomes 132 px; the floor of 1 keeps a zero size away
        // from createBitmap, which rejects it.
        int widthPx = Math.max(1, Math.round(width * density));
        int heightPx = Math.max(1, Math.round(height * density));
        return drawToBitmap(drawable, widthPx, heightPx);
    }

    private static Bitmap drawToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints only inside its bounds, so they are set before draw; this also resizes
        // the caller's drawable.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
