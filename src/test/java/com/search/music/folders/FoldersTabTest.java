/*
 * Drives the Folders tab over the fixture from Screen. It checks the scanned folder list, the
 * re-filtering when short songs are hidden, opening a folder's songs and playing one, and the
 * details closing once their folder has no songs left. Each test sets the preferences first and
 * then posts SONG_LIST_CHANGED on the default EventBus so the lists reload. With a 10000 ms
 * threshold, Beta and Ding (5 s each) hide, which leaves Rock with Alpha and Jingles empty.
 */
package com.search.music.folders;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.folder.details.FolderDetailsFragment;
import com.search.music.ui.folder.list.FolderFragment;
import com.search.music.ui.main.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.search.music.folders.Screen.*;
import static org.junit.Assert.*;

/** G1, G2: the Folders tab and a folder's songs. */
@RunWith(RobolectricTestRunner.class)
public class FoldersTabTest {

    /**
     * Looks the list up afresh on each call, so it follows a rebuilt view.
     */
    private static RecyclerView folders(MainActivity activity) {
        return find(activity, FolderFragment.class).getView().findViewById(R.id.rv_folders);
    }

    @Test
    public void listsScannedFoldersAndDropsShortOnesWhenShortSongsHide() throws Exception {
        MainActivity activity = launchOnFolders();
        RecyclerView list = folders(activity);
        assertEquals(Arrays.asList("Jingles", "Rock"), rows(list, R.id.tv_item_folder_title));
        // Row 1 is Rock, since rows come sorted by name; its path line shows the absolute folder
        // path.
        assertEquals(new File(music, "Rock").getAbsolutePath(), ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_folder_path)).getText().toString());

        AppPreferences.setHideSongEnabled(activity, true);
        AppPreferences.setHideSongDuration(activity, 10000);
        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        // Jingles holds only Ding, which is under the threshold, so the folder drops out.
        Host.runUntil(() -> list.getAdapter().getItemCount() == 1, 2000);
        assertEquals(Collections.singletonList("Rock"), rows(list, R.id.tv_item_folder_title));
    }

    @Test
    public void aRebuiltListLoadsAndFollowsTheLibrary() throws Exception {
        MainActivity activity = launchOnFolders();
        FolderFragment tab = find(activity, FolderFragment.class);
        // Waiting for the rows ensures the first load is done before the filter changes.
        rows(folders(activity), R.id.tv_item_folder_title);
        AppPreferences.setHideSongEnabled(activity, true);
        AppPreferences.setHideSongDuration(activity, 10000);
        List<Throwable> errors = new ArrayList<>();
        // Errors RxJava cannot deliver are collected instead of thrown, so the test can assert
        // that none arose.
        RxJavaPlugins.setErrorHandler(errors::add);
        // The view goes down while the short-song filter of this change still runs.
        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        // Detaching and attaching rebuild the view while the load from the posted event may still
        // be running; commitNow applies each step at once.
        tab.getFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getFragmentManager().beginTransaction().attach(tab).commitNow();
        Host.run(500);
        // Resetting the handler keeps it from carrying into later tests.
        RxJavaPlugins.setErrorHandler(null);
        assertEquals(Collections.emptyList(), errors);
        // The rebuilt list, fetched again through folders(), must show the filtered result.
        assertEquals(Collections.singletonList("Rock"), rows(folders(activity), R.id.tv_item_folder_title));

        AppPreferences.setHideSongEnabled(activity, false);
        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        // rows waits for the list to settle, so Jingles must be back.
        assertEquals(Arrays.asList("Jingles", "Rock"), rows(folders(activity), R.id.tv_item_folder_title));
    }

    @Test
    public void folderRowOpensItsSongsAndTappedSongPlays() throws Exception {
        MainActivity activity = launchOnFolders();
        RecyclerView list = folders(activity);
        rows(list, R.id.tv_item_folder_title);
        // Child 1 is Rock.
        list.getChildAt(1).performClick();
        Host.run(300);
        FolderDetailsFragment details = find(activity, FolderDetailsFragment.class);
        RecyclerView songs = details.getView().findViewById(R.id.rv_folder_detail);

        assertEquals(new File(music, "Rock").getAbsolutePath(), ((TextView) details.getView().findViewById(R.id.tv_folder_detail_title)).getText().toString());
        assertEquals(Arrays.asList("Alpha", "Beta"), rows(songs, R.id.tv_item_song_title));
        // Child 1 of the details list is Beta.
        songs.getChildAt(1).performClick();
        assertTrue(Host.runUntil(() -> MusicServiceController.isPlaying() && "Beta".equals(MusicServiceController.getCurrentSong().getTitle()), 3000));
        details.getView().findViewById(R.id.ib_folder_detail_back).performClick();
        Host.run(200);
        // The back button removes the details fragment.
        assertNull(find(activity, FolderDetailsFragment.class));
    }

    @Test
    public void detailsCloseWhenTheFolderHasNoSongsLeft() throws Exception {
        MainActivity activity = launchOnFolders();
        RecyclerView list = folders(activity);
        rows(list, R.id.tv_item_folder_title);
        // Child 0 is Jingles, whose only song lasts 5 s.
        list.getChildAt(0).performClick();
        Host.run(300);
        assertNotNull(find(activity, FolderDetailsFragment.class));

        AppPreferences.setHideSongEnabled(activity, true);
        AppPreferences.setHideSongDuration(activity, 10000);
        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        Host.run(500);
        // Once hiding leaves Jingles empty, the open details close by themselves.
        assertNull(find(activity, FolderDetailsFragment.class));
    }
}
