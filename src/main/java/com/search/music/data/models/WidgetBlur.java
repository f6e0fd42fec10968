/*
 * Plain mutable record of one widget's id, opacity and corner style, set in full by the
 * constructor and then read or changed through its public fields.
 */
package com.search.music.data.models;

/**
 * Background settings of one app widget, stored as JSON by WidgetBlurStore.
 */
public class WidgetBlur {
    /**
     * The app widget id.
     */
    public int id;
    /**
     * Background opacity from 0 to 1.
     */
    public float opacity;
    /**
     * Rounded corners.
     */
    public boolean isRound;

    public WidgetBlur(int id, float opacity, boolean isRound) {
        this.id = id;
        this.opacity = opacity;
        this.isRound = isRound;
    }
}
