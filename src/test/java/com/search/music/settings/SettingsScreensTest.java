/*
 * Covers the Settings rows that rescan music, open other screens or store pages, change the theme
 * and change the language. Each test starts after SettingsTab.forgetService, with one 3-second MP3
 * written into the music folder kept in a field and the activity from SettingsTab.open. Afterwards
 * the default locale saved when the instance was built is restored. Started activities are read
 * from Robolectric's record of requested intents and, where their behaviour is checked, built by
 * hand from those intents.
 */
package com.search.music.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.FeatureFlags;
import com.search.music.Host;
import com.search.music.data.DatabaseManager;
import com.search.music.ui.exclude.ExcludeSongActivity;
import com.search.music.ui.exclude.item.exclude.ExcludeFoldersFragment;
import com.search.music.ui.settings.AppSettings;
import com.search.music.ui.settings.SettingsFragment;
import com.search.music.ui.theme.ChangeThemeActivity;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.search.music.settings.SettingsTab.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** K6-K12 and K17: the Settings tab's rows that scan, open screens and links, theme and language. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Captured when each test instance is built, before any language choice can change it.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * Kept so rescanFindsTheNewSong can add a second file after launch.
     */
    private File music;
    private Activity activity;

    @Before
    public void openSettings() throws Exception {
        SettingsTab.forgetService();
        music = new File(Host.prepare(), "Music");
        AudioFiles.mp3(music, "a.mp3", 3, "Alpha", "Ann", "First");
        activity = SettingsTab.open();
    }

    /** A chosen language also becomes the JVM's default locale. */
    @After
    public void reset() {
        Locale.setDefault(locale);
        SettingsTab.forgetService();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rescanFindsTheNewSong() throws Exception {
        // Alpha must be stored before Beta is written, so the rescan reports exactly one new song.
        assertTrue(Host.runUntil(() -> DatabaseManager.getInstance().getHelper().getSongList().size() == 1, 30000));
        AudioFiles.mp3(music, "b.mp3", 3, "Beta", "Bob", "Second");
        click(activity, R.id.ll_settings_rescan_music);
        // Polls until the latest toast starts with Found; the exact text then checks two songs in
        // all, one of them new.
        assertTrue(Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Found"), 30000));
        assertEquals("Found 2 songs, including 1 new song", ShadowToast.getTextOfLatestToast());
        assertEquals(2, DatabaseManager.getInstance().getHelper().getSongList().size());
    }

    @Test
    public void excludeSongsOpensTheHiddenFoldersScreen() {
        click(activity, R.id.ll_setting_exclude_songs);
        Intent intent = nextStarted();
        assertEquals(ExcludeSongActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the recorded intent to check that it hosts the folders
        // fragment.
        ExcludeSongActivity screen = Robolectric.buildActivity(ExcludeSongActivity.class, intent).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder) instanceof ExcludeFoldersFragment);
    }

    /** K8 and K17: this edition is not the pro one; the gift's ad is asked for, and its row has none to show. */
    @Test
    public void proVersionOpensTheProStorePageAndGiftShowsNothing() {
        Fragment settings = ((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .filter(SettingsFragment.class::isInstance).findFirst().get();
        // Reads the settings fragment's private giftAd and the ad's own adUnitId by reflection to
        // check which ad unit it was built with.
        InterstitialAd gift = ReflectionHelpers.getField(settings, "giftAd");
        assertEquals(activity.getString(R.string.tools_interstitial_id), ReflectionHelpers.getField(gift, "adUnitId"));
        assertFalse(FeatureFlags.isProVersion);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_settings_get_pro_version).getVisibility());
        click(activity, R.id.ll_settings_get_pro_version);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The pro page uses the pro app id resource, while the rate row below uses this app's own
        // package name.
        assertEquals("market://details?id=" + activity.getString(R.string.tools_pro_app_id), store.getDataString());
        click(activity, R.id.ll_settings_gift);
        // nextStarted returns null: the gift tap started no activity.
        assertNull(nextStarted());
        click(activity, R.id.ll_settings_feedback);
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
    }

    @Test
    public void feedbackWritesAMail() {
        click(activity, R.id.ll_settings_feedback);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Only the mailto scheme is set, with no address in the data.
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Music Player feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateOpensTheStoreAndShareSendsTheStoreLink() {
        click(activity, R.id.ll_settings_rate_us);
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());
        click(activity, R.id.ll_settings_share_app);
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser intent does, so
        // the checks read that inner intent.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
    }

    @Test
    public void changeThemeRepaintsTheMainScreen() {
        click(activity, R.id.ll_settings_change_theme);
        Intent intent = nextStarted();
        Activity themes = Robolectric.buildActivity(ChangeThemeActivity.class, intent).setup().get();
        RecyclerView list = themes.findViewById(R.id.rv_themes);
        Host.run(100);
        // Row 1 selects theme index 1; the main screen's background gradient must then hold that
        // theme's start and end colours, resolved from their resources.
        list.getChildAt(1).performClick();
        Host.run(100);
        assertEquals(1, ThemeManager.getInstance().getCurrentThemeIndex());
        ThemeColors chosen = ThemeManager.getInstance().getThemes()[1];
        int[] colors = ((GradientDrawable) activity.findViewById(R.id.main_screen).getBackground()).getColors();
        assertArrayEquals(new int[]{ContextCompat.getColor(activity, chosen.startColor), ContextCompat.getColor(activity, chosen.endColor)}, colors);
    }

    /** The country lookup can't reach its host here: the list falls back to the code's default country. */
    @Test
    public void languageChoiceIsStoredAndTheScreenRestartsInIt() {
        click(activity, R.id.ll_settings_language);
        // Polls up to twenty seconds until the dialog exists and its items are filled.
        assertTrue(Host.runUntil(() -> SettingsTab.dialog() != null && SettingsTab.dialog().getItems() != null, 20000));
        MaterialDialog languages = SettingsTab.dialog();
        List<String> items = languageItems(languages);
        assertEquals(Arrays.asList("Auto", "English", "Español"), items);
        languages.setSelectedIndex(items.indexOf("Español"));
        languages.getActionButton(DialogAction.POSITIVE).performClick();
        Host.run(100);
        assertEquals("es", AppSettings.getLanguage(activity));
        MaterialDialog restart = SettingsTab.dialog();
        assertEquals(activity.getString(R.string.s_restart_to_change_config), restart.getContentView().getText().toString());
        // Waits past the restart notice; by then the dialog has closed and the activity has been
        // destroyed and recreated.
        Host.run(3200);
        assertFalse(restart.isShowing());
        assertTrue(activity.isDestroyed());
        // The controller is read from the shadow's private field; the activity it now returns is
        // checked to be running in Spanish.
        Activity restarted = ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(activity), "controller")).get();
        ViewPager tabs = restarted.findViewById(R.id.pager_main);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(tabs.getAdapter().getPageTitle(i)));
        }
        assertEquals(Arrays.asList("Canciones", "Álbumes", "Artistas", "Listas", "Carpetas", "Ajustes"), titles);
    }

    /** A SIM in Mexico puts its language on top as well as in the sorted part. */
    @Test
    public void simCountryLanguageIsListedOnTop() {
        // Set before the row is clicked, so the language list is built with this country.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("mx");
        click(activity, R.id.ll_settings_language);
        assertTrue(Host.runUntil(() -> SettingsTab.dialog() != null && SettingsTab.dialog().getItems() != null, 20000));
        assertEquals(Arrays.asList("Auto", "English", "Español", "Español"), languageItems(SettingsTab.dialog()));
    }

    /**
     * Copies the dialog's items into strings so they compare with plain lists.
     */
    private static List<String> languageItems(MaterialDialog languages) {
        List<String> items = new ArrayList<>();
        for (CharSequence item : languages.getItems()) {
            items.add(item.toString());
        }
        return items;
    }

    /** Confirming the language already in use changes nothing and restarts nothing. */
    @Test
    public void confirmingTheCurrentLanguageKeepsTheScreen() {
        click(activity, R.id.ll_settings_language);
        assertTrue(Host.runUntil(() -> SettingsTab.dialog() != null && SettingsTab.dialog().getItems() != null, 20000));
        MaterialDialog languages = SettingsTab.dialog();
        // Confirms with the preselected item untouched; after the same 3.2-second wait the
        // language test needs for its restart, the setting is still auto and the activity is
        // alive.
        languages.getActionButton(DialogAction.POSITIVE).performClick();
        Host.run(3200);
        assertEquals("auto", AppSettings.getLanguage(activity));
        assertFalse(activity.isDestroyed());
    }
}
