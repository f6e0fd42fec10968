/*
 * Loads the songs of an album for AlbumDetailsView and reloads them when the event bus reports
 * changes. loadSongs queries the database on an io thread and delivers the list on the main
 * thread; errors are logged and shown as an empty list. The presenter registers with EventBus when
 * constructed and stays subscribed until detachView.
 */
package com.search.music.ui.album.details;

import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Album;
import com.search.music.data.models.Song;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.ui.base.Presenter;
import com.utility.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumDetailsPresenter extends Presenter<AlbumDetailsView> {

    private Context context;
    private GreenDAOHelper daoHelper;

    /**
     * Remembered by loadSongs so that event handlers can repeat the last query.
     */
    private Album album;

    public AlbumDetailsPresenter(Context context) {
        this.context = context;
        this.daoHelper = DatabaseManager.getInstance().getHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadSongs(Album album) {
        this.album=album;
        if (getView() != null) {
            Observable.create((ObservableOnSubscribe<List<Song>>) emitter -> {
                try {
                    // The sort field and direction come from the stored preferences, so a
                    // SONG_SORT event only needs a fresh query.
                    List<Song> songItems = daoHelper.getSongListInAlbum(album.getAlbumName(),
                            AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
                    // A null result becomes an empty list, which the fragment treats as having no
                    // songs.
                    if (songItems == null) {
                        songItems = new ArrayList<>();
                    }
                    emitter.onNext(songItems);
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(songs -> {
                        // The view can be detached while the query runs, so it is checked again on
                        // delivery.
                        if (getView() != null) {
                            getView().showSongs(songs);
                        }
                    }, e -> {
                        DebugLog.loge(e.getMessage());
                        if (getView() != null) {
                            // On failure the view gets an empty list, the same as an album with no
                            // songs.
                            getView().showSongs(new ArrayList<>());
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // ALBUM_CHANGED, SONG_SORT, SONG_DELETED and SONG_LIST_CHANGED all rerun the query for the
        // remembered album.
        if (event.getType() == EventType.ALBUM_CHANGED || event.getType() == EventType.SONG_SORT) {
            loadSongs(album);
        } else if (event.getType() == EventType.ALBUM_DELETED) {
            // A deleted album empties the list instead of querying again. The label holds the
            // deleted album's name.
            if (event.getLabel().equals(album.getAlbumName()) && getView() != null) {
                getView().showSongs(new ArrayList<>());
            }
        } else if (event.getType() == EventType.SONG_DELETED || event.getType() == EventType.SONG_LIST_CHANGED) {
            loadSongs(album);
        }
    }

}
