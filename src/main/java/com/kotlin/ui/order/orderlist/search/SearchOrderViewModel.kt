package com.kotlin.ui.order.orderlist.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.kotlin.base.BaseViewModel
import com.kotlin.room.database.BazirimDatabase
import com.kotlin.room.entity.SearchWordHistoryEntity

/**
 * Order search words share the history bucket of InfoSearchActivity.SEARCH_TYPE_ORDER.
 */
const val ORDER_SEARCH_HISTORY_TYPE = 1

class SearchOrderViewModel : BaseViewModel() {

    private val searchWordSaved = MutableLiveData<Boolean>()

    /** Emits true each time a search word has been written to history. */
    fun getSearchWordSaved(): LiveData<Boolean> = searchWordSaved

    /**
     * 保存搜索词: a word searched again only gets a new time, so each word keeps a single row.
     */
    fun saveSearchWord(searchWord: String) {
        if (searchWord.isBlank()) return
        launch({
            val searchWordHistoryDao = BazirimDatabase.getInstance().searchWordHistoryDao
            val historyEntity =
                searchWordHistoryDao.findByTypeAndWord(ORDER_SEARCH_HISTORY_TYPE, searchWord)
            if (historyEntity != null) {
                historyEntity.searchTime = System.currentTimeMillis()
                searchWordHistoryDao.update(historyEntity)
            } else {
                searchWordHistoryDao.insert(
                    SearchWordHistoryEntity(
                        0,
                        searchWord,
                        System.currentTimeMillis(),
                        ORDER_SEARCH_HISTORY_TYPE
                    )
                )
            }
            searchWordSaved.value = true
        }, isShowLoading = false)
    }
}
