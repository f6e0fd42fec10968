/*
 * Renames items from their menus through tap() and confirm(text), then checks the disk, the tags
 * and the database, or the failure toast for names the rename refuses. A folder rename moves the
 * directory and updates the stored paths. An album rename rewrites each file's album tag, and a
 * playlist rename changes only its stored name.
 */
package com.search.music.itemmenu;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.data.models.Playlist;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** E9: rename a folder, an album or a playlist from its menu; the names the code refuses. */
@RunWith(RobolectricTestRunner.class)
public class RenameTest extends ItemMenuTest {

    @Test
    public void renameFolderMovesItOnDiskAndItsSongsFollow() {
        tap(menu(FOLDERS, "Rock"), R.id.pw_rename);
        confirm("Pop");
        // The expected new directory sits beside Rock, under Music.
        File pop = new File(rock.getParentFile(), "Pop");
        assertTrue(Host.runUntil(() -> activity.getString(R.string.msg_rename_folder_success).equals(toast()), 10000));
        assertFalse(rock.exists());
        assertTrue(new File(pop, "a.mp3").isFile());
        assertEquals(pop.getAbsolutePath(), db().getFolderByPath(pop.getAbsolutePath()).getPath());
        // The first song in the list is a.mp3, now stored under its new path.
        assertEquals(new File(pop, "a.mp3").getAbsolutePath(), db().getSongList().get(0).getData());
    }

    @Test
    public void renameFolderOntoAnExistingFolderFailsAndSaysSo() {
        tap(menu(FOLDERS, "Rock"), R.id.pw_rename);
        confirm("Jazz");
        assertTrue(Host.runUntil(() -> activity.getString(R.string.msg_rename_folder_failure).equals(toast()), 10000));
        assertTrue(new File(rock, "a.mp3").isFile());
        // Jazz still holds only its own c.mp3, so nothing was moved into it.
        assertEquals(1, new File(rock.getParentFile(), "Jazz").list().length);
    }

    @Test
    public void renameFolderOntoAFolderGoneFromDiskButStillListedFailsAndSaysSo() {
        // Jazz is removed from disk after the scan, so it is still in the database when Rock is
        // renamed onto its name.
        new File(jazz, "c.mp3").delete();
        jazz.delete();
        tap(menu(FOLDERS, "Rock"), R.id.pw_rename);
        confirm("Jazz");
        assertTrue(Host.runUntil(() -> activity.getString(R.string.msg_rename_folder_failure).equals(toast()), 10000));
        // The dialog is closed after this failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void renameAlbumRewritesTheTagsOfItsFiles() throws Exception {
        tap(menu(ALBUMS, "Al1"), R.id.pw_rename);
        confirm("Best");
        assertTrue(Host.runUntil(() -> activity.getString(R.string.msg_rename_album_ok).equals(toast()), 10000));
        for (String name : new String[]{"a.mp3", "b.mp3"}) {
            // Reads the tag back from the file with jaudiotagger, not from the database.
            assertEquals("Best", AudioFileIO.read(new File(rock, name)).getTag().getFirst(FieldKey.ALBUM));
        }
        assertEquals(2, db().getSongListInAlbum("Best", null, true).size());
        assertTrue(Host.runUntil(() -> listed(ALBUMS, "Best") && !listed(ALBUMS, "Al1"), 5000));
    }

    @Test
    public void renamePlaylistRefusesAnEmptyOrTakenNameThenRenames() {
        Playlist mix = new Playlist(null, "Mix", 1, 1, false);
        db().savePlayList(mix);
        db().savePlayList(new Playlist(null, "Chill", 1, 1, false));
        tap(menu(PLAYLISTS, "Mix"), R.id.pw_rename);
        // Kept so the test can check that the same dialog stays open after a refused name.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A name made only of spaces is refused as empty.
        confirm("  ");
        assertEquals(activity.getString(R.string.msg_playlist_name_empty), toast());
        assertTrue(dialog.isShowing());
        confirm("Chill");
        assertEquals(activity.getString(R.string.msg_playlist_name_exist), toast());
        // Both refusals leave the stored name unchanged.
        assertEquals("Mix", db().getPlaylist(mix.getId()).getPlaylistName());

        tap(menu(PLAYLISTS, "Mix"), R.id.pw_rename);
        confirm("Road");
        assertTrue(Host.runUntil(() -> activity.getString(R.string.msg_rename_playlist_success).equals(toast()), 10000));
        assertEquals("Road", db().getPlaylist(mix.getId()).getPlaylistName());
    }
}
