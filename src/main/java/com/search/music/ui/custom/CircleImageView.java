/*
 * Subclass of the library's circular image view that passes every drawable through unchanged,
 * except a transition drawable, which is replaced by its top layer before the parent sees it.
 */
package com.search.music.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

/**
 * Round cover view (mini player and player page). The circle is cut from a bitmap taken once from
 * the drawable, so a cross-fade drawable from Glide is replaced by its final layer.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable instanceof TransitionDrawable) {
            TransitionDrawable transition = (TransitionDrawable) drawable;
            // The last index is the top layer; in a two-layer fade, that is layer 1, the incoming
            // image.
            drawable = transition.getDrawable(transition.getNumberOfLayers() - 1);
        }
        super.setImageDrawable(drawable);
    }
}
