/*
 * Defines the Room database over four history tables and hands out one lazily built, shared
 * instance. getInstance reads the volatile field without locking, and only on a miss builds the
 * database under a lock, registering migrations that carry version 1, 2 or 3 files up to version
 * 4. Before publishing the instance, it deletes browse-history rows older than 183 days.
 * Main-thread queries are allowed, so that purge may run on the UI thread.
 */
package com.kotlin.room.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.db.history.GoodsBrowseHistoryDao
import app.db.history.SearchHistoryDao
import app.db.history.SearchWordHistoryDao
import app.db.history.StepCountHistoryDao
import com.kotlin.room.entity.GoodsBrowseHistoryEntity
import com.kotlin.room.entity.SearchHistoryEntity
import com.kotlin.room.entity.SearchWordHistoryEntity
import com.kotlin.room.entity.StepCountHistoryEntity
import com.veldadex.mobimarketsim.common.MyApplication

/**
 * Version 4 must equal the last migration's end version; exportSchema=false stops Room writing
 * schema JSON.
 */
@Database(
        entities = [StepCountHistoryEntity::class, GoodsBrowseHistoryEntity::class, SearchHistoryEntity::class,
            SearchWordHistoryEntity::class],
        version = 4,
        exportSchema = false)
abstract class BazirimDatabase : RoomDatabase() {

    abstract val stepCountHistoryDao: StepCountHistoryDao
    abstract val goodsBrowseHistoryDao: GoodsBrowseHistoryDao
    abstract val searchHistoryDao: SearchHistoryDao
    abstract val searchWordHistoryDao: SearchWordHistoryDao

    companion object {
        /**
         * Volatile so a thread that skips the lock sees a fully published instance.
         */
        @Volatile
        private var instance: BazirimDatabase? = null
        /**
         * search_history is keyed by search_word alone and gets search_time only in MIGRATION_3_4.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //新建表
                database.execSQL("CREATE TABLE goods_browse_history (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,spu_id TEXT NOT NULL,sku_id TEXT NOT NULL,user_id TEXT NOT NULL,browse_time BIGINT NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS search_history (search_word TEXT NOT NULL PRIMARY KEY)")
            }
        }

        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //新建表
                database.execSQL("CREATE TABLE search_word_history (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,search_word TEXT NOT NULL,search_time BIGINT NOT NULL,search_type INTEGER NOT NULL)")
            }
        }
        private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // DEFAULT 0 lets existing rows satisfy NOT NULL, so they read back with searchTime
                // 0.
                database.execSQL("ALTER TABLE search_history ADD COLUMN search_time BIGINT NOT NULL DEFAULT 0")
            }
        }

        fun getInstance(): BazirimDatabase {
            val tempInstance = instance
            if(tempInstance != null) {
                return tempInstance
            }
            synchronized(this) {
                // Re-checks instance inside the lock so two threads that both missed do not build
                // two databases.
                return instance?:Room.databaseBuilder(MyApplication.getAppContext(), BazirimDatabase::class.java, "bazirim_database").allowMainThreadQueries()
                        .addMigrations(MIGRATION_1_2)
                        .addMigrations(MIGRATION_2_3)
                        .addMigrations(MIGRATION_3_4)
                        .build().also {
                            deleteExpiredBrowseHistory(it)
                            instance = it
                        }
            }
        }

        private fun deleteExpiredBrowseHistory(database: BazirimDatabase) {
            // 183*24*60*60 = 15,811,200 fits in an Int, and multiplying by 1000L gives
            // 15,811,200,000 ms as a Long.
            val expiredTime = System.currentTimeMillis() - 183 * 24 * 60 * 60 * 1000L // 183 days
            database.goodsBrowseHistoryDao.deleteBefore(expiredTime)
        }
    }
}
