/*
 * Helpers that drive the launched app the way a user would. open starts it through Host and
 * switches to Settings, show picks a ViewPager page by its title, playSongAt taps a song row,
 * click taps any view, and dialog returns the newest MaterialDialog. Each tap is followed by
 * Host.run, so the app handles it before the caller asserts.
 */
package com.search.music.settings;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.pservices.MusicServiceController;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** Test support: the app started from the launcher, and a user going from tab to tab. */
final class SettingsTab {
    private SettingsTab() {
    }

    /** The controller's static service outlives a test's app (on a device, one process holds one app). */
    static void forgetService() {
        MusicServiceController.musicService = null;
    }

    /** Starts the app and opens its Settings tab. */
    static Activity open() throws Exception {
        Activity activity = Host.launch();
        show(activity, "Settings");
        // Waits up to 5000 for the rescan row, which shows the Settings page has been built; a
        // timeout fails the test here.
        assertTrue(Host.runUntil(() -> activity.findViewById(R.id.ll_settings_rescan_music) != null, 5000));
        return activity;
    }

    /** Taps the tab with this title. */
    static void show(Activity activity, String title) {
        ViewPager pager = activity.findViewById(R.id.pager_main);
        // Every page is checked with no break, so with two equal titles the last one wins. When no
        // title matches, the pager stays where it was.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i);
            }
        }
        Host.run(200);
    }

    /** Opens the Songs tab and taps its row at this index, once the list shows that many rows. */
    static void playSongAt(Activity activity, int index) {
        show(activity, "Songs");
        RecyclerView list = activity.findViewById(R.id.rv_songs);
        // getChildAt counts child views on screen, not adapter positions, so index must be among
        // the rows shown.
        assertTrue(Host.runUntil(() -> list.getChildCount() > index, 30000));
        list.getChildAt(index).performClick();
        Host.run(300);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.run(200);
    }

    static MaterialDialog dialog() {
        // The cast fails if the newest dialog is not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }
}
