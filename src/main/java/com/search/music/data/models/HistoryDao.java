/*
 * Maps History play records to the HISTORY table, which has two NOT NULL integer columns and no
 * primary key. Inserts fill the statement through bindValues, and reads build or refill a History
 * through readEntity; both use the same column order. Every key method returns null or false, so
 * the DAO base class keeps no identity for a row. Nothing stops the same songId and timePlayed
 * pair from being stored twice.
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
 * DAO for table "HISTORY": one row per play. History has no key, so rows are inserted, queried
 * and deleted by query, never loaded, updated or deleted by key.
 */
public class HistoryDao extends AbstractDao<History, Void> {

    public static final String TABLENAME = "HISTORY";

    /**
     * Properties of entity History.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset readEntity uses and maps to bind index 1 in bindValues.
         * Properties.SongId.eq(...) is how a query selects one song's plays.
         */
        public final static Property SongId = new Property(0, long.class, "songId", false, "SONG_ID");
        public final static Property TimePlayed = new Property(1, long.class, "timePlayed", false, "TIME_PLAYED");
    }


    public HistoryDao(DaoConfig config) {
        super(config);
    }

    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // There is no PRIMARY KEY or UNIQUE clause. SQLite still gives each row a hidden rowid,
        // but updateKeyAfterInsert drops it, so this DAO never keeps it.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" +
                "\"SONG_ID\" INTEGER NOT NULL ," + // 0: songId
                "\"TIME_PLAYED\" INTEGER NOT NULL );"); // 1: timePlayed
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, History entity) {
        // Clearing first matters because the base class reuses one compiled statement for many
        // inserts. Here both parameters are rebound right after, so every insert sets both
        // columns.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSongId());
        stmt.bindLong(2, entity.getTimePlayed());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, History entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSongId());
        stmt.bindLong(2, entity.getTimePlayed());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public History readEntity(Cursor cursor, int offset) {
        History entity = new History(
                cursor.getLong(offset + 0), // songId
                cursor.getLong(offset + 1) // timePlayed
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        entity.setSongId(cursor.getLong(offset + 0));
        entity.setTimePlayed(cursor.getLong(offset + 1));
    }

    /**
     * The rowId from the insert is discarded, so a History gains no link to its stored row and
     * cannot later be updated or deleted by key.
     */
    @Override
    protected final Void updateKeyAfterInsert(History entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(History entity) {
        return null;
    }

    @Override
    public boolean hasKey(History entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
