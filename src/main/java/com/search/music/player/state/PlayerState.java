/*
 * Lists the lifecycle states a media player can be in, from idle through completed.
 */
package com.search.music.player.state;

public enum PlayerState {
    IDLE,
    RELEASE,
    ERROR,

    INITIALIZED,

    PREPARING,
    PREPARED,

    STARTED,
    PAUSED,
    STOPPED,
    COMPLETED
}
