/*
 * Marker type that Presenter requires of its attached view.
 */
package com.search.music.ui.base;

public interface MvpView {
}
