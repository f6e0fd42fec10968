/*
 * Loads playlists from the database in the user's chosen sort order, filters them by a debounced
 * search query, creates new playlists, and reloads when EventBus reports playlist or song changes.
 * The last loaded list lives in `playlists` and the active query in `searchQuery`. loadPlaylists
 * shows the full list when no query is active and otherwise re-runs the filter on the fresh list.
 * Typed text goes through onSearchQueryChanged into a subject that waits for 300 ms of quiet, then
 * records the query and filters off the main thread. The constructor registers on EventBus and
 * detachView unregisters.
 */
package com.search.music.ui.playlist.list;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Playlist;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.ui.base.Presenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistPresenter extends Presenter<PlaylistView> {
    private Context context;
    private List<Playlist> playlists;
    private GreenDAOHelper daoHelper;
    private PublishSubject<String> searchSubject;
    /**
     * "" means no search is active; it is set only after the debounce, not on every keystroke.
     */
    private String searchQuery = "";

    public PlaylistPresenter(Context context) {
        this.context = context;
        daoHelper = DatabaseManager.getInstance().getHelper();
        setupSearch();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadPlaylists() {
        // Without an attached view nothing is loaded at all, not even the database query.
        if (getView() == null) return;
        List<Playlist> list = daoHelper.getPlaylistList(AppPreferences.getPlaylistSort(context),
                AppPreferences.isPlaylistSortAscending(context), AppPreferences.isSmartPlaylistShown(context));
        if (list != null && !list.isEmpty()) {
            // Each playlist's song list is reset and its cover is set from the playlist's songs
            // before display.
            for (Playlist playlist : list) {
                playlist.resetSongList();
                playlist.setSongAvatar(daoHelper.getASongListOfPlaylist(playlist.getId()));
            }
        }
        playlists = list;
        if (searchQuery.isEmpty()) {
            getView().showPlaylists(list);
        } else {
            filterPlaylists(searchQuery);
        }

    }

    // Debounces search input before filtering
    private void setupSearch() {
        // Typing "r", "ro" and "roc" within 300 ms produces a single filter run for "roc"; results
        // are delivered on the main thread.
        searchSubject = PublishSubject.create();
        searchSubject
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(query -> {
                    searchQuery = query;
                    filterPlaylists(query);
                });

    }

    public void onSearchQueryChanged(String query) {
        searchSubject.onNext(query);
    }

    private void filterPlaylists(String query) {
        Observable.create((ObservableOnSubscribe<List>) emitter -> {
            List<Playlist> playlistList = new ArrayList<>();
            if (playlists != null && !playlists.isEmpty()) {
                for (Playlist playlist : playlists) {
                    // A playlist matches when the query appears, case-insensitively, in its shown
                    // name after UtilsLib.removeAccents or in the unchanged name; an empty query
                    // matches every playlist.
                    if (UtilsLib.removeAccents(playlist.getShowedPlaylistName()).toLowerCase().contains(query.toLowerCase())
                            || playlist.getShowedPlaylistName().toLowerCase().contains(query.toLowerCase())) {
                        playlistList.add(playlist);
                    }
                }
            }
            if (!emitter.isDisposed()) {
                emitter.onNext(playlistList);
            }
        })
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(playlists -> {
                    // A result is shown only if its query is still the current one, so a slow,
                    // stale filter cannot overwrite a newer one.
                    if (getView() != null && query.equals(searchQuery))
                        getView().showPlaylists(playlists);
                },
                error -> {
                    DebugLog.loge(error.getMessage());
                    if (getView() != null && query.equals(searchQuery))
                        getView().showPlaylists(new ArrayList<>());
                });
    }

    public void createPlaylist(String playlistName) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        // Created and modified times are both set from the current time in milliseconds.
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        daoHelper.savePlayList(playlist);
    }

    public boolean playlistNameExists(String playlistName) {
        Playlist playlist = daoHelper.getPlaylistByName(playlistName);
        // The name counts as taken only when a playlist with it exists and is not the favorite
        // playlist, so the favorite's name does not block a new playlist.
        return playlist != null && !playlist.getFavorite();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Only these five event types trigger a reload, run on the main thread; all other events
        // are ignored.
        if (event.getType() == EventType.PLAYLIST_CHANGED
                || event.getType() == EventType.SONG_DELETED
                || event.getType() == EventType.PLAYLIST_LIST_CHANGED
                || event.getType() == EventType.PLAYLIST_SORT
                || event.getType() == EventType.SONG_LIST_CHANGED) {
            loadPlaylists();
        }
    }
}
