/*
 * Checks process start and the first launch. The first test needs no launch, since the application
 * has already opened the database; it reads the local-music-db file directly for its version and
 * tables, and checks SendAnywhere's download folder. The second writes two songs, launches, waits
 * for both rows and checks the splash, the loading view, the current tab and the row order. The
 * third walks every pager page and the back-press exit dialog and checks that no AdView is shown.
 */
package com.search.music.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.estmob.sdk.transfer.SendAnywhere;
import com.google.android.gms.ads.AdView;
import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.BaseApplication;
import com.search.music.Host;
import com.search.music.data.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A1 process start, A2 launcher: splash, then the songs tab with the scanned songs, Q1 ads through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void processStartOpensTheDatabaseAndReadiesSendAnywhere() {
        assertTrue(Host.app() instanceof BaseApplication);
        assertNotNull(DatabaseManager.getInstance().getHelper());
        List<String> tables = new ArrayList<>();
        // The database is opened read-only by file path, so the check cannot change the app's
        // data.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Host.app().getDatabasePath("local-music-db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
            // The helper must have left the schema at version 2.
            assertEquals(2, db.getVersion());
        } finally {
            db.close();
        }
        // containsAll allows extra tables, such as SQLite's own; the table list doubles as the
        // failure message.
        assertTrue(tables.toString(), tables.containsAll(Arrays.asList("SONG", "FOLDER", "PLAYLIST", "HISTORY", "PLAYED_POSITION")));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SendAnywhere"), SendAnywhere.getSettings(Host.app()).getDownloadDir());
    }

    @Test
    public void launcherHidesTheSplashAndShowsTheTabsWithTheScannedSongs() throws Exception {
        File music = new File(Host.prepare(), "Music");
        // b.mp3 is written first, so a list in write order would begin with Night Road, while the
        // expected order starts with Evening Tide.
        AudioFiles.mp3(music, "b.mp3", 2, "Night Road", "Sample Band", "Second");
        AudioFiles.mp3(music, "a.mp3", 3, "Evening Tide", "The Examples", "First");
        Activity activity = Host.launch();
        RecyclerView songs = activity.findViewById(R.id.rv_songs);
        assertTrue(Host.runUntil(() -> Screens.rows(songs).size() == 2, 15000));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_splash).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loading).getVisibility());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager_main)).getCurrentItem());
        assertEquals(Arrays.asList("Evening Tide", "Night Road"), Screens.rows(songs));
    }

    @Test
    public void noAdIsShownAndEveryTabAndTheExitDialogCarryOn() throws Exception {
        Host.prepare();
        Activity activity = Host.launch();
        ViewPager pager = activity.findViewById(R.id.pager_main);
        Host.runUntil(() -> activity.findViewById(R.id.progress_loading).getVisibility() == View.GONE, 15000);
        // Each page is made current in turn and given 100 ms, so an ad added by its fragment would
        // be shown before the check.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            Host.run(100);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(Screens.shown(activity.getWindow().getDecorView(), AdView.class).isEmpty());
        }
        pager.setCurrentItem(0);
        // The empty library's state comes after the songs tab's load on a background thread.
        Host.runUntil(() -> activity.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_data).getVisibility());
        activity.onBackPressed();
        Host.run(200);
        // The exit dialog's ad container must be gone, and no shown AdView may sit anywhere in the
        // dialog.
        View exit = ShadowDialog.getLatestDialog().findViewById(R.id.ll_exit_ads_container);
        assertEquals(View.GONE, exit.getVisibility());
        assertTrue(Screens.shown(exit.getRootView(), AdView.class).isEmpty());
    }
}
