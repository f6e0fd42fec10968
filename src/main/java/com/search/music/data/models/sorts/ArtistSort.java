/*
 * Three orders, saved by name, so constants must keep their names.
 */
package com.search.music.data.models.sorts;

/**
 * Artist list orders: by artist name, number of tracks or number of albums. Stored by constant
 * name.
 */
public enum ArtistSort {
    NAME,
    NO_OF_TRACKS,
    NO_OF_ALBUMS
}
