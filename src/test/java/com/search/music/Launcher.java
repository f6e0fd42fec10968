/*
 * Entry point that boots the app once under Robolectric and prints its main screen. It prepares
 * the Host, copies the audio files named by the music.dir property into the Music folder of
 * external storage, launches the launcher activity and lets the main looper run for 8 seconds. It
 * then prints the tab titles and the rows of the shown list, taps the first row and prints the
 * mini player's text. All of this is gathered by walking the view tree.
 */
package com.search.music;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, its host here; not a test (surefire runs it only when named).
 * It does the host's part: the Application from the manifest (Robolectric), the audio files of the folder given
 * as -Dmusic.dir in external storage, then {@link Host} and the launcher intent; it lets the main looper run
 * through the splash and the scan and prints what the main screen shows. README: the start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // prepare comes first, because it resets the emulated device and returns the external
        // storage folder the copies go into.
        copyMusic(System.getProperty("music.dir", ""), new File(Host.prepare(), "Music"));
        Activity activity = Host.launch();
        // About 8 seconds of looper turns, the time given to the splash and the library scan.
        Host.run(8000);
        print(activity);
    }

    private static void copyMusic(String dir, File target) throws Exception {
        // An unset property gives "" and so no folder; listFiles also gives null for a path that
        // is missing or not a folder.
        File[] files = dir.isEmpty() ? null : new File(dir).listFiles();
        if (files == null) {
            System.out.println("No folder of audio files given (-Dmusic.dir=...)");
            return;
        }
        target.mkdirs();
        for (File file : files) {
            // Only files directly in the folder are copied; subfolders are skipped, and a copy
            // replaces any file of the same name.
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(target, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getString(R.string.app_name));
        ViewPager pager = activity.findViewById(R.id.pager_main);
        // Without the pager, only the mini player line is printed.
        if (pager != null && pager.getAdapter() != null) {
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
            }
            System.out.println("Tabs: " + String.join(" | ", titles) + "   (showing: " + titles.get(pager.getCurrentItem()) + ")");
            // The first RecyclerView, depth-first, that is visible along with all its ancestors.
            RecyclerView list = findShown(pager, RecyclerView.class);
            System.out.println("List:");
            // Only the rows currently laid out as children are printed, not the whole adapter.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                System.out.println("  " + texts(list.getChildAt(i)));
            }
            if (list != null && list.getChildCount() > 0) {
                System.out.println("(tapping the first song)");
                // Tapping the first row and then running half a second of looper turns lets the
                // mini player show what started.
                list.getChildAt(0).performClick();
                Host.run(500);
            }
        }
        View player = activity.findViewById(R.id.fr_player_controls);
        // Empty when the activity has no mini player view.
        System.out.println("Mini player: " + (player == null ? "" : texts(player)));
    }

    private static <T extends View> T findShown(View view, Class<T> type) {
        // A hidden view hides its whole subtree, so the search skips that subtree at once.
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findShown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        // INVISIBLE and GONE views both give empty text.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim();
        }
        StringBuilder line = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    // Non-empty texts are joined with " · ": a row holding a title view "A" and an
                    // artist view "B" gives "A · B". Empty children add no separator.
                    line.append(line.length() == 0 ? "" : " · ").append(text);
                }
            }
        }
        return line.toString();
    }
}
