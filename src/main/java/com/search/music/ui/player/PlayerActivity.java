/*
 * Hosts the full-screen player: a ViewPager of player pages, a playback control view placed in a
 * frame, a bottom ad banner, and buttons for more options, back, sleep timer and background
 * choice. onCreate binds views, attaches a PlaylistPresenter and calls initPlayer with the saved
 * page index. The presenter calls back through PlaylistsView to supply the playlist list and the
 * background image. The more-options popup then acts on MusicServiceController.getCurrentSong() to
 * add it to a playlist or to favorites, set it as ringtone, share it or show its properties.
 * playingPlayerView is added as a service listener when the music service connects and removed
 * when it disconnects.
 */
package com.search.music.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.mediamusic.musicplayermedia.R;
import com.search.music.FeatureFlags;
import com.search.music.actions.RingtoneHelper;
import com.search.music.actions.SendAnywhereNotifier;
import com.search.music.actions.SongPopupMenu;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Playlist;
import com.search.music.pservices.MusicServiceController;
import com.search.music.ui.base.MusicActivity;
import com.search.music.ui.wallpaper.WallpaperFragment;
import com.search.music.utils.AdsHolder;
import com.search.music.utils.FragmentUtils;
import com.search.music.utils.ToastUtils;
import com.utility.DebugLog;
import com.utility.KeyboardUtils;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view: showPlaylists fills the list that addToPlaylist reads, and
 * setPlayerBackground draws the wallpaper.
 */
public class PlayerActivity extends MusicActivity implements PlaylistsView {
    @BindView(R.id.iv_player_background)
    AppCompatImageView ivPlayerBackground;
    @BindView(R.id.pager_player)
    ViewPager pagerPlayer;
    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;
    @BindView(R.id.view_pager_indicator)
    ViewPagerIndicator viewPagerIndicator;
    @BindView(R.id.ib_player_more)
    ImageButton ibPlayerMore;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    private PlayerPagerAdapter pagerAdapter;
    private PlayingPlayerView playingPlayerView;
    /**
     * The popup currently on screen, if any; onShowMoreOptions dismisses it before building a new
     * one, and the item click handlers dismiss it before acting.
     */
    private PopupWindow optionsPopup;
    private RingtoneHelper ringtoneSetter;
    private PlaylistPresenter playlistPresenter;
    /**
     * Never null: showPlaylists swaps a null list for an empty one, so addToPlaylist can call
     * size() without a check.
     */
    private List<Playlist> playlists = new ArrayList<>();
    /**
     * Kept so showAddPlaylistDialog can refuse to open a second dialog while one is showing.
     */
    private MaterialDialog playlistDialog;

