package com.search.music.ui.artist.list;

import android.view.View;

import com.search.music.data.models.Artist;

/**
 * Callbacks from artist rows for a tap and for a selection.
 */
public interface ArtistItemListener {

    void onArtistClick(View view, Artist artist, int position);

    void onArtistSelected(Artist artist);
}
