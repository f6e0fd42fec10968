/*
 * Launches with both storage permissions denied and one song on disk, then answers the permission
 * request with a refusal. It checks the toast, the yellow Grant text and the empty list. It then
 * clicks Grant, answers yes and waits for the song to be listed. The Grant text is searched for
 * among the shown views of the whole decor view, not only the activity's content.
 */
package com.search.music.app;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A3: once the user refuses the storage permission, a toast and a "Grant" snackbar whose action asks again. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Test
    public void refusalShowsGrantSnackbarAndGrantingFromItScansTheSongs() throws Exception {
        AudioFiles.mp3(new File(Host.prepare(), "Music"), "a.mp3", 2, "Morning Light", "The Examples", "First");
        shadowOf(Host.app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Host.launch();
        Host.runUntil(() -> activity.findViewById(R.id.progress_loading).getVisibility() == View.GONE, 15000);
        String grantLabel = activity.getString(R.string.lbl_grant);
        // Before the refusal the Grant text must not be shown anywhere in the window.
        assertNull(Screens.text(activity.getWindow().getDecorView(), grantLabel));
        Host.answerPermissions(activity, false);
        Host.run(300);
        assertEquals(activity.getString(R.string.lbl_alert_storage_permission_denied), ShadowToast.getTextOfLatestToast());
        TextView grant = Screens.text(activity.getWindow().getDecorView(), grantLabel);
        assertNotNull(grant);
        assertEquals(Color.YELLOW, grant.getCurrentTextColor());
        RecyclerView songs = activity.findViewById(R.id.rv_songs);
        // Screens.rows gives an empty list when the list has no child rows.
        assertTrue(Screens.rows(songs).isEmpty());

        // The click must ask for the permission again, so the second Host.answerPermissions call
        // has a request to answer.
        grant.performClick();
        Host.answerPermissions(activity, true);
        assertTrue(Host.runUntil(() -> Screens.rows(songs).equals(Collections.singletonList("Morning Light")), 15000));
    }
}
