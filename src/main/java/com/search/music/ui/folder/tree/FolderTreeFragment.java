/*
 * Keeps folder rows in step with playback by listening to the hosting MusicActivity while the
 * fragment is resumed. It redraws every adapter row on service, queue, metadata, play-state and
 * media-store changes. Registration happens in onResume and is undone in onPause, and onResume
 * also redraws at once to catch changes missed while paused.
 */
package com.search.music.ui.folder.tree;

import com.search.music.pservices.PlaybackListener;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.base.MusicActivity;

public class FolderTreeFragment extends BaseFragment implements PlaybackListener {

    protected FileMemoryAdapter adapter;

    @Override
    public void onResume() {
        if (getActivity() instanceof MusicActivity) {
            ((MusicActivity) getActivity()).addServiceListener(this);
            refreshAdapter();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof MusicActivity) {
            ((MusicActivity) getActivity()).removeListener(this);
        }
    }

    @Override
    public void onServiceConnected() {
        refreshAdapter();
    }

    @Override
    public void onServiceDisconnected() {
        refreshAdapter();
    }

    @Override
    public void onQueueChanged() {
        refreshAdapter();
    }

    @Override
    public void onMetaChanged() {
        refreshAdapter();
    }

    @Override
    public void onPlayStateChanged() {
        refreshAdapter();
    }

    /**
     * Repeat and shuffle modes do not change any row, so these two events are ignored.
     */
    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onShuffleModeChanged() {

    }

    @Override
    public void onMediaStoreChanged() {
        refreshAdapter();
    }

    /**
     * Does nothing until adapter is assigned.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
