/*
 * Covers the hidden-folders screen reached from Settings. Tests hide a folder from the picker,
 * show it again from the hidden list, apply with none and with several folders ticked, leave the
 * picker mid-load and open a folder's song dialog. open builds the main screen, moves to Settings,
 * clicks the row, and then starts the requested ExcludeSongActivity from the recorded intent,
 * because Robolectric only records started activities. Changes to a folder confirm with a toast,
 * so tests wait on that text before reading the library.
 */
package com.search.music.folders;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.ui.exclude.ExcludeSongActivity;
import com.search.music.ui.exclude.item.exclude.ExcludeFoldersFragment;
import com.search.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.settings.SettingsFragment;

import io.reactivex.plugins.RxJavaPlugins;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.search.music.folders.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** L1-L3: the hidden-folders screen that Settings opens. */
@RunWith(RobolectricTestRunner.class)
public class HiddenFoldersTest {

    /** Taps the Settings tab's hidden-folders row and starts the screen it asks for. */
    private static ExcludeSongActivity open() throws Exception {
        // The Folders fixture supplies the scanned library of Rock and Jingles.
        MainActivity main = launchOnFolders();
        ((ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(5);
        // Lets the pager settle on page 5 so that SettingsFragment exists for find.
        Host.run(200);
        find(main, SettingsFragment.class).getView().findViewById(R.id.ll_setting_exclude_songs).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup takes the activity through create, start and resume, so its fragments have views.
        ExcludeSongActivity screen = Robolectric.buildActivity(ExcludeSongActivity.class, intent).setup().get();
        Host.run(200);
        return screen;
    }

    @Test
    public void hidesAPickedFolderThenShowsItAgain() throws Exception {
        ExcludeSongActivity screen = open();
        RecyclerView hidden = find(screen, ExcludeFoldersFragment.class).getView().findViewById(R.id.rv_ex_in_songs);
        // Nothing is hidden at first.
        assertEquals(0, hidden.getAdapter().getItemCount());

        find(screen, ExcludeFoldersFragment.class).getView().findViewById(R.id.fab_add_exclude_folder).performClick();
        Host.run(200);
        IncludeFoldersFragment pick = find(screen, IncludeFoldersFragment.class);
        RecyclerView shown = pick.getView().findViewById(R.id.rv_ex_in_songs);
        assertEquals(Arrays.asList("Jingles", "Rock"), rows(shown, R.id.tv_item_folder_title));
        // Rock's own show button (row 1) hides that single folder without ticking it.
        shown.getChildAt(1).findViewById(R.id.btn_show).performClick();
        // The toast comes from the main thread after the io thread's database update: wait for it, not the update.
        String hiddenToast = "'Rock' " + screen.getString(R.string.txt_hidden_folder);
        Host.runUntil(() -> hiddenToast.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(hiddenToast, ShadowToast.getTextOfLatestToast());
        // With Rock hidden, only Ding is left in the library list.
        assertEquals("Ding", dao().getSongList().get(0).getTitle());
        assertEquals(1, dao().getSongList().size());
        // The picker drops Rock once it is hidden.
        assertEquals(Collections.singletonList("Jingles"), rows(shown, R.id.tv_item_folder_title));

        screen.onBackPressed();
        Host.run(200);
        // Back returns to the hidden list, which now holds Rock.
        assertEquals(Collections.singletonList("Rock"), rows(hidden, R.id.tv_item_folder_title));
        // Applying with nothing ticked only shows the empty-selection toast.
        shadowOf(screen).clickMenuItem(R.id.action_apply_selection);
        assertEquals(screen.getString(R.string.lbl_include_folders_selected_empty), ShadowToast.getTextOfLatestToast());
        // Clicking the row ticks it, so applying now shows Rock again.
        hidden.getChildAt(0).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_apply_selection);
        String shownToast = "'Rock' " + screen.getString(R.string.txt_show_folder);
        Host.runUntil(() -> shownToast.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(shownToast, ShadowToast.getTextOfLatestToast());
        // All three songs are back in the library.
        assertEquals(3, dao().getSongList().size());
        assertEquals(Collections.emptyList(), rows(hidden, R.id.tv_item_folder_title));
    }

    @Test
    public void aRowsShowButtonNamesItsFolderWhileAnotherIsTicked() throws Exception {
        ExcludeSongActivity screen = open();
        find(screen, ExcludeFoldersFragment.class).getView().findViewById(R.id.fab_add_exclude_folder).performClick();
        Host.run(200);
        RecyclerView shown = find(screen, IncludeFoldersFragment.class).getView().findViewById(R.id.rv_ex_in_songs);
        rows(shown, R.id.tv_item_folder_title);
        // Both folders are ticked and applied together; the toast for this case is a fixed message
        // without folder names.
        shown.getChildAt(0).performClick();
        shown.getChildAt(1).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_apply_selection);
        String hiddenToast = screen.getString(R.string.msg_hiden_folder_successfully);
        Host.runUntil(() -> hiddenToast.equals(ShadowToast.getTextOfLatestToast()), 10000);
        screen.onBackPressed();
        Host.run(200);

        RecyclerView hidden = find(screen, ExcludeFoldersFragment.class).getView().findViewById(R.id.rv_ex_in_songs);
        assertEquals(Arrays.asList("Jingles", "Rock"), rows(hidden, R.id.tv_item_folder_title));
        // Jingles is ticked while Rock's own show button is pressed, so only Rock must come back,
        // and the toast names Rock, not the ticked folder.
        hidden.getChildAt(0).performClick();
        hidden.getChildAt(1).findViewById(R.id.btn_show).performClick();
        String shownToast = "'Rock' " + screen.getString(R.string.txt_show_folder);
        Host.runUntil(() -> shownToast.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(shownToast, ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Jingles"), rows(hidden, R.id.tv_item_folder_title));
    }

    @Test
    public void leavingThePickerWhileItFiltersShortSongsKeepsTheScreen() throws Exception {
        ExcludeSongActivity screen = open();
        // With short songs hidden, the picker's load runs the filter step that the back press
        // below interrupts.
        AppPreferences.setHideSongEnabled(screen, true);
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        find(screen, ExcludeFoldersFragment.class).getView().findViewById(R.id.fab_add_exclude_folder).performClick();
        // Adds the picker at once, so the back press removes it rather than a pending transaction.
        screen.getSupportFragmentManager().executePendingTransactions();
        screen.onBackPressed();
        Host.run(500);
        RxJavaPlugins.setErrorHandler(null);
        // No error may escape the interrupted load; the picker must be gone while the screen
        // stays.
        assertEquals(Collections.emptyList(), errors);
        assertNull(find(screen, IncludeFoldersFragment.class));
    }

    @Test
    public void infoButtonListsTheFoldersSongs() throws Exception {
        ExcludeSongActivity screen = open();
        find(screen, ExcludeFoldersFragment.class).getView().findViewById(R.id.fab_add_exclude_folder).performClick();
        Host.run(200);
        RecyclerView shown = find(screen, IncludeFoldersFragment.class).getView().findViewById(R.id.rv_ex_in_songs);
        rows(shown, R.id.tv_item_folder_title);
        // Rock's info button opens a dialog tagged "dialog" in the picker's child fragment
        // manager.
        shown.getChildAt(1).findViewById(R.id.btn_info).performClick();
        Host.run(200);

        DialogFragment songs = (DialogFragment) find(screen, IncludeFoldersFragment.class).getChildFragmentManager().findFragmentByTag("dialog");
        assertTrue(songs.getDialog().isShowing());
        // The dialog lists Rock's songs.
        assertEquals(Arrays.asList("Alpha", "Beta"), rows(songs.getDialog().findViewById(R.id.rv_folder_songs), R.id.tv_item_song_title));
    }
}
