/*
 * Marker view type with no methods; it adds nothing to MvpView.
 */
package com.search.music.ui.base;

public interface BaseMvpView extends MvpView{
}
