package com.search.music.data.models;

import java.util.Map;

import org.greenrobot.a.c.d;
import org.greenrobot.a.c_2;
import org.greenrobot.a.d.a_2;

/**
 * Holds one DAO per table. Each DAO is built with this session.
 */
public class DaoSession extends c_2 {
    private final a_2 folderDaoConfig;
    private final a_2 historyDaoConfig;
    private final a_2 joinSongWithPlayListDaoConfig;
    private final a_2 playedPositionDaoConfig;
    private final a_2 playlistDaoConfig;
    private final a_2 songDaoConfig;

    private final FolderDao folderDao;
    private final HistoryDao historyDao;
    private final JoinSongWithPlayListDao joinSongWithPlayListDao;
    private final PlayedPositionDao playedPositionDao;
    private final PlaylistDao playlistDao;
    private final SongDao songDao;

    public DaoSession(org.greenrobot.a.b.a_2 db, d type,
                      Map<Class<? extends org.greenrobot.a.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);

        // A class absent from daoConfigMap makes get return null and this line throw
        // NullPointerException, so DaoMaster must register every DAO listed here.
        folderDaoConfig = daoConfigMap.get(FolderDao.class).a();
        folderDaoConfig.a(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).a();
        historyDaoConfig.a(type);

        joinSongWithPlayListDaoConfig = daoConfigMap.get(JoinSongWithPlayListDao.class).a();
        joinSongWithPlayListDaoConfig.a(type);

        playedPositionDaoConfig = daoConfigMap.get(PlayedPositionDao.class).a();
        playedPositionDaoConfig.a(type);

        playlistDaoConfig = daoConfigMap.get(PlaylistDao.class).a();
        playlistDaoConfig.a(type);

        songDaoConfig = daoConfigMap.get(SongDao.class).a();
        songDaoConfig.a(type);

        // DAOs are built only after each config has been given the session type above.
        folderDao = new FolderDao(folderDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        joinSongWithPlayListDao = new JoinSongWithPlayListDao(joinSongWithPlayListDaoConfig, this);
        playedPositionDao = new PlayedPositionDao(playedPositionDaoConfig, this);
        playlistDao = new PlaylistDao(playlistDaoConfig, this);
        songDao = new SongDao(songDaoConfig, this);

        // Maps each entity class to its DAO: one entry per entity, and it must match the DAOs
        // built above.
        registerDao(Folder.class, folderDao);
        registerDao(History.class, historyDao);
        registerDao(JoinSongWithPlayList.class, joinSongWithPlayListDao);
        registerDao(PlayedPosition.class, playedPositionDao);
        registerDao(Playlist.class, playlistDao);
        registerDao(Song.class, songDao);
    }

    /**
     * DatabaseManager.close calls this while tearing down, before it drops its references.
     */
    public void clear() {
        folderDaoConfig.c();
        historyDaoConfig.c();
        joinSongWithPlayListDaoConfig.c();
        playedPositionDaoConfig.c();
        playlistDaoConfig.c();
        songDaoConfig.c();
    }

    public FolderDao getFolderDao() {
        return folderDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public JoinSongWithPlayListDao getJoinSongWithPlayListDao() {
        return joinSongWithPlayListDao;
    }

    public PlayedPositionDao getPlayedPositionDao() {
        return playedPositionDao;
    }

    public PlaylistDao getPlaylistDao() {
        return playlistDao;
    }

    public SongDao getSongDao() {
        return songDao;
    }
}
