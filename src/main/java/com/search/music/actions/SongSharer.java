/*
 * Collects a media-store or file uri for each song whose file exists and hands them all to the
 * system chooser in one send intent. A single file goes as one stream and several go as a list.
 * When no file is usable, a failure toast is shown instead, so callers need not check the songs
 * first.
 */
package com.search.music.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.search.music.data.models.Song;
import com.search.music.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shares the audio files of one or more songs through the system share sheet. Files are offered
 * by their media store uri, or by file uri when the store has no entry for them.
 */
public class SongSharer {
    private final Context context;

    public SongSharer(Context context) {
        this.context = context;
    }

    /**
     * A null song opens nothing and shows no toast, whereas the list form shows the failure toast
     * when nothing is usable.
     */
    public void share(Song song) {
        if (song == null) {
            return;
        }
        share(Collections.singletonList(song));
    }

    /**
     * Songs whose file is gone are left out; nothing opens when none is left.
     */
    public void share(List<Song> songs) {
        ArrayList<Uri> uris = new ArrayList<>();
        // A null list is treated as empty, so it ends in the failure toast.
        if (songs != null) {
            for (Song song : songs) {
                if (song == null || song.getData() == null) {
                    continue;
                }
                File file = new File(song.getData());
                if (!file.exists()) {
                    continue;
                }
                Uri uri = ToastUtils.getMediaStoreUri(context, file.getAbsolutePath());
                uris.add(uri != null ? uri : Uri.fromFile(file));
            }
        }
        if (uris.isEmpty()) {
            ToastUtils.showToast(context, com.mediamusic.musicplayermedia.R.string.tools_share_failed);
            return;
        }
        Intent intent;
        // ACTION_SEND takes one uri in EXTRA_STREAM and ACTION_SEND_MULTIPLE takes an ArrayList of
        // them. For example, three songs with one file missing send two uris with the multiple
        // action.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("audio/*");
        // Lets the app picked in the chooser read the shared content uris for this send.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ToastUtils.startChooser(context, intent);
    }
}
