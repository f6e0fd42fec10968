/*
 * Supplies the easing used for the tab selection animation: an accelerate curve, a decelerate
 * curve and a scale factor for each animation fraction. Two shared instances exist, and fromId
 * picks one of them by number.
 */
package com.search.music.ui.custom.smarttablayout;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Interpolator for tab selection animation.
 */
public abstract class TabInterpolator {

    /**
     * {@link AccelerateInterpolator} and {@link DecelerateInterpolator} blended.
     */
    public static final TabInterpolator ACCELERATE_DECELERATE
            = new AccelerateDecelerateTabInterpolator();
    public static final TabInterpolator LINEAR
            = new LinearTabInterpolator();

    /**
     * Maps 0 to ACCELERATE_DECELERATE and 1 to LINEAR; any other value throws
     * IllegalArgumentException.
     */
    public static TabInterpolator fromId(int flag) {
        switch (flag) {
            case 0:
                return ACCELERATE_DECELERATE;
            case 1:
                return LINEAR;
            default:
                throw new IllegalArgumentException("Unknown id: " + flag);
        }
    }

    public abstract float accelerate(float value);

    public abstract float decelerate(float value);

    /**
     * Both curves return their input unchanged, and scale stays 1 from the base class.
     */
    public static class LinearTabInterpolator extends TabInterpolator {

        @Override
        public float accelerate(float v) {
            return v;
        }

        @Override
        public float decelerate(float v) {
            return v;
        }
    }

    public static class AccelerateDecelerateTabInterpolator extends TabInterpolator {

        private final Interpolator accelerateInterpolator;
        private final Interpolator decelerateInterpolator;

        public AccelerateDecelerateTabInterpolator() {
            // The default factor of 3 makes the curves t^6 for accelerate and 1-(1-t)^6 for
            // decelerate.
            this(3f);
        }

        public AccelerateDecelerateTabInterpolator(float factor) {
            accelerateInterpolator = new AccelerateInterpolator(factor);
            decelerateInterpolator = new DecelerateInterpolator(factor);
        }

        @Override
        public float accelerate(float value) {
            return accelerateInterpolator.getInterpolation(value);
        }

        @Override
        public float decelerate(float value) {
            return decelerateInterpolator.getInterpolation(value);
        }

        @Override
        public float scale(float value) {
            // Divides 1 by one plus the gap between the two curves. At 0 and at 1 both curves
            // agree, so the result is 1. At 0.5 with factor 3, accelerate is 0.015625 and
            // decelerate is 0.984375, giving 1/1.96875, about 0.508.
            return 1f / (1f - accelerate(value) + decelerate(value));
        }
    }

    /**
     * The base scale of 1 means no scaling; only the accelerate-decelerate subclass overrides it.
     */
    public float scale(float value) {
        return 1f;
    }
}
