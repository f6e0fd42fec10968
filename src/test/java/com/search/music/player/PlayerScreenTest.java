/*
 * Drives the now-playing PlayerActivity, as opened from the mini player, and checks its views
 * against the MusicService: titles, pager pages, play controls, the progress bar, the favourite
 * heart, the queue page and the spinning cover. Stage builds each library, starts playback and
 * opens the player, and Stage's click and text are the main ways the tests touch views. icon
 * reports which drawable resource an ImageView was created from, using Robolectric's shadow, and
 * row finds a visible queue row by title.
 */
package com.search.music.player;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.Host;
import com.search.music.data.DatabaseManager;
import com.search.music.ui.player.PlayerActivity;
import com.search.music.ui.player.fragments.playing.PlayingListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.search.music.player.Stage.click;
import static com.search.music.player.Stage.service;
import static com.search.music.player.Stage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The now-playing screen: opening it, its controls, progress, favourite, queue page and artwork page. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    @After
    public void close() {
        Stage.close();
    }

    @Test
    public void opensOnTheArtworkOfThePlayingSong() throws Exception {
        // Playing index 1 starts on "Song B", and the player opens on page 1, the artwork.
        Stage.play(Stage.library(30, 30), 1);
        PlayerActivity player = Stage.openPlayer();
        assertEquals("Song B", text(player, R.id.tv_song_title));
        assertEquals("Artist B", text(player, R.id.tv_song_artist));
        assertEquals(1, ((ViewPager) player.findViewById(R.id.pager_player)).getCurrentItem());
        assertNotNull(((ImageView) player.findViewById(R.id.iv_player_background)).getDrawable());
        ((ViewPager) player.findViewById(R.id.pager_player)).setCurrentItem(0);
        // After switching to page 0 the screen is turned, and the rebuilt activity keeps page 0
        // from its saved state.
        player = Stage.turn(player);
        assertEquals(0, ((ViewPager) player.findViewById(R.id.pager_player)).getCurrentItem());
        assertEquals("Song B", text(player, R.id.tv_song_title));
        // The back button finishes the player.
        click(player.getWindow().getDecorView(), R.id.ib_player_back);
        assertTrue(player.isFinishing());
    }

    @Test
    public void controlsPauseResumeSkipShuffleAndRepeat() throws Exception {
        Stage.play(Stage.library(30, 30, 30), 0);
        PlayerActivity player = Stage.openPlayer();
        View controls = player.findViewById(R.id.fr_player_controls);
        // The play button toggles between pause and resume.
        click(controls, R.id.ib_play);
        assertFalse(service().isPlaying());
        click(controls, R.id.ib_play);
        assertTrue(service().isPlaying());
        click(controls, R.id.ib_next);
        assertEquals("Song B", service().getCurrentSong().title);
        assertEquals("Song B", text(player, R.id.tv_song_title));
        click(controls, R.id.ib_prev);
        assertEquals("Song A", service().getCurrentSong().title);
        click(controls, R.id.ib_shuffle);
        // One tap of each control moves its mode to 1, and for repeat that mode is drawn with
        // ic_repeat_all.
        assertEquals(1, service().getShuffleMode());
        click(controls, R.id.ib_repeat);
        assertEquals(1, service().getRepeatMode());
        assertEquals(R.drawable.ic_repeat_all, icon(controls, R.id.ib_repeat));
    }

    @Test
    public void progressFollowsPlaybackAndDraggingSeeks() throws Exception {
        Stage.play(Stage.library(30), 0);
        PlayerActivity player = Stage.openPlayer();
        // A 30-second file is shown as 00:29 here.
        assertEquals("00:29", text(player, R.id.tv_duration));
        // Waits up to 5 s of run time for the position label to reach 00:02, which shows it
        // follows playback.
        assertTrue(Host.runUntil(() -> text(player, R.id.tv_position).equals("00:02"), 5000));
        SeekBar bar = player.findViewById(R.id.sb_progress);
        // Releasing at half the track seeks to within a second of half the duration, and the bar
        // then reads 50.
        Stage.drag(bar, 0.25f, 0.5f);
        assertTrue(Math.abs(service().getSongProgressMillis() - service().getDuration() / 2) < 1000);
        assertEquals(50, bar.getProgress());
    }

    @Test
    public void heartAddsTheSongToFavouritesAndTakesItOut() throws Exception {
        Stage.play(Stage.library(30), 0);
        View controls = Stage.openPlayer().findViewById(R.id.fr_player_controls);
        // The id is kept so that the same song is checked after each tap.
        Long id = service().getCurrentSong().getId();
        click(controls, R.id.ib_favorite);
        assertTrue(DatabaseManager.getInstance().getHelper().isExistSongInFavorites(id));
        // The heart's drawable switches with the favourite state.
        assertEquals(R.drawable.ic_favorite_active, icon(controls, R.id.ib_favorite));
        click(controls, R.id.ib_favorite);
        assertFalse(DatabaseManager.getInstance().getHelper().isExistSongInFavorites(id));
        assertEquals(R.drawable.ic_favorite, icon(controls, R.id.ib_favorite));
    }

    @Test
    public void queuePageShowsTheQueueAtTheCurrentSongAndPlaysATappedOne() throws Exception {
        // Sixteen 30-second songs, "Song A" to "Song P", play from index 14, "Song O". row returns
        // null unless that row is on screen, so the check fails unless the list shows the current
        // song.
        int[] seconds = new int[16];
        Arrays.fill(seconds, 30);
        Stage.play(Stage.library(seconds), 14);
        PlayerActivity player = Stage.openPlayer();
        ((ViewPager) player.findViewById(R.id.pager_player)).setCurrentItem(0);
        Host.run(300);
        RecyclerView list = player.findViewById(R.id.rv_playing_songs);
        // The adapter holds all 16 songs, but only on-screen rows are the list's children.
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, "Song O").findViewById(R.id.iv_item_song_playing).getVisibility());
        assertEquals(View.GONE, row(list, "Song N").findViewById(R.id.iv_item_song_playing).getVisibility());
        // Tapping "Song N" plays it, and the playing marker follows it.
        row(list, "Song N").performClick();
        Host.run(100);
        assertEquals("Song N", service().getCurrentSong().title);
        assertTrue(service().isPlaying());
        // The page's view is made again while its fragment is kept.
        Fragment page = player.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PlayingListFragment).findFirst().get();
        // commitNow runs each transaction at once, so the view is torn down before attach builds
        // it again.
        player.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        player.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        Host.run(300);
        RecyclerView again = player.findViewById(R.id.rv_playing_songs);
        assertEquals(16, again.getAdapter().getItemCount());
        // The rebuilt list still has all rows and marks "Song N", so nothing is lost with the
        // discarded view.
        assertEquals(View.VISIBLE, row(again, "Song N").findViewById(R.id.iv_item_song_playing).getVisibility());
    }

    @Test
    public void coverSpinsWhilePlaying() throws Exception {
        Stage.play(Stage.library(30), 0);
        PlayerActivity player = Stage.openPlayer();
        ImageView cover = player.findViewById(R.id.iv_song_avatar);
        // The cover starts animating within 2 s of playing, and pausing removes the animation.
        assertTrue(Host.runUntil(() -> cover.getAnimation() != null, 2000));
        click(player.findViewById(R.id.fr_player_controls), R.id.ib_play);
        Host.run(300);
        assertNull(cover.getAnimation());
    }

    private static int icon(View root, int id) {
        // getCreatedFromResId gives the resource the drawable came from, which can be compared
        // with R.drawable constants.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The row the list shows for this title (null when it is not on screen). */
    private static View row(RecyclerView list, String title) {
        // Only children are searched, which means only the rows on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_song_title)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
