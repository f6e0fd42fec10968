/*
 * Reads songs from the database and groups them into albums on an io thread. It sorts them by the
 * saved album preference and passes them to the attached view, narrowed by a debounced search
 * query when one is set. search feeds a subject whose debounced output records the query and
 * filters the cached list. setAlbums caches each sorted list, so later searches filter it without
 * reloading. The loading flag drops loadAlbums calls while a grouping is in flight. EventBus
 * events about albums, artists, songs or sort order trigger a reload, and detachView ends the
 * registration made in the constructor.
 */
package com.search.music.ui.album.list;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;

import com.search.music.actions.MediaGrouper;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Album;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.ui.base.Presenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumListPresenter extends Presenter<AlbumListView> {
    private final Context context;
    private PublishSubject<String> searchSubject;
    private final GreenDAOHelper dbHelper;
    /**
     * Last query to come out of the debounce; empty means no filter is applied.
     */
    private String searchQuery = "";
    /**
     * Sorted list from the latest setAlbums call; filterAlbums searches it and does nothing while
     * it is null or empty.
     */
    private List<Album> albums;
    /**
     * Set before grouping starts and cleared in both the success and error callbacks, so a failed
     * load does not block later reloads.
     */
    private volatile boolean loading = false;

    public AlbumListPresenter(Context context) {
        this.context = context;
        dbHelper = DatabaseManager.getInstance().getHelper();
        setupSearch();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    private void setupSearch() {
        searchSubject = PublishSubject.create();

        // Debounce search input before filtering
        searchSubject
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(query -> {
                    // Only a query left unchanged for 300 ms arrives here: typing "ab" quickly
                    // yields one filter for "ab" and none for "a".
                    searchQuery = query;
                    filterAlbums(query);
                });
    }

    public void search(String query) {
        searchSubject.onNext(query);
    }

    private void filterAlbums(final String query) {
        if (albums == null || albums.isEmpty())
            return;

        // Filtering runs on the io scheduler, and albums is checked again when the work runs; if
        // that check fails, nothing is emitted and the view is left as it was.
        Observable.create((ObservableOnSubscribe<List<Album>>) e -> {
            if (albums == null || albums.isEmpty())
                return;

            List<Album> filteredList = new ArrayList<>();
            for (Album album : albums) {
                // An album matches when either its name passed through UtilsLib.removeAccents or
                // its plain name, both lowercased, contains the lowercased query.
                String name = UtilsLib.removeAccents(album.getAlbumName()).toLowerCase();
                if (name.contains(query.toLowerCase()) || album.getAlbumName().toLowerCase().contains(query.toLowerCase())) {
                    filteredList.add(album);
                }
            }
            if (!e.isDisposed())
                e.onNext(filteredList);
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(filteredList -> {
                    // A result is dropped if a newer debounced query has replaced this one, so a
                    // slow filter cannot overwrite the results of a later query.
                    if (getView() != null && query.equals(searchQuery)) {
                        getView().setAlbums(filteredList);
                    }
                }, throwable -> {
                    DebugLog.loge(throwable.getMessage());
                    if (getView() != null && query.equals(searchQuery)) {
                        getView().setAlbums(new ArrayList<>());
                    }
                });
    }

    public void loadAlbums() {
        // Skipped while no view is attached or while an earlier grouping has not finished.
        if (getView() == null || loading) return;

        // The song list is read on the calling thread; only the grouping is moved to io.
        List<Song> songs = dbHelper.getSongList();
        loading = true;
        MediaGrouper.groupAlbums(songs)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(albums -> {
                    loading = false;
                    setAlbums(albums);
                }, throwable -> {
                    loading = false;
                    DebugLog.loge(throwable.getMessage());
                    if (getView() != null) {
                        getView().setAlbums(new ArrayList<>());
                    }
                });
    }

    /**
     * Sorts the given list in place and then caches it. NAME compares names with the default
     * Collator, NO_OF_TRACKS compares track counts, and any other sort returns 0, which leaves the
     * order unchanged. When the order is descending, the sorted list is reversed: track counts 3,
     * 1, 2 sort to 1, 2, 3 and become 3, 2, 1.
     */
    public synchronized void setAlbums(List<Album> albums) {
        if (albums == null) return;
        AlbumSort sortOrder = AppPreferences.getAlbumSort(context);
        boolean ascending = AppPreferences.isAlbumSortAscending(context);
        Collections.sort(albums, (one, other) -> {
            if (sortOrder == AlbumSort.NAME) {
                return Collator.getInstance().compare(one.getAlbumName(), other.getAlbumName());
            } else if (sortOrder == AlbumSort.NO_OF_TRACKS) {
                if (one.getNoOfTracks() < other.getNoOfTracks()) {
                    return -1;
                } else if (one.getNoOfTracks() == other.getNoOfTracks()) {
                    return 0;
                } else {
                    return 1;
                }
            }
            return 0;
        });
        if (!ascending) {
            Collections.reverse(albums);
        }
        this.albums = albums;

        if (getView() != null) {
            // With an active query, the view gets the filtered result instead, computed from the
            // new list.
            if (searchQuery.isEmpty()) {
                getView().setAlbums(albums);
            } else {
                filterAlbums(searchQuery);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Each of these events can change album contents or order, so the whole list is regrouped;
        // the event is ignored if a load is already running.
        if (event.getType() == EventType.ALBUM_LIST_CHANGED ||
                event.getType() == EventType.ALBUM_CHANGED ||
                event.getType() == EventType.ARTIST_CHANGED ||
                event.getType() == EventType.ALBUM_SORT ||
                event.getType() == EventType.SONG_LIST_CHANGED ||
                event.getType() == EventType.SONG_DELETED) {

            loadAlbums();

        } else if (event.getType() == EventType.GRID_VIEWS) {
            // The grid preference only changes the view's layout; no reload happens.
            getView().setGridView(AppPreferences.isGridAlbum(context));
        }
    }
}
