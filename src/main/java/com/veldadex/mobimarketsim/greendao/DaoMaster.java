package com.veldadex.mobimarketsim.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import o.a.a.l.f_2;
import o.a.a.m.d;

public class DaoMaster extends o.a.a.b {

    public static final int SCHEMA_VERSION = 5;

    /**
     * The five DAOs listed here must match dropAllTables, the constructor below and DaoSession; a
     * DAO left out of one list is skipped by that step only.
     */
    public static void createAllTables(o.a.a.l.a db, boolean ifNotExists) {
        GuessDeleteInfoDao.createTable(db, ifNotExists);
        PackageInfoDao.createTable(db, ifNotExists);
        PackageGoodsInfoDao.createTable(db, ifNotExists);
        GuessInfoDao.createTable(db, ifNotExists);
        PackageDetailInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(o.a.a.l.a db, boolean ifExists) {
        GuessDeleteInfoDao.dropTable(db, ifExists);
        PackageInfoDao.dropTable(db, ifExists);
        PackageGoodsInfoDao.dropTable(db, ifExists);
        GuessInfoDao.dropTable(db, ifExists);
        PackageDetailInfoDao.dropTable(db, ifExists);
    }

    /**
     * Builds a new helper and master on every call and returns a session of type d.Session.
     */
    public static DaoSession createDatabase(Context context, String name) {
        DevOpenHelper helper = new DevOpenHelper(context, name);
        o.a.a.l.a db = helper.c();
        return new DaoMaster(db).c();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new f_2(db));
    }

    public DaoMaster(o.a.a.l.a db) {
        super(db, SCHEMA_VERSION);
        a(GuessDeleteInfoDao.class);
        a(PackageInfoDao.class);
        a(PackageGoodsInfoDao.class);
        a(GuessInfoDao.class);
        a(PackageDetailInfoDao.class);
    }

    @Override
    public DaoSession c() {
        return new DaoSession(a_4, d.Session, c);
    }

    @Override
    public DaoSession a(d type) {
        return new DaoSession(a_4, type, c);
    }

    public static abstract class BaseOpenHelper extends o.a.a.l.b {

        public BaseOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * Creates every table with ifNotExists false, so none of them may exist yet.
         */
        @Override
        public void a(o.a.a.l.a db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends BaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Every upgrade discards all rows. Tables are dropped with ifExists true so missing ones
         * are tolerated, then recreated with ifNotExists false, which relies on the drop having
         * run first.
         */
        @Override
        public void a(o.a.a.l.a db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            a(db);
        }
    }

}
