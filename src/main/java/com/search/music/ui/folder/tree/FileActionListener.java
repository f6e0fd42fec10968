/*
 * Callback for taps on a file row: the row itself, or its more-options control.
 */
package com.search.music.ui.folder.tree;

import android.view.View;

import com.search.music.data.models.FileInfo;

public interface FileActionListener {
    void onItemClick(View view, FileInfo fileInfo, int pos);

    void onMoreClick(View view, FileInfo fileInfo, int pos);
}
