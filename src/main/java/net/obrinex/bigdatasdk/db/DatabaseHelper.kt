/*
 * Opens the SDK's SQLite database under a fixed name and version, and creates the five event
 * tables when the file is first created. DataStore gets the shared instance through
 * DatabaseHelper.get.
 */
package net.obrinex.bigdatasdk.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import net.obrinex.bigdatasdk.cache.LazyValue

// Owns the versioned schema and creates the event tables on first open.
class DatabaseHelper private constructor(context: Context) : SQLiteOpenHelper(
    context,
    StorageConstants.databaseName,
    null,
    StorageConstants.databaseVersion,
    null
) {
    override fun onCreate(db: SQLiteDatabase?) {
        val tables = arrayOf(
            StorageConstants.clickTable,
            StorageConstants.pageTable,
            StorageConstants.exposureTable,
            StorageConstants.errorTable,
            StorageConstants.customTable
        )
        for (table in tables) {
            // The AUTOINCREMENT key keeps a counter in sqlite_sequence, which DataStore resets
            // when it clears a table.
            val sql ="CREATE TABLE IF NOT EXISTS $table (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "${StorageConstants.timeColumn} TEXT," +
                    "${StorageConstants.dataColumn} TEXT)"
            db?.execSQL(sql)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {}

    /**
     * The factory asserts that the Context is non-null and throws if it is null.
     */
    companion object : LazyValue<DatabaseHelper, Context>({ context -> DatabaseHelper(context!!) })
}
