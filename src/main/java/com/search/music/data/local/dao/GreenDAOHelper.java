/*
 * Wraps one greenDAO session and runs every read and write of songs, folders, playlists, playlist
 * entries, play history and played positions. Reads build QueryBuilder queries and go through two
 * shared helpers that add the short-song filter from the app preferences and one sort column.
 * Writes that touch several tables run inside runInTx, so a failure leaves all of them unchanged,
 * and most writes post an EventBus message once the database has changed. The three negative
 * playlist ids are answered from the history and song tables instead of stored rows.
 */
package com.search.music.data.local.dao;

import android.content.Context;

import com.mediamusic.musicplayermedia.R;
import com.search.music.data.local.prefs.AppPreferences;
import com.search.music.data.models.DaoSession;
import com.search.music.data.models.Folder;
import com.search.music.data.models.FolderDao;
import com.search.music.data.models.History;
import com.search.music.data.models.HistoryDao;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.JoinSongWithPlayListDao;
import com.search.music.data.models.PlayedPosition;
import com.search.music.data.models.PlayedPositionDao;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.PlaylistDao;
import com.search.music.data.models.Song;
import com.search.music.data.models.SongDao;
import com.search.music.data.models.sorts.PlaylistSort;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.events.EventMessage;
import com.search.music.events.EventType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Every query of the library database. Song lists for the library views leave out the songs of
 * excluded folders, and with "hide short songs" on, every song list leaves out the songs not
 * longer than the chosen duration.
 */
public class GreenDAOHelper {
    /**
     * Ids of the generated playlists, which are built on request and never stored.
     */
    public static final long RECENTLY_PLAYED_ID = -1L;
    public static final long MOST_PLAYED_ID = -2L;
    public static final long RECENTLY_ADDED_ID = -3L;

    /**
     * Stored name of the favorites playlist.
     */
    private static final String FAVORITES_NAME = "Favorites";

    /**
     * Used for the hide-short-songs preferences and for the names of the generated playlists.
     */
    private final Context context;
    /**
     * Every DAO below comes from this one session, so a runInTx on it covers writes made through
     * any of them.
     */
    private final DaoSession daoSession;
    private final SongDao songDao;
    private final FolderDao folderDao;
    private final PlaylistDao playlistDao;
    private final JoinSongWithPlayListDao joinDao;
    private final HistoryDao historyDao;
    private final PlayedPositionDao playedPositionDao;

    public GreenDAOHelper(Context context, DaoSession daoSession) {
        this.context = context;
        this.daoSession = daoSession;
        songDao = daoSession.getSongDao();
        folderDao = daoSession.getFolderDao();
        playlistDao = daoSession.getPlaylistDao();
        joinDao = daoSession.getJoinSongWithPlayListDao();
        historyDao = daoSession.getHistoryDao();
        playedPositionDao = daoSession.getPlayedPositionDao();
    }

    //--------------------------------------------
    // songs
    //--------------------------------------------

    /**
     * All library songs (not excluded), by title.
     */
    public List<Song> getSongList() {
        // Exclude is checked here, but not in the folder, playlist, history or most-played lists,
        // which also return excluded songs.
        QueryBuilder<Song> qb = songDao.queryBuilder().where(SongDao.Properties.Exclude.eq(false));
        hideShortSongs(qb);
        return qb.orderAsc(SongDao.Properties.Title).list();
    }

    /**
     * Gives null when no row has that id.
     */
    public Song getSong(long id) {
        return songDao.load(id);
    }

    public Song getSongByPath(String path) {
        // limit(1) keeps unique() from throwing when two rows share a path; in that case either
        // row may be returned.
        return songDao.queryBuilder().where(SongDao.Properties.Data.eq(path)).limit(1).unique();
    }

    public List<Song> getSongListInAlbum(String albumName, SongSort sort, boolean ascending) {
        QueryBuilder<Song> qb = songDao.queryBuilder()
                .where(SongDao.Properties.AlbumName.eq(albumName), SongDao.Properties.Exclude.eq(false));
        hideShortSongs(qb);
        return orderSongs(qb, sort, ascending).list();
    }

    public List<Song> getSongListOfArtist(String artistName, SongSort sort, boolean ascending) {
        QueryBuilder<Song> qb = songDao.queryBuilder()
                .where(SongDao.Properties.ArtistName.eq(artistName), SongDao.Properties.Exclude.eq(false));
        hideShortSongs(qb);
        return orderSongs(qb, sort, ascending).list();
    }

