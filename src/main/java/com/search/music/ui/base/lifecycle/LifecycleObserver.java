/*
 * Adds the creation hook that BaseLifecycleView calls from its constructor.
 */
package com.search.music.ui.base.lifecycle;

import com.search.music.ui.base.BaseMvpView;

public interface LifecycleObserver extends BaseMvpView{
    void onCreate();
}
