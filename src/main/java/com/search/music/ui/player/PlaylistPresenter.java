/*
 * Feeds the player's playlists screen: it reads sorted playlists and the background resource from
 * preferences and the database, pushes them to the attached PlaylistsView, and writes new
 * playlists and song-to-playlist joins through the GreenDAO helper. It registers on EventBus in
 * the constructor and unregisters in detachView, so between those calls playlist and background
 * events reload the list or repaint the background.
 */
package com.search.music.ui.player;

import android.content.Context;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.events.BackgroundEvent;
import com.search.music.events.EventMessage;
import com.search.music.events.EventMessageWithArgs;
import com.search.music.events.EventType;
import com.search.music.ui.base.Presenter;
import com.search.music.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistPresenter extends Presenter<PlaylistsView> {

    private Context context;
    private GreenDAOHelper dbHelper;

    public PlaylistPresenter(Context context) {
        this.context = context;
        this.dbHelper = DatabaseManager.getInstance().getHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void refreshBackground() {
        // Nothing happens without an attached view; a stored background of zero or less falls back
        // to bg1.
        if (getView() != null) {
            int resBg = AppPreferences.getDefaultBackgroundPlayingPlayer(context);
            getView().setPlayerBackground(resBg <= 0 ? R.drawable.bg1 : resBg);

            loadPlaylists();
        }
    }

    /**
     * Precondition: a view must be attached, since the list is handed straight to getView(); sort
     * key and direction come from preferences, and the third argument is passed as false.
     */
    private void loadPlaylists() {
        List<Playlist> playlists;
        com.search.music.data.models.sorts.PlaylistSort sortOrder = AppPreferences.getPlaylistSort(context);
        boolean isAscending = AppPreferences.isPlaylistSortAscending(context);

        playlists = dbHelper.getPlaylistList(sortOrder, isAscending, false);

        getView().showPlaylists(playlists);
    }

    public void addSongToPlaylist(Song song, String playlistName) {
        // A null song or name, or a name with no playlist, returns with no toast; a song already
        // in the playlist only shows a toast, so no duplicate join is saved.
        if (song == null || playlistName == null) return;

        Playlist pl = dbHelper.getPlaylistByName(playlistName);
        if (pl != null) {
            if (!dbHelper.isExistSongInPlayList(song.getId(), pl.getId())) {
                JoinSongWithPlayList joinSongWithPlayList = new JoinSongWithPlayList();
                joinSongWithPlayList.setSongId(song.getId());
                joinSongWithPlayList.setPlaylistId(pl.getId());
                dbHelper.saveJoin(joinSongWithPlayList);
                ToastUtils.showToast(context, R.string.msg_added_song_to_playlist);
            } else {
                ToastUtils.showToast(context, R.string.msg_song_exist_in_playlist);
            }
        }
    }

    public void createPlaylist(String playlistName) {
        // Saves without looking for an existing name; playlistExists can be checked first to keep
        // names distinct.
        Playlist pl = new Playlist();

        pl.setPlaylistName(playlistName);
        pl.setCreated(System.currentTimeMillis());
        pl.setModified(System.currentTimeMillis());
        dbHelper.savePlayList(pl);
    }

    public boolean playlistExists(String playlistName) {
        return dbHelper.getPlaylistByName(playlistName) != null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        // Both playlist events lead to the same reload.
        if (message.getType() == EventType.PLAYLIST_LIST_CHANGED) {
            loadPlaylists();
        } else if (message.getType() == EventType.PLAYLIST_CHANGED) {
            loadPlaylists();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSettingEvent(EventMessageWithArgs message) {
        if (message.getType() == BackgroundEvent.BACKGROUND_CHANGED) {
            if (getView() == null) return;
            // The first argument must be an Integer resource id; zero or less falls back to bg5
            // here, not bg1 as in refreshBackground.
            int resBg = (Integer) message.getArgs()[0];
            getView().setPlayerBackground(resBg <= 0 ? R.drawable.bg5 : resBg);
        }
    }

}
