/*
 * Checks the guards on song menu actions, using two 3-second MP3s titled Alpha and Beta. Rename
 * and tag editing refuse blank names and keep their dialogs open, and rename also refuses a name
 * the other file already uses. A delete whose file is already gone is reported while the database
 * keeps the song. The last test saves tags, reads them back from the file with jaudiotagger and
 * from the database, then reopens the editor to see what it loads.
 */
package com.search.music.songmenu;

import android.app.Activity;
import android.widget.EditText;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rules under rename, delete and tag editing: names refused, a failed delete reported, tags read back. */
@RunWith(RobolectricTestRunner.class)
public class SongFileRulesTest {
    private File alpha;
    private File beta;
    private Activity activity;

    @Before
    public void start() throws Exception {
        File music = SongMenu.music();
        alpha = AudioFiles.mp3(music, "a.mp3", 3, "Alpha", "Ar", "Al");
        beta = AudioFiles.mp3(music, "b.mp3", 3, "Beta", "Ar", "Al");
        // Waits for both songs to be listed, since every test taps rows by title.
        activity = SongMenu.launch(2);
    }

    private static EditText field(MaterialDialog dialog, int id) {
        return (EditText) dialog.findViewById(id);
    }

    @Test
    public void anEmptyOrTakenNameIsRefused() {
        SongMenu.tap(activity, "Alpha", R.id.pw_song_rename);
        MaterialDialog rename = SongMenu.dialog();
        // Blank input must be refused with the dialog left open, so the same dialog is reused for
        // the next name.
        rename.getInputEditText().setText("  ");
        SongMenu.press(rename, DialogAction.POSITIVE);
        assertEquals(activity.getString(R.string.msg_song_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        // b is the name of b.mp3 without its extension, so it counts as taken and neither file may
        // change.
        rename.getInputEditText().setText("b");
        SongMenu.press(rename, DialogAction.POSITIVE);
        assertEquals(activity.getString(R.string.msg_song_name_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(alpha.isFile() && beta.isFile());

        SongMenu.tap(activity, "Beta", R.id.pw_edit_tag);
        MaterialDialog tags = SongMenu.dialog();
        field(tags, R.id.et_tag_editor_title).setText(" ");
        SongMenu.press(tags, DialogAction.POSITIVE);
        assertEquals(activity.getString(R.string.msg_song_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(tags.isShowing());
    }

    @Test
    public void aFailedDeleteIsReportedAndTheSongKept() {
        // The file behind Alpha is deleted first, so the app's own delete fails.
        assertTrue(alpha.delete());
        SongMenu.tap(activity, "Alpha", R.id.pw_song_delete);
        SongMenu.press(SongMenu.dialog(), DialogAction.POSITIVE);
        assertEquals(activity.getString(R.string.msg_delete_song_failed), ShadowToast.getTextOfLatestToast());
        // The database must still hold the song under its old path.
        assertNotNull(DatabaseManager.getInstance().getHelper().getSongByPath(alpha.getAbsolutePath()));
    }

    @Test
    public void savedTagsAreReadBackAndAnEmptyOneIsRemoved() throws Exception {
        SongMenu.tap(activity, "Beta", R.id.pw_edit_tag);
        MaterialDialog tags = SongMenu.dialog();
        // Clearing the artist must leave the file's artist empty, and the database must then
        // report the placeholder shown for a missing artist.
        field(tags, R.id.et_tag_editor_artist).setText("");
        field(tags, R.id.et_tag_editor_album).setText("Later");
        SongMenu.press(tags, DialogAction.POSITIVE);
        String done = activity.getString(R.string.edit_tag_success);
        // Polls up to 3000 for the success toast before the file is read.
        assertTrue(Host.runUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), 3000));
        Tag tag = AudioFileIO.read(beta).getTag();
        assertEquals("", tag.getFirst(FieldKey.ARTIST));
        Song song = DatabaseManager.getInstance().getHelper().getSongByPath(beta.getAbsolutePath());
        assertEquals("<unknown>", song.getArtistName());

        SongMenu.tap(activity, "Beta", R.id.pw_edit_tag);
        MaterialDialog again = SongMenu.dialog();
        // Joined with single bars, an empty artist gives Beta||Later.
        assertEquals("Beta||Later", field(again, R.id.et_tag_editor_title).getText() + "|"
                + field(again, R.id.et_tag_editor_artist).getText() + "|" + field(again, R.id.et_tag_editor_album).getText());
    }
}
