/*
 * Shows a dialog listing a folder's songs, built from a themed custom layout inside a
 * MaterialDialog. The folder is handed in through newInstance and kept in a field of this
 * instance. The instance is retained across configuration changes, so the dialog can be rebuilt
 * with the same folder. Each onCreateDialog refills the song list from the folder before giving it
 * to a SongAdapter that has no listener.
 */
package com.search.music.ui.exclude;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.ui.songs.SongAdapter;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of one folder, read only (rows without press, menu or play), opened from a folder
 * row's info button on the hidden-folders screen.
 */
public class SongsIncludeExclueFragment extends DialogFragment {
    private Folder folder;
    /**
     * Owned by this fragment and passed to the adapter by reference, so it is refilled in place
     * rather than replaced.
     */
    private List<Song> songs = new ArrayList<>();

    /**
     * The folder is a database entity and stays in the retained instance rather than in the
     * arguments.
     */
    public static SongsIncludeExclueFragment newInstance(Folder folder) {
        Bundle args = new Bundle();
        SongsIncludeExclueFragment fragment = new SongsIncludeExclueFragment();
        // The arguments stay empty, and the folder travels only in the field.
        fragment.setArguments(args);
        fragment.folder = folder;
        return fragment;
    }

    public SongsIncludeExclueFragment() {
        // Retaining keeps the folder field through rotation. A fragment recreated through this
        // constructor would otherwise have a null folder and show an empty, untitled list.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View customView = inflater.inflate(R.layout.dialog_folder_songs, null);
        applyTheme(customView);

        // Cleared first so that a rebuilt dialog does not append the folder's songs a second time.
        songs.clear();
        // Without a folder, the title keeps the layout's own text and the list stays empty.
        if (folder != null) {
            ((TextView) customView.findViewById(R.id.tv_folder_songs_title)).setText(folder.getName());
            songs.addAll(folder.getSongList());
        }
        RecyclerView rvSongs = customView.findViewById(R.id.rv_folder_songs);
        rvSongs.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSongs.setAdapter(new SongAdapter(getActivity(), songs, null));

        // Passing false means the custom view is not wrapped in a scroll view, because the
        // RecyclerView scrolls itself.
        return new MaterialDialog.Builder(getActivity())
                .customView(customView, false)
                .build();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            // Keeps the retained dialog from being dismissed by its own view going away.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    protected void applyTheme(View customView) {
        // Paints the dialog body with the current theme's two gradient colors. The colors are read
        // at build time, so a theme change shows the next time the dialog is built.
        ThemeColors colors = ThemeManager.getInstance().getCurrentTheme();
        customView.setBackground(ToastUtils.createGradientDrawable(getActivity(), colors.startColor, colors.endColor));
    }
}
