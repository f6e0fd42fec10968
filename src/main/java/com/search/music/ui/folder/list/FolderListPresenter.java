/*
 * Reads the folder list from the database helper and hands it to a FolderListView. When the
 * hide-song preference is on, it first filters the list on an I/O thread and delivers the result
 * on the main thread. It registers with EventBus in its constructor and unregisters in detachView.
 * Each instance must therefore be detached, or it keeps receiving folder and song events. Those
 * events trigger a fresh loadFolders.
 */
package com.search.music.ui.folder.list;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.ui.base.Presenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderListPresenter extends Presenter<FolderListView> {

    private Context context;

    private GreenDAOHelper daoHelper;

    public FolderListPresenter(Context context) {
        this.context = context;
        daoHelper = DatabaseManager.getInstance().getHelper();
        // Registration happens at construction, before attachView. An event arriving in between
        // calls loadFolders, which returns early because no view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadFolders() {
        // Returns silently once the view is detached, so event-driven reloads after onDestroyView
        // do nothing.
        if (getView() == null)
            return;

        List<Folder> folders = daoHelper.getFoldersList();

        // With the preference off, the view is updated synchronously on the caller's thread. With
        // it on, the update arrives later, on the main thread.
        if (AppPreferences.isHideSongEnabled(context))
            filterFolders(folders);
        else
            getView().showFolders(folders);

    }


    // keeps only folders holding at least one song longer than the hide-duration preference
    public void filterFolders(final List<Folder> folderList) {

        Observable.create((ObservableOnSubscribe<List<Folder>>) em -> {

            List<Folder> folders=new ArrayList<>();
            for (Folder folder:folderList) {
                // Runs on an I/O thread and mutates each Folder before its songs are read.
                folder.resetSongList();
                for (Song song : folder.getSongList()) {
                    // The comparison is strict: with a preference of 30, a song of exactly 30 does
                    // not keep its folder. A folder with no songs is always dropped.
                    if (song.getDuration() > AppPreferences.getHideSongDuration(context)) {
                        folders.add(folder);
                        break;
                    }
                }
            }

            em.onNext(folders);
            em.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(folders -> {
            // The view can detach while filtering runs, so it is checked again before delivery.
            if (getView() != null) getView().showFolders(folders);
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // All five event types trigger the same reload.
        if (event.getType() == EventType.FOLDER_LIST_CHANGED || event.getType() == EventType.FOLDER_DELETED
                || event.getType() == EventType.FOLDER_SORT) {
            loadFolders();
        } else if (event.getType() == EventType.FOLDER_CHANGED || event.getType() == EventType.SONG_LIST_CHANGED) {
            loadFolders();
        }
    }


}
