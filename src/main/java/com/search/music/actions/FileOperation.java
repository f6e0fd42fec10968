/*
 * Holds one pending file action (delete, rename or tag edit) together with its untyped arguments,
 * and runs it later through execute against a given Context. A Song target is handled by
 * MusicServiceController or, for a tag edit, by a TagEditorTask. Any other delete or rename target
 * goes to a new LibraryActionHandler. The operation and arguments are public and can be changed
 * before execute runs.
 */
package com.search.music.actions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.tageditor.TagEditorContract;
import com.search.music.ui.tageditor.TagEditorTask;
import com.search.music.utils.ToastUtils;

import java.util.Collections;
import java.util.Map;

public class FileOperation {
    public enum OperationType {
        DELETE, RENAME, EDITAG
    }
    public OperationType operation;
    /**
     * Positional arguments read by execute. Index 0 is always the target. For RENAME, index 1 and
     * 2 are strings for a Song, while other targets use only index 1. For EDITAG, index 1 is the
     * field-to-value Map. Missing entries fail with ArrayIndexOutOfBoundsException, and wrong
     * types fail with ClassCastException, both only when execute runs.
     */
    public Object[] args;

    public FileOperation(OperationType operation, Object... args) {
        this.operation = operation;
        this.args = args;
    }

    public void execute(final Context context) {
        switch (operation) {
            case DELETE:
                if (args[0] instanceof Song) {
                    MusicServiceController.deleteSong(context, (Song) args[0]);
                } else {
                    new LibraryActionHandler(context).deleteItem(args[0]);
                }
                break;
            case RENAME:
                if (args[0] instanceof Song) {
                    MusicServiceController.renameSong(context, (Song) args[0], (String) args[1], (String) args[2]);
                } else {
                    new LibraryActionHandler(context).renameItem(args[0], (String) args[1]);
                }
                break;
            case EDITAG:
                // A tag edit applies only to a Song; any other target falls through to break and
                // nothing happens.
                if(args[0] instanceof Song){
                    Song song = (Song) args[0];
                    Map fieldKeyValueMap = (Map) args[1];
                    new TagEditorTask(context, new TagEditorContract.TagEditorCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtils.showToast(context, R.string.edit_tag_success);
                        }

                        @Override
                        public void onFailure() {
                            // Failure is reported through the main looper, so the toast is shown
                            // on the UI thread whichever thread calls onFailure.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(context, R.string.edit_tag_fail);
                                }
                            });
                        }
                    }).execute(new TagEditorTask.EditRequest(song, Collections.singletonList(song.getData()), fieldKeyValueMap, null));
                }
                break;
            default:
                break;
        }
    }
}
