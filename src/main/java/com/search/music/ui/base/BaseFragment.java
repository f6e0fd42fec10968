/*
 * Shared base for the app's fragments. On attach it keeps the host when that host is a
 * BaseActivity and tells it so; dialog calls are then forwarded to it, and with any other host
 * they do nothing. It re-themes its view on each resume unless the theme is unchanged, rearranges
 * the ad area on rotation, and lets back presses go through visible child fragments and the child
 * back stack first. It also offers a hook for becoming visible and a deferred adapter refresh.
 */
package com.search.music.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.ui.player.fragments.player.PlayingPlayerFragment;
import com.search.music.ui.player.fragments.playing.PlayingListFragment;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.ToastUtils;

public abstract class BaseFragment extends Fragment implements BaseMvpView {


    private BaseActivity activity;
    private ThemeColors theme;
    /**
     * Created with the fragment, so its posts run on the Looper of the thread that constructed it.
     */
    private Handler handler = new Handler();

    @BindView(R.id.ll_ads_root)
    LinearLayout llAdsRoot;
    @BindView(R.id.ll_ads_msg)
    LinearLayout llAdsMsg;
    @BindView(R.id.fl_ads_area)
    FrameLayout flAdsArea;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
            this.activity.onFragmentAttached();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (llAdsRoot != null) {
            // Same layout switch as in BaseActivity: side by side at weights 1 and 2 in landscape,
            // stacked at full width in portrait.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (this instanceof PlayingPlayerFragment || this instanceof PlayingListFragment) {
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on each resume so a theme changed on another screen shows up when returning
        // here.
        applyTheme(getView());
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    public void showProgressMessage(String msg) {
        if (activity != null) {
            activity.showProgressMessage(msg);
        }
    }

    public void hideProgress() {
        if (activity != null) {
            activity.hideProgress();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fires each time the hint is set to true, which can happen more than once, and never when
        // it turns false.
        if (isVisibleToUser) {
            onBecameVisible();
        }
    }

    @Override
    public void onDestroy() {
        // Dialogs opened through this fragment are closed on the host so none stays up after the
        // fragment is destroyed.
        if (activity != null) {
            activity.hideLoadingDialog();
        }
        if (activity != null) {
            activity.hideProgress();
        }
        super.onDestroy();
    }

    public static boolean isAnyFragmentHandlingBack(FragmentManager fragmentManager) {
        // Asks each visible BaseFragment in turn and stops at the first one that consumes the
        // press; a false result means nothing in this manager handled it.
        if (fragmentManager.getFragments() != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null && fragment.isVisible() && fragment instanceof BaseFragment) {
                    if (((BaseFragment) fragment).handleBackPress()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected boolean handleBackPress() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Children are asked first. Only if none consumes the press does this fragment pop its own
        // child back stack, and only while it is user-visible. Example: one child entry and no
        // handling child gives a pop and true.
        if (isAnyFragmentHandlingBack(fragmentManager)) {
            return true;
        } else {
            if (getUserVisibleHint() && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return true;
            }
            return false;
        }
    }

    protected void applyTheme(View root) {
        ThemeColors colors = ThemeManager.getInstance().getCurrentTheme();

        // A theme is recorded only after painting, so a call with a null root is tried again on
        // the next resume.
        if (theme != null && colors.equals(theme)) {
            return;
        }

        if (root == null) {
            return;
        }

        // The two playing-screen fragments keep their own background and are never painted.
        if (this instanceof PlayingListFragment || this instanceof PlayingPlayerFragment) {
            return;
        }

        theme = colors;
        root.setBackground(ToastUtils.createGradientDrawable(activity, colors.startColor, colors.endColor));
        if (root.findViewById(R.id.toolbar) != null) {
            root.findViewById(R.id.toolbar).setBackground(ToastUtils.createGradientDrawable(activity, colors.startColor, colors.endColor));
        }
        if (root.findViewById(R.id.box_search) != null) {
            root.findViewById(R.id.box_search).setBackground(ToastUtils.createGradientDrawable(activity, colors.startColor, colors.endColor));
        }
    }

    // Re-posts until the RecyclerView has finished computing its layout.
    protected void notifyWhenLaidOut(final RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // Calling notifyDataSetChanged while a RecyclerView computes its layout throws an
        // IllegalStateException, so the call waits for a later main-loop turn.
        handler.post(() -> {
            if (!recyclerView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            } else {
                notifyWhenLaidOut(recyclerView, adapter);
            }
        });
    }

    public void onBecameVisible() {

    }

}
