/*
 * Declares what a playlist screen must accept: a playlist list to show and a background drawable
 * resource.
 */
package com.search.music.ui.player;

import com.search.music.data.models.Playlist;
import com.search.music.ui.base.BaseMvpView;

import java.util.List;

public interface PlaylistsView extends BaseMvpView {
    void showPlaylists(List<Playlist> playlists);

    void setPlayerBackground(int resBg);
}
