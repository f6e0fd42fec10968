/*
 * Runs the artist tab as the view half of a presenter pair. The presenter loads or filters artists
 * and calls setArtists, which refills the list shared with ArtistAdapter and switches between the
 * list and an empty state with a banner slot. Every change to the search text searches, a keyboard
 * action searches again, and the clear button first empties the box and then closes the bar.
 * onCreate must run before onCreateView, since setupViews uses the context and presenter made
 * there; onDestroyView unbinds the views and detaches the presenter.
 */
package com.search.music.ui.artist.list;

import android.content.Context;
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
import com.search.music.actions.MediaPopup;
import com.search.music.actions.SortPopup;
import com.search.music.data.models.Artist;
import com.search.music.ui.artist.details.ArtistDetailsFragment;
import com.search.music.ui.base.BaseFragment;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdsHolder;
import com.search.music.utils.FragmentUtils;
import com.search.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

/**
 * Artist tab. It lists the artists grouped from the library, filters them through the search box,
 * sorts them through the sort popup and opens an artist's songs into R.id.fr_artist_details, over
 * the list.
 */
public class ArtistFragment extends BaseFragment implements ArtistListView {
    @BindView(R.id.rv_artists)
    RecyclerView rvArtists;
    @BindView(R.id.swipe_refresh_artists)
    SwipeRefreshLayout swipeRefreshArtists;
    @BindView(R.id.iv_no_data)
    ImageView ivNoArtists;
    @BindView(R.id.tv_no_data)
    TextView tvNoArtists;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyArtist;
    @BindView(R.id.ib_song_search)
    ImageView ibArtistSearch;
    @BindView(R.id.txt_search_title)
    TextView tvArtistSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvArtistSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlArtistSearch;
    @BindView(R.id.box_search)
    View boxArtistSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;

    /**
     * Set in onCreateView and used once in onDestroyView.
     */
    private Unbinder unbinder;
    private Context context;
    private ArtistListPresenter presenter;
    private ArtistAdapter adapter;
    /**
     * Handed to the adapter once and refilled in place.
     */
    private List<Artist> artists = new ArrayList<>();
    /**
     * Non-null while an artist is open; handleBackPress resets it.
     */
    private ArtistDetailsFragment detailsFragment;
    /**
     * Created on the first menu request and reused after that.
     */
    private MediaPopup artistMenu;
    private SortPopup sortMenu;
    /**
     * Last text typed in the search box. While it is empty, setArtists may rewrite the title and
     * hint with the count.
     */
    private String searchQuery = "";

    /**
     * The arguments bundle is empty.
     */
    public static ArtistFragment newInstance() {
        Bundle args = new Bundle();
        ArtistFragment fragment = new ArtistFragment();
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
        presenter = new ArtistListPresenter(context);
        presenter.attachView(this);
        sortMenu = new SortPopup(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-data image and text use ids shared with other tabs, so the artist wording is set
        // here.
        View rootView = inflater.inflate(R.layout.fragment_artist_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        ivNoArtists.setImageResource(R.drawable.ic_no_song);
        tvNoArtists.setText(R.string.tab_artist_no_artist);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        // Title and hint start without a count; setArtists adds the count once a list arrives.
        tvArtistSearchTitle.setText(R.string.tab_artist_search_hint);
        actvArtistSearch.setHint(R.string.tab_artist_search_hint);
        // The adapter keeps the artists list by reference, so setArtists must refill that same
        // list.
        adapter = new ArtistAdapter(context, artists, this);
        rvArtists.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvArtists.setAdapter(adapter);

        // Pull-to-refresh reloads; setArtists turns the spinner off when the results arrive.
        swipeRefreshArtists.setOnRefreshListener(() -> presenter.reloadArtists());
        // First load; later ones come from pull-to-refresh and the presenter's events.
        presenter.reloadArtists();
        setupSearch();
    }

    private void setupSearch() {
        // Starts with the keyboard hidden. The input's background is tinted white with SRC_IN,
        // which replaces its colour but keeps its shape.
        ToastUtils.setKeyboardVisible(getActivity(), false);
        actvArtistSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvArtistSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Five keyboard actions all submit the current text, even though each change has
            // already searched.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND) {
                presenter.search(actvArtistSearch.getText().toString());
                // The keyboard is hidden, and focus returns to the box 200 ms later.
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                new Handler().postDelayed(() -> actvArtistSearch.requestFocus(), 200);
            }
            // Returning false leaves the action unconsumed, so the system's default handling still
            // runs.
            return false;
        });
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onArtistTextChanged(CharSequence s, int start, int before, int count) {
        // Stored before searching, so setArtists can tell whether a query is active when the
        // results come back.
        searchQuery = s.toString();
        presenter.search(searchQuery);
    }

