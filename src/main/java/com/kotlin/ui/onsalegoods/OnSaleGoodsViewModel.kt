/*
 * Loads a paged list of on-sale goods from the API, turns each raw item into a GoodsItemEntity and
 * publishes the results through LiveData for the screen to observe. A caller picks the kind of
 * load with the two flags of loadGoods: a first load, a refresh or a load-more. The page counter
 * is the only state shared between calls, and it advances only after a non-empty page arrives. The
 * first block given to launch does the request and the mapping, and the second block reports
 * failure.
 */
package com.kotlin.ui.onsalegoods

import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.GoodsConfig
import com.kotlin.common.providers.entity.GoodsItemEntity

class OnSaleGoodsViewModel: BaseViewModel() {

    /**
     * Full-page status, set only by loads that are not refreshes.
     */
    val loadingState = MutableLiveData<LoadContentStatus>()
    /**
     * Pull-to-refresh indicator; true while a refresh is in flight.
     */
    val refreshing = MutableLiveData<Boolean>()
    val pagingState = MutableLiveData<LoadMoreStatus>()

    /** 商品列表数据（首次加载/刷新） */
    var initialGoods = MutableLiveData<List<GoodsItemEntity>>()

    /** 追加的商品数据（加载更多） */
    var appendedGoods = MutableLiveData<List<GoodsItemEntity>>()

    /**
     * Last page that returned items. A load-more from page 3 requests 4, while a refresh or first
     * load always requests 1.
     */
    private var page = 1

    fun loadGoods(isRefresh: Boolean, isLoadMore: Boolean) {
        // isRefresh wins if both flags are set; a load-more shows no indicator here.
        if (isRefresh) refreshing.value = true else if (!isLoadMore) loadingState.value = LoadContentStatus.DEFAULT_LOADING

        launch(
            {
                // A load-more asks for the next page and anything else restarts at page 1; the page
                // number only moves once a non-empty page arrives.
                val nextPage = if (isLoadMore) page + 1 else 1
                val result = ApiClient.apiService.getPickList(nextPage)

                // Treats the response data as a list of goods; a null result stays null and is
                // handled as an empty page.
                @Suppress("UNCHECKED_CAST")
                val rawList = result.apiData() as List<GoodsApiData>?

                if (rawList.isNullOrEmpty()) {
                    // An empty or null page ends paging on a load-more; any other load resets paging
                    // to the first page and shows the empty state.
                    if (isRefresh) refreshing.value = false
                    // page is left unchanged here, so the next load-more asks for the same page
                    // again.
                    if (isLoadMore) {
                        pagingState.value = LoadMoreStatus.END
                        return@launch
                    }
                    page = 1
                    loadingState.value = LoadContentStatus.DEFAULT_EMPTY
                    return@launch
                }
                page = nextPage

                // Null strings become "". The image URL falls back to goodsImage when empty, and
                // the new-user price falls back to goodsPrice. hadVideo needs a mark other than ""
                // or "0", the voucher flag needs exactly "1", and a non-numeric sale count becomes
                // 0.
                val entities = rawList.map { item ->
                    GoodsItemEntity(
                        goodsId = item.goodsId ?: "",
                        goodsInWitchCategoryId = item.goodsInCategoryId ?: "",
                        goodsCommonId = item.goodsCommonId ?: "",
                        goodsImageUrl = item.goodsImageUrl.takeIf { !it.isNullOrEmpty() } ?: item.goodsImage ?: "",
                        goodsTagType = item.tagType,
                        goodsTagImageUrl = item.tagImageUrl,
                        hadVideo = !item.videoMark.isNullOrEmpty() && item.videoMark != "0",
                        goodsName = item.goodsName ?: "",
                        goodsNameHan = item.goodsNameHan ?: "",
                        yellowTagName = item.yellowTagName,
                        redTagName = item.redTagName,
                        greenTagName = item.greenTagName,
                        goodsPrice = item.goodsPrice ?: "",
                        goodsOriginalPrice = item.goodsOriginalPrice ?: "",
                        goodsMarketPrice = item.goodsMarketPrice ?: "",
                        goodsNewUserPrice = item.goodsPriceForNewUser.takeIf { !it.isNullOrEmpty() } ?: item.goodsPrice ?: "",
                        goodsFreightPrice = item.goodsFrightPrice ?: "",
                        hadVoucher = item.voucherIcon == "1",
                        isNewUser = false,
                        saleCount = item.goodsSaleCount?.toIntOrNull() ?: 0,
                        seatId = item.seatId ?: "",
                        dataVersion = "",
                        goodsTargetType = "",
                        config = GoodsConfig(Color.parseColor("#F7F7F7"), true, 0, 0)
                    )
                }

                // Any load other than a load-more replaces initialGoods; a load-more goes to
                // appendedGoods once initialGoods already holds items.
                val currentList = initialGoods.value
                // A load-more that lands while the list is still empty is published as the initial
                // list.
                if (!isLoadMore || currentList == null || currentList.isEmpty()) {
                    initialGoods.value = entities
                } else {
                    appendedGoods.value = entities
                }

                if (isRefresh) {
                    refreshing.value = false
                } else {
                    loadingState.value = LoadContentStatus.SUCCESS
                }
                // COMPLETED only when the server reports more pages; false or null ends paging.
                pagingState.value = if (result.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
                if (isRefresh) refreshing.value = false else loadingState.value = LoadContentStatus.SUCCESS
            },
            {
                // On failure a refresh only stops its indicator. Other loads, load-more included,
                // show the error state, and pagingState and page stay unchanged.
                if (isRefresh) refreshing.value = false else loadingState.value = LoadContentStatus.DEFAULT_ERROR
            }
        )
    }
}
