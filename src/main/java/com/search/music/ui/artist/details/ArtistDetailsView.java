/*
 * View contract for the artist details screen: it receives the artist's songs along with
 * song-action callbacks.
 */
package com.search.music.ui.artist.details;

import com.search.music.data.models.Song;
import com.search.music.ui.base.BaseMvpView;
import com.search.music.ui.songs.SongActionListener;

import java.util.List;

public interface ArtistDetailsView extends BaseMvpView, SongActionListener {
    void showSongs(List<Song> songList);
}
