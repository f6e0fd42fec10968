/*
 * Checks the folder watcher that a boot or wake-up broadcast starts. A new subfolder gets watched
 * and its new song reaches the songs list. Files in hidden or excluded folders, and files that are
 * not audio, never reach the media scanner. A folder reported gone stops being watched. Each test
 * builds a Music folder under the directory Host.prepare returns, fakes Android 7.1 only while the
 * broadcast is delivered, then reads the paths Robolectric's ShadowMediaScannerConnection saved,
 * and the After method sends ObserverService its stop action between tests.
 */
package com.search.music.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.actions.ExcludedFolders;
import com.search.music.observer.ObserverService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * O1 and O2: the folder watcher hands new audio files to the media scanner, and their songs to the library. The app watches folders only below
 * Android 8.0, so the device runs Android 7.1 (API 25) while the boot or wake-up broadcast is received.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderWatchTest {

    /**
     * Sets SDK_INT to 25 only for the broadcast and its main-looper handling, so the receiver
     * takes its pre-Android 8.0 branch; the finally block restores the real value even if delivery
     * throws, so the rest of the test sees the configured SDK.
     */
    private static void receiveOnAndroid7(String action) {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            Host.app().sendBroadcast(new Intent(action));
            // Idling the main looper runs the receiver, and whatever it posts, while SDK_INT is
            // still faked.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Host.run(300);
    }

    /**
     * True once the scanner shadow has recorded the file's absolute path; the match is on the
     * exact path string.
     */
    private static boolean scanned(File file) {
        return Host.runUntil(() -> ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()), 10000);
    }

    /** The watchers' threads would outlive the test. */
    @After
    public void stopWatching() {
        Host.app().startService(new Intent(Host.app(), ObserverService.class).setAction("com.search.filemanager.stop_observe"));
        Host.run(50);
    }

    @Test
    public void afterBootANewFolderIsWatchedAndItsNewSongJoinsTheSongsTab() throws Exception {
        File music = new File(Host.prepare(), "Music");
        music.mkdirs();
        Activity activity = Host.launch();
        // Waiting for the empty-library text makes sure the first load has finished before the
        // folder appears, so a later row can only come from the watcher.
        Host.runUntil(() -> activity.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE, 15000);
        receiveOnAndroid7(Intent.ACTION_BOOT_COMPLETED);
        File album = new File(music, "New Album");
        // The album is created after the broadcast to show that a folder made later is picked up
        // too; the pause lets the watcher register it before the song is written.
        assertTrue(album.mkdir());
        Host.run(500);
        File song = AudioFiles.mp3(album, "new.mp3", 1, "Fresh", "Ar", "Al");
        assertTrue(scanned(song));
        RecyclerView songs = activity.findViewById(R.id.rv_songs);
        assertTrue(Host.runUntil(() -> Screens.rows(songs).equals(Collections.singletonList("Fresh")), 5000));
    }

    @Test
    public void onWakeUpNewSongsAreHandedToTheScannerExceptInHiddenOrExcludedFoldersAndOtherFiles() throws Exception {
        File music = new File(Host.prepare(), "Music");
        File hidden = new File(music, ".hidden");
        File excluded = new File(music, "Excluded");
        assertTrue(hidden.mkdirs() && excluded.mkdirs());
        ExcludedFolders.addExcludedFolder(Host.app(), excluded.getPath());
        receiveOnAndroid7(Intent.ACTION_USER_PRESENT);
        AudioFiles.mp3(hidden, "a.mp3", 1);
        AudioFiles.mp3(excluded, "b.mp3", 1);
        try (FileWriter notes = new FileWriter(new File(music, "notes.txt"))) {
            notes.write("not a song");
        }
        // The pause gives any wrongly handled event for these three files time to arrive before
        // c.mp3, the song that ends the wait.
        Host.run(500);
        File song = AudioFiles.mp3(music, "c.mp3", 1);
        assertTrue(scanned(song));
        Host.run(300);
        // distinct() allows the same path to be saved more than once; the list must hold only
        // c.mp3, so a.mp3 in the hidden folder, b.mp3 in the excluded one and notes.txt must never
        // reach the scanner.
        assertEquals(Collections.singletonList(song.getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths().stream().distinct().collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void aFolderReportedGoneIsNoLongerWatched() throws Exception {
        File music = new File(Host.prepare(), "Music");
        assertTrue(music.mkdirs());
        receiveOnAndroid7(Intent.ACTION_USER_PRESENT);
        // What the folder's watcher sends when the folder itself is deleted.
        Host.app().startService(new Intent(Host.app(), ObserverService.class).setAction("com.search.filemanager.remove_path")
                .putExtra("path", music.getAbsolutePath()));
        Host.run(50);
        // The 1500 ms pause is far longer than the other tests wait before a song is scanned, so
        // an absent path means the folder is no longer watched.
        File song = AudioFiles.mp3(music, "c.mp3", 1);
        Host.run(1500);
        assertFalse(ShadowMediaScannerConnection.getSavedPaths().contains(song.getAbsolutePath()));
    }
}
