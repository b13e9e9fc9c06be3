/*
 * Keeps one OrmLite SQLite helper for the "freemusic" database and hands out DAOs from it.
 * getInstance builds the helper once; getDao returns a DAO per entity class and caches it. On
 * first creation of the database, onCreate builds the four entity tables and then seeds the
 * favourite playlist through PlayListDao. That seeding goes back through getInstance, so it relies
 * on the singleton being this helper.
 */
package com.qualalix.freemusic.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.qualalix.freemusic.model.PlayListDbBean;
import com.qualalix.freemusic.model.SongBean;
import com.qualalix.freemusic.model.SongPlayListPost;
import com.qualalix.freemusic.model.User;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Set;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Database file name passed to the framework; changing it opens a different, empty database.
     */
    private static String databaseName = "freemusic";

    /**
     * DAO cache filled by getDao, keyed by the class's simple name rather than the full class
     * name.
     */
    private HashMap<String, Dao> daoMap = new HashMap<String, Dao>();

    /**
     * volatile makes a fully built helper visible to other threads before they skip the lock in
     * getInstance.
     */
    private static volatile DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        // Schema version 1 is stored by the framework, which calls onUpgrade when a higher number
        // is passed here.
        super(context, databaseName, null, 1);
    }

    public static DatabaseHelper getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once built, and the inner one
        // stops two threads that both saw null from each building a helper. Only the first
        // caller's context is used.
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void close() {
        super.close();

        Set<String> set = daoMap.keySet();
        for (String key : set) {
            Dao dao = daoMap.get(key);
        }
    }

    /**
     * Returns the cached DAO for the given class, creating and caching it on first use.
     */
    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        // The method is synchronized, so the lookup and the put below happen as one step and each
        // class gets one cached DAO.
        String className = clazz.getSimpleName();

        if (daoMap.containsKey(className)) {
            dao = daoMap.get(className);
        } else {
            dao = super.getDao(clazz);
            daoMap.put(className, dao);
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // The PlayListDbBean table must exist before createFavouritePlayList inserts into it.
            // If any step throws, the later steps are skipped and the exception is only printed.
            TableUtils.createTable(connectionSource, PlayListDbBean.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, SongBean.class);
            TableUtils.createTable(connectionSource, SongPlayListPost.class);
            PlayListDao.createFavouritePlayList();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

}
