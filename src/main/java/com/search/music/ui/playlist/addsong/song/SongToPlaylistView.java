/*
 * Callbacks the playlist-picking presenter uses to set the screen title, show playlists and report
 * that songs were added.
 */
package com.search.music.ui.playlist.addsong.song;

import com.search.music.data.models.Playlist;
import com.search.music.ui.base.BaseMvpView;

import java.util.List;

public interface SongToPlaylistView extends BaseMvpView {
    void setToolbarTitle(String title);
    void showPlaylists(List<Playlist> list);
    void onSongsAdded();
}
