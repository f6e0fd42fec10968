/*
 * Launches the main screen and compares the shown tab-strip texts with the titles string array. It
 * taps the fifth title and checks the pager page and its fragment. Then it uses the hide-tab
 * setting on the sixth page to keep only three tabs and checks the strip again.
 */
package com.search.music.app;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.ui.folder.list.FolderFragment;
import com.search.music.ui.main.MainPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A5: the tab strip shows the chosen tabs and a tap shows that tab's page. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Collects the text of each shown TextView under the strip in tree order, so hidden tabs drop
     * out and the list follows the on-screen order.
     */
    private static List<String> tabs(Activity activity) {
        List<String> tabs = new ArrayList<>();
        for (TextView tab : Screens.shown(activity.findViewById(R.id.pager_tab), TextView.class)) {
            tabs.add(tab.getText().toString());
        }
        return tabs;
    }

    @Test
    public void tabTapShowsItsPageAndHiddenTabsLeaveTheStrip() throws Exception {
        Host.prepare();
        Activity activity = Host.launch();
        Host.runUntil(() -> activity.findViewById(R.id.progress_loading).getVisibility() == View.GONE, 15000);
        List<String> titles = Arrays.asList(activity.getResources().getStringArray(R.array.titles));
        assertEquals(titles, tabs(activity));
        ViewPager pager = activity.findViewById(R.id.pager_main);
        MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
        // Screens.text returns null when no shown text matches, so a missing title fails here with
        // a NullPointerException rather than an assertion message.
        Screens.text(activity.findViewById(R.id.pager_tab), titles.get(4)).performClick();
        Host.run(100);
        assertEquals(4, pager.getCurrentItem());
        assertTrue(adapter.getItem(4) instanceof FolderFragment);

        Screens.text(activity.findViewById(R.id.pager_tab), titles.get(5)).performClick();
        Host.run(100);
        // The sixth page, index 5, holds the hide-tab setting, so it must be current before its
        // row is clicked.
        activity.findViewById(R.id.ll_setting_hide_tab).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Selecting indices 0, 3 and 5 and confirming must leave exactly those three titles, in
        // that order.
        dialog.setSelectedIndices(new Integer[]{0, 3, 5});
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Host.run(200);
        assertEquals(Arrays.asList(titles.get(0), titles.get(3), titles.get(5)), tabs(activity));
    }
}
