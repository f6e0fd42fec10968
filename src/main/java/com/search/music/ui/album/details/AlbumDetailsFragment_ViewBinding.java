/*
 * Connects AlbumDetailsFragment to its inflated layout. The constructor looks up each required
 * view, stores it in the fragment's fields and routes clicks to the fragment's handlers. unbind
 * reverses all of it, and the fragment reaches it through the Unbinder it keeps. The view
 * references held here exist so that unbind can remove the listeners.
 */
package com.search.music.ui.album.details;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mediamusic.musicplayermedia.R;
import com.search.music.ui.base.BaseFragment_ViewBinding;

public class AlbumDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
    private AlbumDetailsFragment target;

    private View viewBack;
    private View viewSortList;
    private View viewShuffleAll;
    private View viewRootContainer;

    public AlbumDetailsFragment_ViewBinding(final AlbumDetailsFragment target, View source) {
        // The base binding runs first, so inherited fields are bound before this class's own.
        super(target, source);

        this.target = target;

        // A missing view, or one of the wrong type, fails here with an exception that quotes the
        // description string.
        target.tvAlbumDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_album_detail_title, "field 'tvAlbumDetailTitle'", TextView.class);
        target.rvAlbumDetail = Utils.findRequiredViewAsType(source, R.id.rv_album_detail, "field 'rvAlbumDetail'", RecyclerView.class);
        target.swipeRefreshAlbumDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_album_detail, "field 'swipeRefreshAlbumDetail'", SwipeRefreshLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
        target.btnShuffleAll = view;
        viewShuffleAll = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one
        // tap calls shuffAllSong once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shuffAllSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
        viewSortList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortListSong(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_album_detail_back, "method 'onBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
        viewRootContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClick();
            }
        });
    }

    @Override
    public void unbind() {
        AlbumDetailsFragment target = this.target;
        // A second unbind fails here instead of touching views that are already cleared.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind hit the check above.
        this.target = null;

        target.tvAlbumDetailTitle = null;
        target.rvAlbumDetail = null;
        target.swipeRefreshAlbumDetail = null;
        target.btnShuffleAll = null;

        // Listeners are removed so these views no longer call back into the fragment.
        viewShuffleAll.setOnClickListener(null);
        viewShuffleAll = null;
        viewSortList.setOnClickListener(null);
        viewSortList = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewRootContainer.setOnClickListener(null);
        viewRootContainer = null;

        // The base class is unbound last, after this class's own fields.
        super.unbind();
    }
}
