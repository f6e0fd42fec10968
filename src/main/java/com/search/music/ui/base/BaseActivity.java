/*
 * Shared base for the app's activities. It hides the soft keyboard when a touch ends outside a
 * focused text field, and completes the storage tree-URI grant flow by re-running or rejecting a
 * pending file operation. It also owns the progress and loading dialogs, forwards start, resume,
 * pause, stop and destroy to lifecycle observers that are added lazily, paints the theme gradient
 * and status bar, and loads one shared banner ad with fallback ids. onReady is posted after each
 * connectivity emission, and the ad area's layout is rearranged on rotation.
 */
package com.search.music.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.mediamusic.musicplayermedia.R;
import com.search.music.FeatureFlags;
import com.search.music.actions.FileOperation;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.ui.base.lifecycle.BaseLifecycleView;
import com.search.music.ui.base.lifecycle.LifecycleDispatcher;
import com.search.music.ui.base.lifecycle.LifecycleEvent;
import com.search.music.ui.settings.AppSettings;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdsHolder;
import com.search.music.utils.ToastUtils;
import com.search.music.utils.file.MediaFileUtils;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

public abstract class BaseActivity extends AppCompatActivity implements
        BaseMvpView {

    protected int pageIndex = 0;

    /**
     * The three ad-layout views are bound as optional, so on layouts without them the fields stay
     * null and onConfigurationChanged skips its work.
     */
    @BindView(R.id.ll_ads_root)
    LinearLayout llAdsRoot;
    @BindView(R.id.ll_ads_msg)
    LinearLayout llAdsMsg;
    @BindView(R.id.fl_ads_area)
    FrameLayout flAdsArea;
    /**
     * Operation to re-run once the user grants tree-URI access; it must be set before the grant
     * request returns to onActivityResult.
     */
    private FileOperation pendingAction;
    private MaterialDialog progressDialog;
    private MaterialDialog loadingDialog;
    private LifecycleDispatcher lifecycleDispatcher;

    /**
     * Last theme painted by applyTheme; repainting is skipped while the current theme equals it.
     */
    protected ThemeColors currentTheme;
    /**
     * Counts failed banner loads for this activity; it goes back to zero after a successful load
     * or after the last fallback id fails.
     */
    private int bannerRetryCount = 0;

    public enum PendingActionType {
        ONRESUME,
        ONPAUSE,
        ONDESTROY
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // Focus is read before dispatch so that the check below only runs for touches that
            // began while a text field had focus.
            View view = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(event);

            if (view instanceof EditText && getCurrentFocus() != null) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Converts the screen position into the focused view's parent coordinates, which
                // is what getLeft and getRight use. Example: view at screen x 100 with left 20 and
                // right 220, raw x 350 gives 350 + 20 - 100 = 270, which is not below 220, so the
                // touch is outside and the keyboard is hidden.
                float x = event.getRawX() + w.getLeft() - scrcoords[0];
                float y = event.getRawY() + w.getTop() - scrcoords[1];

                // Hide the keyboard when a touch ends outside the focused field.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (x < w.getLeft() || x >= w.getRight()
                            || y < w.getTop() || y > w.getBottom()) {
                        try {
                            InputMethodManager inputMethodManager =
                                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {

                        }
                    }
                }
            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when dispatch threw, so the event is reported as not handled.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overrideTransition();
        initLoadingDialog();
        // onReady is posted for every connectivity emission, whether it reports connected or not.
        // Posting defers it until after the current main-thread message.
        com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork.observeInternetConnectivity().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(connected -> {
            new Handler().post(() -> onReady());
        });
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent intent) {

        // The tree-URI flow is handled only on Lollipop and newer; other results go straight to
        // super.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == MediaFileUtils.REQUEST_TREE_URI) {
                if (resultCode == RESULT_OK) {
                    final Uri treeUri = intent.getData();
                    DebugLog.loge("Handle treeUri : " + treeUri.toString());
                    if (MediaFileUtils.isValidTreeUri(treeUri.toString())) {
                        getContext().grantUriPermission(getContext()
                                .getPackageName(), treeUri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Taking a persistable grant keeps read and write access across restarts,
                        // and the URI is also saved in shared preferences for later file
                        // operations.
                        getContext().getContentResolver()
                                .takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        SharedPreference.setString(getContext(), "com.mediamusic.musicplayermediaTREE_URI", treeUri.toString());

                        // Once access is granted, the operation that needed it runs again with
                        // this activity.
                        if (pendingAction != null) {
                            pendingAction.execute(this);
                        }
                    }
                } else {
                    // When the grant is refused, the toast is picked from the operation type and
                    // the class of its first argument; operations without a pending action show
                    // nothing.
                    if (pendingAction != null) {
                        switch (pendingAction.operation) {
                            case RENAME:
                                if (pendingAction.args[0] instanceof Song) {
                                    ToastUtils.showToast(this, R.string.msg_rename_song_failed);
                                } else if (pendingAction.args[0] instanceof Album) {
                                    ToastUtils.showToast(this, R.string.msg_rename_album_failure);
                                } else if (pendingAction.args[0] instanceof Artist) {
                                    ToastUtils.showToast(this, R.string.msg_rename_artist_failure);
                                } else if (pendingAction.args[0] instanceof Playlist) {
                                    ToastUtils.showToast(this, R.string.msg_rename_playlist_failure);
                                } else if (pendingAction.args[0] instanceof Folder) {
                                    ToastUtils.showToast(this, R.string.msg_rename_folder_failure);
                                }
                                break;

                            case DELETE:
                                if (pendingAction.args[0] instanceof Song) {
                                    ToastUtils.showToast(this, R.string.msg_delete_song_failed);
                                } else if (pendingAction.args[0] instanceof Song) {
                                    ToastUtils.showToast(this, R.string.msg_delete_song_failed);
                                } else if (pendingAction.args[0] instanceof Album) {
                                    ToastUtils.showToast(this, R.string.msg_delete_album_failed);
                                } else if (pendingAction.args[0] instanceof Artist) {
                                    ToastUtils.showToast(this, R.string.msg_delete_artist_failed);
                                } else if (pendingAction.args[0] instanceof Playlist) {
                                    ToastUtils.showToast(this, R.string.msg_delete_playlist_failed);
                                } else if (pendingAction.args[0] instanceof Folder) {
                                    ToastUtils.showToast(this, R.string.msg_delete_folder_failed);
                                }
                                break;

                            case EDITAG:
                                ToastUtils.showToast(this, R.string.edit_tag_fail);
                                break;
                        }
                    }
                }
            }
        }

        // Called for every request code, so fragments and other handlers still receive their
        // results.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void setPendingAction(FileOperation pendingAction) {
        this.pendingAction = pendingAction;
    }

    private void initLoadingDialog() {
        loadingDialog = ToastUtils.createLoadingDialog(this);
    }

    protected void onReady() {
    }

    public Context getContext() {
        return this;
    }

    public void onFragmentAttached() {

    }

    /**
     * The dispatcher is created on the first listener, so lifecycle events before that point reach
     * no one.
     */
    public void addLifecycleListener(BaseLifecycleView listener) {
        if (lifecycleDispatcher == null) {
            lifecycleDispatcher = new LifecycleDispatcher();
        }
        lifecycleDispatcher.addObserver(listener);
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void showProgress() {
        // Closes any dialog already shown, so at most one progress dialog is owned at a time; a
        // build failure is only logged and leaves progressDialog pointing at the dismissed dialog.
        hideProgress();
        try {
            progressDialog = new MaterialDialog.Builder(this)
                    .content(R.string.lbl_please_wait)
                    .progress(true, 0)
                    .widgetColor(ContextCompat.getColor(this, R.color.green_common))
                    .show();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public void showProgressMessage(String message) {
        // A dialog that is already showing gets its text replaced instead of being stacked with a
        // new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setContent(message);
        } else {
            try {
                progressDialog = new MaterialDialog.Builder(this)
                        .content(message)
                        .progress(true, 0)
                        .widgetColor(ContextCompat.getColor(this, R.color.green_common))
                        .show();

                // Long messages are cut to two lines so the dialog keeps its size.
                progressDialog.getContentView().setMaxLines(2);

            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        dispatchLifecycleEvent(LifecycleEvent.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatchLifecycleEvent(LifecycleEvent.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatchLifecycleEvent(LifecycleEvent.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatchLifecycleEvent(LifecycleEvent.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed and released before super.onDestroy so that no dialog window
        // outlives the activity; observers get ON_DESTROY while the activity is still intact.
        hideProgress();
        hideLoadingDialog();
        loadingDialog = null;
        progressDialog = null;
        dispatchLifecycleEvent(LifecycleEvent.ON_DESTROY);
        super.onDestroy();
    }

    public void finishDelayed() {
        // Finishes 250 ms later on the thread that called it, which must have a Looper.
        new Handler().postDelayed(() -> finish(), 250);
    }

    private void dispatchLifecycleEvent(LifecycleEvent anyEvent) {
        if (lifecycleDispatcher != null) {
            lifecycleDispatcher.dispatchEvent(anyEvent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Locale is re-applied because a configuration change can reset it to the system language.
        AppSettings.applyLocale(this);

        if (llAdsRoot != null) {
            // In landscape the message and the ad area sit side by side with weights 1 and 2, so
            // the ad takes two thirds of the width; in portrait they stack at full width. The
            // casts assume both children sit in a LinearLayout.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 1.0f;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 2.0f;
            } else {
                llAdsRoot.setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 0.0f;
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the chosen locale before the activity starts, so
        // resources resolve in that language from onCreate on.
        Context context = AppSettings.applyLocale(newBase);
        super.attachBaseContext(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void overrideTransition() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
    }

    protected void applyTheme(View root) {
        ThemeColors colors = ThemeManager.getInstance().getCurrentTheme();

        // Repaints only for a non-null root when the theme changed since the last paint, so
        // repeated calls with the same theme cost nothing.
        if ((currentTheme == null || !currentTheme.equals(colors)) && root != null) {
            currentTheme = colors;

            root.setBackground(ToastUtils.createGradientDrawable(this, colors.startColor, colors.endColor));
            if (findViewById(R.id.toolbar) != null) {
                findViewById(R.id.toolbar).setBackground(ToastUtils.createGradientDrawable(this, colors.startColor, colors.endColor));
            }
            if (findViewById(R.id.pager_tab) != null) {
                // The tab strip is made transparent so the gradient behind it shows through.
                findViewById(R.id.pager_tab).setBackgroundColor(Color.TRANSPARENT);
            }
            Window window = getWindow();
            // setStatusBarColor takes effect only when the window draws system bar backgrounds and
            // is not translucent, so the flags are set first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, colors.endColor));
            }
        }
    }

    protected void loadBanner(ViewGroup container, String bannerId) {
        // No ad is requested when ads are switched off or the device has no network.
        if (!FeatureFlags.showAds || !UtilsLib.isNetworkConnect(this)) {
            return;
        }

        // One banner is kept in AdsHolder and reused across activities; it is only re-attached
        // here instead of loading another.
        if (AdsHolder.adView != null) {
            AdUtils.attachBanner(container, AdsHolder.adView);
            return;
        }

        AdsHolder.adView = AdUtils.createBanner(this, bannerId, new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (AdsHolder.adView != null) {
                    AdsHolder.adView.setVisibility(View.VISIBLE);
                }
                // A success resets the counter, so a later failure again gets both fallback ids.
                bannerRetryCount = 0;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                if (AdsHolder.adView != null) {
                    AdsHolder.adView.setVisibility(View.GONE);
                }

                // Retry up to two times with the fallback banner ids.
                if (bannerRetryCount < 2) {
                    bannerRetryCount++;
                    String adId = getString(R.string.banner_id);
                    if (bannerRetryCount == 1) {
                        adId = getString(R.string.banner_id_retry_1);
                    } else if (bannerRetryCount == 2) {
                        adId = getString(R.string.banner_id_retry_2);
                    }

                    // The failed banner is let go, or loadBanner would only reattach it.
                    AdsHolder.adView = null;
                    loadBanner(container, adId);
                } else {
                    bannerRetryCount = 0;
                }
            }
        });

        // The new banner is attached at once, while still loading; onAdLoaded makes it visible.
        AdUtils.attachBanner(container, AdsHolder.adView);
    }

}
