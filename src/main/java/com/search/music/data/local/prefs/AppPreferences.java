/*
 * Static accessors that persist user settings in shared preferences through the SharedPreference
 * utility. Each setting has a setter that writes one key and a getter that reads it back with a
 * fixed default. Sort choices are stored as enum constant text and restored with valueOf, the tab
 * list as the text form of an Integer array, and the current song as Gson JSON. Nothing is cached,
 * so the next read after a setter sees the new value.
 */
package com.search.music.data.local.prefs;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.mediamusic.musicplayermedia.R;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.data.models.sorts.PlaylistSort;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.pservices.MusicServiceController;
import com.utility.SharedPreference;

import java.io.File;
import java.util.Arrays;

public class AppPreferences {
    /**
     * Prefix of every key below, joined with no separator, e.g. the tab key is the package name
     * directly followed by TAB_SHOWED.
     */
    private static final String APP_PREFS = "com.mediamusic.musicplayermedia";
    private static final String TAB_SHOWED_PREFS = APP_PREFS + "TAB_SHOWED";
    private static final String FIRST_APP_OPENED_PREFS = APP_PREFS + "FIRST_APP_OPENED";

    private static final String SONG_SORT_BY_PREFS = APP_PREFS + "SONG_SORT_BY";
    private static final String ALBUM_SORT_BY_PREFS = APP_PREFS + "ALBUM_SORT_BY";
    private static final String ARTIST_SORT_BY_PREFS = APP_PREFS + "ARTIST_SORT_BY";
    private static final String PLAYLIST_SORT_BY_PREFS = APP_PREFS + "PLAYLIST_SORT_BY";

    private static final String SONG_SORT_ASCENDING_PREFS = APP_PREFS + "SONG_SORT_ASCENDING";
    private static final String ALBUM_SORT_ASCENDING_PREFS = APP_PREFS + "ALBUM_SORT_ASCENDING";
    private static final String ARTIST_SORT_ASCENDING_PREFS = APP_PREFS + "ARTIST_SORT_ASCENDING";
    private static final String PLAYLIST_SORT_ASCENDING_PREFS = APP_PREFS + "PLAYLIST_SORT_ASCENDING";

    private static final String DEFAULT_BACKGROUND_PLAYING_PLAYER_PREFS = APP_PREFS + "DEFAULT_BACKGROUND_PLAYING_PLAYER";
    private static final String TIMER_SONG_PREFS = APP_PREFS + "TIMER_SONG";
    private static final String GRID_ALBUM_PREFS = APP_PREFS + "GRID_ALBUM";
    private static final String HIDE_SONG_PREFS = APP_PREFS + "ON_OFF_HIDE_SONG";
    private static final String DURATION_HIDE_SONG_PREFS = APP_PREFS + "DURATION_HIDE_SONG";

    private static final String FADE_VOLUME_PREFS = APP_PREFS + "ON_OFF_FADE_VOLUME";

    private static final String SHAKE_HAND_ON_OFF_PREFS = APP_PREFS + "ON_OFF_SHAKE_HAND";

    private static final String PLAY_LOCKSCREEN_ON_OFF_PREFS = APP_PREFS + "ON_OFF_PLAY_LOCKSCREEN";

    private static final String SMART_PLAYLIST_SHOW_PREFS = APP_PREFS + "SMART_PLAYLIST_SHOW";

    private static final String IS_SAVE_PLAYED_SONG = APP_PREFS + "SAVE_PLAYED_SONG";

    private static final String CURRENT_SONG = APP_PREFS + "CURRENT_SONG";

    public static void setTabsShown(Context context, Integer[] tabs) {
        // Stores Arrays.toString output, e.g. tabs 0, 2 and 5 become the text [0, 2, 5], which
        // getTabsShown parses back.
        SharedPreference.setString(context, TAB_SHOWED_PREFS, Arrays.toString(tabs));
    }

