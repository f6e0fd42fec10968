package com.search.music.pservices;

/**
 * Holder of the fuller playback listener used by the player's artwork page.
 */
public final class MusicServiceEvents {

    private MusicServiceEvents() {
    }

    /**
     * Adds pause, song update and engine state callbacks to PlaybackListener. Pause, song update
     * and service state are reached from core callbacks that MusicActivity relays; the engine
     * ones (prepared, completion, buffering) have no broadcast behind them.
     */
    public interface PlaybackListener extends com.search.music.pservices.PlaybackListener {

        @Override
        default void onMediaStoreChanged() {
            onSongUpdated();
        }

        @Override
        default void onPlayStateChanged() {
            com.search.music.pservices.PlaybackListener.super.onPlayStateChanged();
            if (!MusicServiceController.isPlaying()) {
                onPlaybackPaused();
            }
            onServiceStateChanged();
        }

        default void onPlaybackPaused() {
        }

        default void onSongUpdated() {
        }

        default void onServiceStateChanged() {
        }

        default void onPrepared() {
        }

        default void onCompletion() {
        }

        default void onBufferingStarted() {
        }

        default void onBufferingEnded() {
        }
    }
}
