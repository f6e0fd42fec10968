/*
 * Exercises GreenDAOHelper's rules directly against the database: playlists, favourites, hidden
 * short songs, play history and missing files. It also checks the MostPlayedSongs and
 * RecentlyAddedSongs loaders that read the same tables. The helpers insert songs and playlists
 * through GreenDAOHelper itself, so each saved object carries its id and tests can join by
 * getId(). Every song's date is set relative to now, so ages in seconds decide the recently-added
 * results. Titles are compared as lists, so the order each query returns is part of what is
 * checked.
 */
package com.search.music.data;

import com.search.music.Host;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.PlaylistSort;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.pservices.loader.MostPlayedSongs;
import com.search.music.pservices.loader.RecentlyAddedSongs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules of GreenDAOHelper's queries that the library jobs rest on, on the app's real database. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
    /**
     * The app-wide helper, shared with the code under test, so whatever a test writes is what the
     * loaders read.
     */
    private final GreenDAOHelper helper = DatabaseManager.getInstance().getHelper();
    /**
     * Seconds since the epoch; song() subtracts each age from this value.
     */
    private final long now = System.currentTimeMillis() / 1000;

    /**
     * Saves a song lasting seconds*1000 ms, added ageSeconds before now, under an /sdcard path
     * that the test never creates on disk.
     */
    private Song song(String title, long seconds, long ageSeconds) {
        Song song = new Song(0, title, 0, 0, seconds * 1000, "/sdcard/Music/" + title + ".mp3", now - ageSeconds, 1, "Album", 1, "Artist");
        helper.saveSongs(Arrays.asList(song));
        return song;
    }

    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.title);
        }
        return titles;
    }

    /**
     * Saves a playlist with a null id so that saving assigns one; the same time fills both time
     * arguments.
     */
    private Playlist playlist(String name, long time) {
        Playlist playlist = new Playlist(null, name, time, time, false);
        helper.savePlayList(playlist);
        return playlist;
    }

    @Test
    public void playlistAddRemoveRenameAndDelete() {
        Song a = song("A", 60, 0), b = song("B", 60, 0);
        Playlist road = playlist("Road", 1000), other = playlist("Other", 2000);
        // B is joined before A, so the check below shows that the name sort, not insertion order,
        // puts A first.
        helper.saveJoins(Arrays.asList(new JoinSongWithPlayList(null, b.getId(), road.getId()),
                new JoinSongWithPlayList(null, a.getId(), road.getId())));
        assertEquals(Arrays.asList("A", "B"), titles(helper.getSongListOfPlaylist(road.getId(), SongSort.NAME, true)));
        // Adding songs marks the playlist modified, so it comes first by date modified.
        assertEquals(road.getId(), helper.getPlaylistList(PlaylistSort.DATE_MODIFIED, false, false).get(0).getId());
        // Only Road and Other are saved in this test, yet five come back when the last argument is
        // true, so that flag brings in three entries beyond the saved ones.
        assertEquals(5, helper.getPlaylistList(PlaylistSort.NAME, true, true).size());

        // Removing a song drops only its join; the song stays in the library, as the getSongList
        // check below shows.
        helper.removeSongOutPlaylist(a.getId(), road.getId());
        assertEquals(Arrays.asList("B"), titles(helper.getSongListOfPlaylist(road.getId(), SongSort.NAME, true)));
        // The rename is checked by lookup: the old name must no longer resolve, and the new one
        // must return the same id.
        road.setPlaylistName("Trip");
        assertTrue(helper.updatePlayList(road));
        assertNull(helper.getPlaylistByName("Road"));
        assertEquals(road.getId(), helper.getPlaylistByName("Trip").getId());

        // Deleting the playlist also removes its joins, while the songs and the other playlist
        // stay in place.
        assertTrue(helper.deletePlayList(road));
        assertNull(helper.getPlaylist(road.getId()));
        assertFalse(helper.isExistSongInPlayList(b.getId(), road.getId()));
        assertEquals(Arrays.asList("A", "B"), titles(helper.getSongList()));
        assertEquals(other.getId(), helper.getPlaylistByName("Other").getId());
    }

    @Test
    public void favouritesAreOneFlaggedPlaylistApartFromAUserListOfThatName() {
        Song a = song("A", 60, 0), b = song("B", 60, 0);
        // No favourites list exists until saveFavoritesPlaylist runs; before that the lookup is
        // null and membership checks are false.
        assertNull(helper.getFavoritesPlaylist());
        assertFalse(helper.isExistSongInFavorites(a.getId()));
        // A user playlist named Favorites is made first, and getPlaylistByName must still return
        // it, so the favourites list is told apart by its flag, not its name.
        Playlist own = playlist("Favorites", 1000);
        helper.saveFavoritesPlaylist();
        Playlist favorites = helper.getFavoritesPlaylist();
        helper.saveJoin(new JoinSongWithPlayList(null, a.getId(), favorites.getId()));
        assertTrue(helper.isExistSongInFavorites(a.getId()));
        assertFalse(helper.isExistSongInFavorites(b.getId()));
        assertEquals(own.getId(), helper.getPlaylistByName("Favorites").getId());

        helper.removeSongOutFavorite(a.getId());
        assertFalse(helper.isExistSongInFavorites(a.getId()));
    }

    @Test
    public void hideShortSongsLeavesThemOutOfEveryList() {
        // Short lasts 20 s and Long 40 s; both are a minute old, which keeps them inside the
        // recently-added window.
        Song shortOne = song("Short", 20, 60), longOne = song("Long", 40, 60);
        Playlist list = playlist("List", 1000);
        for (Song song : Arrays.asList(shortOne, longOne)) {
            helper.saveJoin(new JoinSongWithPlayList(null, song.getId(), list.getId()));
            helper.saveHistory(song.getId());
        }
        // Hiding needs both the switch and a threshold; 30000 ms lies between the songs' 20000 and
        // 40000 ms.
        AppPreferences.setHideSongEnabled(Host.app(), true);
        AppPreferences.setHideSongDuration(Host.app(), 30000);
        List<String> onlyLong = Arrays.asList("Long");
        assertEquals(onlyLong, titles(helper.getSongList()));
        assertEquals(onlyLong, titles(helper.getSongListOfPlaylist(list.getId(), SongSort.NAME, true)));
        assertEquals(onlyLong, titles(helper.getSongListInHistory(SongSort.NAME, true)));
        assertEquals(onlyLong, titles(MostPlayedSongs.getMostPlayed(Host.app())));
        assertEquals(onlyLong, titles(RecentlyAddedSongs.getRecentlyAdded(Host.app())));

        // Turning the switch off brings Short back in name order, so hidden songs are filtered out
        // when queried, not removed.
        AppPreferences.setHideSongEnabled(Host.app(), false);
        assertEquals(Arrays.asList("Long", "Short"), titles(helper.getSongList()));
    }

    @Test
    public void mostPlayedByPlayCountAndRecentlyAddedNewestFirstWithinAWeek() {
        // Ages: A two days, B one hour, C ten days, D one minute; D is then excluded.
        Song a = song("A", 60, 2 * 86400), b = song("B", 60, 3600), c = song("C", 60, 10 * 86400), d = song("D", 60, 60);
        helper.excludeSongs(Arrays.asList(d), true);
        // Plays: C three times, A twice and B once, which gives the most-played order C, A, B;
        // excluded D never plays.
        for (Song song : Arrays.asList(b, c, a, c, a, c)) {
            helper.saveHistory(song.getId());
        }
        assertEquals(Arrays.asList("C", "A", "B"), titles(MostPlayedSongs.getMostPlayed(Host.app())));
        // Recently added keeps songs within a week, newest first: B (one hour) comes before A (two
        // days), C at ten days is too old, and excluded D is left out.
        assertEquals(Arrays.asList("B", "A"), titles(RecentlyAddedSongs.getRecentlyAdded(Host.app())));
    }

    @Test
    public void songsWhoseFileIsGoneAreDeletedWithTheirEntries() throws Exception {
        // Only this one file is created, so Here points at a real file while Gone keeps its
        // nonexistent /sdcard path.
        File kept = new File(Host.app().getCacheDir(), "kept.mp3");
        kept.createNewFile();
        Song here = song("Here", 60, 0), gone = song("Gone", 60, 0);
        here.data = kept.getPath();
        // The new path must be written back, or the database would still hold the /sdcard path and
        // Here would be deleted too.
        helper.updateSong(here);
        Playlist list = playlist("List", 1000);
        for (Song song : Arrays.asList(here, gone)) {
            helper.saveJoin(new JoinSongWithPlayList(null, song.getId(), list.getId()));
            helper.saveHistory(song.getId());
            // Each song gets a join, a history entry and a saved position of 5000 ms, so the
            // cleanup of each can be checked.
            helper.savePlayedPosition(song.getId(), 5000);
        }

        helper.scanAndDeleteSongsDoestNotExist();
        assertEquals(Arrays.asList("Here"), titles(helper.getSongList()));
        assertEquals(Arrays.asList("Here"), titles(helper.getSongListOfPlaylist(list.getId(), SongSort.NAME, true)));
        assertEquals(Arrays.asList("Here"), titles(MostPlayedSongs.getMostPlayed(Host.app())));
        // Gone's position reads 0 once its row is gone, while Here keeps its 5000.
        assertEquals(0, helper.getPlayedPosition(gone.getId()));
        assertEquals(5000, helper.getPlayedPosition(here.getId()));
    }
}
