/*
 * Supplies the include-folders screen with folders from the database helper and carries out hide
 * requests. loadIncludedFolders either hands the folders straight to the view or first filters
 * them on an IO thread. excludeFolders records each path and updates the database off the main
 * thread, then reports back on the main thread. A SONG_LIST_CHANGED event on the bus reloads the
 * list, so the presenter must be detached to stop those reloads.
 */
package com.search.music.ui.exclude.item.include;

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
import com.search.music.actions.ExcludedFolders;
import com.search.music.ui.base.Presenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IncludeFoldersPresenter extends Presenter<IncludeFoldersView> {

  private Context context;
  private GreenDAOHelper dao;

  public IncludeFoldersPresenter(Context context) {
    this.context = context;
    this.dao = DatabaseManager.getInstance().getHelper();
    // Paired with EventBus.getDefault().unregister(this) in detachView; without it this presenter keeps receiving
    // onMessageEvent.
    EventBus.getDefault().register(this);
  }

  @Override
  public void detachView() {
    super.detachView();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Does nothing without an attached view. With hide-song off, the result is delivered
   * synchronously on the caller's thread; with it on, it arrives later on the main thread.
   */
  public void loadIncludedFolders() {
    if (getView() != null) {

      List<Folder> folders = dao.getIncludeFolder();

      boolean isHideSong = AppPreferences.isHideSongEnabled(context);

      if (isHideSong) {
        filterFolders(folders);
      } else {
        getView().showFolders(folders);
      }
    }
  }

  public void filterFolders(List<Folder> folders) {

    // Keeps only folders holding at least one song longer than the hide-song duration
    Observable.create((ObservableOnSubscribe<List<Folder>>) emitter -> {

      List<Folder> resultList = new ArrayList<>();

      for (Folder folder : folders) {

        for (Song song : folder.getSongList()) {
          // The comparison is strict: with a threshold of 30000, a folder whose songs all last
          // exactly 30000 is dropped. The threshold is read again for each song.
          if (song.getDuration() > AppPreferences.getHideSongDuration(context)) {
            resultList.add(folder);
            // Stops at the first qualifying song, so each folder is added at most once.
            break;
          }
        }
      }

      emitter.onNext(resultList);
      emitter.onComplete();
    }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(list -> {
      // The view is checked again because it may have been detached while the filter ran.
      if (getView() != null) {
        getView().showFolders(list);
      }
    }, throwable -> {
      // On error the message is logged and the view is not updated.
      DebugLog.loge(throwable.getMessage());
    });
  }

  /**
   * A null list is ignored. Each folder's path is passed to ExcludedFolders before the database
   * helper marks the whole list as excluded.
   */
  public void excludeFolders(List<Folder> folders) {

    if (folders != null) {
      Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
        for (Folder folder : folders) {
          ExcludedFolders.addExcludedFolder(context, folder.getPath());
        }
        dao.excludeFolders(folders, true);

        emitter.onNext(true);
      }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(aBoolean -> {

        if (getView() != null) {
          // The view receives the same list that was requested, which it uses to choose its toast
          // text.
          getView().onFoldersExcluded(folders);
        }
      }, throwable -> {
        DebugLog.loge(throwable.getMessage());
      });
    }
  }

  /**
   * Delivered on the main thread; any event type other than SONG_LIST_CHANGED is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(EventMessage message) {
    if (message.getType() == EventType.SONG_LIST_CHANGED) {
      loadIncludedFolders();
    }
  }
}
