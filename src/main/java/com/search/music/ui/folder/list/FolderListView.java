/*
 * Adds showFolders to the folder callbacks, so one view handles both.
 */
package com.search.music.ui.folder.list;

import com.search.music.data.models.Folder;
import com.search.music.ui.base.BaseMvpView;

import java.util.List;

public interface FolderListView extends BaseMvpView, FolderActionListener {

    void showFolders(List<Folder> folders);

}
