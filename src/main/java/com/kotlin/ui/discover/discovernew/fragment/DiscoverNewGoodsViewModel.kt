package com.kotlin.ui.discover.discovernew.fragment

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.ApiResult
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.DiscoverGcGoodsListEntity

class DiscoverNewGoodsViewModel : BaseViewModel() {
    private var page = 1
    private var hasMore = false
    val loadStatus = MutableLiveData<LoadContentStatus>()
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()
    var firstPageGoods = MutableLiveData<List<DiscoverGcGoodsListEntity>>()
    var moreGoods = MutableLiveData<List<DiscoverGcGoodsListEntity>>()

    /**
     * 加载商品
     */
    fun loadGoods(isClear: Boolean, classGcId: String, classId: String, recommendType: Int) {
        // With isClear true, no request is made unless the last successful non-empty response
        // reported more pages; hasMore starts false, so this path returns until such a response
        // arrives.
        if (isClear) {
            if (!hasMore){
                return
            }
        }
        launch(
            {
                val result: ApiResult<*> = ApiClient.apiService.getCategoryGoodsListNew(
                    UserPrefs.getUserKey(),
                    classGcId,
                    classId,
                    "${page}",
                    "${recommendType}"
                )
                // A null result is handled like an empty list by the isNullOrEmpty check below.
                val data = result.apiData() as List<DiscoverGcGoodsListEntity>?

                if (data.isNullOrEmpty()) {
                    // Whether the first page is already shown decides the state: nothing shown yet
                    // gives the empty-content state, otherwise the list has reached its end.
                    if (firstPageGoods.value.isNullOrEmpty()) {
                        // An empty first page resets paging, so the next request asks for page 1.
                        page = 1
                        loadStatus.value = LoadContentStatus.DEFAULT_EMPTY
                    } else {
                        hasMore = false
                        loadMoreStatus.value = LoadMoreStatus.END
                    }
                } else {
                    // For example, page 1 returning items with more available moves page to 2,
                    // sets hasMore true and reports COMPLETED.
                    page += 1
                    hasMore = result.hadMoreWhenDataIsList ?: false
                    // The first non-empty batch fills firstPageGoods and every later batch goes to
                    // moreGoods.
                    if (firstPageGoods.value.isNullOrEmpty()) firstPageGoods.value = data
                    else moreGoods.value = data
                    loadMoreStatus.value = if (result.hadMoreWhenDataIsList == true) {
                        LoadMoreStatus.COMPLETED
                    } else {
                        LoadMoreStatus.END
                    }
                }

            },
            {
                // Any failure sets the error content state; the load-more error is added only once
                // items are on screen.
                loadStatus.value = LoadContentStatus.DEFAULT_ERROR
                if (!firstPageGoods.value.isNullOrEmpty()) loadMoreStatus.value = LoadMoreStatus.ERROR
            }
        )
    }
}
