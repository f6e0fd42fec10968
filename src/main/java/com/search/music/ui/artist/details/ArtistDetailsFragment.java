/*
 * Shows the songs of one artist. The artist comes from the fragment arguments, and a new
 * ArtistDetailsPresenter attached to each created view loads the songs. showSongs copies each
 * result into the list the adapter shares. A tap plays the list as a queue from that position, the
 * shuffle button plays it shuffled, and the more button opens a reused song menu. Pull-to-refresh
 * reloads through the presenter, an empty result closes the screen, and onDestroyView unbinds the
 * views and detaches the presenter.
 */
package com.search.music.ui.artist.details;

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
import com.search.music.data.models.Artist;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.base.MusicFragment;
import com.search.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class ArtistDetailsFragment extends MusicFragment implements ArtistDetailsView {

    @BindView(R.id.rv_artist_detail)
    RecyclerView rvArtistDetail;

    @BindView(R.id.swipe_refresh_artist_detail)
    SwipeRefreshLayout swipeRefreshArtistDetail;

    @BindView(R.id.tv_artist_detail_title)
    TextView tvArtistDetailTitle;

    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;

    /**
     * The same list instance goes to the adapter, the player calls and the song menu; showSongs
     * refills it in place rather than replacing it, so all of them see the update.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private Context context;
    private ArtistDetailsPresenter presenter;
    private SortPopup sortPopup;
    private SongPopupMenu songMenu;

    private Unbinder unbinder;

    private Artist artist;

    public ArtistDetailsFragment() {
    }

    /**
     * The artist is stored as a parcelable under "data", so it comes back with the fragment's
     * arguments; onCreateView reads it from there.
     */
    public static ArtistDetailsFragment newInstance(Artist artist) {
        Bundle args = new Bundle();
        args.putParcelable("data", artist);

        ArtistDetailsFragment fragment = new ArtistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached once here; the presenter, popups and adapter are all built with it.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Created with each view, as onDestroyView detaches it, which also unregisters it from
        // EventBus.
        presenter = new ArtistDetailsPresenter(context);
        presenter.attachView(this);
        sortPopup = new SortPopup(context);
        // Must be set here, before onViewCreated, because refreshSongs uses it both for loading
        // and for the title.
        artist = getArguments().getParcelable("data");
        return view;
    }

    @OnClick(value = R.id.btn_sort_list)
    void sortListSong(View v) {
        sortPopup.showSortMenu(v, "SONG");
    }

    @OnClick(value = R.id.btn_shuft_list)
    void shuffAllSong() {
        MusicServiceController.playShuffled(songs, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshSongs();
    }

    public void refreshSongs() {
        // Each call builds a new adapter over the shared songs list and starts a load; rows appear
        // only once showSongs arrives.
        songAdapter = new SongAdapter(context, songs, this);
        rvArtistDetail.setLayoutManager(new LinearLayoutManager(context));
        rvArtistDetail.setAdapter(songAdapter);
        presenter.loadSongs(artist);
        tvArtistDetailTitle.setText(artist.getArtistName());

        // Pulling to refresh reloads the same artist, and showSongs stops the spinner.
        swipeRefreshArtistDetail.setOnRefreshListener(() -> presenter.loadSongs(artist));
        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSongs(List<Song> songList) {
        if (swipeRefreshArtistDetail.isRefreshing()) {
            swipeRefreshArtistDetail.setRefreshing(false);
        }

        // Refilled in place to keep the shared list; a null result leaves it empty, which also
        // triggers the close below.
        songs.clear();
        if (songList != null) {
            songs.addAll(songList);
        }
        songAdapter.notifyDataSetChanged();

        // An empty result, such as after the artist's last song is deleted, closes the screen
        // after 250 ms, but only when isAdded() holds then and still holds after the delay.
        if (songs.isEmpty() && isAdded()) {
            new Handler().postDelayed(() -> { if (isAdded()) onBack(); }, 250);
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
        // position indexes into songs, the same list the adapter displays.
        MusicServiceController.playQueue(songs, position, true);
    }

    @Override
    public void onMoreClick(View v, Song song, int position) {
        // Created on first use and reused for later menus.
        if (songMenu == null) {
            songMenu = new SongPopupMenu(context, getFragmentManager());
        }
        songMenu.showSongMenu(v, song, position, songs);
    }

    @OnClick(R.id.ib_artist_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners; the binding throws if this runs a second
        // time.
        unbinder.unbind();
        presenter.detachView();
    }

    // Swallows clicks so they don't reach views underneath
    @OnClick(R.id.root_container)
    void fakeClick() {

    }
}
