/*
 * Shows the albums that AlbumListPresenter loads and keeps the view in step with it: loads start
 * in setupViews and on pull-to-refresh, and each result reaches setAlbums, which refills the one
 * list the adapter holds, notifies, and switches between the list and the empty state. Search box
 * text goes to presenter.search on each change and again on the keyboard's action key. The
 * fragment is the adapter's listener, so row taps return to onAlbumClick, which adds an
 * AlbumDetailsFragment, and to showAlbumMenu. While the list is empty and ads are on, the shared
 * banner goes into the empty-state container.
 */
package com.search.music.ui.album.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.search.music.actions.MediaPopup;
import com.search.music.actions.SortPopup;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Album;
import com.search.music.ui.album.details.AlbumDetailsFragment;
import com.search.music.ui.base.BaseFragment;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdsHolder;
import com.search.music.utils.FragmentUtils;
import com.search.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

/**
 * Album tab. It lists the albums grouped from the library as a grid or a list, filters them
 * through the search box, sorts them through the sort popup and opens an album's songs into
 * R.id.fr_album_details, over the list.
 */
public class AlbumFragment extends BaseFragment implements AlbumListView {
    @BindView(R.id.rv_albums)
    RecyclerView rvAlbums;
    @BindView(R.id.swipe_refresh_albums)
    SwipeRefreshLayout swipeRefreshAlbums;
    @BindView(R.id.iv_no_data)
    ImageView ivNoAlbums;
    @BindView(R.id.tv_no_data)
    TextView tvNoAlbums;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyAlbum;
    @BindView(R.id.ib_song_search)
    ImageView ibAlbumSearch;
    @BindView(R.id.txt_search_title)
    TextView tvAlbumSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvAlbumSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlAlbumSearch;
    @BindView(R.id.box_search)
    View boxAlbumSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;

    /**
     * Comes from ButterKnife.bind in onCreateView and is used in onDestroyView to drop the view
     * fields.
     */
    private Unbinder unbinder;
    private Context context;
    private AlbumListPresenter presenter;
    private AlbumAdapter adapter;
    /**
     * Handed to the adapter once and refilled in place.
     */
    private List<Album> albums = new ArrayList<>();
    /**
     * Set by onAlbumClick and cleared when back closes the album; onBecameVisible forwards to it
     * while it is added.
     */
    private AlbumDetailsFragment detailsFragment;
    /**
     * Built on first use by showAlbumMenu and reused after that.
     */
    private MediaPopup albumMenu;
    private SortPopup sortMenu;
    /**
     * Latest text from the search box; setAlbums reads it to decide whether the title and hint
     * show a count.
     */
    private String searchQuery = "";

    public static AlbumFragment newInstance() {
        Bundle args = new Bundle();
        AlbumFragment fragment = new AlbumFragment();
        // An empty argument bundle; nothing in this class reads from it.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The presenter registers itself with EventBus in its constructor; onDestroyView detaches it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Created and attached once per fragment instance, ahead of the views.
        presenter = new AlbumListPresenter(context);
        presenter.attachView(this);
        sortMenu = new SortPopup(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The empty-state image and text are set once here; showEmptyState only toggles their
        // visibility.
        ivNoAlbums.setImageResource(R.drawable.ic_no_song);
        tvNoAlbums.setText(R.string.tab_album_no_album);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        tvAlbumSearchTitle.setText(R.string.tab_album_search_hint);
        actvAlbumSearch.setHint(R.string.tab_album_search_hint);
        // The adapter gets the fragment's own list object, so refills in setAlbums show without a
        // new adapter.
        adapter = new AlbumAdapter(context, albums, this);
        rvAlbums.setAdapter(adapter);
        // Must come after the adapter exists, since setGridView calls into it; the saved
        // preference picks grid or list.
        setGridView(AppPreferences.isGridAlbum(context));

        // A pull reloads, and setAlbums then stops the spinner.
        swipeRefreshAlbums.setOnRefreshListener(() -> presenter.loadAlbums());
        // First load; later ones come from pull-to-refresh and the presenter's events.
        presenter.loadAlbums();
        setupSearch();
    }

    private void setupSearch() {
        ToastUtils.setKeyboardVisible(getActivity(), false);
        // Tints the box background white while keeping its shape.
        actvAlbumSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvAlbumSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Any of these action keys submits, so the search runs whichever action the keyboard
            // shows.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND) {
                presenter.search(actvAlbumSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                // Focus is requested again 200 ms later rather than at once, after the keyboard
                // hide above.
                new Handler().postDelayed(() -> actvAlbumSearch.requestFocus(), 200);
            }
            // Returning false leaves the action unconsumed, so the view's default handling still
            // runs.
            return false;
        });
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onAlbumTextChanged(CharSequence s, int start, int before, int count) {
        searchQuery = s.toString();
        // Every keystroke searches, so results follow the text without the search key; the editor
        // action only searches again.
        presenter.search(searchQuery);
    }

