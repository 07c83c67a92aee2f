/*
 * Builds and maintains the app's local SQLite database through Room: it creates four history
 * tables, checks on open that their on-disk layout matches the expected one, and hands out one DAO
 * object per table. createOpenHelper plugs a RoomOpenHelper delegate into the configured SQLite
 * helper factory. The delegate's hooks run on create, open and migration, and forward each event
 * to any callbacks in mCallbacks. createInvalidationTracker names the same four tables so that
 * observers can watch them for changes, and clearAllTables empties all four in one transaction.
 */
package com.kotlin.room.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.db.history.GoodsBrowseHistoryDao;
import app.db.history.GoodsBrowseHistoryDaoImpl;
import app.db.history.SearchHistoryDao;
import app.db.history.SearchHistoryDaoImpl;
import app.db.history.SearchWordHistoryDao;
import app.db.history.SearchWordHistoryDaoImpl;
import app.db.history.StepCountHistoryDao;
import app.db.history.StepCountHistoryDaoImpl;

/**
 * 数据库管理对象
 */
public final class BazirimDatabase_Impl extends BazirimDatabase {
    /**
     * Each DAO field is volatile so that the unlocked null check in its getter sees a fully built
     * instance written by another thread; the fields start null and are filled on first request.
     */
    private volatile StepCountHistoryDao stepCountHistoryDao;
    private volatile GoodsBrowseHistoryDao goodsBrowseHistoryDao;
    private volatile SearchHistoryDao searchHistoryDao;
    private volatile SearchWordHistoryDao searchWordHistoryDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Built with schema version 4. The first hash string passed after the delegate must equal
        // the one inserted into room_master_table, because Room compares the stored value with it
        // when it opens an existing file.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // day_time alone is the primary key, so there is at most one row per day_time text
                // value.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `step_count_history` (`day_time` TEXT NOT NULL, `day_step_count` INTEGER NOT NULL, `total_step_count` INTEGER NOT NULL, PRIMARY KEY(`day_time`))");
                // AUTOINCREMENT keeps _id values rising and never reuses them, so the same spu,
                // sku and user combination may appear in many rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `goods_browse_history` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `spu_id` TEXT NOT NULL, `sku_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `browse_time` INTEGER NOT NULL)");
                // search_word is the primary key, so this table holds one row per distinct word;
                // search_word_history below allows repeated words under an autoincrement _id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`search_word` TEXT NOT NULL, `search_time` INTEGER NOT NULL, PRIMARY KEY(`search_word`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `search_word_history` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `search_word` TEXT NOT NULL, `search_time` INTEGER NOT NULL, `search_type` INTEGER NOT NULL)");
                // Room's bookkeeping table; the row with id 42 holds the identity hash that later
                // opens compare against.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1fb7ec8d1288bde8d9cf6a7620ecb40a')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used for a destructive migration: the four tables are dropped, and then each
                // registered callback is told through onDestructiveMigration.
                _db.execSQL("DROP TABLE IF EXISTS `step_count_history`");
                _db.execSQL("DROP TABLE IF EXISTS `goods_browse_history`");
                _db.execSQL("DROP TABLE IF EXISTS `search_history`");
                _db.execSQL("DROP TABLE IF EXISTS `search_word_history`");
                // mCallbacks is null when no callbacks were registered, so every forwarding loop
                // is guarded.
                if (BazirimDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = BazirimDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        BazirimDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (BazirimDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = BazirimDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        BazirimDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set and the invalidation tracker is initialized before the
                // callbacks run, so a callback that queries or observes tables already has a
                // working database.
                BazirimDatabase_Impl.this.mDatabase = _db;
                BazirimDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (BazirimDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = BazirimDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        BazirimDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any FTS synchronization triggers from the file before the migration
                // steps run.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column takes a name, an SQL type, a not-null flag, a primary-key position,
                // a default value and a last int argument. Position 1 marks day_time as the first
                // and only key column, and 0 marks a column outside the key.
                final HashMap<String, TableInfo.Column> _columnsStepCountHistory = new HashMap<String, TableInfo.Column>(3);
                _columnsStepCountHistory.put("day_time", new TableInfo.Column("day_time", "TEXT", true, 1, null, 1));
                _columnsStepCountHistory.put("day_step_count", new TableInfo.Column("day_step_count", "INTEGER", true, 0, null, 1));
                _columnsStepCountHistory.put("total_step_count", new TableInfo.Column("total_step_count", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStepCountHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStepCountHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStepCountHistory = new TableInfo("step_count_history", _columnsStepCountHistory, _foreignKeysStepCountHistory, _indicesStepCountHistory);
                // TableInfo.read loads the table's actual layout from the open file. equals
                // compares columns, foreign keys and indices, so an extra, missing or retyped
                // column fails the check.
                final TableInfo _existingStepCountHistory = TableInfo.read(_db, "step_count_history");
                // Validation stops at the first table that does not match and reports the expected
                // and found layouts. Tables are checked in this order: step_count_history,
                // goods_browse_history, search_history, search_word_history.
                if (!_infoStepCountHistory.equals(_existingStepCountHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "step_count_history(com.kotlin.room.entity.StepCountHistoryEntity).\n"
                            + " Expected:\n" + _infoStepCountHistory + "\n"
                            + " Found:\n" + _existingStepCountHistory);
                }
                final HashMap<String, TableInfo.Column> _columnsGoodsBrowseHistory = new HashMap<String, TableInfo.Column>(5);
                _columnsGoodsBrowseHistory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsGoodsBrowseHistory.put("spu_id", new TableInfo.Column("spu_id", "TEXT", true, 0, null, 1));
                _columnsGoodsBrowseHistory.put("sku_id", new TableInfo.Column("sku_id", "TEXT", true, 0, null, 1));
                _columnsGoodsBrowseHistory.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
                _columnsGoodsBrowseHistory.put("browse_time", new TableInfo.Column("browse_time", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGoodsBrowseHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGoodsBrowseHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGoodsBrowseHistory = new TableInfo("goods_browse_history", _columnsGoodsBrowseHistory, _foreignKeysGoodsBrowseHistory, _indicesGoodsBrowseHistory);
                final TableInfo _existingGoodsBrowseHistory = TableInfo.read(_db, "goods_browse_history");
                if (!_infoGoodsBrowseHistory.equals(_existingGoodsBrowseHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "goods_browse_history(com.kotlin.room.entity.GoodsBrowseHistoryEntity).\n"
                            + " Expected:\n" + _infoGoodsBrowseHistory + "\n"
                            + " Found:\n" + _existingGoodsBrowseHistory);
                }
                final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(2);
                _columnsSearchHistory.put("search_word", new TableInfo.Column("search_word", "TEXT", true, 1, null, 1));
                _columnsSearchHistory.put("search_time", new TableInfo.Column("search_time", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSearchHistory = new TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
                final TableInfo _existingSearchHistory = TableInfo.read(_db, "search_history");
                if (!_infoSearchHistory.equals(_existingSearchHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "search_history(com.kotlin.room.entity.SearchHistoryEntity).\n"
                            + " Expected:\n" + _infoSearchHistory + "\n"
                            + " Found:\n" + _existingSearchHistory);
                }
                final HashMap<String, TableInfo.Column> _columnsSearchWordHistory = new HashMap<String, TableInfo.Column>(4);
                _columnsSearchWordHistory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsSearchWordHistory.put("search_word", new TableInfo.Column("search_word", "TEXT", true, 0, null, 1));
                _columnsSearchWordHistory.put("search_time", new TableInfo.Column("search_time", "INTEGER", true, 0, null, 1));
                _columnsSearchWordHistory.put("search_type", new TableInfo.Column("search_type", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSearchWordHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSearchWordHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSearchWordHistory = new TableInfo("search_word_history", _columnsSearchWordHistory, _foreignKeysSearchWordHistory, _indicesSearchWordHistory);
                final TableInfo _existingSearchWordHistory = TableInfo.read(_db, "search_word_history");
                if (!_infoSearchWordHistory.equals(_existingSearchWordHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "search_word_history(com.kotlin.room.entity.SearchWordHistoryEntity).\n"
                            + " Expected:\n" + _infoSearchWordHistory + "\n"
                            + " Found:\n" + _existingSearchWordHistory);
                }
                // Reached only when all four tables match exactly.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "1fb7ec8d1288bde8d9cf6a7620ecb40a", "7ce00949e4a8104be3bf51c9cd3a7c0b");
        // The helper is made by the factory from the configuration, using its context and file
        // name and the RoomOpenHelper above as callback, so every create, open and upgrade event
        // goes through the delegate.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views exist, so both maps are empty and only the four named tables
        // are tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "step_count_history","goods_browse_history","search_history","search_word_history");
    }

    @Override
    public void clearAllTables() {
        // Rejects a call from the main thread unless main-thread queries were allowed, since the
        // work below is blocking disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four DELETEs share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls all of them back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `step_count_history`");
            _db.execSQL("DELETE FROM `goods_browse_history`");
            _db.execSQL("DELETE FROM `search_history`");
            _db.execSQL("DELETE FROM `search_word_history`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs whether or not the deletes committed. A FULL checkpoint copies write-ahead log
            // pages into the main file, and the cursor is closed at once because only that side
            // effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses to run VACUUM inside a transaction, so this step runs only when no
            // outer transaction is open. VACUUM rebuilds the file, which gives back space freed by
            // the deletes.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public StepCountHistoryDao getStepCountHistoryDao() {
        if (stepCountHistoryDao != null) {
            return stepCountHistoryDao;
        } else {
            synchronized(this) {
                if(stepCountHistoryDao == null) {
                    stepCountHistoryDao = new StepCountHistoryDaoImpl(this);
                }
                return stepCountHistoryDao;
            }
        }
    }

    @Override
    public GoodsBrowseHistoryDao getGoodsBrowseHistoryDao() {
        if (goodsBrowseHistoryDao != null) {
            return goodsBrowseHistoryDao;
        } else {
            synchronized(this) {
                if(goodsBrowseHistoryDao == null) {
                    goodsBrowseHistoryDao = new GoodsBrowseHistoryDaoImpl(this);
                }
                return goodsBrowseHistoryDao;
            }
        }
    }

    @Override
    public SearchHistoryDao getSearchHistoryDao() {
        if (searchHistoryDao != null) {
            return searchHistoryDao;
        } else {
            synchronized(this) {
                if(searchHistoryDao == null) {
                    searchHistoryDao = new SearchHistoryDaoImpl(this);
                }
                return searchHistoryDao;
            }
        }
    }

    @Override
    public SearchWordHistoryDao getSearchWordHistoryDao() {
        if (searchWordHistoryDao != null) {
            return searchWordHistoryDao;
        } else {
            synchronized(this) {
                if(searchWordHistoryDao == null) {
                    searchWordHistoryDao = new SearchWordHistoryDaoImpl(this);
                }
                return searchWordHistoryDao;
            }
        }
    }
}
