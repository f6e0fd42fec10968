/*
 * Gives each page of the hidden-folders screen a hook for the toolbar back arrow. The default
 * declines it, so the activity closes unless a page overrides this.
 */
package com.search.music.ui.exclude;

import com.search.music.ui.base.BaseFragment;

/**
 * Base of the two pages of ExcludeSongActivity (hidden folders, and folders to hide).
 */
public abstract class ExcludeFragment extends BaseFragment {

    /**
     * The toolbar's back arrow on this page. Returns whether the page handled it; when it did
     * not, ExcludeSongActivity closes.
     */
    protected boolean onToolbarBack() {
        return false;
    }
}
