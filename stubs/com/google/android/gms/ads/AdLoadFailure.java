// Part of the stand-in for Google Mobile Ads (not served here): reports a failed load (no fill) to a
// listener, posted to the main thread, never inside loadAd, so callers finish assigning their
// fields before the callback runs.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoadFailure {
    private AdLoadFailure() {
    }

    interface ListenerSource {
        AdListener getAdListener();
    }

    static void post(final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = source.getAdListener();
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
