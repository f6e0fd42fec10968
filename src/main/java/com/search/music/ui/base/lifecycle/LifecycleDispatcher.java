/*
 * Keeps lifecycle views in insertion order and calls the hook matching an event on each of them.
 */
package com.search.music.ui.base.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher {
    /**
     * Only addObserver touches this list, so every observer stays registered for the dispatcher's
     * lifetime. One added twice is called twice per event.
     */
    private final List<BaseLifecycleView> observers = new ArrayList<>();

    public void addObserver(BaseLifecycleView observer) {
        observers.add(observer);
    }

    public void dispatchEvent(LifecycleEvent event) {
        if (observers == null) return;
        // The size is read on every pass, so an observer added during dispatch is also called in
        // that same pass.
        for (int i = 0; i < observers.size(); i++) {
            if (event == LifecycleEvent.ON_CREATE) {
                observers.get(i).onCreate();
            } else if (event == LifecycleEvent.ON_START) {
                observers.get(i).onStart();
            } else if (event == LifecycleEvent.ON_RESUME) {
                observers.get(i).onResume();
            } else if (event == LifecycleEvent.ON_PAUSE) {
                observers.get(i).onPause();
            } else if (event == LifecycleEvent.ON_STOP) {
                observers.get(i).onStop();
            } else if (event == LifecycleEvent.ON_DESTROY) {
                observers.get(i).onDestroy();
            }
        }
    }
}
