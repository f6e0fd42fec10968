/*
 * Loads one artist's songs from the database on an io thread, sorted by the saved song sort, and
 * passes them to the attached view on the main thread; on error the view gets an empty list. The
 * last artist given to loadSongs is kept so EventBus events can reload it. Artist, album-deleted,
 * song-sort, song-deleted and song-list events trigger a reload. Deleting this artist, matched by
 * name, sends an empty list. The constructor registers with the bus and detachView unregisters.
 */
package com.search.music.ui.artist.details;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Song;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.ui.base.Presenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistDetailsPresenter extends Presenter<ArtistDetailsView> {
    private Context context;
    private GreenDAOHelper dbHelper;
    private Artist artist;

    public ArtistDetailsPresenter(Context context) {
        this.context = context;
        dbHelper = DatabaseManager.getInstance().getHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadSongs(Artist artist) {
        // Stored before the view check, so event-driven reloads have an artist even if this call
        // came while detached.
        this.artist = artist;
        if (getView() == null) return;

        Observable.create((ObservableOnSubscribe<List<Song>>) e -> {
            try {
                List<Song> songs = dbHelper.getSongListOfArtist(artist.getArtistName(),
                        AppPreferences.getSongSort(context),
                        AppPreferences.isSongSortAscending(context));
                // A null result becomes an empty list because RxJava rejects null items.
                e.onNext(songs == null ? new ArrayList<>() : songs);
            } catch (Exception ex) {
                e.onError(ex);
            }
            // Also reached after onError; the emitter ignores completion once it has terminated.
            e.onComplete();
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    if (getView() != null) {
                        getView().showSongs(songs);
                    }
                }, throwable -> {
                    DebugLog.loge(throwable.getMessage());
                    if (getView() != null) {
                        getView().showSongs(new ArrayList<>());
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.getType() == EventType.ARTIST_CHANGED ||
                event.getType() == EventType.ALBUM_DELETED ||
                event.getType() == EventType.SONG_SORT) {
            loadSongs(artist);
        } else if (event.getType() == EventType.ARTIST_DELETED) {
            // Compares the event's text with the artist name; the empty list then makes the
            // fragment close.
            if (event.getText().equals(artist.getArtistName())) {
                if (getView() != null) {
                    getView().showSongs(new ArrayList<>());
                }
            }
        } else if (event.getType() == EventType.SONG_DELETED ||
                event.getType() == EventType.SONG_LIST_CHANGED) {
            loadSongs(artist);
        }
    }
}
