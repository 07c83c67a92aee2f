/*
 * Names the database file, the schema version, the per-event-type tables and the two data columns
 * used by DataStore and DatabaseHelper.
 */
package net.obrinex.bigdatasdk.db

// Shared constants for the local SQLite storage layer.
object StorageConstants {
    const val databaseName = "big_data_sdk"
    const val databaseVersion = 1

    const val clickTable = "click_data"
    const val pageTable = "page_data"
    const val exposureTable = "exposure_data"
    const val errorTable = "error_data"
    const val customTable = "custom_data"

    const val timeColumn = "time"
    const val dataColumn = "data"
}
