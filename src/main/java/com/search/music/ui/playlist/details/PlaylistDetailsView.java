/*
 * Callbacks the playlist details presenter uses to show a loaded playlist and confirm a copy, plus
 * song clicks.
 */
package com.search.music.ui.playlist.details;

import com.search.music.data.models.Playlist;
import com.search.music.ui.base.BaseMvpView;
import com.search.music.ui.songs.SongActionListener;

public interface PlaylistDetailsView extends BaseMvpView, SongActionListener {

    void showPlaylist(Playlist playlist);

    void showCopySuccess();

}
