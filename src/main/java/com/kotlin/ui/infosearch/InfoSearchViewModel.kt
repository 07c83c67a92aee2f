/*
 * Stores each search word per search type in the Room database, then sets searchResult to tell
 * observers the write is done.
 */
package com.kotlin.ui.infosearch

import androidx.lifecycle.MutableLiveData
import com.kotlin.base.BaseViewModel
import com.kotlin.room.database.BazirimDatabase
import com.kotlin.room.entity.SearchWordHistoryEntity
import kotlinx.coroutines.delay

class InfoSearchViewModel : BaseViewModel() {

    val searchResult = MutableLiveData<Boolean>()

    /**
     * 保存搜索词
     */
    fun saveSearchWord(type: Int, searchWord: String) {
        launch({
            val searchWordHistoryDao = BazirimDatabase.getInstance().searchWordHistoryDao
            val historyEntity =
                searchWordHistoryDao.findByTypeAndWord(type, searchWord)
            // A repeated type and word pair only gets a new searchTime, so no duplicate row is
            // inserted.
            if (historyEntity != null) {
                historyEntity.searchTime = System.currentTimeMillis()
                searchWordHistoryDao.update(historyEntity)
            } else {
                val searchWordHistoryEntity = SearchWordHistoryEntity(
                    0,
                    searchWord,
                    System.currentTimeMillis(),
                    type
                )

                searchWordHistoryDao.insert(searchWordHistoryEntity)
            }


            // The signal is set 500 ms after the write. LiveData notifies observers on every set,
            // so posting true again still triggers a refresh.
            delay(500)
            searchResult.value = true
        }, isShowLoading = false)
    }
}
