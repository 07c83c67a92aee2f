/*
 * Room DAO for search words kept separately per search type. It can find one word, list the newest
 * words, clear a type, update or upsert.
 */
package app.db.history

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.kotlin.room.entity.SearchWordHistoryEntity

@Dao
interface SearchWordHistoryDao {

    /**
     * Returns null when the word has not been stored under this type.
     */
    @Query("select * from search_word_history where search_type = :searchType and search_word = :word")
    fun findByTypeAndWord(searchType: Int, word: String): SearchWordHistoryEntity?

    @Query("select * from search_word_history where search_type = :searchType order by search_time desc limit :count")
    fun findRecentByType(searchType: Int, count: Int): List<SearchWordHistoryEntity>?

    @Query("delete from search_word_history where search_type = :searchType")
    fun deleteByType(searchType: Int)

    /**
     * Matches by primary key, so the entity must come from a lookup or carry a valid key.
     */
    @Update
    fun update(entity: SearchWordHistoryEntity)

    /**
     * REPLACE overwrites a row whose key clashes.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: SearchWordHistoryEntity)
}
