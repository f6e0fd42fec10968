package com.search.music.ui.playlist.addsong.playlist;

import com.search.music.data.models.Song;
import com.search.music.ui.base.BaseMvpView;

import java.util.List;

/**
 * Callbacks to the screen: the loaded songs, the title, and completion after songs are added.
 */
public interface PlaylistAddSongView extends BaseMvpView {
	void onSongsLoaded(List<Song> songs);

	void showTitle(String title);

	void onSongAdded();
}
