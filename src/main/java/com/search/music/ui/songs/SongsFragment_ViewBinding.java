/*
 * Binds SongsFragment's fields to views in its layout, routes clicks and text changes to its
 * handler methods, and undoes all of it in unbind. The constructor first lets the base binding
 * handle inherited fields, then looks up each view by id. Views with handlers are also kept in
 * fields here so unbind can remove the exact listeners it added. The search icon and the search
 * title both call onSearch, and the clear button has only a handler, no field.
 */
package com.search.music.ui.songs;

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

public class SongsFragment_ViewBinding extends BaseFragment_ViewBinding {
   private SongsFragment target;
   /**
    * Held only so unbind can detach the listeners and the watcher installed on these views.
    */
   private View searchButtonView;
   private View searchTitleView;
   private View searchTrackView;
   private TextWatcher searchTrackWatcher;
   private View sortListView;
   private View shuffleListView;
   private View clearSearchView;

   public SongsFragment_ViewBinding(SongsFragment target, View source) {
      super(target, source);
      this.target = target;
      // Required lookups throw if the id is missing from the layout or the view is of the wrong
      // type.
      target.rvSongs = Utils.findRequiredViewAsType(source, R.id.rv_songs, "field 'rvSongs'", RecyclerView.class);
      target.swipeRefreshSongs = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_songs, "field 'swipeRefreshSongs'", SwipeRefreshLayout.class);
      target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
      target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
      target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
      View view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibSongSearch' and method 'onSearch'");
      target.ibSongSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibSongSearch'", ImageView.class);
      this.searchButtonView = view;
      // Butter Knife's debouncing listener ignores further clicks on debounced views until the
      // click it is handling has finished its frame.
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View p0) {
            target.onSearch();
         }
      });
      view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'txtSearchTitle' and method 'onSearch'");
      target.txtSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'txtSearchTitle'", TextView.class);
      this.searchTitleView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View p0) {
            target.onSearch();
         }
      });
      // The search field is found as a plain view first, so the text watcher is attached to the
      // same object the fragment receives.
      view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvSongSearchTrack' and method 'onTextChanged'");
      target.actvSongSearchTrack = Utils.castView(view, R.id.actv_song_search_track, "field 'actvSongSearchTrack'", AutoCompleteTextView.class);
      this.searchTrackView = view;
      // Only onTextChanged is forwarded; the other two callbacks do nothing.
      this.searchTrackWatcher = new TextWatcher() {
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            target.onTextChanged(s, start, before, count);
         }

         public void afterTextChanged(Editable s) {
         }

         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }
      };
      ((TextView)view).addTextChangedListener(this.searchTrackWatcher);
      target.rlSongSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlSongSearch'", RelativeLayout.class);
      // boxSearch is kept as a plain View with no handler attached.
      target.boxSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch'");
      view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListSong'");
      target.btnSortList = view;
      this.sortListView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View p0) {
            target.sortListSong();
         }
      });
      view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleList' and method 'shuffAllSong'");
      target.btnShuffleList = view;
      this.shuffleListView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View p0) {
            target.shuffAllSong();
         }
      });
      // This id has no field in the fragment; the view is kept here only so its listener can be
      // cleared later.
      view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearBoxSearch'");
      this.clearSearchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View p0) {
            target.onClearBoxSearch();
         }
      });
   }

   @Override
   public void unbind() {
      SongsFragment target = this.target;
      // A second unbind throws instead of running twice.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.rvSongs = null;
         target.swipeRefreshSongs = null;
         target.ivSongNoSong = null;
         target.tvSongNoSong = null;
         target.llAdsContainerEmptySong = null;
         target.ibSongSearch = null;
         target.txtSearchTitle = null;
         target.actvSongSearchTrack = null;
         target.rlSongSearch = null;
         target.boxSearch = null;
         target.btnSortList = null;
         target.btnShuffleList = null;
         // Listeners are removed from the stored views so none can call into the fragment after
         // its fields are null.
         this.searchButtonView.setOnClickListener(null);
         this.searchButtonView = null;
         this.searchTitleView.setOnClickListener(null);
         this.searchTitleView = null;
         ((TextView)this.searchTrackView).removeTextChangedListener(this.searchTrackWatcher);
         this.searchTrackWatcher = null;
         this.searchTrackView = null;
         this.sortListView.setOnClickListener(null);
         this.sortListView = null;
         this.shuffleListView.setOnClickListener(null);
         this.shuffleListView = null;
         this.clearSearchView.setOnClickListener(null);
         this.clearSearchView = null;
         // The base binding is released last, after this class's own fields.
         super.unbind();
      }
   }
}
