package com.search.music.events;

import com.search.music.player.state.PlayerState;

public class TypeHolder {

    /**
     * No constructor or setter in this class assigns it, so getType returns null unless it is
     * filled by other means.
     */
    private PlayerState type;

    public PlayerState getType() {
        return type;
    }

}
