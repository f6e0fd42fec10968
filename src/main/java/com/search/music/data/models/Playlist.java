/*
 * Holds a playlist's name, timestamps and favorite flag, plus its songs, which are read on demand
 * rather than with the row. PlaylistDao hands every Playlist it attaches its DaoSession.
 * getSongList uses that session's SongDao to run the join query once and caches the result in
 * songList until resetSongList clears it. songAvatar is filled by callers and is never read from
 * or written to the database.
 */
package com.search.music.data.models;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinEntity;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

/**
 * A playlist (table "PLAYLIST"). Active entity: its songs (through JoinSongWithPlayList) are
 * loaded lazily through the session it was read with. The generated lists (recently played -1,
 * most played -2, recently added -3) use this class with negative ids and are never stored.
 */
@Entity
public class Playlist {
    /**
     * Null until inserted. getSongList passes it to the join query, so a Playlist without a stored
     * id has no link rows to find.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * May be null, since PLAYLIST_NAME has no NOT NULL clause.
     */
    private String playlistName;
    private long created;
    private long modified;
    /**
     * Marks the one favorites playlist.
     */
    private boolean favorite;

    @ToMany
    @JoinEntity(entity = JoinSongWithPlayList.class, sourceProperty = "playlistId", targetProperty = "songId")
    private List<Song> songList;

    /**
     * Songs whose artwork the list item shows; not stored.
     */
    @Transient
    private List<Song> songAvatar;

    /**
     * Used to resolve relations; not stored.
     */
    private transient DaoSession daoSession;

    public Playlist(Long id, String playlistName, long created, long modified, boolean favorite) {
        this.id = id;
        this.playlistName = playlistName;
        this.created = created;
        this.modified = modified;
        this.favorite = favorite;
    }

    public Playlist() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    /**
     * The name shown to the user. GreenDAOHelper gives the generated lists their localized names,
     * so this is also the name getPlaylistByName finds a stored playlist by.
     */
    public String getShowedPlaylistName() {
        return playlistName;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public List<Song> getSongAvatar() {
        return songAvatar;
    }

    public void setSongAvatar(List<Song> songAvatar) {
        this.songAvatar = songAvatar;
    }

    /**
     * To-many relationship, resolved on first access (and after a reset). Changes to to-many
     * relations are not persisted; make changes to the join entity.
     */
    public List<Song> getSongList() {
        // The query runs outside the lock, and only the first result is kept. If two threads race,
        // both query, the later one drops its own list, and both return the same object from the
        // field.
        if (songList == null) {
            final DaoSession daoSession = this.daoSession;
            // A Playlist built with a constructor and never loaded or inserted through PlaylistDao
            // has no session and throws here.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SongDao targetDao = daoSession.getSongDao();
            List<Song> songListNew = targetDao._queryPlaylist_SongList(id);
            synchronized (this) {
                if (songList == null) {
                    songList = songListNew;
                }
            }
        }
        return songList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetSongList() {
        // Does not touch JOIN_SONG_WITH_PLAY_LIST. Call it after adding or removing link rows so
        // the next getSongList sees the change.
        songList = null;
    }

    /**
     * Called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
