/*
 * Tests the setting that hides short songs. Three songs of length 9, 6 and 3 are written, the
 * setting is turned on, and the limit is set to exactly the middle song's length. The songs tab
 * and the albums tab must then drop both the middle song and the shortest song, so "no longer
 * than" includes equality. Switching the setting off on the settings page must bring every song
 * and album back without relaunching.
 */
package com.search.music.library;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.mediamusic.musicplayermedia.R;
import com.search.music.AudioFiles;
import com.search.music.Host;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.ui.album.list.AlbumFragment;
import com.search.music.ui.settings.SettingsFragment;
import com.search.music.ui.songs.SongsFragment;

import org.jaudiotagger.audio.AudioFileIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** With "hide short songs" on, the library leaves out every song no longer than the chosen length. */
@RunWith(RobolectricTestRunner.class)
public class HiddenShortSongsTest {

    @Before
    @After
    public void forgetService() {
        Library.forgetService();
    }

    @Test
    public void songsNoLongerThanTheSettingAreHiddenUntilItIsTurnedOff() throws Exception {
        File music = new File(Host.prepare(), "Music");
        AudioFiles.mp3(music, "long.mp3", 9, "Long", "Ann", "One");
        File edge = AudioFiles.mp3(music, "edge.mp3", 6, "Edge", "Ann", "One");
        AudioFiles.mp3(music, "short.mp3", 3, "Short", "Ann", "Two");
        AppPreferences.setHideSongEnabled(Host.app(), true);
        // The limit is the edge song's length as the device's media store gives it.
        AppPreferences.setHideSongDuration(Host.app(), AudioFileIO.read(edge).getAudioHeader().getTrackLength() * 1000L);
        Activity activity = Host.launch();
        RecyclerView songs = Library.page(activity, SongsFragment.class).findViewById(R.id.rv_songs);
        RecyclerView albums = Library.page(activity, AlbumFragment.class).findViewById(R.id.rv_albums);
        assertEquals(Arrays.asList("Long"), Library.await(songs, R.id.tv_item_song_title, "Long"));
        assertEquals(Arrays.asList("One"), Library.await(albums, R.id.tv_item_album_title, "One"));
        // Album One holds Long and Edge, but Edge is hidden, so its row counts 1 song. Album Two
        // holds only Short, so the whole album is gone.
        assertEquals(Arrays.asList("1 song"), Library.rows(albums, R.id.tv_item_album_tracks));

        long time = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN is sent to the switch. The assertions that follow expect that down
        // event alone to turn the setting off and reload both tabs.
        Library.page(activity, SettingsFragment.class).findViewById(R.id.sw_hide_song)
                .dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // All three songs are back, in title order.
        assertEquals(Arrays.asList("Edge", "Long", "Short"), Library.await(songs, R.id.tv_item_song_title, "Edge", "Long", "Short"));
        assertEquals(Arrays.asList("One", "Two"), Library.await(albums, R.id.tv_item_album_title, "One", "Two"));
    }
}
