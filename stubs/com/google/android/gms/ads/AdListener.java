// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads, not served here). Callbacks
// are empty; the stand-in ads only ever call onAdFailedToLoad.
package com.google.android.gms.ads;

/**
 * Lacks the library's onAdClicked callback.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