    @Override
    public void setArtists(List<Artist> list) {
        // Any answer ends a pull-to-refresh, an empty one included.
        if (swipeRefreshArtists.isRefreshing()) {
            swipeRefreshArtists.setRefreshing(false);
        }
        // Refilled in place; a null list counts as empty.
        artists.clear();
        if (list != null) {
            artists.addAll(list);
        }
        notifyWhenLaidOut(rvArtists, adapter);

        // While a query is active, the title and hint keep whatever they showed before.
        if (artists.isEmpty()) {
            showEmptyState(true);
            if (TextUtils.isEmpty(searchQuery)) {
                tvArtistSearchTitle.setText(R.string.tab_artist_search_hint);
                actvArtistSearch.setHint(R.string.tab_artist_search_hint);
            }
        } else {
            showEmptyState(false);
            // The count is the whole library only while no search text is typed.
            if (TextUtils.isEmpty(searchQuery)) {
                // With 12 artists, the title reads the hint text followed by (12).
                tvArtistSearchTitle.setText(context.getString(R.string.tab_artist_search_hint) + " (" + artists.size() + ")");
                actvArtistSearch.setHint(context.getString(R.string.tab_artist_search_hint) + " (" + artists.size() + ")");
            }
        }
    }

    /**
     * Empty hides the sort button, shows the placeholder and the banner slot, and asks
     * onBecameVisible to fill the slot.
     */
    private void showEmptyState(boolean empty) {
        if (empty) {
            btnSortList.setVisibility(View.GONE);
            tvNoArtists.setVisibility(View.VISIBLE);
            ivNoArtists.setVisibility(View.VISIBLE);
            llAdsContainerEmptyArtist.setVisibility(View.VISIBLE);
            onBecameVisible();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvNoArtists.setVisibility(View.GONE);
            ivNoArtists.setVisibility(View.GONE);
            llAdsContainerEmptyArtist.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBecameVisible() {
        super.onBecameVisible();
        try {
            // Runs only when ads are enabled and the fragment's user-visible hint is set.
            if (FeatureFlags.adsEnabled && getUserVisibleHint()) {
                // An open artist gets the call instead of the list.
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.onBecameVisible();
                } else if (artists.isEmpty() && llAdsContainerEmptyArtist != null) {
                    // The shared AdsHolder.adView is placed in this tab's empty slot. A visible
                    // banner hides the placeholder image; otherwise the image stays.
                    AdUtils.attachBanner(llAdsContainerEmptyArtist, AdsHolder.adView);
                    if (AdsHolder.adView != null && AdsHolder.adView.getVisibility() == View.VISIBLE) {
                        ivNoArtists.setVisibility(View.GONE);
                    } else {
                        ivNoArtists.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row's more button: the library item menu.
     */
    @Override
    public void showArtistMenu(View view, Artist artist, int position) {
        if (artistMenu == null) {
            artistMenu = new MediaPopup(context);
        }
        artistMenu.showMenu(view, artist);
    }

    /**
     * A row tap: the artist's songs.
     */
    @Override
    public void onArtistSelected(Artist artist) {
        // Each tap makes a new details fragment and places it in fr_artist_details through the
        // child fragment manager, under the tag ARTIST_DETAILS.
        detailsFragment = ArtistDetailsFragment.newInstance(artist);
        FragmentUtils.addFragment(detailsFragment, true, "ARTIST_DETAILS", getChildFragmentManager(), R.id.fr_artist_details);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListArtist() {
        // The popup is anchored to the sort button and given the ARTIST key.
        sortMenu.showSortMenu(btnSortList, "ARTIST");
    }

    /**
     * Toggles the search bar; while it is open the search icon is not clickable.
     */
    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onArtistSearch() {
        // The icon is made unclickable while the bar is open; onClearArtistSearch makes it
        // clickable again.
        if (rlArtistSearch.getVisibility() == View.GONE) {
            rlArtistSearch.setVisibility(View.VISIBLE);
            actvArtistSearch.requestFocus();
            ToastUtils.setKeyboardVisible(getActivity(), true);
            tvArtistSearchTitle.setVisibility(View.GONE);
            ibArtistSearch.setClickable(false);
        } else {
            rlArtistSearch.setVisibility(View.GONE);
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            ToastUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    /**
     * The first press empties the text (which searches with ""), the next one closes the bar.
     */
    @OnClick(R.id.btn_clear_search_text)
    void onClearArtistSearch() {
        if (actvArtistSearch.getText() != null && !actvArtistSearch.getText().toString().isEmpty()) {
            actvArtistSearch.setText(null);
        } else {
            // With the box already empty, the bar closes, the title returns and the icon can
            // reopen the bar.
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            rlArtistSearch.setVisibility(View.GONE);
            ibArtistSearch.setClickable(true);
            ToastUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    /**
     * Back closes an open artist first; clearing the reference sends onBecameVisible back to the
     * list.
     */
    @Override
    public synchronized boolean handleBackPress() {
        // The open artist is forgotten only when the base class handled the press.
        if (super.handleBackPress()) {
            detailsFragment = null;
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every @BindView field, so nothing may touch them after this; the
        // presenter made in onCreate is detached at the same time.
        unbinder.unbind();
        presenter.detachView();
    }
}
