/*
 * Static slots that keep loaded AdViews between screens, so a single instance can be moved instead
 * of reloaded.
 */
package com.search.music.utils;

import com.google.android.gms.ads.AdView;

/**
 * Ad views shared across screens for the life of the process; null means not loaded (or dropped
 * after a failed load).
 */
public class AdsHolder {
    /**
     * The bottom banner, loaded by BaseActivity.loadBanner and moved between screens.
     */
    public static AdView adView;
    public static AdView exitDialogAd;
    public static AdView playerPageAd;
    /**
     * The medium banner for empty pages, loaded by MainActivity.
     */
    public static AdView emptyPageAd;
}