    /**
     * Returns songs of the folder whatever their Exclude flag, so excluded songs still show inside
     * their folder.
     */
    public List<Song> getSongListInFolder(Long folderId, SongSort sort, boolean ascending) {
        QueryBuilder<Song> qb = songDao.queryBuilder().where(SongDao.Properties.FolderId.eq(folderId));
        hideShortSongs(qb);
        return orderSongs(qb, sort, ascending).list();
    }

    public List<Song> getSongListOfPlaylist(Long playlistId, SongSort sort, boolean ascending) {
        QueryBuilder<Song> qb = songDao.queryBuilder();
        // The inner join on the entry table lists only songs with an entry for that playlist, one
        // row per entry.
        qb.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
        hideShortSongs(qb);
        return orderSongs(qb, sort, ascending).list();
    }

    /**
     * The recently played list: every song with a play in the history, once, in the given order.
     */
    public List<Song> getSongListInHistory(SongSort sort, boolean ascending) {
        // distinct is needed because the join yields one row per play; a song played 4 times would
        // otherwise appear 4 times.
        QueryBuilder<Song> qb = songDao.queryBuilder().distinct();
        qb.join(History.class, HistoryDao.Properties.SongId);
        hideShortSongs(qb);
        return orderSongs(qb, sort, ascending).list();
    }

    /**
     * Songs played at least once, the most played first (ties: the last played first).
     */
    public List<Song> getMostPlayedSongs() {
        List<String> args = new ArrayList<>();
        // queryRaw prefixes the song table's SELECT under alias T, so this text starts at the
        // JOIN; the inner join drops songs with no history row.
        StringBuilder where = new StringBuilder(" JOIN \"HISTORY\" H ON H.\"SONG_ID\" = T.\"_id\"");
        // The duration bound is passed as a bind argument; with the preference off, the argument
        // array is empty.
        if (AppPreferences.isHideSongEnabled(context)) {
            where.append(" WHERE T.\"DURATION\" > ?");
            args.add(String.valueOf(AppPreferences.getHideSongDuration(context)));
        }
        where.append(" GROUP BY T.\"_id\" ORDER BY COUNT(H.\"SONG_ID\") DESC, MAX(H.\"TIME_PLAYED\") DESC");
        // Ranking example: a song with 3 history rows comes before one with 2, and two songs with
        // 2 rows each are ordered by their latest TIME_PLAYED, newest first.
        return songDao.queryRaw(where.toString(), args.toArray(new String[0]));
    }

    /**
     * Library songs modified after the given time (seconds since the epoch, as MediaStore's
     * DATE_MODIFIED), the newest first.
     */
    public List<Song> getRecentlyAddedSongs(long sinceSeconds) {
        // gt is strict, so a song whose DateModified equals sinceSeconds is left out.
        QueryBuilder<Song> qb = songDao.queryBuilder()
                .where(SongDao.Properties.DateModified.gt(sinceSeconds), SongDao.Properties.Exclude.eq(false));
        hideShortSongs(qb);
        return qb.orderDesc(SongDao.Properties.DateModified).list();
    }

    /**
     * Songs of a playlist for its list artwork; the generated playlists give their own lists.
     */
    public List<Song> getASongListOfPlaylist(Long playlistId) {
        if (playlistId == RECENTLY_PLAYED_ID) {
            // Here the recently played list is sorted by title, not by play time.
            return getSongListInHistory(SongSort.NAME, true);
        } else if (playlistId == MOST_PLAYED_ID) {
            return getMostPlayedSongs();
        } else if (playlistId == RECENTLY_ADDED_ID) {
            // The cut-off comes from the last-added age of the glide AppPreferences, not from the
            // preferences used for the short-song filter.
            return getRecentlyAddedSongs(com.search.music.pservices.glide.AppPreferences.getInstance(context).getLastAddedAge());
        }
        return songDao._queryPlaylist_SongList(playlistId);
    }

