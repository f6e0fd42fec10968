/*
 * Fragment that keeps its song list current with playback. It listens to the host MusicActivity
 * only while resumed. Most events redraw the list through the shared adapter.
 */
package com.search.music.ui.base;

import com.search.music.pservices.PlaybackListener;
import com.search.music.ui.songs.SongAdapter;

public class MusicFragment extends BaseFragment implements PlaybackListener {
    /**
     * Subclasses assign this adapter; until they do, every refresh is a no-op.
     */
    protected SongAdapter songAdapter;

    @Override
    public void onResume() {
        // Only a MusicActivity host delivers events. Under any other activity, the fragment
        // neither registers nor refreshes on resume.
        if (getActivity() instanceof MusicActivity) {
            ((MusicActivity) getActivity()).addPlaybackListener(this);
            // This refresh catches up on any events missed while paused, since the listener is
            // removed in onPause.
            refreshSongs();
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
        refreshSongs();
    }

    @Override
    public void onServiceDisconnected() {
        refreshSongs();
    }

    @Override
    public void onQueueChanged() {
        refreshSongs();
    }

    @Override
    public void onMetaChanged() {
        refreshSongs();
    }

    @Override
    public void onPlayStateChanged() {
        refreshSongs();
    }

    /**
     * Repeat and shuffle changes leave the list unchanged, so neither triggers a redraw.
     */
    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onShuffleModeChanged() {

    }

    @Override
    public void onMediaStoreChanged() {
        refreshSongs();
    }

    private void refreshSongs() {
        if (songAdapter != null)
            songAdapter.notifyDataSetChanged();
    }
}
