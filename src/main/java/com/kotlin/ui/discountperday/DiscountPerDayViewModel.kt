/*
 * Fetches the batch of special-price goods in one request and maps each API record into a
 * GoodsItemEntity for the grid. It publishes the results through four LiveData fields that the
 * activity observes. The isRefresh flag decides which indicator tracks progress: refreshing for
 * pull-down, and loadState for the first load and retry. launch from BaseViewModel takes the
 * request block and an onError handler.
 */
package com.kotlin.ui.discountperday

import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.GoodsConfig
import com.kotlin.common.providers.entity.GoodsItemEntity

class DiscountPerDayViewModel : BaseViewModel() {

    val loadState = MutableLiveData<LoadContentStatus>()
    var pagingState = MutableLiveData<LoadMoreStatus>()
    val refreshing = MutableLiveData<Boolean>()
    var goodsList = MutableLiveData<List<GoodsItemEntity>>()

    /**
     * A non-empty result publishes the list, clears the matching indicator and sets paging to END.
     * An empty result sets loadState to DEFAULT_EMPTY even during a refresh, so an empty pull-down
     * swaps the content for the empty view.
     */
    fun loadGoods(isRefresh: Boolean) {
        if (isRefresh) {
            refreshing.value = true
        } else {
            loadState.value = LoadContentStatus.DEFAULT_LOADING
        }
        launch(
            block = {
                val dataResult = ApiClient.apiService.getBatchSpecialPrice()
                val list = dataResult.apiData()
                if (list.isNullOrEmpty()) {
                    if (isRefresh) refreshing.value = false
                    loadState.value = LoadContentStatus.DEFAULT_EMPTY
                } else {
                    // Null text fields become empty strings. The image uses goodsImageUrl unless
                    // it is null or empty, and then goodsImage. hadVideo is true for any videoMark
                    // other than null, empty or "0", so "1" gives true and "0" gives false.
                    // saleCount falls back to 0 when goodsSaleCount is null or not numeric, such
                    // as "1k". goodsNewUserPrice copies goodsPrice.
                    val goods = list.map {
                        GoodsItemEntity(
                            goodsId = it.goodsId ?: "",
                            goodsInWitchCategoryId = it.goodsInCategoryId ?: "",
                            goodsCommonId = it.goodsCommonId ?: "",
                            goodsImageUrl = if (it.goodsImageUrl.isNullOrEmpty()) it.goodsImage.orEmpty() else it.goodsImageUrl.orEmpty(),
                            goodsTagType = it.tagType,
                            goodsTagImageUrl = it.tagImageUrl,
                            hadVideo = !it.videoMark.isNullOrEmpty() && it.videoMark != "0",
                            goodsName = it.goodsName ?: "",
                            goodsNameHan = it.goodsNameHan ?:"",
                            yellowTagName = it.yellowTagName,
                            redTagName = it.redTagName,
                            greenTagName = it.greenTagName,
                            goodsPrice = it.goodsPrice ?: "",
                            goodsOriginalPrice = it.goodsOriginalPrice ?: "",
                            goodsMarketPrice = it.goodsMarketPrice ?: "",
                            goodsNewUserPrice = it.goodsPrice ?: "",
                            goodsFreightPrice = it.goodsFrightPrice ?: "",
                            hadVoucher = it.voucherIcon == "1",
                            false,
                            saleCount = it.goodsSaleCount?.toIntOrNull() ?: 0,
                            seatId = it.seatId ?: "",
                            "",
                            "",
                            config = GoodsConfig(
                                Color.parseColor("#F7F7F7"),
                                true,
                                0,
                                0
                            )
                        )
                    }
                    // The list is published before the status changes to SUCCESS, so the grid
                    // already holds items when the content view is revealed.
                    goodsList.value = goods
                    if (isRefresh) {
                        refreshing.value = false
                    } else {
                        loadState.value = LoadContentStatus.SUCCESS
                    }
                    // No further page is ever requested; END tells the adapter there is nothing
                    // more to load.
                    pagingState.value = LoadMoreStatus.END
                }
            },
            onError = {
                if (isRefresh) {
                    // Errors only change state and leave goodsList holding its last value. A
                    // failed refresh keeps the current items on screen, while a failed first load
                    // shows the error view with retry.
                    refreshing.value = false
                } else {
                    loadState.value = LoadContentStatus.DEFAULT_ERROR
                }
            }
        )
    }
}
