/*
 * Reads the song list from the database helper on an io thread, sorts it by the stored sort and
 * direction, and hands it to the view on the main thread. The full list is kept in songs. Search
 * text goes through a PublishSubject debounced by 300 ms. The settled query is stored in
 * searchQuery and used to filter the kept list, again on an io thread. A filter result is shown
 * only if its query is still the current one, and every new load reapplies the current query. The
 * constructor registers with EventBus and detachView unregisters, so each instance should be
 * detached exactly once.
 */
package com.search.music.ui.songs;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.subjects.PublishSubject;

import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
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

/**
 * Loads the library's songs off the main thread, without the short ones when that setting is on,
 * sorted by the song sort preference. Keeps the full list and filters it by the settled search
 * text; reloads on EventBus events about songs.
 */
public class SongsPresenter extends Presenter<SongsView> {
    private final Context context;
    private final GreenDAOHelper daoHelper;
    /**
     * Created in setupSearch from the constructor, so searchSongs is usable as soon as the
     * presenter exists.
     */
    private PublishSubject<String> searchSubject;
    /**
     * An empty string means no filter is active; the full list is shown.
     */
    private String searchQuery = "";
    /**
     * Last full sorted list loaded; filtering always starts from it.
     */
    private List<Song> songs;

    /**
     * EventBus registration made here is undone only by detachView.
     */
    public SongsPresenter(Context context) {
        this.context = context;
        daoHelper = DatabaseManager.getInstance().getHelper();
        setupSearch();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Loads and filters already running are not disposed; their callbacks check getView for
        // null.
        EventBus.getDefault().unregister(this);
    }

    public void loadSongs() {
        // With no view nothing would receive the result, so songs keeps its old value.
        if (getView() == null) return;
        Observable.create((ObservableOnSubscribe<List<Song>>) emitter -> {
            // The library query already leaves out short songs when the setting is on.
            List<Song> songList = new ArrayList<>(daoHelper.getSongList());
            sortSongs(songList, AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            // Skips delivery if the subscriber was disposed while the query or sort ran.
            if (!emitter.isDisposed()) {
                emitter.onNext(songList);
            }
            emitter.onComplete();
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::setSongs, throwable -> {
                    // On failure, songs and the shown list stay as they were; only the refresh
                    // indicator is stopped.
                    DebugLog.loge(throwable.getMessage());
                    if (getView() != null) {
                        getView().stopRefreshing();
                    }
                });
    }

    /**
     * Pull-to-refresh reads the library again.
     */
    public void reloadSongs() {
        loadSongs();
    }

    private void setSongs(List<Song> songList) {
        // Stored before filtering, so a reload during an active search filters the new data.
        songs = songList;
        if (getView() == null) return;
        // With no query, the list is shown directly and no background filter runs.
        if (searchQuery.isEmpty()) {
            getView().showSongs(songList);
        } else {
            filterSongs(searchQuery);
        }
    }

    /**
     * Titles compare by the locale's collation, the rest by value; descending is the ascending
     * result reversed.
     */
    private void sortSongs(List<Song> songList, SongSort sort, boolean ascending) {
        // Uses the default locale's collation, so case and accents order titles as people of that
        // locale expect rather than by character code.
        Collator collator = Collator.getInstance();
        Collections.sort(songList, (one, other) -> {
            if (sort == SongSort.NAME) {
                return collator.compare(text(one.title), text(other.title));
            } else if (sort == SongSort.ALBUM) {
                return collator.compare(text(one.albumName), text(other.albumName));
            } else if (sort == SongSort.ARTIST) {
                return collator.compare(text(one.artistName), text(other.artistName));
            } else if (sort == SongSort.DURATION) {
                // Duration and date compare as plain numbers.
                return Long.compare(one.duration, other.duration);
            } else if (sort == SongSort.DATE_MODIFIED) {
                return Long.compare(one.dateModified, other.dateModified);
            }
            // Any other sort makes all songs equal. Collections.sort is stable, so the helper's
            // order stays, and a descending sort simply reverses it.
            return 0;
        });
        if (!ascending) {
            // Reversing after the sort also flips ties: songs A and B of equal duration come out
            // A, B ascending and B, A descending.
            Collections.reverse(songList);
        }
    }

    private static String text(String value) {
        // Null becomes the empty string, which sorts before any text and matches only the empty
        // query.
        return value == null ? "" : value;
    }

    // Debounces search input before filtering
    private void setupSearch() {
        searchSubject = PublishSubject.create();
        // debounce lets through only the last query after 300 ms without input, so typing "abc"
        // quickly filters once for "abc".
        searchSubject
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(query -> {
                    // Stored before filtering so results of an older, slower filter are dropped.
                    searchQuery = query;
                    filterSongs(query);
                });
    }

    public void searchSongs(String query) {
        // Only emits; the filtering itself happens after the debounce.
        searchSubject.onNext(query);
    }

    /**
     * A title matches if it contains the lowercased query, with its accents removed or as is. An
     * empty query matches every song. Nothing is sent before the first load.
     */
    private void filterSongs(String query) {
        // Before the first load there is nothing to filter. The query is still stored, so setSongs
        // applies it once the data arrives.
        if (songs == null) return;
        // Takes the current list reference, so a reload that replaces songs mid-filter does not
        // affect this pass.
        final List<Song> source = songs;
        Observable.create((ObservableOnSubscribe<List<Song>>) emitter -> {
            List<Song> songList = new ArrayList<>();
            for (Song song : source) {
                String title = text(song.getTitle());
                // For title "Café" and query "cafe", the accent-free "cafe" matches. For query
                // "café", the raw lowercased title matches. The query itself is never stripped of
                // accents.
                if (UtilsLib.removeAccents(title).toLowerCase().contains(query.toLowerCase())
                        || title.toLowerCase().contains(query.toLowerCase())) {
                    songList.add(song);
                }
            }
            if (!emitter.isDisposed()) {
                emitter.onNext(songList);
            }
            emitter.onComplete();
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(songList -> {
                    // Drops results whose query has since been replaced. Loads call this with the
                    // current query, so their results always pass.
                    if (getView() != null && query.equals(searchQuery))
                        getView().showSongs(songList);
                }, error -> {
                    // A failed filter shows an empty list, but only for the query that is still
                    // current.
                    DebugLog.loge(error.getMessage());
                    if (getView() != null && query.equals(searchQuery))
                        getView().showSongs(new ArrayList<>());
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // The song list, its order, a deletion, a renamed artist and the hide-short-songs setting
        // all reload it.
        if (event.getType() == EventType.SONG_LIST_CHANGED
                || event.getType() == EventType.ARTIST_CHANGED
                || event.getType() == EventType.SONG_SORT
                || event.getType() == EventType.SONG_DELETED) {
            // Each matching event starts a full reload. When several overlap, whichever finishes
            // last sets songs.
            loadSongs();
        }
    }
}
