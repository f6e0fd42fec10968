/*
 * Connects AlbumFragment to its inflated layout. The constructor looks up each required view by
 * id, stores it in the fragment's field, and installs click listeners and a text watcher that
 * forward to the fragment's handlers. Views that carry a listener are also kept in fields of this
 * object, because unbind nulls the fragment's fields first and still has to detach those listeners
 * afterwards. The constructor must run on an inflated view, and unbind may be called only once; a
 * second call throws.
 */
package com.search.music.ui.album.list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mediamusic.musicplayermedia.R;
import com.search.music.ui.base.BaseFragment_ViewBinding;

/**
 * Binds AlbumFragment's view fields and its click and text handlers. unbind undoes all of it.
 */
public class AlbumFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; null marks the binding as already cleared.
   */
  private AlbumFragment target;

  private View viewSearchText;

  private TextWatcher searchTextWatcher;

  private View viewSearchButton;

  private View viewSortList;

  private View viewSearchTitle;

  private View viewClearSearch;

  /**
   * The superclass binds its own fields first. A missing id in source, or a view of the wrong
   * class, makes the ButterKnife lookups throw, so the layout must contain every id used here.
   */
  public AlbumFragment_ViewBinding(final AlbumFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvAlbums = Utils.findRequiredViewAsType(source, R.id.rv_albums, "field 'rvAlbums'", RecyclerView.class);
    target.swipeRefreshAlbums = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_albums, "field 'swipeRefreshAlbums'", SwipeRefreshLayout.class);
    target.ivNoAlbums = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoAlbums'", ImageView.class);
    target.tvNoAlbums = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoAlbums'", TextView.class);
    target.llAdsContainerEmptyAlbum = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyAlbum'", LinearLayout.class);
    // One lookup serves both the field and the click handler; castView then checks the class for
    // the field.
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibAlbumSearch' and method 'onAlbumSearch'");
    target.ibAlbumSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibAlbumSearch'", ImageView.class);
    viewSearchButton = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until a runnable it
    // posts re-enables them, so a quick double tap calls onAlbumSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumSearch();
      }
    });
    // The search title and the search icon both lead to the same handler.
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvAlbumSearchTitle' and method 'onAlbumSearch'");
    target.tvAlbumSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvAlbumSearchTitle'", TextView.class);
    viewSearchTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvAlbumSearch' and method 'onAlbumTextChanged'");
    target.actvAlbumSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvAlbumSearch'", AutoCompleteTextView.class);
    viewSearchText = view;
    // Only onTextChanged is forwarded, with its four arguments unchanged; the other two callbacks
    // do nothing.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAlbumTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.rlAlbumSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlAlbumSearch'", RelativeLayout.class);
    target.boxAlbumSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxAlbumSearch'");
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListAlbum'");
    target.btnSortList = view;
    viewSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListAlbum();
      }
    });
    // The clear button gets only a handler and no fragment field.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearAlbumSearch'");
    viewClearSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearAlbumSearch();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the destroyed view hierarchy be collected while the
    // fragment object lives on.
    target.rvAlbums = null;
    target.swipeRefreshAlbums = null;
    target.ivNoAlbums = null;
    target.tvNoAlbums = null;
    target.llAdsContainerEmptyAlbum = null;
    target.ibAlbumSearch = null;
    target.tvAlbumSearchTitle = null;
    target.actvAlbumSearch = null;
    target.rlAlbumSearch = null;
    target.boxAlbumSearch = null;
    target.btnSortList = null;

    // Listeners are removed through the views kept here, because the fragment's fields are already
    // null.
    viewSearchButton.setOnClickListener(null);
    viewSearchButton = null;
    viewSearchTitle.setOnClickListener(null);
    viewSearchTitle = null;
    ((TextView) viewSearchText).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    viewSearchText = null;
    viewSortList.setOnClickListener(null);
    viewSortList = null;
    viewClearSearch.setOnClickListener(null);
    viewClearSearch = null;

    // The superclass clears its own bindings last.
    super.unbind();
  }
}
