/*
 * Keeps the fixed list of themes and saves the chosen one as its array position in shared
 * preferences under THEME_PREFS. Every read goes back to the preferences, so all callers see a
 * change as soon as setCurrentTheme stores it.
 */
package com.search.music.ui.theme;

import com.mediamusic.musicplayermedia.R;
import com.search.music.BaseApplication;
import com.utility.SharedPreference;

/**
 * The app's themes and the one the user chose, stored by its position in the list; the first
 * theme is the default.
 */
public class ThemeManager {
    private static final String THEME_PREFS = "com.mediamusic.musicplayermedia" + "THEME";
    private static ThemeManager instance;

    /**
     * The order gives the stored value its meaning: inserting or reordering entries shifts which
     * theme an already stored index selects.
     */
    private final ThemeColors[] themes = new ThemeColors[]{
            new ThemeColors(R.string.scr_theme_blue_grey, R.color.theme_blue_grey_start, R.color.theme_blue_grey_end, R.drawable.theme_popup_blue_grey),
            new ThemeColors(R.string.scr_theme_indigo, R.color.theme_indigo_start, R.color.theme_indigo_end, R.drawable.theme_popup_indigo),
            new ThemeColors(R.string.scr_theme_teal, R.color.theme_teal_start, R.color.theme_teal_end, R.drawable.theme_popup_teal),
            new ThemeColors(R.string.scr_theme_purple, R.color.theme_purple_start, R.color.theme_purple_end, R.drawable.theme_popup_purple),
            new ThemeColors(R.string.scr_theme_red, R.color.theme_red_start, R.color.theme_red_end, R.drawable.theme_popup_red)
    };

    private ThemeManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public ThemeColors[] getThemes() {
        return themes;
    }

    /**
     * The default theme until the application context exists, or when the stored position is
     * not a theme.
     */
    public ThemeColors getCurrentTheme() {
        return themes[getCurrentThemeIndex()];
    }

    public int getCurrentThemeIndex() {
        if (BaseApplication.appContext == null) {
            return 0;
        }
        int index = SharedPreference.getInt(BaseApplication.appContext, THEME_PREFS, 0);
        // Out-of-range values fall back to the default: a stored 7 with five themes gives 0, and
        // so does a negative value.
        return index >= 0 && index < themes.length ? index : 0;
    }

    public void setCurrentTheme(int index) {
        // Invalid indexes, and calls made before the application context exists, are ignored
        // silently, so the previous choice stays.
        if (BaseApplication.appContext != null && index >= 0 && index < themes.length) {
            SharedPreference.setInt(BaseApplication.appContext, THEME_PREFS, index);
        }
    }
}
