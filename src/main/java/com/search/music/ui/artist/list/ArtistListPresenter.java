/*
 * Presents the artist list and keeps it up to date. A reload takes the song list from the GreenDAO
 * helper, groups it into artists off the main thread, then hands the result to setArtists, which
 * sorts it by the saved preference and either shows it or re-runs the active search. Search text
 * goes through a debounced subject into filterArtists, which filters the stored list and drops
 * results for a query that is no longer current. EventBus messages about artists or songs trigger
 * reloads; registration starts in the constructor and ends in detachView.
 */
package com.search.music.ui.artist.list;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;

import com.search.music.actions.MediaGrouper;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.ui.base.Presenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistListPresenter extends Presenter<ArtistListView> {

    /**
     * Set before a grouping starts and cleared in both of its callbacks, so reload requests that
     * arrive meanwhile are dropped rather than queued.
     */
    private volatile boolean loading = false;
    /**
     * The sorted, unfiltered list from the last setArtists call; every search filters this list,
     * never the rows on screen.
     */
    private List<Artist> artists;
    private GreenDAOHelper daoHelper;

    private PublishSubject<String> searchSubject;
    /**
     * Last query that survived the debounce; empty means no filter, so setArtists shows the full
     * list.
     */
    private String searchQuery = "";
    private Context context;

    public ArtistListPresenter(Context context) {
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

    /**
     * Reloads the artist list.
     */
    public void reloadArtists() {
        // Without a view there is nothing to update, and while a grouping runs a second one would
        // only race it.
        if (getView() == null || loading) {
            return;
        }
        // The song list is read on the calling thread, which is the main thread when the call
        // comes from onMessageEvent; only the grouping is moved to the io scheduler.
        List<Song> songs = daoHelper.getSongList();
        loading = true;
        MediaGrouper.groupArtists(songs).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(groupedArtists -> {
            loading = false;
            setArtists(groupedArtists);
        }, throwable -> {
            loading = false;
            DebugLog.loge(throwable.getMessage());
            // As for a failed filter: an empty list rather than stale rows, and the spinner stops.
            if (getView() != null) {
                getView().setArtists(new ArrayList<Artist>());
            }
        });
    }

    private void setupSearch() {
        searchSubject = PublishSubject.create();
        // Only the last value in a 300 ms quiet period passes, so typing "a", "ab", "abc" quickly
        // filters once, for "abc".
        searchSubject.debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(s -> {
            // The query is stored before filtering so that filterArtists can drop results from any
            // older query that finish later.
            this.searchQuery = s;
            filterArtists(s);
        });
    }

    public void search(String query) {
        // Queries sent before any artists are loaded are dropped, and searchQuery keeps its old
        // value.
        if (artists == null || artists.isEmpty()) {
            return;
        }
        searchSubject.onNext(query);
    }

    private void filterArtists(String query) {
        Observable.create((ObservableOnSubscribe<List<Artist>>) e -> {
            if (artists == null || artists.isEmpty()) {
                return;
            }
            List<Artist> filteredList = new ArrayList<>();
            for (Artist artist : artists) {
                // A name matches when its removeAccents form or the name itself, both lowercased,
                // contains the lowercased query; for example "beat" matches "The Beatles", and an
                // empty query matches every artist.
                if (UtilsLib.removeAccents(artist.getArtistName()).toLowerCase().contains(query.toLowerCase())
                        || artist.getArtistName().toLowerCase().contains(query.toLowerCase())) {
                    filteredList.add(artist);
                }
            }
            if (!e.isDisposed()) {
                e.onNext(filteredList);
            }
            e.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(artists -> {
            // Results are shown only if their query is still the current one; a slow filter for
            // "ab" that ends after "abc" arrived is discarded.
            if (getView() == null || !query.equals(searchQuery)) {
                return;
            }
            getView().setArtists(artists);
        }, e -> {
            DebugLog.loge(e.getMessage());
            if (getView() == null || !query.equals(searchQuery)) {
                return;
            }
            getView().setArtists(new ArrayList<Artist>());
        });
    }

    /**
     * Sets the artist list data.
     *
     * @param artists the artist list.
     */
    public synchronized void setArtists(final List<Artist> artists) {
        // The list passed in is sorted and reversed in place and then kept, so the caller's list
        // object becomes the presenter's data.
        if (artists == null) {
            return;
        }
        final ArtistSort sortOrder = AppPreferences.getArtistSort(context);
        final boolean ascending = AppPreferences.isArtistSortAscending(context);

        Collections.sort(artists, new Comparator<Artist>() {
            @Override
            public int compare(Artist a1, Artist a2) {
                int n = 0;
                // Names use the default-locale Collator; the two count sorts are numeric and
                // ascending. Any other sort value compares every pair as equal, and because
                // Collections.sort is stable the incoming order is kept.
                if (sortOrder == ArtistSort.NAME) {
                    n =  Collator.getInstance().compare(a1.getArtistName(), a2.getArtistName());
                } else if (sortOrder == ArtistSort.NO_OF_TRACKS) {
                    n = a1.getNoOfTracks() < a2.getNoOfTracks() ? -1 :
                            a1.getNoOfTracks() == a2.getNoOfTracks() ? 0 : 1;
                } else if (sortOrder == ArtistSort.NO_OF_ALBUMS) {
                    n = a1.getNoOfAlbums() < a2.getNoOfAlbums() ? -1 :
                            a1.getNoOfAlbums() == a2.getNoOfAlbums() ? 0 : 1;
                }
                return n;
            }
        });
        // Descending order comes from reversing the ascending result: track counts 3, 1, 2 sort to
        // 1, 2, 3 and end as 3, 2, 1. Equal entries also swap their relative order.
        if (!ascending) {
            Collections.reverse(artists);
        }
        this.artists = artists;

        if (getView() != null) {
            // With a search active, the new data goes through the filter instead, so the screen
            // keeps showing only matching artists.
            if (searchQuery.isEmpty()) {
                getView().setArtists(artists);
            } else {
                filterArtists(searchQuery);
            }
        }
    }

    /**
     * Delivered on the main thread. Any of these five event types asks for a reload, and the
     * loading flag merges bursts that arrive while a grouping is running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.getType() == EventType.ARTIST_LIST_CHANGED ||
                event.getType() == EventType.ARTIST_CHANGED ||
                event.getType() == EventType.ARTIST_SORT ||
                event.getType() == EventType.SONG_LIST_CHANGED ||
                event.getType() == EventType.SONG_DELETED) {
            reloadArtists();
        }
    }
}
