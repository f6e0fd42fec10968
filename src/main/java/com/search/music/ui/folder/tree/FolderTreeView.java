/*
 * Receives a folder's file list together with the path it was loaded for.
 */
package com.search.music.ui.folder.tree;

import com.search.music.data.models.FileInfo;
import com.search.music.ui.base.BaseMvpView;

import java.util.List;

public interface FolderTreeView extends BaseMvpView {

    void onFilesLoaded(String path, List<FileInfo> fileInfoList);
}
