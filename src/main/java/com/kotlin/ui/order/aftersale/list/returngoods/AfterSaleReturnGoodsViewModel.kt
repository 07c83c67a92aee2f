/*
 * Holds the state for a paged list of after-sale return-goods orders (list type "2"), a paged feed
 * of recommended goods, and dialogs for picking a return method and cancelling a request.
 * refreshOrders loads the first order page into orderList, and loadMoreOrders publishes each later
 * page through appendOrderList. loadRecommendGoods keeps its own page counter. The order and
 * recommendation loads share pagingState. Each request runs through launch with a success block
 * and a failure block, and the failure block clears whichever loading flag was set.
 */
package com.kotlin.ui.order.aftersale.list.returngoods

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.order.ReturnMethodApiData
import com.kotlin.api.domain.recommend.RecommendGoodsNewApiData
import com.kotlin.api.domain.template.TemplateConfigApiData
import com.kotlin.api.domain.template.TemplateGoodsApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.entity.ReturnMethodEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.OrderEmptyItemEntity
import com.kotlin.template.mapper.TemplateMapper.buildGoodsItems
import com.veldadex.mobimarketsim.R
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import app.util.toAfterSaleItems

class AfterSaleReturnGoodsViewModel : BaseViewModel() {
    val dialogLoading = MutableLiveData<Boolean>()

    /**加载状态  */
    val pageState = MutableLiveData<LoadContentStatus>()

    var pagingState = MutableLiveData<LoadMoreStatus>()

    val refreshing = MutableLiveData<Boolean>()

    val operateResult = MutableLiveData<NormalOperateResultEntity>()

    var orderList = MutableLiveData<List<MultiItemEntity>>()
    var appendOrderList = MutableLiveData<List<MultiItemEntity>>()
    /**
     * Last order page loaded successfully; refreshOrders resets it to 1, and loadMoreOrders
     * advances it only after success, so a failed load retries the same page.
     */
    private var orderPage = 1
    var hasMore = true

    /**
     * Starts at 0 so the first loadRecommendGoods requests page 1; refreshOrders resets it so
     * recommendations restart after a refresh.
     */
    private var recommendPage = 0
    var recommendList = MutableLiveData<MutableList<MultiItemEntity>>()
    /**
     * With refresh true, progress and completion go through refreshing (pull-to-refresh); with
     * false, they go through pageState as full-page loading, success or error.
     */
    fun refreshOrders(refresh: Boolean) {
        hasMore = true
        recommendPage = 0

        if (refresh) {
            refreshing.value = true
        } else {
            pageState.value = LoadContentStatus.DEFAULT_LOADING
        }
        launch({
            val resp = ApiClient.apiService.getAfterSaleServiceList(
                UserPrefs.userKey,
                "2",
                1
            )
            val orderListFromServer = resp.apiData()
            // A null or empty first page becomes a single placeholder item with the no-order text,
            // so the list shows a row instead of being blank.
            if (orderListFromServer.isNullOrEmpty()) {
                orderList.value =
                    mutableListOf(OrderEmptyItemEntity(R.string.no_order))
            } else {
                orderList.value =
                    orderListFromServer.toAfterSaleItems(2)
            }
            orderPage = 1
            pagingState.value = LoadMoreStatus.COMPLETED
            // Only an explicit true from the response keeps paging open; null counts as no more
            // orders.
            hasMore = resp.hadMoreWhenDataIsList == true
            if (refresh) {
                refreshing.value = false
            } else {
                pageState.value = LoadContentStatus.SUCCESS
            }
        }, {
            if (refresh) {
                refreshing.value = false
            } else {
                pageState.value = LoadContentStatus.DEFAULT_ERROR
            }
        })
    }

    fun loadRecommendGoods() {
        launch({
            // The next page is committed to recommendPage only after apiData() returns, so after
            // pages 1 and 2 a failed call for page 3 asks for page 3 again.
            val page = recommendPage + 1
            val resp =
                ApiClient.apiService.getOrderListRecommendGoodsList(
                    "after_sale",
                    page
                )
            val data: RecommendGoodsNewApiData = resp.apiData()
            recommendPage = page
            // Any value other than true, including null, ends paging with END.
            pagingState.value =
                if (data.hasMoreRecommendGoods == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            // An empty page posts nothing, and a non-empty page posts only its own items, so
            // observers must accumulate pages themselves.
            if (!data.recommendGoodsList.isNullOrEmpty()) {
                recommendList.value = (
                    buildGoodsItems(
                        TemplateGoodsApiData(
                            config = TemplateConfigApiData(
                                backgroundColor = "#f3f3f3",
                                isCircle = true,
                                topPaddingDp = "0",
                                bottomPaddingDp = "0"
                            ),
                            goodsItemList = data.recommendGoodsList
                        )
                    ).toMutableList()
                )
            }

        }, {
            pagingState.value = LoadMoreStatus.ERROR
        })
    }


    val returnMethods = MutableLiveData<List<ReturnMethodEntity>>()

    fun loadReturnMethods(afterSaleId: String, subOrderId: String) {
        dialogLoading.value = true
        launch({
            val resp =
                ApiClient.apiService.getReturnGoodsMethod()
            val list: List<ReturnMethodApiData> = resp.apiData()
            dialogLoading.value = false
            // Null server fields default to 0 or an empty string, and each entity carries the
            // afterSaleId and subOrderId passed in, tying the chosen method back to its order.
            returnMethods.value = list.map {
                ReturnMethodEntity(
                    id = it.id ?: 0,
                    type = it.type ?: 0,
                    desc = it.desc ?: "",
                    sort = it.sort ?: 0,
                    status = it.status ?: 0,
                    afterSaleId = afterSaleId,
                    subOrderId = subOrderId
                )
            }
        }, {
            dialogLoading.value = false
        })
    }

    fun loadMoreOrders() {
        launch({
            val page = orderPage + 1
            val resp = ApiClient.apiService.getAfterSaleServiceList(
                UserPrefs.userKey,
                "2",
                page
            )
            // Unlike refreshOrders, an empty later page gets no placeholder item; only the new
            // batch is posted, not the whole list.
            appendOrderList.value = resp.apiData()
                .toAfterSaleItems(2)
            orderPage = page
            pagingState.value = LoadMoreStatus.COMPLETED
            hasMore = resp.hadMoreWhenDataIsList == true
        }, {
            pagingState.value = LoadMoreStatus.ERROR
        })
    }

    fun cancelAfterSale(afterSaleId: String, orderId: String) {
        dialogLoading.value = true
        launch({
            val resp = ApiClient.apiService.revokeRefundReturn(
                UserPrefs.userKey,
                afterSaleId,
                orderId
            )
            // The returned data is not used; reaching the next line after apiData() is what counts
            // as success.
            resp.apiData()
            dialogLoading.value = false
            // operateResult reports true on success and false on failure, and dialogLoading is
            // cleared on both paths.
            operateResult.value = NormalOperateResultEntity(true)
        }, {
            dialogLoading.value = false
            operateResult.value = NormalOperateResultEntity(false)
        })
    }

}
