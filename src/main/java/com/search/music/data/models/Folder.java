/*
 * Maps the FOLDER table for greenDAO with an auto-incremented id, a unique path, a name and a
 * timestamp. Its songs are not stored with it but queried by folderId through the DaoSession
 * passed in by __setDaoSession, cached on first access and dropped by resetSongList. An instance
 * built with a constructor has no session until the DAO attaches one, so getSongList throws on it.
 */
package com.search.music.data.models;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Unique;

import java.util.List;

/**
 * A folder holding library songs (table "FOLDER"). Active entity: its songs (by Song.folderId)
 * are loaded lazily through the session it was read with.
 */
@Entity
public class Folder {
    /**
     * Null until the row is inserted; greenDAO then sets the new id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;
    /**
     * A second row with the same path can't be inserted, which getFolderByPath relies on.
     */
    @NotNull
    @Unique
    private String path;
    /**
     * File.lastModified of the folder, in milliseconds.
     */
    private long created;

    @ToMany(referencedJoinProperty = "folderId")
    private List<Song> songList;

    /**
     * Used to resolve relations; not stored.
     */
    private transient DaoSession daoSession;

    public Folder(Long id, String name, String path, long created) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.created = created;
    }

    /**
     * Leaves id null so that insert assigns one.
     */
    public Folder(String name, String path, long created) {
        this.name = name;
        this.path = path;
        this.created = created;
    }

    public Folder() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * To-many relationship, resolved on first access (and after a reset). Changes to to-many
     * relations are not persisted; make changes to the target entity.
     */
    public List<Song> getSongList() {
        if (songList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SongDao targetDao = daoSession.getSongDao();
            // The query runs outside the lock; if two threads race, the first list stored is kept
            // and the other result is discarded.
            List<Song> songListNew = targetDao._queryFolder_SongList(id);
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
        // The next getSongList queries again, for example after songs were added or moved.
        songList = null;
    }

    /**
     * Called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