    public static Integer[] getTabsShown(Context context) {
        // When nothing was stored, the default lists tabs 0 through 5.
        String arr = SharedPreference.getString(context, TAB_SHOWED_PREFS, "[0,1,2,3,4,5]");
        // Strips the brackets and splits on commas; each piece after the first keeps the space
        // Arrays.toString inserts, removed by trim below. An empty array is stored as [] and
        // yields one empty piece, which Integer.parseInt rejects with NumberFormatException.
        String[] strArr = arr.replace("[", "").replace("]", "").split(",");

        Integer[] intArr = new Integer[strArr.length];
        for (int i = 0; i < intArr.length; i++) {
            intArr[i] = Integer.parseInt(strArr[i].trim());
        }

        // The result is sorted ascending whatever order was saved, e.g. stored [3, 1] comes back
        // as 1, 3.
        Arrays.sort(intArr);
        return intArr;
    }

    public static void setFirstAppOpened(Context context, boolean firstOpened) {
        SharedPreference.setBoolean(context, FIRST_APP_OPENED_PREFS, firstOpened);
    }

    public static boolean isFirstAppOpened(Context context) {
        // Defaults to true, so the app reads as opened for the first time until
        // setFirstAppOpened(false) is stored.
        return SharedPreference.getBoolean(context, FIRST_APP_OPENED_PREFS, true);
    }

    public static void setSongSort(Context context, SongSort sort) {
        // Reading back uses valueOf, so the stored text must name a constant; any other text makes
        // the getter throw IllegalArgumentException.
        SharedPreference.setString(context, SONG_SORT_BY_PREFS, sort.toString());
    }

    public static SongSort getSongSort(Context context) {
        // Falls back to NAME when nothing is stored; the album, artist and playlist sorts below
        // follow the same pattern.
        return SongSort.valueOf(SharedPreference.getString(context, SONG_SORT_BY_PREFS, SongSort.NAME.toString()));
    }

    public static void setAlbumSort(Context context, AlbumSort sort) {
        SharedPreference.setString(context, ALBUM_SORT_BY_PREFS, sort.toString());
    }

    public static AlbumSort getAlbumSort(Context context) {
        return AlbumSort.valueOf(SharedPreference.getString(context, ALBUM_SORT_BY_PREFS, AlbumSort.NAME.toString()));
    }

    public static void setArtistSort(Context context, ArtistSort sort) {
        SharedPreference.setString(context, ARTIST_SORT_BY_PREFS, sort.toString());
    }

    public static ArtistSort getArtistSort(Context context) {
        return ArtistSort.valueOf(SharedPreference.getString(context, ARTIST_SORT_BY_PREFS, ArtistSort.NAME.toString()));
    }

    public static void setPlaylistSort(Context context, PlaylistSort sort) {
        SharedPreference.setString(context, PLAYLIST_SORT_BY_PREFS, sort.toString());
    }

    public static PlaylistSort getPlaylistSort(Context context) {
        return PlaylistSort.valueOf(SharedPreference.getString(context, PLAYLIST_SORT_BY_PREFS, PlaylistSort.NAME.toString()));
    }

