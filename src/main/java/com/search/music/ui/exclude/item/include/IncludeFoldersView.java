/*
 * Callbacks the include-folders presenter makes into its screen: show folders, and confirm which
 * folders were hidden.
 */
package com.search.music.ui.exclude.item.include;

import com.search.music.data.models.Folder;
import com.search.music.ui.base.BaseMvpView;

import java.util.List;

public interface IncludeFoldersView extends BaseMvpView {
  void showFolders(List<Folder> folders);

  void onFoldersExcluded(List<Folder> folders);
}
