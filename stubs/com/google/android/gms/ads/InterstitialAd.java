// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads, not served here). Loads
// nothing: loadAd reports a failed load (no fill) to the listener, posted to the main thread;
// isLoaded() is always false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd implements AdLoadFailure.ListenerSource {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * No check here; the library throws IllegalStateException when the ad unit id is unset.
     */
    public void loadAd(AdRequest request) {
        AdLoadFailure.post(this);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
