/*
 * Presenter for the main screen that asks for storage permissions and, once they are granted, runs
 * a media scan. When the scanner reports its songs, it broadcasts a song-list change on the
 * default EventBus. A denial is passed to the attached MainView instead.
 */
package com.search.music.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.actions.MediaScanner;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.search.music.ui.base.Presenter;
import com.utility.DebugLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter extends Presenter<MainView> implements MediaScanner.ScanListener {
    private final Context context;
    private final GreenDAOHelper daoHelper;
    private MediaScanner mediaScanner;

    public MainPresenter(Context context) {
        this.context = context;
        this.daoHelper = DatabaseManager.getInstance().getHelper();
    }

    public void checkPermissionsAndScan() {
        // The context passed to the constructor must be an Activity, or this cast fails.
        RxPermissions rxPermissions = new RxPermissions((Activity) context);
        // RxPermissions emits true only when every requested permission is granted; errors are
        // just logged.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                startMediaScan();
            } else {
                if (getView() != null) {
                    getView().onPermissionDenied();
                }
            }
        }, error -> {
            DebugLog.loge(error.getMessage());
        });
    }

    private void startMediaScan() {
        // Ignores a request while a scan is still running; otherwise a new scanner replaces the
        // old one.
        if (mediaScanner != null && mediaScanner.isScanning()) {
            return;
        }
        mediaScanner = new MediaScanner(context, this);
        mediaScanner.startScan();
    }

    @Override
    public void onScanStart() {

    }

    @Override
    public void onPathScanned(String path) {

    }

    @Override
    public void onSongsReady(List<Song> songList) {
        if (getView() != null) {
            // Only an event is posted, not songList, so subscribers reload the songs themselves;
            // nothing is posted when no view is attached.
            EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        }
    }
}
