/*
 * Shows the songs of one folder, identified by the path passed to newInstance. The presenter looks
 * the folder up by path and calls showFolder. The fragment then fetches that folder's songs from
 * the database helper, in the saved sort order, into the one songs list shared by the adapter,
 * playback, shuffle and the song menu. Swipe-to-refresh and bus events both reload through the
 * presenter, and a folder with no songs closes the screen.
 */
package com.search.music.ui.folder.details;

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
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.actions.SongPopupMenu;
import com.search.music.actions.SortPopup;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.base.MusicFragment;
import com.search.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class FolderDetailsFragment extends MusicFragment
    implements FolderDetailsView{

    private Context context;
    private FolderDetailsPresenter presenter;

    private GreenDAOHelper dao;
    private String folderPath;

    private Unbinder unbinder;
    /**
     * This single instance is given to the adapter, the play queue, shuffle and the song menu;
     * showFolder clears and refills it, so it is never replaced.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    @BindView(R.id.tv_folder_detail_title) TextView tvFolderDetailTitle;
    @BindView(R.id.rv_folder_detail) RecyclerView rvFolderDetail;
    @BindView(R.id.btn_shuft_list) View btnShuffleAll;
    @BindView(R.id.swipe_refresh_folder_detail) SwipeRefreshLayout swipeRefreshFolderDetail;

    private SortPopup sortMenu;
    private SongPopupMenu songMenu;

    public static FolderDetailsFragment newInstance(String folderPath) {
        Bundle args = new Bundle();

        // Stored under "folderPath", the same key read back in onCreate(Bundle); both must match.
        args.putString("folderPath", folderPath);
        FolderDetailsFragment fragment = new FolderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // A fragment built without newInstance has no arguments, and getArguments() would return
        // null here.
        folderPath = getArguments().getString("folderPath");
        dao = DatabaseManager.getInstance().getHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_folder_details, container, false);

        unbinder = ButterKnife.bind(this, rootView);
        // A presenter for each view, as onDestroyView detaches it.
        presenter = new FolderDetailsPresenter(context);
        presenter.attachView(this);
        sortMenu = new SortPopup(context);

        return rootView;
    }

    @OnClick(R.id.btn_sort_list)

    void sortListSong(View view) {
        sortMenu.showSortMenu(view, "SONG");
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen is filled as soon as the view exists; refreshSongs needs the bound views from
        // onCreateView.
        refreshSongs();
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        // Shuffles whatever the songs list holds at the moment of the click.
        MusicServiceController.playShuffled(songs,true);
    }

    // Swallows clicks so they do not reach views below this fragment
    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    /**
     * Builds a new adapter over songs before calling loadFolder, because loadFolder can reach
     * showFolder synchronously, and showFolder notifies the adapter.
     */
    public void refreshSongs() {

        songAdapter = new SongAdapter(context, songs, this);

        rvFolderDetail.setLayoutManager(new LinearLayoutManager(context));
        rvFolderDetail.setAdapter(songAdapter);

        presenter.loadFolder(folderPath);

        // A pull reloads the same path, and showFolder stops the refresh spinner when the result
        // arrives.
        swipeRefreshFolderDetail.setOnRefreshListener(() -> presenter.loadFolder(folderPath));

        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    /**
     * The song list comes from a fresh database query by folder id, using the saved sort field and
     * direction, not from the folder object. A null folder or a null query result leaves songs
     * empty.
     */
    @Override public void showFolder(Folder folder) {
        if (swipeRefreshFolderDetail != null && swipeRefreshFolderDetail.isRefreshing()) {
            swipeRefreshFolderDetail.setRefreshing(false);
        }

        songs.clear();

        if (folder != null) {
            tvFolderDetailTitle.setText(folder.getPath());

            List<Song> songList = dao.getSongListInFolder(folder.getId(),
                AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));

            if (songList == null) songList = new ArrayList<>();

            songs.addAll(songList);
        }

        songAdapter.notifyDataSetChanged();

        // An empty folder closes this screen after a 250 ms delay rather than showing an empty
        // list, unless the screen was left within that delay.
        if (songs.isEmpty() && isAdded()) {
            new Handler().postDelayed(() -> {
                if (isAdded()) onBack();
            },250);
        }
    }

    @OnClick(R.id.ib_folder_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    /**
     * Plays the whole current list as a queue, starting at the tapped position.
     */
    @Override public void onSongClick(Song song, int pos) {
        MusicServiceController.playQueue(songs, pos, true);
    }

    @Override public void onMoreClick(View view, Song song, int pos) {
        // The popup is created on first use and reused afterwards with the current songs list.
        if (songMenu == null) {
            songMenu = new SongPopupMenu(context, getChildFragmentManager());
        }
        songMenu.showSongMenu(view, song, pos, songs);
    }

    /**
     * Views are unbound first; detaching then unregisters the presenter from the bus so reload
     * events stop calling showFolder.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }
}
