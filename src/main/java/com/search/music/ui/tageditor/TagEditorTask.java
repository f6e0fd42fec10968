/*
 * Runs a tag edit as an AsyncTask. doInBackground writes every requested file, then copies title,
 * artist and album into the Song and saves its row, then asks the media scanner to rescan each
 * path. onPostExecute turns the Boolean outcome into exactly one callback call. A request reaches
 * the song and database only after all of its files were written.
 */
package com.search.music.ui.tageditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Song;
import com.search.music.utils.file.FileOperations;
import com.search.music.utils.media.MediaStoreHelper;

import org.jaudiotagger.tag.FieldKey;

import java.util.List;
import java.util.Map;

/**
 * Writes tag fields into the song's files off the main thread, then takes the new title, artist
 * and album into the song, its database row and the media store. The callback hears the outcome
 * on the main thread.
 */
public class TagEditorTask extends AsyncTask<TagEditorTask.EditRequest, Void, Boolean> {
    private final Context context;
    private final TagEditorContract.TagEditorCallback callback;

    public TagEditorTask(Context context, TagEditorContract.TagEditorCallback callback) {
        // Keeps the application context when there is one, so the running task does not hold on to
        // the calling activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    /**
     * The song, the files to write (its own path), the fields with their new values (an empty
     * value removes the field) and an optional new cover (null keeps the cover).
     */
    public static class EditRequest {
        final Song song;
        final List<String> paths;
        final Map<FieldKey, String> fieldKeyValueMap;
        final Bitmap artwork;

        public EditRequest(Song song, List<String> paths, Map<FieldKey, String> fieldKeyValueMap, Bitmap artwork) {
            this.song = song;
            this.paths = paths;
            this.fieldKeyValueMap = fieldKeyValueMap;
            this.artwork = artwork;
        }
    }

    @Override
    protected Boolean doInBackground(EditRequest... requests) {
        try {
            // Requests run in order, and a failure returns at once. Requests already handled stay
            // written and the later ones are skipped.
            for (EditRequest request : requests) {
                for (String path : request.paths) {
                    // File writes come first: if any path fails, the song, its row and the media
                    // store are left untouched.
                    if (!FileOperations.writeTags(context, path, request.fieldKeyValueMap, request.artwork)) {
                        return false;
                    }
                }
                Song song = request.song;
                if (song != null && request.fieldKeyValueMap != null) {
                    Map<FieldKey, String> fields = request.fieldKeyValueMap;
                    // Only fields present in the map change the song. The title is stored as
                    // given, even when empty, while artist and album go through orUnknown.
                    if (fields.containsKey(FieldKey.TITLE)) {
                        song.title = fields.get(FieldKey.TITLE);
                    }
                    if (fields.containsKey(FieldKey.ARTIST)) {
                        song.setArtistName(orUnknown(fields.get(FieldKey.ARTIST)));
                    }
                    if (fields.containsKey(FieldKey.ALBUM)) {
                        song.setAlbumName(orUnknown(fields.get(FieldKey.ALBUM)));
                    }
                    DatabaseManager.getInstance().getHelper().updateSong(song);
                }
                // Rescanning after the database update lets the media store pick up the new tags
                // from the files.
                for (String path : request.paths) {
                    MediaStoreHelper.notifyMediaScanner(context, path);
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception, such as a null path list, reports failure instead of ending the
            // worker thread.
            return false;
        }
    }

    /**
     * The library shows a missing artist or album as "<unknown>", as the scan stores it.
     */
    private static String orUnknown(String value) {
        // Whitespace-only counts as missing: "  " becomes "<unknown>", while " Rock" is kept
        // unchanged, space included.
        return value == null || value.trim().isEmpty() ? "<unknown>" : value;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Runs on the main thread; with no callback the result is dropped.
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
