/*
 * A started service that passes the received key to SendAnywhereNotifier. It returns
 * START_NOT_STICKY, so the system does not restart it after the process is killed.
 */
package com.search.music.utils.sendanywheresdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.search.music.actions.SendAnywhereNotifier;

/**
 * Receives the files of a Send Anywhere key (extra "key_extra") in the background, reporting
 * through SendAnywhereNotifier's notification and toasts.
 */
public class ReceiverService extends Service {
    public static final String EXTRA_KEY = "key_extra";

    /**
     * Starts whatever component the intent names; callers put the key under EXTRA_KEY.
     */
    public static void start(Context context, Intent intent) {
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or key is ignored and nothing is received.
        if (intent != null && intent.getStringExtra(EXTRA_KEY) != null) {
            new SendAnywhereNotifier(this).receiveWithKey(intent.getStringExtra(EXTRA_KEY));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
