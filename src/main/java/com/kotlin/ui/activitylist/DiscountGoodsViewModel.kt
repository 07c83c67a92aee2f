/*
 * Loads a paged list of limited-discount goods for one discount id and publishes it through
 * LiveData. loadGoods always fetches page 1 and replaces goodsList. loadMore fetches the page
 * after the last loaded one and emits only the new items through appendedGoodsList, so the view
 * has to append them itself. Both calls share the page counter, which advances only after a
 * successful response, so loadMore relies on loadGoods having succeeded first.
 */
package com.kotlin.ui.activitylist

import androidx.lifecycle.MutableLiveData
import app.util.toGoodsItems
import app.loadstatus.LoadContentStatus
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus

class DiscountGoodsViewModel : BaseViewModel() {
    /**
     * Last page loaded successfully. It is 0 until loadGoods succeeds, then 1, then 2, 3 and so on
     * as each loadMore succeeds.
     */
    private var page = 0
    val loadingState = MutableLiveData<LoadContentStatus>()
    val pagingState = MutableLiveData<LoadMoreStatus>()
    val refreshing = MutableLiveData<Boolean>()

    val goodsList = MutableLiveData<List<MultiItemEntity>>()
    val appendedGoodsList = MutableLiveData<List<MultiItemEntity>>()

    /**
     * A pull-to-refresh reports progress only through refreshing, while a first load drives the
     * full-screen loadingState instead.
     */
    fun loadGoods(isRefresh: Boolean, discountsId: String) {
        if (isRefresh) {
            refreshing.value = true
        } else {
            loadingState.value = LoadContentStatus.DEFAULT_LOADING
        }
        launchRequest({
            ApiClient.apiService.getLimitDiscountListData(
                discountsId,
                1
            ).let { result ->
                val data = result.apiData()
                // A null or empty first page shows the empty state and returns early, leaving
                // page and pagingState untouched.
                if (data.isNullOrEmpty()) {
                    if (isRefresh) refreshing.value = false
                    loadingState.value = LoadContentStatus.DEFAULT_EMPTY
                    return@let
                }

                goodsList.value = data.toGoodsItems(false, "")
                if (isRefresh) {
                    refreshing.value = false
                } else {
                    loadingState.value = LoadContentStatus.SUCCESS
                }
                // Resetting to 1 means the next loadMore asks for page 2, even if earlier pages
                // had been loaded before this refresh.
                page = 1
                // Only an explicit true keeps paging open; false or null ends it.
                pagingState.value = if (result.hadMoreWhenDataIsList == true) {
                    LoadMoreStatus.COMPLETED
                } else {
                    LoadMoreStatus.END
                }
            }

        }, {
            if (isRefresh) {
                refreshing.value = false
            } else {
                loadingState.value = LoadContentStatus.DEFAULT_ERROR
            }
        })
    }

    fun loadMore(discountsId: String) {
        launchRequest({
            // page is assigned only after the response succeeds, so a failed request keeps it
            // unchanged and a retry asks for the same page. For example, with page 3 loaded, a
            // failure keeps page at 3 and the retry requests page 4 again.
            val nextPage = page + 1
            val result = ApiClient.apiService.getLimitDiscountListData(discountsId, nextPage)
            appendedGoodsList.value = result.apiData().toGoodsItems(false, "")
            page = nextPage
            pagingState.value = if (result.hadMoreWhenDataIsList == true) {
                LoadMoreStatus.COMPLETED
            } else {
                LoadMoreStatus.END
            }
        }, {
            pagingState.value = LoadMoreStatus.ERROR
        })
    }
}
