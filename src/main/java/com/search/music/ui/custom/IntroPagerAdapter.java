/*
 * Supplies the three introduction pages to a view pager, building each one on demand.
 */
package com.search.music.ui.custom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class IntroPagerAdapter extends FragmentStatePagerAdapter {
    public IntroPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; the state pager adapter decides when to call it
        // and keeps the pages' saved state.
        return IntroFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // This count must match the length of IntroFragment's image and text arrays.
        return 3;
    }
}
