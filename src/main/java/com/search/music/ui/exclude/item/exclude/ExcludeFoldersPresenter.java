/*
 * Loads excluded folders from the database and moves folders back into the library, reporting both
 * to an attached ExcludeFoldersView. Loading reads the folders on the calling thread. With song
 * hiding enabled, it filters them on an IO thread and delivers them on the main thread; otherwise
 * it delivers them at once. Including folders runs on an IO thread and calls onShowFolderSuccess
 * on the main thread. The presenter registers with EventBus when it is built and reloads on
 * song-list changes, so each instance needs a detachView call to stop receiving events.
 */
package com.search.music.ui.exclude.item.exclude;

import android.content.Context;

import com.search.music.actions.ExcludedFolders;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.ui.base.Presenter;
import com.utility.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExcludeFoldersPresenter extends Presenter<ExcludeFoldersView> {
    private GreenDAOHelper daoHelper;

    private Context context;

    public ExcludeFoldersPresenter(Context context) {
        this.context = context;
        daoHelper = DatabaseManager.getInstance().getHelper();

        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadExcludeFolders() {
        // With no view attached nothing is read, so a call before attachView does nothing.
        if (getView() != null) {

            List<Folder> folders = daoHelper.getExcludeFolder();
            // The filtered path is asynchronous, while the unfiltered one hands the full list to
            // the view right away.
            if (AppPreferences.isHideSongEnabled(context)) {
                filterFolders(folders);
            } else {
                getView().showFolders(folders);
            }
        }
    }

    /**
     * A folder is kept if at least one of its songs is longer than the hide threshold. With a
     * threshold of 30000, a folder holding songs of 20000 and 45000 stays. A folder holding only
     * 20000 and 30000 is dropped, since being equal to the threshold does not pass.
     */
    public void filterFolders(List<Folder> folders) {
        Observable.create(new ObservableOnSubscribe<List<Folder>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Folder>> emitter) {
                List<Folder> filteredFolders = new ArrayList<>();
                for (Folder folder : folders) {
                    for (Song song : folder.getSongList()) {
                        // The threshold is read again for every song, and break stops at the first
                        // song long enough.
                        if (song.getDuration() > AppPreferences.getHideSongDuration(context)) {
                            filteredFolders.add(folder);
                            break;
                        }
                    }
                }

                emitter.onNext(filteredFolders);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Folder>>() {
                    @Override
                    public void accept(List<Folder> filteredFolders) {
                        // The view may have detached while the IO work ran, so it is checked again
                        // here.
                        if (getView() != null) {
                            getView().showFolders(filteredFolders);
                        }
                    }
                });
    }

    public void includeFolders(List<Folder> folders) {
        if (folders != null) {
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) {
                    // Each folder's path is removed from the excluded set, and then the database
                    // rows for all of them are updated in one call with false.
                    for (Folder folder : folders) {
                        ExcludedFolders.removeExcludedFolder(context, folder.getPath());
                    }
                    daoHelper.excludeFolders(folders, false);
                    // An exception thrown above skips onNext and reaches the error consumer, which
                    // only logs it.
                    emitter.onNext(true);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            if (getView() != null) {
                                // Passes back the same list it was given, which the fragment may
                                // then clear.
                                getView().onShowFolderSuccess(folders);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            DebugLog.loge(throwable.getMessage());
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Other event types are ignored; a song-list change reloads through the same check for an
        // attached view.
        if (event.getType() == EventType.SONG_LIST_CHANGED) {
            loadExcludeFolders();
        }
    }
}
