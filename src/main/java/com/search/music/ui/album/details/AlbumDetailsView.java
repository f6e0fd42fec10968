/*
 * Lets the presenter pass a loaded song list to the album screen; song actions come from the
 * inherited listener.
 */
package com.search.music.ui.album.details;

import com.search.music.data.models.Song;
import com.search.music.ui.base.BaseMvpView;
import com.search.music.ui.songs.SongActionListener;

import java.util.List;

public interface AlbumDetailsView extends BaseMvpView, SongActionListener {

    void showSongs(List<Song> songs);
}
