/*
 * Tests the song menu's share entries. Set as ringtone is checked through the system setting,
 * share through the chooser intent, and smart share through SendAnywhere.Store. For smart share,
 * the key shown in the dialog title is used to fetch the file back and compare its bytes with the
 * song. The ringtone and share tests turn the resulting content URI back into a file path with
 * SongMenu.path.
 */
package com.search.music.songmenu;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.widget.PopupWindow;

import com.estmob.sdk.transfer.SendAnywhere;
import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D5-D7: set as ringtone, share, smart share (Send Anywhere stand-in), from the song menu. */
@RunWith(RobolectricTestRunner.class)
public class SongMenuShareTest {
    private File alpha;
    private Activity activity;

    @Before
    public void start() throws Exception {
        File music = SongMenu.music();
        alpha = AudioFiles.mp3(music, "a.mp3", 3, "Alpha", "Ar", "Al");
        AudioFiles.mp3(music, "b.mp3", 3, "Beta", "Ar", "Al");
        activity = SongMenu.launch(2);
    }

    @Test
    public void setAsRingtoneMakesTheSongTheDefaultRingtone() {
        SongMenu.tap(activity, "Alpha", R.id.pw_set_as_ringtone);
        // Reads the system's default ringtone setting rather than any app state.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        assertEquals(alpha.getAbsolutePath(), SongMenu.path(activity, ringtone));
    }

    @Test
    public void setAsRingtoneWithoutThePermissionAsksForItFirst() {
        // Setting the WRITE_SETTINGS app-op to MODE_ERRORED takes away the app's right to write
        // system settings.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        SongMenu.tap(activity, "Alpha", R.id.pw_set_as_ringtone);
        // Instead of setting the ringtone, the tap must open the system's manage-write-settings
        // screen for a result.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.getAction());
        // The activity receives this request code back when the settings screen returns.
        assertEquals(10, asked.requestCode);
        // The ringtone stays unset, as it was before the tap.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void shareOffersTheSongFile() {
        SongMenu.tap(activity, "Alpha", R.id.pw_share_song);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND intent in EXTRA_INTENT, so that inner intent is what
        // carries the type and the stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(alpha.getAbsolutePath(), SongMenu.path(activity, send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void smartShareSendsTheFileUnderTheKeyItShows() throws Exception {
        SongMenu.tap(activity, "Alpha", R.id.pw_smart_share_song);
        // Uses find() rather than matches(), because the title may hold other text around the
        // six-digit key.
        Pattern key = Pattern.compile("\\d{6}");
        // The upload and the dialog appear asynchronously, so this polls for up to 3 s until the
        // shown dialog's title contains a key.
        assertTrue(Host.runUntil(() -> SongMenu.dialog() != null && SongMenu.dialog().isShowing()
                && key.matcher(SongMenu.dialog().getTitleView().getText()).find(), 3000));
        Matcher shown = key.matcher(SongMenu.dialog().getTitleView().getText());
        // The wait above already proved a match, so find() on a fresh matcher just positions it
        // for group().
        shown.find();
        // Fetches under the shown key into cache/in; exactly one file with identical bytes proves
        // the song itself was sent under that key.
        List<File> received = SendAnywhere.Store.take(activity, shown.group(), new File(activity.getCacheDir(), "in"));
        assertEquals(1, received.size());
        assertArrayEquals(Files.readAllBytes(alpha.toPath()), Files.readAllBytes(received.get(0).toPath()));
    }

    @Test
    public void smartShareWithoutNetworkKeepsTheMenuOpen() {
        // A null active network reads as having no connectivity.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The menu is opened and clicked by hand rather than through SongMenu.tap, so the test
        // keeps the PopupWindow and can check that it is still showing.
        PopupWindow menu = SongMenu.open(activity, "Alpha");
        menu.getContentView().findViewById(R.id.pw_smart_share_song).performClick();
        Host.run(100);
        assertEquals(activity.getString(R.string.smartshare_no_network), ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isShowing());
    }
}
