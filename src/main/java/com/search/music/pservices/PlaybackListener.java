package com.search.music.pservices;

import com.search.music.pservices.callback.MusicServiceListener;

/**
 * Playback callbacks relayed by MusicActivity from the service's broadcasts. MusicActivity calls
 * the eight core callbacks; implementors that declare one of the other names hear the matching
 * core callback through the defaults below (always from core name to other name, never back).
 */
public interface PlaybackListener extends MusicServiceListener {

    default void onServiceConnected() {
    }

    default void onServiceDisconnected() {
    }

    default void onMetaChanged() {
        onPlayingMetaChanged();
        onSongChanged();
    }

    default void onPlayingMetaChanged() {
    }

    default void onSongChanged() {
    }

    default void onQueueChanged() {
        onPlaylistChanged();
    }

    default void onPlaylistChanged() {
    }

    default void onPlayStateChanged() {
        if (MusicServiceController.isPlaying()) {
            onPlaybackStarted();
        } else {
            onPlaybackStopped();
        }
    }

    default void onPlaybackStarted() {
    }

    default void onPlaybackStopped() {
    }

    default void onRepeatModeChanged() {
        onRepeatChanged();
    }

    default void onRepeatChanged() {
    }

    default void onShuffleModeChanged() {
        onShuffleChanged();
    }

    default void onShuffleChanged() {
    }

    default void onMediaStoreChanged() {
    }

    /** Nothing is playing and nothing is queued. */
    default void onIdle() {
    }

    default void onPlayerError() {
    }
}
