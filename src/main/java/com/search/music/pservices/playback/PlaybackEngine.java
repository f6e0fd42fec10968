/*
 * Contract between the service and the player that makes sound: the service opens a track, may
 * chain the next one, drives play, pause, seek and volume, and hears about track ends through the
 * nested listener passed to setListener.
 */
package com.search.music.pservices.playback;

/**
 * What MusicService asks of the player that actually produces sound (LocalMediaPlayer).
 */
public interface PlaybackEngine {

    /** Prepares the file or content uri synchronously; false when it cannot be played. */
    boolean open(String uri);

    /** Chains the next track for gapless playback; null clears the chain. */
    void prepareNext(String uri);

    /**
     * Takes the nested PlaybackListener below, not the pservices interface of the same name.
     */
    void setListener(PlaybackListener listener);

    boolean isPrepared();

    boolean play();

    void releasePlayer();

    boolean pause();

    boolean isPlaying();

    /** Length of the open track in ms, -1 when unknown. */
    int getDuration();

    /** Elapsed ms of the open track, -1 when unknown. */
    int getPosition();

    int seekTo(int position);

    boolean setVolume(float volume);

    int getAudioSessionId();

    void fadeOut();

    /**
     * Told when a track finishes: either the chained next track has taken over, or playback
     * simply ended.
     */
    interface PlaybackListener {
        void onTrackWentToNext();

        void onTrackEnded();
    }
}
