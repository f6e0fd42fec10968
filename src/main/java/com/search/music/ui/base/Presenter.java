/*
 * Holds one attached view between attachView and detachView; getView returns null before attaching
 * and after detaching.
 */
package com.search.music.ui.base;

public class Presenter<V extends MvpView> {
    private V view;

    public void attachView(V mvpView) {
        this.view = mvpView;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
