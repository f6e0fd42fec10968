/*
 * Shows a browsable tree of folders and audio files, where tapping a folder opens it and tapping a
 * song plays it or opens the player. A stack of FileInfo entries holds the navigation path: its
 * top is the folder on screen, and each entry also keeps the scroll position to restore when the
 * user comes back to it. Loading goes through FolderTreePresenter, which calls back onFilesLoaded.
 * refreshList then rebuilds the song queue and the adapter from the presenter's display files and
 * switches the empty-state views and banner. Back presses pop the stack until only the root is
 * left, then go to the parent FolderFragment's details panel or the base handler.
 */
package com.search.music.ui.folder.tree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.mediamusic.musicplayermedia.R;
import com.search.music.FeatureFlags;
import com.search.music.actions.SongPopupMenu;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.FileInfo;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.custom.ScrollDirectionListener;
import com.search.music.ui.folder.list.FolderFragment;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.player.PlayerActivity;
import com.search.music.ui.songs.SongActionListener;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdsHolder;
import com.search.music.utils.file.MediaFileUtils;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AudioFragment extends FolderTreeFragment implements FolderTreeView, FileActionListener, SongActionListener {

    @BindView(R.id.box_search)
    View boxSearch;
    @BindView(R.id.rv_audio)
    RecyclerView rvFolder;
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.tv_current_path)
    TextView tvCurrentPath;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    /**
     * Created on the first song "more" click and reused after that.
     */
    private SongPopupMenu songMenu;
    private Unbinder unbinder;
    /**
     * Songs of the current folder in display order, rebuilt on each refresh. It is passed as the
     * play queue, so indexOf on it gives the queue position.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    private Context context;

    /**
     * Bottom entry is the root chosen in setupList and the top entry is the folder on screen.
     * setupList only seeds it when it is empty, so the path survives view recreation.
     */
    private Stack<FileInfo> pathStack = new Stack<>();
    private FolderTreePresenter folderPresenter;

    public static AudioFragment newInstance() {
        Bundle bundle = new Bundle();
        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audios, container, false);

        // Must run before the views below are touched, because it assigns them.
        unbinder = ButterKnife.bind(this, view);

        context = getContext();
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);

        // A new presenter is made for each view and detached in onDestroyView.
        folderPresenter = new FolderTreePresenter(context);
        folderPresenter.attachView(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreateView so that context and the bound views are already
        // set.
        this.setupList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The switch is forced on each time the page is shown. In this class it is only ever set
        // to checked.
        if (isVisibleToUser) {
            swShowRoot.setChecked(true);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onBecameVisible() {
        super.onBecameVisible();

        try {
            // Runs only when the feature flag is on, the folder is empty and the page is visible.
            // It expands the app bar, restores the search box height and attaches the empty-page
            // banner. Any exception, such as a host that is not a MainActivity, is printed and
            // ignored.
            if (FeatureFlags.featureTwo && folderPresenter.getDisplayFiles().isEmpty()
                    && getUserVisibleHint()) {

                MainActivity act = (MainActivity) getBaseActivity();
                act.appBarLayout.setExpanded(true, true);

                UtilsLib.startResizeHeightViewAnimation(boxSearch, 200, getResources()
                        .getDimensionPixelOffset(R.dimen.toolbar_height));

                AdUtils.attachBanner(llAdsContainerEmptySong, AdsHolder.emptyPageAd);

                // While the banner is visible the no-song image is hidden, so the two don't show
                // at once.
                if (AdsHolder.emptyPageAd != null && AdsHolder.emptyPageAd.getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupList() {
        // Seeds the root only on first setup. With secondary storage the root is "/" and the path
        // label is hidden. Otherwise the root is the primary storage path, shown with a trailing
        // slash.
        if (pathStack.size() == 0) {
            if (MediaFileUtils.getSecondaryStoragePath(context) != null) {
                pathStack.add(new FileInfo("/", "/"));
                tvCurrentPath.setVisibility(View.GONE);
            } else {
                pathStack.add(new FileInfo(MediaFileUtils.getPrimaryStoragePath(), "/"));
                tvCurrentPath.setText(MediaFileUtils.getPrimaryStoragePath() + "/");
                tvCurrentPath.setVisibility(View.VISIBLE);
            }
        }

        // Loads the top of the stack, which after recreation is the folder the user was in.
        folderPresenter.loadFolder(pathStack.lastElement().getPath());

        // Pull-to-refresh reloads the same folder and re-expands the search box, which scrolling
        // may have collapsed.
        swipeRefreshFolders.setOnRefreshListener(() -> {
            folderPresenter.loadFolder(pathStack.lastElement().getPath());
            UtilsLib.startResizeHeightViewAnimation(boxSearch, 200, getResources()
                    .getDimensionPixelOffset(R.dimen.toolbar_height));
        });

        // This fragment is passed as both the file listener and the song listener.
        adapter = new FileMemoryAdapter(getContext(), folderPresenter.getDisplayFiles(), this, this);

        // useGridLayout returns false here, so this builds a single-column list. The grid branch
        // would use two columns.
        final RecyclerView.LayoutManager layoutManager = !useGridLayout() ? new LinearLayoutManager(getContext()) : new GridLayoutManager(getContext(), 2);

        rvFolder.setLayoutManager(layoutManager);
        rvFolder.setItemAnimator(new DefaultItemAnimator());
        rvFolder.setAdapter(adapter);

        // Collapses the search box to zero height when scrolling hides it, and restores the
        // toolbar height when scrolling shows it.
        rvFolder.addOnScrollListener(new ScrollDirectionListener() {
            @Override
            public void onHide() {
                UtilsLib.startResizeHeightViewAnimation(boxSearch, 200, 0);
            }

            @Override
            public void onShow() {
                UtilsLib.startResizeHeightViewAnimation(boxSearch, 200, getResources()
                        .getDimensionPixelOffset(R.dimen.toolbar_height));
            }
        });
    }

    private void refreshList() {
        // Stops the spinner left running by a pull-to-refresh.
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }

        // Entries without a song, such as folders, are skipped. This means songs can be shorter
        // than the display list, and its indexes can differ from adapter positions.
        songs.clear();
        for (FileInfo fileInfo : folderPresenter.getDisplayFiles()) {
            if (fileInfo.song != null) {
                songs.add(fileInfo.song);
            }
        }

        adapter.updateFiles(folderPresenter.getDisplayFiles());

        // On an empty folder, onBecameVisible is called so the banner and app bar logic also runs
        // after a reload.
        if (adapter.getItemCount() == 0) {
            rvFolder.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            onBecameVisible();
        } else {
            rvFolder.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }

        // Restore the scroll position saved before entering the child folder
        if (pathStack.lastElement().currentPosition != 0) {
            ((LinearLayoutManager) rvFolder.getLayoutManager()).scrollToPositionWithOffset(pathStack.lastElement().currentPosition, pathStack.lastElement().offsetPosition);
            // The saved position is cleared so a later refresh of this folder does not scroll
            // again. For example, leaving at item 15 with offset 40 returns to item 15 at 40. A
            // saved position of 0 counts as "nothing saved", which is harmless because a fresh
            // list already starts at the top.
            pathStack.lastElement().currentPosition = 0;
            pathStack.lastElement().offsetPosition = 0;
        }
    }

    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat switchCompat, MotionEvent event) {
        // Returning true consumes every touch, so the switch never toggles itself. On finger-up it
        // is forced checked and the parent's details panel is shown.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            swShowRoot.setChecked(true);
            if (getParentFragment() instanceof FolderFragment)
                ((FolderFragment) getParentFragment()).showDetailsPanel();
        }
        return true;
    }

    @Override
    public void onFilesLoaded(String filepath, List<FileInfo> files) {
        this.refreshList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        folderPresenter.detachView();
    }

    @Override
    protected boolean handleBackPress() {
        // Deeper than the root: pop back one level and hide the path label again once "/" is
        // reached.
        if (pathStack.size() > 1) {
            pathStack.pop();

            folderPresenter.loadFolder(pathStack.lastElement().getPath());
            tvCurrentPath.setText(pathStack.lastElement().getPath());

            if (pathStack.lastElement().getPath().equals("/")) {
                tvCurrentPath.setVisibility(View.GONE);
            } else {
                tvCurrentPath.setVisibility(View.VISIBLE);
            }
            return true;
        } else if (getParentFragment() != null && getParentFragment() instanceof FolderFragment) {
            FolderFragment folderFragment = (FolderFragment) getParentFragment();

            // At the root with the folder list hidden, the back press shows the details panel and
            // is consumed.
            if (!folderFragment.folderListVisible) {
                folderFragment.showDetailsPanel();

                return true;
            }
        }

        return super.handleBackPress();
    }


    // Swallows clicks so they don't fall through to the views below
    @OnClick({R.id.box_search, R.id.root_container})
    public void fakeClick(View view) {

    }

    @Override
    public void onItemClick(final View v, final FileInfo fileInfo, int currentPosition) {
        String path = fileInfo.getPath();
        // Entries with a null or empty path are ignored.
        if (path == null || path.isEmpty()) return;

        File file = new File(path);
        // Saves the scroll state on the current folder before leaving it. The tapped view's top
        // edge is used as the offset.
        pathStack.lastElement().currentPosition = currentPosition;
        pathStack.lastElement().offsetPosition = v.getTop();

        // A folder is pushed and loaded, and the list jumps to the top. The saved position stays
        // on the parent entry.
        if (file.isDirectory()) {
            pathStack.push(fileInfo);

            tvCurrentPath.setVisibility(View.VISIBLE);
            tvCurrentPath.setText(fileInfo.getPath());

            folderPresenter.loadFolder(pathStack.lastElement().getPath());
            rvFolder.scrollToPosition(0);
        } else {
            // For a file, the song is looked up by path. If its cursorId matches the playing song,
            // the player opens with request code 12. Otherwise the folder's songs are queued,
            // starting at this one.
            Song song = DatabaseManager.getInstance().getHelper().getSongByPath(fileInfo.getPath());
            if (MusicServiceController.getCurrentSong().cursorId == song.cursorId) {
                Intent intent = new Intent(context, PlayerActivity.class);
                ((Activity) context).startActivityForResult(intent, 12);
            } else {
                MusicServiceController.playQueue(songs, songs.indexOf(song), true);
            }
        }
    }

    /**
     * File "more" clicks do nothing.
     */
    @Override
    public void onMoreClick(View view, FileInfo fileInfo, int currentPosition) {

    }

    public boolean useGridLayout() {
        return false;
    }


    @Override
    public void onSongClick(Song song, int currentPosition) {
        // A match by file path or by cursorId opens the player. Anything else starts the folder
        // queue at this song.
        if (MusicServiceController.getCurrentSong().getData().equals(song.getData())) {
            Intent intent = new Intent(context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else if (MusicServiceController.getCurrentSong().cursorId == song.cursorId) {
            Intent intent = new Intent(context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else {
            MusicServiceController.playQueue(songs, songs.indexOf(song), true);
        }
    }

    @Override
    public void onMoreClick(View view, Song song, int currentPosition) {
        if (songMenu == null) {
            songMenu = new SongPopupMenu(context, getFragmentManager());
        }
        // The menu gets the song's index within the folder queue along with the queue itself.
        songMenu.showSongMenu(view, song, songs.indexOf(song), songs);
    }

}
