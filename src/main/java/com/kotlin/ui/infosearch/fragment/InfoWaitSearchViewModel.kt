/*
 * Reads and clears search-word history per type from the Room database inside coroutines, with no
 * loading indicator shown. It publishes the words to wordHistory for the fragment to observe.
 */
package com.kotlin.ui.infosearch.fragment

import androidx.lifecycle.MutableLiveData
import com.kotlin.base.BaseViewModel
import com.kotlin.room.database.BazirimDatabase

class InfoWaitSearchViewModel : BaseViewModel() {

    /**
     * 搜索历史词列表
     */
    val wordHistory = MutableLiveData<List<String>>()

    fun loadHistory(type: Int) {
        launch({
            // Takes at most 10 recent records for the type and keeps only their words; a null
            // result from the DAO sets the value to null.
            wordHistory.value =
                BazirimDatabase.getInstance().searchWordHistoryDao
                    .findRecentByType(type, 10)?.map { it.searchWord }
        }, isShowLoading = false)
    }

    fun clearHistory(type: Int) {
        launch({
            BazirimDatabase.getInstance().searchWordHistoryDao.deleteByType(type)
            // Reloading after the delete pushes the now-empty list to observers.
            loadHistory(type)
        }, isShowLoading = false)
    }
}
