/*
 * Builds ad views and interstitials that start loading as soon as they are created, and moves an
 * existing AdView between containers. showAd also adds a one-shot hierarchy listener to learn when
 * the ad is taken out again. One way this happens is attachBanner placing the ad in another
 * container.
 */
package com.search.music.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mediamusic.musicplayermedia.R;

/**
 * Creates and loads the app's ads and moves the shared ad views between containers.
 */
public class AdUtils {
    /**
     * Global switch for the player-page ad.
     */
    public static boolean adsDisabled = false;

    /**
     * Called once when an ad shown by showAd leaves the screen.
     */
    public interface AdRemovedListener {
        void onAdRemoved(View ad);
    }

    public static AdView createBanner(Context context, String adUnitId, AdListener listener) {
        return createAdView(context, AdSize.SMART_BANNER, adUnitId, listener);
    }

    public static AdView createMediumBanner(Context context, String adUnitId, AdListener listener) {
        return createAdView(context, AdSize.MEDIUM_RECTANGLE, adUnitId, listener);
    }

    /**
     * The listener is set before loadAd so it receives this load's result. Callers get the view
     * while the request is still pending.
     */
    private static AdView createAdView(Context context, AdSize size, String adUnitId, AdListener listener) {
        AdView adView = new AdView(context);
        adView.setAdSize(size);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(listener);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    public static InterstitialAd createInterstitial(Context context, AdListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        // The interstitial's unit id comes from resources, not from the caller.
        interstitialAd.setAdUnitId(context.getString(R.string.tools_interstitial_id));
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    /**
     * Moves the ad into the container (out of its previous parent). A null container or ad does
     * nothing.
     */
    public static void attachBanner(ViewGroup container, AdView ad) {
        // When the ad is already in this container there is nothing to do, which also avoids
        // removing and re-adding it.
        if (container == null || ad == null || ad.getParent() == container) {
            return;
        }
        // A view can have only one parent, and adding it while it still has one throws, so it is
        // detached first.
        if (ad.getParent() != null) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
        container.addView(ad);
    }

    /**
     * As attachBanner; the listener hears once when the ad is moved out of the container while the
     * container is on screen (not when its screen closes: the caller's views are gone by then).
     */
    public static void showAd(final LinearLayout container, final AdView ad, final AdRemovedListener listener) {
        // Checked before attaching, so an ad already shown here does not register a second
        // listener.
        if (container == null || ad == null || ad.getParent() == container) {
            return;
        }
        attachBanner(container, ad);
        if (listener != null) {
            // Replaces any hierarchy listener the container already had, since a ViewGroup holds
            // only one.
            container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                    if (child == ad) {
                        // Unregisters itself first, so the listener fires only once even if the ad
                        // is later added and removed again.
                        container.setOnHierarchyChangeListener(null);
                        // A null window token means the container is no longer attached to a
                        // window, so the removal goes unreported.
                        if (container.getWindowToken() != null) {
                            listener.onAdRemoved(child);
                        }
                    }
                }
            });
        }
    }
}
