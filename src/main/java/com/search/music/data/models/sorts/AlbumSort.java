/*
 * Saved by constant name, so renaming a constant breaks stored choices.
 */
package com.search.music.data.models.sorts;

/**
 * Album list orders: by album name or number of tracks. Stored by constant name.
 */
public enum AlbumSort {
    NAME,
    NO_OF_TRACKS
}
