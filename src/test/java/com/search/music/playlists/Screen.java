/*
 * Shared helpers for the playlist tests. launchOnPlaylists writes three short MP3s into the host's
 * music folder, starts the main activity, waits for the scan to store all three songs and switches
 * the pager to page 3. The other helpers read and write through the DatabaseManager singleton's
 * helper, find fragments through nested fragment managers, read row texts once a list has laid
 * out, and drive the latest dialog or popup window. They all rely on the state launchOnPlaylists
 * leaves behind, so it runs first in every test.
 */
package com.search.music.playlists;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.main.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The main screen on the Playlists tab, over a library of three scanned songs (Alpha, Beta, Gamma). */
final class Screen {
    private Screen() {
    }

    static MainActivity launchOnPlaylists() throws Exception {
        // A service bound in an earlier test of this JVM must not stand in for the new one.
        MusicServiceController.musicService = null;
        // Each file gets its own title, which song later matches on.
        File music = new File(Host.prepare(), "Music");
        AudioFiles.mp3(music, "a.mp3", 3, "Alpha", "Ann", "One");
        AudioFiles.mp3(music, "b.mp3", 4, "Beta", "Bob", "Two");
        AudioFiles.mp3(music, "c.mp3", 5, "Gamma", "Cid", "Three");
        MainActivity activity = (MainActivity) Host.launch();
        // The scan runs after launch; up to ten seconds are allowed for all three songs to be
        // stored, and the wait's result is not checked here.
        Host.runUntil(() -> dao().getSongList().size() == 3, 10000);
        ((ViewPager) activity.findViewById(R.id.pager_main)).setCurrentItem(3);
        // Page 3 is the Playlists tab; the pause lets its fragment be added before tests look it
        // up.
        Host.run(200);
        return activity;
    }

    static GreenDAOHelper dao() {
        return DatabaseManager.getInstance().getHelper();
    }

    /** A stored playlist holding these songs, written as the app writes one. */
    static Playlist playlist(String name, Song... songs) {
        // Created and updated times both come from the current clock; the id is read only after
        // savePlayList, and the joins use it.
        Playlist playlist = new Playlist(null, name, System.currentTimeMillis(), System.currentTimeMillis(), false);
        dao().savePlayList(playlist);
        // With no songs given the list saved below is empty.
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (Song song : songs) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(playlist.getId());
            join.setSongId(song.getId());
            joins.add(join);
        }
        dao().saveJoins(joins);
        return playlist;
    }

    static Song song(String title) {
        for (Song song : dao().getSongList()) {
            if (song.getTitle().equals(title)) {
                return song;
            }
        }
        // Fails the test naming the missing title instead of returning null.
        throw new AssertionError(title);
    }

    /**
     * Searches depth first, checking each fragment before its children and descending only into
     * added fragments; returns the first match, or null when none is found.
     */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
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
        // Waits until layout is settled and the child count equals the adapter's count capped at
        // eight: three items wait for three rows, twenty for eight. The result is not checked, so
        // after two seconds whatever is laid out is read.
        Host.runUntil(() -> !list.isDirty() && list.getChildCount() == Math.min(list.getAdapter().getItemCount(), 8), 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Types the name (null: keeps the text it offers) into the latest input dialog and taps its positive button. */
    static MaterialDialog enter(String text) {
        // The cast requires the latest shown dialog to be a MaterialDialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (text != null) {
            dialog.getInputEditText().setText(text);
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The dialog is returned even when the tap left it open, so callers can check isShowing.
        Host.run(200);
        return dialog;
    }

    static View popup() {
        // Reads the content of the most recently shown popup window, so the caller must open the
        // popup first.
        return shadowOf(Host.app()).getLatestPopupWindow().getContentView();
    }
}
