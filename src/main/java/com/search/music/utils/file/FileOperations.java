/*
 * Deletes, renames and retags song files, trying the plain java.io call first and falling back to
 * the DocumentFile that MediaFileUtils.getDocumentFile resolves through the stored tree grant when
 * that call fails. After a change succeeds, MediaStoreHelper either drops the old path from the
 * media store or has the scanner reread the file, so the store matches the disk. updateSongFile
 * compares the song's artist and album with the file's tags and passes only the differing fields
 * to writeTags. writeTags edits the file in place, or, on removable storage with a grant, edits a
 * cache copy and streams it back. addMediaFile handles new files: it scans first, then adds the
 * song to the library and posts SONG_LIST_CHANGED.
 */
package com.search.music.utils.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.support.v4.provider.DocumentFile;

import com.search.music.actions.MediaScanner;
import com.search.music.data.models.Song;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.utils.media.MediaStoreHelper;

import org.greenrobot.eventbus.EventBus;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.jaudiotagger.tag.reference.PictureTypes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Changes to song files: delete, rename, and writing tags. Files on the removable storage go
 * through the granted document tree when they cannot be changed directly.
 */
public class FileOperations {

    /**
     * Has the media scanner read a new file; once the media store knows it, its song joins the
     * library and the lists reload.
     */
    public static void addMediaFile(Context context, String path) {
        // The application context is taken so that the scan callback, which runs after the scan
        // finishes, keeps no reference to the caller's context.
        Context app = context.getApplicationContext();
        MediaScannerConnection.scanFile(app, new String[]{path}, null, (scannedPath, uri) -> {
            // This runs inside the scan callback, so the song is added using the path the scanner
            // reported, only once the media store holds the entry.
            new MediaScanner(app, null).addSong(scannedPath);
            EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        });
    }

    /**
     * Deletes one regular file only; a folder, a missing path or null returns false without
     * touching anything. The direct delete is tried before the granted document, so a file on
     * removable storage with no grant ends in false. Only a successful delete removes the path
     * from the media store.
     */
    public static boolean deleteFile(Context context, String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        boolean success = file.delete();
        if (!success) {
            DocumentFile document = MediaFileUtils.getDocumentFile(context, file);
            success = document != null && document.delete();
        }
        if (success) {
            MediaStoreHelper.removeMedia(context, path);
        }
        return success;
    }

    /**
     * Renames the song's file to name + extension in the same folder; the song then holds the new
     * path and the name as its title. An existing file of that name is never replaced.
     */
    public static boolean renameFile(Context context, Song song, String name, String extension) {
        // A blank name or one with a slash is refused, so the target always stays in the source's
        // folder; for example, "a/b" would otherwise point into a subfolder.
        if (song == null || song.getData() == null || name == null || name.trim().isEmpty() || name.contains("/")) {
            return false;
        }
        File source = new File(song.getData());
        // The extension is appended as given, so the caller supplies the dot: "Intro" and ".mp3"
        // give "Intro.mp3". The exists check below then refuses to overwrite a file with that
        // name.
        File target = new File(source.getParentFile(), name + extension);
        if (!source.isFile() || target.exists()) {
            return false;
        }
        boolean success = source.renameTo(target);
        if (!success) {
            DocumentFile document = MediaFileUtils.getDocumentFile(context, source);
            // The document is renamed by its name only, so it stays in the same parent folder,
            // matching target.
            success = document != null && document.renameTo(target.getName());
        }
        if (success) {
            // The old path is dropped from the media store, but nothing here asks the scanner to
            // read the new path; only the song object learns it.
            MediaStoreHelper.removeMedia(context, source.getAbsolutePath());
            song.setData(target.getAbsolutePath());
            // The title becomes the bare name, without the extension.
            song.title = name;
        }
        return success;
    }

