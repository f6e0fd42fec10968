/*
 * Shows the song list a SongsPresenter loads, with pull-to-refresh, a search box, sort and shuffle
 * buttons, and an empty state that can host a banner ad. The presenter calls back through
 * SongsView: showSongs refills the one songs list the adapter also holds, then updates the empty
 * state and the title count. A row tap either opens the player for the current song or starts
 * playback of the whole list from that row. Views are bound in onCreateView and released in
 * onDestroyView, with the presenter detached first.
 */
package com.search.music.ui.songs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.mediamusic.musicplayermedia.R;
import com.search.music.FeatureFlags;
import com.search.music.actions.SongPopupMenu;
import com.search.music.actions.SortPopup;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.base.MusicFragment;
import com.search.music.ui.player.PlayerActivity;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdsHolder;
import com.search.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class SongsFragment extends MusicFragment implements SongsView {

    public static SongsFragment newInstance()
    {
        Bundle args = new Bundle();
        SongsFragment fragment = new SongsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;
    @BindView(R.id.swipe_refresh_songs)
    SwipeRefreshLayout swipeRefreshSongs;

    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.ib_song_search)
    ImageView ibSongSearch;
    @BindView(R.id.txt_search_title)
    TextView txtSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvSongSearchTrack;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlSongSearch;
    @BindView(R.id.box_search)
    View boxSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleList;

    private SongPopupMenu songMenu;


    private Unbinder unbinder;

    /**
     * Taken in onCreate and used afterwards for the adapter, presenter, popups and string lookups.
     */
    private Context context;

    /**
     * Handed to the adapter by reference in setupRecyclerView, so it must be cleared and refilled
     * in place, never reassigned.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SortPopup sortMenu;

    private SongsPresenter presenter;
    /**
     * The last text typed in the search box; while it is empty, showSongs puts the song count in
     * the title.
     */
    private String searchQuery = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A presenter for each view, as onDestroyView detaches it.
        presenter = new SongsPresenter(context);
        presenter.attachView(this);

        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);

        sortMenu = new SortPopup(context);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        // Runs after setupRecyclerView so the adapter exists before the presenter can deliver
        // songs.
        refreshSongs();
    }

    public void refreshSongs()
    {
        // The spinner shows until showSongs or stopRefreshing turns it off.
        swipeRefreshSongs.setRefreshing(true);
        presenter.loadSongs();
    }
    private void setupRecyclerView()
    {
        songAdapter = new SongAdapter(this.context, songs, this);

        final LinearLayoutManager songsLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
        this.rvSongs.setLayoutManager(songsLayoutManager);
        this.rvSongs.setAdapter(songAdapter);

        // A pull calls reloadSongs rather than loadSongs; the layout starts its own spinner on a
        // pull.
        swipeRefreshSongs.setOnRefreshListener(() -> presenter.reloadSongs());

        setupSearch();

        btnShuffleList.setVisibility(View.VISIBLE);
    }
    private void setupSearch(){
        ToastUtils.setKeyboardVisible(getActivity(), false);
        actvSongSearchTrack.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvSongSearchTrack.setOnEditorActionListener((v, actionId, event) -> {
            // Any of these five IME actions runs the search; returning false lets the widget still
            // do its default handling for the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_GO ||
                    actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_SEND ) {
                searchSongs(actvSongSearchTrack.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                // Focus is requested again 200 ms later, after the keyboard has been asked to
                // hide.
                new Handler().postDelayed(() -> actvSongSearchTrack.requestFocus(), 200);
            }
            return false;
        });
    }

    public void searchSongs(String query){
        presenter.searchSongs(query);
    }

    @Override
    public void onBecameVisible()
    {
        super.onBecameVisible();

        try
        {
            // Runs only when ads are on, the list is empty and the fragment is visible to the
            // user; any exception from the ad code is printed and ignored.
            if (FeatureFlags.adsEnabled && songs.isEmpty() && getUserVisibleHint() ) {
                AdUtils.attachBanner(llAdsContainerEmptySong, AdsHolder.adView);

                // A visible banner replaces the no-song image; without one, the image stays.
                if( AdsHolder.adView != null && AdsHolder.adView.getVisibility() == View.VISIBLE ) {
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showEmptyState(boolean isEmpty) {
        if( isEmpty ) {
            btnSortList.setVisibility(View.GONE);
            btnShuffleList.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            // The empty state re-runs the ad check so a banner can fill the empty container.
            onBecameVisible();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            btnShuffleList.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    @Override
    public void stopRefreshing() {
        if( swipeRefreshSongs.isRefreshing() ) {
            swipeRefreshSongs.setRefreshing(false);
        }
    }

    @Override
    public void showSongs(List<Song> songList) {
        if( swipeRefreshSongs.isRefreshing() ) {
            swipeRefreshSongs.setRefreshing(false);
        }

        songs.clear();
        // A null list from the presenter leaves the list empty.
        if( songList != null ) {
            songs.addAll(songList);
        }

        // The refill happens in place on the list the adapter holds, so one full notify is enough.
        songAdapter.notifyDataSetChanged();

        if( songs.isEmpty() ) {
            showEmptyState(true);
            // Title and hint are rewritten only when no search is active, so search results leave
            // them alone; for example, 42 songs gives the hint text followed by " (42)".
            if(TextUtils.isEmpty(searchQuery)){
                txtSearchTitle.setText(R.string.tab_song_search_hint);
                actvSongSearchTrack.setHint(R.string.tab_song_search_hint);
            }
        } else {
            showEmptyState(false);
            if(TextUtils.isEmpty(searchQuery)){
                txtSearchTitle.setText(context.getString(R.string.tab_song_search_hint) + " (" + songs.size() + ")");
                actvSongSearchTrack.setHint(context.getString(R.string.tab_song_search_hint) + " (" + songs.size() + ")");
            }
        }
    }

    @Override
    public void onSongClick(Song song, int position) {


        // Tapping the song that is already current, matched by cursorId, opens the player with
        // request code 12 instead of restarting it; any other row starts playback of the whole
        // list from that position.
        if( MusicServiceController.getCurrentSong().cursorId == song.cursorId ) {
            Intent intent = new Intent(context, PlayerActivity.class);
            ((Activity)context).startActivityForResult(intent, 12);
        } else {
            MusicServiceController.playQueue(songs, position, true);
        }
    }

    @Override
    public void onMoreClick(View view, Song song, int position) {
        // The menu is created on first use and reused after that.
        if (songMenu == null) {
            songMenu = new SongPopupMenu(context, getChildFragmentManager());
        }

        // The popup gets the full list along with the row's song and position.
        songMenu.showSongMenu(view, song, position, songs);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(){
        sortMenu.showSortMenu(btnSortList, "SONG");
    }
    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        MusicServiceController.playShuffled(songs, true);
    }
    @OnClick(R.id.btn_clear_search_text)
    void onClearBoxSearch() {
        // The first tap empties the text, which through onTextChanged searches with an empty
        // query; a tap on an already empty box closes the search bar and hides the keyboard.
        if(actvSongSearchTrack.getText() != null && !actvSongSearchTrack.getText().toString().isEmpty()){
            actvSongSearchTrack.setText(null);
        }else{
            txtSearchTitle.setVisibility(View.VISIBLE);
            rlSongSearch.setVisibility(View.GONE);
            ibSongSearch.setClickable(true);
            ToastUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onSearch(){
        // Opening shows the bar, focuses the field, shows the keyboard and makes the search icon
        // unclickable; onClearBoxSearch makes the icon clickable again.
        if(rlSongSearch.getVisibility() == View.GONE){
            rlSongSearch.setVisibility(View.VISIBLE);
            actvSongSearchTrack.requestFocus();
            ToastUtils.setKeyboardVisible(getActivity(), true);
            txtSearchTitle.setVisibility(View.GONE);
            ibSongSearch.setClickable(false);
        }else{
            rlSongSearch.setVisibility(View.GONE);
            txtSearchTitle.setVisibility(View.VISIBLE);
            ToastUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onTextChanged(CharSequence s, int start, int before, int count){
        // Runs a presenter search on every change, including the clear done by onClearBoxSearch.
        searchQuery = s.toString();
        searchSongs(searchQuery);
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before unbind nulls the bound views.
        presenter.detachView();
        unbinder.unbind();
    }


}
