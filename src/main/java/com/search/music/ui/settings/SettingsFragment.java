/*
 * Settings screen that binds rows and switches from a layout, loads stored preferences into them
 * when the view is created, and writes each change back to preferences. Some changes also post an
 * event bus message or call the music service controller so other parts of the app can react.
 * Tapping a row flips its switch and goes through the same handler as the switch itself. A rescan
 * stores the database song list first, and the scan callbacks compare the results with that list
 * to count new songs. Choosing a language first looks up a country code from the SIM, then from
 * the network, and falls back to "US"; the chosen code is stored and the host activity is
 * recreated.
 */
package com.search.music.ui.settings;

import io.reactivex.Observable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.mediamusic.musicplayermedia.R;
import com.search.music.FeatureFlags;
import com.search.music.actions.MediaScanner;
import com.search.music.actions.SendAnywhereNotifier;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Song;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.base.BaseActivity;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.exclude.ExcludeSongActivity;
import com.search.music.ui.lockscreen.LockScreenManager;
import com.search.music.ui.player.SleepTimerDialog;
import com.search.music.ui.theme.ChangeThemeActivity;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AppLinks;
import com.search.music.utils.ToastUtils;
import com.search.music.utils.sendanywheresdk.ReceiverService;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the MediaScanner listener: onScanStart, onPathScanned and onSongsReady drive the
 * progress message and the result toast for a rescan started from this screen.
 */
public class SettingsFragment extends BaseFragment implements MediaScanner.ScanListener {

