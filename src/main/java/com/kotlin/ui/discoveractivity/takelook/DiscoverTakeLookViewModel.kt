/*
 * Loads one class's take-look entries page by page and publishes the results, along with
 * first-load, pull-refresh and load-more status, through LiveData for the screen to observe. Each
 * call to loadTakeLook first sets the indicator for its mode, then requests a page in the
 * background. On the result it fills takeLookList or moreTakeLookList and settles the indicators.
 * The page counter is shared across calls: it moves forward on load more, resets on any other
 * call, and steps back when a load-more page comes back empty or the request fails.
 */
package com.kotlin.ui.discoveractivity.takelook

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.discover.DiscoverTakeLookEntity
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus

class DiscoverTakeLookViewModel : BaseViewModel() {

    val loadState = MutableLiveData<LoadContentStatus>()
    var refreshing = MutableLiveData<Boolean>()
    var takeLookList = MutableLiveData<List<DiscoverTakeLookEntity>>()
    var moreTakeLookList = MutableLiveData<List<DiscoverTakeLookEntity>>()
    val loadMoreState = MutableLiveData<LoadMoreStatus>()
    val likeCount = MutableLiveData<Int>()

    /**
     * One-based page counter that survives between calls, so load-more requests continue from the
     * last page fetched.
     */
    private var page = 1
    val showLoadingMore = MutableLiveData<Boolean>()
    fun loadTakeLook(
        isRefresh: Boolean,
        isLoadMore: Boolean,
        classId: String,
        isLoading: Boolean = false
    ) {
        // With isRefresh and isLoading both true, the load-more spinner shows instead of
        // pull-refresh (refreshing false, showLoadingMore true); a load-more call sets no
        // indicator here.
        if (isRefresh) {
            refreshing.value = !isLoading
            showLoadingMore.value = isLoading
        } else if (!isLoadMore) {
            loadState.value = LoadContentStatus.DEFAULT_LOADING
        }
        launchOnlyResult({
            // Example: after page 3 is loaded, a load-more call requests page 4, while a refresh
            // or first load requests page 1 again.
            page = if (isLoadMore) {
                page + 1
            } else {
                1
            }
            // Requests ten items per page.
            val result = ApiClient.apiService.getTakeLookByClass(
                UserPrefs.getUserKey(),
                classId,
                page.toString(),
                "10",
                "1"
            )
            val list = result.apiData()
            // An empty or null page ends load more (stepping the page back) or else sets
            // DEFAULT_EMPTY; both lists keep their previous values.
            if (list.isNullOrEmpty()) {
                if (isLoadMore) {
                    if (page > 1) {
                        page--
                    }
                    loadMoreState.value = LoadMoreStatus.END
                } else {
                    loadState.value = LoadContentStatus.DEFAULT_EMPTY
                }
                refreshing.value = false
                showLoadingMore.value = false
            } else {
                if (isLoadMore) {
                    // Extra pages go to their own LiveData, so observers can append them rather
                    // than replace the first page in takeLookList.
                    moreTakeLookList.value = list.toMutableList()
                } else {
                    takeLookList.value = list
                }

                if (isRefresh) {
                    refreshing.value = false
                } else {
                    loadState.value = LoadContentStatus.SUCCESS
                }

                // Only an explicit true from hadMoreWhenDataIsList keeps load more open; false or
                // null ends it.
                loadMoreState.value = if (result
                        .hadMoreWhenDataIsList == true
                ) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
                showLoadingMore.value = false
            }
        }, {
            refreshing.value = false
            showLoadingMore.value = false
            loadState.value = LoadContentStatus.DEFAULT_ERROR
            // The failure block sets DEFAULT_ERROR for every mode, load more included, and undoes
            // the page step so a retry asks for the same page.
            if (page > 1) {
                page--
            }
        })
    }

    /**
     * Sends the view-count call for goodsCommonId and publishes the caller's likeCount only when
     * the response status is true; no failure block is given.
     */
    fun checkGoodsLike(goodsCommonId: String, likeCount: Int) {
        launchOnlyResult({
            val apiData = ApiClient.apiService.addVideoLookNum(goodsCommonId)
            if (apiData.apiData()!!.status == true) {
                this.likeCount.value = likeCount
            }
        })
    }
}