    /**
     * Stores the scanned songs. A song whose file is already stored keeps that row's id, so its
     * playlists, history and played position stay with it.
     */
    public void saveSongs(List<Song> songs) {
        // Maps the path of every stored row to its id; if two stored rows share a path, the one
        // loaded later wins.
        Map<String, Long> storedIds = new HashMap<>();
        for (Song stored : songDao.loadAll()) {
            // Rows with no path can't be matched, so they stay out of the map.
            if (stored.data != null) {
                storedIds.put(stored.data, stored.getId());
            }
        }
        for (Song song : songs) {
            // A song whose path is not in the map is written under whatever id it came with.
            Long id = storedIds.get(song.data);
            if (id != null) {
                song.setId(id);
            }
        }
        // Matched rows are overwritten in place under their reused ids, all in one transaction.
        // Stored songs missing from the scan are not removed here; scanAndDeleteSongsDoestNotExist
        // does that.
        songDao.insertOrReplaceInTx(songs);
    }

    public void updateSong(Song song) {
        songDao.update(song);
    }

    public void updateSongs(List<Song> songs) {
        songDao.updateInTx(songs);
    }

    /**
     * Deletes the song with its playlist entries, history and played position.
     */
    public void deleteSong(Song song) {
        // The dependent rows and the song go in one transaction; the event is posted only after
        // the commit, and an exception skips it.
        daoSession.runInTx(() -> deleteSongRows(song));
        // The song lists, album, artist, playlist and folder screens reload on this event.
        EventBus.getDefault().post(new EventMessage(EventType.SONG_DELETED));
    }

    /**
     * Deletes the stored songs whose file no longer exists.
     */
    public void scanAndDeleteSongsDoestNotExist() {
        // The whole sweep is one transaction, so a failure keeps every row. A null path counts as
        // missing, and no event is posted.
        daoSession.runInTx(() -> {
            for (Song song : songDao.loadAll()) {
                if (song.data == null || !new File(song.data).exists()) {
                    deleteSongRows(song);
                }
            }
        });
    }

    public void excludeSongs(List<Song> songs, boolean exclude) {
        for (Song song : songs) {
            song.setExclude(exclude);
        }
        // The event is posted even for an empty list.
        songDao.updateInTx(songs);
        // The song and folder lists (and the hidden-folders screen) reload on this event.
        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
    }

    /**
     * Deletes the album's songs from the database (not their files).
     */
    public boolean deleteAlbum(String albumName) {
        // Matches every song with that album name, excluded ones included. An album with no songs
        // still returns true and posts both SONG_DELETED and ALBUM_DELETED, since deleteSongs
        // succeeds on an empty list.
        boolean deleted = deleteSongs(songDao.queryBuilder().where(SongDao.Properties.AlbumName.eq(albumName)).list());
        if (deleted) {
            // The album's details screen reads its name from the label.
            EventMessage message = new EventMessage(EventType.ALBUM_DELETED);
            message.setLabel(albumName);
            EventBus.getDefault().post(message);
        }
        return deleted;
    }

    /**
     * Deletes the artist's songs from the database (not their files).
     */
    public boolean deleteArtist(String artistName) {
        // As with albums, a name matching no song still returns true and posts both events.
        boolean deleted = deleteSongs(songDao.queryBuilder().where(SongDao.Properties.ArtistName.eq(artistName)).list());
        if (deleted) {
            // The artist's details screen reads its name from the text.
            EventMessage message = new EventMessage(EventType.ARTIST_DELETED);
            message.setText(artistName);
            EventBus.getDefault().post(message);
        }
        return deleted;
    }

    //--------------------------------------------
    // folders
    //--------------------------------------------

    public List<Folder> getFoldersList() {
        return folderDao.queryBuilder().orderAsc(FolderDao.Properties.Name).list();
    }

    public Folder getFolder(long id) {
        return folderDao.load(id);
    }

    public Folder getFolderByPath(String path) {
        // path is @Unique on Folder, so unique() sees at most one row.
        return folderDao.queryBuilder().where(FolderDao.Properties.Path.eq(path)).unique();
    }

    /**
     * Inserts the folder; its new id is set on it.
     */
    public void saveFolder(Folder folder) {
        // Fails for a path that is already stored, since path is @Unique.
        folderDao.insert(folder);
    }

    public void updateFolder(Folder folder) {
        folderDao.update(folder);
    }

