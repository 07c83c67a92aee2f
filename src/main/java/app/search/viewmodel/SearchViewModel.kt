/*
 * Holds the data for the search entry screen: hot searches and a top list fetched from the API,
 * plus recent history observed from the Room database. Each load call sets its LiveData only when
 * the request body runs to completion. loadHotSearch also sets loading to false on success and to
 * true on error.
 */
package app.search.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.search.HotSearchData
import com.kotlin.api.domain.search.SearchTopListData
import com.kotlin.base.BaseViewModel
import com.kotlin.room.database.BazirimDatabase
import com.kotlin.room.entity.SearchHistoryEntity

class SearchViewModel : BaseViewModel() {
    val hotSearchData = MutableLiveData<List<HotSearchData>>()
    val topListData = MutableLiveData<SearchTopListData>()
    val loading = MutableLiveData<Boolean>()
    /**
     * Taken from the DAO once when the view model is built, so no load call is needed for history.
     */
    val searchHistory: LiveData<List<SearchHistoryEntity>> =
        BazirimDatabase.getInstance().searchHistoryDao.observeRecent()

    fun loadHotSearch() {
        launchRequest(
            request = {
                ApiClient.apiService.getHotSearch().let {
                    hotSearchData.value = it.apiData()
                    loading.value = false
                }
            },
            onError = {
                loading.value = true
            },
            showLoading = false
        )
    }

    /**
     * No onError is passed, and topListData is assigned only after the response arrives, so a
     * failure leaves its last value in place.
     */
    fun loadTopList() {
        launchRequest(
            request = {
                ApiClient.apiService.getSearchTopList().let { response ->
                    topListData.value = response.apiData()
                }
            },
            showLoading = false
        )
    }
}
