/*
 * Backs the after-sale refund list screen. loadOrders fetches the first page of the after-sale
 * list, loadMoreRefunds fetches the pages after it, and loadRecommendGoods pages through
 * recommended goods. cancelAfterSale revokes one request. Every call runs through launchRequest
 * with a success block and a failure block, and reports back only through LiveData. The list and
 * the recommendations share pagingState, and loadOrders resets both page counters.
 */
package com.kotlin.ui.order.aftersale.list.refund

import androidx.lifecycle.MutableLiveData
import app.prefs.UserPrefs
import app.loadstatus.LoadContentStatus
import app.util.toAfterSaleItems
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.template.TemplateConfigApiData
import com.kotlin.api.domain.template.TemplateGoodsApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.OrderEmptyItemEntity
import com.kotlin.template.mapper.TemplateMapper.buildGoodsItems
import com.veldadex.mobimarketsim.R

/**
 * 退款售后列表 ViewModel
 */
class RefundListViewModel : BaseViewModel() {

    /** 售后列表首页数据 */
    var orderItems = MutableLiveData<List<MultiItemEntity>>()

    /** 售后列表加载更多的数据 */
    var refundItems = MutableLiveData<List<MultiItemEntity>>()

    /** 推荐商品 */
    var recommendItems = MutableLiveData<MutableList<MultiItemEntity>>()

    val loading = MutableLiveData<Boolean>()
    val loadState = MutableLiveData<LoadContentStatus>()
    val refreshing = MutableLiveData<Boolean>()
    var pagingState = MutableLiveData<LoadMoreStatus>()
    /**
     * Set from the server's hadMoreWhenDataIsList flag, so a null flag counts as no more pages.
     */
    var hasMore = true
    /**
     * Last recommendation page fetched; 0 means none yet, so the next request asks for page 1.
     */
    private var recommendPage = 0

    /** 撤销售后的操作结果 */
    val operateResult = MutableLiveData<NormalOperateResultEntity>()

    /**
     * refresh picks which indicator is driven, the pull-to-refresh flag or the full-content load
     * status, and both the success and failure paths clear the same one.
     */
    fun loadOrders(refresh: Boolean) {
        hasMore = true
        recommendPage = 0
        if (refresh) {
            refreshing.value = true
        } else {
            loadState.value = LoadContentStatus.DEFAULT_LOADING
        }
        launchRequest({
            val accessKey = UserPrefs.getUserKey()
            val response = ApiClient.apiService.getAfterSaleServiceList(accessKey, "1", 1)
            val apiList = response.apiData()

            // A null or empty first page becomes a single empty-state item, so the list still has
            // one row to show.
            if (apiList.isNullOrEmpty()) {
                orderItems.value = mutableListOf<MultiItemEntity>(OrderEmptyItemEntity(R.string.no_order))
            } else {
                orderItems.value = apiList.toAfterSaleItems(1)
            }
            // The page counter is reset only on success, so a failed reload keeps the old counter.
            page = 1
            pagingState.value = LoadMoreStatus.COMPLETED
            hasMore = response.hadMoreWhenDataIsList == true

            if (refresh) {
                refreshing.value = false
            } else {
                loadState.value = LoadContentStatus.SUCCESS
            }
        }, { e ->
            if (refresh) {
                refreshing.value = false
            } else {
                loadState.value = LoadContentStatus.DEFAULT_ERROR
            }
        })
    }


    /** 加载推荐商品（分页递增） */
    fun loadRecommendGoods() {
        launchRequest({
            // recommendPage is only advanced after the response arrives, so a failure retries the
            // same page. For example, recommendPage 2 requests page 3 and stays 2 on error.
            val currentPage = recommendPage + 1
            val response = ApiClient.apiService.getOrderListRecommendGoodsList("after_sale", currentPage)
            val goodsData = response.apiData()
            recommendPage = currentPage
            // A false or null hasMoreRecommendGoods switches paging to END.
            pagingState.value = if (goodsData.hasMoreRecommendGoods == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            val goodsList = goodsData.recommendGoodsList
            // An empty result leaves recommendItems at its previous value.
            if (!goodsList.isNullOrEmpty()) {
                val templateData = TemplateGoodsApiData(
                    config = TemplateConfigApiData("#f3f3f3", true, "0", "0"),
                    goodsItemList = goodsData.recommendGoodsList
                )
                recommendItems.value = buildGoodsItems(templateData).toMutableList()
            }
        }, { e ->
            pagingState.value = LoadMoreStatus.ERROR
        })
    }

    /**
     * Last after-sale page loaded; loadMoreRefunds requests page + 1 and commits it only after a
     * response.
     */
    private var page = 1

    fun loadMoreRefunds() {
        launchRequest({
            val currentPage = page + 1
            val accessKey = UserPrefs.getUserKey()
            val response = ApiClient.apiService.getAfterSaleServiceList(accessKey, "1", currentPage)
            val apiList = response.apiData()

            // Holds only the newly fetched page, not the whole list, and gets no empty-state item.
            refundItems.value = apiList.toAfterSaleItems(1)
            page = currentPage
            pagingState.value = LoadMoreStatus.COMPLETED
            hasMore = response.hadMoreWhenDataIsList == true
        }, { e ->
            pagingState.value = LoadMoreStatus.ERROR
        })
    }

    fun cancelAfterSale(afterSaleId: String, orderId: String) {
        loading.value = true
        launchRequest({
            val accessKey = UserPrefs.getUserKey()
            val response = ApiClient.apiService.revokeRefundReturn(accessKey, afterSaleId, orderId)
            // The returned data is ignored; the success result below is only set if this call
            // returns normally.
            response.apiData()
            // The loading flag is cleared on both paths before operateResult is posted.
            loading.value = false
            operateResult.value = NormalOperateResultEntity(true)
        }, { e ->
            loading.value = false
            operateResult.value = NormalOperateResultEntity(false)
        })
    }
}
