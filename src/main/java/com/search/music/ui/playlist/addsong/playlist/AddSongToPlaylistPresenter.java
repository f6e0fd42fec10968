/*
 * Offers the songs not yet in one playlist and saves a chosen subset into it, reporting back to an
 * attached PlaylistAddSongView. loadPlaylist must run first: it reads the playlist id from the
 * bundle into playlistId, shows the title, then filters the full song list against the playlist's
 * songs on an io thread and delivers the rest on the main thread. addSongs later reuses that
 * stored playlistId to build one join row per song and saves them all in one saveJoins call. Every
 * view callback checks getView() for null, since the view may have detached while the background
 * work ran.
 */
package com.search.music.ui.playlist.addsong.playlist;

import io.reactivex.Observable;

import android.content.Context;
import android.os.Bundle;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.ui.base.Presenter;
import com.search.music.utils.ToastUtils;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class AddSongToPlaylistPresenter extends Presenter<PlaylistAddSongView> {
    private GreenDAOHelper dbHelper;
    private Context context;
    /**
     * Set only by loadPlaylist; addSongs writes it into every join it builds.
     */
    private long playlistId;

    public AddSongToPlaylistPresenter(Context context) {
        this.context = context;
        this.dbHelper = DatabaseManager.getInstance().getHelper();
    }

    public void loadPlaylist(Bundle extras) {
        // Without a PLAYLIST_ID extra nothing is loaded and the view gets no song callback at all.
        if (extras == null || !extras.containsKey("PLAYLIST_ID")) {
            return;
        }

        playlistId = extras.getLong("PLAYLIST_ID");
        Playlist playlist = dbHelper.getPlaylist(playlistId);
        showPlaylistTitle(playlist);

        // Collect the songs that are not in the playlist yet
        Observable.<List<Song>>create(emitter -> {
            // Runs inside the emitter, so a null playlist fails here and takes the error path
            // below instead of throwing to the caller.
            playlist.resetSongList();

            List<Song> songsToOffer = new ArrayList<>();
            List<Song> currentSongs = playlist.getSongList();
            List<Song> allSongs = dbHelper.getSongList();

            // A missing or empty playlist song list offers every stored song.
            if (currentSongs == null || currentSongs.isEmpty()) {
                songsToOffer.addAll(allSongs);
            } else {
                if (allSongs != null && !allSongs.isEmpty()) {
                    for (Song song : allSongs) {
                        // contains compares by Song's equals; for example, all songs A, B, C with
                        // the playlist holding B offers A and C, in their original order.
                        if (!currentSongs.contains(song)) {
                            songsToOffer.add(song);
                        }
                    }
                }
            }
            // The reads run on the io scheduler and the result is observed on the Android main
            // thread, so the view may be touched in the callback.
            emitter.onNext(songsToOffer);
            emitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    if (getView() != null) {
                        getView().onSongsLoaded(songs);
                    }
                }, e -> {
                    // A playlist no longer stored, or a failed read, shows the empty state.
                    DebugLog.loge(e.getMessage());
                    if (getView() != null) {
                        getView().onSongsLoaded(null);
                    }
                });
    }

    private void showPlaylistTitle(Playlist playlist) {
        if (playlist != null && getView() != null) {
            // For a playlist shown as Rock, the title becomes the add-to-playlist label, a space,
            // then Rock in double quotes.
            String mainTitle = context.getString(R.string.mi_add_to_playlist);
            String playlistTitle = playlist.getShowedPlaylistName();
            getView().showTitle(mainTitle + " \"" + playlistTitle + "\"");
        }
    }

    public void addSongs(List<Song> songs) {
        // An empty selection only shows a toast; nothing is written and onSongAdded is not called.
        if (songs.isEmpty()) {
            ToastUtils.showToast(context, R.string.msg_add_at_least_one_song);
            return;
        }

        Observable.<Boolean>create(emitter -> {
            List<JoinSongWithPlayList> joins = new ArrayList<>();
            for (Song song : songs) {
                JoinSongWithPlayList join = new JoinSongWithPlayList();
                join.setPlaylistId(playlistId);
                join.setSongId(song.getId());
                joins.add(join);
            }

            // Joins are saved together after the loop; if saving fails the error is only logged
            // and the view is not told.
            DatabaseManager.getInstance().getHelper().saveJoins(joins);
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if (getView() != null) {
                        getView().onSongAdded();
                    }
                }, e -> {
                    DebugLog.loge(e.getMessage());
                });
    }
}