    /**
     * Holds the activity itself; showPopupAt casts it back to Activity to read the display
     * metrics.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);

        context = this;
        ButterKnife.bind(this);

        // The presenter is attached before initPlayer because initPlayer calls refreshBackground
        // on it; onDestroy detaches it.
        playlistPresenter = new PlaylistPresenter(context);
        playlistPresenter.attachView(this);

        ringtoneSetter = new RingtoneHelper(context);

        // Restores the page saved by onSaveInstanceState under "position"; a fresh start, or a
        // bundle without that key, opens page 1.
        if (savedInstanceState != null) {
            initPlayer(savedInstanceState.getInt("position", 1));
        } else {
            initPlayer(1);
        }
    }

    /**
     * This does nothing when FeatureFlags.featureOne is set. Otherwise the bottom banner is hidden
     * while the soft keyboard is up and shown again 250 ms after it closes. Both steps apply only
     * once AdsHolder.adView exists, so a banner that never loaded stays as it was.
     */
    public void listenKeyboardToggle() {
        if (FeatureFlags.featureOne) return;

        KeyboardUtils.addKeyboardToggleListener(this, isVisible -> {
            if (isVisible){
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
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the visible page so a recreated activity reopens on that page.
        outState.putInt("position", pagerPlayer.getCurrentItem());
    }
    
    private void initPlayer(int position) {
        // Hides the pager at once with a zero-length fade, so the jump to the saved page happens
        // while it cannot be seen.
        ViewCompat.animate(pagerPlayer).alpha(0.0F)
                .setDuration(0L)
                .start();

        pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager());
        pagerPlayer.setAdapter(pagerAdapter);
        viewPagerIndicator.setupWithViewPager(pagerPlayer);

        DebugLog.logd("init mPlayingPlayerView");

        // Created here so onServiceConnected has a control view to register with the service.
        playingPlayerView = new PlayingPlayerView(this);
        frPlayerControls.addView(playingPlayerView);

        playlistPresenter.refreshBackground();

        // After 50 ms the pager moves to the requested page and then fades in over 500 ms; both
        // steps share one posted runnable, so the fade never starts before the page is set.
        new Handler().postDelayed(() -> {
            pagerPlayer.setCurrentItem(position);

            ViewCompat.animate(pagerPlayer).alpha(1.0F)
                    .setDuration(500L)
                    .start();
        }, 50);

        listenKeyboardToggle();
    }

    @Override
    protected void onReady() {
        // The banner loads in onReady rather than onCreate, so it appears only once the base
        // activity reports ready.
        loadBanner(llBannerBottom,
                getString(R.string.banner_id));
    }

    public void openSoundEffects() {
        try {
            // Passes the player's audio session id so the system effects panel applies to that
            // session; if no app handles the action, startActivityForResult throws, and the catch
            // shows a toast.
            Intent intent = new Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");
            intent.putExtra("android.media.extra.AUDIO_SESSION", MusicServiceController.getAudioSessionId());
            startActivityForResult(intent, 11);
        } catch (Exception e) {
            ToastUtils.showToast(context, R.string.msg_no_support_sound_effect);
        }
    }

    public void showAddPlaylistDialog() {
        // Returns early while a dialog is already on screen, so repeated taps cannot stack
        // dialogs.
        if (playlistDialog != null && playlistDialog.isShowing()) return;

        // cancelable(false) and autoDismiss(false) keep the dialog open when validation fails;
        // only the cancel button and a successful add dismiss it.
        playlistDialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "", (dialog, sequence) -> {})
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, which) -> {
                    UtilsLib.hideKeyboard(this, dialog.getInputEditText());
                    dialog.dismiss();
                })
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((dialog, which) -> {
                    // Trims the input, so a name of only spaces counts as empty and is rejected.
                    String name = dialog.getInputEditText().getText().toString().trim();

                    if (name.isEmpty()) {
                        ToastUtils.showToast(this, R.string.msg_playlist_name_empty);
                        return;
                    }

                    if (playlistPresenter.playlistExists(name)) {
                        ToastUtils.showToast(this, R.string.msg_playlist_name_exist);
                        return;
                    }

                    // The playlist is created first, then the current song is added to it by the
                    // same name.
                    playlistPresenter.createPlaylist(name);
                    playlistPresenter.addSongToPlaylist(
                            MusicServiceController.getCurrentSong(),
                            name);

                    dialog.dismiss();
                })
                .build();
        playlistDialog.show();
    }

    public void addToPlaylist(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        Menu menu = popup.getMenu();
        // A favorite playlist gets menu order 0 and every other playlist gets i+1, so the favorite
        // is listed first; for [A, Fav, B] the orders are 1, 0, 3 and the menu reads Fav, A, B.
        if (playlists.size() > 0) {
            for (int i = 0; i < playlists.size(); i++) {
                Playlist playlist = playlists.get(i);
                menu.add(Menu.NONE, Menu.NONE, playlist.getFavorite()?0:i+1, playlist.getShowedPlaylistName());
            }
        } else {
            // With no playlists, one disabled, centered red item shows the empty message, so the
            // menu still has content above the add button.
            MenuItem itemName = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "");
            SpannableString spannableTitle = new SpannableString(context.getString(R.string.tab_playlist_no_playlist));
            spannableTitle.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spannableTitle.length(), 0);
            spannableTitle.setSpan(new RelativeSizeSpan(1f), 0, spannableTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableTitle.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableTitle.length(), 0);
            itemName.setTitle(spannableTitle);
            itemName.setEnabled(false);
        }

        // The add button is a separate item whose plain "+" title is then replaced by a padded,
        // green-backed, white, centered and 1.2× sized label.
        MenuItem addNewItem = menu.add(Menu.NONE, Menu.NONE, menu.size(), "+");
        SpannableString spannableTitle = new SpannableString("  "+context.getString(R.string.btn_add_new_playlist)+"  ");
        spannableTitle.setSpan(new BackgroundColorSpan(ContextCompat.getColor(this, R.color.green_common)), 0, spannableTitle.length(), 0);
        spannableTitle.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spannableTitle.length(), 0);
        spannableTitle.setSpan(new RelativeSizeSpan(1.2f), 0, spannableTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableTitle.length(), 0);
        addNewItem.setTitle(spannableTitle);

        popup.show();
        popup.setOnMenuItemClickListener(item -> {
                    // The item at the last menu index is treated as the add button and opens the
                    // name dialog; any other item adds the current song.
                    if (popup.getMenu().getItem(menu.size() - 1).equals(item)) {
                        showAddPlaylistDialog();
                    } else {
                        // The item's shown title text is passed as the playlist name.
                        String playlistName = item.getTitle().toString();
                        playlistPresenter.addSongToPlaylist(
                                MusicServiceController.getCurrentSong(),
                                playlistName);
                    }

                    return true;
                });
    }

    /**
     * This override and the five after it only call super.
     */
    @Override
    public void onMetaChanged() {
        super.onMetaChanged();
    }

    @Override
    public void onQueueChanged() {
        super.onQueueChanged();
    }

    @Override
    public void onPlayStateChanged() {
        super.onPlayStateChanged();
    }

    @Override
    public void onMediaStoreChanged() {
        super.onMediaStoreChanged();
    }

    @Override
    public void onRepeatModeChanged() {
        super.onRepeatModeChanged();
    }

    @Override
    public void onShuffleModeChanged() {
        super.onShuffleModeChanged();
    }

    @OnClick(R.id.ib_player_back)
    void onBack() {
        onBackPressed();
    }

    /**
     * Opens the popup at a horizontal offset of half the anchor's width from the right edge, below
     * the anchor when it sits near the top of the screen and above it otherwise. Dismissal on an
     * outside touch is set on the popup itself.
     */
    private void showPopupAt(View anchor, View popupContent) {
        optionsPopup = new PopupWindow(
                popupContent,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        optionsPopup.setOutsideTouchable(true);
        // A transparent background drawable is set alongside outside-touch dismissal.
        optionsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Anchor bounds are taken in screen coordinates, because showAtLocation offsets are
        // measured from the screen edges.
        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect =
                new Rect(location[0], location[1],
                        location[0] + anchor.getWidth(),
                        location[1] + anchor.getHeight());

        final DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The top margin needed to fit the popup above the anchor is four times the one-item
        // threshold dimension. Say that dimension is 50 px and the anchor is 48 px tall: the
        // threshold is 200, so an anchor whose top is under 248 gets the popup below it.
        int epsilonToCheckPopup = 4*(int)context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item);

        int arrowOffset = (int)context.getResources().getDimension(R.dimen.dp_popup_arrow);

        // Check margin of top and bottom
        if (anchorRect.top < epsilonToCheckPopup + anchor.getHeight()) {
            // Below the anchor: gravity TOP and y = anchor bottom minus the arrow offset. An
            // anchor from 40 to 88 px with a 10 px arrow gives y = 78, so the arrow overlaps the
            // button.
            optionsPopup
                    .showAtLocation(anchor,
                            Gravity.TOP | Gravity.RIGHT,
                            anchor.getWidth()/2,
                            anchorRect.bottom - arrowOffset);

        } else {
            // Above the anchor: with BOTTOM gravity, y is the distance from the screen bottom. On
            // a 1920 px screen, an anchor top of 1500 and a 10 px arrow give y = 410.
            optionsPopup
                    .showAtLocation(anchor,
                            Gravity.BOTTOM | Gravity.RIGHT,
                            anchor.getWidth()/2,
                            metrics.heightPixels - anchorRect.top - arrowOffset);
        }
    }

    @OnClick(R.id.ib_player_more)
    void onShowMoreOptions() {
        if (optionsPopup != null) {
            optionsPopup.dismiss();
        }

        // The popup layout is inflated with no parent, since PopupWindow supplies its own
        // container.
        View popupContent = LayoutInflater.from(context).inflate(R.layout.popup_player, null);
        showPopupAt(ibPlayerMore, popupContent);

        // Each item closes the popup first and then acts on the song that is current at the moment
        // of the click.
        popupContent.findViewById(R.id.mi_add_to_playlist).setOnClickListener(v -> {
            optionsPopup.dismiss();
            addToPlaylist(ibPlayerMore);
        });
        popupContent.findViewById(R.id.mi_add_to_favorite).setOnClickListener(v -> {
            optionsPopup.dismiss();
            MusicServiceController.addToFavorites(MusicServiceController.getCurrentSong());
        });
        popupContent.findViewById(R.id.mi_ringtone).setOnClickListener(v -> {
            optionsPopup.dismiss();
            ringtoneSetter.setRingtone(MusicServiceController.getCurrentSong());
        });
        popupContent.findViewById(R.id.mi_effect).setOnClickListener(v -> {
            optionsPopup.dismiss();
            openSoundEffects();
        });
        popupContent.findViewById(R.id.mi_song_share).setOnClickListener(v -> {
            optionsPopup.dismiss();
            ToastUtils.shareSong(context, MusicServiceController.getCurrentSong());
        });
        popupContent.findViewById(R.id.mi_song_smartshare).setOnClickListener(v -> {
            optionsPopup.dismiss();
            SendAnywhereNotifier sendAnywhereNotifier = new SendAnywhereNotifier(context);
            // The file passed on is built from the current song's data path.
            sendAnywhereNotifier.sendFile(new File(MusicServiceController.getCurrentSong().getData()));
        });
        popupContent.findViewById(R.id.mi_song_properties).setOnClickListener(v -> {
            optionsPopup.dismiss();
            SongPopupMenu.showProperties(context, MusicServiceController.getCurrentSong());
        });

        // The favorite item and its separator are made visible only when the current song is not
        // already in favorites.
        if (!DatabaseManager
                .getInstance()
                .getHelper()
                .isExistSongInFavorites(MusicServiceController.getCurrentSong().getId())) {
            popupContent.findViewById(R.id.mi_add_to_favorite).setVisibility(View.VISIBLE);
            popupContent.findViewById(R.id.sp_favorite).setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.ib_player_timer)
    void onSetTimer() {
        SleepTimerDialog timerDialog = new SleepTimerDialog();

        // The sleep-timer dialog keeps no end time itself; it reads and writes it through
        // AppPreferences for this activity.
        timerDialog.setListener(new SleepTimerDialog.TimerListener() {
            @Override
            public long getAlarmEndTime() {
                return AppPreferences.getTimerSong(PlayerActivity.this);
            }

            @Override
            public void setAlarmEndTime(long value) {
                AppPreferences.setTimerSong(PlayerActivity.this, value);
            }
        });

        timerDialog.show(getSupportFragmentManager(), "Timer Dialog");
    }

    @OnClick(R.id.ib_player_setting_background)
    void onSetBackground() {
        // The wallpaper picker is added as a fragment, tagged "CHOOSE_WALLPAPER", into the
        // fr_fragment_choose_wallpaper container.
        FragmentUtils.addFragment(
                WallpaperFragment.newInstance(),
                true,
                "CHOOSE_WALLPAPER",
                getSupportFragmentManager(),
                R.id.fr_fragment_choose_wallpaper);
    }

    @Override
    public void setPlayerBackground(int wallpaperRes) {
        // Loads the drawable resource chosen by the presenter into the background image view.
        ToastUtils.loadImage(
                this,
                "",
                wallpaperRes,
                ivPlayerBackground);
    }

    ///////////////////// Playlist ///////////////////////////
    @Override
    public void showPlaylists(List<Playlist> list) {
        // Replaces the list wholesale; a later addToPlaylist call shows whatever arrived last.
        playlists = list;
        if (playlists == null) { // Doesn't have any playlist in playlists
            playlists = new ArrayList<>();
        }
    }

    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
        // playingPlayerView is registered before super runs and removed after super on disconnect.
        addServiceListener(playingPlayerView);
        super.onServiceConnected();
    }

    @Override
    public void onServiceDisconnected() {
        // The order here mirrors onServiceConnected: super runs first, then the control view is
        // unregistered.
        DebugLog.logd("onServiceDisconnected");
        super.onServiceDisconnected();
        removeListener(playingPlayerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 10 reach ringtoneSetter; the effects panel opened with
        // request code 11 is not handled here.
        if (requestCode == 10) {
            if (ringtoneSetter != null) {
                ringtoneSetter.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before super.onDestroy, so a late presenter callback cannot
        // reach the destroyed view.
        playlistPresenter.detachView();
        super.onDestroy();
    }
}
