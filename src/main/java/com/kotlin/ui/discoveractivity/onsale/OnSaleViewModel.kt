/*
 * Drives an on-sale screen with two separate loads for a class id. refreshOnSale fetches header
 * data into onSaleData, routing its spinner to loading or loadingMore, and reports SUCCESS or
 * DEFAULT_ERROR through loadState. loadMoreOnSale pages through a goods list, turning each API
 * item into a GoodsItemEntity styled with the caller's background color. The first non-empty page
 * goes to goodsList and later ones to moreGoodsList. pageIndex and canLoadMore carry the paging
 * position between calls, and pagingState tells the list whether more pages remain.
 */
package com.kotlin.ui.discoveractivity.onsale

import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.discover.DiscoverHotGoodsData
import com.kotlin.api.domain.discover.DiscoverOnSaleApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.GoodsConfig
import com.kotlin.common.providers.entity.GoodsItemEntity

class OnSaleViewModel : BaseViewModel() {
    val loadState = MutableLiveData<LoadContentStatus>()
    var loading = MutableLiveData<Boolean>()
    val onSaleData = MutableLiveData<DiscoverOnSaleApiData>()
    val loadingMore = MutableLiveData<Boolean>()

    /**
     * Set only from a non-empty page's hadMoreWhenDataIsList; while false, loadMoreOnSale calls
     * with loadMore true return at once.
     */
    private var canLoadMore: Boolean = false
    /**
     * Next page to request, starting at 1; advanced after each non-empty page and reset to 1 when
     * a page is empty or launch's second block runs.
     */
    private var pageIndex = 1

    var goodsList = MutableLiveData<List<GoodsItemEntity>>()
    var moreGoodsList = MutableLiveData<List<GoodsItemEntity>>()

    val pagingState = MutableLiveData<LoadMoreStatus>()

    fun refreshOnSale(showLoading: Boolean, classId: String, isLoadMore: Boolean? = false) {
        if (showLoading) {
            // isLoadMore is nullable; only an explicit true selects loadingMore, so null behaves
            // like false.
            if (isLoadMore == true) {
                loadingMore.value = true
            } else {
                loading.value = true
            }
        }
        launch({
            // Exceptions from the request or apiData are caught here, so this block itself resets
            // both flags and sets DEFAULT_ERROR; launch's second block does the same.
            try {
                val data = ApiClient.apiService
                    .getBargainPrice(UserPrefs.getUserKey(), classId, "1").apiData<DiscoverOnSaleApiData>()
                onSaleData.value = data
                loading.value = false
                loadingMore.value = false
                loadState.value = LoadContentStatus.SUCCESS
            } catch (e: Exception) {
                loading.value = false
                loadingMore.value = false
                loadState.value = LoadContentStatus.DEFAULT_ERROR
            }
        }, {
            loading.value = false
            loadingMore.value = false
            loadState.value = LoadContentStatus.DEFAULT_ERROR
        })
    }

    fun loadMoreOnSale(loadMore: Boolean, classId: String, bgColorStr: String) {
        // A first load passes loadMore false and always proceeds; only follow-up loads are gated,
        // so before any page has loaded a loadMore true call does nothing because canLoadMore
        // starts false.
        if (loadMore && !canLoadMore) {
            return
        }
        launch({
            val apiResp = ApiClient.apiService
                .getHotGoodsList(UserPrefs.getUserKey(), classId, pageIndex.toString(), "1")
            val data = apiResp.apiData<DiscoverHotGoodsData>()
            // This local shadows the goodsList property, which is why the publishing step below
            // writes through this.goodsList.
            val goodsList = data.activityGoods
            if (goodsList != null && goodsList.isNotEmpty()) {
                // Example: from pageIndex 1, a non-empty first page fills goodsList and moves to
                // 2, so the next allowed call requests page "2" and its items go to moreGoodsList.
                pageIndex += 1
                // Missing strings become empty; the image URL falls back to goodsImage, price and
                // new-user price fall back to the original price, hadVideo needs a non-empty
                // videoMark other than "0", hadVoucher needs voucherIcon "1", and a non-numeric
                // sale count becomes 0. Color.parseColor throws on an unparseable bgColorStr
                // before anything is published.
                val entities = goodsList.map {
                    GoodsItemEntity(
                        goodsId = it.goodsId ?: "",
                        goodsInWitchCategoryId = it.goodsInCategoryId ?: "",
                        goodsCommonId = it.goodsCommonId ?: "",
                        goodsImageUrl = if (it.goodsImageUrl.isNullOrEmpty()) it.goodsImage ?: "" else it.goodsImageUrl,
                        goodsTagType = it.tagType,
                        goodsTagImageUrl = it.tagImageUrl,
                        hadVideo = !it.videoMark.isNullOrEmpty() && it.videoMark != "0",
                        goodsName = it.goodsName ?: "",
                        goodsNameHan = it.goodsNameHan ?: "",
                        yellowTagName = it.yellowTagName,
                        redTagName = it.redTagName,
                        greenTagName = it.greenTagName,
                        goodsPrice = if (it.goodsPrice.isNullOrEmpty()) it.goodsOriginalPrice
                            ?: "" else it.goodsPrice,
                        goodsOriginalPrice = it.goodsOriginalPrice ?: "",
                        goodsMarketPrice = it.goodsMarketPrice ?: "",
                        goodsNewUserPrice = if (it.goodsPriceForNewUser.isNullOrEmpty()) it.goodsOriginalPrice ?: "" else it.goodsPriceForNewUser,
                        goodsFreightPrice = it.goodsFrightPrice ?: "",
                        hadVoucher = it.voucherIcon == "1",
                        isNewUser = false,
                        saleCount = it.goodsSaleCount?.toIntOrNull() ?: 0,
                        seatId = it.seatId ?: "",
                        dataVersion = "",
                        goodsTargetType = "",
                        config = GoodsConfig(
                            backgroundColorInt = Color.parseColor(bgColorStr),
                            isCircle = true,
                            topPadding = 0,
                            bottomPadding = 0
                        )
                    )
                }
                // The first page fills the main list, later pages go to the appended list
                if (this.goodsList.value.isNullOrEmpty()) {
                    this.goodsList.value = entities
                } else {
                    this.moreGoodsList.value = entities
                }
                // A null hadMoreWhenDataIsList counts as no more pages: canLoadMore becomes false
                // and pagingState END, while true gives COMPLETED and lets the next call through.
                canLoadMore = apiResp.hadMoreWhenDataIsList == true
                pagingState.value = if (apiResp.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            } else {
                // An empty page restarts paging from 1 but leaves canLoadMore as it was.
                pageIndex = 1
                pagingState.value = LoadMoreStatus.END
            }
        }, {
            // Resets paging the same way as an empty page, without touching canLoadMore.
            pageIndex = 1
            pagingState.value = LoadMoreStatus.END
        })
    }
}
