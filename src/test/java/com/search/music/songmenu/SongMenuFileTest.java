/*
 * Drives the song popup menu of a launched activity against real MP3 files and checks the result
 * in three places: on disk, in the library database, and in the latest toast. Each test taps one
 * menu entry on the row found by its title. It then fills in or confirms the MaterialDialog that
 * opens and reads back the file, the database helper and the file's tags. Setup writes fresh files
 * before launching, so every test starts from the same two songs, Alpha and Beta.
 */
package com.search.music.songmenu;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Song;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** D10-D13: rename, delete, edit tags and properties of a song's file, from the song menu. */
@RunWith(RobolectricTestRunner.class)
public class SongMenuFileTest {
    /**
     * Folder that SongMenu.music() hands out; both files are written here before the activity
     * launches, so they are in the list it shows.
     */
    private File music;
    private File alpha;
    private File beta;
    private Activity activity;

    @Before
    public void start() throws Exception {
        music = SongMenu.music();
        // The title, artist and album given here ("Alpha", "Ar", ...) are what the properties test
        // later expects to see.
        alpha = AudioFiles.mp3(music, "a.mp3", 3, "Alpha", "Ar", "Al");
        beta = AudioFiles.mp3(music, "b.mp3", 3, "Beta", "Ar", "Al");
        // Launch only after both files exist; the argument equals the number of files written, as
        // in the other song menu tests.
        activity = SongMenu.launch(2);
    }

    @Test
    public void renameRenamesTheFileAndTheSong() {
        // Opens Alpha's menu and picks rename, which shows a dialog with a text field.
        SongMenu.tap(activity, "Alpha", R.id.pw_song_rename);
        SongMenu.dialog().getInputEditText().setText("Dawn");
        SongMenu.press(SongMenu.dialog(), DialogAction.POSITIVE);
        // Only "Dawn" is typed, yet "Dawn.mp3" is expected in the same folder, so the rename keeps
        // the old extension.
        File renamed = new File(music, "Dawn.mp3");
        assertTrue(renamed.isFile());
        // The old file must be gone, which tells a rename apart from a copy.
        assertFalse(alpha.exists());
        // The row is looked up by the new absolute path, so the library entry must follow the
        // file, and its title becomes the typed name rather than the tag's "Alpha".
        assertEquals("Dawn", DatabaseManager.getInstance().getHelper().getSongByPath(renamed.getAbsolutePath()).getTitle());
        // Compared against the string resource, so the check holds in any locale.
        assertEquals(activity.getString(R.string.msg_rename_song_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheFileAndTheSong() {
        SongMenu.tap(activity, "Beta", R.id.pw_song_delete);
        // Delete asks only for confirmation; there is no text to fill in.
        SongMenu.press(SongMenu.dialog(), DialogAction.POSITIVE);
        assertFalse(beta.exists());
        assertNull(DatabaseManager.getInstance().getHelper().getSongByPath(beta.getAbsolutePath()));
        assertEquals(activity.getString(R.string.msg_delete_song_ok), ShadowToast.getTextOfLatestToast());
        // The list refreshes later, so this polls for up to 5000 ms; requiring Alpha to remain
        // means a list emptied by mistake does not pass.
        assertTrue(Host.runUntil(() -> SongMenu.row(activity.findViewById(R.id.rv_songs), "Beta") == null
                && SongMenu.row(activity.findViewById(R.id.rv_songs), "Alpha") != null, 5000));
    }

    @Test
    public void editTagsWritesThemIntoTheFileAndTheLibrary() throws Exception {
        SongMenu.tap(activity, "Beta", R.id.pw_edit_tag);
        MaterialDialog dialog = SongMenu.dialog();
        ((EditText) dialog.findViewById(R.id.et_tag_editor_title)).setText("Bright");
        ((EditText) dialog.findViewById(R.id.et_tag_editor_artist)).setText("Other");
        ((EditText) dialog.findViewById(R.id.et_tag_editor_album)).setText("Later");
        SongMenu.press(dialog, DialogAction.POSITIVE);
        String done = activity.getString(R.string.edit_tag_success);
        // Writing tags finishes asynchronously; the success toast is the signal, awaited for up to
        // 3000 ms before the file is read.
        assertTrue(Host.runUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), 3000));
        Tag tag = AudioFileIO.read(beta).getTag();
        // The three fields are joined with "/" so that one assertion shows all of them when any
        // one differs.
        assertEquals("Bright/Other/Later", tag.getFirst(FieldKey.TITLE) + "/" + tag.getFirst(FieldKey.ARTIST) + "/" + tag.getFirst(FieldKey.ALBUM));
        Song song = DatabaseManager.getInstance().getHelper().getSongByPath(beta.getAbsolutePath());
        // The library entry must match the file's new tags, with the album read from the albumName
        // field.
        assertEquals("Bright/Other/Later", song.getTitle() + "/" + song.getArtistName() + "/" + song.albumName);
    }

    @Test
    public void propertiesShowTheSongAndItsFile() {
        SongMenu.tap(activity, "Alpha", R.id.pw_song_properties);
        MaterialDialog dialog = SongMenu.dialog();
        assertEquals("Alpha", ((TextView) dialog.findViewById(R.id.tv_song_name)).getText().toString());
        assertEquals("Ar", ((TextView) dialog.findViewById(R.id.tv_artist_name)).getText().toString());
        assertEquals(alpha.getAbsolutePath(), ((TextView) dialog.findViewById(R.id.tv_location)).getText().toString());
        // The expected size is the byte length divided by 1024.0, with two decimals in the default
        // locale; a 3584-byte file, for example, gives "3.50 KB".
        assertEquals(String.format(Locale.getDefault(), "%.2f KB", alpha.length() / 1024.0),
                ((TextView) dialog.findViewById(R.id.tv_file_size)).getText().toString());
        // The file type is shown in upper case, not as the lower-case extension.
        assertEquals("MP3", ((TextView) dialog.findViewById(R.id.tv_file_type)).getText().toString());
    }
}
