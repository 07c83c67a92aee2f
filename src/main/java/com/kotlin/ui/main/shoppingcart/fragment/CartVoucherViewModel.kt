/*
 * Fetches the voucher list for a set of cart ids and exposes it to the UI through LiveData.
 * `state` carries the page status, `loading` drives a refresh spinner, `vouchers` receives the
 * first load and `pagedVouchers` later loads. Both load methods call the same API with the cart
 * ids and stored user key, then map the result through toVoucherItems. loadVouchers resets `page`
 * and loadNextPage advances it.
 */
package com.kotlin.ui.main.shoppingcart.fragment

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.AppPrefsFlags
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.goods.goodsdetail.CartVoucherApiData
import com.kotlin.api.domain.goods.goodsdetail.VoucherEntity
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.ui.goodsdetail.dialog.voucher.fragment.ObtainVoucherEntity

class CartVoucherViewModel : BaseViewModel() {

    val state = MutableLiveData<LoadContentStatus>()
    var loadStatus = MutableLiveData<LoadMoreStatus>()
    val loading = MutableLiveData<Boolean>()
    var vouchers = MutableLiveData<List<ObtainVoucherEntity>>()
    var pagedVouchers = MutableLiveData<List<ObtainVoucherEntity>>()

    private var page = 1

    /**
     * When AppPrefsFlags.isEnabled() is false, no request is made and the not-logged-in state is
     * shown. A refresh only toggles `loading` and leaves the current status alone, while a first
     * load shows the full-page loading state.
     */
    fun loadVouchers(isRefresh: Boolean = false, cartIds: String) {
        if (!AppPrefsFlags.isEnabled()) {
            state.value = LoadContentStatus.VOUCHER_LIST_NOT_LOGIN
            return
        }
        if (isRefresh) loading.value = true else state.value = LoadContentStatus.DEFAULT_LOADING
        launch(
            {
                val data = ApiClient.apiService
                    .getCartVoucherList(cartIds, UserPrefs.userKey)
                    .apiData<CartVoucherApiData>()
                // A null or empty list gives the empty state instead of SUCCESS, and `vouchers`
                // keeps its previous value.
                if (data.voucherListReceived.isNullOrEmpty()) {
                    if (isRefresh) loading.value = false
                    state.value = LoadContentStatus.VOUCHER_LIST_EMPTY
                } else {
                    if (isRefresh) {
                        state.value = LoadContentStatus.SUCCESS
                        loading.value = false
                    } else {
                        state.value = LoadContentStatus.SUCCESS
                    }
                    vouchers.value = data.voucherListReceived.toVoucherItems()
                    // A successful load restarts paging at 1 and marks load-more as END.
                    page = 1
                    loadStatus.value = LoadMoreStatus.END
                }
            },
            {
                // On failure, a refresh only stops the spinner and keeps the shown content, while
                // a first load switches to the error page.
                if (isRefresh) loading.value = false else state.value = LoadContentStatus.DEFAULT_ERROR
            }
        )
    }

    fun loadNextPage(cartIds: String) {
        launch(
            {
                val nextPage = page + 1
                val data = ApiClient.apiService
                    .getCartVoucherList(cartIds, UserPrefs.userKey)
                    .apiData<CartVoucherApiData>()
                pagedVouchers.value = data.voucherListReceived.toVoucherItems()
                // `page` moves forward only after the mapped list is posted. A failure leaves it
                // unchanged and sets ERROR.
                page = nextPage
                loadStatus.value = LoadMoreStatus.END
            },
            { loadStatus.value = LoadMoreStatus.ERROR }
        )
    }

    /**
     * A null list gives an empty result. Null entries are dropped, and null text fields go through
     * orEmpty.
     */
    private fun List<VoucherEntity?>?.toVoucherItems(): List<ObtainVoucherEntity> {
        val list = mutableListOf<ObtainVoucherEntity>()
        this?.filterNotNull()?.forEach {
            list.add(
                ObtainVoucherEntity(
                    voucherId = it.voucherId.orEmpty(),
                    voucherTitle = it.voucherTitle.orEmpty(),
                    voucherUseLimitDesc = "${it.useLimitPrice}",
                    voucherTimeliness = it.voucherExpireDesc.orEmpty(),
                    voucherCutDownPrice = it.cutDownPrice.orEmpty(),
                    voucherUseRule = "",
                    voucherJumpTargetType = it.voucherClickEvent?.jumpTargetType.orEmpty(),
                    voucherJumpTargetValue = it.voucherClickEvent?.jumpTargetValue
                )
            )
        }
        return list
    }
}
