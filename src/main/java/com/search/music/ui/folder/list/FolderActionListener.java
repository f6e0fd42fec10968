/*
 * Defines the two callbacks a folder row sends: one when the row is clicked and one when its menu
 * button is clicked.
 */
package com.search.music.ui.folder.list;

import android.view.View;

import com.search.music.data.models.Folder;

public interface FolderActionListener {

    void onFolderClick(Folder folder);

    void onFolderMenuClick(View v, Folder folder, int position);

}
