/*
 * Loads paged lists of goods similar to one goods item and adds a chosen SKU to the cart,
 * publishing results through LiveData. pageIndex holds the last page loaded successfully. Page 1
 * goes to goodsList and later pages go to moreGoodsList, so the UI replaces the list for page 1
 * and appends for later pages. A failed request leaves pageIndex unchanged, so retrying asks for
 * the same page again.
 */
package com.kotlin.ui.similar

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.dialog.spec.model.GoodsSku
import com.kotlin.common.entity.AddShoppingCartResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.similar.goods.SimilarGoodsEntity

class SimilarGoodsViewModel : BaseViewModel() {

    val pageState = MutableLiveData<LoadContentStatus>()
    val loadStatus = MutableLiveData<LoadMoreStatus>()

    val goodsList = MutableLiveData<List<SimilarGoodsEntity>>()
    val moreGoodsList = MutableLiveData<List<SimilarGoodsEntity>>()

    var loading = MutableLiveData<Boolean>()
    var addCartResult = MutableLiveData<AddShoppingCartResultEntity>()

    private var pageIndex = 0

    fun loadSimilarGoods(goodsCommonId: String, goodsId: String) {
        launch({
            // The next page is always the last loaded page plus one. For example, the first call
            // requests page 1, and after it succeeds the next call requests page 2.
            val page = pageIndex + 1
            val response = ApiClient.apiService.getMoreRecommend(goodsCommonId, goodsId, page)
            val list = response.apiData()
            // An empty first page shows the empty state and returns without setting loadStatus or
            // advancing pageIndex. An empty later page is still posted to moreGoodsList.
            if (list.isEmpty() && page == 1) {
                pageState.value = LoadContentStatus.BROWSE_GOODS_HISTORY_EMPTY
                return@launch
            }
            if (page == 1) {
                goodsList.value = list.toSimilarItems()
            } else {
                moreGoodsList.value = list.toSimilarItems()
            }

            pageIndex = page
            // A null or false hadMoreWhenDataIsList is treated as the end of the list.
            loadStatus.value = if (response.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END

        }, {
            // Failures only mark load-more as failed, with no toast. pageState is left unchanged
            // even when page 1 fails.
            loadStatus.value = LoadMoreStatus.ERROR
        }, showErrorToast = false)
    }

    fun addToCart(sku: GoodsSku, quantity: Int, info: FromPageInfo?, orderInfo: OrderOriginInfo?) {
        // Set before the request starts and cleared in both the success and the failure branches.
        loading.value = true
        launch({
            ApiClient.apiService.addToCart(
                key = UserPrefs.getUserKey(),
                goodsId = sku.id, quantity = quantity.toString(),
                fromPageId = info?.fromPageId ?: "",
                fromPageValue = info?.fromPageValue ?: "",
                fromSeatId = info?.fromSeatId ?: "",
                sceneId = orderInfo?.sceneId ?: "",
                serviceFlow = orderInfo?.serviceFlow ?: "",
                recallMethod = orderInfo?.recallMethod ?: "",
                rankMethod = orderInfo?.rankMethod ?: "",
            ).apiData()
            loading.value = false
            // The API's response data is discarded. The result is built from the SKU's id and
            // price and the requested quantity.
            addCartResult.value = AddShoppingCartResultEntity(true, sku.id, sku.skuPrice, "", quantity)
        }, {
            loading.value = false
            addCartResult.value = AddShoppingCartResultEntity(false)
        })
    }

    /**
     * Maps API items field by field. Null strings become empty strings, and unparsable numbers
     * become 0. A video counts only when videoMark is neither empty nor "0". The voucher flag is
     * set only for "1", and cart eligibility only for exactly 1.
     */
    private fun List<GoodsApiData>.toSimilarItems(): List<SimilarGoodsEntity> {
        return map {
            SimilarGoodsEntity(
                goodsId = it.goodsId ?: "",
                goodsCommonId = it.goodsCommonId ?: "",
                goodsImageUrlList = it.goodsImageUrlList?.toMutableList() ?: arrayListOf(),
                goodsActivityTagPosition = it.tagType?.toIntOrNull() ?: 0,
                goodsActivityTagImageUrl = it.tagImageUrl,
                goodsPrice = it.goodsPrice ?: "",
                goodsMarkingPrice = it.goodsMarketPrice ?: "",
                goodsSaleCount = it.goodsSaleCount?.toIntOrNull() ?: 0,
                goodsName = it.goodsName ?: "",
                greenTagName = it.greenTagName,
                redTagName = it.redTagName,
                yellowTagName = it.yellowTagName,
                goodsHaveVideo = !it.videoMark.isNullOrEmpty() && it.videoMark != "0",
                goodsFreightPrice = it.goodsFrightPrice?.toFloatOrNull() ?: 0f,
                goodsHaveVoucher = it.voucherIcon == "1",
                seatId = it.seatId ?: "",
                sceneId = it.sceneId ?: "",
                serviceFlow = it.serviceFlow ?: "",
                recallMethod = it.recallMethod ?: "",
                rankMethod = it.rankMethod ?: "",
                goodsListSeatId = it.goodsListSeatId ?: "",
                goodsPictureSeatId = it.goodsPictureSeatId ?: "",
                goodsCartSeatId = it.goodsCartSeatId ?: "",
                goodsOrderSeatId = it.goodsOrderSeatId ?: "",
                canAddShoppingCart = it.canAddShoppingCart == 1,
                canNotAddShoppingCartReason = it.canNotAddShoppingCartReason ?: ""
            )
        }
    }
}
