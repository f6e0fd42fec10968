/*
 * Builds artist and album summaries from a song list. Each method returns an RxJava Observable
 * that does the grouping when it is subscribed, emits one list and completes. Grouping is a linear
 * search over the entries built so far. A song whose key matches an entry adds one track to it.
 * Otherwise a new entry is added with one track and an album-art URI taken from the song's album
 * id. The bump helpers report no match for a null or empty name, so songs with such a name each
 * start their own entry.
 */
package com.search.music.actions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import android.content.ContentUris;
import android.net.Uri;

import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Song;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class MediaGrouper {

    /**
     * Group songs by artist name.
     */
    public static Observable<List<Artist>> groupArtists(final List<Song> songs) {
        // Album counts per artist come from album names: each artist counts the album names of
        // its own songs once. Example: with songs A/X, A/Y and B/X, A has two albums and B one.
        return Observable.create((ObservableOnSubscribe<List<Artist>>) emitter -> {
            List<Artist> artists = new ArrayList<>();
            List<Album> albums = new ArrayList<>();
            if (songs != null && !songs.isEmpty()) {
                // Artwork is this base URI with the album id appended, so album id 42 gives
                // ".../albumart/42". An artist's artwork comes from the first of its songs seen.
                Uri ART_URI = Uri.parse("content://media/external/audio/albumart");
                for (Song song : songs) {
                    try {
                        if (!bumpArtistTracks(String.valueOf(song.artistName), artists, song)) {
                            Uri ARTWORK_URI = ContentUris.withAppendedId(ART_URI, song.albumId);
                            // A new artist starts with zero albums. Its album count is raised just
                            // below when this song's artist/album key is new.
                            artists.add(new Artist(String.valueOf(song.artistName), 1, 0, ARTWORK_URI));
                        }
                        // The key joins artist and album with a slash, so one album name under two
                        // artists counts once for each artist.
                        if (!bumpAlbumTracks(song.artistName + "/" + song.albumName, albums, song)) {
                            Uri ARTWORK_URI = ContentUris.withAppendedId(ART_URI, song.albumId);
                            albums.add(new Album(song.albumId,
                                    song.artistName + "/" + song.albumName,
                                    song.getArtistName(), 1, ARTWORK_URI));
                            // This must follow the artist step above, which guarantees the artist
                            // is already in the list to receive the album bump.
                            bumpArtistAlbums(String.valueOf(song.artistName), artists);
                        }
                    } catch (Exception e) {
                        // A failure on one song skips the rest of that song only; the loop goes on
                        // with the next.
                        DebugLog.loge(e);
                    }
                }
            }
            // Only the artists are emitted; the album list exists only to detect each artist's new album names.
            emitter.onNext(artists);
            // One list is emitted in every case; null or empty input gives an empty list.
            emitter.onComplete();
        });
    }

    /**
     * Group songs by album name.
     */
    public static Observable<List<Album>> groupAlbums(final List<Song> songs) {
        // Albums are keyed by album name alone, so songs with the same album name from different
        // artists merge into one entry. Its id, artist and artwork come from the first song seen.
        // String.valueOf turns a null name into the text "null", so all such songs share one
        // entry.
        return Observable.create((ObservableOnSubscribe<List<Album>>) emitter -> {
            List<Album> albums = new ArrayList<>();
            if (songs != null && !songs.isEmpty()) {
                Uri ART_URI = Uri.parse("content://media/external/audio/albumart");
                for (Song song : songs) {
                    try {
                        if (!bumpAlbumTracks(String.valueOf(song.albumName), albums, song)) {
                            Uri ARTWORK_URI = ContentUris.withAppendedId(ART_URI, song.albumId);
                            albums.add(new Album(song.albumId, String.valueOf(song.albumName),
                                    String.valueOf(song.artistName), 1, ARTWORK_URI));
                        }
                    } catch (Exception e) {
                        DebugLog.loge(e);
                    }
                }
            }
            emitter.onNext(albums);
            emitter.onComplete();
        });
    }

    /**
     * Raises the track count of the first artist whose name equals artistName and returns true. It
     * returns false for a null or empty name, an empty list or no match, and the caller then adds
     * a new artist.
     */
    public static boolean bumpArtistTracks(String artistName, List<Artist> artists, Song song) {
        if (artistName != null && !artistName.isEmpty() && !artists.isEmpty()) {
            for (Artist artist : artists) {
                if (artist != null) {
                    try {
                        if (artist.getArtistName() != null && artist.getArtistName().equals(artistName)) {
                            artist.setNoOfTracks(artist.getNoOfTracks() + 1);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return false;
    }

    /**
     * Works like bumpArtistTracks but compares album names; a true result means the album was
     * already present.
     */
    public static boolean bumpAlbumTracks(String albumName, List<Album> albums, Song song) {
        if (albumName != null && !albumName.isEmpty() && !albums.isEmpty()) {
            for (Album album : albums) {
                if (album != null) {
                    try {
                        if (album.getAlbumName() != null && album.getAlbumName().equals(albumName)) {
                            album.setNoOfTracks(album.getNoOfTracks() + 1);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return false;
    }

    /**
     * Raises the album count of the first artist with an equal name, and does nothing when none
     * matches.
     */
    public static void bumpArtistAlbums(String artistName, List<Artist> artists) {
        if (artistName != null && !artistName.isEmpty() && !artists.isEmpty()) {
            for (Artist artist : artists) {
                if (artist != null) {
                    try {
                        if (artist.getArtistName() != null && artist.getArtistName().equals(artistName)) {
                            artist.setNoOfAlbums(artist.getNoOfAlbums() + 1);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
