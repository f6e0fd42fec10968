/*
 * Sets up process-wide state when the app process starts. It stores the application in a static
 * context field, initialises the database singleton, and enables the lock screen only when that
 * preference is on. It then starts the observer service and configures the SendAnywhere SDK.
 * Configuration changes reapply the app settings, and termination shuts the SDK down.
 */
package com.search.music;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

import com.estmob.sdk.transfer.SendAnywhere;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.observer.ObserverService;
import com.search.music.ui.lockscreen.LockScreenManager;
import com.search.music.ui.settings.AppSettings;
import com.utility.DebugLog;

import java.io.File;

public class BaseApplication extends Application {

    public static Context appContext;
    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.DEBUG = false;
        // The static context is assigned before the database, lock screen and service setup runs,
        // so code reached from those steps can already read it.
        appContext = this;
        // init database
        DatabaseManager.getInstance().init(getApplicationContext());
        // start lock screen
        if (AppPreferences.isPlayLockscreenEnabled(this)) {
            LockScreenManager.enable(this);
        }

        // start observer service
        ObserverService.startObserverService(this);

        // init send anywhere
        initSendAnywhere();
    }

    private void initSendAnywhere() {
        SendAnywhere.init(this, "YOUR_SEND_ANYWHERE_API_KEY");
        // getSettings is called only after init, and downloads go to a SendAnywhere folder at the
        // root of external storage.
        SendAnywhere.getSettings(this).setDownloadDir(new File(Environment.getExternalStorageDirectory(), "SendAnywhere"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppSettings.applyConfiguration(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SendAnywhere.shutdown();
    }
}
