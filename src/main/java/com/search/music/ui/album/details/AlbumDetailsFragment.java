/*
 * Shows the songs of one album in a list and lets the user play, shuffle, sort or act on them. The
 * album arrives as a parcelable argument. The presenter loads its songs off the main thread and
 * hands them back through showSongs, which refills a list shared with the adapter. Views are bound
 * in onCreateView and released, together with the presenter, in onDestroyView.
 */
package com.search.music.ui.album.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mediamusic.musicplayermedia.R;
import com.search.music.actions.SongPopupMenu;
import com.search.music.actions.SortPopup;
import com.search.music.data.models.Album;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.base.MusicFragment;
import com.search.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailsFragment extends MusicFragment implements AlbumDetailsView {

    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;
    @BindView(R.id.tv_album_detail_title)
    TextView tvAlbumDetailTitle;
    @BindView(R.id.rv_album_detail)
    RecyclerView rvAlbumDetail;
    @BindView(R.id.swipe_refresh_album_detail)
    SwipeRefreshLayout swipeRefreshAlbumDetail;

    private AlbumDetailsPresenter presenter;
    private Album album;
    private Unbinder unbinder;
    private Context context;
    private SongPopupMenu songMenu;
    private SortPopup sortMenu;
    private ArrayList<Song> songs = new ArrayList<>();

    /**
     * onCreateView reads the album back from the "data" argument, so the fragment needs to be
     * created through this factory.
     */
    public static AlbumDetailsFragment newInstance(Album album) {
        Bundle args = new Bundle();
        args.putParcelable("data", album);
        AlbumDetailsFragment fragment = new AlbumDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The presenter is created and attached before any view exists; its loadSongs checks for
        // an attached view before querying.
        presenter = new AlbumDetailsPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album_details, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        sortMenu = new SortPopup(context);
        album = getArguments().getParcelable("data");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshSongs();
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        sortMenu.showSortMenu(view, "SONG");
    }

    public void refreshSongs() {
        // The adapter wraps the songs list itself, so showSongs can change that list in place and
        // then just notify.
        songAdapter = new SongAdapter(context, songs, this);
        rvAlbumDetail.setLayoutManager(new LinearLayoutManager(context));
        rvAlbumDetail.setAdapter(songAdapter);
        // Runs the first query; the swipe listener below repeats the same query on a pull to
        // refresh.
        presenter.loadSongs(album);

        tvAlbumDetailTitle.setText(album.getAlbumName());
        swipeRefreshAlbumDetail.setOnRefreshListener(() -> presenter.loadSongs(album));
        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSongs(List<Song> songs) {
        if (swipeRefreshAlbumDetail.isRefreshing())
            swipeRefreshAlbumDetail.setRefreshing(false);
        // The list is cleared and refilled rather than replaced, because the adapter, the play
        // queue and the song menu all use this same list.
        this.songs.clear();
        if (songs != null)
            this.songs.addAll(songs);
        songAdapter.notifyDataSetChanged();

        // isAdded stops a result that arrives after the fragment is detached from triggering
        // navigation; the 250 ms delay runs onBack after this update finishes.
        if (this.songs.isEmpty() && isAdded()) {
            // no songs left while the fragment is visible: leave the screen
            new Handler().postDelayed(this::onBack, 250);
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
        // Starts playback of the whole album list from the tapped position.
        MusicServiceController.playQueue(songs, position, true);
    }

    @Override
    public void onMoreClick(View view, Song song, int position) {
        // The popup menu is built once on first use and reused for later clicks.
        if (songMenu == null) {
            songMenu = new SongPopupMenu(context, getChildFragmentManager());
        }
        songMenu.showSongMenu(view, song, position, songs);
    }

    @OnClick(R.id.ib_album_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        MusicServiceController.playShuffled(songs, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields and click listeners; detaching also unregisters
        // the presenter from the event bus.
        unbinder.unbind();
        presenter.detachView();
    }

    // swallows clicks on the root container
    @OnClick(R.id.root_container)
    void fakeClick() {

    }
}
