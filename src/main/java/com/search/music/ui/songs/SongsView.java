/*
 * Presenter-facing view for the song list; row click callbacks come from SongActionListener.
 */
package com.search.music.ui.songs;

import com.search.music.data.models.Song;
import com.search.music.ui.base.BaseMvpView;

import java.util.List;

public interface SongsView extends BaseMvpView, SongActionListener {
    void stopRefreshing();
    void showSongs(List<Song> songs);
}
