/*
 * Screen contract for folder details: receives the folder to show, plus song click and menu
 * callbacks.
 */
package com.search.music.ui.folder.details;

import com.search.music.data.models.Folder;
import com.search.music.ui.base.BaseMvpView;
import com.search.music.ui.songs.SongActionListener;

public interface FolderDetailsView extends BaseMvpView, SongActionListener {
    void showFolder(Folder folder);
}
