/*
 * Looks up a folder by path for the folder-details screen and hands it to the view. The last path
 * given is kept so that bus events can repeat the lookup. The presenter registers on the event bus
 * when constructed and unregisters in detachView.
 */
package com.search.music.ui.folder.details;

import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Folder;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.ui.base.Presenter;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FolderDetailsPresenter extends Presenter<FolderDetailsView> {

    private Context context;
    private GreenDAOHelper dao;
    private String folderPath;

    public FolderDetailsPresenter(Context context) {
        this.context = context;
        this.dao = DatabaseManager.getInstance().getHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A null path is ignored and does not replace the stored one. If no folder matches the path,
     * or no view is attached, the view is not called and keeps its current list.
     */
    public void loadFolder(String folderPath) {

        if (folderPath != null) {
            this.folderPath = folderPath;
            Folder folder = dao.getFolderByPath(folderPath);

            if (folder != null) {
                if (getView() != null) {
                    folder.resetSongList();
                    getView().showFolder(folder);
                }
            }
        }
    }

    /**
     * Any of these four event types reloads the last requested path. If loadFolder has not yet
     * received a non-null path, the stored path is null and the reload does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {

        if (event.getType() == EventType.SONG_DELETED
            || event.getType() == EventType.FOLDER_CHANGED
            || event.getType() == EventType.SONG_SORT
            || event.getType() == EventType.SONG_LIST_CHANGED) {
            loadFolder(folderPath);
        }
    }
}
