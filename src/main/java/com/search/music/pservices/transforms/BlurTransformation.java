/*
 * A Glide bitmap transformation that blurs an image. It first draws the source into a bitmap
 * shrunk by a sampling factor, then blurs that small bitmap. The blur uses RenderScript's
 * intrinsic when the SDK allows it, and BlurHelper otherwise or on a RenderScript error. Settings
 * come from a nested Builder, and getId puts them into Glide's cache key.
 */
package com.search.music.pservices.transforms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.search.music.pservices.blur.BlurHelper;
import com.search.music.pservices.glide.BitmapUtils;

public class BlurTransformation extends BitmapTransformation
{
    private Context context;
    private float radius;
    private int sampling;

    /**
     * Collects the context, radius (5f by default), sampling (0 by default) and an optional pool
     * for BlurTransformation.
     */
    public static class Builder
    {
        private Context context;
        private float radius = 5f;
        private BitmapPool bitmapPool;
        private int sampling;

        public Builder(Context context)
        {
            this.context = context;
        }

        /**
         * Uses the pool-based super constructor when a pool was given, and the context-based one
         * otherwise.
         */
        public BlurTransformation build()
        {
            if (bitmapPool != null)
            {
                return new BlurTransformation(this, bitmapPool);
            }
            return new BlurTransformation(this);
        }
    }

    private void setFields(Builder builder)
    {
        this.context = builder.context;
        this.radius = builder.radius;
        this.sampling = builder.sampling;
    }

    private BlurTransformation(Builder builder)
    {
        super(builder.context);
        setFields(builder);
    }

    private BlurTransformation(Builder builder, BitmapPool bitmapPool)
    {
        super(bitmapPool);
        setFields(builder);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
    {
        // without an explicit sampling, derive it from the source size
        int scaledSampling;
        // A sampling of 0 means "auto". In that case the factor comes from
        // BitmapUtils.calculateSampleSize with a target of 100.
        if (sampling == 0)
        {
            scaledSampling = BitmapUtils.calculateSampleSize(toTransform.getWidth(), toTransform.getHeight(), 100);
        } else
        {
            scaledSampling = sampling;
        }
        // Integer division; for example, a 400x300 source with sampling 4 gives a 100x75 bitmap.
        int scaledWidth = toTransform.getWidth() / scaledSampling;
        int scaledHeight = toTransform.getHeight() / scaledSampling;

        // A pooled bitmap of that size is reused when one is available, and otherwise a new one is
        // allocated.
        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null)
        {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes the full-size source, drawn at the origin, fill
        // the smaller bitmap. The filter flag smooths the downscale.
        canvas.scale(1 / (float) scaledSampling, 1 / (float) scaledSampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0 , 0, paint);


        // ScriptIntrinsicBlur needs API 17. Older devices go straight to BlurHelper.
        if (Build.VERSION.SDK_INT >= 17)
        {
            RenderScript rs = null;
            try
            {
                rs = RenderScript.create(context.getApplicationContext());

                Allocation input = Allocation.createFromBitmap(
                        rs,
                        bitmap,
                        Allocation.MipmapControl.MIPMAP_NONE,
                        Allocation.USAGE_SCRIPT);
                Allocation output = Allocation.createTyped(rs, input.getType());
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25, so the default of
                // 5f fits.
                script.setRadius(radius);
                script.setInput(input);
                script.forEach(output);
                // The blurred pixels are copied back into the same reduced bitmap. The result is
                // smaller than the source and is not resized to outWidth or outHeight.
                output.copyTo(bitmap);
                rs.destroy();

            }
            catch (RSRuntimeException e)
            {
                if (rs != null)
                {
                    rs.destroy();
                }
                // After releasing the RenderScript context, the same bitmap is blurred in Java by
                // BlurHelper instead.
                bitmap = BlurHelper.blur(bitmap, radius);
            }

        }
        else
        {
            bitmap = BlurHelper.blur(bitmap, radius);
        }

        return bitmap;
    }

    @Override
    public String getId()
    {
        // Glide caches transformed results by this id, so two transformations with equal radius
        // and sampling share cache entries.
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
