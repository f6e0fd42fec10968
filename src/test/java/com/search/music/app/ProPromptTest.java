/*
 * Counts openings of the main screen, each made through open, and checks when the full-version
 * prompt appears. The third opening prompts. The positive button starts a view intent whose data
 * ends in the pro app id, and no prompt follows. The negative button defers the prompt to the
 * fifth opening. A screen destroyed before the prompt's delay leaves no dialog. Each test calls
 * Host.prepare once and then opens repeatedly, so the count runs across those launches.
 */
package com.search.music.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A7: the "get the full version" prompt after the splash, on the 3rd opening and every 5th, until answered. */
@RunWith(RobolectricTestRunner.class)
public class ProPromptTest {

    /** Opens the main screen from the launcher and returns the prompt it shows once the splash is over, or null. */
    private static MaterialDialog open() throws Exception {
        // Clearing the latest dialog first keeps an earlier opening's prompt from being taken for
        // this one's.
        ShadowDialog.reset();
        Activity activity = Host.launch();
        Host.runUntil(() -> activity.findViewById(R.id.progress_loading).getVisibility() == View.GONE, 15000);
        // The prompt comes 500 ms after the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog dialog = ShadowDialog.getLatestDialog();
        activity.finish();
        // Any other dialog, or the prompt once dismissed, counts as no prompt.
        return dialog instanceof MaterialDialog && dialog.isShowing()
                && activity.getString(R.string.lbl_get_full_version).contentEquals(((MaterialDialog) dialog).getTitleView().getText())
                ? (MaterialDialog) dialog : null;
    }

    @Test
    public void promptOnThirdOpeningOpensTheProAppAndThenStops() throws Exception {
        Host.prepare();
        assertNull(open());
        assertNull(open());
        MaterialDialog prompt = open();
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith(Host.app().getString(R.string.tools_pro_app_id)));
        // After the positive answer the fourth and fifth openings stay silent, even the fifth,
        // which otherwise brings the prompt back.
        assertNull(open());
        assertNull(open());
    }

    @Test
    public void laterLeavesThePromptToComeBackAtTheFifthOpening() throws Exception {
        Host.prepare();
        open();
        open();
        open().getActionButton(DialogAction.NEGATIVE).performClick();
        // After the negative answer the fourth opening shows nothing and the fifth shows the
        // prompt again.
        assertNull(open());
        assertNotNull(open());
    }

    @Test
    public void screenClosedAtOnceOnTheThirdOpeningLeavesNoPromptBehind() throws Exception {
        Host.prepare();
        open();
        open();
        ShadowDialog.reset();
        // The third opening's screen is set up and destroyed at once, then 8 seconds pass, far
        // past the 500 ms delay, so a prompt still pending would have been shown by now.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
