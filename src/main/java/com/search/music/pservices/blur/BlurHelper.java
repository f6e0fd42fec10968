/*
 * Softens a bitmap by averaging pixels in a sliding window: blur copies the source and runs three
 * horizontal and vertical boxBlur passes between two int buffers, then writes the result back.
 * clamp repeats edge pixels and index maps a line and offset to a row or a column.
 */
package com.search.music.pservices.blur;

import android.graphics.Bitmap;

/**
 * Blur done in Java, for when RenderScript is missing or fails. Meant for small, already
 * downscaled bitmaps.
 */
public final class BlurHelper {

    private BlurHelper() {
    }

    /**
     * Box blur run three times over rows and columns, which comes close to a Gaussian of the
     * given radius. Returns a new bitmap; a radius under 1 returns a plain copy.
     */
    public static Bitmap blur(Bitmap source, float radius) {
        // The copy is mutable so setPixels can write into it, and the caller's source bitmap is
        // left as it was.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius of 0.4 rounds to 0 and returns the copy unblurred; 2.5 rounds to 3.
        int r = Math.round(radius);
        if (r < 1) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels,
        // so the finished image is always in pixels when the loop ends.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Averages each pixel with its neighbours up to r away along a row or a column. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            // Edge pixels are repeated, so the window always holds 2r+1 values.
            for (int i = -r; i <= r; i++) {
                int p = in[index(line, clamp(i, length), width, horizontal)];
                // The unsigned shift keeps alpha in 0 to 255 even when its top bit makes the int
                // negative.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            int size = 2 * r + 1;
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] =
                        ((a / size) << 24) | ((red / size) << 16) | ((green / size) << 8) | (blue / size);
                // The window slides one step: the value at i - r leaves and the one at i + r + 1
                // enters, both clamped. With r = 1 and blue values 0, 30, 60, 90 the start sum is
                // 0 + 0 + 30 = 30, so out[0] is 10; then 0 leaves and 60 enters, giving 90 and
                // out[1] = 30.
                int pOut = in[index(line, clamp(i - r, length), width, horizontal)];
                int pIn = in[index(line, clamp(i + r + 1, length), width, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                green += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                blue += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // Horizontal lines are rows read left to right; vertical ones step down a column by width
        // each time.
        return horizontal ? line * width + i : i * width + line;
    }
}
