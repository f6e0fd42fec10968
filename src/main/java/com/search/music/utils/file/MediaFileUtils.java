/*
 * Holds the storage helpers the file operations depend on: finding the removable volume from the
 * app's external files dirs, checking the persisted document tree grant, and walking that tree to
 * the DocumentFile for a path. requiresStoragePermission decides when the grant is needed and
 * requestStoragePermission asks for it. getDocumentFile is the fallback that FileOperations and
 * the rename and delete here use when a plain java.io change fails. The rest lists folders for
 * browsing, filters audio and editable formats by extension, and formats sizes and dates for
 * display.
 */
package com.search.music.utils.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.search.music.BaseApplication;
import com.search.music.actions.ExcludedFolders;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.FileInfo;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.ui.custom.IntroductionView;
import com.search.music.utils.media.MediaStoreHelper;
import com.search.music.utils.storage.FileOperationResult;
import com.utility.SharedPreference;

import org.jaudiotagger.audio.SupportedFileFormat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Storage, path and file helpers. Files on the removable card can only be changed through the
 * document tree the user grants (stored under TREE_URI by BaseActivity); the "storage permission"
 * here is that grant.
 */
public class MediaFileUtils {
    /**
     * The preference key that holds the granted tree URI string. getTreeUri reads it, and a
     * missing value reads as "" and fails validation.
     */
    public static final String PREF_TREE_URI = "com.mediamusic.musicplayermediaTREE_URI";
    /**
     * The request code the tree picker is started with, so the result handler can tell its reply
     * apart.
     */
    public static final int REQUEST_TREE_URI = 1006;

