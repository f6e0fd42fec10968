/*
 * Gives ViewPager's page-change callback a local type name and adds no methods.
 */
package com.search.music.ui.custom;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
