package com.search.music;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here; not a test (surefire runs it only when named).
 * It does the host's part: the Application from the manifest (Robolectric), the audio files of the folder given
 * as -Dmusic.dir in external storage, the media-store stand-in, the storage permission granted as a user
 * tapping Allow would, then the launcher intent; it lets the main looper run through the splash and the scan
 * and prints what the main screen shows. README: the start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        copyMusic(System.getProperty("music.dir", ""), new File(Environment.getExternalStorageDirectory(), "Music"));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        runFor(activity, 8000);
        print(activity);
    }

    private static void copyMusic(String dir, File target) throws Exception {
        File[] files = dir.isEmpty() ? null : new File(dir).listFiles();
        if (files == null) {
            System.out.println("No folder of audio files given (-Dmusic.dir=...)");
            return;
        }
        target.mkdirs();
        for (File file : files) {
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(target, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Runs the main looper, letting background threads (the scan) finish their work between turns. */
    static void runFor(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getString(R.string.app_name));
        ViewPager pager = activity.findViewById(R.id.pager_main);
        if (pager != null && pager.getAdapter() != null) {
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
            }
            System.out.println("Tabs: " + String.join(" | ", titles) + "   (showing: " + titles.get(pager.getCurrentItem()) + ")");
            RecyclerView list = findShown(pager, RecyclerView.class);
            System.out.println("List:");
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                System.out.println("  " + texts(list.getChildAt(i)));
            }
        }
        View player = activity.findViewById(R.id.fr_player_controls);
        System.out.println("Mini player: " + (player == null ? "" : texts(player)));
    }

    private static <T extends View> T findShown(View view, Class<T> type) {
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
                    line.append(line.length() == 0 ? "" : " · ").append(text);
                }
            }
        }
        return line.toString();
    }
}
