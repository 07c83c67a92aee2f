/*
 * Backs an order list screen: it loads the first page of a user's orders, appends later pages,
 * pages through recommended goods, and runs per-order actions such as confirming receipt,
 * deleting, refunding, rushing delivery and fetching return methods. Each action calls the API
 * inside launch with a success block and a failure block, and reports through LiveData fields that
 * the screen observes, with loading set to true before the call and back to false in both blocks.
 * loadOrders resets recommendPage and isHasMore and keeps its Job in loadJob, so loadMoreOrders
 * can skip while the first page is loading. orderPage and orderItemList carry paging state from
 * loadOrders to loadMoreOrders, and selectOrder can only find orders already held in
 * orderItemList.
 */
package com.kotlin.ui.order.orderlist

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import app.util.toOrderItems
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.order.DeliverRushResultApiData
import com.kotlin.api.domain.order.HadAfterSaleGoods
import com.kotlin.api.domain.order.OrderItem
import com.kotlin.api.domain.order.OrderServiceIconTipsApiData
import com.kotlin.api.domain.order.ReturnMethodApiData
import com.kotlin.api.domain.order.SendToServiceOrder
import com.kotlin.api.domain.order.SignOrderResultApiData
import com.kotlin.api.domain.recommend.RecommendGoodsNewApiData
import com.kotlin.api.domain.service.RobotServiceApiData
import com.kotlin.api.domain.template.TemplateConfigApiData
import com.kotlin.api.domain.template.TemplateGoodsApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.DeliverRushOperateResultEntity
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.entity.ReturnMethodEntity
import com.kotlin.common.entity.SignOrderResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.OrderEmptyItemEntity
import com.kotlin.template.mapper.TemplateMapper
import com.veldadex.mobimarketsim.R
import kotlinx.coroutines.Job

class OrderListViewModel : BaseViewModel() {
    /**
     * Last order page that loaded successfully; loadMoreOrders requests orderPage + 1 and advances
     * it only after success, so a failed page is requested again on retry.
     */
    private var orderPage = 1
    /**
     * Raw orders that selectOrder searches; replaced when the first page returns orders and
     * appended to by loadMoreOrders.
     */
    private val orderItemList = arrayListOf<OrderItem>()
    /**
     * Job of the latest loadOrders call, checked by loadMoreOrders to avoid paging while the first
     * page is still loading.
     */
    private var loadJob: Job? = null
    /**
     * Last recommendation page fetched; 0 means none yet, so the first loadMoreRecommend call asks
     * for page 1.
     */
    private var recommendPage = 0

    val loadingState = MutableLiveData<LoadContentStatus>()
    val loading = MutableLiveData<Boolean>()
    val pagingState = MutableLiveData<LoadMoreStatus>()
    val refreshLoading = MutableLiveData<Boolean>()
    val checkAfterSaleResult = MutableLiveData<NormalOperateResultEntity>()
    val signResult = MutableLiveData<SignOrderResultEntity>()
    val deleteResult = MutableLiveData<NormalOperateResultEntity>()
    val refundResult = MutableLiveData<NormalOperateResultEntity>()
    val rushResult = MutableLiveData<DeliverRushOperateResultEntity>()
    val orderItems = MutableLiveData<List<MultiItemEntity>>()
    val loadMoreItems = MutableLiveData<List<MultiItemEntity>>()
    val returnMethods = MutableLiveData<List<ReturnMethodEntity>>()
    /**
     * Plain field rather than LiveData, overwritten by each successful loadServiceIconTips call,
     * even with null.
     */
    var sendToServiceOrders: List<SendToServiceOrder>? = null
    var selectedOrderItem = MutableLiveData<OrderItem>()
    /**
     * Copied from hadMoreWhenDataIsList, so a null flag from the server counts as no more pages.
     */
    var isHasMore = true
    val recommendItems = MutableLiveData<MutableList<MultiItemEntity>>()

    val serviceInfo = MutableLiveData<RobotServiceApiData>()
    val tips = MutableLiveData<String>()

    fun selectOrder(orderId: String) {
        // Posts null when no loaded order has this id.
        selectedOrderItem.value = orderItemList.firstOrNull { it.orderId == orderId }
    }

