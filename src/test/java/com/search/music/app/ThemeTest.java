/*
 * Launches the main screen and checks that its background gradient matches the first theme's start
 * and end colours. It then opens the theme chooser from the intent the settings row started and
 * picks the third theme. Both the chooser and the still-open main screen must then be painted with
 * that theme.
 */
package com.search.music.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

/** A8: screens are painted with the current theme, and choosing another theme repaints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    /**
     * Resolves a theme's two colour resource ids to colour values, start first, in the order a
     * two-colour gradient reports them.
     */
    private static int[] colors(ThemeColors theme) {
        return new int[]{ContextCompat.getColor(Host.app(), theme.startColor), ContextCompat.getColor(Host.app(), theme.endColor)};
    }

    /**
     * The background must be a GradientDrawable or the cast fails; getColors gives its colour
     * stops.
     */
    private static int[] painted(View view) {
        return ((GradientDrawable) view.getBackground()).getColors();
    }

    @Test
    public void choosingAThemeRepaintsTheMainScreen() throws Exception {
        Host.prepare();
        Activity main = Host.launch();
        Host.runUntil(() -> main.findViewById(R.id.progress_loading).getVisibility() == View.GONE, 15000);
        ThemeColors[] themes = ThemeManager.getInstance().getThemes();
        assertArrayEquals(colors(themes[0]), painted(main.findViewById(R.id.main_screen)));
        ((ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(5);
        Host.run(100);
        main.findViewById(R.id.ll_settings_change_theme).performClick();
        Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
        // The chooser is built from the started intent's component and extras, so the test follows
        // whichever activity the settings row opens.
        Activity themeScreen = Robolectric.buildActivity(Class.forName(chooser.getComponent().getClassName()).asSubclass(Activity.class), chooser).setup().get();
        RecyclerView list = themeScreen.findViewById(R.id.rv_themes);
        // Rows are clicked by position, so all themes must be attached first; position 2
        // corresponds to themes[2].
        Host.runUntil(() -> list.getChildCount() == themes.length, 5000);
        list.getChildAt(2).performClick();
        Host.run(200);
        assertArrayEquals(colors(themes[2]), painted(themeScreen.findViewById(R.id.ll_change_theme_root)));
        assertArrayEquals(colors(themes[2]), painted(main.findViewById(R.id.main_screen)));
    }
}
