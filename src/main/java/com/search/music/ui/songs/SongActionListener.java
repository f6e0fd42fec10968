/*
 * Callbacks for tapping a song row or its more button, with the row position.
 */
package com.search.music.ui.songs;

import android.view.View;

import com.search.music.data.models.Song;

public interface SongActionListener {
    void onSongClick(Song song, int position);
    void onMoreClick(View button, Song song, int position);
}
