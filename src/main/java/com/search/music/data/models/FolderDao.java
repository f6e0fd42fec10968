/*
 * Maps Folder entities to rows of the FOLDER table and back for greenDAO. createTable and
 * dropTable manage the table. bindValues fills insert and update statements in column order,
 * readEntity builds or refreshes an entity from a cursor row starting at a given column offset,
 * and updateKeyAfterInsert writes the generated row id back into the entity. Attached entities are
 * handed this session.
 */
package com.search.music.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FOLDER".
 */
public class FolderDao extends AbstractDao<Folder, Long> {

    public static final String TABLENAME = "FOLDER";
    private DaoSession daoSession;

    /**
     * Properties of entity Folder.
     */
    public static class Properties {
        /**
         * Ordinals match both the cursor offsets read below and the bind indices minus one, e.g.
         * Path is ordinal 2, cursor offset 2 and bind index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Created = new Property(3, long.class, "created", false, "CREATED");
    }


    public FolderDao(DaoConfig config) {
        super(config);
    }

    public FolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PATH is NOT NULL UNIQUE, so inserting a folder whose path is already stored breaks the
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"FOLDER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PATH\" TEXT NOT NULL UNIQUE ," + // 2: path
                "\"CREATED\" INTEGER NOT NULL );"); // 3: created
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Folder entity) {
        // Clearing first leaves any slot skipped below bound as NULL instead of holding a value
        // from an earlier use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays NULL, letting AUTOINCREMENT assign one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // Path and created are bound unconditionally because both columns are NOT NULL.
        stmt.bindString(3, entity.getPath());
        stmt.bindLong(4, entity.getCreated());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Folder entity) {
        // Same binding as the DatabaseStatement variant; both must change together whenever the
        // columns change.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindString(3, entity.getPath());
        stmt.bindLong(4, entity.getCreated());
    }

    @Override
    protected final void attachEntity(Folder entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the row be read from a wider cursor where this entity's columns start later,
        // e.g. offset 4 reads the id from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Folder readEntity(Cursor cursor, int offset) {
        Folder entity = new Folder(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.getString(offset + 2), // path
                cursor.getLong(offset + 3) // created
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Folder entity, int offset) {
        // Refreshes an existing instance in place, using the same column layout as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.getString(offset + 2));
        entity.setCreated(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Folder entity, long rowId) {
        // The SQLite row id becomes the key, which for an INTEGER PRIMARY KEY column is the same
        // value as _id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Folder entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Folder entity) {
        // An entity whose id is null is treated as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
