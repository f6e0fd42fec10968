// Stand-in for com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork. The real library is
// served, but its internet check contacts a public host, which this app's tests and start must never
// do. This one does no network I/O: observeInternetConnectivity() emits once, on subscription,
// whether Android reports a connected network (false when no application context can be had).
package com.github.pwittchen.reactivenetwork.library.rx2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.Observable;

public class ReactiveNetwork {

    public static Observable<Boolean> observeInternetConnectivity() {
        // Emits one value and completes; the library's observable instead keeps polling a host at
        // an interval and emits on each change.
        return Observable.fromCallable(ReactiveNetwork::isConnected);
    }

    private static boolean isConnected() {
        Context context = currentApplication();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** The callers pass no Context, so the running application is asked of the framework. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
