package com.search.music.events;

/**
 * List of app events.
 */
public enum EventType {
    // Types of request library data to app.
    PLAYLIST_LIST_CHANGED,

    /**
     * The list, deleted, changed and sort groups each cover songs, albums, artists and folders;
     * playlists have no DELETED entry.
     */
    SONG_LIST_CHANGED,
    ALBUM_LIST_CHANGED,
    ARTIST_LIST_CHANGED,
    FOLDER_LIST_CHANGED,


    SONG_DELETED,
    ALBUM_DELETED,
    ARTIST_DELETED,
    FOLDER_DELETED,

    // When created,updated,deleted item
    PLAYLIST_CHANGED,
    ARTIST_CHANGED,
    ALBUM_CHANGED,
    SONG_CHANGED,
    FOLDER_CHANGED,


    // When sorted library data
    PLAYLIST_SORT,
    ARTIST_SORT,
    ALBUM_SORT,
    SONG_SORT,
    FOLDER_SORT,


    // Change view style
    GRID_VIEWS,

    // Main category change
    MAIN_TAB_CHANGE,
    REQUEST_PERMISSION,
    CHANGE_THEME
}
