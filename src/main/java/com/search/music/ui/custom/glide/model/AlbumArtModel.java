/*
 * Wraps one audio file path as the Glide model for looking up album art.
 */
package com.search.music.ui.custom.glide.model;

public class AlbumArtModel {
    public final String path;

    public AlbumArtModel(String path) {
        this.path = path;
    }
}
