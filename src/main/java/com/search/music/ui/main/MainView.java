/*
 * Lets the presenter report a refused storage permission to the screen.
 */
package com.search.music.ui.main;

import com.search.music.ui.base.BaseMvpView;

public interface MainView extends BaseMvpView {
    void onPermissionDenied();
}
