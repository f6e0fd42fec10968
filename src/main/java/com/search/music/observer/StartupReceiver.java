/*
 * For each broadcast it receives, asks ObserverService to start, which happens only below Android
 * 8.0, then launches BindServiceActivity as a new task; if that launch fails, the error is logged
 * and swallowed.
 */
package com.search.music.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.search.music.ui.custom.BindServiceActivity;
import com.utility.DebugLog;

public class StartupReceiver extends BroadcastReceiver {
    public StartupReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ObserverService.startObserverService(context);

        try {
            Intent serviceIntent = new Intent(context, BindServiceActivity.class);
            // A receiver context has no activity task of its own, so a new task is required.
            serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(serviceIntent);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
}
