/*
 * Room DAO for a user's goods browse history, keyed by spu id and user id. Any userId that is left
 * out takes UserPrefs.userId at the moment of each call. It offers lookup, newest-first paging,
 * counting, upsert, batch removal and age-based cleanup.
 */
package app.db.history

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import app.prefs.UserPrefs

import com.kotlin.room.entity.GoodsBrowseHistoryEntity

/**
 * @description 浏览商品记录
 */
@Dao
interface GoodsBrowseHistoryDao {
    /**
     * Returns null when this user has no row for the spu.
     */
    @Query("select * from goods_browse_history where spu_id = :spuId and user_id = :userId")
    fun findBySpuAndUser(spuId: String, userId: String = UserPrefs.userId): GoodsBrowseHistoryEntity?

    @Query("select * from goods_browse_history where user_id = :userId order by browse_time desc limit :count offset :offset")
    fun getGoodsBrowseHistory(offset: Int, count: Int, userId: String = UserPrefs.userId): List<GoodsBrowseHistoryEntity>?

    @Query("select count(*) from goods_browse_history where user_id = :userId")
    fun countByUser(userId: String = UserPrefs.userId): Int

    /**
     * REPLACE turns an insert that clashes with an existing key into an overwrite.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: GoodsBrowseHistoryEntity)

    /**
     * Matches by primary key; a row that does not exist is left untouched.
     */
    @Update
    fun update(entity: GoodsBrowseHistoryEntity)

    /**
     * Returns how many rows were removed; ids that are not present simply do not count.
     */
    @Query("delete from goods_browse_history where user_id = :userId and spu_id in (:spuIds)")
    fun deleteGoodsBrowseHistory(spuIds: List<String>, userId: String = UserPrefs.userId): Int

    /**
     * Not limited to one user: rows older than the time are removed for every user.
     */
    @Query("delete from goods_browse_history where browse_time < :lessThanTime")
    fun deleteBefore(lessThanTime: Long)
}
