/*
 * Holds the state of a favourites screen as LiveData and fills it from ApiClient calls, each run
 * through launch with a request block and a second block that sets error or failure state.
 * searchCollects reloads the first page and resets both page counters. loadMoreCollects asks for
 * the next collect page. loadRecommendGoods pages a separate recommended list through its own
 * counter. pagingState is written by both the collect and recommend paths, so whichever finished
 * last decides its value.
 */
package com.kotlin.ui.collect

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.AppPrefsFlags
import app.util.toCollectGoodsItems
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.ApiResult
import com.kotlin.api.domain.collect.CollectGoodsApiData
import com.kotlin.api.domain.template.TemplateConfigApiData
import com.kotlin.api.domain.template.TemplateGoodsApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.CollectGoodsEmptyItemEntity
import com.kotlin.common.providers.entity.GuessLikeItemEntity
import com.kotlin.template.mapper.TemplateMapper.buildGoodsItems

class CollectViewModel : BaseViewModel() {
    var pagingState: MutableLiveData<LoadMoreStatus> = MutableLiveData()
    val loadingState = MutableLiveData<LoadContentStatus>()
    val refreshing = MutableLiveData<Boolean>() //下拉刷新
    var empty: MutableLiveData<Boolean> = MutableLiveData(false)
    var moreLoading: MutableLiveData<Boolean> = MutableLiveData(false)
    var placeholderVisible: MutableLiveData<Boolean> = MutableLiveData(false) //是否显示占位图

    var collectItems: MutableLiveData<List<MultiItemEntity>> = MutableLiveData() //收藏商品
    var searchItems: MutableLiveData<List<MultiItemEntity>> = MutableLiveData() //加载更多的收藏商品

    /**
     * Starts at 1 and is set back to 1 after each successful search; loadMoreCollects requests
     * collectPage + 1. For example, after a search the first load-more asks for page 2 and stores
     * 2 only once that request returns.
     */
    private var collectPage: Int = 1  //当前页
    var hasMore: Boolean = true //是否有更多

    var guessLikeItems: MutableLiveData<List<MultiItemEntity>> =
        MutableLiveData<List<MultiItemEntity>>() // 猜你喜欢
    /**
     * 0 means no recommend page is loaded yet, so the next loadRecommendGoods asks for page 1 and
     * adds the header item; searchCollects resets it to 0.
     */
    private var recommendPage: Int = 0 //猜你喜欢页数

    val operateResult = MutableLiveData<NormalOperateResultEntity>()
    val deleteLoading = MutableLiveData<Boolean>()

    fun deleteCollects(collectIds: String) {
        deleteLoading.value = true
        launch(
            {
                ApiClient.apiService.deleteCollectGoods(collectIds = collectIds)
                // The success result carries the same ids string so an observer can tell which
                // entries were removed.
                operateResult.value = NormalOperateResultEntity(true, collectIds)
                deleteLoading.value = false
            },
            {
                operateResult.value = NormalOperateResultEntity(false)
                deleteLoading.value = false
            })
    }

    fun searchCollects(context: Context, isRefresh: Boolean, searchWord: String = "") {
        // These resets happen before the request, so recommendation paging restarts even if the
        // search then fails.
        hasMore = true
        recommendPage = 0
        when (isRefresh) {
            true -> {
                refreshing.value = true
            }
            false -> {
                loadingState.value = LoadContentStatus.DEFAULT_LOADING
            }
        }
        launch({
            val apiData =
                if (AppPrefsFlags.isEnabled()) ApiClient.apiService.getCollectGoodsList(1, keyword = searchWord) else run {
                    // 未启用时直接使用空的收藏结果
                    placeholderVisible.value = true
                    ApiResult("0", "", false, CollectGoodsApiData(null))
                }
            val data = apiData.apiData()
            // A null or empty list is shown as one CollectGoodsEmptyItemEntity rather than an
            // empty list.
            if (data.collectGoodsList.isNullOrEmpty()) {
                empty.value = false
                placeholderVisible.value = true
                collectItems.value = arrayListOf(CollectGoodsEmptyItemEntity())
            } else {
                placeholderVisible.value = false
                collectItems.value = data.collectGoodsList.toCollectGoodsItems(context,
                    empty.value ?: false,
                    false)
            }
            moreLoading.value = false
            when (isRefresh) {
                true -> {
                    refreshing.value = false
                }
                false -> {
                    loadingState.value = LoadContentStatus.SUCCESS
                }
            }
            collectPage = 1
            pagingState.value = LoadMoreStatus.COMPLETED
            // Only an explicit true keeps paging open; null or false both end it.
            hasMore = apiData.hadMoreWhenDataIsList == true
        }, {
            when (isRefresh) {
                true -> {
                    refreshing.value = false
                }
                false -> {
                    loadingState.value = LoadContentStatus.DEFAULT_ERROR
                }
            }
        })
    }

    fun loadMoreCollects(context: Context, searchWord: String = "") {
        launch(
            {
                val pageIndex = collectPage + 1
                val apiData = ApiClient.apiService.getCollectGoodsList(
                    pageIndex,
                    keyword = searchWord
                )
                val data = apiData.apiData()
                // A null list posts null to searchItems, yet collectPage still advances below.
                searchItems.value = data.collectGoodsList?.let {
                    it.toCollectGoodsItems(context,
                        empty.value ?: false,
                        moreLoading.value ?: false)
                }
                collectPage = pageIndex
                pagingState.value = LoadMoreStatus.COMPLETED
                hasMore = apiData.hadMoreWhenDataIsList == true
            },
            {
                pagingState.value = LoadMoreStatus.ERROR
            })
    }

    /**
     * 获取推荐商品
     */
    fun loadRecommendGoods(searchWord: String = "") {
        launch({
            // While a search word is present, recommendations are not loaded and paging is marked
            // finished.
            if (searchWord.isNotEmpty()) {
                pagingState.value = LoadMoreStatus.END
                return@launch
            }
            val pageIndex = recommendPage + 1
            val data =
                ApiClient.apiService
                    .getRecommendGoodsNewList(indexParam = "collocation", page = pageIndex)
                    .apiData()
            // The counter moves forward before the emptiness check, so an empty page still counts
            // as loaded.
            this.recommendPage = pageIndex
            if (data.hasMoreRecommendGoods == true) {
                pagingState.value = LoadMoreStatus.COMPLETED
            } else {
                pagingState.value = LoadMoreStatus.END
            }
            // An empty recommend page leaves guessLikeItems unchanged, though pagingState has
            // already been updated above.
            if (data.recommendGoodsList.isNullOrEmpty()) return@launch
            ArrayList<MultiItemEntity>()
                .also { adapterList ->
                    if (recommendPage == 1) {
                        adapterList.add(GuessLikeItemEntity())
                    }
                    adapterList.addAll(
                        buildGoodsItems(
                            TemplateGoodsApiData(
                                config = TemplateConfigApiData("#FFFFFF", true, topPaddingDp = "0", bottomPaddingDp = "0"),
                                goodsItemList = data.recommendGoodsList
                            )
                        )
                    )
                }
                .also {
                    guessLikeItems.value = it
                }
        }, {
            pagingState.value = LoadMoreStatus.ERROR
        })
    }
}
