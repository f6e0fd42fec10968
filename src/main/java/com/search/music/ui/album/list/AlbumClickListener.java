/*
 * Callbacks for an album being tapped, or for its menu being requested at a list position.
 */
package com.search.music.ui.album.list;

import android.view.View;

import com.search.music.data.models.Album;

public interface AlbumClickListener {
    void onAlbumClick(Album album);
    void showAlbumMenu(View v, Album album, int position);
}
