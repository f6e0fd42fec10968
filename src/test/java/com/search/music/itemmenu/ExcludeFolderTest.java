/*
 * Toggles one folder out of the library and back in through the same menu row, pw_add_blacklist,
 * whose label says which way the next tap goes. Each tap is checked in three places: the database
 * flag, the ExcludedFolders list and the number of songs the database reports.
 */
package com.search.music.itemmenu;

import android.view.View;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.actions.ExcludedFolders;
import com.search.music.data.models.Folder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** E8: hide a folder from its menu, then show it again; the menu row follows the folder's state. */
@RunWith(RobolectricTestRunner.class)
public class ExcludeFolderTest extends ItemMenuTest {

    @Test
    public void hideThenShowAFolder() {
        Folder folder = db().getFolderByPath(rock.getAbsolutePath());
        View popup = menu(FOLDERS, "Rock");
        assertEquals(activity.getString(R.string.s_add_to_blacklist), ((TextView) popup.findViewById(R.id.tv_blacklist)).getText().toString());
        tap(popup, R.id.pw_add_blacklist);
        assertEquals("'Rock' " + activity.getString(R.string.txt_hidden_folder), toast());
        assertTrue(db().isExcludeFolder(folder.getId()));
        assertTrue(ExcludedFolders.getExcludedFolders(activity).contains(rock.getAbsolutePath()));
        // Hiding Rock drops its two songs, leaving only Gamma of the three.
        assertEquals(1, db().getSongList().size());

        // The menu is opened again so that its label is read after the state changed.
        popup = menu(FOLDERS, "Rock");
        assertEquals(activity.getString(R.string.s_remove_from_blacklist), ((TextView) popup.findViewById(R.id.tv_blacklist)).getText().toString());
        tap(popup, R.id.pw_add_blacklist);
        assertEquals("'Rock' " + activity.getString(R.string.txt_show_folder), toast());
        assertFalse(db().isExcludeFolder(folder.getId()));
        assertTrue(ExcludedFolders.getExcludedFolders(activity).isEmpty());
        // Showing it again brings back all three songs.
        assertEquals(3, db().getSongList().size());
    }
}
