/*
 * Contract the presenter drives: a folder list to display, and the folders just put back.
 */
package com.search.music.ui.exclude.item.exclude;

import com.search.music.data.models.Folder;
import com.search.music.ui.base.BaseMvpView;

import java.util.List;

public interface ExcludeFoldersView extends BaseMvpView {
    void showFolders(List<Folder> folders);
    void onShowFolderSuccess(List<Folder> folders);
}
