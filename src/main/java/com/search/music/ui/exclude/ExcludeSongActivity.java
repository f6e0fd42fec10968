/*
 * Hosts one page at a time in fr_normal_folder and keeps the toolbar title and its single action
 * in step with whichever page is on top. The pages report whether their lists are empty through
 * the two setters. These store one flag per page and rebuild the menu, and onPrepareOptionsMenu
 * then reads the flag of the page on top. Back-stack changes retitle the toolbar, and the action
 * is routed to the top page by its concrete type.
 */
package com.search.music.ui.exclude;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.mediamusic.musicplayermedia.R;
import com.search.music.ui.base.BaseActivity;
import com.search.music.ui.exclude.item.exclude.ExcludeFoldersFragment;
import com.search.music.ui.exclude.item.include.IncludeFoldersFragment;

/**
 * The hidden-folders screen: ExcludeFoldersFragment lists the hidden folders, and its add button
 * lays IncludeFoldersFragment (the folders that can be hidden) over it in fr_normal_folder. The
 * toolbar action applies the selection of the page on top (show again, or hide) and is hidden
 * while that page's list is empty.
 */
public class ExcludeSongActivity extends BaseActivity {
    private View root;
    /**
     * Both flags start true, so the action stays hidden until a page has loaded and reported its
     * list.
     */
    private boolean excludeFoldersEmpty = true;
    private boolean includeFoldersEmpty = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclude_song);
        root = findViewById(R.id.ll_exclude_song_root);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The page on top gets the arrow first. The screen closes only when that page declines or
        // no ExcludeFragment is in the container.
        toolbar.setNavigationOnClickListener(v -> {
            ExcludeFragment page = getCurrentPage();
            if (page == null || !page.onToolbarBack()) {
                finish();
            }
        });

        // Pushing or popping IncludeFoldersFragment changes the page on top, so the title and
        // action must follow every back-stack change.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateToolbar);
        // After recreation the fragment manager restores the existing page, and adding one again
        // would stack a second ExcludeFoldersFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fr_normal_folder, ExcludeFoldersFragment.newInstance())
                    .commit();
        }
        // The commit above has not run yet, so this sees no page and picks the exclude title,
        // which matches the page about to appear.
        updateToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the theme is applied again each time the screen comes back.
        applyTheme(root);
    }

    /**
     * Called by ExcludeFoldersFragment after every load of the hidden folders.
     */
    public void setExcludeFoldersEmpty(boolean empty) {
        excludeFoldersEmpty = empty;
        // Makes the framework call onPrepareOptionsMenu again, so the action's visibility follows
        // the new flag.
        invalidateOptionsMenu();
    }

    /**
     * Called by IncludeFoldersFragment after every load of the folders that can be hidden.
     */
    public void setIncludeFoldersEmpty(boolean empty) {
        includeFoldersEmpty = empty;
        invalidateOptionsMenu();
    }

    private ExcludeFragment getCurrentPage() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
        // Returns null when the container is empty or holds another fragment type, and callers
        // treat null as no page.
        return fragment instanceof ExcludeFragment ? (ExcludeFragment) fragment : null;
    }

    private boolean isIncludePageShown() {
        // False while no page is attached, so the exclude variant is the default.
        return getCurrentPage() instanceof IncludeFoldersFragment;
    }

    private void updateToolbar() {
        getSupportActionBar().setTitle(isIncludePageShown() ? R.string.scr_include_title : R.string.scr_exclude_title);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_exclude_song, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_apply_selection);
        if (isIncludePageShown()) {
            // Visibility comes only from the flag of the page on top. The other page's flag is
            // kept for when that page returns to the top.
            item.setVisible(!includeFoldersEmpty);
            item.setIcon(R.drawable.ic_blacklist);
            item.setTitle(R.string.scr_include_hide_selected);
        } else {
            item.setVisible(!excludeFoldersEmpty);
            item.setIcon(R.drawable.ic_remove_blacklist);
            item.setTitle(R.string.scr_exclude_show_selected);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_apply_selection) {
            ExcludeFragment page = getCurrentPage();
            // Any other page type, or null, consumes the click without acting.
            if (page instanceof IncludeFoldersFragment) {
                ((IncludeFoldersFragment) page).hideSelectedFolders();
            } else if (page instanceof ExcludeFoldersFragment) {
                ((ExcludeFoldersFragment) page).showSelectedFolders();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
