/*
 * Room DAO for search history: a live list of recent entries, an upsert and a full wipe.
 */
package app.db.history

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.kotlin.room.entity.SearchHistoryEntity

/**
 * @description SearchHistory dao API
 */
@Dao
interface SearchHistoryDao {

    /**
     * Gives at most the 20 newest rows. The LiveData emits again whenever the table changes.
     */
    @Query("SELECT * FROM SEARCH_HISTORY ORDER BY SEARCH_TIME DESC LIMIT 0,20")
    fun observeRecent(): LiveData<List<SearchHistoryEntity>>

    /**
     * REPLACE lets a clashing key overwrite the older row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: SearchHistoryEntity)

    @Query("DELETE FROM SEARCH_HISTORY")
    fun clearAll()
}