    /**
     * Deletes the folder and its songs, whose files are already deleted.
     */
    public void deleteFolder(Folder folder) {
        // The song deletions and the folder delete commit together; both events follow the commit,
        // SONG_DELETED first.
        daoSession.runInTx(() -> {
            for (Song song : songDao.queryBuilder().where(SongDao.Properties.FolderId.eq(folder.getId())).list()) {
                deleteSongRows(song);
            }
            folderDao.delete(folder);
        });
        EventBus.getDefault().post(new EventMessage(EventType.SONG_DELETED));
        EventBus.getDefault().post(new EventMessage(EventType.FOLDER_DELETED));
    }

    public void deleteAllFolders() {
        // Removes folder rows only; songs keep their FolderId values.
        folderDao.deleteAll();
    }

    /**
     * A folder is excluded when its songs are flagged excluded.
     */
    public boolean isExcludeFolder(Long folderId) {
        // One excluded song is enough, and a folder with no songs counts as included.
        return songDao.queryBuilder()
                .where(SongDao.Properties.FolderId.eq(folderId), SongDao.Properties.Exclude.eq(true))
                .count() > 0;
    }

    public void excludeFolder(Folder folder, boolean exclude) {
        List<Song> songs = songDao.queryBuilder().where(SongDao.Properties.FolderId.eq(folder.getId())).list();
        // Flags every song of the folder, whatever its current flag, and posts SONG_LIST_CHANGED.
        excludeSongs(songs, exclude);
    }

    public void excludeFolders(List<Folder> folders, boolean exclude) {
        // One transaction wraps all the folders, yet each folder still posts its own
        // SONG_LIST_CHANGED from excludeSongs, so n folders give n events.
        daoSession.runInTx(() -> {
            for (Folder folder : folders) {
                excludeFolder(folder, exclude);
            }
        });
    }

    public List<Folder> getExcludeFolder() {
        // distinct is needed because the join yields one row per excluded song of a folder.
        QueryBuilder<Folder> qb = folderDao.queryBuilder().distinct();
        qb.join(Song.class, SongDao.Properties.FolderId).where(SongDao.Properties.Exclude.eq(true));
        return qb.orderAsc(FolderDao.Properties.Name).list();
    }

    public List<Folder> getIncludeFolder() {
        // This is the complement of getExcludeFolder: a folder with any excluded song is left out,
        // and one with no songs is kept. The argument 1 matches Exclude stored as integer true. IS
        // NOT NULL matters because NOT IN against a subquery holding a NULL is never true in SQL,
        // which would drop every folder.
        return folderDao.queryBuilder()
                .where(new WhereCondition.StringCondition("T.\"_id\" NOT IN (SELECT \"FOLDER_ID\" FROM \"SONG\""
                        + " WHERE \"EXCLUDE\" = ? AND \"FOLDER_ID\" IS NOT NULL)", 1))
                .orderAsc(FolderDao.Properties.Name).list();
    }

    //--------------------------------------------
    // playlists
    //--------------------------------------------

    /**
     * A stored playlist, or a generated one for its negative id.
     */
    public Playlist getPlaylist(long id) {
        // Negative ids are matched against freshly built generated playlists; an unknown negative
        // id gives null.
        if (id < 0) {
            for (Playlist playlist : getGeneratedPlaylists()) {
                if (playlist.getId() == id) {
                    return playlist;
                }
            }
            return null;
        }
        return playlistDao.load(id);
    }

    /**
     * A stored playlist of that name; another one is preferred to the favorites playlist.
     */
    public Playlist getPlaylistByName(String name) {
        // Favorite sorts false before true, so a user playlist with the same name as the favorites
        // one is found first; limit(1) keeps duplicate names from failing.
        List<Playlist> playlists = playlistDao.queryBuilder().where(PlaylistDao.Properties.PlaylistName.eq(name))
                .orderAsc(PlaylistDao.Properties.Favorite).limit(1).list();
        return playlists.isEmpty() ? null : playlists.get(0);
    }