    /**
     * Writes the song's album and artist into its file when they differ from the file's tags, and
     * has the media store read the file again.
     */
    public static boolean updateSongFile(Context context, Song song) {
        if (song == null || song.getData() == null || !new File(song.getData()).isFile()) {
            return false;
        }
        boolean success = true;
        try {
            // A file with no tags gives a null tag, so both compare values are "". Any non-empty
            // song value then differs, while an empty one is not written.
            Tag tag = AudioFileIO.read(new File(song.getData())).getTag();
            String artist = tag == null ? "" : tag.getFirst(FieldKey.ARTIST);
            String album = tag == null ? "" : tag.getFirst(FieldKey.ALBUM);
            Map<FieldKey, String> fields = new EnumMap<>(FieldKey.class);
            // "<unknown>" stands for a missing tag in the library, so it is never written.
            if (song.artistName != null && !song.artistName.equals("<unknown>") && !song.artistName.equals(artist)) {
                fields.put(FieldKey.ARTIST, song.artistName);
            }
            if (song.albumName != null && !song.albumName.equals("<unknown>") && !song.albumName.equals(album)) {
                fields.put(FieldKey.ALBUM, song.albumName);
            }
            // When nothing differs there is no write, but success stays true, so the scanner is
            // still asked to reread the file.
            if (!fields.isEmpty()) {
                success = writeTags(context, song.getData(), fields, null);
            }
        } catch (Exception e) {
            // Any failure to read or write the tags makes the result false and skips the rescan.
            success = false;
        }
        if (success) {
            MediaStoreHelper.notifyMediaScanner(context, song.getData());
        }
        return success;
    }

    /**
     * Writes tag fields (an empty value removes the field) and, when given, the cover into the
     * file. On the removable storage the file is edited as a copy in the cache and written back
     * through the granted tree.
     */
    public static boolean writeTags(Context context, String path, Map<FieldKey, String> fields, Bitmap artwork) {
        File file = new File(path);
        File temp = null;
        try {
            // A document is looked up only for paths on removable storage. Elsewhere, or when no
            // grant resolves the file, the tags are written straight to the file, and a failure
            // there ends in the catch.
            DocumentFile document = MediaFileUtils.isOnSecondaryStorage(context, path)
                    ? MediaFileUtils.getDocumentFile(context, file) : null;
            if (document == null) {
                writeTagsToFile(file, fields, artwork);
                return true;
            }
            // The cache copy keeps the source's extension because jaudiotagger chooses its reader
            // by file suffix. For example, a.flac becomes a cache file named "tag", a generated
            // number and ".flac".
            temp = File.createTempFile("tag", "." + MediaFileUtils.getExtension(path), context.getCacheDir());
            copy(new FileInputStream(file), new FileOutputStream(temp));
            writeTagsToFile(temp, fields, artwork);
            // The edited copy is streamed back over the original document through the content
            // resolver. A null stream means nothing was written, so the result is false.
            OutputStream out = context.getContentResolver().openOutputStream(document.getUri(), "w");
            if (out == null) {
                return false;
            }
            copy(new FileInputStream(temp), out);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The cache copy is removed on every exit: success, a false return or an exception.
            if (temp != null) {
                temp.delete();
            }
        }
    }

    /**
     * Changes the tag in memory, creating a default tag when the file has none, and then commit
     * writes it to the file. Library errors propagate to writeTags. fields may be null to change
     * only the cover.
     */
    private static void writeTagsToFile(File file, Map<FieldKey, String> fields, Bitmap artwork) throws Exception {
        AudioFile audioFile = AudioFileIO.read(file);
        Tag tag = audioFile.getTagOrCreateAndSetDefault();
        if (fields != null) {
            for (Map.Entry<FieldKey, String> field : fields.entrySet()) {
                // A null, empty or whitespace-only value deletes the field instead of writing a
                // blank; for example, {ALBUM: "  "} removes the album.
                if (field.getValue() == null || field.getValue().trim().isEmpty()) {
                    tag.deleteField(field.getKey());
                } else {
                    tag.setField(field.getKey(), field.getValue());
                }
            }
        }
        if (artwork != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The bitmap is re-encoded as lossless PNG, so the embedded data always matches the
            // "image/png" type set below, whatever the source image was.
            artwork.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            Artwork cover = ArtworkFactory.getNew();
            cover.setBinaryData(bytes.toByteArray());
            cover.setMimeType("image/png");
            cover.setPictureType(PictureTypes.DEFAULT_ID);
            // Existing artwork is removed first, so the new cover replaces it instead of being
            // added beside it.
            tag.deleteArtworkField();
            tag.setField(cover);
        }
        audioFile.commit();
    }

    /**
     * Copies until read returns a non-positive count. Both streams are closed even when a read or
     * write throws, so callers pass freshly opened streams and never close them themselves.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