    fun signOrder(orderId: String) {
        loading.value = true

        launch({
            val response = ApiClient.apiService.confirmReceive(UserPrefs.userKey, orderId)
            val result = response.apiData<SignOrderResultApiData>()
            // Falls back to "0" when either orderInfo or its count is missing.
            val commentCanGetCoinCount = result.orderInfo?.commentCanGetCoinCount ?: "0"
            loading.value = false
            signResult.value = SignOrderResultEntity(true, orderId, commentCanGetCoinCount)
        }, {
            loading.value = false
            signResult.value = SignOrderResultEntity(false, orderId, "0")
        })
    }

    fun loadMoreRecommend(orderListFromType: String, searchWord: String) {
        launch({
            // While searching, recommendations are not paged: paging is marked ended without any
            // request.
            if (searchWord.isNotEmpty()) {
                pagingState.value = LoadMoreStatus.END
                return@launch
            }
            // recommendPage is only committed after the response is parsed, e.g. from 0 it
            // requests page 1 and becomes 1 only on success, so an error retries the same page.
            val nextPage = recommendPage + 1

            val response = ApiClient.apiService.getOrderListRecommendGoodsList(orderListFromType, nextPage)

            val result = response.apiData<RecommendGoodsNewApiData>()
            recommendPage = nextPage

            // A null hasMoreRecommendGoods is treated as no more pages.
            val loadMoreStatus = if (result.hasMoreRecommendGoods == true) {
                LoadMoreStatus.COMPLETED
            } else {
                LoadMoreStatus.END
            }

            pagingState.value = loadMoreStatus

            // Paging status is posted before this check, so an empty page still completes or ends
            // paging without posting items.
            if (result.recommendGoodsList.isNullOrEmpty()) {
                return@launch
            }

            // Wraps the goods in a template with a fixed config so TemplateMapper can build list
            // items from them.
            val recommendTemplate = TemplateGoodsApiData(
                config = TemplateConfigApiData(
                    backgroundColor = "#f3f3f3",
                    isCircle = true,
                    topPaddingDp = "0",
                    bottomPaddingDp = "0"
                ),
                goodsItemList = result.recommendGoodsList
            )
            val items = TemplateMapper.buildGoodsItems(recommendTemplate)

            recommendItems.value = items.toMutableList()
        }, {
            pagingState.value = LoadMoreStatus.ERROR
        })
    }

    fun loadOrders(refresh: Boolean, orderListFromType: String, searchWord: String) {
        // A fresh load restarts recommendations from page 1 and allows paging again.
        isHasMore = true
        recommendPage = 0
        // Refresh drives the pull-to-refresh indicator; otherwise the full-content loading state
        // is shown.
        if (refresh) {
            refreshLoading.value = true
        } else {
            loadingState.value = LoadContentStatus.DEFAULT_LOADING
        }

        loadJob = launch({
            val page = 1
            val response = ApiClient.apiService.getOrderList(UserPrefs.userKey, orderListFromType, page, searchWord)
            val result = response.apiData<List<OrderItem>?>()
            if (result.isNullOrEmpty()) {
                // An empty search result returns early without touching orderItems, orderPage or
                // pagingState; on refresh only the indicator stops, leaving the previous list
                // shown.
                if (searchWord.isNotEmpty()) {
                    if (refresh) {
                        refreshLoading.value = false
                    } else {
                        loadingState.value = LoadContentStatus.SEARCH_ORDER_EMPTY
                    }
                    return@launch
                }

                // An empty list outside search shows a single placeholder item; orderItemList is
                // left as it was.
                orderItems.value = mutableListOf(OrderEmptyItemEntity(R.string.emp_order))
            } else {
                orderItems.value = result.toOrderItems()
                orderItemList.clear()
                orderItemList.addAll(result)
            }

            orderPage = page
            pagingState.value = LoadMoreStatus.COMPLETED
            // Set after pagingState, so the observer of pagingState may still read the previous
            // value of isHasMore.
            isHasMore = response.hadMoreWhenDataIsList == true

            if (refresh) {
                refreshLoading.value = false
            } else {
                loadingState.value = LoadContentStatus.SUCCESS
            }
        }, {
            if (refresh) {
                refreshLoading.value = false
            } else {
                loadingState.value = LoadContentStatus.DEFAULT_ERROR
            }
        })
    }

    fun loadServiceInfo() {
        launch({
            val response = ApiClient.apiService.getRobotConfig()
            val result = response.apiData<RobotServiceApiData>()

            // The service entry is hidden (null posted) when status is "2" or no url is given.
            serviceInfo.value = if (result.status.equals("2") || result.url.isNullOrEmpty()) {
                null
            } else {
                result
            }
        }, {
            serviceInfo.value = null
        }, showErrorToast = false)
    }

