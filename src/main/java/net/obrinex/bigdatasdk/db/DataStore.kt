/*
 * Stores click-style records for one event type in its own SQLite table and reads them back for
 * upload. The constructor picks the table from the event type, opens the shared writable database
 * from DatabaseHelper and trims the table once. Each insert trims first, so a table that has
 * reached maxRecords is emptied before the new row goes in. Public methods are synchronized on the
 * instance. Write failures from a full disk, a read-only file or an I/O error are logged, not
 * thrown.
 */
package net.obrinex.bigdatasdk.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteFullException
import android.database.sqlite.SQLiteReadOnlyDatabaseException
import net.obrinex.bigdatasdk.model.ClickRecord
import net.obrinex.bigdatasdk.model.EventType
import net.obrinex.bigdatasdk.util.SdkLogger

/**
 * A negative maxRecords turns the size check off.
 */
class DataStore(context: Context, dataType: EventType, private val maxRecords: Long) {

    private var database: SQLiteDatabase? = null
    private var tableName: String? = null

    init {
        tableName = tableNameFor(dataType)
        database = DatabaseHelper.get(context).writableDatabase
        trimToLimit()
    }

    @Synchronized
    fun deleteRecord(bigData: ClickRecord) {
        runSafely {
            // Both columns must match, so every row with the same time and data text is removed,
            // not just one.
            database?.delete(tableName, "time=? and data=?", arrayOf(bigData.time, bigData.data))
        }
    }

    @Synchronized
    fun insertRecord(bigData: ClickRecord) {
        runSafely {
            // Trimming runs before the insert: with maxRecords 3 and three rows stored, the table
            // is cleared and the new row becomes the only one.
            trimToLimit()
            database?.let { db ->
                val cv = ContentValues()
                cv.put(StorageConstants.timeColumn, bigData.time)
                cv.put(StorageConstants.dataColumn, bigData.data)
                db.insertWithOnConflict(
                    tableName, null, cv,
                    SQLiteDatabase.CONFLICT_REPLACE
                )
            }
        }
    }

    // Keep the table under the configured size limit by clearing when full.
    private fun trimToLimit() {
        // A limit of 0 clears the table before every insert, because any count is at least 0.
        if (maxRecords >= 0) {
            try {
                val cursor = database?.rawQuery("select count(*) from $tableName", null)
                cursor?.moveToFirst()
                val count = cursor?.getLong(0) ?: 0L
                cursor?.close()
                if (count >= maxRecords) {
                    database?.execSQL("delete from $tableName")
                    // Resets this table's AUTOINCREMENT counter so that _id numbering starts again
                    // after a wipe.
                    database?.execSQL("delete from sqlite_sequence where name = '$tableName'")
                }
            } catch (e: SQLiteFullException) {
                SdkLogger.error(msg = "SD卡存储空间已满,无法写入")
            } catch (e: SQLiteReadOnlyDatabaseException) {
                SdkLogger.error(msg = "数据库文件失效,无法写入")
            } catch (e: SQLiteDiskIOException) {
                SdkLogger.error(msg = "硬件设备异常,无法写入")
            }
        }
    }

    @Synchronized
    fun queryAll(): MutableList<ClickRecord> {
        val list = mutableListOf<ClickRecord>()
        val sql = "select * from $tableName"
        val cursor = database?.rawQuery(sql, null)
        // If the database is null, the cursor is null and an empty list is returned.
        while (cursor != null && cursor.moveToNext()) {
            val time = cursor.getString(cursor.getColumnIndex(StorageConstants.timeColumn))
            val rawData = cursor.getString(cursor.getColumnIndex(StorageConstants.dataColumn))
            list.add(ClickRecord(time, rawData))
        }
        cursor?.close()
        return list
    }

    private fun tableNameFor(type: EventType): String? {
        return when (type) {
            EventType.CLICK -> StorageConstants.clickTable
            EventType.PAGE -> StorageConstants.pageTable
            EventType.EXPOSURE -> StorageConstants.exposureTable
            EventType.ERROR -> StorageConstants.errorTable
            EventType.CUSTOM -> StorageConstants.customTable
            // Heartbeat events are not stored
            else -> null
        }
    }

    // Runs a database operation, mapping storage failures to a log.
    private inline fun runSafely(block: () -> Unit) {
        // Only these three storage exceptions are caught; any other exception from block reaches
        // the caller.
        try {
            block()
        } catch (e: SQLiteFullException) {
            SdkLogger.error(msg = "SD卡存储空间已满,无法写入")
        } catch (e: SQLiteReadOnlyDatabaseException) {
            SdkLogger.error(msg = "数据库文件失效,无法写入")
        } catch (e: SQLiteDiskIOException) {
            SdkLogger.error(msg = "硬件设备异常,无法写入")
        }
    }

    @Synchronized
    fun deleteAll(bigDataList: MutableList<ClickRecord>) {
        // The instance lock is held for the whole loop, and each deleteRecord call re-enters it,
        // so no insert can run between the deletes.
        for (record in bigDataList) {
            deleteRecord(record)
        }
    }
}
