/*
 * Holds how far into one song playback had got, one row per songId, stored through
 * PlayedPositionDao.
 */
package com.search.music.data.models;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * The remembered playback position of one song (table "PLAYED_POSITION"), kept while the
 * "remember played position" setting is on.
 */
@Entity
public class PlayedPosition {
    @Id(autoincrement = true)
    private Long id;
    /**
     * One row per song: a second stored PlayedPosition with the same songId breaks the UNIQUE
     * constraint. An existing row therefore has to be updated or replaced rather than inserted
     * again.
     */
    @Unique
    private long songId;
    /**
     * In milliseconds.
     */
    private long position;

    public PlayedPosition(Long id, long songId, long position) {
        this.id = id;
        this.songId = songId;
        this.position = position;
    }

    public PlayedPosition() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
