/*
 * Lazily creates one shared holder that opens the local-music-db database through
 * DatabaseUpgradeHelper, starts a session on its writable connection and wraps that session in a
 * GreenDAOHelper, which getHelper hands out. getHelper returns null until init has run, and again
 * after close.
 */
package com.search.music.data;

import android.content.Context;

import com.search.music.data.local.dao.DatabaseUpgradeHelper;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.DaoMaster;
import com.search.music.data.models.DaoSession;

import org.greenrobot.greendao.database.Database;

public class DatabaseManager {
    private static DatabaseManager instance;
    private Context context;
    private GreenDAOHelper helper;
    private DaoSession daoSession;
    private DatabaseUpgradeHelper upgradeHelper;
    private Database database;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public GreenDAOHelper getHelper() {
        return helper;
    }

    public void init(Context context) {
        // Tearing down first means a second init releases the earlier connection and session
        // before replacing them.
        close();
        this.context = context;
        upgradeHelper = new DatabaseUpgradeHelper(
                context.getApplicationContext(), "local-music-db");

        database = upgradeHelper.getWritableDb();
        daoSession = new DaoMaster(database).newSession();
        helper = new GreenDAOHelper(context.getApplicationContext(), daoSession);
    }

    public void close() {
        // context is set only by init and so acts as the opened flag: close before init, or twice
        // in a row, does nothing.
        if (context != null) {
            context = null;
            if (upgradeHelper != null) {
                upgradeHelper.close();
                upgradeHelper = null;
            }
            if (daoSession != null) {
                // Empties the session's identity caches before the underlying connection is
                // closed.
                daoSession.clear();
                daoSession = null;
            }

            if (database != null) {
                database.close();
                database = null;
            }
            helper = null;
        }
    }
}
