/*
 * Checks the storage browser the Folders tab shows when its show-root button is lifted. Starting
 * from the storage root, it opens Music and then Rock, lists and plays a song, steps back one
 * level and closes the tree. The fixture comes from Screen.launchOnFolders. lift and tap let the
 * UI run briefly after each input so that the views settle before the next assertion.
 */
package com.search.music.folders;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.folder.list.FolderFragment;
import com.search.music.ui.folder.tree.AudioFragment;
import com.search.music.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static com.search.music.folders.Screen.*;
import static org.junit.Assert.*;

/** G3: the storage tree behind the Folders tab's "show root" switch. */
@RunWith(RobolectricTestRunner.class)
public class FolderTreeTest {

    /**
     * Sends only an ACTION_UP at (1,1), with no preceding down; the show-root button is expected
     * to react to the lift alone.
     */
    private static void lift(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.run(300);
    }

    /**
     * Clicks the attached row whose folder name, or else song title, equals name, then lets the UI
     * run; fails the test with that name if none matches. Only on-screen children are searched.
     */
    private static void tap(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_name_folder);
            // Song rows have no folder-name view, so the title view is used instead.
            if (text == null) {
                text = list.getChildAt(i).findViewById(R.id.tv_item_song_title);
            }
            if (text.getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
                Host.run(300);
                return;
            }
        }
        fail(name);
    }

    @Test
    public void browsesIntoFoldersPlaysAFileAndGoesBack() throws Exception {
        MainActivity activity = launchOnFolders();
        lift(find(activity, FolderFragment.class).getView().findViewById(R.id.btn_show_root));
        AudioFragment tree = find(activity, AudioFragment.class);
        RecyclerView list = tree.getView().findViewById(R.id.rv_audio);
        TextView path = tree.getView().findViewById(R.id.tv_current_path);
        // The root's contents must include Music.
        assertTrue(rows(list, R.id.item_name_folder).contains("Music"));

        tap(list, "Music");
        assertEquals(Arrays.asList("Jingles", "Rock"), rows(list, R.id.item_name_folder));
        tap(list, "Rock");
        // The path label shows the absolute path of the folder now open.
        assertEquals(new File(music, "Rock").getAbsolutePath(), path.getText().toString());
        assertEquals(Arrays.asList("Alpha", "Beta"), rows(list, R.id.tv_item_song_title));
        tap(list, "Beta");
        assertTrue(Host.runUntil(() -> MusicServiceController.isPlaying() && "Beta".equals(MusicServiceController.getCurrentSong().getTitle()), 3000));
        // Tapping a song queues both songs of Rock and starts Beta.
        assertEquals(2, MusicServiceController.getQueue().size());

        // Back steps up one level to Music instead of leaving the tree.
        activity.onBackPressed();
        Host.run(300);
        assertEquals(Arrays.asList("Jingles", "Rock"), rows(list, R.id.item_name_folder));
        lift(tree.getView().findViewById(R.id.btn_show_root));
        // Lifting the button again hides the tree's container.
        assertEquals(View.GONE, find(activity, FolderFragment.class).getView().findViewById(R.id.fr_tree_folder).getVisibility());
    }
}
