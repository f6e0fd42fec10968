/*
 * Holds app-wide boolean switches. The first three come from Boolean.parseBoolean, so unlike the
 * rest they are not compile-time constants and are not inlined into callers.
 */
package com.search.music;

/**
 * Toggleable features.
 */
public final class FeatureFlags {
    public static final boolean mainFeatureEnabled = Boolean.parseBoolean("true");
    public static final boolean extraFeatureEnabled = Boolean.parseBoolean("true");
    public static final boolean experimentalFeatureEnabled = Boolean.parseBoolean("false");
    public static final boolean featureTwo = true, adsEnabled = true, showAds = true, showEmptyAd = true;
    public static final boolean featureOne = false, bannerDisabled = false, isProVersion = false;
}
