/*
 * Registers itself on the default EventBus when constructed. On the main thread it reacts to
 * playlist, sort and song changes by reloading whichever playlist id was last requested. loadSongs
 * only records the id and passes the DAO's playlist to the view. The songs themselves are read
 * through getSongs only for "save as", which copies them, deduplicated by id, into a newly saved
 * playlist and then announces PLAYLIST_LIST_CHANGED. Every view call is skipped while no view is
 * attached.
 */
package com.search.music.ui.playlist.details;

import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.pservices.loader.MostPlayedSongs;
import com.search.music.pservices.loader.RecentlyAddedSongs;
import com.search.music.ui.base.Presenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Delivers the playlist shown by PlaylistDetailsFragment: a stored one, or one of the generated
 * lists (ids -1, -2 and -3), which the fragment fills with songs itself. "Save as" stores a new
 * playlist holding the same songs.
 */
public class PlaylistDetailsPresenter extends Presenter<PlaylistDetailsView> {
    private Context context;
    private GreenDAOHelper dao;
    /**
     * Remembered so that event-driven reloads and "save as" use the same playlist.
     */
    private long playlistId;

    /**
     * EventBus registration made here is undone only by detachView.
     */
    public PlaylistDetailsPresenter(Context context) {
        this.context = context;
        this.dao = DatabaseManager.getInstance().getHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        // The default bus keeps a reference to this instance until this line runs, so detachView
        // must be called for each presenter.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A generated id gives its playlist with the localized name; a stored playlist that no longer
     * exists gives null, which keeps the songs on screen.
     */
    public void loadSongs(long playlistId) {
        // Stored even when no view is attached, so a later event reloads this id.
        this.playlistId = playlistId;
        if (getView() != null) {
            getView().showPlaylist(dao.getPlaylist(playlistId));
        }
    }

    public boolean playlistNameExists(String playlistName) {
        return dao.getPlaylistByName(playlistName) != null;
    }

    /**
     * "Save as": a new stored playlist with this name and the songs the current one shows. The
     * name is not checked here, so callers run playlistNameExists first.
     */
    public void createPlaylist(String playlistName) {
        // The songs are read from the id last passed to loadSongs, before the new row exists.
        List<Song> songs = getSongs(playlistId);

        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        // Created and modified are taken from two separate clock reads, so they can differ by a
        // millisecond.
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        // The insert writes the new row id back into the object.
        dao.savePlayList(playlist);

        // One entry per song, as every other writer keeps it.
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        Set<Long> songIds = new HashSet<>();
        for (Song song : songs) {
            // Set.add returns false for an id seen before. For example, songs with ids 5, 7, 5
            // produce joins for 5 and 7 only.
            if (songIds.add(song.getId())) {
                JoinSongWithPlayList join = new JoinSongWithPlayList();
                join.setPlaylistId(playlist.getId());
                join.setSongId(song.getId());
                joins.add(join);
            }
        }
        // An empty source still saves the playlist itself, just without joins.
        if (!joins.isEmpty()) {
            dao.saveJoins(joins);
        }

        // Posted on the default bus. This presenter does not handle that type, so it does not
        // reload itself.
        EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_LIST_CHANGED));
        if (getView() != null) {
            getView().showCopySuccess();
        }
    }

    /**
     * The songs the details screen shows for this id, read the same way it reads them.
     */
    private List<Song> getSongs(long id) {
        List<Song> songs;
        // Each of the three generated ids has its own source, and any other id is read as a stored
        // playlist.
        if (id == GreenDAOHelper.RECENTLY_PLAYED_ID) {
            songs = dao.getSongListInHistory(AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
        } else if (id == GreenDAOHelper.MOST_PLAYED_ID) {
            songs = MostPlayedSongs.getMostPlayed(context);
        } else if (id == GreenDAOHelper.RECENTLY_ADDED_ID) {
            songs = RecentlyAddedSongs.getRecentlyAdded(context);
        } else {
            songs = dao.getSongListOfPlaylist(id, AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
        }
        // A null from any source becomes an empty list, so createPlaylist can iterate without
        // checks.
        return songs == null ? new ArrayList<>() : songs;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Events of any other type are ignored.
        if (event.getType() == EventType.PLAYLIST_CHANGED
                || event.getType() == EventType.SONG_SORT
                || event.getType() == EventType.SONG_DELETED
                || event.getType() == EventType.SONG_LIST_CHANGED) {
            loadSongs(playlistId);
        }
    }
}
