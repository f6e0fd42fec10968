/*
 * Checks the menus of two items set apart from ordinary ones. The most-played generated playlist
 * hides rename and delete and plays songs by play count. The SendAnywhere folder refuses a rename.
 * moreFiles() adds that folder's song and turns on the generated playlists before launch, so both
 * exist at the first scan.
 */
package com.search.music.itemmenu;

import android.os.Environment;
import android.view.View;

import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.pservices.MusicServiceController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The menus of items the code treats apart: a generated playlist (ids of §0.7) and the Send Anywhere folder. */
@RunWith(RobolectricTestRunner.class)
public class SpecialItemsTest extends ItemMenuTest {
    private File received;

    @Override
    void moreFiles() throws Exception {
        received = new File(Environment.getExternalStorageDirectory(), "SendAnywhere");
        mp3(received, "e.mp3", "Epsilon", "Ar4", "Al4");
        AppPreferences.showSmartPlaylist(Host.app());
    }

    @Test
    public void mostPlayedPlaysTheMostPlayedFirstAndCannotBeRenamedOrDeleted() {
        long gamma = db().getSongByPath(new File(jazz, "c.mp3").getAbsolutePath()).getId();
        long alpha = db().getSongByPath(new File(rock, "a.mp3").getAbsolutePath()).getId();
        db().saveHistory(gamma);
        db().saveHistory(alpha);
        // Gamma is played twice and Alpha once, so most played lists Gamma then Alpha; Beta, never
        // played, is left out.
        db().saveHistory(gamma);
        View popup = menu(PLAYLISTS, activity.getString(R.string.s_most_played));
        assertEquals(View.GONE, popup.findViewById(R.id.pw_rename).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.pw_delete).getVisibility());
        tap(popup, R.id.pw_play);
        assertTrue(Host.runUntil(MusicServiceController::isPlaying, 10000));
        assertEquals(List.of("Gamma", "Alpha"), queue());
    }

    @Test
    public void theSendAnywhereFolderIsNotRenamed() {
        tap(menu(FOLDERS, "SendAnywhere"), R.id.pw_rename);
        // The rename is refused with a toast, and the file is left in place.
        assertEquals(activity.getString(R.string.s_cannot_rename_smartshare_folder), toast());
        assertTrue(new File(received, "e.mp3").isFile());
    }
}
