/*
 * Lets the user pick songs from a list and save them to a playlist, working with
 * AddSongToPlaylistPresenter as its view. onCreate binds the views, attaches the presenter and
 * builds the list. It then asks the presenter to load, passing the intent's extras, and the
 * presenter answers through showTitle, onSongsLoaded and onSongAdded. The songs field is shared
 * with SongSelectAdapter, so it is refilled in place. Saving hands the adapter's selection to the
 * presenter, and a successful add shows a toast and closes the screen. Banners fill the bottom bar
 * and, when there are no songs, the empty area.
 */
package com.search.music.ui.playlist.addsong.playlist;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mediamusic.musicplayermedia.R;
import com.search.music.FeatureFlags;
import com.search.music.data.models.Song;
import com.search.music.ui.base.BaseActivity;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdsHolder;
import com.search.music.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PlaylistAddSongActivity extends BaseActivity implements PlaylistAddSongView {

	@BindView(R.id.container_add_song_to_playlist)
	View container;
	@BindView(R.id.toolbar)
	Toolbar toolbarSongToPl;
	@BindView(R.id.app_bar_song_to_pl)
	AppBarLayout appBarSongToPl;
	@BindView(R.id.rv_song_to_pl_data)
	RecyclerView rvSongToPlData;
	@BindView(R.id.fab_create_playlist)
	FloatingActionButton fabCreatePlaylist;
	@BindView(R.id.iv_no_data)
	ImageView ivSongToPlNoPl;
	@BindView(R.id.tv_no_data)
	TextView tvSongToPlNoPl;
	@BindView(R.id.ll_banner_bottom)
	LinearLayout llBannerBottom;
	@BindView(R.id.ll_ads_container_empty)
	LinearLayout llAdsContainerEmptySong;

	private AddSongToPlaylistPresenter presenter;
	private Context context;
	private SongSelectAdapter adapter;
	/**
	 * This is the same list object the adapter reads, so change it only in place and follow each
	 * change with a notify call.
	 */
	private List<Song> songs = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_song_to_playlist);
		ButterKnife.bind(this);
		context = this;

		// This image and text are replaced by the no-song image and text in setupToolbarAndList.
		ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
		tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);

		presenter = new AddSongToPlaylistPresenter(context);
		presenter.attachView(this);

		// Must run before loadPlaylist, because onSongsLoaded calls the adapter that is created
		// here.
		setupToolbarAndList();

		presenter.loadPlaylist(getIntent().getExtras());

	}

	private void setupToolbarAndList() {
		setSupportActionBar(toolbarSongToPl);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		applyTheme(container);

		// Make the toolbar title scroll as a marquee
		try {
			// Reads the Toolbar's private title view by reflection. If that field is not declared
			// on this class or cannot be read, the catch keeps the default title look.
			Field titleField = toolbarSongToPl.getClass().getDeclaredField("mTitleTextView");
			titleField.setAccessible(true);

			TextView titleTextView = (TextView) titleField.get(toolbarSongToPl);
			titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			titleTextView.setFocusable(true);
			titleTextView.setFocusableInTouchMode(true);
			// A marquee in TextView scrolls only while the view is selected or focused, so both
			// are set here; the limit of -1 makes it repeat without end.
			titleTextView.requestFocus();
			titleTextView.setSingleLine(true);
			titleTextView.setSelected(true);
			titleTextView.setMarqueeRepeatLimit(-1);

			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		} catch (NoSuchFieldException | IllegalAccessException ignored) {
		}

		// This screen only adds to an existing playlist, so the create-playlist button is hidden.
		fabCreatePlaylist.setVisibility(View.GONE);

		ivSongToPlNoPl.setImageResource(R.drawable.ic_no_song);
		tvSongToPlNoPl.setText(getString(R.string.lbl_no_songs));
		tvSongToPlNoPl.setTextColor(getResources().getColor(R.color.white));

		adapter = new SongSelectAdapter(context, songs);
		rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
		rvSongToPlData.setAdapter(adapter);
	}

	/**
	 * An empty list shows the no-song image, the text and the ad container; a non-empty list hides
	 * all three.
	 */
	private void updateEmptyState() {
		if (songs.isEmpty()) {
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
	public void onSongsLoaded(List<Song> songs) {
		// A null result is treated as an empty list, so the screen falls through to the empty
		// state.
		if (songs == null) songs = new ArrayList<>();

		// Clearing and adding keeps the list object the adapter holds; assigning a new list would
		// leave the adapter showing the old one.
		this.songs.clear();
		this.songs.addAll(songs);
		adapter.notifyDataSetChanged();

		updateEmptyState();
	}

	@Override
	public void showTitle(String title) {
		// Guards the title update in case no support action bar is set.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(title);
		}
	}

	@Override
	public void onSongAdded() {
		ToastUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);
		// Closes the screen once the songs are added and returns to the screen that opened it.
		onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			// Passes a copy of the adapter's selection, so taps during the save don't change it.
			presenter.addSongs(new ArrayList<>(adapter.getSelected()));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Treats the toolbar's up arrow like the back key.
		onBackPressed();
		return super.onSupportNavigateUp();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with attachView in onCreate.
		presenter.detachView();
	}

    @Override
    protected void onReady() {
        // Override hook from BaseActivity; loads the bottom banner with the banner id from
        // resources.
        loadBanner(llBannerBottom, getString(R.string.banner_id));
    }
    public void showEmptyAd() {
        try {
            // Checks for an empty list again because the method is public. The shared banner is
            // attached only when FeatureFlags.featureTwo is set.
            if (FeatureFlags.featureTwo && this.songs.isEmpty()) {
                AdUtils.attachBanner(llAdsContainerEmptySong, AdsHolder.adView);
                // A visible shared banner takes the place of the no-song image. When the banner is
                // missing or hidden, the image stays.
                if (AdsHolder.adView != null && AdsHolder.adView.getVisibility() == View.VISIBLE) {
                    ivSongToPlNoPl.setVisibility(View.GONE);
                } else {
                    ivSongToPlNoPl.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            // Any failure while attaching the ad is printed and ignored, which leaves the
            // empty-state views as updateEmptyState set them.
            ex.printStackTrace();
        }
    }
}
