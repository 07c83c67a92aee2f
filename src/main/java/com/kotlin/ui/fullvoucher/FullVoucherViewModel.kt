/*
 * Loads a voucher activity's goods page by page and adds a chosen SKU to the cart, reporting every
 * outcome through LiveData. loadVouchers sets the page number before launching the request. It
 * then maps the returned goods into entities and posts them to either goods or moreGoods. Finally
 * it derives the paging status from the response's hasMore flag. addToCart reuses the refreshing
 * flag as its busy indicator and reports success or failure through addCartResult.
 */
package com.kotlin.ui.fullvoucher

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.fullvoucher.FullVoucherActivityInfo
import com.kotlin.base.BaseViewModel
import com.kotlin.common.dialog.spec.model.GoodsSku
import com.kotlin.common.entity.AddShoppingCartResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.FullVoucherGoodsEntity
import com.kotlin.page.FromPageInfo

class FullVoucherViewModel : BaseViewModel() {

    var page = 0

    val pageState = MutableLiveData<LoadContentStatus>()

    var loading = MutableLiveData<Boolean>()

    var goods = MutableLiveData<List<FullVoucherGoodsEntity>>()

    var moreGoods = MutableLiveData<List<FullVoucherGoodsEntity>>()

    var activityInfo = MutableLiveData<FullVoucherActivityInfo>()

    var hasMore = MutableLiveData<Boolean>()

    val pagingState = MutableLiveData<LoadMoreStatus>()

    val refreshing = MutableLiveData<Boolean>()

    var addCartResult = MutableLiveData<AddShoppingCartResultEntity>()

    /**
     * When showRefresh is true, a refresh shows the pull-to-refresh indicator. When it is false or
     * null, a refresh shows the loading indicator instead.
     */
    fun loadVouchers(activityID: String, isRefresh: Boolean, showRefresh: Boolean? = false) {
        if (isRefresh) {
            if (showRefresh == true) {
                refreshing.value = true
            } else {
                loading.value = true
            }
            // Pages start at 1 in this request. A refresh asks for page 1, and each load-more
            // first increments the counter and then asks for the next page.
            page = 1
        } else
            page++

        launch({
            val response = ApiClient.apiService.getFullVoucherActivity(activityID + "", page, 10)
            val apiData = response.apiData()
            val list = apiData.goodsList
            refreshing.value = false
            // The empty or error page is chosen only when nothing has been loaded yet. For
            // example, if the first page already showed items and a load-more returns an empty
            // list, this branch is skipped and that empty list is posted to moreGoods.
            if (list.isNullOrEmpty() && goods.value.isNullOrEmpty()) {
                val info = apiData.activityInfo
                if (info == null) {
                    pageState.value = LoadContentStatus.DEFAULT_ERROR

                } else {
                    // The elvis binds tighter than ==, so a null status compares as 0. A status of
                    // 3 shows the error state. Any other status, including null, stores the info
                    // and shows the empty state.
                    if (info.status ?: 0 == 3)
                        pageState.value = LoadContentStatus.DEFAULT_ERROR
                    else {
                        activityInfo.value = info
                        pageState.value = LoadContentStatus.DEFAULT_EMPTY
                    }


                }
                // Returning here skips the mapping, and pagingState keeps its previous value.
                loading.value = false
                return@launch
            }
            // Each null field becomes an empty string, or 0 for the sale count. If the response
            // list itself is null, voucherGoods is null, and null is what gets posted.
            val voucherGoods = list?.map {
                FullVoucherGoodsEntity(
                        storeId = it.storeId ?: "",
                        gcId = it.gcId ?: "",
                        goodsId = it.goodsId ?: "",
                        goodsCommonId = it.goodsCommonId ?: "",
                        goodsName = it.goodsName ?: "",
                        goodsPromotionPrice = it.goodsPromotionPrice ?: "",
                        goodsPrice = it.goodsPrice ?: "",
                        goodsMarketPrice = it.goodsMarketPrice ?: "",
                        goodsImage = it.goodsImage ?: "",
                        goodsSaleCount = it.goodsSaleCount ?: 0,
                        seatId = it.seatId ?: "",
                        cartSeatId = it.cartSeatId ?: "",
                        voucherNow = it.voucherNow ?: ""
                )
            }
            if (isRefresh) {
                // empty activity info when the response has none
                activityInfo.value = apiData.activityInfo
                        ?: FullVoucherActivityInfo(0L, 0L, 0L, "", "", 0, "", "", "", "", "", "",
                                true, "", "", "", "", "")
                // A refresh replaces the whole list. A load-more posts only the new page, not the
                // accumulated list.
                goods.value = voucherGoods
            } else {
                moreGoods.value = voucherGoods
            }

            // A null flag counts as no more pages. hasMore is only ever set to false here, and the
            // COMPLETED branch leaves its value unchanged.
            if (apiData.hasMore != true) {
                hasMore.value = false
                pagingState.value = LoadMoreStatus.END
            } else {
                pagingState.value = LoadMoreStatus.COMPLETED
            }

            loading.value = false
        }, {

            loading.value = false
            // Every failure, including a failed load-more, sets the content state to DEFAULT_ERROR
            // and leaves pagingState unchanged.
            pageState.value = LoadContentStatus.DEFAULT_ERROR
            refreshing.value = false
        })
    }

    fun addToCart(activityID: String, sku: GoodsSku, goodsPrice: String, quantity: Int, fromPageInfo: FromPageInfo?) {

        refreshing.value = true
        launch({
            // The return value is not used. On success, the result entity is built entirely from
            // this method's own arguments.
            ApiClient.apiService.addToCart(UserPrefs.getUserKey(), sku.id, quantity.toString(),
                    fromPageInfo?.fromPageId ?: "", fromPageInfo?.fromPageValue ?: "", fromPageInfo?.fromSeatId ?: ""
            ).apiData()
            refreshing.value = false
            addCartResult.value = AddShoppingCartResultEntity(true, sku.id, goodsPrice, activityID + "", quantity)
        }, {

            refreshing.value = false
            // A failure result carries only the false flag, with no SKU or quantity.
            addCartResult.value = AddShoppingCartResultEntity(false)
        })
    }
}
