/*
 * Five orders, saved by name, so constants must keep their current names.
 */
package com.search.music.data.models.sorts;

/**
 * Song list orders: by title, album, artist, duration or date modified. Stored by constant name.
 */
public enum SongSort {
    NAME,
    ALBUM,
    ARTIST,
    DURATION,
    DATE_MODIFIED
}
