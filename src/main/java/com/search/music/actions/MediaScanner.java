/*
 * Builds the song library from the Android media store. startScan queries the store, which also
 * saves songs and folders to the database, and runs a database cleanup with it on the io
 * scheduler, then reports the songs on the main thread. rescanMusic instead pairs the query with a
 * walk of storage for audio files. It sends files the store lacks to the media scanner and falls
 * back to startScan when the counts differ. The listener is told of the start, of each scanned
 * path and of the final list; on an error it gets a toast and an empty list.
 */
package com.search.music.actions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.utils.ToastUtils;
import com.search.music.utils.file.MediaFileUtils;
import com.search.music.utils.media.MediaStoreHelper;
import com.utility.DebugLog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;

public class MediaScanner {
    /**
     * The query projection; readSong reads these columns by position.
     */
    private static final String[] SONG_COLUMNS = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.YEAR,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ARTIST
    };
    private final Context context;
    /**
     * Set when startScan begins and cleared in onScanFinished on the main thread; volatile so
     * other threads see the latest value.
     */
    private volatile boolean scanning = false;
    private final ScanListener listener;

    public MediaScanner(Context context, ScanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startScan() {
        scanning = true;
        DebugLog.loge("Start");
        if (listener != null) {
            listener.onScanStart();
        }
        // zip emits only once both sources have emitted, passing on the songs and dropping the
        // cleanup's flag. Both sources are subscribed in order on the same io thread, so the query
        // finishes before the cleanup starts.
        Observable.zip(
                createSongSource(),
                createCleanupSource(),
                (songs, cleaned) -> songs
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
         .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
         .subscribe(songs -> onScanFinished(songs),
          e -> {
              // Errors still end in onScanFinished, with an empty list, so the listener always
              // receives onSongsReady.
              ToastUtils.showToast(context, e.getMessage());
              onScanFinished(new ArrayList<>());
         });
    }

    public void rescanMusic() {
        DebugLog.loge("Start");
        if (listener != null) {
            listener.onScanStart();
        }

        Observable.zip(
                createSongSource(),
                createFileListSource(),
                (storeSongs, filePaths) -> {
                    // Files found on disk but missing from MediaStore are handed to the media scanner;
                    // an empty result makes the caller run a full scan.
                    if (storeSongs != null) {
                        List<String> mediaStoreFilePaths = new ArrayList<>();
                        for (int i = 0; i < storeSongs.size(); i++) {
                            mediaStoreFilePaths.add(storeSongs.get(i).getData());
                        }

                        for (int i = 0; i < filePaths.size(); i++) {
                            // A linear contains per file makes this check grow with files times
                            // store songs.
                            if (!mediaStoreFilePaths.contains(filePaths.get(i))) {
                                DebugLog.logd("tellAndroidAboutFile:\n" + filePaths.get(i));
                                MediaStoreHelper.notifyMediaScanner(context, filePaths.get(i));
                            }
                        }
                    }
                    // The store list is kept only when the counts match. Example: 120 files on
                    // disk and 118 store songs give an empty list, and so a full startScan.
                    return (storeSongs != null && (filePaths.size() == storeSongs.size())) ? storeSongs : new ArrayList<Song>();
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                            DebugLog.loge("End Scan - shouldRescanMusic: " + (songs == null));
                            // An empty result also comes from a store with no songs, even when
                            // counts match (0 and 0), so that case rescans too.
                            if (songs.isEmpty()) {
                                startScan();
                            } else {
                                onScanFinished(songs);
                            }
                        },
                        e -> {
                            ToastUtils.showToast(context, e.getMessage());
                            onScanFinished(new ArrayList<>());
                        });
    }

    private Observable<List<Song>> createSongSource() {
        return Observable.create((ObservableOnSubscribe<List<Song>>) emitter -> {
            List<Song> existingSongs = queryMediaSongs();
            // A disposed subscriber gets nothing, though the query and its database writes have
            // already run.
            if (!emitter.isDisposed()) {
                emitter.onNext(existingSongs);
                emitter.onComplete();
            }
        });
    }

    private Observable<Boolean> createCleanupSource() {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // Runs the database helper's cleanup; the emitted true only marks that it has
            // finished, for the zip.
            DatabaseManager.getInstance().getHelper().scanAndDeleteSongsDoestNotExist();
            if (!emitter.isDisposed()) {
                emitter.onNext(true);
                emitter.onComplete();
            }
        });
    }

    private Observable<List<String>> createFileListSource() {
        return Observable.create((ObservableOnSubscribe<List<String>>) emitter -> {
            ArrayList<String> paths = new ArrayList<>();
            try {
                // Scans the primary external storage root, then the secondary storage when
                // MediaFileUtils reports a non-empty path. A failure while scanning still emits
                // the paths found so far.
                File rootSD = Environment.getExternalStorageDirectory();
                String secondaryStoragePath = MediaFileUtils.getSecondaryStoragePath(context);
                // The root is scanned first, then the secondary storage. A secondary storage inside
                // the root adds its files twice, which changes the count compared above.
                scanDirectory(rootSD, paths);
                if (secondaryStoragePath != null && !secondaryStoragePath.isEmpty()) {
                    scanDirectory(new File(secondaryStoragePath), paths);
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
            if (!emitter.isDisposed()) {
                emitter.onNext	(paths);
                emitter.onComplete();
            }
        });
    }

    /**
     * Walks a directory tree, running on the caller's thread (the io thread during a rescan). It
     * reports the directory to the listener on the UI thread, but only when context is an
     * Activity. The filter does all the work through side effects: subdirectories recurse and
     * audio files are appended to files. The array listFiles returns is ignored.
     */
    public void scanDirectory(final File directory, final List<String> files) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPathScanned(directory.getAbsolutePath());
                    }
                }
            });
        }

        FilenameFilter filter = (dir, name) -> {
            StringBuilder fullPath = new StringBuilder();
            fullPath.append(dir.getAbsolutePath());
            fullPath.append("/");
            fullPath.append(name);
            // The checks apply to the parent directory and the joined path. Entries are skipped
            // when the directory is unreadable, hidden, dot-named or holds a .nomedia file, or
            // when the path has a "/." segment or lies in or under an "Android" folder. For
            // example, ".../Android/data/x.mp3" is skipped.
            if (dir.canRead() && !dir.isHidden() && !fullPath.toString().contains("/.") && !fullPath.toString().contains("/Android/") && !fullPath.toString().endsWith("/Android") && !isSkippedDirectory(dir)) {
                final File file = new File(dir, name);
                if (file.isDirectory()) {
                    scanDirectory(file, files);
                } else {
                    // The name is lower-cased before the audio-type check, so "SONG.MP3" counts as
                    // audio.
                    if (MediaFileUtils.isAudioFile(name.toLowerCase())) {
                        files.add(file.getPath());
                        if (context instanceof Activity) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onPathScanned(file.getPath());
                                    }
                                }
                            });
                        }
                    }
                }
                return true;
            } else
                return false;
        };

        try {
            // For an unreadable directory, listFiles returns null without calling the filter, so
            // nothing is added from it.
            directory.listFiles(filter);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * True for a dot-named directory or one containing a .nomedia file. Any exception counts as
     * not skipped.
     */
    public boolean isSkippedDirectory(File file) {
        try {
            if (file.getName().startsWith("."))
                return true;
            File noMedia = new File(file, ".nomedia");
            return noMedia.exists();
        } catch (Exception e) {
        }
        return false;
    }

    protected void onScanFinished(List<Song> songList) {
        DebugLog.loge("End");
        // Cleared before the listener runs, so the listener sees the scan as finished.
        scanning = false;
        try {
            if(listener != null) {
                listener.onSongsReady(songList);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
            if(listener != null) {
                listener.onSongsReady(new ArrayList<Song>());
            }
        }
    }

    /**
     * Deletes every folder record first, then rebuilds them while reading rows, so folder ids come
     * from this run. Songs read are saved to the database before returning. It returns null when
     * context is null.
     */
    private List<Song> queryMediaSongs() {
        if (context != null) {

            ContentResolver contentResolver = context.getContentResolver();
            List<Song> songList = new ArrayList<>();
            List<Folder> folders = new ArrayList<>();
            DatabaseManager.getInstance().getHelper().deleteAllFolders();
            try {
                Cursor cursor = contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, SONG_COLUMNS, null,
                        null, null
                );
                DebugLog.loge("Start");
                if (cursor != null) {
                    // Read once per query and shared by every row.
                    List<String> excludedFolders = ExcludedFolders.getExcludedFolders(context);
                    // On an empty cursor, moveToFirst leaves it after the last row, so the loop
                    // does not run.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        try {
                            Song song = readSong(cursor, excludedFolders, folders);
                            if (song != null) {
                                songList.add(song);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cursor.moveToNext();
                    }

                    cursor.close();
                }
                DatabaseManager.getInstance().getHelper().saveSongs(songList);
            } catch (Exception e) {
                DebugLog.loge(e);
            }

            return songList;
        }
        return null;
    }

    /**
     * The song of the media store row under the cursor, or null when its file is gone. Its folder
     * is taken from folders, or saved and added to them when new.
     */
    private Song readSong(Cursor cursor, List<String> excludedFolders, List<Folder> folders) {
        // These indices follow the order of SONG_COLUMNS; change both
        // together.
        int id = cursor.getInt(0);
        String title = cursor.getString(1);
        int track = cursor.getInt(2);
        int year = cursor.getInt(3);
        long duration = cursor.getLong(4);
        String path = cursor.getString(5);
        long dateModified = cursor.getLong(6);
        int albumId = cursor.getInt(7);
        String albumName = cursor.getString(8);
        int artistId = cursor.getInt(9);
        String artistName = cursor.getString(10);
        // Rows whose file no longer exists give null, so they are neither returned nor saved.
        File file = new File(path);
        File parent = null;
        if (file.exists()) {
            try {
                // Files that MediaFileUtils marks as excluded take their file name without its
                // extension as title, e.g. "track.mp3" becomes "track". A name with no dot throws
                // here, which also skips the duration read below.
                if (MediaFileUtils.isExcludedFile(context, path)) {
                    title = file.getName().substring(0, file.getName().lastIndexOf("."));
                }
                AudioFile audioFile = AudioFileIO.read(file);
                // The tag library gives the length in seconds, which is converted to milliseconds.
                // If reading fails, the media store duration is kept.
                duration = audioFile.getAudioHeader().getTrackLength()*1000;
            } catch(Exception e) {}
            Song song = new Song(id, title, track, year, duration, path,
                    dateModified, albumId, (albumName != null) ? albumName : "<unknown>",
                    artistId, (artistName != null) ? artistName : "<unknown>");
            try {
                parent = new File(path).getParentFile();
                // Only the direct parent path is compared, so songs in subfolders of an excluded
                // folder are not flagged.
                if (excludedFolders.contains(parent.getPath())) {
                    song.setExclude(true);
                }
                // When ToastUtils.isFolderAdded returns false, a new Folder is saved, its id is
                // given to the song, and it joins folders so later songs of the same directory
                // find it.
                if (parent.exists() && !ToastUtils.isFolderAdded(parent.getPath(), folders, song)) {
                    Folder folder = new Folder(parent.getName(), parent.getPath(), parent.lastModified());
                    DatabaseManager.getInstance().getHelper().saveFolder(folder);
                    song.setFolderId(folder.getId());
                    folders.add(folder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return song;
        } else {
            DebugLog.loge("Path not exist: " + path);
            return null;
        }
    }

    /**
     * Adds the media store's song of this file to the library, as the scan stores each song.
     */
    public void addSong(String path) {
        // The query matches the exact DATA path, and try-with-resources closes the cursor. Folders
        // come from the database rather than an in-memory list, and query errors propagate to the
        // caller.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, SONG_COLUMNS,
                MediaStore.Audio.Media.DATA + " = ?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                Song song = readSong(cursor, ExcludedFolders.getExcludedFolders(context),
                        DatabaseManager.getInstance().getHelper().getFoldersList());
                if (song != null) {
                    DatabaseManager.getInstance().getHelper().saveSongs(Collections.singletonList(song));
                }
            }
        }
    }

    /**
     * onPathScanned is called on the UI thread, and only when the scanner's context is an
     * Activity. onSongsReady arrives on the main thread.
     */
    public interface ScanListener {
        void onScanStart();
        void onPathScanned(String path);
        void onSongsReady(List<Song> songs);
    }
}
