/*
 * Supplies the two pages of the player pager: position 0 builds a fresh playing-list fragment and
 * position 1 a fresh player fragment, each created on demand through FragmentStatePagerAdapter.
 */
package com.search.music.ui.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.search.music.ui.player.fragments.player.PlayingPlayerFragment;
import com.search.music.ui.player.fragments.playing.PlayingListFragment;

public class PlayerPagerAdapter extends FragmentStatePagerAdapter {

    public PlayerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return PlayingListFragment.newInstance();
            case 1:
                return PlayingPlayerFragment.newInstance();
        }
        // Positions other than 0 and 1 yield null; getCount keeps the pager from asking for them.
        return null;
    }

    /**
     * Must equal the number of positions getItem handles.
     */
    @Override
    public int getCount() {
        return 2;
    }
}
