package com.search.music.events;

import com.search.music.player.state.PlayerState;

public class TypeHolder {

    /**
     * Set once by the constructor; MusicService posts one holder per player state change.
     */
    private PlayerState type;

    public TypeHolder(PlayerState type) {
        this.type = type;
    }

    public PlayerState getType() {
        return type;
    }

}
