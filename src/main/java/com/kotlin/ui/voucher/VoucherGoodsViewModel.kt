/*
 * Fetches one voucher order's goods ten at a time and publishes progress through LiveData. The
 * flags pick a mode: refresh uses the refreshing indicator, a first load uses the full-page state,
 * and load more shows neither indicator but asks for the next page. The first page goes to
 * goodsList and later pages to moreGoodsList, while pagingState tells the list whether more can
 * follow.
 */
package com.kotlin.ui.voucher

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.voucher.VoucherGoods
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus

class VoucherGoodsViewModel : BaseViewModel() {
    val state = MutableLiveData<LoadContentStatus>()
    val refreshing = MutableLiveData<Boolean>()

    var goodsList = MutableLiveData<List<VoucherGoods>>()
    var moreGoodsList = MutableLiveData<List<VoucherGoods>>()

    val pagingState = MutableLiveData<LoadMoreStatus>()

    /**
     * Last requested page, shared across calls; every call that is not a load more resets it to 1,
     * and a load more from page 2 asks for page 3.
     */
    private var page = 1

    fun loadVoucherGoods(refresh: Boolean, orderId: String, loadMore: Boolean) {
        if (refresh) refreshing.value = true else if (!loadMore)
            state.value = LoadContentStatus.DEFAULT_LOADING

        launch(
            block = {
                page = if (loadMore) page + 1 else 1

                val api = ApiClient.apiService
                val result = api.getVoucherGoods(UserPrefs.getUserKey(), orderId, "10", "$page")

                val list = result.apiData() as List<VoucherGoods>?

                if (list.isNullOrEmpty()) {
                    // An empty page ends paging on load more; otherwise it shows the empty state,
                    // after a refresh too.
                    if (refresh) refreshing.value = false
                    if (loadMore) pagingState.value = LoadMoreStatus.END
                    else state.value = LoadContentStatus.VOUCHER_GOODS_LIST_EMPTY
                } else {
                    if (loadMore) moreGoodsList.value = list else goodsList.value = list

                    if (refresh) {
                        refreshing.value = false
                    } else {
                        state.value = LoadContentStatus.SUCCESS
                    }

                    pagingState.value = if (result.hadMoreWhenDataIsList == true)
                        LoadMoreStatus.COMPLETED else LoadMoreStatus.END
                }
            },
            error = {
                if (refresh) refreshing.value = false
                else state.value = LoadContentStatus.DEFAULT_ERROR

                // Roll back the page that failed to load
                if (page > 1) page--
            }
        )
    }

}
