/*
 * The six stages LifecycleDispatcher maps onto BaseLifecycleView hooks.
 */
package com.search.music.ui.base.lifecycle;

public enum LifecycleEvent {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY
}
