/*
 * Reads recently added songs from DatabaseManager's helper, passing the age preference as the
 * cutoff, and returns them in a fresh list.
 */
package com.search.music.pservices.loader;

import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.search.music.pservices.glide.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The "recently added" generated playlist (id -3): songs added since the cutoff chosen in the
 * "last added interval" preference.
 */
public final class RecentlyAddedSongs {

    private RecentlyAddedSongs() {
    }

    /** The newest first; never null, and the caller may change it. */
    public static List<Song> getRecentlyAdded(Context context) {
        GreenDAOHelper helper = DatabaseManager.getInstance().getHelper();
        // No helper gives an empty list, and the preference is not read in that case.
        if (helper == null) {
            return new ArrayList<>();
        }
        // The cutoff is whatever getLastAddedAge returns for this context; the helper applies it
        // and sets the order, and the copy keeps the caller's edits away from its list.
        return new ArrayList<>(helper.getRecentlyAddedSongs(AppPreferences.getInstance(context).getLastAddedAge()));
    }
}
