/*
 * Drives the delete row of the library item menu for a folder, an album and a playlist, each
 * through menu(), tap() and confirm(null) of the shared fixture. Each case waits for its result
 * toast, then checks the disk, the database and the tab's list. In the fixture Rock holds two
 * songs and Jazz holds one, so deleting either Jazz or album Al2 leaves two songs. The last case
 * removes Jazz from disk after the scan, so the database still lists it while the delete has
 * nothing left to remove.
 */
package com.search.music.itemmenu;

import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.data.models.Playlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** E10: delete a folder (its files too), an album (its songs from the library only) or a playlist; a failed delete. */
@RunWith(RobolectricTestRunner.class)
public class DeleteTest extends ItemMenuTest {

    @Test
    public void deleteFolderRemovesItsFilesAndSongs() {
        tap(menu(FOLDERS, "Jazz"), R.id.pw_delete);
        confirm(null);
        assertTrue(Host.runUntil(() -> activity.getString(R.string.msg_delete_folder_success).equals(toast()), 10000));
        assertFalse(jazz.exists());
        assertNull(db().getFolderByPath(jazz.getAbsolutePath()));
        // Three scanned songs minus Gamma, the only song in Jazz, leaves two.
        assertEquals(2, db().getSongList().size());
        assertTrue(Host.runUntil(() -> listed(FOLDERS, "Rock") && !listed(FOLDERS, "Jazz"), 5000));
    }

    @Test
    public void deleteAlbumForgetsItsSongsButKeepsTheFiles() {
        tap(menu(ALBUMS, "Al2"), R.id.pw_delete);
        confirm(null);
        assertTrue(Host.runUntil(() -> activity.getString(R.string.msg_delete_album_ok).equals(toast()), 10000));
        assertEquals(2, db().getSongList().size());
        // Unlike the folder case, the file itself must survive.
        assertTrue(new File(jazz, "c.mp3").isFile());
        assertTrue(Host.runUntil(() -> listed(ALBUMS, "Al1") && !listed(ALBUMS, "Al2"), 5000));
    }

    @Test
    public void deletePlaylistTakesItOffThePlaylistsTab() {
        db().savePlayList(new Playlist(null, "Mix", 1, 1, false));
        tap(menu(PLAYLISTS, "Mix"), R.id.pw_delete);
        confirm(null);
        assertTrue(Host.runUntil(() -> activity.getString(R.string.msg_delete_playlist_ok).equals(toast())
                && !listed(PLAYLISTS, "Mix"), 10000));
        assertNull(db().getPlaylistByName("Mix"));
    }

    @Test
    public void deleteOfAFolderAlreadyGoneFromDiskFailsAndSaysSo() {
        // The file goes first because File.delete removes a directory only when it is empty.
        new File(jazz, "c.mp3").delete();
        jazz.delete();
        tap(menu(FOLDERS, "Jazz"), R.id.pw_delete);
        confirm(null);
        assertTrue(Host.runUntil(() -> activity.getString(R.string.msg_delete_folder_failed).equals(toast()), 10000));
        // A failed delete must leave the folder's record in place.
        assertNotNull(db().getFolderByPath(jazz.getAbsolutePath()));
    }
}
