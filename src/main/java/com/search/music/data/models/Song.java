/*
 * Describes one audio file: its MediaStore id, tags, duration, path, album, artist, folder and
 * exclusion flag. SongDao stores it in SONG, where its id becomes the key. Playlist and the folder
 * query in SongDao load lists of it. Equality and hashing follow that database id, so two objects
 * read separately for the same row match, while an object never inserted matches only itself.
 */
package com.search.music.data.models;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

import java.io.File;

/**
 * One audio file of the library (table "SONG"). Not an active entity: it holds no session, so it
 * can also be written to preferences as JSON (the current song).
 */
@Entity
public class Song {
    /**
     * Returned when there is no current song; compared by identity. cursorId -1 means "no song".
     */
    public static final Song EMPTY_SONG = new Song(-1, "", 0, 0, 0, "", 0, 0, "", 0, "");

    /**
     * Null until SongDao inserts the song. equals and hashCode depend on it, so a Song held in a
     * HashSet or as a HashMap key must not be inserted while it is there, or its hash changes.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * MediaStore _ID of the file.
     */
    public int cursorId;
    /**
     * title, duration, data, albumId, albumName, artistName and cursorId are public and are read
     * or written directly as well as through the accessors.
     */
    public String title;
    private int track;
    private int year;
    /**
     * In milliseconds.
     */
    public long duration;
    /**
     * Absolute file path.
     */
    public String data;
    /**
     * MediaStore DATE_MODIFIED, in seconds.
     */
    public long dateModified;
    public int albumId;
    public String albumName;
    private int artistId;
    public String artistName;
    /**
     * Nullable. SongDao's folder query matches on this field, so a song with no folderId belongs
     * to no folder's list.
     */
    private Long folderId;
    /**
     * Set for songs of an excluded folder; they stay stored, only flagged.
     */
    private boolean exclude;

    /**
     * Leaves id and folderId null and exclude false, so a Song built this way inserts as a new row
     * in no folder.
     */
    public Song(int cursorId, String title, int track, int year, long duration, String data,
                long dateModified, int albumId, String albumName, int artistId, String artistName) {
        this.cursorId = cursorId;
        this.title = title;
        this.track = track;
        this.year = year;
        this.duration = duration;
        this.data = data;
        this.dateModified = dateModified;
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistId = artistId;
        this.artistName = artistName;
    }

    /**
     * Full-row form that SongDao.readEntity uses, with arguments in column order.
     */
    public Song(Long id, int cursorId, String title, int track, int year, long duration, String data,
                long dateModified, int albumId, String albumName, int artistId, String artistName,
                Long folderId, boolean exclude) {
        this.id = id;
        this.cursorId = cursorId;
        this.title = title;
        this.track = track;
        this.year = year;
        this.duration = duration;
        this.data = data;
        this.dateModified = dateModified;
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistId = artistId;
        this.artistName = artistName;
        this.folderId = folderId;
        this.exclude = exclude;
    }

    public Song() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCursorId() {
        return cursorId;
    }

    public void setCursorId(int cursorId) {
        this.cursorId = cursorId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTrack() {
        return track;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getArtistId() {
        return artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public boolean getExclude() {
        return exclude;
    }

    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }

    /**
     * File name with its extension, taken from the path, e.g. "a.mp3" for "/music/Pop/a.mp3".
     */
    @Keep
    public String getNameFile() {
        // Throws NullPointerException when data is null, because the File constructor rejects a
        // null path.
        return new File(data).getName();
    }

    /**
     * Stored songs are equal when their ids are; a song without an id only equals itself.
     */
    @Keep
    @Override
    public boolean equals(Object o) {
        // The same object is always equal to itself, which is how an unsaved Song and EMPTY_SONG,
        // whose ids are null, still equal themselves.
        if (this == o) return true;
        if (!(o instanceof Song)) return false;
        Song other = (Song) o;
        // Two unsaved Songs with identical fields are not equal, since a null id never matches. A
        // Song with id 5 equals any other Song with id 5.
        return id != null && id.equals(other.id);
    }

    @Keep
    @Override
    public int hashCode() {
        // Matches equals: it uses the id's hash for stored songs and the object's identity hash
        // otherwise.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
