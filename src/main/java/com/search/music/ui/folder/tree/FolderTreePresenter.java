/*
 * Lists a folder's files off the main thread and hands the result to the attached FolderTreeView
 * on the main thread. The latest listing and its path are kept, so getDisplayFiles can serve them
 * and reload can repeat the last request. The presenter registers with the default EventBus in its
 * constructor and unregisters in detachView. In between, folder and song change events trigger a
 * reload.
 */
package com.search.music.ui.folder.tree;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;

import com.search.music.data.models.FileInfo;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.ui.base.Presenter;
import com.search.music.utils.file.MediaFileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderTreePresenter extends Presenter<FolderTreeView> {

    private String path = null;
    private List<FileInfo> files;
    private Context context;

    public FolderTreePresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    /**
     * The path is recorded even when null, but a null path starts no listing and leaves the
     * previous files in place.
     */
    public void loadFolder(String path) {
        this.path = path;
        if (path != null) {
            Observable.create((ObservableOnSubscribe<ArrayList<FileInfo>>) subscriber -> {
                ArrayList<FileInfo> list = MediaFileUtils.listFiles(context, path);
                if (!subscriber.isDisposed()) {
                    subscriber.onNext(list);
                }
                subscriber.onComplete();
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(files -> {
                        // A listing of a folder left since is dropped. The result is stored even
                        // with no view attached, so getDisplayFiles can serve it later.
                        if (!path.equals(this.path)) return;
                        this.files = files;
                        if (getView() != null) {
                            getView().onFilesLoaded(path, files);
                        }
                    });
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public List<FileInfo> getDisplayFiles() {
        // The root lists the storage locations instead of its own contents
        if ("/".equals(path)) {
            return Arrays.asList(new FileInfo[]{
                                                       new FileInfo(MediaFileUtils.getPrimaryStoragePath(),
                                                                    MediaFileUtils.getPrimaryStoragePath()),
                                                       new FileInfo(MediaFileUtils.getSecondaryStoragePath(context),
                                                                    MediaFileUtils.getSecondaryStoragePath(context))});
        }
        return files == null ? new ArrayList<>() : files;
    }

    /**
     * Repeats the last load only while a view is attached, so events that arrive with no view
     * start no work.
     */
    public void reload() {
        if (getView() != null) {
            loadFolder(path);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // These five event types count as a change to the shown folder; any other type is ignored.
        // Events are delivered on the main thread.
        if (event.getType() == EventType.FOLDER_LIST_CHANGED
                    || event.getType() == EventType.SONG_DELETED
                    || event.getType() == EventType.FOLDER_SORT
                    || event.getType() == EventType.SONG_LIST_CHANGED
                    || event.getType() == EventType.FOLDER_CHANGED) {
            reload();
        }
    }

}
