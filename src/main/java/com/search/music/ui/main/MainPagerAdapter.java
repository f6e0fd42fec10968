/*
 * Builds the main screen's tab pager from a user-chosen subset of tab titles. The full title array
 * is loaded from resources once, and updateVisibleTabs reads the tab indexes to show from
 * AppPreferences and copies the matching titles, in stored order, into visibleTitles. getCount and
 * getPageTitle read that list directly. getItem maps a position to a fragment by comparing its
 * title with fixed slots of the full array, creating each fragment on first use and reusing it
 * afterwards.
 */
package com.search.music.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.ui.album.list.AlbumFragment;
import com.search.music.ui.artist.list.ArtistFragment;
import com.search.music.ui.folder.list.FolderFragment;
import com.search.music.ui.playlist.list.PlaylistFragment;
import com.search.music.ui.settings.SettingsFragment;
import com.search.music.ui.songs.SongsFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private final String[] tabTitles;
    /**
     * Titles of the tabs currently shown, in display order; its size is the page count.
     */
    private List<String> visibleTitles = new ArrayList<>();

    private SongsFragment songsFragment;
    private AlbumFragment albumFragment;
    private ArtistFragment artistFragment;

    private PlaylistFragment playlistFragment;
    private FolderFragment folderFragment;
    private SettingsFragment settingsFragment;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        tabTitles = context.getResources().getStringArray(R.array.titles);
        updateVisibleTabs(context);
    }

    public SettingsFragment getSettingsFragment() {
        return settingsFragment;
    }

    /**
     * Rebuilds visibleTitles from scratch and skips indexes past the end of tabTitles. For
     * example, with six titles and stored indexes {0, 5, 9}, the list becomes titles 0 and 5, so
     * getCount returns 2 and position 1 resolves to the settings fragment. Nothing here notifies
     * the pager of the change.
     */
    public void updateVisibleTabs(Context context) {
        visibleTitles.clear();
        Integer[] visibleTabs = AppPreferences.getTabsShown(context);
        for (int index : visibleTabs) {
            if (tabTitles.length > index) {
                visibleTitles.add(tabTitles[index]);
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        finishUpdate((ViewGroup) null);
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // Matching is by title text, so if two entries of tabTitles were equal, the earlier slot's
        // fragment would win; a title matching none of the six slots falls through to null.
        if (visibleTitles.get(position).equals(tabTitles[0])) {
            if (songsFragment == null) {
                songsFragment = SongsFragment.newInstance();
            }
            return songsFragment;
        } else if (visibleTitles.get(position).equals(tabTitles[1])) {
            if (albumFragment == null) {
                albumFragment = AlbumFragment.newInstance();
            }
            return albumFragment;
        } else if (visibleTitles.get(position).equals(tabTitles[2])) {
            if (artistFragment == null) {
                artistFragment = ArtistFragment.newInstance();
            }
            return artistFragment;
        } else if (visibleTitles.get(position).equals(tabTitles[3])) {
            if (playlistFragment == null) {
                playlistFragment = PlaylistFragment.newInstance();
            }
            return playlistFragment;
        } else if (visibleTitles.get(position).equals(tabTitles[4])) {
            if (folderFragment == null) {
                folderFragment = FolderFragment.newInstance();
            }
            return folderFragment;
        } else if (visibleTitles.get(position).equals(tabTitles[5])) {
            if (settingsFragment == null) {
                settingsFragment = SettingsFragment.newInstance();
            }
            return settingsFragment;
        }

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return visibleTitles.get(position);
    }

    @Override
    public int getCount() {
        return visibleTitles.size();
    }
}
