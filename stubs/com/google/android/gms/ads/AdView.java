// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads, not served here). An empty view
// that loads nothing: loadAd reports a failed load (no fill) to the listener, posted to the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements AdLoadFailure.ListenerSource {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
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
     * No check here; the library throws IllegalStateException when the size or unit id is unset.
     */
    public void loadAd(AdRequest request) {
        AdLoadFailure.post(this);
    }
}
