/*
 * Stores a language with AppSettings.setLanguage and reads back the first locale of the resulting
 * configuration. It reads it from the launched main screen, and from a freshly created
 * ObserverService for a code with a country and for "auto", which must follow the device's
 * qualifiers.
 */
package com.search.music.app;

import android.app.Activity;
import android.content.res.Resources;

import com.search.music.Host;
import com.search.music.observer.ObserverService;
import com.search.music.ui.settings.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** A9: the stored app language is the locale of every screen and of the folder watcher's service. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private Locale device;

    @Before
    public void keepDeviceLocale() {
        device = Locale.getDefault();
    }

    /** AppSettings.applyLocale sets the JVM's default locale too. */
    @After
    public void restoreDeviceLocale() {
        Locale.setDefault(device);
    }

    /**
     * First entry of the configuration's locale list, the one resources are resolved with.
     */
    private static Locale locale(android.content.Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void storedLanguageIsTheLocaleOfTheMainScreen() throws Exception {
        Host.prepare();
        AppSettings.setLanguage(Host.app(), "es");
        Activity activity = Host.launch();
        assertEquals(new Locale("es"), locale(activity));
        assertEquals(new Locale("es"), Locale.getDefault());
    }

    @Test
    public void languageWithCountryAndAutoFollowingTheDevice() {
        AppSettings.setLanguage(Host.app(), "pt-BR");
        // "pt-BR" must split at the hyphen into language pt and country BR.
        assertEquals(new Locale("pt", "BR"), locale(Robolectric.buildService(ObserverService.class).create().get()));
        // Switching the qualifiers to fr-rFR changes the device locale, so "auto" must give France
        // for the service and for the system resources alike.
        RuntimeEnvironment.setQualifiers("fr-rFR");
        AppSettings.setLanguage(Host.app(), "auto");
        assertEquals(Locale.FRANCE, locale(Robolectric.buildService(ObserverService.class).create().get()));
        assertEquals(Locale.FRANCE, Resources.getSystem().getConfiguration().getLocales().get(0));
    }
}
