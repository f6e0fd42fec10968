// Stand-in for Android's media store provider (authority "media"), which Robolectric lacks.
// Register it in a test or the start with: Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
// It answers MediaStore.Audio.Media (content://media/<volume>/audio/media[/<id>]) from the audio
// files under Environment.getExternalStorageDirectory() (recursively, skipping hidden folders and
// folders holding .nomedia), their tags read with jaudiotagger; every query reads the disk again.
// As in the real store, a row whose file vanished stays (with its last values) until delete() drops
// it, so the app can still update it after a rename. insert/update keep what the app writes (ids, a
// new path after a rename, other values) over the tags until the file changes.
// content://media/<volume>/audio/albumart/<album id> opens the embedded artwork of a song of that
// album (FileNotFoundException when there is none); a query on it gives an empty cursor. Selections: terms "column = ?" (also !=, <>, LIKE, IN (?, ...), with '?',
// a quoted string or a number) joined by AND; sort order: columns with ASC/DESC.
package com.search.mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers only the columns and selection grammar listed here and throws IllegalArgumentException
 * for anything else, while the platform provider passes full SQL selections and sort orders to
 * SQLite.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final int AUDIO = 1;
    private static final int AUDIO_ID = 2;
    private static final int ALBUM_ART = 3;

    private static final String[] COLUMNS = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.YEAR,
            MediaStore.Audio.Media.IS_MUSIC};

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[][] types = {{"mp3", "audio/mpeg"}, {"m4a", "audio/mp4"}, {"m4b", "audio/mp4"}, {"aac", "audio/aac"},
                {"wav", "audio/x-wav"}, {"ogg", "audio/ogg"}, {"oga", "audio/ogg"}, {"opus", "audio/ogg"},
                {"flac", "audio/flac"}, {"wma", "audio/x-ms-wma"}, {"aif", "audio/x-aiff"}, {"aiff", "audio/x-aiff"},
                {"amr", "audio/amr"}, {"mid", "audio/midi"}, {"midi", "audio/midi"}};
        for (String[] type : types) {
            MIME_TYPES.put(type[0], type[1]);
        }
    }

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    /** Id of each path seen, kept while the provider lives. */
    private final Map<String, Integer> ids = new HashMap<>();
    private final Set<Integer> usedIds = new HashSet<>();
    /** Tag values per path, read again when the file's size or time changes. */
    private final Map<String, Map<String, Object>> tagCache = new HashMap<>();
    /** Values the app wrote (insert/update) per path, with the file time they hold for. */
    private final Map<String, ContentValues> written = new HashMap<>();
    private final Map<String, Long> writtenAt = new HashMap<>();
    /** The last row given for each path, kept for files that vanished since. */
    private final Map<String, Map<String, Object>> lastRows = new HashMap<>();

    @Override
    public boolean onCreate() {
        matcher.addURI("media", "*/audio/media", AUDIO);
        matcher.addURI("media", "*/audio/media/#", AUDIO_ID);
        matcher.addURI("media", "*/audio/albumart/#", ALBUM_ART);
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = matcher.match(uri);
        if (match == ALBUM_ART) {
            return new MatrixCursor(projection != null ? projection : new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA});
        }
        if (match != AUDIO && match != AUDIO_ID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String[] columns = projection != null ? projection : COLUMNS;
        for (String column : columns) {
            if (!Arrays.asList(COLUMNS).contains(column)) {
                throw new IllegalArgumentException("Unknown column " + column);
            }
        }
        List<Map<String, Object>> rows = select(uri, match, selection, selectionArgs);
        sort(rows, sortOrder);
        MatrixCursor cursor = new MatrixCursor(columns, rows.size());
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (matcher.match(uri)) {
            case AUDIO:
                return "vnd.android.cursor.dir/audio";
            case AUDIO_ID:
                return "vnd.android.cursor.item/audio";
            case ALBUM_ART:
                return "image/*";
            default:
                return null;
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (matcher.match(uri) != AUDIO || values == null || values.getAsString(MediaStore.Audio.Media.DATA) == null) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        String path = values.getAsString(MediaStore.Audio.Media.DATA);
        keepWritten(path, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, idFor(path));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = matcher.match(uri);
        if (match != AUDIO && match != AUDIO_ID) {
            throw new IllegalArgumentException("Cannot update " + uri);
        }
        List<Map<String, Object>> rows = select(uri, match, selection, selectionArgs);
        for (Map<String, Object> row : rows) {
            String path = (String) row.get(MediaStore.Audio.Media.DATA);
            String newPath = values.getAsString(MediaStore.Audio.Media.DATA);
            if (newPath != null && !newPath.equals(path)) {
                // After a rename the row keeps its id under the new path.
                Integer id = ids.remove(path);
                ids.put(newPath, id);
                Map<String, Object> last = lastRows.remove(path);
                if (last != null) {
                    last.put(MediaStore.Audio.Media.DATA, newPath);
                    lastRows.put(newPath, last);
                }
                ContentValues old = written.remove(path);
                writtenAt.remove(path);
                tagCache.remove(path);
                if (old != null) {
                    keepWritten(newPath, old);
                }
                path = newPath;
            }
            keepWritten(path, values);
            Map<String, Object> last = lastRows.get(path);
            if (last != null && !new File(path).isFile()) {
                for (String key : values.keySet()) {
                    if (last.containsKey(key) && !key.equals(MediaStore.Audio.Media._ID)) {
                        last.put(key, values.get(key));
                    }
                }
            }
        }
        if (!rows.isEmpty()) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rows.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = matcher.match(uri);
        if (match != AUDIO && match != AUDIO_ID) {
            throw new IllegalArgumentException("Cannot delete " + uri);
        }
        // The rows are forgotten; a file still on disk comes back on the next query, as a rescan would bring it.
        List<Map<String, Object>> rows = select(uri, match, selection, selectionArgs);
        // Files stay on disk here, while a delete through the platform provider also removes the
        // file behind each row.
        for (Map<String, Object> row : rows) {
            String path = (String) row.get(MediaStore.Audio.Media.DATA);
            usedIds.remove(ids.remove(path));
            lastRows.remove(path);
            written.remove(path);
            writtenAt.remove(path);
            tagCache.remove(path);
        }
        if (!rows.isEmpty()) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rows.size();
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (matcher.match(uri) != ALBUM_ART || !"r".equals(mode)) {
            throw new FileNotFoundException("Cannot open " + uri + " with mode " + mode);
        }
        long albumId = ContentUris.parseId(uri);
        for (Map<String, Object> row : scan()) {
            if (((Number) row.get(MediaStore.Audio.Media.ALBUM_ID)).longValue() != albumId) {
                continue;
            }
            try {
                Tag tag = AudioFileIO.read(new File((String) row.get(MediaStore.Audio.Media.DATA))).getTag();
                Artwork artwork = tag != null ? tag.getFirstArtwork() : null;
                if (artwork == null || artwork.getBinaryData() == null) {
                    continue;
                }
                File dir = new File(getContext().getCacheDir(), "albumart");
                dir.mkdirs();
                File out = new File(dir, String.valueOf(albumId));
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    stream.write(artwork.getBinaryData());
                }
                return ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                // A file that cannot be read has no artwork to give; try the album's next song.
            }
        }
        throw new FileNotFoundException("No album art for " + uri);
    }

    // ---- rows ----

    private List<Map<String, Object>> select(Uri uri, int match, String selection, String[] selectionArgs) {
        List<Term> terms = parse(selection, selectionArgs);
        long onlyId = match == AUDIO_ID ? ContentUris.parseId(uri) : -1;
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : scan()) {
            if (onlyId != -1 && ((Number) row.get(MediaStore.Audio.Media._ID)).longValue() != onlyId) {
                continue;
            }
            boolean ok = true;
            for (Term term : terms) {
                ok &= term.matches(row);
            }
            if (ok) {
                result.add(row);
            }
        }
        return result;
    }

    /** One row per audio file now on disk, and the kept rows of vanished files, in path order. */
    private List<Map<String, Object>> scan() {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        Set<String> seen = new HashSet<>();
        for (File file : files) {
            seen.add(file.getAbsolutePath());
        }
        // Paths the app inserted or renamed to outside the scanned folder.
        for (String path : new ArrayList<>(written.keySet())) {
            File file = new File(path);
            if (!seen.contains(path) && file.isFile()) {
                files.add(file);
            }
        }
        Map<String, Map<String, Object>> rows = new TreeMap<>();
        for (File file : files) {
            rows.put(file.getAbsolutePath(), row(file));
        }
        for (Map.Entry<String, Map<String, Object>> last : lastRows.entrySet()) {
            if (!rows.containsKey(last.getKey())) {
                rows.put(last.getKey(), last.getValue());
            }
        }
        return new ArrayList<>(rows.values());
    }

    private void collect(File dir, List<File> out) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, out);
            } else if (MIME_TYPES.containsKey(extension(child.getName()))) {
                out.add(child);
            }
        }
    }

    private Map<String, Object> row(File file) {
        String path = file.getAbsolutePath();
        Map<String, Object> tags = tagCache.get(path);
        if (tags == null || !tags.get("size").equals(file.length()) || !tags.get("mtime").equals(file.lastModified())) {
            tags = readTags(file);
            tagCache.put(path, tags);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(MediaStore.Audio.Media._ID, idFor(path));
        row.put(MediaStore.Audio.Media.DATA, path);
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Audio.Media.SIZE, file.length());
        row.put(MediaStore.Audio.Media.MIME_TYPE, MIME_TYPES.get(extension(file.getName())));
        // DATE_ADDED repeats the file's modification time here; the platform records when the file
        // first entered the store.
        row.put(MediaStore.Audio.Media.DATE_ADDED, file.lastModified() / 1000);
        row.put(MediaStore.Audio.Media.DATE_MODIFIED, file.lastModified() / 1000);
        row.put(MediaStore.Audio.Media.TITLE, tags.get(MediaStore.Audio.Media.TITLE));
        row.put(MediaStore.Audio.Media.DURATION, tags.get(MediaStore.Audio.Media.DURATION));
        row.put(MediaStore.Audio.Media.ARTIST, tags.get(MediaStore.Audio.Media.ARTIST));
        row.put(MediaStore.Audio.Media.ALBUM, tags.get(MediaStore.Audio.Media.ALBUM));
        row.put(MediaStore.Audio.Media.TRACK, tags.get(MediaStore.Audio.Media.TRACK));
        row.put(MediaStore.Audio.Media.YEAR, tags.get(MediaStore.Audio.Media.YEAR));
        // Every file counts as music here; the platform sets 0 for files under ringtone,
        // notification or alarm folders.
        row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        ContentValues values = written.get(path);
        if (values != null) {
            if (writtenAt.get(path) == file.lastModified()) {
                for (String key : values.keySet()) {
                    if (row.containsKey(key) && !key.equals(MediaStore.Audio.Media._ID) && !key.equals(MediaStore.Audio.Media.DATA)) {
                        row.put(key, values.get(key));
                    }
                }
            } else {
                // The file changed since the app wrote these values: its tags count again.
                written.remove(path);
                writtenAt.remove(path);
            }
        }
        row.put(MediaStore.Audio.Media.ARTIST_ID, nameId((String) row.get(MediaStore.Audio.Media.ARTIST)));
        row.put(MediaStore.Audio.Media.ALBUM_ID, nameId((String) row.get(MediaStore.Audio.Media.ALBUM)));
        lastRows.put(path, row);
        return row;
    }

    private static Map<String, Object> readTags(File file) {
        String name = file.getName();
        Map<String, Object> tags = new HashMap<>();
        tags.put("size", file.length());
        tags.put("mtime", file.lastModified());
        String title = null;
        String artist = null;
        String album = null;
        int track = 0;
        int year = 0;
        long duration = 0;
        try {
            AudioFile audioFile = AudioFileIO.read(file);
            // Duration is whole seconds times 1000 here, while the platform stores the decoder's
            // milliseconds.
            duration = audioFile.getAudioHeader().getTrackLength() * 1000L;
            Tag tag = audioFile.getTag();
            if (tag != null) {
                title = field(tag, FieldKey.TITLE);
                artist = field(tag, FieldKey.ARTIST);
                album = field(tag, FieldKey.ALBUM);
                // Only the track tag's leading number is kept; the platform adds the disc number
                // times 1000, so disc 2, track 3 is 2003.
                track = leadingNumber(field(tag, FieldKey.TRACK));
                year = leadingNumber(field(tag, FieldKey.YEAR));
            }
        } catch (Exception e) {
            // Not readable by jaudiotagger: the row keeps the file name as title and no other tag.
        }
        int dot = name.lastIndexOf('.');
        tags.put(MediaStore.Audio.Media.TITLE, title != null ? title : (dot > 0 ? name.substring(0, dot) : name));
        // A missing artist stays null here; the platform stores "<unknown>" instead.
        tags.put(MediaStore.Audio.Media.ARTIST, artist);
        tags.put(MediaStore.Audio.Media.ALBUM, album);
        tags.put(MediaStore.Audio.Media.TRACK, track);
        tags.put(MediaStore.Audio.Media.YEAR, year);
        tags.put(MediaStore.Audio.Media.DURATION, duration);
        return tags;
    }

    private static String field(Tag tag, FieldKey key) {
        try {
            String value = tag.getFirst(key);
            return value != null && !value.trim().isEmpty() ? value.trim() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** "3/12" gives 3, "1999-05-01" gives 1999, no digits give 0. */
    private static int leadingNumber(String text) {
        Matcher m = Pattern.compile("^\\s*(\\d{1,9})").matcher(text != null ? text : "");
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    /** A stable id per path: its hash, moved on past ids already taken. */
    private int idFor(String path) {
        Integer id = ids.get(path);
        if (id == null) {
            // Ids come from the path's hash, so a newer file may get a smaller id; the platform
            // hands out increasing SQLite row ids.
            id = Math.max(1, path.hashCode() & 0x7fffffff);
            while (usedIds.contains(id)) {
                id = id == Integer.MAX_VALUE ? 1 : id + 1;
            }
            ids.put(path, id);
            usedIds.add(id);
        }
        return id;
    }

    /** A stable id per artist or album name; rows without a name share one. */
    private static long nameId(String name) {
        return Math.max(1, (name != null ? name : "").hashCode() & 0x7fffffff);
    }

    private void keepWritten(String path, ContentValues values) {
        ContentValues kept = written.get(path);
        if (kept == null) {
            kept = new ContentValues();
            written.put(path, kept);
        }
        kept.putAll(values);
        writtenAt.put(path, new File(path).lastModified());
        idFor(path);
    }

    // ---- selection and sort order ----

    private static final Pattern TERM = Pattern.compile(
            "^\\s*(\\w+)\\s*(==|=|!=|<>|(?i:LIKE)|(?i:IN))\\s*(\\?|'(?:[^']|'')*'|-?\\d+|\\(\\s*\\?(?:\\s*,\\s*\\?)*\\s*\\))\\s*$");

    private static class Term {
        String column;
        String op;
        List<String> values = new ArrayList<>();

        boolean matches(Map<String, Object> row) {
            Object value = row.get(column);
            String text = value != null ? String.valueOf(value) : null;
            switch (op) {
                case "!=":
                case "<>":
                    return text != null && !text.equals(values.get(0));
                case "LIKE":
                    // Case is ignored for every letter here, while SQLite's LIKE ignores it only
                    // for ASCII letters.
                    return text != null && text.toLowerCase(Locale.US).matches(likeToRegex(values.get(0).toLowerCase(Locale.US)));
                default:
                    // Equality compares text, so an argument "007" never matches track 7, though
                    // SQLite converts it for an integer column.
                    return text != null && values.contains(text);
            }
        }
    }

    private static List<Term> parse(String selection, String[] args) {
        List<Term> terms = new ArrayList<>();
        if (selection == null || selection.trim().isEmpty()) {
            return terms;
        }
        int next = 0;
        for (String part : selection.split("(?i)\\s+AND\\s+")) {
            Matcher m = TERM.matcher(part);
            if (!m.matches() || !Arrays.asList(COLUMNS).contains(m.group(1))) {
                throw new IllegalArgumentException("Unsupported selection: " + selection);
            }
            Term term = new Term();
            term.column = m.group(1);
            term.op = m.group(2).toUpperCase(Locale.US);
            String operand = m.group(3);
            if (operand.startsWith("(") || operand.equals("?")) {
                int count = operand.replaceAll("[^?]", "").length();
                for (int i = 0; i < count; i++) {
                    term.values.add(args[next++]);
                }
            } else if (operand.startsWith("'")) {
                term.values.add(operand.substring(1, operand.length() - 1).replace("''", "'"));
            } else {
                term.values.add(operand);
            }
            terms.add(term);
        }
        return terms;
    }

    private static String likeToRegex(String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return regex.toString();
    }

    /** Sorts by "column [ASC|DESC], ..."; a "<column>_key" sorts on the column without case. */
    private static void sort(List<Map<String, Object>> rows, String sortOrder) {
        if (sortOrder == null || sortOrder.trim().isEmpty()) {
            return;
        }
        Comparator<Map<String, Object>> order = null;
        for (String part : sortOrder.split(",")) {
            String[] words = part.trim().split("\\s+");
            String column = words[0];
            final boolean ignoreCase = column.endsWith("_key");
            // A "_key" column sorts as its base column without case; the platform's keys also drop
            // leading words such as "the" and most punctuation.
            final String key = ignoreCase ? column.substring(0, column.length() - 4) : column;
            if (!Arrays.asList(COLUMNS).contains(key)) {
                throw new IllegalArgumentException("Unsupported sort order: " + sortOrder);
            }
            Comparator<Map<String, Object>> c = (a, b) -> compare(a.get(key), b.get(key), ignoreCase);
            if (words.length > 1 && words[1].equalsIgnoreCase("DESC")) {
                c = c.reversed();
            }
            order = order == null ? c : order.thenComparing(c);
        }
        Collections.sort(rows, order);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ignoreCase ? String.valueOf(a).compareToIgnoreCase(String.valueOf(b)) : String.valueOf(a).compareTo(String.valueOf(b));
    }
}
