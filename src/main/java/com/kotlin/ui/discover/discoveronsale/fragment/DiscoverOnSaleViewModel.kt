/*
 * Loads activity tabs and a paged goods list from ApiClient for the current user and publishes the
 * results through LiveData for a screen to observe. loadGoods keeps pageNumber between calls and
 * reads it for each request, so pages come back in order. The first non-empty page goes into
 * goodsList and every later page into moreGoodsList. A refresh is ignored until loadGoods has been
 * called once with isRefresh set to false.
 */
package com.kotlin.ui.discover.discoveronsale.fragment

import androidx.lifecycle.MutableLiveData

import com.kotlin.api.ApiClient
import com.kotlin.api.domain.discover.DiscoverOnSaleActivityEntity
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.GoodsConfig
import com.kotlin.common.providers.entity.GoodsItemEntity

import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import app.util.parseShortHexColor

/**
 * @desc 发现--发现优品列表 ViewModel
 */
class DiscoverOnSaleViewModel : BaseViewModel() {

    /**
     * Stays false until the first loadGoods call with isRefresh false, so any refresh before that
     * returns without sending a request.
     */
    private var mInitialized = false

    // 分页大小
    private val pageSize = 10

    // 加载状态
    val loadState = MutableLiveData<LoadContentStatus>()

    // 加载更多状态
    val pagingState = MutableLiveData<LoadMoreStatus>()

    // 内容列表
    var goodsList = MutableLiveData<List<GoodsItemEntity>>()
    /**
     * Holds only the newest page loaded after goodsList already has items; it is replaced on each
     * load, so observers must append it themselves.
     */
    var moreGoodsList = MutableLiveData<List<GoodsItemEntity>>()

    // 当前页码
    private var pageNumber = 1

    // Tab 列表
    var activityList = MutableLiveData<List<DiscoverOnSaleActivityEntity>>()

    // ==================== API 调用 ====================

    /**
     * 加载活动 Tab 列表
     */
    fun loadActivities(proType: String, classId: String, fromPageType: String) {
        // The failure handler is empty, so activityList keeps its previous value, or stays null,
        // when the request fails.
        launch({
            val result = ApiClient.apiService.getOnSaleActivities(
                UserPrefs.userKey,
                proType,
                classId,
                fromPageType
            )
            activityList.value = result.apiData()
        }, {
        })
    }

    /**
     * 加载商品列表
     * @param isRefresh true=刷新, false=加载更多
     */
    fun loadGoods(isRefresh: Boolean, classId: String, bgConfig: String, fromPageType: String) {
        // isRefresh is read only here: a refresh does not reset pageNumber or clear goodsList, so
        // it requests the next page like a load-more call.
        if (isRefresh && mInitialized.not()) {
            return
        }
        mInitialized = true
        launch({
            // The page number is sent as a string; the first call sends "1" and each non-empty
            // page raises it by one.
            val result = ApiClient.apiService.getHotGoodsList(
                UserPrefs.userKey,
                classId,
                pageNumber.toString(),
                fromPageType
            )

            val data = result.apiData()
            val activityGoods = data.activityGoods

            // An empty page after existing items ends paging; otherwise paging restarts at 1 and
            // the empty state is shown without changing pagingState.
            if (activityGoods.isNullOrEmpty()) {
                // For example, after two full pages an empty third page sets END, while goodsList,
                // moreGoodsList and pageNumber stay as they are.
                if (goodsList.value.isNullOrEmpty().not()) {
                    pagingState.value = LoadMoreStatus.END
                    return@launch
                }
                pageNumber = 1
                loadState.value = LoadContentStatus.DEFAULT_EMPTY
                return@launch
            }

            // Advanced before mapping; each item calls parseShortHexColor(bgConfig), which throws on
            // an unparsable color string.
            pageNumber++

            val goodsItems = activityGoods.map { item ->
                GoodsItemEntity(
                    goodsId = item.goodsId ?: "",
                    goodsInWitchCategoryId = item.goodsInCategoryId ?: "",
                    goodsCommonId = item.goodsCommonId ?: "",
                    goodsImageUrl = if (item.goodsImageUrl.isNullOrEmpty()) item.goodsImage ?: "" else item.goodsImageUrl,
                    goodsTagType = item.tagType,
                    goodsTagImageUrl = item.tagImageUrl,
                    hadVideo = item.videoMark.isNullOrEmpty().not() && item.videoMark != "0",
                    goodsName = item.goodsName ?: "",
                    goodsNameHan = item.goodsNameHan ?: "",
                    yellowTagName = item.yellowTagName,
                    redTagName = item.redTagName,
                    greenTagName = item.greenTagName,
                    goodsPrice = if (item.goodsPrice.isNullOrEmpty()) item.goodsOriginalPrice ?: "" else item.goodsPrice,
                    goodsOriginalPrice = item.goodsOriginalPrice ?: "",
                    goodsMarketPrice = item.goodsMarketPrice ?: "",
                    goodsNewUserPrice = if (item.goodsPriceForNewUser.isNullOrEmpty()) item.goodsOriginalPrice ?: "" else item.goodsPriceForNewUser,
                    goodsFreightPrice = item.goodsFrightPrice ?: "",
                    hadVoucher = item.voucherIcon == "1",
                    false,
                    saleCount = item.goodsSaleCount?.toIntOrNull() ?: 0,
                    seatId = item.seatId ?: "",
                    "",
                    "",
                    config = GoodsConfig(parseShortHexColor(bgConfig), true, 0, 0)
                )
            }

            // Which list receives the page depends on whether goodsList already has items, not on
            // isRefresh, so a first page of 10 items fills goodsList and the next page fills
            // moreGoodsList.
            if (goodsList.value.isNullOrEmpty()) {
                goodsList.value = goodsItems
            } else {
                moreGoodsList.value = goodsItems
            }

            // A null or false flag counts as no more data, so paging stops at END; only true gives
            // COMPLETED.
            pagingState.value = if (result.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END

        }, {
            // Resetting to page 1 means the next load asks for the first page again, while
            // goodsList keeps the items already shown.
            pageNumber = 1
            loadState.value = LoadContentStatus.DEFAULT_ERROR
            pagingState.value = LoadMoreStatus.END
        })
    }
}
