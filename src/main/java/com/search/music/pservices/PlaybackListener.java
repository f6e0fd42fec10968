/*
 * Every callback is an empty default, so a screen overrides only what it cares about;
 * onPlayStateChanged is the one with a body, turning a play state change into one of two narrower
 * callbacks.
 */
package com.search.music.pservices;

import com.search.music.pservices.callback.MusicServiceListener;

/**
 * Playback callbacks relayed by MusicActivity from the service's broadcasts. By default a play
 * state change is passed on as onPlaybackStarted or onPlaybackStopped.
 */
public interface PlaybackListener extends MusicServiceListener {

    default void onServiceConnected() {
    }

    default void onServiceDisconnected() {
    }

    default void onMetaChanged() {
    }

    default void onQueueChanged() {
    }

    default void onPlayStateChanged() {
        // The branch reads the controller's isPlaying at the moment of dispatch, not anything
        // carried with the event, so an override of onPlayStateChanged that skips this default
        // also skips both narrower callbacks.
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
    }

    default void onShuffleModeChanged() {
    }

    default void onMediaStoreChanged() {
    }

    /** Nothing is playing and nothing is queued. */
    default void onIdle() {
    }

    default void onPlayerError() {
    }
}
