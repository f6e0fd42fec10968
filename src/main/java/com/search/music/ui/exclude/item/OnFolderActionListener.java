/*
 * Callbacks from a folder row's show and info buttons, with the row's position.
 */
package com.search.music.ui.exclude.item;

import com.search.music.data.models.Folder;

public interface OnFolderActionListener {
    void onShowFolder(int position, Folder folder);
    void onInfoFolder(int position, Folder folder);
}
