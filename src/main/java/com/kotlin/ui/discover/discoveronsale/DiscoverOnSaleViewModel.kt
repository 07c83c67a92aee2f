/*
 * Loads a promotion theme's page data and a paged list of recommended goods for a class id, and
 * publishes the results and the loading, refresh and paging status through LiveData.
 * fetchOnSaleData sets pending or loading before its request and clears them afterwards.
 * loadHotGoods keeps pageNo between calls. It puts a page into hotGoods while that is null or
 * empty, and every later page into moreGoods, then sets pagingState. Calls to loadHotGoods with
 * isFirst true do nothing until a call with isFirst false has run.
 */
package com.kotlin.ui.discover.discoveronsale

import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.discover.DiscoverHotGoodsData
import com.kotlin.api.domain.discover.DiscoverOnSaleApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.GoodsConfig
import com.kotlin.common.providers.entity.GoodsItemEntity
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import app.util.parseShortHexColor

class DiscoverOnSaleViewModel : BaseViewModel() {

    /**
     * Set to SUCCESS only by a non-first fetchOnSaleData call, and to DEFAULT_ERROR by any failed
     * one.
     */
    val state = MutableLiveData<LoadContentStatus?>()
    var loading = MutableLiveData<Boolean?>()

    /**
     * 下拉刷新状态
     */
    val pending = MutableLiveData<Boolean?>()

    /**
     * Holds the theme data from the latest successful fetchOnSaleData call.
     */
    val onSaleData = MutableLiveData<DiscoverOnSaleApiData>()

    //热卖推荐商品列表对应的pageNo
    private var pageNo = 1

    //热卖推荐商品列表数据
    var hotGoods = MutableLiveData<MutableList<GoodsItemEntity>?>()
    /**
     * Receives only the pages that arrive after hotGoods already holds goods.
     */
    var moreGoods = MutableLiveData<MutableList<GoodsItemEntity>?>()

    //加载更多状态
    val pagingState = MutableLiveData<LoadMoreStatus?>()


    /**
     * 获取大促主题样式数据
     */
    fun fetchOnSaleData(isFirst: Boolean, classId: String, isRefresh: Boolean? = false) {
        // Only a first call shows a spinner: isRefresh true uses pending (pull-to-refresh),
        // otherwise loading; later calls set neither before the request.
        if (isFirst) {
            if (isRefresh == true) {
                pending.value = true
            } else {
                loading.value = true
            }
        }
        launchRequest(
            {
                try {
                    val response = ApiClient.apiService.run {
                        getBargainPrice(UserPrefs.getUserKey(), classId, "0")
                    }
                    onSaleData.value = response.apiData()
                    // A successful first call only clears loading and never sets state, while
                    // later calls report SUCCESS through state.
                    if (isFirst) {
                        loading.value = false
                    } else {
                        state.value = LoadContentStatus.SUCCESS
                    }
                } catch (e: Exception) {
                    loading.value = false
                    state.value = LoadContentStatus.DEFAULT_ERROR
                }
                // Reached after both the success and the catch path, so the refresh spinner always
                // stops once the block finishes.
                pending.value = false
            },
            {
                // The second lambda given to launchRequest resets the same three values as the
                // catch block above.
                loading.value = false
                state.value = LoadContentStatus.DEFAULT_ERROR
                pending.value = false
            }
        )
    }

    /**
     * Becomes true on the first loadHotGoods call that passes the guard, and nothing here sets it
     * back to false.
     */
    private var initialized = false

    /**
     * 获取推荐商品列表数据
     */
    fun loadHotGoods(isFirst: Boolean, classId: String, bgConfig: String) {
        // The list's load-more listener passes true, the first load (DiscoverOnSaleDataObserver)
        // false: a load-more call does nothing until a first load has been made.
        if (isFirst && !initialized) {
            return
        }
        initialized = true
        launchRequest({
            val result = ApiClient.apiService.run {
                getHotGoodsList(
                    UserPrefs.getUserKey(),
                    classId,
                    this@DiscoverOnSaleViewModel.pageNo.toString(),
                    "0"
                )
            }

            // A null or empty page resets pageNo to 1, ends paging and returns without touching
            // hotGoods or moreGoods.
            val data = result.apiData<DiscoverHotGoodsData>()
                .activityGoods
                .takeUnless { it.isNullOrEmpty() }
                ?: run {
                    this@DiscoverOnSaleViewModel.pageNo = 1
                    pagingState.value = LoadMoreStatus.END
                    return@launchRequest
                }

            // Advances only after a non-empty page, so the next call asks for the following page;
            // after pages 1 and 2 arrive, pageNo is 3.
            this@DiscoverOnSaleViewModel.pageNo++

            val goodsItemList = mutableListOf<GoodsItemEntity>()
            // Fallbacks: the image comes from goodsImage when goodsImageUrl is null or empty, and
            // both price fields fall back to goodsOriginalPrice. hadVideo is true for any
            // non-empty videoMark except "0". saleCount becomes 0 when it is not a whole number,
            // for example "12a" gives 0.
            data.forEach { item ->
                goodsItemList.add(
                    GoodsItemEntity(
                        goodsId = item.goodsId.orEmpty(),
                        goodsInWitchCategoryId = item.goodsInCategoryId.orEmpty(),
                        goodsCommonId = item.goodsCommonId.orEmpty(),
                        goodsImageUrl = if (item.goodsImageUrl.isNullOrEmpty()) item.goodsImage.orEmpty() else item.goodsImageUrl,
                        goodsTagType = item.tagType,
                        goodsTagImageUrl = item.tagImageUrl,
                        hadVideo = !item.videoMark.isNullOrEmpty() && item.videoMark != "0",
                        goodsName = (item.goodsName.orEmpty()),
                        goodsNameHan = item.goodsNameHan.orEmpty(),
                        yellowTagName = item.yellowTagName,
                        redTagName = item.redTagName,
                        greenTagName = item.greenTagName,
                        goodsPrice = if (item.goodsPrice.isNullOrEmpty()) item.goodsOriginalPrice.orEmpty() else item.goodsPrice,
                        goodsOriginalPrice = item.goodsOriginalPrice.orEmpty(),
                        goodsMarketPrice = item.goodsMarketPrice.orEmpty(),
                        goodsNewUserPrice = if (item.goodsPriceForNewUser.isNullOrEmpty()) item.goodsOriginalPrice.orEmpty() else item.goodsPriceForNewUser,
                        goodsFreightPrice = item.goodsFrightPrice.orEmpty(),
                        hadVoucher = item.voucherIcon == "1",
                        isNewUser = false,
                        saleCount = item.goodsSaleCount?.toIntOrNull() ?: 0,
                        seatId = item.seatId.orEmpty(),
                        dataVersion = "",
                        goodsTargetType = "",
                        config = GoodsConfig(
                            parseShortHexColor(bgConfig),
                            isCircle = true,
                            0,
                            0
                        )
                    )
                )
            }
            // moreGoods is replaced with each new page, not appended to, so it only ever holds the
            // latest page.
            if (hotGoods.value.isNullOrEmpty()) {
                hotGoods.value = goodsItemList
            } else {
                moreGoods.value = goodsItemList
            }
            // Only an exact true keeps paging open; null or false ends it.
            pagingState.value = if (result.hadMoreWhenDataIsList == true) {
                LoadMoreStatus.COMPLETED
            } else {
                LoadMoreStatus.END
            }
        }, {
            // A failed request is treated like an empty page: paging restarts from page 1 and is
            // marked as ended.
            this@DiscoverOnSaleViewModel.pageNo = 1
            pagingState.value = LoadMoreStatus.END
        })
    }
}
