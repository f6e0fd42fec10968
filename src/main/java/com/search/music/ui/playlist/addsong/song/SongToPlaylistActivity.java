/*
 * Lists playlists with checkboxes so the songs named in the launching intent can be added to the
 * chosen ones, and lets the user create a new playlist first. onCreate binds views, attaches a
 * PlaylistAddSongPresenter, builds the toolbar and list, then hands the intent extras to the
 * presenter, which answers through the SongToPlaylistView callbacks. The activity's playlists list
 * is the same object the adapter reads, so showPlaylists refills it in place rather than replacing
 * it. The bottom banner and the empty-page ad are shown or hidden around keyboard changes and the
 * empty state.
 */
package com.search.music.ui.playlist.addsong.song;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.FeatureFlags;
import com.search.music.data.models.Playlist;
import com.search.music.ui.base.BaseActivity;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdsHolder;
import com.search.music.utils.ToastUtils;
import com.utility.KeyboardUtils;
import com.utility.UtilsLib;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SongToPlaylistActivity extends BaseActivity implements SongToPlaylistView {
    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;
    @BindView(R.id.app_bar_song_to_pl)
    AppBarLayout appBarSongToPl;
    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;
    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(com.utility.R.id.container)
    View container;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.iv_no_data)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.tv_no_data)
    TextView tvSongToPlNoPl;

    private Context context;
    private PlaylistAddSongPresenter presenter;
    private MaterialDialog playlistDialog;

    private Bundle extras;

    private SongToPlaylistAdapter adapter;
    /**
     * Shared by reference with the adapter; assigning a new list here would leave the adapter
     * reading the old one.
     */
    private List<Playlist> playlists = new ArrayList<>();
    /**
     * Last keyboard state seen, so the listener acts only when the state changes.
     */
    private boolean keyboardVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        ButterKnife.bind(this);
        context = this;
        presenter = new PlaylistAddSongPresenter(context);
        presenter.attachView(this);
        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);

        extras = getIntent().getExtras();

        // The adapter must exist before any showPlaylists call, which setupFromBundle may trigger.
        setupToolbarAndList();
        presenter.setupFromBundle(extras);
        setupKeyboardListener();
    }

    public void setupKeyboardListener() {
        // With banners disabled no keyboard listener is registered.
        if (FeatureFlags.bannerDisabled) {
            return;
        }

        KeyboardUtils.addKeyboardToggleListener(this, isShowing -> {
            if (isShowing != keyboardVisible) {
                // A showing keyboard hides the bottom banner at once; a hidden keyboard restores
                // it after 250 ms; both only when an ad view exists.
                if (isShowing) {
                    if (AdsHolder.adView != null) {
                        llBannerBottom.setVisibility(View.GONE);
                    }
                } else {
                    new Handler().postDelayed(() -> {
                        if (AdsHolder.adView != null) {
                            llBannerBottom.setVisibility(View.VISIBLE);
                        }
                    }, 250);
                }
                keyboardVisible = isShowing;
            }
        });
    }

    @Override
    protected void onReady() {
        loadBanner(llBannerBottom, getString(R.string.banner_id));
    }

    private void setupToolbarAndList() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyTheme(container);

        // Reads the Toolbar's private title view by reflection so a long title scrolls as a
        // marquee at 16sp; if the field is missing or inaccessible the default title is kept.
        try {
            Field titleField = toolbarSongToPl.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView appbarTitleTextView = (TextView) titleField.get(toolbarSongToPl);
            appbarTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            appbarTitleTextView.setFocusable(true);
            appbarTitleTextView.setFocusableInTouchMode(true);
            // A marquee runs only on a selected view, and a repeat limit of -1 repeats it
            // indefinitely.
            appbarTitleTextView.requestFocus();
            appbarTitleTextView.setSingleLine(true);
            appbarTitleTextView.setSelected(true);
            appbarTitleTextView.setMarqueeRepeatLimit(-1);
            appbarTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {

        }

        // A missing PLAYLIST_ID yields -1, which the adapter treats as no excluded playlist.
        adapter = new SongToPlaylistAdapter(context, playlists,
                extras.getLong("PLAYLIST_ID", -1));
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(adapter);
    }

    private void updateEmptyState() {
        // An empty list shows the placeholder image, text and ad container and tries the
        // empty-page ad; otherwise all three are hidden.
        if (playlists.isEmpty()) {
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            tvSongToPlNoPl.setVisibility(View.VISIBLE);
            ivSongToPlNoPl.setVisibility(View.VISIBLE);
            showEmptyAd();
        } else {
            llAdsContainerEmptySong.setVisibility(View.GONE);
            tvSongToPlNoPl.setVisibility(View.GONE);
            ivSongToPlNoPl.setVisibility(View.GONE);
        }
    }

    @Override
    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void showPlaylists(List<Playlist> data) {
        // A null result is treated as an empty list, so the empty state appears.
        List<Playlist> mData = data == null ? new ArrayList<>() : data;
        this.playlists.clear();
        this.playlists.addAll(mData);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onSongsAdded() {
        ToastUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);
        // Closes the screen once songs are saved.
        onBackPressed();
    }

    @OnClick(R.id.fab_create_playlist)
    void onCreatePlaylist() {
        // Stops a second dialog from opening while one is showing.
        if (playlistDialog != null && playlistDialog.isShowing()) {
            return;
        }

        // autoDismiss(false) keeps the dialog open after Add, so only a valid name or Cancel
        // closes it and a bad name can be corrected in place.
        playlistDialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint),
                        "", (dialog, input) -> {
                        })
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, which) -> {
                    UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                    dialog.dismiss();
                })
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((dialog, which) -> {
                    String playlistName = dialog.getInputEditText().getText().toString().trim();

                    // The name is trimmed first, so whitespace-only input counts as empty; the
                    // duplicate check is left to the presenter.
                    if (playlistName.isEmpty()) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
                    } else if (presenter.playlistNameExists(playlistName)) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
                    } else {
                        presenter.createPlaylist(playlistName);
                        dialog.dismiss();
                    }
                })
                .build();
        // Keeps the keyboard from opening the full-screen extract editor, for example in
        // landscape.
        playlistDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        playlistDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            // Passes the adapter's live selection list; with nothing checked the list is empty and
            // the presenter decides the outcome.
            presenter.addSongsToPlaylists(adapter.getSelectedIds());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void showEmptyAd() {
        try {
            // Acts only with the empty-ad flag on and the list still empty; the placeholder image
            // is hidden exactly when the attached ad is non-null and visible, and any exception is
            // printed and ignored.
            if (FeatureFlags.showEmptyAd) {
                if (playlists.isEmpty()) {
                    AdUtils.attachBanner(llAdsContainerEmptySong, AdsHolder.emptyPageAd);
                    boolean shouldShow = AdsHolder.emptyPageAd != null && AdsHolder.emptyPageAd.getVisibility() == View.VISIBLE;
                    ivSongToPlNoPl.setVisibility(shouldShow ? View.GONE : View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
