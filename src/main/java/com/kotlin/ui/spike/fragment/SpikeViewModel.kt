/*
 * Loads paged spike-list template items and sets goods reminders, publishing every result through
 * LiveData for the view to observe. loadItems cancels any running load, then resets to page 1 on
 * refresh or moves to the next page. It keeps only items whose template type is 8000009, sending
 * the first page to firstPageItems and later pages to moreItems. hasMore and loadState follow the
 * server's more flag, and a failed load-more gives its page back so it can be retried.
 * fetchRemindGoods calls setRemind with a loading indicator and pairs the reply with the goods id
 * in remindGoods.
 */
package com.kotlin.ui.spike.fragment

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.main.home.RemindGoodsData
import com.kotlin.api.domain.template.TemplateApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.template.mapper.TemplateMapper
import kotlinx.coroutines.Job

class SpikeViewModel : BaseViewModel() {

    val remindGoods = MutableLiveData<RemindGoodsData>()
    var loadState: MutableLiveData<LoadMoreStatus> = MutableLiveData()
    val refreshing: MutableLiveData<Boolean> = MutableLiveData()
    val firstPageItems = MutableLiveData<List<MultiItemEntity>>()
    val moreItems = MutableLiveData<List<MultiItemEntity>>()
    val loading = MutableLiveData<Boolean>()

    private var page: Int = 1
    var hasMore: Boolean = true

    private var loadJob: Job? = null

    /**
     * Only an active job is cancelled, so starting a new load stops one still running before page
     * changes again.
     */
    private fun cancelLoad() {
        loadJob?.takeIf { it.isActive }?.cancel()
    }

    fun fetchRemindGoods(
        groupBuyItemId: String,
        goodsId: String,
        groupBuyId: String,
        type: String
    ) {
        launch(
            block = {
                val data = ApiClient.apiService
                    .setRemind(groupBuyItemId, goodsId, type, groupBuyId)
                    .apiData()
                remindGoods.value = RemindGoodsData(data, goodsId)
            },
            showLoading = true
        )
    }

    fun loadItems(refresh: Boolean, groupBuyItemId: String, categoryId: String?, showSpinner: Boolean = false) {
        cancelLoad()
        if (refresh) {
            // The two indicators exclude each other: showSpinner true sets loading and clears
            // refreshing, while the default shows the pull-to-refresh indicator instead.
            refreshing.value = !showSpinner
            loading.value = showSpinner
            hasMore = true
        }
        loadJob = launch(
            block = {
                page = if (refresh) 1 else page + 1
                val apiResult = ApiClient.apiService
                    .getSpikeList(groupBuyItemId, categoryId, page = page)
                val list = apiResult.apiData()
                val result = list.filter { it.templateType() == 8000009 }
                hasMore = apiResult.hadMoreWhenDataIsList ?: false
                if (refresh) {
                    firstPageItems.value = result.templateItems()
                    refreshing.value = false
                } else {
                    moreItems.value = result.templateItems()
                }
                loadState.value = if (hasMore) {
                    LoadMoreStatus.COMPLETED
                } else {
                    LoadMoreStatus.END
                }
                loading.value = false
            },
            errorBlock = {
                // A failed load-more keeps paging open and gives its page back, so tapping the
                // error footer asks for the same page again.
                hasMore = !refresh
                loading.value = false
                if (refresh) {
                    refreshing.value = false
                    // A failed refresh ends paging, since hasMore is set to false above.
                    loadState.value = LoadMoreStatus.END
                } else {
                    // Example: a load-more for page 4 fails, page drops back to 3, and the next
                    // load-more computes 4 again.
                    page--
                    loadState.value = LoadMoreStatus.ERROR
                }
            }
        )
    }

    private fun List<TemplateApiData>.templateItems() = map {
        // The list is filtered by this type before the call, so the require holds; an unfiltered
        // list with any other type would throw IllegalArgumentException.
        require(it.templateType() == 8000009) { "invalid template data" }
        TemplateMapper.buildHome22Item(it.templateHome22ApiData, isRank = true)
    }
}
