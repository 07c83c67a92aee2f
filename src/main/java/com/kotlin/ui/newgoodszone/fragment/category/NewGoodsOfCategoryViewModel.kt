/*
 * Loads one category's new goods page by page and publishes the results as LiveData for the
 * fragment. refreshGoods fetches page 1 and sets the full-page status; loadMoreGoods fetches the
 * page after page and sets only the footer status. Both map API items through toEntities. page
 * holds the last page loaded, so load-more depends on an earlier successful refresh.
 */
package com.kotlin.ui.newgoodszone.fragment.category

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.ui.newgoodszone.fragment.entity.NewGoodsZoneGoodsEntity

class NewGoodsOfCategoryViewModel : BaseViewModel() {

    /**
     * loadingState drives the full-page status, pagingState the load-more footer.
     */
    val loadingState = MutableLiveData<LoadContentStatus>()
    val pagingState = MutableLiveData<LoadMoreStatus>()
    val goodsList = MutableLiveData<List<MultiItemEntity>>()
    val moreGoodsList = MutableLiveData<List<MultiItemEntity>>()

    /**
     * Last page loaded; stays 0 until a refresh returns data.
     */
    private var page = 0

    /**
     * 获取新品区某品类商品列表
     */
    fun refreshGoods(categoryId: String) {
        // Set before the request starts, so the loading status shows at once.
        loadingState.value = LoadContentStatus.TOP_LOADING
        launch({
            val apiReturn = ApiClient.apiService.getNewGoodsListByCate(1, categoryId)
            val list = apiReturn.apiData()
            // An empty or null list shows the empty status and leaves page and pagingState
            // unchanged.
            if (list.isNullOrEmpty()) {
                loadingState.value = LoadContentStatus.RECOMMEND_GOODS_EMPTY
            } else {
                goodsList.value = toEntities(list)
                loadingState.value = LoadContentStatus.SUCCESS
                this.page = 1
                // 设置页面状态
                pagingState.value =
                    if (apiReturn.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            }
        }, {
            // 错误处理
            loadingState.value = LoadContentStatus.DEFAULT_ERROR
        }, showLoading = false)
    }

    fun loadMoreGoods(categoryId: String) {
        launch({
            // With page 1 this requests page 2; page advances only after the call succeeds, so a
            // failed load retries the same page.
            val nextPage = page + 1
            val apiReturn = ApiClient.apiService.getNewGoodsListByCate(nextPage, categoryId)
            val list = apiReturn.apiData()
            moreGoodsList.value = toEntities(list)
            page = nextPage
            // 设置页面状态
            pagingState.value =
                if (apiReturn.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
        }, {
            // 错误处理
            pagingState.value = LoadMoreStatus.ERROR
        })
    }

    /**
     * Null text fields become empty strings; howManyPeopleBuyNow is passed through unchanged.
     */
    private fun toEntities(list: List<GoodsApiData>): List<NewGoodsZoneGoodsEntity> {
        return list.map {
            NewGoodsZoneGoodsEntity(
                it.goodsId ?: "",
                it.goodsCommonId ?: "",
                it.seatId ?: "",
                it.goodsName ?: "",
                it.goodsPrice ?: "",
                it.goodsMarketPrice ?: "",
                it.goodsImage ?: "",
                it.howManyPeopleBuyNow,
                it.greenTagName ?: ""
            )
        }
    }
}