    @Override
    public void setAlbums(List<Album> list) {
        // Any load, from a pull or otherwise, ends a running refresh spinner.
        if (swipeRefreshAlbums.isRefreshing()) {
            swipeRefreshAlbums.setRefreshing(false);
        }
        albums.clear();
        // A null list counts as no albums and leads to the empty state.
        if (list != null) {
            albums.addAll(list);
        }
        // The list was refilled in place, so the adapter has to be told before its rows match it.
        notifyWhenLaidOut(rvAlbums, adapter);

        if (albums.isEmpty()) {
            showEmptyState(true);
            // With search text typed and nothing found, the title and hint are left as they were.
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(R.string.tab_album_search_hint);
                actvAlbumSearch.setHint(R.string.tab_album_search_hint);
            }
        } else {
            showEmptyState(false);
            // The count is the whole library only while no search text is typed.
            if (TextUtils.isEmpty(searchQuery)) {
                // With 12 albums and an empty query this shows the hint text followed by " (12)".
                tvAlbumSearchTitle.setText(context.getString(R.string.tab_album_search_hint) + " (" + albums.size() + ")");
                actvAlbumSearch.setHint(context.getString(R.string.tab_album_search_hint) + " (" + albums.size() + ")");
            }
        }
    }

    /**
     * Grid shows two cards a row, list one row each; the adapter picks the matching row layout.
     */
    @Override
    public void setGridView(boolean grid) {
        adapter.setGridView(grid);
        // The adapter's flag is set first, so rows created for the new manager take the matching
        // layout.
        rvAlbums.setLayoutManager(grid ? new GridLayoutManager(context, 2)
                : new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // A full refresh replaces holders built with the old layout.
        adapter.notifyDataSetChanged();
    }

    private void showEmptyState(boolean empty) {
        if (empty) {
            // The sort button is hidden while there is nothing to sort.
            btnSortList.setVisibility(View.GONE);
            tvNoAlbums.setVisibility(View.VISIBLE);
            ivNoAlbums.setVisibility(View.VISIBLE);
            llAdsContainerEmptyAlbum.setVisibility(View.VISIBLE);
            // Runs the visibility hook so the banner can be attached as soon as the list turns
            // empty, not only when the tab is shown.
            onBecameVisible();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvNoAlbums.setVisibility(View.GONE);
            ivNoAlbums.setVisibility(View.GONE);
            llAdsContainerEmptyAlbum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBecameVisible() {
        super.onBecameVisible();
        try {
            // Nothing happens unless ads are enabled and this is the tab the user sees.
            if (FeatureFlags.adsEnabled && getUserVisibleHint()) {
                // An open album gets the call instead of the list.
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.onBecameVisible();
                } else if (albums.isEmpty() && llAdsContainerEmptyAlbum != null) {
                    // The single shared banner view from AdsHolder is placed in this container.
                    AdUtils.attachBanner(llAdsContainerEmptyAlbum, AdsHolder.adView);
                    // The placeholder image is hidden only while the shared ad view exists and is
                    // visible; otherwise it stays shown.
                    if (AdsHolder.adView != null && AdsHolder.adView.getVisibility() == View.VISIBLE) {
                        ivNoAlbums.setVisibility(View.GONE);
                    } else {
                        ivNoAlbums.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from the ad code are printed and dropped so they do not reach the caller.
            e.printStackTrace();
        }
    }

    @Override
    public void onAlbumClick(Album album) {
        // A new details fragment on each click; the field then points at the one just opened.
        detailsFragment = AlbumDetailsFragment.newInstance(album);
        // Goes through the child fragment manager with the tag ALBUM_DETAILS, so it belongs to
        // this fragment rather than the activity.
        FragmentUtils.addFragment(detailsFragment, true, "ALBUM_DETAILS", getChildFragmentManager(), R.id.fr_album_details);
    }

    @Override
    public void showAlbumMenu(View v, Album album, int position) {
        if (albumMenu == null) {
            albumMenu = new MediaPopup(context);
        }
        // Anchored to the tapped more button and given that row's album.
        albumMenu.showMenu(v, album);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListAlbum() {
        // The popup is anchored to the sort button itself.
        sortMenu.showSortMenu(btnSortList, "ALBUM");
    }

    /**
     * Toggles the search bar; while it is open the search icon is not clickable.
     */
    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onAlbumSearch() {
        // GONE means the bar is closed; opening it focuses the box and raises the keyboard, with
        // the title hidden in its place.
        if (rlAlbumSearch.getVisibility() == View.GONE) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            actvAlbumSearch.requestFocus();
            ToastUtils.setKeyboardVisible(getActivity(), true);
            tvAlbumSearchTitle.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(false);
        } else {
            rlAlbumSearch.setVisibility(View.GONE);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            ToastUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    /**
     * The first press empties the text (which searches with ""), the next one closes the bar.
     */
    @OnClick(R.id.btn_clear_search_text)
    void onClearAlbumSearch() {
        if (actvAlbumSearch.getText() != null && !actvAlbumSearch.getText().toString().isEmpty()) {
            // Setting null text fires onAlbumTextChanged, which searches again with empty text
            // while the bar stays open.
            actvAlbumSearch.setText(null);
        } else {
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            rlAlbumSearch.setVisibility(View.GONE);
            // Closing here is what makes the search icon clickable again.
            ibAlbumSearch.setClickable(true);
            ToastUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    /**
     * Back closes an open album first; clearing the reference sends onBecameVisible back to the
     * list.
     */
    @Override
    public synchronized boolean handleBackPress() {
        if (super.handleBackPress()) {
            // Cleared only when the base class consumed the press; on false the press is left to
            // the caller.
            detailsFragment = null;
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the ButterKnife view fields, then detaches this view from the presenter.
        unbinder.unbind();
        presenter.detachView();
    }
}
