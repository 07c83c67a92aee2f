/*
 * Sets up the greenDAO schema for five entity tables. It registers one DAO class per table,
 * creates or drops all five together, and opens sessions over the shared config map. The open
 * helper compares SCHEMA_VERSION with the version stored in the database. DevOpenHelper handles an
 * upgrade by dropping every table and creating it again, so all stored rows are lost.
 * createDatabase chains the steps: helper, writable database, master, then session.
 */
package com.veldadex.mobimarketsim.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raising this makes databases stored with a lower version run onUpgrade; with DevOpenHelper
     * that empties all five tables.
     */
    public static final int SCHEMA_VERSION = 5;

    /**
     * With ifNotExists true, each create skips tables that already exist. onCreate passes false
     * because the database is new.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        GuessDeleteInfoDao.createTable(db, ifNotExists);
        PackageInfoDao.createTable(db, ifNotExists);
        PackageGoodsInfoDao.createTable(db, ifNotExists);
        GuessInfoDao.createTable(db, ifNotExists);
        PackageDetailInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        GuessDeleteInfoDao.dropTable(db, ifExists);
        PackageInfoDao.dropTable(db, ifExists);
        PackageGoodsInfoDao.dropTable(db, ifExists);
        GuessInfoDao.dropTable(db, ifExists);
        PackageDetailInfoDao.dropTable(db, ifExists);
    }

    /**
     * Builds a new helper and master on every call and returns a session of type IdentityScopeType.Session.
     */
    public static DaoSession createDatabase(Context context, String name) {
        // Each call builds its own helper and master; only the returned session keeps a handle to
        // them.
        DevOpenHelper helper = new DevOpenHelper(context, name);
        Database db = helper.getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registered class gets a DaoConfig in daoConfigMap, and DaoSession looks these up by
     * class. A DAO left out here has no config there.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GuessDeleteInfoDao.class);
        registerDaoClass(PackageInfoDao.class);
        registerDaoClass(PackageGoodsInfoDao.class);
        registerDaoClass(GuessInfoDao.class);
        registerDaoClass(PackageDetailInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope keeps loaded entities in a per-session cache, so the same row loads as the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Drops with ifExists true so that missing tables do not fail, then recreates all tables
         * empty.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
