/*
 * Robolectric tests of the back key. One opens a folder's details from the folders tab, checks
 * that the first back closes them without a dialog, and checks that the second back shows the exit
 * dialog whose confirm button finishes the activity. The other ticks the dialog's don't-ask box
 * and checks that a later launch finishes on the first back with no dialog.
 */
package com.search.music.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A6: back closes the screen open inside a tab first; then the exit dialog asks, unless told not to. */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {

    private static Activity launch() throws Exception {
        // Forgets dialogs from earlier launches, so getLatestDialog stays null until this launch
        // shows one.
        ShadowDialog.reset();
        Activity activity = Host.launch();
        // Waits up to 15 seconds for the loading indicator to be gone; the result is not checked,
        // so the tests assert on what follows.
        Host.runUntil(() -> activity.findViewById(R.id.progress_loading).getVisibility() == View.GONE, 15000);
        return activity;
    }

    @Test
    public void backClosesFolderDetailsThenTheExitDialogExits() throws Exception {
        // One tagged 2-second file in Music, so the folders tab lists exactly one folder.
        AudioFiles.mp3(new File(Host.prepare(), "Music"), "a.mp3", 2, "Morning Light", "The Examples", "First");
        Activity activity = launch();
        ((ViewPager) activity.findViewById(R.id.pager_main)).setCurrentItem(4);
        RecyclerView folders = activity.findViewById(R.id.rv_folders);
        assertTrue(Host.runUntil(() -> folders.getChildCount() == 1, 15000));
        // The row ignores taps within 400 ms of the clock's zero, which Robolectric's clock starts near.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        folders.getChildAt(0).performClick();
        // The details list appearing in the view tree marks the opened screen.
        assertTrue(Host.runUntil(() -> activity.findViewById(R.id.rv_folder_detail) != null, 10000));

        activity.onBackPressed();
        Host.run(200);
        assertNull(activity.findViewById(R.id.rv_folder_detail));
        // The first back is taken by the details screen, so no exit dialog has been shown yet.
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        Host.run(200);
        Dialog exit = ShadowDialog.getLatestDialog();
        // Confirm finishes the activity without any further looper turns.
        exit.findViewById(R.id.btn_exit_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dontAskAgainMakesTheNextBackExitAtOnce() throws Exception {
        // No music is needed here; the exit dialog does not depend on the library.
        Host.prepare();
        Activity first = launch();
        first.onBackPressed();
        Host.run(200);
        Dialog exit = ShadowDialog.getLatestDialog();
        // Cancel leaves the activity running, and the next back asks again.
        exit.findViewById(R.id.btn_exit_cancel).performClick();
        assertFalse(first.isFinishing());
        first.onBackPressed();
        Host.run(200);
        exit = ShadowDialog.getLatestDialog();
        // Ticking the box before confirming is what stores the choice.
        exit.findViewById(R.id.cb_exit_dont_ask).performClick();
        exit.findViewById(R.id.btn_exit_confirm).performClick();
        assertTrue(first.isFinishing());

        // There is no prepare between launches, so the choice the first activity stored is still
        // there, as after a restart of the same installed app.
        Activity second = launch();
        second.onBackPressed();
        // Checked without running the looper: the back finishes the activity at once.
        assertTrue(second.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
