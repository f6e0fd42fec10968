/*
 * Stores the chosen language code in shared preferences and turns it into a Locale on demand.
 * applyLocale returns a context carrying that locale. applyConfiguration writes the locale into
 * the application's resources. Both read the preference through getLocale on each call, so a code
 * saved by setLanguage is picked up by the next context built. Every apply also overwrites the JVM
 * default locale.
 */
package com.search.music.ui.settings;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.utility.SharedPreference;

import java.util.Locale;

/**
 * The app's language setting: "auto" (the device's language) or a code of key_language_support
 * ("es"), applied to every context the app draws or formats text with.
 */
public class AppSettings {
    /**
     * The key is built from two fixed parts, and changing either part leaves any value saved under
     * the old key unread.
     */
    private static final String LANGUAGE_PREFS = "com.mediamusic.musicplayermedia" + "LANGUAGE";
    private static final String LANGUAGE_AUTO = "auto";

    private final Context context;

    private AppSettings(Context context) {
        // Only the application context is kept, so an instance holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The settings handed to the settings library.
     */
    public static AppSettings create(Context context) {
        return new AppSettings(context);
    }

    public static String getLanguage(Context context) {
        // Falls back to auto when nothing is stored.
        return SharedPreference.getString(context, LANGUAGE_PREFS, LANGUAGE_AUTO);
    }

    /**
     * Takes effect for contexts created afterwards; the caller recreates its activity.
     */
    public static void setLanguage(Context context, String code) {
        SharedPreference.setString(context, LANGUAGE_PREFS, code);
    }

    /**
     * A context whose configuration carries the saved language; the saved language also becomes
     * the default locale, so formatting and locale names follow it.
     */
    public static Context applyLocale(Context context) {
        Locale locale = getLocale(context);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        // From API 17 a new context carries the locale and the passed one is left unchanged. Below
        // that, the shared resources are updated in place and the same context is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            return context.createConfigurationContext(config);
        }
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context;
    }

    /**
     * Puts the saved language back into the application's resources after a configuration change
     * replaced it with the device's.
     */
    public static void applyConfiguration(Application application) {
        Locale locale = getLocale(application);
        Locale.setDefault(locale);
        Resources resources = application.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        // Uses the older locale field on every API level and updates the application's resources
        // in place.
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * "pt-BR" is language and country, "de" a language only, "auto" the device's locale.
     */
    private static Locale getLocale(Context context) {
        String code = getLanguage(context);
        // Null, or auto in any letter case, follows the system locale rather than the app's own
        // resources, which may already carry an override.
        if (code == null || LANGUAGE_AUTO.equalsIgnoreCase(code)) {
            return Resources.getSystem().getConfiguration().locale;
        }
        // Only the first two parts are used: pt-BR gives language pt and country BR, and anything
        // after a second dash is dropped.
        String[] subCodes = code.split("-");
        if (subCodes.length > 1) {
            return new Locale(subCodes[0], subCodes[1]);
        }
        return new Locale(code);
    }
}
