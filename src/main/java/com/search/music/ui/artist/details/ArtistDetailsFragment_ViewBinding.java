/*
 * Binds the artist-details layout to ArtistDetailsFragment. The constructor looks up each required
 * view, stores the typed ones in the fragment's fields, and attaches click listeners that call its
 * handler methods. Each clicked view is also kept here so that unbind can remove its listener.
 * unbind clears the fragment's fields and those listeners, then the base binding, and throws if
 * called a second time.
 */
package com.search.music.ui.artist.details;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mediamusic.musicplayermedia.R;
import com.search.music.ui.base.BaseFragment_ViewBinding;

public class ArtistDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Non-null while bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private ArtistDetailsFragment target;

    private View viewSortList;
    private View viewShuffleAll;
    private View viewBack;
    private View viewRootContainer;

    public ArtistDetailsFragment_ViewBinding(final ArtistDetailsFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is absent or has another type, and the quoted
        // text names the field in that error.
        target.rvArtistDetail = Utils.findRequiredViewAsType(source, R.id.rv_artist_detail, "field 'rvArtistDetail'", RecyclerView.class);
        target.swipeRefreshArtistDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artist_detail, "field 'swipeRefreshArtistDetail'", SwipeRefreshLayout.class);
        target.tvArtistDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_artist_detail_title, "field 'tvArtistDetailTitle'", TextView.class);
        // The shuffle button is both a field and a click target, so it is stored in both places.
        view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
        target.btnShuffleAll = view;
        viewShuffleAll = view;
        // DebouncingOnClickListener filters clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shuffAllSong();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
        viewSortList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Only sortListSong receives the clicked view, which it uses to anchor the popup.
                target.sortListSong(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ib_artist_detail_back, "method 'onBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });

        view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
        viewRootContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fakeClick();
            }
        });
    }

    @Override
    public void unbind() {
        ArtistDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvArtistDetail = null;
        target.swipeRefreshArtistDetail = null;
        target.tvArtistDetailTitle = null;
        target.btnShuffleAll = null;

        // Listeners are removed so the views stop referring to the fragment.
        viewShuffleAll.setOnClickListener(null);
        viewShuffleAll = null;
        viewSortList.setOnClickListener(null);
        viewSortList = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewRootContainer.setOnClickListener(null);
        viewRootContainer = null;

        // Base bindings are released last.
        super.unbind();
    }
}
