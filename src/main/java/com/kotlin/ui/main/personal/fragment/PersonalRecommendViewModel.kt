/*
 * Loads the personal-center recommendation list one page at a time and publishes the results, the
 * paging status and an empty-first-page flag as LiveData. pageNum holds the last page that loaded,
 * and each loadPage call requests the next one. The fragment reads pageNum to decide whether to
 * replace or append.
 */
package com.kotlin.ui.main.personal.fragment

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import app.prefs.UserPrefs
import app.util.toRecommendGoodsItems

class PersonalRecommendViewModel : BaseViewModel() {

    /**
     * Advanced only after the response arrives, so if the request throws, onError runs and the
     * next call asks for the same page again.
     */
    var pageNum = 0
    var pagingState = MutableLiveData<LoadMoreStatus>()

    /**
     * 推荐商品
     */
    var recommendGoods = MutableLiveData<List<MultiItemEntity>>()

    /**
     * 喜欢的商品
     */
    var favoriteGoods = MutableLiveData<List<MultiItemEntity>>()
    var hasMore = true

    /**
     * 首页数据为空时为 true
     */
    var loading = MutableLiveData<Boolean>()

    /**
     * 分页加载
     */
    fun loadPage() {
        launch(
            block = {
                val page = pageNum + 1
                loading.value = false
                val response = ApiClient.apiService.getPersonalRecommendData(
                    userKey = UserPrefs.getUserKey(),
                    pageDomainType = "center",
                    pageNum = "$page",
                    pageSize = "10",
                ).apiData()
                pageNum = page

                if (response.hasMoreRecommendGoods == true) {
                    hasMore = true
                    pagingState.value = LoadMoreStatus.COMPLETED
                } else {
                    // A null hasMoreRecommendGoods counts as no more pages, so the footer shows
                    // END.
                    hasMore = false
                    pagingState.value = LoadMoreStatus.END
                }
                if (pageNum == 1 && response.recommendGoodsList.isNullOrEmpty()) {
                    loading.value = true
                }

                response.recommendGoodsList?.let {
                    // An empty later page posts nothing to recommendGoods, leaving the shown list
                    // unchanged.
                    if (it.isNotEmpty()) {
                        val goodsList = ArrayList<MultiItemEntity>()
                        goodsList.addAll(it.toRecommendGoodsItems(false, goodsTargetType = "RECOMMEND_FAVORITE"))
                        recommendGoods.value = goodsList
                        // favoriteGoods only receives the first page.
                        if (page == 1) {
                            favoriteGoods.value = goodsList
                        }
                    }
                }
            },
            onError = {
                pagingState.value = LoadMoreStatus.ERROR
            },
        )
    }
}
