/*
 * Reads playback, notification and sorting settings from the app's default shared preferences
 * through one cached instance, and lets callers subscribe to changes. Each getter reads the stored
 * value on every call and falls back to a fixed default when the key is absent. getLastAddedAge
 * turns the chosen interval into a cutoff timestamp in seconds, using a fresh TimeCalculator on
 * each call.
 */
package com.search.music.pservices.glide;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AppPreferences {

    /**
     * Created on the first getInstance call and reused afterwards; later calls ignore their
     * context argument.
     */
    private static AppPreferences instance;

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            // The application context is passed rather than the caller's, so the long-lived
            // instance is not built from an activity.
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        preferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        preferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    public final boolean isColoredNotification() {
        return preferences.getBoolean("colored_notification", true);
    }

    public final boolean isClassicNotification() {
        return preferences.getBoolean("classic_notification", false);
    }

    public final boolean isGaplessPlayback() {
        return preferences.getBoolean("gapless_playback", false);
    }

    public final boolean isAudioDucking() {
        return preferences.getBoolean("audio_ducking", true);
    }

    public final boolean isAlbumArtOnLockscreen() {
        return preferences.getBoolean("album_art_on_lockscreen", true);
    }

    public final boolean isBlurredAlbumArt() {
        return preferences.getBoolean("blurred_album_art", false);
    }

    public final String getSongSortOrder() {
        return preferences.getString("song_sort_order", "title_key");
    }

    /**
     * Returns the start of the chosen interval as seconds since the epoch. Each case gets the
     * milliseconds elapsed since that start and subtracts them from now; for example, "today" at
     * 10:30 subtracts 37,800,000 ms, which gives midnight. A missing or unknown value falls to the
     * default, one week ago, which is 604,800 seconds before now.
     */
    public long getLastAddedAge() {
        final TimeCalculator cal = new TimeCalculator();
        final String interval = preferences.getString("last_added_interval", "");
        long fromMillis;

        switch (interval) {
            case "today":
                fromMillis = cal.millisOfDay();
                break;
            case "this_week":
                fromMillis = cal.millisSinceWeekStart();
                break;
            case "past_three_months":
                fromMillis = cal.millisForPastMonths(3);
                break;
            case "this_year":
                fromMillis = cal.millisSinceYearStart();
                break;
            case "this_month":
                fromMillis = cal.millisSinceMonthStart();
                break;
            default:
                return (System.currentTimeMillis() / 1000) - 60 * 60 * 24 * 7;
        }

        return (System.currentTimeMillis() - fromMillis) / 1000;
    }


}
