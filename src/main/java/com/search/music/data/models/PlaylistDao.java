/*
 * Maps Playlist objects to the PLAYLIST table and makes them active entities. Besides the usual
 * binding and cursor reading, it keeps the DaoSession it was built with. In attachEntity it passes
 * that session to each Playlist, so Playlist.getSongList can reach SongDao. The boolean favorite
 * is stored as the integer 1 or 0 and turned back into a boolean on read.
 */
package com.search.music.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PLAYLIST".
 */
public class PlaylistDao extends AbstractDao<Playlist, Long> {

    public static final String TABLENAME = "PLAYLIST";
    /**
     * Null when the one-argument constructor is used; Playlists attached by such a DAO get no
     * session, and their getSongList throws.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity Playlist.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlaylistName = new Property(1, String.class, "playlistName", false, "PLAYLIST_NAME");
        public final static Property Created = new Property(2, long.class, "created", false, "CREATED");
        public final static Property Modified = new Property(3, long.class, "modified", false, "MODIFIED");
        /**
         * Stored as INTEGER; on read, any nonzero value counts as true.
         */
        public final static Property Favorite = new Property(4, boolean.class, "favorite", false, "FAVORITE");
    }


    public PlaylistDao(DaoConfig config) {
        super(config);
    }

    public PlaylistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only PLAYLIST_NAME may be NULL. There is no UNIQUE clause, so two playlists can share a
        // name.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYLIST\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PLAYLIST_NAME\" TEXT," + // 1: playlistName
                "\"CREATED\" INTEGER NOT NULL ," + // 2: created
                "\"MODIFIED\" INTEGER NOT NULL ," + // 3: modified
                "\"FAVORITE\" INTEGER NOT NULL );"); // 4: favorite
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYLIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Playlist entity) {
        // Without clearing, a null playlistName would leave the previous entity's name bound and
        // copy it into this row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String playlistName = entity.getPlaylistName();
        if (playlistName != null) {
            stmt.bindString(2, playlistName);
        }
        stmt.bindLong(3, entity.getCreated());
        stmt.bindLong(4, entity.getModified());
        // true is written as 1 and false as 0, the form readEntity turns back with getShort(...)
        // != 0.
        stmt.bindLong(5, entity.getFavorite() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Playlist entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String playlistName = entity.getPlaylistName();
        if (playlistName != null) {
            stmt.bindString(2, playlistName);
        }
        stmt.bindLong(3, entity.getCreated());
        stmt.bindLong(4, entity.getModified());
        stmt.bindLong(5, entity.getFavorite() ? 1L : 0L);
    }

    @Override
    protected final void attachEntity(Playlist entity) {
        // Setting the session here is what lets a loaded or inserted Playlist resolve its songs;
        // without it, the Playlist stays detached and getSongList throws DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Playlist readEntity(Cursor cursor, int offset) {
        // songList and songAvatar start null, so the songs load on the first getSongList call.
        Playlist entity = new Playlist(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // playlistName
                cursor.getLong(offset + 2), // created
                cursor.getLong(offset + 3), // modified
                cursor.getShort(offset + 4) != 0 // favorite
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Playlist entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaylistName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreated(cursor.getLong(offset + 2));
        entity.setModified(cursor.getLong(offset + 3));
        // Refills an existing Playlist in place but leaves its cached songList as it was. Call
        // resetSongList if the songs may differ for the new row.
        entity.setFavorite(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Playlist entity, long rowId) {
        // Gives an inserted Playlist its _id, which getSongList needs to find its join rows.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Playlist entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Playlist entity) {
        // Expects a non-null entity. Any non-null id counts as keyed here, negative ones included.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
