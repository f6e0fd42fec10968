/*
 * Forwards file-system events for one watched directory to ObserverService as intents instead of
 * handling them here. A created entry, or one closed after writing, is sent as add_path with its
 * full path. Deletion of the watched directory itself is sent as remove_path with the directory's
 * path, and moves are only logged.
 */
package com.search.music.observer;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import com.utility.DebugLog;

public class PathObserver extends FileObserver {

    String path;
    Context context;

    public PathObserver(Context context, String path) {
        super(path);
        this.path = path;
        this.context = context;
    }

    @Override
    public void onEvent(int event, String file) {
        Intent intent = new Intent(context.getApplicationContext(), ObserverService.class);
        // The switch compares the whole event value against single event constants.
        switch (event) {
            case FileObserver.CLOSE_WRITE:
            case FileObserver.CREATE:
                DebugLog.loge("Observe Event : " + event + "\nPath : " + file);
                intent.setAction("com.search.filemanager.add_path");
                // file is relative to the watched directory, e.g. path /sdcard/Music and file
                // a.mp3 give /sdcard/Music/a.mp3.
                intent.putExtra("path", path + "/" + file);
                context.startService(intent);
                break;

            case FileObserver.DELETE_SELF:
                DebugLog.loge("Observe Event : " + event + "\nPath : " + file);
                intent.setAction("com.search.filemanager.remove_path");
                intent.putExtra("path", path);
                context.startService(intent);
                break;

            case FileObserver.MOVED_FROM:
            case FileObserver.MOVED_TO:
                DebugLog.loge("Observe Event : " + event + "\nPath : " + file);
                break;
        }
    }
}
