/*
 * View contract for the playlist list: row callbacks plus showPlaylists, which the presenter calls
 * with the list to display.
 */
package com.search.music.ui.playlist.list;

import com.search.music.data.models.Playlist;
import com.search.music.ui.base.BaseMvpView;

import java.util.List;

public interface PlaylistView extends BaseMvpView, PlaylistItemListener {
    void showPlaylists(List<Playlist> list);
}
