/*
 * For each broadcast it receives, logs the wake-up and asks ObserverService to start, which
 * happens only below Android 8.0.
 */
package com.search.music.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.utility.DebugLog;

public class WakeupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent ) {
        DebugLog.loge("Wake up device");
        ObserverService.startObserverService(context);
    }
}
