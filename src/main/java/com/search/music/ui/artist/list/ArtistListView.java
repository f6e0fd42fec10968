/*
 * Combines the list callback with the row callbacks, so one object, ArtistFragment, serves as both
 * view and adapter listener.
 */
package com.search.music.ui.artist.list;

import com.search.music.data.models.Artist;
import com.search.music.ui.base.BaseMvpView;

import java.util.List;

/**
 * Driven by ArtistListPresenter, which pushes the full or filtered list through setArtists.
 */
public interface ArtistListView extends BaseMvpView, ArtistItemListener {

    void setArtists(List<Artist> artists);
}
