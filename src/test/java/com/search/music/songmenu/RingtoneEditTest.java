/*
 * Exercises the ringtone editor reached from a song's menu. Setup writes one 3-second MP3 and two
 * hand-built WAVs, c as PCM and d as ADPCM, then launches once all three songs are listed. open
 * taps the menu entry, checks the request code of the for-result start and builds the editor from
 * that intent. save sets both bars and the name, then taps Save. The tests read clips back from
 * the public Ringtones folder: the MP3 is checked by frames, the PCM WAV by samples, and the ADPCM
 * one must be refused.
 */
package com.search.music.songmenu;

import android.app.Activity;
import android.media.RingtoneManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.DialogAction;
import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.ui.editor.RingtoneEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D4: cut a ringtone, from the song menu into the ringtone editor, and the editor's rules. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneEditTest {
    private File music;
    private byte[] samples;
    private Activity activity;

    @Before
    public void start() throws Exception {
        music = SongMenu.music();
        AudioFiles.mp3(music, "b.mp3", 3, "Beta", "Ar", "Al");
        // 32000 bytes at 16000 bytes a second is 2 s of audio. i * 7 makes neighbouring bytes
        // differ (0, 7, 14, ...), so a cut taken from the wrong offset cannot match.
        samples = new byte[32000];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (i * 7);
        }
        wav(new File(music, "c.wav"), 1, samples);
        wav(new File(music, "d.wav"), 2, samples);
        activity = SongMenu.launch(3);
    }

    /** A mono 16-bit 8 kHz WAV of this format code (1 PCM, 2 ADPCM) holding these bytes. */
    private static void wav(File file, int format, byte[] data) throws IOException {
        // Canonical 44-byte WAV header. The RIFF size is the file length minus 8, so 36 plus the
        // data, and the fmt chunk is 16 bytes. 8000 Hz mono at 16 bits gives 16000 bytes a second
        // and 2 bytes per frame, and the data chunk size comes last.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) format).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(data);
        }
    }

    /** The editor as the song menu starts it for the song with this title. */
    private RingtoneEditActivity open(String title) {
        SongMenu.tap(activity, title, R.id.pw_make_ringtone);
        // Robolectric records the start instead of launching it, so the editor is built here from
        // the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1234, started.requestCode);
        RingtoneEditActivity editor = Robolectric.buildActivity(RingtoneEditActivity.class, started.intent).setup().get();
        // Waits up to 3000 for the end bar to get a maximum. The result is not asserted, so a
        // timeout shows up in later checks instead.
        Host.runUntil(() -> ((SeekBar) editor.findViewById(R.id.sb_ringtone_editor_end)).getMax() > 0, 3000);
        return editor;
    }

    private static void save(RingtoneEditActivity editor, int startMs, int endMs, String name) {
        ((SeekBar) editor.findViewById(R.id.sb_ringtone_editor_end)).setProgress(endMs);
        ((SeekBar) editor.findViewById(R.id.sb_ringtone_editor_start)).setProgress(startMs);
        ((EditText) editor.findViewById(R.id.et_ringtone_editor_name)).setText(name);
        editor.findViewById(R.id.btn_ringtone_editor_save).performClick();
        Host.run(300);
    }

    private static File ringtone(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), name);
    }

    @Test
    public void cutMp3SavesWholeFramesOfThePartAndOffersIt() throws Exception {
        RingtoneEditActivity editor = open("Beta");
        save(editor, 1000, 2000, "Bell");
        byte[] clip = Files.readAllBytes(ringtone("Bell.mp3").toPath());
        // 1152 samples at 44.1 kHz: frames 38 (from 0.99 s) to 76 (to 2.01 s), 417 bytes each
        assertEquals(39 * 417, clip.length);
        // Steps one 417-byte frame at a time and checks that every frame starts with the same two
        // header bytes, so the clip holds only whole frames.
        for (int i = 0; i < clip.length; i += 417) {
            assertEquals(0xFFFB, ((clip[i] & 0xff) << 8) | (clip[i + 1] & 0xff));
        }
        // Besides returning RESULT_OK, the editor leaves a dialog in the song menu. Pressing its
        // positive button must make the clip the default ringtone, resolved to a file path through
        // SongMenu.path.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        SongMenu.press(SongMenu.dialog(), DialogAction.POSITIVE);
        assertEquals(ringtone("Bell.mp3").getAbsolutePath(), SongMenu.path(activity,
                RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE)));
    }

    @Test
    public void cutWavSavesTheSamplesOfThePart() throws Exception {
        save(open("c"), 500, 1500, "Chime");
        byte[] clip = Files.readAllBytes(ringtone("Chime.wav").toPath());
        ByteBuffer header = ByteBuffer.wrap(clip).order(ByteOrder.LITTLE_ENDIAN);
        // Byte 40 is the data size: 500 ms to 1500 ms at 16000 bytes a second is 16000 bytes. Byte
        // 20 is the format code, which must stay 1.
        assertEquals(16000, header.getInt(40));
        assertEquals(1, header.getShort(20));
        // The data must be the samples from byte 8000 (500 ms) up to byte 24000 (1500 ms), right
        // after the 44-byte header.
        assertArrayEquals(Arrays.copyOfRange(samples, 8000, 24000), Arrays.copyOfRange(clip, 44, clip.length));
    }

    @Test
    public void anAudioFileThatCannotBeCutIsRefused() {
        SongMenu.tap(activity, "d", R.id.pw_make_ringtone);
        // The ADPCM file must not start any activity; only a toast reports the refusal.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.msg_not_support_edit_audio_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyOrTakenNameOrAnEmptyPartIsRefused() throws Exception {
        RingtoneEditActivity editor = open("Beta");
        save(editor, 1000, 2000, " ");
        assertEquals(editor.getString(R.string.msg_song_name_empty), ShadowToast.getTextOfLatestToast());
        // A start and end of 1500 and 1500 leave an empty part.
        save(editor, 1500, 1500, "Bell");
        assertEquals(editor.getString(R.string.tools_ringtone_selection_empty), ShadowToast.getTextOfLatestToast());
        // A zero-length Bell.mp3 is put in the Ringtones folder first. The save must refuse the
        // name and leave that file at zero bytes.
        assertTrue(ringtone("").mkdirs() || ringtone("").isDirectory());
        assertTrue(ringtone("Bell.mp3").createNewFile());
        save(editor, 1000, 2000, "Bell");
        assertEquals(editor.getString(R.string.tools_ringtone_name_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ringtone("Bell.mp3").length());
        // After all three refusals the editor stays open for another try.
        assertFalse(editor.isFinishing());
    }
}
