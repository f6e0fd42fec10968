/*
 * Supplies Glide with album art for one audio file path. It reads the picture embedded in the
 * file's metadata first, and falls back to a cover image in the same folder. loadData delegates to
 * the embedded lookup, which calls the folder search when there is no embedded picture. A stream
 * opened on a folder file is kept in a field so that cleanup can close it.
 */
package com.search.music.ui.custom.glide.model;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AlbumArtFetcher implements DataFetcher {
    /**
     * Checked in this order, and the first file that exists wins, so cover.jpg is used over
     * folder.jpg when both exist.
     */
    private static final String[] COVER_FILE_NAMES = new String[]{"cover.jpg", "album.jpg", "folder.jpg"};

    private final AlbumArtModel model;
    private FileInputStream inputStream;

    public AlbumArtFetcher(AlbumArtModel model) {
        this.model = model;
    }

    @Override
    public Object loadData(Priority priority) throws IOException {
        return loadEmbeddedArt(priority);
    }

    @Override
    public String getId() {
        // Glide uses this id as the cache key, so each path maps to one cached image; a null path
        // becomes the text "null".
        return String.valueOf(model.path);
    }

    public InputStream loadEmbeddedArt(Priority priority) throws IOException {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(model.path);
            byte[] data = mmr.getEmbeddedPicture();
            if (data != null) {
                return new ByteArrayInputStream(data);

            }else {
                return openFolderCover(model.path);
            }
        } finally {
            // Runs in finally, so the retriever is released whether a stream is returned or
            // setDataSource throws.
            mmr.release();
        }
    }

    // Falls back to a cover image stored next to the audio file
    private InputStream openFolderCover(String path) throws FileNotFoundException {
        File parent = new File(path).getParentFile();
        for(String name : COVER_FILE_NAMES) {
            File file = new File(parent, name);
            if(file.exists()) {
                inputStream = new FileInputStream(file);
                return inputStream;
            }
        }

        // When there is no embedded art and no cover file, the result is null rather than an
        // exception.
        return null;
    }

    @Override
    public void cleanup() {
        // Only the folder-cover stream is tracked here; embedded art is returned as an in-memory
        // byte stream.
        if(inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void cancel() {

    }
}