    /**
     * Lower-case extensions without the dot, compared with getExtension's output. isAudioFile uses
     * them to decide which files listFiles shows.
     */
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "wav", "ogg", "oga", "m4a",
            "m4b", "aac", "flac", "wma", "amr", "mid", "midi", "opus", "aif", "aiff", "3gp", "mka");

    //--------------------------------------------
    // storage roots and the tree grant
    //--------------------------------------------

    public static String getPrimaryStoragePath() {
        // The root of the primary shared storage as an absolute path.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Root of the removable storage, null when there is none.
     */
    public static String getSecondaryStoragePath(Context context) {
        try {
            // The first entry is the primary storage's app folder, so the loop starts at index 1.
            // Unmounted volumes appear as null entries and are skipped.
            File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
            for (int i = 1; i < dirs.length; i++) {
                if (dirs[i] == null) {
                    continue;
                }
                String path = dirs[i].getAbsolutePath();
                // The volume root is everything before "/Android/data"; for example,
                // /storage/card/Android/data/pkg/files gives /storage/card. An index of 0 or -1 is
                // not accepted.
                int index = path.indexOf("/Android/data");
                if (index > 0) {
                    // Only the first removable volume with a usable path is returned, even when
                    // more are mounted.
                    return path.substring(0, index);
                }
            }
        } catch (Exception e) {
            // no removable storage
        }
        return null;
    }

    public static boolean isOnSecondaryStorage(Context context, String path) {
        String root = getSecondaryStoragePath(context);
        // The path must equal the root or continue with a slash after it, so a sibling such as
        // /storage/card2 does not match the root /storage/card.
        return root != null && path != null && (path.equals(root) || path.startsWith(root + "/"));
    }

    /**
     * A grant is usable only for the root of a removable volume.
     */
    public static boolean isValidTreeUri(String treeUri) {
        // Tree URIs do not exist before Lollipop, so every stored value is invalid there.
        if (treeUri == null || treeUri.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        try {
            Uri uri = Uri.parse(treeUri);
            // Only trees from the external storage documents provider are accepted.
            if (!"com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return false;
            }
            String documentId = DocumentsContract.getTreeDocumentId(uri);
            // The tree id must be a bare volume id ending in a colon. For example, "card:" passes,
            // while a subfolder grant such as "card:Music" and the primary volume's id do not.
            return documentId != null && documentId.endsWith(":") && !documentId.startsWith("primary");
        } catch (Exception e) {
            // A string that cannot be parsed or is not a tree URI counts as invalid rather than
            // throwing.
            return false;
        }
    }

    /**
     * The stored tree grant, null unless it is valid and still held.
     */
    public static Uri getTreeUri(Context context) {
        String stored = SharedPreference.getString(context, PREF_TREE_URI, "");
        if (!isValidTreeUri(stored)) {
            return null;
        }
        Uri uri = Uri.parse(stored);
        // The stored string alone is not enough: the grant must still be among the persisted
        // permissions and allow writing, since it can be revoked outside the app.
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().equals(uri) && permission.isWritePermission()) {
                return uri;
            }
        }
        return null;
    }

    /**
     * True when the item has files on the removable storage and no tree grant is held for it.
     */
    public static boolean requiresStoragePermission(Context context, Object item) {
        // Before Lollipop, or with no removable volume, no grant can be needed, so the answer is
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || getSecondaryStoragePath(context) == null) {
            return false;
        }
        boolean onCard = false;
        // An album or artist expands to all its songs, so a single song on the card is enough to
        // need the grant.
        for (String path : getPaths(item)) {
            if (isOnSecondaryStorage(context, path)) {
                onCard = true;
                break;
            }
        }
        return onCard && getTreeUri(context) == null;
    }

    /**
     * Turns a Song, Folder, Album, Artist, String or File into the paths to check. Any other type
     * gives an empty list, so requiresStoragePermission returns false for it. Album and artist
     * paths come from a database query.
     */
    private static List<String> getPaths(Object item) {
        List<String> paths = new ArrayList<>();
        List<Song> songs = null;
        if (item instanceof Song) {
            paths.add(((Song) item).getData());
        } else if (item instanceof Folder) {
            paths.add(((Folder) item).getPath());
        } else if (item instanceof Album) {
            songs = DatabaseManager.getInstance().getHelper().getSongListInAlbum(((Album) item).getAlbumName(), SongSort.NAME, true);
        } else if (item instanceof Artist) {
            songs = DatabaseManager.getInstance().getHelper().getSongListOfArtist(((Artist) item).getArtistName(), SongSort.NAME, true);
        } else if (item instanceof String) {
            paths.add((String) item);
        } else if (item instanceof File) {
            paths.add(((File) item).getAbsolutePath());
        }
        if (songs != null) {
            for (Song song : songs) {
                paths.add(song.getData());
            }
        }
        return paths;
    }

    /**
     * Asks for the tree of the removable storage: in an app screen through the SD-card intro,
     * whose last page opens the picker for result 1006; otherwise the picker directly.
     */
    public static void requestStoragePermission(Context context) {
        // An Activity is needed for the overlay view or the picker result; with any other context
        // nothing happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The intro is added as a full-size view over the screen's content, and only AppCompat
        // screens get it.
        if (activity instanceof AppCompatActivity && content != null) {
            content.addView(new IntroductionView(activity), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Started with REQUEST_TREE_URI so the activity's result handler can store the chosen
            // tree.
            activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_TREE_URI);
        }
    }

    /**
     * The document for a file on the removable storage, through the granted tree; null when
     * there is no grant or the file is not there.
     */
    public static DocumentFile getDocumentFile(Context context, File file) {
        String root = getSecondaryStoragePath(context);
        Uri treeUri = getTreeUri(context);
        if (root == null || treeUri == null || !isOnSecondaryStorage(context, file.getAbsolutePath())) {
            return null;
        }
        // Walks the tree one path segment at a time from the volume root. For example,
        // /storage/card/Music/a.mp3 with root /storage/card gives /Music/a.mp3, which is looked up
        // as Music and then a.mp3.
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        String relative = file.getAbsolutePath().substring(root.length());
        for (String segment : relative.split("/")) {
            // The leading slash produces an empty first segment, which is skipped; a path equal to
            // the root yields the tree root itself.
            if (segment.isEmpty()) {
                continue;
            }
            // Once a segment is not found, the document stays null through the remaining segments,
            // so the method returns null rather than throwing.
            document = document == null ? null : document.findFile(segment);
        }
        return document;
    }

    //--------------------------------------------
    // files and folders on disk
    //--------------------------------------------

    public static boolean isAudioFile(String name) {
        if (name == null) {
            return false;
        }
        // Decided by the extension alone, case-insensitively through getExtension; the file's
        // contents are never read.
        return AUDIO_EXTENSIONS.contains(getExtension(name));
    }

    /**
     * Lower-case extension without the dot, "" when there is none.
     */
    public static String getExtension(String name) {
        // Only the last path part is examined, so a dot in a folder name does not count: /a.b/song
        // gives "", and "Track.MP3" gives "mp3".
        String fileName = new File(name).getName();
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * Folders worth watching: readable, not hidden, no .nomedia, not app data.
     */
    public static boolean isScannableFolder(File folder) {
        String path = folder.getAbsolutePath();
        // Rejects any path containing /Android/ at any depth. The .nomedia marker is checked only
        // in this folder itself, not in its parents.
        return folder.isDirectory() && folder.canRead() && !folder.isHidden() && !folder.getName().startsWith(".")
                && !new File(folder, ".nomedia").exists() && !path.contains("/Android/") && !path.endsWith("/Android");
    }

    public static boolean isExcludedFolder(Context context, File folder) {
        return folder != null && ExcludedFolders.getExcludedFolders(context).contains(folder.getPath());
    }

    public static boolean isExcludedFile(Context context, String path) {
        // A file counts as excluded only when its direct parent folder is on the excluded list.
        return path != null && isExcludedFolder(context, new File(path).getParentFile());
    }

    /**
     * Tags can be written only for the formats jaudiotagger writes.
     */
    public static boolean isEditTagUnsupported(Context context, String path) {
        if (path == null || !new File(path).isFile()) {
            return true;
        }
        String extension = getExtension(path);
        // The "ra" and "rm" extensions are refused before the jaudiotagger format list is
        // consulted.
        if (extension.equals("ra") || extension.equals("rm")) {
            return true;
        }
        // Any suffix that jaudiotagger lists as supported counts as editable. An unlisted
        // extension, or a file without one, returns true.
        for (SupportedFileFormat format : SupportedFileFormat.values()) {
            if (format.getFilesuffix().equals(extension)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The folders and audio files in a folder, folders first, each by name. Audio files in the
     * library carry their song.
     */
    public static ArrayList<FileInfo> listFiles(Context context, String path) {
        ArrayList<FileInfo> folders = new ArrayList<>();
        ArrayList<FileInfo> files = new ArrayList<>();
        // listFiles returns null for a missing or unreadable folder, which gives an empty result.
        File[] children = new File(path).listFiles();
        if (children != null) {
            // Sorting once, case-insensitively, before the split keeps both lists in name order
            // through the merge.
            Arrays.sort(children, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            for (File child : children) {
                if (child.isHidden() || child.getName().startsWith(".")) {
                    continue;
                }
                if (child.isDirectory()) {
                    FileInfo info = new FileInfo(child.getAbsolutePath(), child.getName());
                    info.isDirectory = true;
                    folders.add(info);
                } else if (isAudioFile(child.getName())) {
                    FileInfo info = new FileInfo(child.getAbsolutePath(), child.getName());
                    // Each audio file costs one database lookup by its absolute path.
                    info.song = DatabaseManager.getInstance().getHelper().getSongByPath(child.getAbsolutePath());
                    files.add(info);
                }
            }
        }
        // Appending the files after the folders gives the folders-first order; the folders list is
        // returned as the combined result.
        folders.addAll(files);
        return folders;
    }

    /**
     * Renames a file or folder in place; on the removable storage through the granted tree.
     */
    public static FileOperationResult rename(Context context, String newName, String path) {
        File source = new File(path);
        File target = new File(source.getParentFile(), newName);
        // Fails without any change on a blank name, a name with a slash, a missing source or an
        // existing target, so nothing is ever overwritten.
        if (newName == null || newName.trim().isEmpty() || newName.contains("/") || !source.exists() || target.exists()) {
            return new FileOperationResult(false);
        }
        boolean success = source.renameTo(target);
        if (!success) {
            DocumentFile document = getDocumentFile(context, source);
            success = document != null && document.renameTo(newName);
        }
        // Unlike FileOperations.renameFile, the new path is also scanned. For a folder, both the
        // removal and the scan cover everything under it.
        if (success) {
            MediaStoreHelper.removeMedia(context, source.getAbsolutePath());
            MediaStoreHelper.notifyMediaScanner(context, target.getAbsolutePath());
        }
        return new FileOperationResult(success);
    }

    /**
     * Deletes a file or a whole folder and drops it from the media store.
     */
    public FileOperationResult delete(Context context, File file) {
        // Handles both files and folders; a missing path fails at once.
        if (!file.exists()) {
            return new FileOperationResult(false);
        }
        // The direct delete empties a folder from the bottom up. The document fallback then
        // deletes whatever remains through the grant.
        boolean success = deleteRecursively(file);
        if (!success) {
            DocumentFile document = getDocumentFile(context, file);
            success = document != null && document.delete();
        }
        if (success) {
            MediaStoreHelper.removeMedia(context, file.getAbsolutePath());
        }
        return new FileOperationResult(success);
    }

    /**
     * Children are deleted first because File.delete refuses a non-empty folder. A child that
     * fails leaves the parent non-empty, so the parent's delete fails and the result is false. A
     * file that vanished in the meantime counts as deleted.
     */
    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Brings the media store in line with the song's file after a rename.
     */
    public static void updateMediaStore(Song song) {
        // Uses the application-wide context, so callers need none. Nothing happens while that
        // context is null or there is no song.
        if (BaseApplication.appContext != null && song != null) {
            MediaStoreHelper.notifyMediaScanner(BaseApplication.appContext, song.getData());
        }
    }

    //--------------------------------------------
    // text for the properties and folder views
    //--------------------------------------------

    public static String formatFileSize(long size) {
        // Below 1024 bytes the exact count is shown; for example, 512 gives "512 B".
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides by 1024 per step, capped at TB. unit starts at -1, but size is at least 1024
        // here, so the loop runs at least once. For example, 1536 becomes 1.5 with unit 0 and
        // prints as "1.50 KB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Uses the default locale, so the decimal separator follows the user's settings.
        return String.format(Locale.getDefault(), "%.2f %s", value, units[unit]);
    }

    /**
     * The file's format as its upper-case extension, e.g. "MP3".
     */
    public static String getFileType(String path) {
        // For example, "/a/b.flac" gives "FLAC", and a path without an extension gives "".
        return path == null ? "" : getExtension(path).toUpperCase(Locale.US);
    }

    /**
     * The user's date format followed by the time in the user's 12/24-hour style.
     */
    public static String getDatePattern(Context context) {
        // Used when the user's date format is not a SimpleDateFormat and so has no pattern to
        // read.
        String datePattern = "yyyy-MM-dd";
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        if (dateFormat instanceof SimpleDateFormat) {
            datePattern = ((SimpleDateFormat) dateFormat).toPattern();
        }
        // For example, "dd/MM/yyyy" with the 24-hour setting gives "dd/MM/yyyy HH:mm".
        return datePattern + (android.text.format.DateFormat.is24HourFormat(context) ? " HH:mm" : " hh:mm a");
    }

    public static String formatLastModified(String path, String pattern) {
        File file = new File(path);
        // A missing file gives "" instead of a date formatted from a zero lastModified.
        if (!file.exists()) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(file.lastModified()));
    }
}
