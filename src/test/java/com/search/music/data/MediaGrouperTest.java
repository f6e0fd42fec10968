/*
 * Saves five songs to the database and checks how MediaGrouper groups the songs read back into
 * albums and artists, including their order and counts. Each row of songs is title, artist, album.
 * The first character of the album and artist names is used as their id, so equal names share an
 * id.
 */
package com.search.music.data;

import com.search.music.actions.MediaGrouper;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** MediaGrouper's albums and artists, over the library songs the album and artist tabs read. */
@RunWith(RobolectricTestRunner.class)
public class MediaGrouperTest {

    @Test
    public void albumsCountTracksAndArtistsCountTracksAndAlbums() {
        GreenDAOHelper helper = DatabaseManager.getInstance().getHelper();
        // Album X holds songs 1, 3 and 4; artist A has songs 1, 2 and 4 across albums X and Y; B
        // and C each have one song on one album.
        String[][] songs = {{"1", "A", "X"}, {"2", "A", "Y"}, {"3", "B", "X"}, {"4", "A", "X"}, {"5", "C", "Z"}};
        List<Song> list = new ArrayList<>();
        for (String[] s : songs) {
            list.add(new Song(0, s[0], 0, 0, 60000, "/sdcard/Music/" + s[0] + ".mp3", 0, s[2].charAt(0), s[2], s[1].charAt(0), s[1]));
        }
        helper.saveSongs(list);

        StringBuilder albums = new StringBuilder();
        // blockingFirst takes the first list the observable emits, so the grouping is read
        // synchronously.
        for (Album album : MediaGrouper.groupAlbums(helper.getSongList()).blockingFirst()) {
            albums.append(album.getAlbumName()).append(album.getNoOfTracks()).append(' ');
        }
        // The trailing space comes from the append after every entry; the expected order is X, Y,
        // Z.
        assertEquals("X3 Y1 Z1 ", albums.toString());
        StringBuilder artists = new StringBuilder();
        for (Artist artist : MediaGrouper.groupArtists(helper.getSongList()).blockingFirst()) {
            artists.append(artist.getArtistName()).append(artist.getNoOfTracks()).append('/').append(artist.getNoOfAlbums()).append(' ');
        }
        // A's three tracks span two albums, X and Y.
        assertEquals("A3/2 B1/1 C1/1 ", artists.toString());
    }
}
