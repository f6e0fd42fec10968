/*
 * Exercises the popups and dialogs reached from the now-playing screen: the add-to-playlist popup
 * and its new-playlist dialog, the ⋮ menu with favourites and sound effects, the sleep-timer
 * dialog and the background picker. Each test plays a one-song library through Stage, opens the
 * player, drives a popup through the helpers and checks the database, preferences, toasts, alarms
 * or views. tapPopupItem is the shared path: it opens the add-to-playlist popup and clicks an
 * entry by title, and newPlaylistDialog uses it to reach the dialog that submit fills in.
 * Robolectric's shadows supply the latest popup, dialog and toast, so every helper reads the
 * newest one right after opening it.
 */
package com.search.music.player;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Playlist;
import com.search.music.pservices.MusicService;
import com.search.music.ui.player.PlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.search.music.player.Stage.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's popups: add to playlist, the ⋮ menu, the sleep timer and the background picker. */
@RunWith(RobolectricTestRunner.class)
public class PlayerMenusTest {

    @After
    public void close() {
        Stage.close();
    }

    @Test
    public void addsTheSongToANewPlaylistThenFindsItInThePopup() throws Exception {
        Stage.play(Stage.library(30), 0);
        PlayerActivity player = Stage.openPlayer();
        GreenDAOHelper db = DatabaseManager.getInstance().getHelper();
        // Creating the playlist through the dialog also adds the playing song to it, as the next
        // two checks show.
        submit(newPlaylistDialog(player), "Road trip");
        Playlist playlist = db.getPlaylistByName("Road trip");
        assertTrue(db.isExistSongInPlayList(service().getCurrentSong().getId(), playlist.getId()));
        assertEquals(player.getString(R.string.msg_added_song_to_playlist), ShadowToast.getTextOfLatestToast());
        // The popup now lists "Road trip"; choosing it for the same song gives the
        // already-in-playlist toast.
        tapPopupItem(player, "Road trip");
        assertEquals(player.getString(R.string.msg_song_exist_in_playlist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPlaylistNeedsAFreshName() throws Exception {
        Stage.play(Stage.library(30), 0);
        PlayerActivity player = Stage.openPlayer();
        MaterialDialog dialog = newPlaylistDialog(player);
        // A blank name is refused with a toast, and the same dialog is used for the next try.
        submit(dialog, "  ");
        assertEquals(player.getString(R.string.msg_playlist_name_empty), ShadowToast.getTextOfLatestToast());
        submit(dialog, "Road trip");
        // A fresh dialog given the same name is refused and stays open.
        dialog = newPlaylistDialog(player);
        submit(dialog, "Road trip");
        assertEquals(player.getString(R.string.msg_playlist_name_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // A count of 1 shows that the refused duplicate created nothing.
        assertEquals(1, DatabaseManager.getInstance().getHelper().getPlaylistList(null, true, false).size());
    }

    @Test
    public void moreMenuAddsToFavouritesAndOpensTheSoundEffects() throws Exception {
        Stage.play(Stage.library(30), 0);
        PlayerActivity player = Stage.openPlayer();
        View menu = openMoreMenu(player);
        // The favourite entry shows while the song is not a favourite and is gone once it is.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.mi_add_to_favorite).getVisibility());
        menu.findViewById(R.id.mi_add_to_favorite).performClick();
        assertTrue(DatabaseManager.getInstance().getHelper().isExistSongInFavorites(service().getCurrentSong().getId()));
        // A new menu is opened for each check, since openMoreMenu returns only the newest popup's
        // content.
        assertEquals(View.GONE, openMoreMenu(player).findViewById(R.id.mi_add_to_favorite).getVisibility());
        openMoreMenu(player).findViewById(R.id.mi_effect).performClick();
        // The effects entry starts an activity carrying the service's audio session id; -1 would
        // mean the extra is missing.
        assertEquals(service().getAudioSessionId(), shadowOf(player).getNextStartedActivity()
                .getIntExtra("android.media.extra.AUDIO_SESSION", -1));
        // With checkActivities on, Robolectric makes startActivity fail when no activity resolves
        // the intent, so the same tap now leads to the no-support toast.
        shadowOf(player.getApplication()).checkActivities(true);
        openMoreMenu(player).findViewById(R.id.mi_effect).performClick();
        assertEquals(player.getString(R.string.msg_no_support_sound_effect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sleepTimerQuitsThePlaybackWhenItsTimeComes() throws Exception {
        Stage.play(Stage.library(30), 0);
        PlayerActivity player = Stage.openPlayer();
        View timer = openTimer(player);
        // Dragging the timer bar from zero to a tenth of its track stores an end time ahead of the
        // elapsed-realtime clock.
        Stage.drag(timer.findViewById(R.id.sb_timer), 0f, 0.1f);
        assertTrue(AppPreferences.getTimerSong(player) > SystemClock.elapsedRealtime());
        // Firing the scheduled alarms brings the timer's moment; the service pauses and stops
        // itself.
        Host.fireAlarms(player);
        assertFalse(service().isPlaying());
        assertTrue(shadowOf(Host.service(MusicService.class)).isStoppedBySelf());
    }

    @Test
    public void sleepTimerReleasedAtZeroSetsNoAlarm() throws Exception {
        Stage.play(Stage.library(30), 0);
        PlayerActivity player = Stage.openPlayer();
        View timer = openTimer(player);
        Stage.drag(timer.findViewById(R.id.sb_timer), 0f, 0.1f);
        // Dragging back to zero clears the stored time to 0 and leaves no alarm scheduled.
        Stage.drag(timer.findViewById(R.id.sb_timer), 0.1f, 0f);
        assertEquals(0, AppPreferences.getTimerSong(player));
        assertNull(shadowOf((AlarmManager) player.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    @Test
    public void chosenBackgroundShowsBehindThePlayerAndIsKept() throws Exception {
        Stage.play(Stage.library(30), 0);
        PlayerActivity player = Stage.openPlayer();
        Stage.click(player.getWindow().getDecorView(), R.id.ib_player_setting_background);
        RecyclerView wallpapers = player.findViewById(R.id.rv_wallpapers);
        // Waits until five rows exist, so child 2, the third wallpaper, is on screen to tap.
        Host.runUntil(() -> wallpapers.getChildCount() == 5, 1000);
        wallpapers.getChildAt(2).performClick();
        Host.run(100);
        // The choice is stored as bg3, and the player's background drawable is created from that
        // same resource.
        assertEquals(R.drawable.bg3, AppPreferences.getDefaultBackgroundPlayingPlayer(player));
        ImageView background = player.findViewById(R.id.iv_player_background);
        assertEquals(R.drawable.bg3, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    private static View openMoreMenu(PlayerActivity player) {
        Stage.click(player.getWindow().getDecorView(), R.id.ib_player_more);
        // The application's latest popup is the one the ⋮ tap just showed.
        return shadowOf(player.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View openTimer(PlayerActivity player) {
        Stage.click(player.getWindow().getDecorView(), R.id.ib_player_timer);
        // The whole dialog tree is reached through rl_timer's root view.
        View timer = ShadowDialog.getLatestDialog().findViewById(R.id.rl_timer).getRootView();
        ((android.widget.CompoundButton) timer.findViewById(R.id.sw_duration)).setChecked(true);
        Host.run(100);
        return timer;
    }

    private static MaterialDialog newPlaylistDialog(PlayerActivity player) {
        tapPopupItem(player, player.getString(R.string.btn_add_new_playlist));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void submit(MaterialDialog dialog, String name) {
        // Text first, then the positive button, as a user would do it; the run lets the callback
        // and its toast finish.
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Host.run(100);
    }

    /** Taps the add-to-playlist button, then the popup's entry with this title. */
    private static void tapPopupItem(PlayerActivity player, String title) {
        // The add-to-playlist button is searched for inside the controls' view.
        Stage.click(player.findViewById(R.id.fr_player_controls), R.id.ib_add_song_to_playlist);
        PopupWindow popup = shadowOf(player.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are compared by their trimmed toString, so spacing around the adapter's text
            // does not matter.
            if (list.getAdapter().getItem(i).toString().trim().equals(title)) {
                // Passes the row view, position and id as a real tap would.
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                Host.run(100);
                return;
            }
        }
        // Reached only when no entry's text equals title.
        throw new AssertionError("no entry " + title);
    }
}