    /**
     * The stored playlists in the given order, after the generated ones when withGenerated is set.
     */
    public List<Playlist> getPlaylistList(PlaylistSort sort, boolean ascending, boolean withGenerated) {
        Property property;
        // DATE_ADDED sorts by Created, DATE_MODIFIED by Modified, and anything else, null
        // included, by name.
        if (sort == PlaylistSort.DATE_ADDED) {
            property = PlaylistDao.Properties.Created;
        } else if (sort == PlaylistSort.DATE_MODIFIED) {
            property = PlaylistDao.Properties.Modified;
        } else {
            property = PlaylistDao.Properties.PlaylistName;
        }
        QueryBuilder<Playlist> qb = playlistDao.queryBuilder();
        if (ascending) {
            qb.orderAsc(property);
        } else {
            qb.orderDesc(property);
        }
        List<Playlist> playlists = new ArrayList<>();
        if (withGenerated) {
            // Generated playlists always come first in their fixed order; the sort applies only to
            // the stored ones.
            playlists.addAll(getGeneratedPlaylists());
        }
        playlists.addAll(qb.list());
        return playlists;
    }

    public void savePlayList(Playlist playlist) {
        // The event is posted only if insert returns normally.
        playlistDao.insert(playlist);
        // The playlist lists (tab, picker, player) reload on this event.
        EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_LIST_CHANGED));
    }

    /**
     * Saves a changed playlist (e.g. renamed) and marks it modified now.
     */
    public boolean updatePlayList(Playlist playlist) {
        // Any exception is printed and reported as false, and the event is posted only when update
        // succeeds. Modified is set on the object first, so it stays changed even when update
        // fails.
        try {
            playlist.setModified(System.currentTimeMillis());
            playlistDao.update(playlist);
            EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_LIST_CHANGED));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the playlist with its song entries (the songs stay).
     */
    public boolean deletePlayList(Playlist playlist) {
        try {
            // Entries go before the playlist in one transaction; if either step throws, both roll
            // back and false is returned.
            daoSession.runInTx(() -> {
                joinDao.queryBuilder().where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlist.getId()))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                playlistDao.delete(playlist);
            });
            EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_LIST_CHANGED));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The favorites playlist, or null until it is created.
     */
    public Playlist getFavoritesPlaylist() {
        // Found by the Favorite flag, not by name; limit(1) keeps unique() from throwing if
        // several rows are flagged.
        return playlistDao.queryBuilder().where(PlaylistDao.Properties.Favorite.eq(true)).limit(1).unique();
    }

    public void saveFavoritesPlaylist() {
        long now = System.currentTimeMillis();
        // Inserted with a null id, Created and Modified both set to now, and the Favorite flag
        // that getFavoritesPlaylist looks for.
        playlistDao.insert(new Playlist(null, FAVORITES_NAME, now, now, true));
    }

    public boolean isExistSongInFavorites(Long songId) {
        Playlist favorites = getFavoritesPlaylist();
        // False when no favorites playlist exists yet.
        return favorites != null && isExistSongInPlayList(songId, favorites.getId());
    }

    public void removeSongOutFavorite(Long songId) {
        Playlist favorites = getFavoritesPlaylist();
        if (favorites != null) {
            removeSongOutPlaylist(songId, favorites.getId());
        }
    }

    public boolean isExistSongInPlayList(Long songId, Long playlistId) {
        // True for one or more entries of the pair, so duplicates still give true.
        return joinDao.queryBuilder()
                .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                        JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                .count() > 0;
    }

    public void removeSongOutPlaylist(Long songId, long playlistId) {
        // Deletes every entry of the pair, duplicates included; the playlist is touched even when
        // nothing matched.
        joinDao.queryBuilder()
                .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                        JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        touchPlaylist(playlistId);
    }

    public void saveJoin(JoinSongWithPlayList join) {
        joinDao.insert(join);
        // Marks the entry's playlist modified and posts PLAYLIST_CHANGED.
        touchPlaylist(join.getPlaylistId());
    }

    public void saveJoins(List<JoinSongWithPlayList> joins) {
        // All entries go in one transaction; the set then touches each playlist only once, so five
        // entries across two playlists give two updates and two events.
        joinDao.insertInTx(joins);
        Set<Long> playlistIds = new HashSet<>();
        for (JoinSongWithPlayList join : joins) {
            playlistIds.add(join.getPlaylistId());
        }
        for (Long playlistId : playlistIds) {
            touchPlaylist(playlistId);
        }
    }

    //--------------------------------------------
    // play history and played positions
    //--------------------------------------------

    /**
     * Records one play of the song now.
     */
    public void saveHistory(Long songId) {
        // Every play is its own row; getMostPlayedSongs counts these rows and getSongListInHistory
        // joins on them.
        historyDao.insert(new History(songId, System.currentTimeMillis()));
    }

    /**
     * Remembers the playback position (ms) of the song.
     */
    public void savePlayedPosition(Long songId, long position) {
        // unique() would throw on two rows for the song; this method inserts only when none
        // exists, so it keeps one row per song.
        PlayedPosition playedPosition = playedPositionDao.queryBuilder()
                .where(PlayedPositionDao.Properties.SongId.eq(songId)).unique();
        if (playedPosition == null) {
            playedPositionDao.insert(new PlayedPosition(null, songId, position));
        } else {
            playedPosition.setPosition(position);
            playedPositionDao.update(playedPosition);
        }
    }

    /**
     * The remembered playback position (ms) of the song, 0 if none.
     */
    public long getPlayedPosition(Long songId) {
        PlayedPosition playedPosition = playedPositionDao.queryBuilder()
                .where(PlayedPositionDao.Properties.SongId.eq(songId)).unique();
        return playedPosition != null ? playedPosition.getPosition() : 0L;
    }

    public void clearSongInPlayedPosition() {
        // Clears the positions of every song, not of one.
        playedPositionDao.deleteAll();
    }

    //--------------------------------------------

    private void hideShortSongs(QueryBuilder<Song> qb) {
        // The bound is strict: with the preference on, a song whose duration equals the chosen
        // value is hidden too.
        if (AppPreferences.isHideSongEnabled(context)) {
            qb.where(SongDao.Properties.Duration.gt(AppPreferences.getHideSongDuration(context)));
        }
    }

    /**
     * Adds one order column to qb and returns it; a null or unlisted sort falls back to Title.
     */
    private QueryBuilder<Song> orderSongs(QueryBuilder<Song> qb, SongSort sort, boolean ascending) {
        Property property;
        if (sort == SongSort.ALBUM) {
            property = SongDao.Properties.AlbumName;
        } else if (sort == SongSort.ARTIST) {
            property = SongDao.Properties.ArtistName;
        } else if (sort == SongSort.DURATION) {
            property = SongDao.Properties.Duration;
        } else if (sort == SongSort.DATE_MODIFIED) {
            property = SongDao.Properties.DateModified;
        } else {
            property = SongDao.Properties.Title;
        }
        return ascending ? qb.orderAsc(property) : qb.orderDesc(property);
    }

    /**
     * Builds new objects on each call, with names from string resources, Created and Modified set
     * to 0, and the favorite flag off.
     */
    private List<Playlist> getGeneratedPlaylists() {
        List<Playlist> playlists = new ArrayList<>();
        playlists.add(new Playlist(RECENTLY_PLAYED_ID, context.getString(R.string.s_recently_played), 0, 0, false));
        playlists.add(new Playlist(MOST_PLAYED_ID, context.getString(R.string.s_most_played), 0, 0, false));
        playlists.add(new Playlist(RECENTLY_ADDED_ID, context.getString(R.string.s_recently_added), 0, 0, false));
        return playlists;
    }

    /**
     * Shared by deleteAlbum and deleteArtist. An exception rolls back the whole batch, is printed,
     * and gives false with no event.
     */
    private boolean deleteSongs(List<Song> songs) {
        try {
            daoSession.runInTx(() -> {
                for (Song song : songs) {
                    deleteSongRows(song);
                }
            });
            EventBus.getDefault().post(new EventMessage(EventType.SONG_DELETED));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Entry, history and position rows go before the song so that none point at a deleted id.
     * Callers wrap this in runInTx, and it posts nothing itself.
     */
    private void deleteSongRows(Song song) {
        Long id = song.getId();
        joinDao.queryBuilder().where(JoinSongWithPlayListDao.Properties.SongId.eq(id))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        historyDao.queryBuilder().where(HistoryDao.Properties.SongId.eq(id))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        playedPositionDao.queryBuilder().where(PlayedPositionDao.Properties.SongId.eq(id))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        songDao.delete(song);
    }

    /**
     * Marks a stored playlist modified now, after its songs changed.
     */
    private void touchPlaylist(Long playlistId) {
        // A null id, or an id with no stored row, does nothing and posts no event.
        Playlist playlist = playlistId != null ? playlistDao.load(playlistId) : null;
        if (playlist != null) {
            playlist.setModified(System.currentTimeMillis());
            playlistDao.update(playlist);
            // The playlist screens and the player's favourite button reload on this event.
            EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_CHANGED));
        }
    }
}
