/*
 * Keeps the media store in step with the disk in two ways: it asks MediaScannerConnection to scan
 * paths, expanding a folder to every file under it, and it deletes rows from the external files
 * table by exact path or path prefix. Both do nothing when the context or path is null.
 */
package com.search.music.utils.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the system media store in line with files the app creates, receives, renames or deletes.
 */
public class MediaStoreHelper {

    /**
     * Has the media scanner (re)read a file, or every file under a folder.
     */
    public static void notifyMediaScanner(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        // Collects every non-folder path under the given path. A plain file, or a path that cannot
        // be listed, is added as it is.
        collect(new File(path), paths);
        // An empty folder yields no paths, so no scan is started.
        if (!paths.isEmpty()) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), paths.toArray(new String[0]), null, null);
        }
    }

    private static void collect(File file, List<String> paths) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collect(child, paths);
            }
        } else {
            paths.add(file.getAbsolutePath());
        }
    }

    /**
     * Drops the entries of a file, or of everything under a folder, from the media store.
     */
    public static void removeMedia(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        try {
            // Matches the exact path or anything under path + "/", so a folder removes all its
            // entries, while /a/song does not touch /a/songs.mp3.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=? OR " + MediaStore.MediaColumns.DATA + " LIKE ?",
                    new String[]{path, path + "/%"});
        } catch (Exception e) {
            // the store may refuse; the scanner settles it later
        }
    }
}
