/*
 * Opens the database at the schema version DaoMaster declares and, on upgrade, applies incremental
 * migrations instead of dropping the existing tables. onUpgrade builds the migration list sorted
 * by version and runs each one whose version is above the stored old version. A new database is
 * built by the inherited onCreate instead, so the migrations only bring older databases up to
 * date.
 */
package com.search.music.data.local.dao;

import android.content.Context;

import com.search.music.data.models.DaoMaster;
import com.search.music.data.models.HistoryDao;
import com.search.music.data.models.PlayedPositionDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {
    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        List<Migration> migrations = getMigrations();
        for (Migration migration : migrations) {
            // newVersion is not consulted: every migration above oldVersion runs, e.g. oldVersion
            // 1 runs MigrationV2 (version 2), while oldVersion 2 runs nothing.
            if (oldVersion < migration.getVersion()) {
                migration.runMigration(db);
            }
        }
    }

    private List<Migration> getMigrations() {
        List<Migration> migrations = new ArrayList<>();
        migrations.add(new MigrationV2());

        // Sorting applies migrations in ascending version order whatever order they were added in.
        Collections.sort(migrations, new Comparator<Migration>() {
            @Override
            public int compare(Migration migration, Migration migration2) {
                return migration.getVersion().compareTo(migration2.getVersion());
            }
        });
        return migrations;
    }


    private interface Migration {
        /**
         * get version
         */
        Integer getVersion();

        /**
         * run migration
         */
        void runMigration(Database database);
    }

    /**
     * migration table History, PlayedPosition
     */
    private static class MigrationV2 implements Migration {

        @Override
        public Integer getVersion() {
            return 2;
        }

        @Override
        public void runMigration(Database database) {
            // The tables this version introduced are created here, since databases made at version
            // 1 lack them.
            HistoryDao.createTable(database, false);
            PlayedPositionDao.createTable(database, false);
        }
    }
}
