/*
 * Room DAO for daily step records, looked up by a day string, with upsert and delete.
 */
package app.db.history

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.kotlin.room.entity.StepCountHistoryEntity

@Dao
interface StepCountHistoryDao {

    /**
     * Returns null when no record exists for that day.
     */
    @Query("select * from step_count_history where day_time = :dayTime")
    fun findByDayTime(dayTime: String): StepCountHistoryEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: StepCountHistoryEntity)

    /**
     * Removes the row whose primary key matches the entity.
     */
    @Delete
    fun delete(entity: StepCountHistoryEntity)
}
