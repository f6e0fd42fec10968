/*
 * Drives the song list through its views. launch waits until the database and the screen both show
 * the expected number of songs. open finds a row by its title text and taps its ⋮, tap then clicks
 * an entry in the popup, and dialog and press act on the newest MaterialDialog. row and count walk
 * the view tree recursively and skip anything not shown, so only rows on screen are found. path
 * turns a content or file uri back into a file path.
 */
package com.search.music.songmenu;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Song;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** The song menu as a user reaches it: the app started on its Songs tab, the ⋮ of a song's row, an entry tapped. */
final class SongMenu {
    private SongMenu() {
    }

    /** The device's music folder (Host prepared). */
    static File music() {
        return new File(Host.prepare(), "Music");
    }

    /** Starts the app and waits until the Songs tab lists this many songs. */
    static Activity launch(int songs) throws Exception {
        Activity activity = Host.launch();
        // Both the stored songs and the shown title views must reach the count. The wait is not
        // asserted, so after 60000 the caller carries on regardless.
        Host.runUntil(() -> DatabaseManager.getInstance().getHelper().getSongList().size() == songs
                && count(activity.getWindow().getDecorView()) == songs, 60000);
        return activity;
    }

    static Song song(String title) {
        // Returns the first song whose title is exactly equal, or null when none matches.
        for (Song song : DatabaseManager.getInstance().getHelper().getSongList()) {
            if (song.getTitle().equals(title)) {
                return song;
            }
        }
        return null;
    }

    /** Taps the ⋮ of the row of this song in the Songs tab and returns the menu. */
    static PopupWindow open(Activity activity, String title) {
        return open(activity.findViewById(R.id.rv_songs), title);
    }

    /** Taps the ⋮ of the row of this song in the list under root and returns the menu. */
    static PopupWindow open(View root, String title) {
        // row returns null when no shown row has this title, and the click then throws.
        row(root, title).findViewById(R.id.ib_item_song_more).performClick();
        Host.run(100);
        // The newest popup the app opened is taken to be this row's menu.
        return shadowOf(Host.app()).getLatestPopupWindow();
    }

    /** Opens the song's menu in the Songs tab and taps one of its entries. */
    static void tap(Activity activity, String title, int entry) {
        tap(activity.findViewById(R.id.rv_songs), title, entry);
    }

    static void tap(View root, String title, int entry) {
        open(root, title).getContentView().findViewById(entry).performClick();
        Host.run(100);
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static void press(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        Host.run(100);
    }

    /** The file a content or file uri stands for. */
    static String path(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Reads the DATA column of the first row; a null cursor or an empty result gives null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static int count(View view) {
        // A view that is not shown hides its whole subtree, so nothing under it is counted.
        if (!view.isShown()) {
            return 0;
        }
        // A title view counts once for its row, and its own children are not visited.
        if (view.getId() == R.id.tv_item_song_title) {
            return 1;
        }
        int count = 0;
        // The instanceof test in the condition ends the loop at once for a plain view, which
        // counts 0.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += count(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    static View row(View view, String title) {
        return row(view, R.id.tv_item_song_title, title);
    }

    /** The shown list row whose text view of this id reads text. */
    static View row(View view, int id, String text) {
        if (!view.isShown()) {
            return null;
        }
        // Only a view with this id whose text matches exactly is accepted; a view with this id
        // must be a TextView or the cast fails.
        if (view.getId() == id && text.equals(((TextView) view).getText().toString())) {
            // Climbs to the RecyclerView's direct child, which is the row itself; the matched view
            // must sit inside a RecyclerView.
            while (!(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        // The search is depth-first and returns the first match, so with duplicate titles the row
        // earlier in the tree wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = row(((ViewGroup) view).getChildAt(i), id, text);
            if (row != null) {
                return row;
            }
        }
        return null;
    }
}
