package com.kotlin.ui.order.orderlist.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.kotlin.base.BaseViewModel
import com.kotlin.room.database.BazirimDatabase

class WaitSearchOrderViewModel : BaseViewModel() {

    /**
     * 搜索历史词列表 (most recent first, at most 10 words)
     */
    private val searchHistory = MutableLiveData<List<String>>()

    fun getSearchHistoryLiveData(): LiveData<List<String>> = searchHistory

    fun loadSearchHistory() {
        launch({
            searchHistory.value =
                BazirimDatabase.getInstance().searchWordHistoryDao
                    .findRecentByType(ORDER_SEARCH_HISTORY_TYPE, 10)?.map { it.searchWord } ?: emptyList()
        }, isShowLoading = false)
    }

    fun clearSearchHistory() {
        launch({
            BazirimDatabase.getInstance().searchWordHistoryDao.deleteByType(ORDER_SEARCH_HISTORY_TYPE)
            // Reloads after the delete so observers receive the emptied list.
            loadSearchHistory()
        }, isShowLoading = false)
    }
}
