/*
 * Shows the songs of one playlist, chosen by the id passed to newInstance, and lets the user play,
 * shuffle, sort or add songs, or save the list under a new name. The presenter is created and
 * attached in onCreate; it reports back through showPlaylist, which refills the songs list that
 * the adapter was given in refreshSongs. The generated lists (recently played, most played,
 * recently added) are loaded by their own loaders, and the last two are sorted in memory. When the
 * list is empty, a placeholder and an optional banner ad are shown. The more button opens a popup
 * placed above or below itself depending on screen room.
 */
package com.search.music.ui.playlist.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.FeatureFlags;
import com.search.music.actions.SongPopupMenu;
import com.search.music.actions.SortPopup;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.pservices.MusicServiceController;
import com.search.music.pservices.loader.MostPlayedSongs;
import com.search.music.pservices.loader.RecentlyAddedSongs;
import com.search.music.ui.base.MusicFragment;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.search.music.ui.songs.SongAdapter;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdsHolder;
import com.search.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistDetailsFragment extends MusicFragment implements PlaylistDetailsView {
    @BindView(R.id.tv_pl_detail_title)
    TextView tvPlDetailTitle;
    @BindView(R.id.rv_pl_detail)
    RecyclerView rvPlDetail;
    @BindView(R.id.swipe_refresh_pl_detail)
    SwipeRefreshLayout swipeRefreshPlDetail;
    @BindView(R.id.iv_no_data)
    ImageView ivPlDetailNoSong;
    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    @BindView(R.id.tv_no_data)
    TextView tvPlDetailNoSong;
    @BindView(R.id.ib_pl_detail_add)
    ImageView ivPlDetailAdd;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlDetail;

    private Context context;
    /**
     * Taken from the fragment arguments in onCreate; it may be a stored playlist id or one of the
     * reserved ids of the generated lists.
     */
    private long playlistId;
    private String playlistName;
    private Unbinder unbinder;
    private MaterialDialog dialog;

    private PlaylistDetailsPresenter presenter;
    private SortPopup sortDialog;
    private SongPopupMenu songMenu;
    /**
     * The same list object is shared with the adapter, playback and the song menu; it is only
     * cleared and refilled, never replaced, so the adapter always sees current data.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private PopupWindow popupWindow;
    private GreenDAOHelper dao;

    /**
     * Instances must come from here, because onCreate reads the id from the arguments and fails
     * when none were set.
     */
    public static PlaylistDetailsFragment newInstance(long playlistId) {
        Bundle args = new Bundle();
        args.putLong("playlistId", playlistId);
        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        Bundle arguments = getArguments();
        // An id that was never set reads as 0 from the Bundle.
        playlistId = arguments.getLong("playlistId");
        presenter = new PlaylistDetailsPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Views are bound here, so the bound fields are usable only between this call and
        // onDestroyView.
        View view = inflater.inflate(R.layout.fragment_playlist_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        sortDialog = new SortPopup(context);
        dao = DatabaseManager.getInstance().getHelper();
        ivPlDetailNoSong.setImageResource(R.drawable.ic_no_song);
        tvPlDetailNoSong.setText(R.string.tab_pl_detail_no_song);
        return view;
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        sortDialog.showSortMenu(view, "SONG");
    }

    @OnClick(R.id.root_container)
    void fakeClick() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshSongs();
    }

    /**
     * Each call installs a new adapter over the shared songs list and then asks the presenter to
     * load the playlist; swipe-to-refresh repeats only that load.
     */
    public void refreshSongs() {
        songAdapter = new SongAdapter(context, songs, this);
        songAdapter.setMoreTag(playlistId);
        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(songAdapter);
        presenter.loadSongs(playlistId);

        swipeRefreshPlDetail.setOnRefreshListener(() -> presenter.loadSongs(playlistId));

        if (playlistId == GreenDAOHelper.RECENTLY_PLAYED_ID || playlistId == GreenDAOHelper.MOST_PLAYED_ID || playlistId == GreenDAOHelper.RECENTLY_ADDED_ID) {
            // Songs can not be added to the generated lists (recently played, most played, recently added)
            ivPlDetailAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early if the dialog is already showing, so repeated taps open only one. The input is
     * prefilled with the copy prefix and the current playlist name.
     */
    private void showNewPlaylistDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        String namePrefix = context.getString(R.string.lbl_copy_of);
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(
                        context.getString(R.string.add_new_playlist_hint),
                        namePrefix + " " + playlistName,
                        (dialogView, sequence) -> {}
                )
                .negativeText(R.string.msg_cancel)
                .onNegative((dialogView, which) -> {
                    UtilsLib.hideKeyboard(context, dialogView.getInputEditText());
                    dialogView.dismiss();
                })
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((dialogView, which) -> {
                    // The name is trimmed first, so a name of only spaces counts as empty.
                    String playlistName = dialogView.getInputEditText().getText().toString().trim();
                    if (playlistName.isEmpty()) {
                        ToastUtils.showToast(context,R.string.msg_playlist_name_empty);
                    } else if (presenter.playlistNameExists(playlistName)) {
                        ToastUtils.showToast(context,R.string.msg_playlist_name_exist);
                    } else {
                        presenter.createPlaylist(playlistName);
                        dialogView.dismiss();
                    }
                })
                .build();
        dialog.show();
    }

    @SuppressLint("RestrictedApi")
    private void showPopupMenu() {
        // Any popup still open is dismissed before a new one is created, since showPopupAt
        // replaces the field and the old window could no longer be reached.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.popup_playlist, null);
        showPopupAt(ivPlMore, view);

        ThemeColors theme = ThemeManager.getInstance().getCurrentTheme();

        view.findViewById(R.id.menu_shuffle_all).setBackgroundResource(theme.backgroundRes);
        // Both handlers dismiss through the field, which by then holds the window created by
        // showPopupAt for this menu.
        view.findViewById(R.id.menu_shuffle_all).setOnClickListener(v -> {
            popupWindow.dismiss();
            MusicServiceController.playShuffled(songs, true);
        });

        view.findViewById(R.id.menu_save_as).setBackgroundResource(theme.backgroundRes);
        view.findViewById(R.id.menu_save_as).setOnClickListener(v -> {
            popupWindow.dismiss();
            showNewPlaylistDialog();
        });
    }

    /**
     * The popup is focusable and dismissed by outside touches; a transparent background drawable
     * is set for that outside-touch handling.
     */
    private void showPopupAt(View anchor, View view) {
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect =
                new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        // The room needed above the anchor is four times the one-item height. For example, with a
        // 48 px item the threshold is 192; a 40 px anchor whose top is at 150 has 150 < 232, so
        // the popup opens below it.
        int threshold = 4 * (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item);
        int triangleHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        // Below: y is the anchor bottom minus the arrow height, so the arrow overlaps the anchor.
        // Above: with BOTTOM gravity y is measured up from the screen bottom, which gives screen
        // height minus anchor top minus arrow height. In both cases x is half the anchor width in
        // from the right edge.
        if (anchorRect.top < threshold + anchor.getHeight()) {
            // not enough room above anchor, show below
            popupWindow.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, anchor.getWidth() / 2,
                    anchorRect.bottom - triangleHeight);
        } else {
            // Otherwise show above anchor
            popupWindow.showAtLocation(anchor, Gravity.RIGHT | Gravity.BOTTOM, anchor.getWidth() / 2,
                    metrics.heightPixels - anchorRect.top - triangleHeight);
        }
    }

    /**
     * Showing the empty state also calls onBecameVisible, so the banner gets a chance to attach
     * when the list turns empty.
     */
    private void showEmptyState(boolean isShow) {
        if (isShow) {
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
            ivPlDetailNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
            onBecameVisible();
        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);
            ivPlDetailNoSong.setVisibility(View.GONE);
            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBecameVisible() {
        super.onBecameVisible();
        try {
            // The banner is attached only when the feature flag is on, the list is empty and the
            // fragment is visible to the user. The placeholder image is hidden while the shared ad
            // view is visible, so the two are not shown together. Any exception here is printed
            // and ignored.
            if (FeatureFlags.featureTwo && songs.isEmpty() && getUserVisibleHint()) {
                AdUtils.attachBanner(llAdsContainerEmptyPlDetail, AdsHolder.adView);
                if (AdsHolder.adView != null && AdsHolder.adView.getVisibility() == View.VISIBLE) {
                    ivPlDetailNoSong.setVisibility(View.GONE);
                } else {
                    ivPlDetailNoSong.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides going back, it shows the activity's create-playlist button again.
     */
    @OnClick(R.id.ib_pl_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
        ((MainActivity) getBaseActivity()).fabCreatePlaylist.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the add-song screen with this playlist's id; the add button is hidden for the
     * generated lists in refreshSongs.
     */
    @OnClick(R.id.ib_pl_detail_add)
    void onAddSongToPlaylist() {
        Intent intent = new Intent(context, PlaylistAddSongActivity.class);
        intent.putExtra("PLAYLIST_ID", playlistId);
        context.startActivity(intent);
    }

    @OnClick(R.id.ib_pl_detail_more)
    void onShowPlaylistMenu() {
        showPopupMenu();
    }

    /**
     * Clears the bindings and detaches the presenter together, so later presenter callbacks cannot
     * reach views that were unbound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }

    /**
     * Stops the refresh spinner first, so a pull-to-refresh ends even when the playlist is null. A
     * null playlist keeps the old songs, but the empty state is still updated from them.
     */
    @Override
    public void showPlaylist(Playlist playlist) {
        if (swipeRefreshPlDetail.isRefreshing()) {
            swipeRefreshPlDetail.setRefreshing(false);
        }
        if (playlist != null) {
            playlistName = playlist.getShowedPlaylistName();
            tvPlDetailTitle.setText(playlist.getShowedPlaylistName());
            songs.clear();
            List<Song> songList;
            // Recently played and stored playlists come back already in the saved sort. Most
            // played and recently added are sorted here with the same sort setting.
            if (playlist.getId() == GreenDAOHelper.RECENTLY_PLAYED_ID) {
                songList = DatabaseManager.getInstance().getHelper().getSongListInHistory(AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            } else if (playlist.getId() == GreenDAOHelper.MOST_PLAYED_ID) {
                songList = MostPlayedSongs.getMostPlayed(context);
                sortSongs(songList, AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            } else if (playlist.getId() == GreenDAOHelper.RECENTLY_ADDED_ID) {
                songList = RecentlyAddedSongs.getRecentlyAdded(context);
                sortSongs(songList, AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            } else {
                songList = dao.getSongListOfPlaylist(playlist.getId(), AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            }
            // A null result becomes an empty list, so the screen falls into the empty state
            // instead of failing.
            if (songList == null) songList = new ArrayList<>();
            songs.addAll(songList);
            songAdapter.notifyDataSetChanged();
        }
        if (songs.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    /**
     * Sorts the list in place by the chosen field; any other sort value leaves res at 0, so the
     * order is unchanged.
     */
    private void sortSongs(List<Song> songList, SongSort sort, boolean asc) {
        Collections.sort(songList, (song1, song2) -> {
            long res = 0;

            if (sort == SongSort.NAME) {
                res = song1.title.compareTo(song2.title);
            } else if (sort == SongSort.ALBUM) {
                res = song1.albumName.compareTo(song2.albumName);
            } else if (sort == SongSort.ARTIST) {
                res = song1.artistName.compareTo(song2.artistName);
            } else if (sort == SongSort.DURATION) {
                res = song1.duration - song2.duration;
            } else if (sort == SongSort.DATE_MODIFIED) {
                res = song1.dateModified - song2.dateModified;
            }

            // The sign is flipped for ascending, then a positive res returns -1. Duration 100 vs
            // 200 ascending: res = -(100 - 200) = 100, so -1 and the shorter song comes first.
            // Descending gives 1, so the longer comes first.
            if (asc) res = -res;

            return res > 0 ? -1 : res < 0 ? 1 : 0;
        });
    }

    /**
     * After the toast it runs the same path as the back button.
     */
    @Override
    public void showCopySuccess() {
        ToastUtils.showToast(context, R.string.msg_playlist_copy_ok);
        onBack();
    }

    @Override
    public void onSongClick(Song song, int position) {
        // Queues the whole list and starts at the tapped position, so the songs after it play
        // next.
        MusicServiceController.playQueue(songs, position, true);
    }

    @Override
    public void onMoreClick(View anchor, Song song, int position) {
        // The song menu is created on first use and reused afterwards, and is given the shared
        // list along with the tapped song.
        if (songMenu == null) {
            songMenu = new SongPopupMenu(context, getChildFragmentManager());
        }
        songMenu.showSongMenu(anchor, song, position, songs);
    }

}
