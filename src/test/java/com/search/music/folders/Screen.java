/*
 * A shared fixture for the folder tests: it writes three tagged MP3s into two folders under a
 * fresh storage root, launches the app so it scans them, and opens the Folders tab. The static
 * music field holds the Music folder of the latest launch, which tests use to build expected
 * paths, so launchOnFolders must run before it is read. find and rows are the lookups the tests
 * use to reach fragments and to read list rows once the lists settle.
 */
package com.search.music.folders;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.main.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The main screen on the Folders tab, over Music/Rock (Alpha 40 s, Beta 5 s) and Music/Jingles (Ding 5 s), scanned. */
final class Screen {
    /**
     * Set by launchOnFolders, and null before its first call.
     */
    static File music;

    private Screen() {
    }

    static MainActivity launchOnFolders() throws Exception {
        // A service bound in an earlier test of this JVM must not stand in for the new one.
        MusicServiceController.musicService = null;
        music = new File(Host.prepare(), "Music");
        AudioFiles.mp3(new File(music, "Rock"), "a.mp3", 40, "Alpha", "Ann", "One");
        AudioFiles.mp3(new File(music, "Rock"), "b.mp3", 5, "Beta", "Bob", "Two");
        AudioFiles.mp3(new File(music, "Jingles"), "d.mp3", 5, "Ding", "Dee", "Three");
        MainActivity activity = (MainActivity) Host.launch();
        // Waits for the scan to produce three songs and two folders; the result is not checked
        // here, so a failed scan shows up in the test's own assertions.
        Host.runUntil(() -> dao().getSongList().size() == 3 && dao().getFoldersList().size() == 2, 10000);
        ((ViewPager) activity.findViewById(R.id.pager_main)).setCurrentItem(4);
        // Page 4 of the main pager is the Folders tab; the short run lets its fragment build.
        Host.run(200);
        return activity;
    }

    static GreenDAOHelper dao() {
        return DatabaseManager.getInstance().getHelper();
    }

    /**
     * Searches depth-first: each fragment is tested, then the child fragments of added ones,
     * returning the first match in list order, or null.
     */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            // The child managers of fragments that are not added are skipped.
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /** The texts of the view with this id in each row of the list. */
    static List<String> rows(RecyclerView list, int id) {
        // Waits up to 2 s until layout is done and the child count equals the item count capped at
        // 6, so a list of 8 items waits for 6 children; after the timeout it reads whatever is
        // there.
        Host.runUntil(() -> !list.isDirty() && list.getChildCount() == Math.min(list.getAdapter().getItemCount(), 6), 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must hold a TextView with this id, or the cast or getText throws.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
