/*
 * Nests a wider listener under the same simple name as the base PlaybackListener, so the base is
 * always written with its full package here; the outer class only holds it and cannot be built.
 */
package com.search.music.pservices;

/**
 * Holder of the fuller playback listener used by the player's artwork page.
 */
public final class MusicServiceEvents {

    private MusicServiceEvents() {
    }

    /**
     * Adds service state and engine state callbacks to PlaybackListener. The service state
     * follows each play state change that MusicActivity relays; the engine ones (prepared,
     * completion, buffering) have no broadcast behind them.
     */
    public interface PlaybackListener extends com.search.music.pservices.PlaybackListener {

        @Override
        default void onPlayStateChanged() {
            // Runs the base dispatch into onPlaybackStarted or onPlaybackStopped before
            // onServiceStateChanged; leaving this call out would silence those two callbacks for
            // every implementer of this interface.
            com.search.music.pservices.PlaybackListener.super.onPlayStateChanged();
            onServiceStateChanged();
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
