/*
 * Shows the user's playlists in a list with a search bar, a sort button, an empty state that can
 * hold an ad banner, and host-activity FAB actions for creating a playlist and toggling smart
 * playlists. Loading, filtering and creating go through PlaylistPresenter, which answers by
 * calling showPlaylists. That method refills the same `playlists` instance the adapter was built
 * on. The presenter is created and attached in onCreate, before the views are built and the first
 * load runs in onViewCreated. Tapping a playlist adds a details fragment in a child container,
 * which hides the FAB and takes over onBecameVisible until handleBackPress clears it.
 */
package com.search.music.ui.playlist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.mediamusic.musicplayermedia.R;
import com.search.music.FeatureFlags;
import com.search.music.actions.MediaPopup;
import com.search.music.actions.SortPopup;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Playlist;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.playlist.details.PlaylistDetailsFragment;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdsHolder;
import com.search.music.utils.FragmentUtils;
import com.search.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment implements PlaylistView {
    @BindView(R.id.rv_playlist)
    RecyclerView rvPlaylist;
    @BindView(R.id.swipe_refresh_playlist)
    SwipeRefreshLayout swipeRefreshPlaylist;
    @BindView(R.id.iv_no_data)
    ImageView ivPlaylistNoPlaylist;
    @BindView(R.id.tv_no_data)
    TextView tvPlaylistNoPlaylist;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlaylist;
    @BindView(R.id.ib_song_search)
    ImageView ibPlayListSearch;
    @BindView(R.id.txt_search_title)
    TextView tvPlayListSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvPlayListSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlPlayListSearch;
    @BindView(R.id.box_search)
    View boxPlayListSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    /**
     * Holds the view bindings made in onCreateView; onDestroyView releases them.
     */
    private Unbinder unbinder;
    private View rootView;
    private Context context;
    /**
     * Set by onPlaylistClick and cleared by handleBackPress; while it is set and added,
     * onBecameVisible is forwarded to it instead of handling the list's banner.
     */
    private PlaylistDetailsFragment detailsFragment;
    private PlaylistPresenter presenter;
    private PlaylistAdapter adapter;
    /**
     * Backing list shared with the adapter; showPlaylists clears and refills this same instance,
     * so it must never be replaced by a new list.
     */
    private List<Playlist> playlists = new ArrayList<>();
    private MediaPopup playlistPopupMenu;
    private SortPopup sortMenu;
    private MaterialDialog dialog;
    private FloatingActionMenu fabMenu;
    /**
     * Last text typed in the search box; "" means no search, and showPlaylists uses it to decide
     * whether the header shows the playlist count.
     */
    private String searchQuery = "";

    public static PlaylistFragment newInstance() {
        Bundle args = new Bundle();
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The presenter is attached here, once per fragment instance, so it can already call back
        // when onViewCreated starts the first load.
        presenter = new PlaylistPresenter(context);
        presenter.attachView(this);
        sortMenu = new SortPopup(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The empty-state icon and text are fixed here; showEmptyState only toggles whether they
        // are visible.
        ivPlaylistNoPlaylist.setImageResource(R.drawable.ic_no_playlist);
        tvPlaylistNoPlaylist.setText(R.string.tab_playlist_no_playlist);

        // The FAB menu belongs to the host activity, so its listeners are set only when the host
        // is a MainActivity and isAdded() holds. They are set again each time this view is built.
        if (isAdded() && getBaseActivity() instanceof MainActivity) {
            fabMenu = ((MainActivity) getBaseActivity()).fabCreatePlaylist;
            fabMenu.findViewById(R.id.fab_add_playlist).setOnClickListener(v -> {
                showCreatePlaylistDialog();
                fabMenu.close(true);
            });
            // The icon shows the action a tap would take: when smart playlists are shown it offers
            // ic_hide_playlist, otherwise ic_show_playlist.
            if (AppPreferences.isSmartPlaylistShown(context)) {
                ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_hide_playlist);
            } else {
                ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_show_playlist);
            }
            // Flips the smart-playlist preference and swaps the icon to match, then reloads,
            // because loadPlaylists passes that preference to the database query.
            fabMenu.findViewById(R.id.fab_smart_playlist).setOnClickListener(v -> {
                if (AppPreferences.isSmartPlaylistShown(context)) {
                    AppPreferences.hideSmartPlaylist(context);
                    ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist))
                        .setImageResource(R.drawable.ic_show_playlist);
                } else {
                    AppPreferences.showSmartPlaylist(context);
                    ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist))
                        .setImageResource(R.drawable.ic_hide_playlist);
                }
                presenter.loadPlaylists();
                fabMenu.close(true);
            });
        }

        return rootView;
    }

    // Shows the FAB menu only while this page is visible and no playlist details are open
    @Override
    public void setUserVisibleHint(boolean menuVisible) {
        super.setUserVisibleHint(menuVisible);
        // fabMenu is null when the host is not a MainActivity or the view has not been built yet.
        if (fabMenu != null) {
            if (!menuVisible) {
                fabMenu.setVisibility(View.GONE);
            }  else if (getChildFragmentManager().findFragmentById(R.id.fr_playlist_details) == null){
                fabMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        tvPlayListSearchTitle.setText(R.string.title_search_playlist);
        actvPlayListSearch.setHint(R.string.title_search_playlist);
        // The fragment passes itself as the row listener, so row taps come back to onPlaylistClick
        // and showPopupMenu.
        adapter = new PlaylistAdapter(context, playlists, this);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvPlaylist.setAdapter(adapter);

        // A pull-to-refresh reloads the list; showPlaylists turns the spinner off when the result
        // arrives.
        swipeRefreshPlaylist.setOnRefreshListener(() -> {
            presenter.loadPlaylists();
        });
        // The adapter must be set before this load, since showPlaylists hands it to
        // notifyWhenLaidOut.
        presenter.loadPlaylists();
        setupSearch();
    }

    private void setupSearch() {
        ToastUtils.setKeyboardVisible(getActivity(), false);
        // Tints the search field's background white.
        actvPlayListSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        // Any of the five IME actions runs the search, hides the keyboard and gives focus back to
        // the field after 200 ms; returning false leaves the editor's default action handling in
        // place.
        actvPlayListSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND) {
                search(actvPlayListSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                new Handler().postDelayed(() -> actvPlayListSearch.requestFocus(), 200);
            }
            return false;
        });
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onPlayListTextChanged(CharSequence s, int start, int before, int count) {
        // The query is stored before the presenter sees it, so showPlaylists already knows a
        // search is active when filtered results come back.
        searchQuery = s.toString();
        search(s.toString());
    }

    private void search(String query) {
        presenter.onSearchQueryChanged(query);
    }

    /**
     * true hides the sort button and shows the no-data text, icon and ad container, then calls
     * onBecameVisible to put a banner there; false reverses every one of these.
     */
    private void showEmptyState(boolean empty) {
        if (empty) {
            btnSortList.setVisibility(View.GONE);
            tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlaylist.setVisibility(View.VISIBLE);
            onBecameVisible();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvPlaylistNoPlaylist.setVisibility(View.GONE);
            ivPlaylistNoPlaylist.setVisibility(View.GONE);
            llAdsContainerEmptyPlaylist.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBecameVisible() {
        super.onBecameVisible();
        try {
            // Nothing happens unless ads are enabled and this page is the one the user sees; any
            // exception is printed and swallowed.
            if (FeatureFlags.adsEnabled && getUserVisibleHint()) {
                // While a details page exists and is added, the call goes to it instead
                // of the list.
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.onBecameVisible();
                } else {
                    // A banner is attached only when the list is empty and the container is still
                    // bound.
                    if (playlists.isEmpty() && llAdsContainerEmptyPlaylist != null) {
                        AdUtils.attachBanner(llAdsContainerEmptyPlaylist, AdsHolder.adView);
                        try {
                            // When the banner is visible the no-data icon is hidden so the banner
                            // takes its place; otherwise the icon stays.
                            if ((AdsHolder.adView != null) && (AdsHolder.adView.getVisibility() == View.VISIBLE)) {
                                ivPlaylistNoPlaylist.setVisibility(View.GONE);
                            } else {
                                ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPlaylists(List<Playlist> list) {
        if (swipeRefreshPlaylist.isRefreshing()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }
        // The list is cleared first, so a null argument leaves it empty and shows the empty state.
        playlists.clear();
        if (list != null) {
            playlists.addAll(list);
        }

        notifyWhenLaidOut(rvPlaylist, adapter);
        // With no search the header reads the title plus the count, e.g. "… (3)" for three
        // playlists; during a search it is left as it was, so filtering three playlists down to
        // one still shows "(3)".
        if (playlists.isEmpty()) {
            tvPlayListSearchTitle.setText(R.string.title_search_playlist);
            actvPlayListSearch.setHint(R.string.title_search_playlist);
            showEmptyState(true);
        } else {
            showEmptyState(false);
            if (TextUtils.isEmpty(searchQuery)) {
                tvPlayListSearchTitle.setText(context.getString(R.string.title_search_playlist) + " (" + playlists.size() + ")");
                actvPlayListSearch.setHint(context.getString(R.string.title_search_playlist) + " (" + playlists.size() + ")");
            }
        }
    }

    @Override
    public void onPlaylistClick(Playlist playlist) {
        // The details page is built from the playlist's id and added to the fr_playlist_details
        // child container under the tag PLAYLIST_DETAILS, with the FAB hidden first.
        detailsFragment = PlaylistDetailsFragment.newInstance(playlist.getId());
        fabMenu.setVisibility(View.GONE);
        FragmentUtils.addFragment(detailsFragment, true, "PLAYLIST_DETAILS", getChildFragmentManager(), R.id.fr_playlist_details);

    }

    @Override
    public void showPopupMenu(View view, Playlist playlist, int position) {
        // One popup is created on first use and reused for every row.
        if (playlistPopupMenu == null) {
            playlistPopupMenu = new MediaPopup(context);
        }
        playlistPopupMenu.showMenu(view, playlist);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListPlayList() {
        sortMenu.showSortMenu(btnSortList, "PLAYLIST");
    }

    /**
     * Returns early while a dialog is showing, so repeated FAB taps never stack dialogs.
     */
    void showCreatePlaylistDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "", (materialDialog, charSequence) -> {/*do nothing*/})
                .negativeText(R.string.msg_cancel)
                .onNegative((materialDialog, dialogAction) -> {
                    UtilsLib.hideKeyboard(context, materialDialog.getInputEditText());
                    materialDialog.dismiss();
                })
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((materialDialog, which) -> {
                    // The name is trimmed, so "  Road  " is saved as "Road" and a name of only
                    // spaces is rejected as empty.
                    String playlistName = materialDialog.getInputEditText().getText().toString().trim();
                    if (playlistName.isEmpty()) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
                        return;
                    }

                    if (presenter.playlistNameExists(playlistName)) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
                        return;
                    }
                    presenter.createPlaylist(playlistName);
                    materialDialog.dismiss();
                })
                .build();
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from taking over the screen with its own
        // full-screen editor in landscape.
        dialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        dialog.show();
    }
    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onPlayListSearch() {
        // Opening the search bar hides the title, focuses the field, shows the keyboard and makes
        // the search icon unclickable; onClearPlayListSearch makes it clickable again.
        if (rlPlayListSearch.getVisibility() == View.GONE) {
            rlPlayListSearch.setVisibility(View.VISIBLE);
            actvPlayListSearch.requestFocus();
            ToastUtils.setKeyboardVisible(getActivity(), true);
            tvPlayListSearchTitle.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(false);
        } else {
            rlPlayListSearch.setVisibility(View.GONE);
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            ToastUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearPlayListSearch() {
        // The first tap clears the text, which fires onPlayListTextChanged with an empty query and
        // restores the full list; a tap on an empty field closes the bar.
        if (actvPlayListSearch.getText() != null && !actvPlayListSearch.getText().toString().isEmpty()) {
            actvPlayListSearch.setText(null);
        } else {
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            rlPlayListSearch.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(true);
            ToastUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @Override
    public synchronized boolean handleBackPress() {
        // The details reference is dropped before the base back handling, so onBecameVisible stops
        // forwarding to it.
        if (detailsFragment != null) {
            detailsFragment.onDestroy();
            detailsFragment = null;
        }
        return super.handleBackPress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Detaching the presenter also unregisters it from EventBus.
        presenter.detachView();
    }
}
