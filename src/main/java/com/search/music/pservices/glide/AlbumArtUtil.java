/*
 * Builds the media store content uri under which an album's cover can be loaded, one per album id.
 */
package com.search.music.pservices.glide;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Glide models for album art kept by the media store.
 */
public final class AlbumArtUtil {

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    private AlbumArtUtil() {
    }

    /** The media store's album-art uri for this album id. */
    public static Uri forAlbumId(long albumId) {
        // The id becomes the last path segment, so album 42 maps to the base uri followed by /42.
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }
}
