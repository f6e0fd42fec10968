/*
 * Adds a folder Tunes with one song on the card that Host.card() provides, then renames it to
 * Songs. The rename makes the app show a three-page intro and, after it, start the folder picker
 * for a result. Host.pickCard answers that picker with a grant or a cancel, and the rename then
 * completes or fails. The card is available only through the Host.RemovableCard shadow named in
 * @Config.
 */
package com.search.music.itemmenu;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * M1, M2: renaming a folder on the removable card first asks for write access to the card through the
 * three-page intro and the system's folder picker, then finishes the rename; a cancelled picker fails it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.RemovableCard.class)
public class SdCardTest extends ItemMenuTest {
    private File tunes;

    @Override
    void moreFiles() throws Exception {
        tunes = new File(Host.card(), "Tunes");
        // Written before launch, so start() waits for four songs in three folders.
        mp3(tunes, "d.mp3", "Delta", "Ar3", "Al3");
    }

    private void renameTunes() {
        tap(menu(FOLDERS, "Tunes"), R.id.pw_rename);
        confirm("Songs");
    }

    @Test
    public void theIntroLeadsThroughThreePagesToTheFolderPicker() {
        renameTunes();
        ViewPager pager = activity.findViewById(R.id.vp_introduction);
        View next = activity.findViewById(R.id.btn_next_intro);
        View done = activity.findViewById(R.id.btn_done_intro);
        // Pages 0 and 1 show next and hide done; each next click moves on one page.
        for (int page = 0; page < 2; page++) {
            assertEquals(page, pager.getCurrentItem());
            assertTrue(next.isShown());
            assertFalse(done.isShown());
            next.performClick();
            Host.run(100);
        }
        assertEquals(2, pager.getCurrentItem());
        assertFalse(next.isShown());
        done.performClick();
        assertNull(activity.findViewById(R.id.vp_introduction));
        // The picker must have been started for a result with request code 1006.
        assertEquals(1006, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void grantingTheCardFinishesTheRename() {
        renameTunes();
        finishIntro();
        Host.pickCard(activity, true);
        assertTrue(Host.runUntil(() -> activity.getString(R.string.msg_rename_folder_success).equals(toast()), 10000));
        assertTrue(new File(Host.card(), "Songs/d.mp3").isFile());
        // After the grant, Tunes no longer exists.
        assertFalse(tunes.exists());
    }

    @Test
    public void cancellingThePickerFailsTheRename() {
        renameTunes();
        finishIntro();
        Host.pickCard(activity, false);
        assertEquals(activity.getString(R.string.msg_rename_folder_failure), toast());
        // After a cancel the song is still in Tunes.
        assertTrue(new File(tunes, "d.mp3").isFile());
    }

    /**
     * Two next clicks reach the last page, where done closes the intro.
     */
    private void finishIntro() {
        activity.findViewById(R.id.btn_next_intro).performClick();
        activity.findViewById(R.id.btn_next_intro).performClick();
        Host.run(100);
        activity.findViewById(R.id.btn_done_intro).performClick();
    }
}