    fun deleteOrder(orderId: String) {
        loading.value = true

        launch({
            val response = ApiClient.apiService.deleteOrder(UserPrefs.userKey, orderId)
            // The returned value is ignored; only the success or failure path matters here.
            response.apiData<String?>()
            loading.value = false
            deleteResult.value = NormalOperateResultEntity(true, orderId)
        }, {
            loading.value = false
            deleteResult.value = NormalOperateResultEntity(false, orderId)
        })
    }

    fun loadMoreOrders(orderListFromType: String, searchWord: String) {
        // Skip while the first page is still being loaded
        if (loadJob?.isActive == true) {
            return
        }

        launch({
            // orderPage is read when the coroutine runs, e.g. after a first page it requests page
            // 2 and sets orderPage to 2 only once that page parses.
            val nextPage = orderPage + 1
            val response = ApiClient.apiService.getOrderList(UserPrefs.userKey, orderListFromType, nextPage, searchWord)
            val result = response.apiData<List<OrderItem>>()
            // Carries only the new page's items, while orderItems holds the first page.
            loadMoreItems.value = result.toOrderItems()
            orderItemList.addAll(result)
            orderPage = nextPage
            pagingState.value = LoadMoreStatus.COMPLETED
            isHasMore = response.hadMoreWhenDataIsList == true
        }, {
            pagingState.value = LoadMoreStatus.ERROR
        })
    }

    fun loadServiceIconTips() {
        launch({
            val response = ApiClient.apiService.getWaitPayBubble("")
            val result = response.apiData<OrderServiceIconTipsApiData>()
            // Tips are posted only when non-empty, so an earlier tip stays in place otherwise.
            if (result.tips.isNullOrEmpty().not()) {
                tips.value = result.tips ?: ""
            }
            sendToServiceOrders = result.sendToServiceOrderList
        }, showErrorToast = false)
    }

    fun checkAfterSale(orderId: String) {
        loading.value = true

        launch({
            val response = ApiClient.apiService.checkConfirmReceive(UserPrefs.userKey, orderId)
            val result = response.apiData<HadAfterSaleGoods>()
            loading.value = false
            // The result's flag is true when the order has no after-sale goods; the failure block
            // posts no result, only clearing loading.
            checkAfterSaleResult.value = NormalOperateResultEntity(!result.hadAfterSaleGoods, orderId)
        }, {
            loading.value = false
        })
    }

    fun applyRefund(orderId: String, reasonId: String, reasonDesc: String) {
        loading.value = true

        launch({
            val response = ApiClient.apiService.cancelOrder(UserPrefs.userKey, orderId, reasonId, reasonDesc)
            response.apiData<Any?>()
            // Unlike the other actions, the result is posted before loading is cleared, in both
            // blocks.
            refundResult.value = NormalOperateResultEntity(true, orderId)
            loading.value = false
        }, {
            refundResult.value = NormalOperateResultEntity(false, orderId)
            loading.value = false
        })
    }

    fun deliverRush(orderId: String) {
        loading.value = true

        launch({
            val response = ApiClient.apiService.noticeTransport(orderId)
            val result = response.apiData<DeliverRushResultApiData>()
            loading.value = false
            // Counts as a success only when rushResult is exactly "1"; the message comes from the
            // response status text, or empty if it has none.
            rushResult.value = DeliverRushOperateResultEntity(result.rushResult == "1", response.statusDesc ?: "")
        }, {
            // On failure no rushResult is posted, so observers only see loading end.
            loading.value = false
        })
    }

    fun loadReturnMethods(afterSaleId: String, subOrderId: String) {
        loading.value = true

        launch({
            val response = ApiClient.apiService.getReturnGoodsMethod()
            val result = response.apiData<List<ReturnMethodApiData>>()
            loading.value = false

            // Missing fields default to 0 or an empty string, and each method carries the
            // afterSaleId and subOrderId it was requested for, so a later choice can be tied to
            // that after-sale.
            returnMethods.value = result.map {
                ReturnMethodEntity(
                    it.id ?: 0,
                    it.type ?: 0,
                    it.desc ?: "",
                    it.sort ?: 0,
                    it.status ?: 0,
                    afterSaleId,
                    subOrderId
                )
            }
        }, {
            loading.value = false
        })
    }
}
