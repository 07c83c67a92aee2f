/*
 * Backs the pending-review screen: it loads the first page of goods awaiting review, later order
 * pages, paged recommendations, the customer-service entry state and a bubble tip. Every network
 * call goes through the base class `request` with an `api` block and usually an `error` block,
 * then publishes results through LiveData. Order paging and recommendation paging both write
 * `loadMoreStatus`. `loadPageData` resets `hasMore` and sets `recommendPage` to 0, so the next
 * `loadMoreRecommend` starts again from page 1.
 */
package com.kotlin.ui.comment.center

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.comment.WaitCommentGoods
import com.kotlin.api.domain.order.OrderServiceIconTipsApiData
import com.kotlin.api.domain.order.SendToServiceOrder
import com.kotlin.api.domain.recommend.RecommendGoodsNewApiData
import com.kotlin.api.domain.service.RobotServiceApiData
import com.kotlin.api.domain.template.TemplateConfigApiData
import com.kotlin.api.domain.template.TemplateGoodsApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.DividerItemEntity
import com.kotlin.common.providers.entity.OrderEmptyItemEntity
import com.kotlin.common.providers.entity.StoreHeadItemEntity
import com.kotlin.common.providers.entity.WaitCommentGoodsItemEntity
import com.kotlin.template.mapper.TemplateMapper.buildGoodsItems
import com.veldadex.mobimarketsim.R

/**
 * 待评价页：订单列表、推荐商品、客服状态与气泡提示。
 */
class CommentCenterViewModel : BaseViewModel() {

    /**
     * Only one of `loadingStatus` and `refreshing` is driven per `loadPageData` call, chosen by
     * `showSwipe`.
     */
    val loadingStatus = MutableLiveData<LoadContentStatus>()
    var loadMoreStatus = MutableLiveData<LoadMoreStatus>()
    val refreshing = MutableLiveData<Boolean>()

    /**
     * Holds the rows for page 1 and is replaced on each full reload.
     */
    var orderItems = MutableLiveData<List<MultiItemEntity>>()
    /**
     * Holds only the rows of the page just fetched, not a running total.
     */
    var pagedOrderItems = MutableLiveData<List<MultiItemEntity>>()
    /**
     * Last order page that loaded successfully.
     */
    private var orderPage = 1
    var hasMore = true

    val serviceStatus = MutableLiveData<RobotServiceApiData?>()
    var recommendItems = MutableLiveData<MutableList<MultiItemEntity>>()
    /**
     * Zero means no recommendation page has loaded yet, so the first request asks for page 1.
     */
    private var recommendPage = 0
    /**
     * Overwritten on every successful tips response, including with null.
     */
    var sendToServiceOrders: List<SendToServiceOrder>? = null
    val tips = MutableLiveData<String?>()

    fun loadPageData(showSwipe: Boolean) {
        hasMore = true
        recommendPage = 0
        if (showSwipe) refreshing.value = true else loadingStatus.value = LoadContentStatus.DEFAULT_LOADING
        request(
            api = {
                val resp = ApiClient.apiService.getEvaluateGoods(UserPrefs.userKey, 1)
                val list: List<WaitCommentGoods>? = resp.apiData()
                if (list.isNullOrEmpty()) {
                    // A null or empty first page becomes a single placeholder row carrying the
                    // empty-order message.
                    orderItems.value = mutableListOf(OrderEmptyItemEntity(R.string.emp_order))
                } else {
                    orderItems.value = buildOrderItems(list)
                }
                orderPage = 1
                loadMoreStatus.value = LoadMoreStatus.COMPLETED
                hasMore = resp.hadMoreWhenDataIsList == true
                if (showSwipe) refreshing.value = false else loadingStatus.value = LoadContentStatus.SUCCESS
            },
            error = {
                if (showSwipe) refreshing.value = false else loadingStatus.value = LoadContentStatus.DEFAULT_ERROR
            },
        )
    }

