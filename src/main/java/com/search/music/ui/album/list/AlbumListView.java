/*
 * Album tab's contract: a list of albums to display, and whether the rows are shown as a grid.
 */
package com.search.music.ui.album.list;

import com.search.music.data.models.Album;
import com.search.music.ui.base.BaseMvpView;

import java.util.List;

/**
 * Driven by AlbumListPresenter. It also extends the row listener, so the album tab serves both
 * roles.
 */
public interface AlbumListView extends BaseMvpView, AlbumClickListener {

    void setAlbums(List<Album> albums);

    void setGridView(boolean grid);
}
