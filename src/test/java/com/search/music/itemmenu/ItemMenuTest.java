/*
 * Shared fixture for the item-menu tests: start() writes tagged MP3 files, launches the app and
 * waits for its scan. Subclasses then open a tab's row menu with menu(), tap a menu row with tap()
 * and answer any dialog with confirm(). Rows are found by walking the view tree for an exact text
 * match, so a row counts only once it is laid out in a shown list. lastStarted(), queue() and
 * toast() read what the app did through Robolectric shadows and the music service controller.
 */
package com.search.music.itemmenu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicServiceController;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library item menu as a user reaches it: two folders of tagged songs in external storage
 * (Music/Rock: "Alpha" and "Beta" by Ar1 on Al1; Music/Jazz: "Gamma" by Ar2 on Al2), the app
 * started from the launcher and its scan finished; then a tab, a row's more button, a menu row.
 */
abstract class ItemMenuTest {
    /**
     * Page indexes of the main ViewPager, passed both to setCurrentItem and to the adapter's
     * instantiateItem.
     */
    static final int ALBUMS = 1, ARTISTS = 2, PLAYLISTS = 3, FOLDERS = 4;
    File rock, jazz;
    /**
     * Songs written so far; start() waits until the database holds this many.
     */
    private int songs;
    /**
     * Distinct directories that received a file; the set keeps Rock once although it gets two
     * songs, so the base fixture expects two folders.
     */
    private final Set<File> folders = new HashSet<>();
    Activity activity;
    /** The more button of the row whose menu was opened last. */
    View anchor;

    @Before
    public void start() throws Exception {
        File music = new File(Host.prepare(), "Music");
        rock = new File(music, "Rock");
        jazz = new File(music, "Jazz");
        mp3(rock, "a.mp3", "Alpha", "Ar1", "Al1");
        mp3(rock, "b.mp3", "Beta", "Ar1", "Al1");
        mp3(jazz, "c.mp3", "Gamma", "Ar2", "Al2");
        // Runs after the base files and before launch, so extra files are part of the first scan
        // and of the counts waited for below.
        moreFiles();
        activity = Host.launch();
        // The scan is treated as done once both the song count and the folder count match what
        // mp3() recorded, for example three songs in two folders for the base fixture.
        Host.runUntil(() -> db().getSongList().size() == songs && db().getFoldersList().size() == folders.size(), 15000);
    }

    /** Files a test adds to the device before the app starts. */
    void moreFiles() throws Exception {
    }

    void mp3(File dir, String name, String title, String artist, String album) throws Exception {
        AudioFiles.mp3(dir, name, 2, title, artist, album);
        songs++;
        folders.add(dir);
    }

    static GreenDAOHelper db() {
        return DatabaseManager.getInstance().getHelper();
    }

    /** Shows a tab of the main screen, then taps the more button on the row that shows this name. */
    View menu(int tab, String name) {
        ViewPager pager = activity.findViewById(com.mediamusic.musicplayermedia.R.id.pager_main);
        pager.setCurrentItem(tab);
        // A one-element array lets the polling lambda hand the found row out.
        View[] row = new View[1];
        assertTrue("row " + name, Host.runUntil(() -> {
            View page = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
            row[0] = page == null ? null : row(page, name);
            // A row is accepted only once it has a height, that is, after layout.
            return row[0] != null && row[0].getHeight() > 0;
        }, 20000));
        // The first ImageButton found depth-first in the row is taken as its more button.
        anchor = more(row[0]);
        anchor.performClick();
        return shadowOf(Host.app()).getLatestPopupWindow().getContentView();
    }

    /** Whether the tab's list shows a row with this name. */
    boolean listed(int tab, String name) {
        ViewPager pager = activity.findViewById(com.mediamusic.musicplayermedia.R.id.pager_main);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
        // There is no waiting here: if the page has no view yet, row() gets null and the answer is
        // false, so callers poll this with Host.runUntil.
        return row(page, name) != null;
    }

    /** Taps a row of the menu (by id). */
    static void tap(View popup, int rowId) {
        popup.findViewById(rowId).performClick();
        // Gives the app 100 ms to run what the click started before the test reads the result.
        Host.run(100);
    }

    /** The open dialog: types the text into its input (when it has one), then presses its positive button. */
    static void confirm(String input) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Dialogs without a text field, such as the delete confirmations, are answered with null.
        if (input != null) {
            dialog.getInputEditText().setText(input);
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Host.run(100);
    }

    /** The last activity the app started, or null. */
    static Intent lastStarted() {
        Intent last = null;
        // Drains the queue of started intents, so a later call sees only activities started after
        // this one.
        for (Intent next; (next = shadowOf(Host.app()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    /** The titles in the playing queue. */
    static List<String> queue() {
        List<String> titles = new ArrayList<>();
        for (Song song : MusicServiceController.getQueue()) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    /** The text of the last toast. */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static View row(View view, String name) {
        // Only a shown RecyclerView can yield a row, and only its direct children count as rows;
        // any other view group is searched recursively.
        if (view instanceof RecyclerView && view.isShown()) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (hasText(list.getChildAt(i), name)) {
                    return list.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View more(View view) {
        if (view instanceof ImageButton) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = more(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String name) {
        if (view instanceof TextView) {
            // The match is exact: a row titled 'Mix 9' does not match 'Mix'.
            return name.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), name)) {
                return true;
            }
        }
        return false;
    }
}
