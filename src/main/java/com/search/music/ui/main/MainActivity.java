/*
 * Runs the main tabbed screen. onCreate binds the views, attaches MainPresenter, builds the pager
 * tabs, requests an interstitial ad and starts a splash countdown. onSplashFinished then either
 * shows that ad or runs the pro-upgrade check and the presenter's permission-and-scan step
 * directly. Banner ads are requested in onReady and kept in mAdView or in the static AdsHolder
 * slots. One interstitial serves both the splash and the exit flow, and the volatile flags tell
 * its listener which one is running. EventBus events, activity results and back presses drive tab
 * rebuilds, permission requests and exit.
 */
package com.search.music.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mediamusic.musicplayermedia.R;
import com.search.lib.ExitPopup;
import com.search.lib.SettingsLibrary;
import com.search.music.FeatureFlags;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.pservices.callback.MusicServiceListener;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.base.MusicActivity;
import com.search.music.ui.custom.smarttablayout.SmartTabLayout;
import com.search.music.ui.lockscreen.LockScreenManager;
import com.search.music.ui.settings.AppSettings;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdsHolder;
import com.search.music.utils.AppLinks;
import com.search.music.utils.ToastUtils;
import com.search.music.utils.file.MediaFileUtils;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MusicActivity implements MainView {
    /**
     * Minimum splash time in milliseconds; startSplashTimer adds 5000 ms unless
     * FeatureFlags.featureOne is set, so the countdown runs 7000 ms by default.
     */
    private static int splashDelay = 2000;
    @BindView(R.id.main_screen)
    View mainScreen;
    @BindView(R.id.pager_tab)
    SmartTabLayout pagerTab;
    @BindView(R.id.pager_main)
    ViewPager pagerMain;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;
    @BindView(R.id.rl_splash)
    RelativeLayout rlSplash;
    @BindView(R.id.progress_loading)
    FrameLayout mProgressLoading;
    @BindView(R.id.fab_create_playlist)
    public FloatingActionMenu fabCreatePlaylist;
    @BindView(R.id.app_bar)
    public AppBarLayout appBarLayout;
    private Context context;
    private PlayerSongView mPlayerSongView;
    private MainPagerAdapter pagerAdapter;
    private MainPresenter mPresenter;
    private AdView mAdView;
    /**
     * Counts fallback attempts for the bottom banner: 0 means the primary id, 1 and 2 the two
     * retry ids; reset to 0 after any successful load and after the last failure.
     */
    private int bottomBannerRetryCount = 0;
    private CountDownTimer mCountDownTimer;
    private int adSlotCount = 0;
    private InterstitialAd mInterstitialAd;

    /**
     * Number of showInterstitialAd calls made while featureTwo is set; the ad is offered only when
     * this is a multiple of 5.
     */
    private int interstitialCounter = 0;
    /**
     * Read in onResume: when the loading overlay is still visible and this is true, the overlay is
     * dropped there and the upgrade prompt runs.
     */
    public boolean isOnSavedCalled = false;
    private Handler handler;
    /**
     * Polls ExitPopup after a back press has shown it; once the popup reports closed, it resets
     * that flag, drops itself and the handler, and finishes the activity.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (ExitPopup.isClosed()) {
                ExitPopup.setClosed(false);
                handler.removeCallbacks(finishRunnable);
                finishRunnable = null;
                handler = null;
                finish();

            } else {
                // Popup still open: check again in 100 ms.
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        context = getContext();
        UtilsLib.preventCrashError(getApplicationContext());
        mPresenter = new MainPresenter(context);
        mPresenter.attachView(this);
        // The splash covers the screen from the start; startSplashTimer shows it again together
        // with the loading overlay and decides when both go away.
        rlSplash.setVisibility(View.VISIBLE);
        setupTabs();
        initSettingsLibrary();
        // With storage access already granted the scan starts at once; finishAdAndProceed calls
        // the presenter again after the splash in either case.
        if (RuntimePermissions.checkAccessStoragePermission(getContext())) {
            mPresenter.checkPermissionsAndScan();
        }
        // Enables the @Subscribe onEvent handler; the registration is undone in onDestroy.
        EventBus.getDefault().register(this);
        // The interstitial request is made before startSplashTimer, so the timer's ticks can check
        // whether it has loaded.
        new Thread(() -> {
            runOnUiThread(() -> loadInterstitialAd());
        }).run();
        startSplashTimer();
    }

    /**
     * Post-splash step shared by the no-ad branch of onSplashFinished and the interstitial's
     * onAdOpened; it runs the upgrade prompt check and the presenter's permission check and media
     * scan.
     */
    private void finishAdAndProceed() {
        checkProUpgradePrompt();
        mPresenter.checkPermissionsAndScan();
    }

    /**
     * Half a second later, unless featureOne is set or the offer was turned off for good,
     * increments a stored launch counter and shows the upgrade dialog when the new count is 3 or a
     * multiple of 5 and this is not the first launch; e.g. stored 4 becomes 5 and the dialog
     * shows, stored 5 becomes 6 and it does not.
     */
    private void checkProUpgradePrompt() {
        if (FeatureFlags.featureOne) return;
        new Handler().postDelayed(() -> {
            // The delayed task can fire after the activity has been destroyed, so it returns early
            // then instead of building a dialog on a dead activity.
            if (isDestroyed()) return;
            if (!SharedPreference.getBoolean(getContext(), "com.mediamusic.musicplayermediaGET_PRO_APP_VERSION_DISABLE", false)) {
                int count = SharedPreference.getInt(getContext(), "com.mediamusic.musicplayermediaGET_PRO_APP_VERSION", 0);
                count++;
                if (count > 0) {
                    if (count == 3 || count % 5 == 0) {
                        if (!com.search.music.data.local.prefs.AppPreferences.isFirstAppOpened(context)) {
                            if (count == 3) {
                                SharedPreference.setInt(getContext(), "com.mediamusic.musicplayermediaGET_PRO_APP_VERSION", 5);
                            }
                            initLoadingDialog();
                        }
                    }
                }

                if (com.search.music.data.local.prefs.AppPreferences.isFirstAppOpened(context)) {
                    SharedPreference.setInt(getContext(), "com.mediamusic.musicplayermediaGET_PRO_APP_VERSION", 1);
                }

                // From here on the app no longer counts as first opened, so the dialog can appear
                // at a later qualifying count.
                com.search.music.data.local.prefs.AppPreferences.setFirstAppOpened(context, false);
                SharedPreference.setInt(getContext(), "com.mediamusic.musicplayermediaGET_PRO_APP_VERSION", count);
            }
        }, 500);
    }

    /**
     * OK and No thanks both set the disable flag that checkProUpgradePrompt reads, so counting
     * stops; Later leaves it unset, so the offer returns at the next qualifying count. OK also
     * opens the pro version through AppLinks.
     */
    public void initLoadingDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.lbl_get_full_version)
                .content(R.string.lbl_get_pro_version_title)
                .negativeText(getString(R.string.lbl_later))
                .positiveText(getString(R.string.lbl_ok))
                .onPositive((dialog, which) -> {
                    SharedPreference.setBoolean(getContext(), "com.mediamusic.musicplayermediaGET_PRO_APP_VERSION_DISABLE", true);
                    AppLinks.openProVersion(getContext());
                })
                .neutralText(getString(R.string.lbl_no_thanks))
                .onNeutral((dialog, which) -> {
                    SharedPreference.setBoolean(getContext(), "com.mediamusic.musicplayermediaGET_PRO_APP_VERSION_DISABLE", true);
                })
                .build().show();

    }

    /**
     * Rebuilds the adapter and tab strip; called from onCreate and again on MAIN_TAB_CHANGE, so it
     * must cope with a pager that is already set up.
     */
    public void setupTabs() {
        fabCreatePlaylist.setClosedOnTouchOutside(true);
        // The listeners of an earlier call go first (the tab strip adds its own again below).
        pagerMain.clearOnPageChangeListeners();
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), context);
        pagerMain.setAdapter(pagerAdapter);
        // Keeps up to six pages on each side of the current one alive, so tab fragments are not
        // recreated when the user switches tabs.
        pagerMain.setOffscreenPageLimit(6);
        pagerTab.setViewPager(pagerMain);
        applyTheme(mainScreen);

        pagerMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // pageIndex is inherited state recording the selected tab; the newly selected
                // fragment is then told that it became visible.
                pageIndex = position;
                refreshCurrentFragment();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Any exception from the settings library is logged and swallowed, so startup continues
     * without it.
     */
    private void initSettingsLibrary() {
        try {
            SettingsLibrary.init(AppSettings.create(this));

        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }


    @Override
    protected void onReady() {
        // Banners are requested only while featureTwo is set and no bottom banner exists yet, so
        // repeated onReady calls do not stack duplicate ad views.
        if (FeatureFlags.featureTwo) {
            if (mAdView == null) {
                loadBannerAd(getString(R.string.banner_id));
                loadBanner(null, getString(R.string.banner_id));
                loadExitBannerAd();
                loadEmptyPageBannerAd();
                loadPlayerBannerAd();
            }
        }
    }


    /**
     * Creates the interstitial only with a network connection; without one mInterstitialAd stays
     * null and the splash timer ends on its first tick.
     */
    private void loadInterstitialAd() {
        if (FeatureFlags.featureTwo) {
            if (UtilsLib.isNetworkConnect(getContext())) {
                mInterstitialAd = AdUtils.createInterstitial(getContext(), new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // Nulling the ad makes the splash timer and the exit flow treat it as
                        // absent instead of waiting for it to load.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Set by showExitAd: the exit dialog appears once the back-press ad is
                        // dismissed.
                        if (pendingExitDialog) {
                            pendingExitDialog = false;
                            showExitDialog();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        // Set by onSplashFinished: startup resumes as soon as the splash ad opens,
                        // not when it closes.
                        if (waitingForAdClose) {
                            waitingForAdClose = false;
                            mProgressLoading.setVisibility(View.GONE);
                            finishAdAndProceed();
                        }
                    }
                });
            }
        }
    }


    /**
     * Replaces the bottom banner: the old view is detached from its parent first, so only the
     * newly created banner ends up in llBannerBottom.
     */
    private void loadBannerAd(String bannerId) {
        if (FeatureFlags.featureTwo) {
            if (UtilsLib.isNetworkConnect(context)) {
                if (mAdView != null) {
                    if (mAdView.getParent() != null) {
                        ((ViewGroup) mAdView.getParent()).removeView(mAdView);
                    }

                }
                mAdView = AdUtils.createBanner(context, bannerId, new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (mAdView != null) {
                            mAdView.setVisibility(View.VISIBLE);
                        }
                        // A successful load resets the fallback chain for the next failure.
                        bottomBannerRetryCount = 0;
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (mAdView != null) {
                            mAdView.setVisibility(View.GONE);
                        }

                        // retry up to twice with the fallback banner ids
                        if (bottomBannerRetryCount < 2) {
                            // Trace: the primary id fails, count becomes 1, retry id 1 is used;
                            // that fails, count becomes 2, retry id 2; that fails too, count goes
                            // back to 0 and no further request is made.
                            bottomBannerRetryCount += 1;
                            String id = getString(R.string.banner_id);
                            if (bottomBannerRetryCount == 1) {
                                id = getString(R.string.banner_id_retry_1);
                            } else if (bottomBannerRetryCount == 2) {
                                id = getString(R.string.banner_id_retry_2);
                            }
                            loadBannerAd(id);

                        } else {
                            bottomBannerRetryCount = 0;
                        }
                    }
                });
                AdUtils.attachBanner(llBannerBottom, mAdView);
            }
        }
    }


    /**
     * The exit-dialog medium banner lives in a static AdsHolder slot and is created only while
     * that slot is empty; a failure hides the view but leaves it in the slot.
     */
    private void loadExitBannerAd() {
        if (FeatureFlags.featureTwo) {
            if (UtilsLib.isNetworkConnect(context)) {
                if (AdsHolder.exitDialogAd == null) {
                    AdsHolder.exitDialogAd = AdUtils.createMediumBanner(context, getString(R.string.banner_medium_id_exit_dialog), new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if (AdsHolder.exitDialogAd != null) {
                                AdsHolder.exitDialogAd.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            if (AdsHolder.exitDialogAd != null) {
                                AdsHolder.exitDialogAd.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Besides the ad view, the container three levels above it is shown or hidden with the load
     * result; a failure empties the slot so that a later call creates a new banner.
     */
    private void loadPlayerBannerAd() {
        if (FeatureFlags.featureTwo) {
            if (UtilsLib.isNetworkConnect(context)) {
                if (AdsHolder.playerPageAd == null) {
                    AdsHolder.playerPageAd = AdUtils.createMediumBanner(context, getString(R.string.banner_medium_id_player_page), new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if (AdsHolder.playerPageAd != null) {
                                AdsHolder.playerPageAd.setVisibility(View.VISIBLE);

                                if (AdsHolder.playerPageAd.getParent() != null) {
                                    ((ViewGroup) AdsHolder.playerPageAd.getParent().getParent().getParent()).setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            if (AdsHolder.playerPageAd != null) {
                                AdsHolder.playerPageAd.setVisibility(View.GONE);
                                if (AdsHolder.playerPageAd.getParent() != null) {
                                    ((ViewGroup) AdsHolder.playerPageAd.getParent().getParent().getParent()).setVisibility(View.GONE);
                                }
                            }
                            AdsHolder.playerPageAd = null;
                        }
                    });
                }
            }
        }
    }

    /**
     * Works like the player banner, but after either result the current tab is told again that it
     * became visible, so an empty page can show or drop the ad.
     */
    private void loadEmptyPageBannerAd() {
        if (FeatureFlags.featureTwo) {
            if (UtilsLib.isNetworkConnect(context)) {
                if (AdsHolder.emptyPageAd == null) {
                    AdsHolder.emptyPageAd = AdUtils.createMediumBanner(context, getString(R.string.banner_medium_id_empty_page), new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if (AdsHolder.emptyPageAd != null) {
                                AdsHolder.emptyPageAd.setVisibility(View.VISIBLE);

                                if (AdsHolder.emptyPageAd.getParent() != null) {
                                    ((View) AdsHolder.emptyPageAd.getParent().getParent().getParent()).setVisibility(View.VISIBLE);
                                }
                            }

                            refreshCurrentFragment();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            if (AdsHolder.emptyPageAd != null) {
                                AdsHolder.emptyPageAd.setVisibility(View.GONE);
                                if (AdsHolder.emptyPageAd.getParent() != null) {
                                    ((View) AdsHolder.emptyPageAd.getParent().getParent().getParent()).setVisibility(View.GONE);
                                }
                            }

                            AdsHolder.emptyPageAd = null;
                            refreshCurrentFragment();
                        }
                    });
                }
            }
        }
    }

    private void startSplashTimer() {
        rlSplash.setVisibility(View.VISIBLE);
        mProgressLoading.setVisibility(View.VISIBLE);
        long minDelay = splashDelay;
        // Default trace: 2000 + 5000 = 7000 ms in total, ticking every 100 ms.
        long totalDelay = minDelay + (FeatureFlags.featureOne ? 0 : 5000);

        mCountDownTimer = new CountDownTimer(totalDelay, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // while the interstitial is still loading, only hide the splash once the minimum delay has passed
                if (mInterstitialAd != null && !mInterstitialAd.isLoaded()) {
                    // Elapsed time is totalDelay minus millisUntilFinished; e.g. with 4500 ms
                    // remaining, 2500 ms have passed, so the splash image hides while the loading
                    // overlay stays up.
                    if (totalDelay - millisUntilFinished >= minDelay) {
                        rlSplash.setVisibility(View.GONE);
                    }
                    return;
                }
                // The ad has loaded or there is none: stop counting and finish now; with no
                // interstitial at all this happens on the first tick.
                mCountDownTimer.cancel();
                onSplashFinished();
            }

            @Override
            public void onFinish() {
                // Reached when every tick saw the ad still loading; onSplashFinished checks
                // isLoaded once more before choosing a branch.
                onSplashFinished();
            }
        };
        mCountDownTimer.start();
    }

    private void onSplashFinished() {
        // The ad is shown only if it has loaded and the activity is not stopped; startup then
        // continues from onAdOpened. Otherwise the post-splash step runs here and the overlay is
        // hidden.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && !stopped) {
            waitingForAdClose = true;
            mInterstitialAd.show();
        } else {
            finishAdAndProceed();
            mProgressLoading.setVisibility(View.GONE);
        }
        rlSplash.setVisibility(View.GONE);
        mProgressLoading.setVisibility(View.GONE);
    }

    /**
     * Both flags are set just before the shared interstitial is shown and read in its listener,
     * which is how the splash ad and the exit ad are told apart.
     */
    private volatile boolean waitingForAdClose = false;
    private volatile boolean pendingExitDialog = false;

    /**
     * Assumes every adapter page is a BaseFragment; does nothing unless featureTwo is set.
     */
    private void refreshCurrentFragment() {
        if (FeatureFlags.featureTwo) {
            if (pagerAdapter != null) {
                ((BaseFragment) pagerAdapter.getItem(pagerMain.getCurrentItem())).onBecameVisible();
            }
        }
    }

    /**
     * Shows DialogExitFragment under the tag dialogExitApp, after looking up any earlier instance
     * with that tag.
     */
    private void showExitDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialogExitApp");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogExitFragment.newInstance().show(getSupportFragmentManager(), "dialogExitApp");
    }


    /**
     * Offers the ad on calls 1, 6, 11 and so on (counter 0, 5, 10); the counter advances even when
     * the ad is not loaded, so that slot is skipped rather than moved.
     */
    public void showInterstitialAd() {
        if (FeatureFlags.featureTwo) {
            if (interstitialCounter % 5 == 0) {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    interstitialShown = true;
                }
            }
            interstitialCounter++;
        }
    }

    /**
     * Set once showInterstitialAd has shown the ad; showExitAd then skips the ad and opens the
     * exit dialog directly.
     */
    private volatile boolean interstitialShown = false;

    /**
     * The ad comes before the exit dialog only if it has loaded and was not already shown through
     * showInterstitialAd; otherwise the dialog opens at once.
     */
    public void showExitAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            if (!interstitialShown) {
                pendingExitDialog = true;
                mInterstitialAd.show();
            } else {
                showExitDialog();
            }
        } else {
            showExitDialog();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPlayerSongView != null) {
            mPlayerSongView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Shows a toast and an indefinite snackbar whose Grant action runs the presenter's permission
     * check again; the action text is turned yellow through the view id from com.utility.
     */
    @Override
    public void onPermissionDenied() {
        ToastUtils.showToast(context, R.string.lbl_alert_storage_permission_denied);
        Snackbar snackbar = Snackbar.make(mainScreen, getString(R.string.lbl_permission_storage_denied), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.lbl_grant), v -> mPresenter.checkPermissionsAndScan());
        View view = snackbar.getView();
        TextView textView = view.findViewById(com.utility.R.id.snackbar_action);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // The player view is created, attached and registered as a service listener on the first
        // connection only.
        if (mPlayerSongView == null) {
            DebugLog.logd("onServiceConnected  init mPlayerSongView");
            mPlayerSongView = new PlayerSongView(context);
            frPlayerControls.addView(mPlayerSongView);
            addServiceListener(mPlayerSongView);
        }
    }

    @Override
    public void onServiceDisconnected() {
        super.onServiceDisconnected();
        // Hides the player view and unregisters it, but keeps the instance, so a later connection
        // skips the creation branch.
        if (mPlayerSongView != null) {
            DebugLog.logd("onServiceDisconnected  gone mPlayerSongView");
            mPlayerSongView.setVisibility(View.GONE);
            removeListener((MusicServiceListener) mPlayerSongView);
        }
    }

    /**
     * True between onStop and onResume; onSplashFinished shows no ad while this is set.
     */
    public boolean stopped = false;

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        // From API 23 storage access is a runtime permission; if either one is missing, the
        // presenter is asked to check again.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mPresenter.checkPermissionsAndScan();
            }
        }

        if (mProgressLoading.getVisibility() == View.VISIBLE) {
            // Clears a loading overlay left visible when isOnSavedCalled is set and runs the
            // upgrade prompt check from here.
            if (isOnSavedCalled) {
                mProgressLoading.setVisibility(View.GONE);
                checkProUpgradePrompt();
            }
        }

        // The window does not resize for the soft keyboard, and the keyboard is hidden now and
        // again after 50, 100, 150, 250, 350 and 500 ms.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        UtilsLib.showOrHideKeyboard(this, false);

        new Handler().postDelayed(() -> {
            UtilsLib.showOrHideKeyboard(this, false);
        }, 50);
        new Handler().postDelayed(() -> {
            UtilsLib.showOrHideKeyboard(this, false);
        }, 100);
        new Handler().postDelayed(() -> {
            UtilsLib.showOrHideKeyboard(this, false);
        }, 150);
        new Handler().postDelayed(() -> {
            UtilsLib.showOrHideKeyboard(this, false);
        }, 250);
        new Handler().postDelayed(() -> {
            UtilsLib.showOrHideKeyboard(this, false);
        }, 350);
        new Handler().postDelayed(() -> {
            UtilsLib.showOrHideKeyboard(this, false);
        }, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 counts as one interstitial opportunity.
        if (requestCode == 12) {
            showInterstitialAd();
        }

        // A result of RESULT_OK for request 1234 broadcasts SONG_LIST_CHANGED to the subscribers.
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
            }
        }

        // Syncs the settings tab's lock-screen switch with the overlay permission result; the
        // preference and LockScreenManager are only turned on when it was granted.
        if (requestCode == com.utility.RuntimePermissions.REQUEST_CODE_OVERLAY_PERMISSION) {
            if (!com.utility.RuntimePermissions.checkOverlayPermission(context)) {
                UtilsLib.showToast(getContext(), getString(R.string.msg_overlay_permission_denied));
                if (pagerAdapter != null && pagerAdapter.getSettingsFragment() != null) {
                    pagerAdapter.getSettingsFragment().uncheckLockScreen();
                }
            } else {
                if (pagerAdapter != null && pagerAdapter.getSettingsFragment() != null) {
                    pagerAdapter.getSettingsFragment().checkLockScreen();
                }

                AppPreferences.setPlayLockscreenEnabled(context, true);
                LockScreenManager.enable(getApplicationContext());
            }
        }
    }


    @Override
    public void onBackPressed() {

        // Fragments get the back press first. If ExitPopup shows its popup, finishing waits until
        // it closes; otherwise the exit ad and dialog run, unless the stored exit preference asks
        // to finish directly.
        if (!BaseFragment.isAnyFragmentHandlingBack(getSupportFragmentManager())) {
            if (!ExitPopup.show(this, 1, AppLinks.storeUrl, getString(com.utility.R.string.app_name))) {
                if (!SharedPreference.getBoolean(getContext(), ".EXIT_APP_PREF", false)) {
                    showExitAd();
                } else {
                    finish();
                }
            } else {
                scheduleDelayedFinish();
            }
        }
    }

    // checks every 100 ms whether the exit popup is closed, then finishes
    private void scheduleDelayedFinish() {

        // The handler is created on first use and then reused for the polling loop.
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(finishRunnable, 100);
    }

    /**
     * The empty handler still makes the loading overlay clickable, so taps stop there instead of
     * reaching the views beneath it.
     */
    @OnClick(R.id.progress_loading)
    void fakeClickProgress() {
    }

    /**
     * Runs on the main thread for events posted on the default EventBus; MAIN_TAB_CHANGE rebuilds
     * the whole pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType event) {
        if (event == EventType.MAIN_TAB_CHANGE) {
            setupTabs();
        }
        if (event == EventType.REQUEST_PERMISSION) {
            MediaFileUtils.requestStoragePermission(this);
        }

        if (event == EventType.CHANGE_THEME) {
            applyTheme(mainScreen);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, stops the splash countdown and detaches the presenter before
        // the base class tears down.
        EventBus.getDefault().unregister(this);
        mCountDownTimer.cancel();
        mPresenter.detachView();
        super.onDestroy();
    }
}
