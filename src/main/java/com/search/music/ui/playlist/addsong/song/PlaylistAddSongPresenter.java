/*
 * Backs the screen that adds songs to existing playlists: the view passes in a bundle that names
 * the source, and the presenter gathers the songs and builds the toolbar title. The source can be
 * one song, an album, an artist, a playlist or one of the generated lists, or a folder. The
 * gathered songs stay in selectedSongs until addSongsToPlaylists writes join rows for every chosen
 * playlist and song pair that is not already linked. The playlist list is loaded from the DAO
 * using the saved playlist sort. It is reloaded whenever an EventBus message says playlists
 * changed, so the presenter must be detached to stop receiving them.
 */
package com.search.music.ui.playlist.addsong.song;

import android.content.Context;
import android.os.Bundle;

import com.mediamusic.musicplayermedia.R;
import com.search.music.BaseApplication;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.Folder;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;
import com.search.music.pservices.loader.MostPlayedSongs;
import com.search.music.pservices.loader.RecentlyAddedSongs;
import com.search.music.ui.base.Presenter;
import com.search.music.ui.settings.AppSettings;
import com.search.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistAddSongPresenter extends Presenter<SongToPlaylistView> {
    private Context context;
    private GreenDAOHelper dao;
    /**
     * Songs gathered by setupFromBundle and later written by addSongsToPlaylists; each setup call
     * appends to this list and never clears it.
     */
    private List<Song> selectedSongs = new ArrayList<>();

    /**
     * Registers for EventBus messages as soon as the presenter exists; detachView is the only
     * place that unregisters, so every instance must be detached.
     */
    public PlaylistAddSongPresenter(Context context) {
        this.context = context;
        dao = DatabaseManager.getInstance().getHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing unless a view is attached. Only the first key found, in the order SONG_ID,
     * ALBUM_NAME, ARTIST_NAME, PLAYLIST_ID, FOLDER_ID, picks the source. The title is built as the
     * add text, the source name in quotes, then the to-playlist text; with no matching key it
     * holds only the empty quotes.
     */
    public void setupFromBundle(Bundle extras) {
        if (getView() != null) {
            loadPlaylists();

            StringBuilder title = new StringBuilder();
            title.append(context.getString(R.string.msg_add));
            title.append(" \"");

            // A single song comes straight from the DAO by id, and its title fills the quotes.
            if (extras.containsKey("SONG_ID")) {
                long songId = extras.getLong("SONG_ID");
                Song song = dao.getSong(songId);
                title.append(song.getTitle());
                selectedSongs.add(song);

            } else if (extras.containsKey("ALBUM_NAME")) {
                String albumName = extras.getString("ALBUM_NAME");
                title.append(albumName);
                List<Song> songList = dao.getSongListInAlbum(albumName, SongSort.NAME, true);
                if (songList == null) songList = new ArrayList<>();
                selectedSongs.addAll(songList);

            } else if (extras.containsKey("ARTIST_NAME")) {
                String artistName = extras.getString("ARTIST_NAME");
                title.append(artistName);
                List<Song> songList = dao.getSongListOfArtist(artistName, SongSort.NAME, true);
                if (songList == null) songList = new ArrayList<>();
                selectedSongs.addAll(songList);

            } else if (extras.containsKey("PLAYLIST_ID")) {
                long playlistId = extras.getLong("PLAYLIST_ID");
                List<Song> songList;
                // The three generated lists have reserved ids and are not stored playlists, so
                // they are loaded by their own loaders and titled with localized labels instead of
                // a playlist name.
                if (playlistId == GreenDAOHelper.RECENTLY_ADDED_ID) {
                    songList = RecentlyAddedSongs.getRecentlyAdded(context);
                    title.append(AppSettings.applyLocale(BaseApplication.appContext).getString(R.string.s_recently_added));
                } else if (playlistId == GreenDAOHelper.MOST_PLAYED_ID) {
                    songList = MostPlayedSongs.getMostPlayed(context);
                    title.append(AppSettings.applyLocale(BaseApplication.appContext).getString(R.string.s_most_played));
                } else if (playlistId == GreenDAOHelper.RECENTLY_PLAYED_ID) {
                    // Recently played comes from history, ordered by the user's saved song sort
                    // and direction.
                    songList = DatabaseManager.getInstance()
                            .getHelper()
                            .getSongListInHistory(AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
                    title.append(AppSettings.applyLocale(BaseApplication.appContext).getString(R.string.s_recently_played));
                } else {
                    Playlist playlist = dao.getPlaylist(playlistId);
                    title.append(playlist.getShowedPlaylistName());
                    songList = playlist.getSongList();                }
                // Any loader may return null; an empty list keeps addAll from failing, and the
                // title still shows the source name.
                if (songList == null) songList = new ArrayList<>();
                selectedSongs.addAll(songList);

            } else if (extras.containsKey("FOLDER_ID")) {
                long folderId = extras.getLong("FOLDER_ID");
                Folder folder = dao.getFolder(folderId);
                title.append(folder.getName());
                List<Song> songList = folder.getSongList();
                if (songList == null) songList = new ArrayList<>();
                selectedSongs.addAll(songList);
            }

            // trim only removes whitespace at the two ends of the whole title; spaces inside it
            // stay.
            title.append("\" ").append(context.getString(R.string.lbl_to_playlist));
            getView().setToolbarTitle(title.toString().trim());
        }
    }

    /**
     * Loads all playlists with the saved sort and direction and hands them to the view, doing
     * nothing if no view is attached.
     */
    public void loadPlaylists() {
        if (getView() != null) {
            List<Playlist> playlists = dao.getPlaylistList(AppPreferences.getPlaylistSort(context),
                    AppPreferences.isPlaylistSortAscending(context),
                    false
            );

            // Reset each playlist's song list
            if (playlists != null && !playlists.isEmpty()) {
                for (Playlist playlist : playlists) {
                    // resetSongList drops the list cached on the entity, so the next read of its
                    // songs queries the joins again and includes songs saved since the previous
                    // load.
                    playlist.resetSongList();
                }
            }

            getView().showPlaylists(playlists);
        }
    }

    /**
     * With no playlist chosen it only shows a toast and writes nothing. Otherwise it builds one
     * join per playlist and song pair; for example 2 playlists and 3 songs give up to 6 joins,
     * fewer for each pair already stored.
     */
    public void addSongsToPlaylists(List<Long> selectedPlaylistList) {
        if (selectedPlaylistList.isEmpty()) {
            ToastUtils.showToast(context, R.string.msg_add_at_least_one_playlist);
        } else {
            List<JoinSongWithPlayList> joinList = new ArrayList<>();
            for (Long playlistId : selectedPlaylistList) {
                for (Song song : selectedSongs) {
                    // The check reads the database as it was before this batch is saved, so pairs
                    // that are already stored are skipped and never written twice.
                    if (!DatabaseManager.getInstance().getHelper().isExistSongInPlayList(song.getId(), playlistId)) {
                        JoinSongWithPlayList join = new JoinSongWithPlayList();
                        join.setPlaylistId(playlistId);
                        join.setSongId(song.getId());
                        joinList.add(join);
                    }
                }
            }
            // All new joins are saved together after the loops; when every pair already exists the
            // list is empty.
            DatabaseManager.getInstance().getHelper().saveJoins(joinList);

            // The view hears of it after the save, and only while it is attached.
            if (getView() != null) {
                getView().onSongsAdded();
            }
        }
    }

    /**
     * Does not check the name; callers test it with playlistNameExists first. The two timestamps
     * come from separate clock reads, so they can differ by a millisecond.
     */
    public void createPlaylist(String playlistName) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        dao.savePlayList(playlist);
    }

    /**
     * A name counts as taken when the DAO returns any playlist for it.
     */
    public boolean playlistNameExists(String playlistName) {
        return dao.getPlaylistByName(playlistName) != null;
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN, so loadPlaylists may update the
     * view directly; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.getType() == EventType.PLAYLIST_LIST_CHANGED) {
            // Reload playlists!
            loadPlaylists();
        } else if (event.getType() == EventType.PLAYLIST_CHANGED) {
            // Playlist content changed/updated!
            loadPlaylists();
        }

    }
}
