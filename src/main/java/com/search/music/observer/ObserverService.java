/*
 * Keeps FileObserver watchers over external storage and acts on control intents chosen by their
 * action string. startObserving walks the primary storage root and an optional secondary root
 * depth-first. It registers a PathObserver for every directory it reaches that is not hidden, not
 * excluded and scannable, then starts them all at once. PathObserver events come back through
 * onStartCommand as intents: a new directory gets its own watcher, a new audio file that is not
 * untracked goes to FileOperations.addMediaFile, and a deleted directory's watcher is stopped and
 * dropped. These calls share the observers map and the observing flag.
 */
package com.search.music.observer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;

import com.search.music.ui.settings.AppSettings;
import com.search.music.utils.file.FileOperations;
import com.search.music.utils.file.MediaFileUtils;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

@SuppressWarnings("deprecation")
public class ObserverService extends Service {


    /**
     * Set by a startObserving call that passed the permission check and cleared by stopObserving;
     * it stops a second walk and makes addPath start a walk instead of adding one path.
     */
    private boolean observing = false;

    /**
     * Exact path strings whose audio files addPath skips; matching is by string equality only, so
     * untracking a directory does not cover the files inside it.
     */
    private List<String> untrackedPaths = new ArrayList<>();
    /**
     * Maps each watched directory path to its watcher; startObserving creates it on first use, and
     * stopObserving empties it without setting it back to null.
     */
    private HashMap<String, FileObserver> observers;

    /**
     * Any absolute path containing this substring counts as under a hidden folder and is not
     * walked, e.g. /storage/emulated/0/.thumbnails and everything below it.
     */
    String hiddenPrefix = "/.";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppSettings.applyLocale(newBase));
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        // After a kill, a START_STICKY service is restarted with a null intent; treating that as a
        // start request lets watching resume.
        if (intent == null) {
            action = "com.search.filemanager.start_observe";
        } else {
            action = intent.getAction();
        }
        if ("com.search.filemanager.start_observe".equals(action)) {
            startObserving();
        } else if ("com.search.filemanager.stop_observe".equals(action)) {
            stopObserving();
        } else if ("com.search.filemanager.add_path".equals(action)) {
            addPath(intent.getStringExtra("path"));
        } else if ("com.search.filemanager.remove_path".equals(action)) {
            stopWatchingPath(intent.getStringExtra("path"));
        } else if ("com.search.filemanager.untrack_path".equals(action)) {
            untrackPath(intent.getStringExtra("path"));
        } else if ("com.search.filemanager.remove_untrack_path".equals(action) && untrackedPaths != null) {
            untrackedPaths.clear();
        }
        return START_STICKY;
    }

    /**
     * Stops and forgets the watcher for exactly this path, ignoring null or unknown paths;
     * PathObserver sends its own directory path here on DELETE_SELF.
     */
    private void stopWatchingPath(String path) {
        if (path != null && observers.containsKey(path)) {
            FileObserver observer = observers.get(path);
            observer.stopWatching();
            observers.remove(path);
        }
    }


    /**
     * With no walk active the given path is dropped and a full walk starts instead. Otherwise a
     * directory gets a new watcher that starts at once and is stored under its path, and a plain
     * file is handed on only if it is not untracked and looks like audio.
     */
    private void addPath(String path) {
        if (!observing) {
            startObserving();
            return;
        }

        if (path != null) {

            File file = new File(path);
            if (file.isDirectory()) {
                DebugLog.loge("addObserve : " + path);
                PathObserver observer = new PathObserver(this, path);
                observer.startWatching();
                observers.put(path, observer);

            } else if (!this.isUntracked(path) && MediaFileUtils.isAudioFile(path)) {
                FileOperations.addMediaFile(this, path);
            }
        }
    }

    private void untrackPath(String path) {
        DebugLog.loge("ACTION_UNTRACK_PATH:" + path);
        // Duplicates are ignored, so each path appears at most once in the list.
        if (!untrackedPaths.contains(path)) {
            untrackedPaths.add(path);
        }
    }

    private boolean isUntracked(String path) {
        return untrackedPaths.contains(path);
    }

    /**
     * Returns early when already observing or when storage access is not granted; in the second
     * case observing stays false, so a later start request tries again.
     */
    private void startObserving() {
        if (observing) {
            return;
        }

        //check if permission access storage granted
        if (!RuntimePermissions.checkAccessStoragePermission(this)) {
            return;
        }

        DebugLog.loge("startObserve");
        observing = true;
        if (observers == null) {
            observers = new HashMap<>();
        }

        String secondaryPath = MediaFileUtils.getSecondaryStoragePath(this);
        String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();


        // An explicit stack gives a depth-first walk without recursion; the secondary root is
        // pushed last, so it is walked first.
        Stack<String> stack = new Stack<>();
        stack.push(basePath);
        if (secondaryPath != null) {
            stack.push(secondaryPath);
        }

        List<String> excludedPaths = new ArrayList<>();


        // Returns true for every entry unless building the File throws; directories are picked out
        // in the loop below.
        FilenameFilter filter = (dir, name) -> {
            try {
                File file = new File(dir, name);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        };

        do {
            // Each popped path gets a watcher before its children are listed, so every root gets
            // one even if listing it fails.
            String currentPath = stack.pop();
            observers.put(currentPath, new PathObserver(ObserverService.this, currentPath));
            File currentDir = new File(currentPath);
            try {

                if (currentDir.isDirectory() && currentDir.list(filter) != null) {
                    for (String folder : currentDir.list(filter)) {
                        File file = new File(currentDir, folder);
                        String path = file.getAbsolutePath();
                        // Example: listing /storage/emulated/0 with children Music and .cache
                        // pushes /storage/emulated/0/Music, while /storage/emulated/0/.cache
                        // contains "/." and is skipped.
                        if (!path.contains(hiddenPrefix) &&
                                file.isDirectory() && MediaFileUtils.isScannableFolder(file)) {
                            // An excluded child is recorded and never pushed, so nothing beneath
                            // it is walked or watched.
                            if (excludedPaths.contains(path) ||
                                    MediaFileUtils.isExcludedFolder(this, file)) {
                                excludedPaths.add(path);
                            } else {
                                stack.push(path);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure while listing one directory is logged, and the walk goes on with the
                // rest of the stack.
                DebugLog.loge(e);
            }

        } while (!stack.isEmpty());

        // Every collected watcher starts only after the walk has finished.
        for (FileObserver observer : observers.values()) {
            observer.startWatching();
        }

    }

    /**
     * Stops and drops every watcher but keeps the untracked list, which only remove_untrack_path
     * clears.
     */
    private void stopObserving() {
        DebugLog.loge("stopObserve");
        observing = false;
        if (observers != null) {
            for (FileObserver observer : observers.values()) {
                observer.stopWatching();
            }

            observers.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopObserving();
    }


    public static void startObserverService(Context context) {
        // Only below Android 8.0 (API 26) is the service started; on O and later this call does
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent(context, ObserverService.class);
            intent.setAction("com.search.filemanager.start_observe");
            context.startService(intent);
        }
    }

}