    /**
     * Requests `orderPage + 1` and advances `orderPage` only after success, so a retry after an
     * error asks for the same page again.
     */
    fun loadMoreOrders() {
        request(
            api = {
                val nextPage = orderPage + 1
                val resp = ApiClient.apiService.getEvaluateGoods(UserPrefs.userKey, nextPage)
                val list: List<WaitCommentGoods> = resp.apiData()
                pagedOrderItems.value = buildOrderItems(list)
                orderPage = nextPage
                loadMoreStatus.value = LoadMoreStatus.COMPLETED
                hasMore = resp.hadMoreWhenDataIsList == true
            },
            error = { loadMoreStatus.value = LoadMoreStatus.ERROR },
        )
    }

    /**
     * The next state is `COMPLETED` only when `hasMoreRecommendGoods` is exactly true; false or
     * null yields `END`.
     */
    fun loadMoreRecommend() {
        request(
            api = {
                val nextPage = recommendPage + 1
                val resp = ApiClient.apiService.getAiRecommendGoodsNew(
                    scene = "state_noeval",
                    curPage = nextPage,
                )
                val data: RecommendGoodsNewApiData = resp.apiData()
                recommendPage = nextPage
                loadMoreStatus.value = if (data.hasMoreRecommendGoods == true) {
                    LoadMoreStatus.COMPLETED
                } else {
                    LoadMoreStatus.END
                }
                if (!data.recommendGoodsList.isNullOrEmpty()) {
                    // Recommendations are wrapped in a template with a fixed config so the shared
                    // template mapper can build the rows. This is only emitted for a non-empty
                    // list, so an empty page leaves the previous value in place.
                    recommendItems.value = buildGoodsItems(TemplateGoodsApiData(config = TemplateConfigApiData("#f3f3f3", true,"0","0"), goodsItemList = data.recommendGoodsList)).toMutableList()
                }
            },
            error = { loadMoreStatus.value = LoadMoreStatus.ERROR },
        )
    }

    /**
     * `serviceStatus` carries data only when `status` is not "2" and `url` is non-empty.
     * Otherwise, and on any error, it is null, and no error toast is shown.
     */
    fun loadServiceStatus() {
        request(
            api = {
                val resp = ApiClient.apiService.getRobotConfig()
                val data: RobotServiceApiData = resp.apiData()
                val result = if (data.status != "2" && !data.url.isNullOrEmpty()) {
                    data
                } else {
                    null
                }
                serviceStatus.value = result
            },
            error = { serviceStatus.value = null },
            showErrorToast = false,
        )
    }

    /**
     * A tip is posted only when non-empty, so an empty reply keeps the earlier tip visible. With
     * no `error` block and toasts off, a failure changes nothing here.
     */
    fun loadServiceIconTips() {
        request(
            api = {
                val resp = ApiClient.apiService.getWaitPayBubble("comment_center")
                val data: OrderServiceIconTipsApiData = resp.apiData()
                if (!data.tips.isNullOrEmpty()) tips.value = data.tips
                sendToServiceOrders = data.sendToServiceOrderList
            },
            showErrorToast = false,
        )
    }

    /**
     * Each goods record expands to three rows: a divider, a store header and the goods row, so 2
     * records give 6 rows.
     */
    private fun buildOrderItems(list: List<WaitCommentGoods>): MutableList<MultiItemEntity> {
        val out = mutableListOf<MultiItemEntity>()
        list.forEach { g ->
            out += DividerItemEntity()
            out += StoreHeadItemEntity(g.storeName, g.storeId, null)
            // A missing coin count is passed on as 0.
            out += WaitCommentGoodsItemEntity(
                mainOrderId = g.mainOrderId,
                subOrderId = g.subOrderId,
                goodsId = g.goodsId,
                goodsName = g.goodsName,
                goodsImageUrl = g.goodsImageUrl,
                goodsSpecInfo = g.goodsSpecInfo,
                goodsPrice = g.goodsPrice,
                goodsNum = g.goodsNumber,
                commentCanGetCoinCount = g.commentCanGetCoinCount ?: 0,
            )
        }
        return out
    }
}
