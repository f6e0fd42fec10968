/*
 * An immutable value holding a theme's resource ids, compared field by field.
 */
package com.search.music.ui.theme;

/**
 * One theme: its name, the two colour resources of its top-to-bottom gradient, and the drawable
 * resource of its popup containers and rows. Equal when all of them are, so a screen can tell
 * whether the theme it last painted is still the current one.
 */
public class ThemeColors {
    public final int nameRes;
    public final int startColor;
    public final int endColor;
    public final int backgroundRes;

    public ThemeColors(int nameRes, int startColor, int endColor, int backgroundRes) {
        this.nameRes = nameRes;
        this.startColor = startColor;
        this.endColor = endColor;
        this.backgroundRes = backgroundRes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ThemeColors)) return false;
        ThemeColors that = (ThemeColors) o;
        return nameRes == that.nameRes && startColor == that.startColor && endColor == that.endColor
                && backgroundRes == that.backgroundRes;
    }

    @Override
    public int hashCode() {
        // Mixes the same four fields that equals compares, using the usual 31 multiplier. Equal
        // themes therefore hash alike and work as map or set keys.
        int result = nameRes;
        result = 31 * result + startColor;
        result = 31 * result + endColor;
        result = 31 * result + backgroundRes;
        return result;
    }
}
