/*
 * Holds one link row between a song id and a playlist id; Playlist.getSongList follows these rows
 * to load a playlist's songs, and all three fields may be null.
 */
package com.search.music.data.models;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One song in one playlist (table "JOIN_SONG_WITH_PLAY_LIST").
 */
@Entity
public class JoinSongWithPlayList {
    /**
     * Left null before insert so SQLite assigns the next id;
     * JoinSongWithPlayListDao.updateKeyAfterInsert then writes it back here.
     */
    @Id(autoincrement = true)
    private Long id;
    private Long songId;
    private Long playlistId;

    public JoinSongWithPlayList(Long id, Long songId, Long playlistId) {
        this.id = id;
        this.songId = songId;
        this.playlistId = playlistId;
    }

    public JoinSongWithPlayList() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSongId() {
        return songId;
    }

    public void setSongId(Long songId) {
        this.songId = songId;
    }

    public Long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(Long playlistId) {
        this.playlistId = playlistId;
    }
}