    public static void setSongSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, SONG_SORT_ASCENDING_PREFS, ascending);
    }

    public static boolean isSongSortAscending(Context context) {
        // All four ascending flags default to true when unset.
        return SharedPreference.getBoolean(context, SONG_SORT_ASCENDING_PREFS, true);
    }

    public static void setAlbumSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, ALBUM_SORT_ASCENDING_PREFS, ascending);
    }

    public static boolean isAlbumSortAscending(Context context) {
        return SharedPreference.getBoolean(context, ALBUM_SORT_ASCENDING_PREFS, true);
    }

    public static void setArtistSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, ARTIST_SORT_ASCENDING_PREFS, ascending);
    }

    public static boolean isArtistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, ARTIST_SORT_ASCENDING_PREFS, true);
    }

    public static void setPlaylistSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, PLAYLIST_SORT_ASCENDING_PREFS, ascending);
    }

    public static boolean isPlaylistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, PLAYLIST_SORT_ASCENDING_PREFS, true);
    }

    public static int getDefaultBackgroundPlayingPlayer(Context context) {
        // Holds a drawable resource id, with bg5 used until another is stored.
        return SharedPreference.getInt(context, DEFAULT_BACKGROUND_PLAYING_PLAYER_PREFS, R.drawable.bg5);
    }

    public static void setDefaultBackgroundPlayingPlayer(Context context, int id) {
        SharedPreference.setInt(context, DEFAULT_BACKGROUND_PLAYING_PLAYER_PREFS, id);
    }

    public static long getTimerSong(Context context) {
        // Returns 0 when no timer was saved.
        return SharedPreference.getLong(context, TIMER_SONG_PREFS, 0L);
    }

    public static void setTimerSong(Context context, long times) {
        SharedPreference.setLong(context, TIMER_SONG_PREFS, times);
    }

    public static boolean isGridAlbum(Context context) {
        return SharedPreference.getBoolean(context, GRID_ALBUM_PREFS, false);
    }

    public static void setGridAlbum(Context context, boolean isGrid) {
        SharedPreference.setBoolean(context, GRID_ALBUM_PREFS, isGrid);
    }

    public static void setHideSongEnabled(Context context, boolean enabled) {
        SharedPreference.setBoolean(context, HIDE_SONG_PREFS, enabled);
    }

    public static boolean isHideSongEnabled(Context context) {
        return SharedPreference.getBoolean(context, HIDE_SONG_PREFS, false);
    }

    public static void setHideSongDuration(Context context, long duration) {
        SharedPreference.setLong(context, DURATION_HIDE_SONG_PREFS, duration);
    }

    public static long getHideSongDuration(Context context) {
        // Returns 3000 when no duration was saved.
        return SharedPreference.getLong(context, DURATION_HIDE_SONG_PREFS, 3000L);
    }

    public static void setFadeVolumeEnabled(Context context, boolean enabled) {
        SharedPreference.setBoolean(context, FADE_VOLUME_PREFS, enabled);
    }

    public static boolean isFadeVolumeEnabled(Context context) {
        return SharedPreference.getBoolean(context, FADE_VOLUME_PREFS, false);
    }

    public static void setShakeHandEnabled(Context context, boolean enabled) {
        SharedPreference.setBoolean(context, SHAKE_HAND_ON_OFF_PREFS, enabled);
    }

    public static boolean isShakeHandEnabled(Context context) {
        return SharedPreference.getBoolean(context, SHAKE_HAND_ON_OFF_PREFS, false);
    }

    public static void setPlayLockscreenEnabled(Context context, boolean enabled) {
        SharedPreference.setBoolean(context, PLAY_LOCKSCREEN_ON_OFF_PREFS, enabled);
    }

    public static boolean isPlayLockscreenEnabled(Context context) {
        return SharedPreference.getBoolean(context, PLAY_LOCKSCREEN_ON_OFF_PREFS, false);
    }

    public static boolean isSmartPlaylistShown(Context context) {
        // Defaults to false, so the smart playlist stays hidden until showSmartPlaylist stores
        // true.
        return SharedPreference.getBoolean(context, SMART_PLAYLIST_SHOW_PREFS, false);
    }

    public static void hideSmartPlaylist(Context context) {
        SharedPreference.setBoolean(context, SMART_PLAYLIST_SHOW_PREFS, false);
    }

    public static void showSmartPlaylist(Context context) {
        SharedPreference.setBoolean(context, SMART_PLAYLIST_SHOW_PREFS, true);
    }

    public static boolean isSavePlayedSong(Context context) {
        return SharedPreference.getBoolean(context, IS_SAVE_PLAYED_SONG, false);
    }

    public static void setSavePlayedSong(Context context, boolean isPlayed) {
        SharedPreference.setBoolean(context, IS_SAVE_PLAYED_SONG, isPlayed);
    }

    public static void setCurrentSong(Context context, Song song) {
        // Serialises the whole Song with a new Gson instance; getCurrentSong deserialises it the
        // same way.
        SharedPreference.setString(context, CURRENT_SONG, new GsonBuilder().create().toJson(song));
    }

    public static Song getCurrentSong(Context context) {
        // A null default marks that no song was ever saved.
        String json = SharedPreference.getString(context, CURRENT_SONG, null);
        if (json != null) {
            Song song = new GsonBuilder().create().fromJson(json, Song.class);
            // A saved song is returned only while the file at its data path still exists;
            // otherwise, as when nothing was saved, the song reported by MusicServiceController is
            // used.
            if (song != null && new File(song.data).exists()) {
                return song;
            } else {
                return MusicServiceController.getCurrentSong();
            }
        } else {
            return MusicServiceController.getCurrentSong();
        }
    }
}
