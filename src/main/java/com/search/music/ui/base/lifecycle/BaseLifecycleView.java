/*
 * Frame layout that receives its host activity's lifecycle events, if the host is a BaseActivity.
 */
package com.search.music.ui.base.lifecycle;

import android.content.Context;
import android.widget.FrameLayout;

import com.search.music.ui.base.BaseActivity;

public abstract class BaseLifecycleView extends FrameLayout implements LifecycleObserver {

    private BaseActivity activity;

    public BaseLifecycleView(Context context) {
        super(context);
        // onCreate runs inside this constructor. A subclass's own field initializers have not yet
        // run when it is called.
        bindToActivity(context);
    }

    private void bindToActivity(Context context) {
        // Under any other context no listener is registered, activity stays null, and onCreate
        // still runs once.
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
            this.activity.addLifecycleListener(this);
        }
        onCreate();
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    /**
     * Hides the host's loading dialog and progress when the view is destroyed; the null checks
     * make this a no-op without a BaseActivity host.
     */
    public void onDestroy() {
        if (activity != null) activity.hideLoadingDialog();
        if (activity != null) activity.hideProgress();
    }
}
