/*
 * Reads the most played songs from the database helper that DatabaseManager holds and hands back
 * an independent list.
 */
package com.search.music.pservices.loader;

import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The "most played" generated playlist (id -2), from the play history MusicService records.
 */
public final class MostPlayedSongs {

    private MostPlayedSongs() {
    }

    /** Songs played at least once, the most played first; never null, and the caller may change it. */
    public static List<Song> getMostPlayed(Context context) {
        GreenDAOHelper helper = DatabaseManager.getInstance().getHelper();
        // With no helper in the manager the result is an empty list rather than an exception.
        if (helper == null) {
            return new ArrayList<>();
        }
        // Copying means changes the caller makes never reach the helper's list.
        return new ArrayList<>(helper.getMostPlayedSongs());
    }
}