    @BindView(R.id.ll_settings_fade_volume)
    View llSettingFadeVolume;
    @BindView(R.id.ll_settings_shake_change_song)
    View llSettingShakeChangeSong;
    @BindView(R.id.ll_settings_gift)
    RelativeLayout rlGift;
    @BindView(R.id.ll_settings_get_pro_version)
    LinearLayout llGetProVersion;
    @BindView(R.id.tg_play_lockscreen)
    SwitchCompat swLockScreen;
    @BindView(R.id.tg_album_type)
    SwitchCompat swAlbumType;
    @BindView(R.id.tg_fade_volume)
    SwitchCompat swFadeVolume;
    @BindView(R.id.tg_shake_change_song)
    SwitchCompat swShakeHand;
    @BindView(R.id.tv_settings_version)
    TextView tvSettingsVersion;
    @BindView(R.id.tv_settings_language)
    TextView tvSettingLanguage;
    @BindView(R.id.sw_hide_song)
    SwitchCompat sw_hide_song;
    @BindView(R.id.tv_hide_short_time)
    TextView tv_hide_short_time;
    @BindView(R.id.sw_remember_played_position)
    SwitchCompat swRememberPlayedPosition;
    private Unbinder unbinder;
    /**
     * Set in onCreate and used by nearly every method, so those methods assume the fragment is
     * attached.
     */
    private Context context;
    private SendAnywhereNotifier sendAnywhereNotifier;
    private CountryFetcher countryFetcher;
    private InterstitialAd giftAd;
    private int pendingCount = 0;
    private int unusedCount = 0;
    /**
     * Set in onScanStart and read in onSongsReady. If onScanStart returns early, the previous
     * value stays; while it is still 0, elapsed is far above 5000 and the result shows at once.
     */
    private long scanStartTime = 0;
    /**
     * Holds the library as it was just before the last rescan and serves as the baseline for
     * countNewSongs; it is empty until a rescan is started.
     */
    private List<Song> songs = new ArrayList<>();

    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Bound here and released in onDestroyView; every view field is only valid between these
        // two calls.
        unbinder = ButterKnife.bind(this, view);
        sendAnywhereNotifier = new SendAnywhereNotifier(getActivity());
        countryFetcher = new CountryFetcher();


        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding, because both methods write to bound views.
        initSettings();
        hideProItems();
        // The gift ad is only created when the flag is on and the device is online; otherwise
        // giftAd stays null and onOpenGift does nothing.
        if (FeatureFlags.featureTwo && UtilsLib.isNetworkConnect(context)) {
            giftAd = AdUtils.createInterstitial(context, new AdListener() {
            });
        }
        // Shows the default locale's name in that locale's own language, for example "français
        // (France)" rather than "French (France)".
        tvSettingLanguage.setText(context.getString(R.string.lb_st_language) + " - "
                + Locale.getDefault().getDisplayName(Locale.getDefault()));
    }


    /**
     * Loads each switch from its preference. Switches with a check-changed binding fire their
     * handler when the stored value differs from the switch's current state, so the handler writes
     * the same value back.
     */
    private void initSettings() {
        tvSettingsVersion.setText(context.getString(R.string.lbl_app_version) + " " + "2.0");
        swAlbumType.setChecked(AppPreferences.isGridAlbum(context));
        swFadeVolume.setChecked(AppPreferences.isFadeVolumeEnabled(context));
        swShakeHand.setChecked(AppPreferences.isShakeHandEnabled(context));
        swLockScreen.setChecked(AppPreferences.isPlayLockscreenEnabled(context));
        // If the preference is on but overlay permission is missing, this asks for the permission
        // again instead of enabling the lock screen manager.
        setLockScreen(swLockScreen.isChecked());
        com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork.observeInternetConnectivity().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(result -> {
            result.booleanValue();
        });
        sw_hide_song.setChecked(AppPreferences.isHideSongEnabled(context));
        // The stored duration is in milliseconds; updateHideSongTime converts it to seconds for
        // display.
        updateHideSongTime(AppPreferences.getHideSongDuration(context));
        swRememberPlayedPosition.setChecked(AppPreferences.isSavePlayedSong(context));
    }

    @OnCheckedChanged(R.id.tg_album_type)
    public void onCheckedChangedAlbumType(CompoundButton compoundButton, boolean checked) {
        AppPreferences.setGridAlbum(context, checked);
        // Posts GRID_VIEWS so that subscribers can pick up the new album layout setting.
        EventBus.getDefault().post(new EventMessage(EventType.GRID_VIEWS));

    }

    @OnClick(R.id.ll_settings_album_type)
    public void onClickAlbumType(View v) {
        // Tapping the row flips the switch and then runs the same handler a direct switch change
        // would.
        swAlbumType.setChecked(!swAlbumType.isChecked());
        onCheckedChangedAlbumType(swAlbumType, swAlbumType.isChecked());
    }

    @OnCheckedChanged(R.id.tg_fade_volume)
    public void onCheckedChangedFadeVolume(CompoundButton compoundButton, boolean checked) {
        AppPreferences.setFadeVolumeEnabled(context, checked);

    }

    @OnCheckedChanged(R.id.sw_remember_played_position)
    public void onCheckedRememberLocation(CompoundButton compoundButton, boolean checked) {
        AppPreferences.setSavePlayedSong(context, checked);

        // Reads the preference back after writing it; turning the option off deletes all stored
        // played positions from the database, while turning it on deletes nothing.
        if (!AppPreferences.isSavePlayedSong(context)) {
            DatabaseManager.getInstance().getHelper().clearSongInPlayedPosition();
        }
    }

    @OnClick(R.id.ll_settings_fade_volume)
    public void onClickFadeVolume() {
        swFadeVolume.setChecked(!swFadeVolume.isChecked());
        onCheckedChangedFadeVolume(swFadeVolume, swFadeVolume.isChecked());
    }

    @OnCheckedChanged(R.id.tg_shake_change_song)
    public void onCheckedChangeShakeSong(CompoundButton compoundButton, boolean checked) {
        AppPreferences.setShakeHandEnabled(context, checked);
        // The flag is also passed straight to the service controller, in addition to being stored
        // as a preference.
        MusicServiceController.setShakeEnabled(checked);
    }

    @OnClick(R.id.ll_settings_shake_change_song)
    public void onClickShakeHand() {
        swShakeHand.setChecked(!swShakeHand.isChecked());
        onCheckedChangeShakeSong(swShakeHand, swShakeHand.isChecked());
    }

    @OnClick(R.id.ll_settings_lockscreen)
    public void onClickPlayOnScreen() {
        // Only requests a state through setLockScreen; when overlay permission is missing, the
        // switch and preference stay unchanged.
        setLockScreen(!swLockScreen.isChecked());
    }

    @OnTouch(R.id.tg_play_lockscreen)
    public boolean onSwitchLockScreen(SwitchCompat compound, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            setLockScreen(!swLockScreen.isChecked());
        }
        // Consuming every touch stops the switch from toggling itself, so its state changes only
        // through setLockScreen on ACTION_DOWN.
        return true;
    }

    /**
     * Turning the option on needs overlay permission: without it, only a permission request is
     * made. Turning it off needs no permission and always updates the switch, the preference and
     * the manager.
     */
    public void setLockScreen(boolean checked) {
        if (checked) {
            if (!RuntimePermissions.checkOverlayPermission(context))
                RuntimePermissions.requestOverlayPermission(context);
            else {
                swLockScreen.setChecked(true);
                AppPreferences.setPlayLockscreenEnabled(context, true);
                LockScreenManager.enable(getContext().getApplicationContext());
            }
        } else {
            swLockScreen.setChecked(false);
            AppPreferences.setPlayLockscreenEnabled(context, false);
            LockScreenManager.disable(getContext().getApplicationContext());
        }
    }

    public void uncheckLockScreen() {
        // ButterKnife's unbind sets bound fields to null, so external callers reaching this after
        // onDestroyView do nothing.
        if (swLockScreen != null)
            swLockScreen.setChecked(false);
    }

    public void checkLockScreen() {
        if (swLockScreen != null)
            swLockScreen.setChecked(true);
    }

    public void hideProItems() {
        // In the pro build, the upgrade row and the gift row are both hidden.
        if (FeatureFlags.isProVersion) {
            llGetProVersion.setVisibility(View.GONE);
            rlGift.setVisibility(View.GONE);
        }
    }

    public Observable<String> fetchCountryFromUrl() {
        // Runs the blocking fetch on whatever thread subscribes; onChangeLanguage subscribes on
        // the io scheduler. A failed fetch falls through to an empty string, which the filter in
        // onChangeLanguage drops.
        return Observable.create(emitter -> {
            try {
                emitter.onNext(countryFetcher.fetch("http://gsp1.apple.com/pep/gcc").toLowerCase());
                emitter.onComplete();
            } catch (Exception e) {
            }
            emitter.onNext("");
            emitter.onComplete();
        });
    }

    private Observable<String> fetchCountryFromSim() {
        // Uses the SIM country first, if it is exactly two letters. Otherwise, on non-CDMA phones,
        // it tries the network country under the same length check. It may complete without
        // emitting, and then concat moves on to the network lookup.
        return Observable.create(emitter -> {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String simCountryIso = telephonyManager.getSimCountryIso();
                if (simCountryIso != null && simCountryIso.length() == 2) {
                    emitter.onNext(simCountryIso.toLowerCase(Locale.US));
                } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    String networkCountryIso = telephonyManager.getNetworkCountryIso();
                    if (networkCountryIso != null && networkCountryIso.length() == 2) {
                        emitter.onNext(networkCountryIso.toLowerCase(Locale.US));
                    }
                }
            } catch (Exception e) {
                // An exception emits an empty string, which is filtered out later just like a
                // missing value.
                emitter.onNext("");
            }
            emitter.onComplete();
        });
    }

    @Override
    public void onScanStart() {
        // If a progress dialog is already showing, the message is left as it is and scanStartTime
        // is not reset.
        if (getBaseActivity().isProgressShowing())
            return;
        showProgressMessage(context.getString(R.string.lbl_scanning));
        scanStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPathScanned(String path) {
        // The path is appended directly after the label, with no separator.
        showProgressMessage(context.getString(R.string.lbl_scanning) + path);
    }

    /**
     * Keeps the scanning progress on screen for at least 5 seconds after onScanStart. If the scan
     * finishes after 1200 ms, showScanResult is posted 3800 ms later. The remaining delay is
     * recomputed from the current time rather than reusing elapsed.
     */
    @Override
    public void onSongsReady(List<Song> results) {
        long elapsed = System.currentTimeMillis() - scanStartTime;
        if (elapsed < 5000) {
            // A Handler built with no arguments posts to the looper of the thread calling
            // onSongsReady, so that thread must have a looper.
            new Handler().postDelayed(() -> {
                showScanResult(results);
            }, 5000 - System.currentTimeMillis() + scanStartTime);
        } else
            showScanResult(results);
    }

    /**
     * Hides the progress, then shows a fixed "done" toast and a second toast with the total number
     * found and how many are new.
     */
    private void showScanResult(List<Song> results) {
        hideProgress();
        ToastUtils.showToast(context, R.string.lbl_rescan_audio_done);
        StringBuilder message = new StringBuilder();
        message.append(context.getString(R.string.lbl_found)).append(" ").append(results.size()).append(" ").append(context.getString(R.string.s_song_total_including)).append(" ");
        // Compares against the snapshot taken in onScanMusic, so the count covers songs added by
        // this rescan.
        int count = countNewSongs(results, songs);
        message.append(count).append(" ");
        // Counts of zero and one both use the singular label.
        if (count <= 1)
            message.append(context.getString(R.string.lbl_new_song));
        else
            message.append(context.getString(R.string.lbl_new_songs));
        ToastUtils.showToast(context, message.toString());
    }

    /**
     * A result counts as new when no snapshot song has the same data path. For example, a snapshot
     * {a, b} and results {a, c, d} give 2. With an empty snapshot, every result counts, and
     * duplicate paths in results are each counted.
     */
    private int countNewSongs(List<Song> results, List<Song> songs) {
        int count = 0;
        for (Song nSong : results) {
            boolean isExist = false;
            for (Song song : songs) {
                if (song.data.equals(nSong.data)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist)
                count++;
        }
        return count;
    }


    @OnClick(R.id.ll_settings_rescan_music)
    void onScanMusic() {
        // The snapshot must be taken before rescanMusic so that the comparison in showScanResult
        // sees the library as it was before the scan.
        songs = DatabaseManager.getInstance().getHelper().getSongList();
        MediaScanner mediaScanner = new MediaScanner(context, SettingsFragment.this);
        mediaScanner.rescanMusic();
    }

    @OnClick(R.id.ll_setting_exclude_songs)
    void onExcludeSongs() {
        startActivity(new Intent(context, ExcludeSongActivity.class));
    }

    @OnClick(R.id.bt_remember_note)
    void onShowRememberNote() {
        new MaterialDialog.Builder(context).content(R.string.s_remember_position_detail)
                .positiveText(R.string.ok).show();
    }

    @OnClick(R.id.ll_settings_get_pro_version)
    void onGetProVersion() {
        AppLinks.openProVersion(context);
    }


    @OnClick(R.id.ll_settings_feedback)
    void onFeedback() {
        AppLinks.sendFeedback(context);
    }

    @OnClick(R.id.ll_settings_rate_us)
    void onRateUs() {
        AppLinks.rateApp(context);
    }


    @OnClick(R.id.ll_settings_change_theme)
    void onChangeThemes() {
        startActivity(new Intent(context, ChangeThemeActivity.class));
    }

    @OnClick(R.id.ll_settings_language)
    void onChangeLanguage() {
        // concat subscribes to the sources one at a time. Because first takes the first non-empty
        // value and then disposes upstream, the network lookup only runs when the SIM source gives
        // nothing usable. With no value at all, the default "US" is used; errors also fall back to
        // "US".
        Observable.concat(fetchCountryFromSim(), fetchCountryFromUrl())
                .filter(s1 -> !TextUtils.isEmpty(s1)).first("US").subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        s -> {
                            showLanguageDialog(s);
                        }, e -> {
                            showLanguageDialog("US");
                        });
    }

    /**
     * Builds the list as Auto, then English, then the country's language when it is supported,
     * then the other languages sorted. A pinned country language also keeps its sorted place, so
     * it appears twice.
     */
    private void showLanguageDialog(String country) {
        String[] languageCodes = context.getResources().getStringArray(R.array.key_language_support);
        List<String> languages = new ArrayList<>();
        String currentLanguageName = context.getString(R.string.auto);
        String countryLanguage = ToastUtils.getLanguageByCountry(context, country);
        boolean isContain = false;
        for (String code : languageCodes) {
            // A code such as "pt-BR" becomes a language plus a region; a code with no hyphen sets
            // only the language.
            String[] subCodes = code.split("-");
            Locale locale;
            if (subCodes.length > 1)
                locale = new Locale(subCodes[0], subCodes[1]);
            else
                locale = new Locale(code);

            // The stored setting is matched by code, and currentLanguageName takes that locale's
            // own display name.
            if (code.equalsIgnoreCase(AppSettings.getLanguage(context))) {
                currentLanguageName = locale.getDisplayName(locale);
            }

            // English is left out of the sorted part because it is inserted at a fixed position
            // below. It is still in languageCodes, so selecting it maps back to "en".
            if (!code.equalsIgnoreCase("en")) {
                if (code.equalsIgnoreCase(countryLanguage))
                    isContain = true;

                languages.add(ToastUtils.capitalize(locale.getDisplayName(locale)));
            }
        }
        // Sorts by plain String order, which is case-sensitive and by character value, not by
        // locale collation.
        Collections.sort(languages);

        // The country's language is pinned only when it is one of the supported codes and is not
        // English, since English is pinned anyway.
        if (!countryLanguage.equalsIgnoreCase("en") && isContain) {
            Locale countryLocale = new Locale(countryLanguage);
            languages.add(0, ToastUtils.capitalize(countryLocale.getDisplayName(countryLocale)));
        }

        Locale locale = new Locale("en");
        // Each entry is inserted at index 0, so after these two lines the order is Auto, English,
        // and then everything added earlier.
        languages.add(0, ToastUtils.capitalize(locale.getDisplayName(locale)));
        languages.add(0, ToastUtils.capitalize(context.getString(R.string.auto)));

        // currentLanguageName holds the current language's display name, or the Auto label when no code
        // matches the stored setting. The comparison ignores case because list items went through
        // capitalize. With no match, index stays 0.
        int index = 0;
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).equalsIgnoreCase(currentLanguageName)) {
                index = i;
                break;
            }
        }
        final int finalIndex = index;
        // The single-choice callback always returns true, so any choice is accepted and only
        // confirmed by the positive button.
        new MaterialDialog.Builder(context).title(R.string.tt_select_language).items(languages)
                .itemsCallbackSingleChoice(index, (dialog, itemView, which, text) -> true)
                .positiveText(R.string.ok)
                .onPositive((dialog, action) -> {
                    // Confirming the selection that was already current does nothing.
                    if (dialog.getSelectedIndex() != finalIndex) {
                        // Index 0 is always the Auto entry, so it is stored as "auto" without
                        // looking up a code.
                        if (dialog.getSelectedIndex() == 0) {
                            AppSettings.setLanguage(context, "auto");
                            restartAfterDelay();
                            return;
                        }

                        // Maps the chosen display name back to a code by rebuilding each code's
                        // display name; the case-insensitive match ignores the capitalization
                        // applied to list entries. The first matching code wins.
                        String lang = languages.get(dialog.getSelectedIndex());
                        for (String code : languageCodes) {
                            String[] subCodes = code.split("-");
                            Locale locale1;
                            if (subCodes.length > 1)
                                locale1 = new Locale(subCodes[0], subCodes[1]);
                            else
                                locale1 = new Locale(code);

                            if (lang.equalsIgnoreCase(locale1.getDisplayName(locale1))) {
                                AppSettings.setLanguage(context, code);
                                restartAfterDelay();
                                return;
                            }
                        }
                    }
                })
                .show();
    }

    private void restartAfterDelay() {
        // The message dialog cannot be cancelled by the user. After 3000 ms it is dismissed and
        // the host activity is recreated, so the host must be a BaseActivity.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content(R.string.s_restart_to_change_config).cancelable(false).canceledOnTouchOutside(false).show();
        new Handler().postDelayed(() -> {
            dialog.dismiss();
            ((BaseActivity) context).recreate();
        }, 3000);
    }

    @OnClick(R.id.ll_settings_share_app)
    void onShareApp() {
        AppLinks.shareApp(context);
    }

    @OnClick(R.id.ll_settings_gift)
    void onOpenGift() {
        // The ad is shown only once it has loaded; tapping earlier does nothing.
        if (giftAd != null && giftAd.isLoaded())
            giftAd.show();
    }

    @OnClick(R.id.ll_setting_hide_tab)
    void onHiddenTabs() {
        new MaterialDialog.Builder(context).title(R.string.title_hiden_tab)
                .items(R.array.titles).itemsCallbackMultiChoice(AppPreferences.getTabsShown(context), (dialog, which, text) -> {
            if (dialog.getSelectedIndices().length == 1) {
                ToastUtils.showToast(context, R.string.s_number_tab_need_greater_1);
                return false;
            }
            return true;
        }).itemsDisabledIndices(new Integer[]{5}).alwaysCallMultiChoiceCallback()
                .positiveText(R.string.ok).onPositive((dialog, action) -> {
            // Compares index arrays through their string form, so the same indices in the same
            // order count as no change. Only a real change is saved and announced, and the bare
            // EventType is posted rather than an EventMessage.
            if (!Arrays.toString(dialog.getSelectedIndices()).equals(Arrays.toString(AppPreferences.getTabsShown(context)))) {
                AppPreferences.setTabsShown(context, dialog.getSelectedIndices());
                EventBus.getDefault().post(EventType.MAIN_TAB_CHANGE);
            }
        }).show();


    }

    /**
     * Shows the label only while hiding is enabled. The milliseconds are divided as integers, so
     * 45000 shows 45 and 1500 shows 1.
     */
    private void updateHideSongTime(long time) {
        if (AppPreferences.isHideSongEnabled(context))
            tv_hide_short_time.setVisibility(View.VISIBLE);
        else
            tv_hide_short_time.setVisibility(View.GONE);
        String hideSongText = getResources().getString(R.string.lbl_hide_song_small) + " " + time / 1000 + " "
                + getResources().getString(R.string.lbl_seconds);
        tv_hide_short_time.setText(hideSongText);
    }

    @OnClick(R.id.ll_setting_hide_short_song)
    public void onDurationHideSong() {
        ChooseTimeToHideSongDialog hideSongDialog = new ChooseTimeToHideSongDialog();
        // The dialog reports the clicked button; the OK button's tag must hold the chosen duration
        // as a Long for the cast below.
        hideSongDialog.setListener(view -> {
            switch (view.getId()) {
                case R.id.btn_ok:
                    // The switch is updated after a 50 ms delay, while the preference and the
                    // label are updated at once.
                    new Handler().postDelayed(() -> {
                        if (!sw_hide_song.isChecked())
                            sw_hide_song.setChecked(true);
                    }, 50);

                    AppPreferences.setHideSongEnabled(getActivity(), true);
                    long time = (long) view.getTag();
                    updateHideSongTime(time);
                    break;
                case R.id.btn_cancel:
                    new Handler().postDelayed(() -> {
                        sw_hide_song.setChecked(false);
                        tv_hide_short_time.setVisibility(View.GONE);
                    }, 50);
                    AppPreferences.setHideSongEnabled(getActivity(), false);
                    tv_hide_short_time.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // SONG_LIST_CHANGED is posted after every callback, including clicks that match
            // neither button.
            EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        });
        hideSongDialog.show(getChildFragmentManager(), "choose_duration");
    }

    @OnTouch(R.id.sw_hide_song)
    public boolean onSwitchHideSong(SwitchCompat compound, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (sw_hide_song.isChecked()) {
                sw_hide_song.setChecked(false);
                AppPreferences.setHideSongEnabled(getActivity(), false);
                EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
                tv_hide_short_time.setVisibility(View.GONE);
            } else {
                onDurationHideSong();
                // The label is shown while the dialog is open; cancelling hides it again.
                tv_hide_short_time.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    @OnClick(R.id.ll_settings_sleep_timer)
    public void onSleepTimer() {
        SleepTimerDialog dialog = new SleepTimerDialog();
        // The dialog reads the current end time and saves a new one only through this listener,
        // both backed by the stored timer preference.
        dialog.setListener(new SleepTimerDialog.TimerListener() {
            @Override
            public void setAlarmEndTime(long time) {
                AppPreferences.setTimerSong(getActivity(), time);
            }

            @Override
            public long getAlarmEndTime() {
                return AppPreferences.getTimerSong(getActivity());
            }
        });

        dialog.show(getChildFragmentManager(), "dialog");


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, bound fields are null, which is why uncheckLockScreen and
        // checkLockScreen check for null.
        unbinder.unbind();
    }

    @OnClick(R.id.ll_settings_smart_share)
    public void onClickSmartShare() {
        // Smart share needs a network connection. Data returned by the dialog is passed to
        // ReceiverService under "key_extra", followed by a processing toast.
        if (UtilsLib.isNetworkConnect(getActivity())) {
            SmartShareDialog smartShareDialog = SmartShareDialog.newInstance();
            smartShareDialog.show(getChildFragmentManager(), "SmartShare");
            smartShareDialog.setListener((data) -> {
                Intent intent = new Intent(context, ReceiverService.class);
                intent.putExtra("key_extra", data);
                ReceiverService.start(context, intent);
                ToastUtils.showToast(context, getResources().getString(R.string.message_processing));
            });
        } else {
            ToastUtils.showToast(context, context.getResources().getString(R.string.smartshare_no_network));
        }

    }
}
