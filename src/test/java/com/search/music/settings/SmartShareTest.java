/*
 * Covers Smart share in both directions. Sending a song from its row's ⋮ menu shows a six-digit
 * key in a dialog title, and receiving uses a key typed into the Settings dialog. Setup leaves one
 * 3-second MP3 and points downloads at the SendAnywhere folder under external storage, where a
 * received file must land with the same bytes. The receive helper returns its dialog, so each test
 * can check whether a refused key left it open.
 */
package com.search.music.settings;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.search.music.settings.SettingsTab.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** N1, N2 and K16: Send Anywhere on its on-machine stand-in, sending from the songs list, receiving from Settings. */
@RunWith(RobolectricTestRunner.class)
public class SmartShareTest {
    private File song;
    private File downloads;
    private Activity activity;

    @Before
    public void library() throws Exception {
        SettingsTab.forgetService();
        File storage = Host.prepare();
        song = AudioFiles.mp3(new File(storage, "Music"), "a.mp3", 3, "Alpha", "Ann", "First");
        downloads = new File(Environment.getExternalStorageDirectory(), "SendAnywhere");
        activity = Host.launch();
    }

    @After
    public void reset() {
        SettingsTab.forgetService();
    }

    /** Settings, Smart share: the user types the key and taps Receive. */
    private Dialog receive(String key) {
        // Always switches to Settings first, so the helper works whichever tab the test left open.
        SettingsTab.show(activity, "Settings");
        click(activity, R.id.ll_settings_smart_share);
        MaterialDialog dialog = SettingsTab.dialog();
        ((EditText) dialog.findViewById(R.id.et_smart_share_key)).setText(key);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Host.run(200);
        return dialog;
    }

    @Test
    public void aSentSongIsReceivedWithItsKey() throws Exception {
        SettingsTab.show(activity, "Songs");
        RecyclerView list = activity.findViewById(R.id.rv_songs);
        // The library holds exactly one song, so row 0 is a.mp3.
        assertTrue(Host.runUntil(() -> list.getChildCount() == 1, 30000));
        list.getChildAt(0).findViewById(R.id.ib_item_song_more).performClick();
        shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pw_smart_share_song).performClick();
        String prefix = activity.getString(R.string.message_sendanywhere_key) + " ";
        // Waits for a dialog whose title starts with the key message plus a space. For example,
        // that message followed by 123456 yields the key 123456 below.
        assertTrue(Host.runUntil(() -> SettingsTab.dialog() != null && SettingsTab.dialog().getTitleView().getText().toString().startsWith(prefix), 5000));
        String key = SettingsTab.dialog().getTitleView().getText().toString().substring(prefix.length());
        assertTrue(key, key.matches("[0-9]{6}"));
        SettingsTab.dialog().dismiss();

        receive(key);
        File received = new File(downloads, "a.mp3");
        assertTrue(Host.runUntil(received::isFile, 5000));
        // The received copy must match the sent file byte for byte.
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(received.toPath()));
        // String.valueOf turns a missing toast into the text null, so the wait keeps polling
        // instead of throwing.
        assertTrue(Host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(downloads.getPath()), 3000));
    }

    @Test
    public void anUnknownKeyReceivesNothing() {
        // An unknown key closes the dialog, unlike the blank key in the next test, which keeps it
        // open.
        assertFalse(receive("424242").isShowing());
        assertTrue(Host.runUntil(() -> activity.getString(R.string.smartshare_invalid_key).equals(ShadowToast.getTextOfLatestToast()), 3000));
        // listFiles returns null when the folder was never created, which also counts as nothing
        // received.
        File[] files = downloads.listFiles();
        assertTrue(files == null || files.length == 0);
    }

    @Test
    public void anEmptyKeyIsRefused() {
        // Two spaces must count as an empty key.
        Dialog dialog = receive("  ");
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.smartshare_invalid_key), ShadowToast.getTextOfLatestToast());
        // No started service is recorded, so the blank key is refused before any service is asked
        // to start.
        assertNull(shadowOf(Host.app()).peekNextStartedService());
    }
}
