/*
 * Callbacks a playlist row uses to report a tap or a request for its popup menu.
 */
package com.search.music.ui.playlist.list;

import android.view.View;

import com.search.music.data.models.Playlist;

public interface PlaylistItemListener {
    void onPlaylistClick(Playlist playlist);

    void showPopupMenu(View view, Playlist playlist, int position);
}
