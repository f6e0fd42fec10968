package com.search.music.ui.artist.list;

import android.view.View;

import com.search.music.data.models.Artist;

/**
 * Callbacks from artist rows: the more button asks for the artist menu, a tap selects the artist.
 */
public interface ArtistItemListener {

    void showArtistMenu(View view, Artist artist, int position);

    void onArtistSelected(Artist artist);
}
