/*
 * Saved by constant name, so renaming one no longer matches stored values.
 */
package com.search.music.data.models.sorts;

/**
 * Playlist list orders: by name, date created or date modified. Stored by constant name.
 */
public enum PlaylistSort {
    NAME,
    DATE_ADDED,
    DATE_MODIFIED
}
