/*
 * Loads the user's vouchers page by page and publishes them through LiveData for a view to
 * observe. loadVouchers fetches the first page, reports progress either through loadState or, for
 * pull-to-refresh, through refreshing, and replaces vouchers. loadNextPage fetches the page after
 * the counter into pagedVouchers. Both share page and pagingState, so paging continues from the
 * last successful first-page load. Each response is turned into ObtainVoucherEntity rows by
 * convertVouchers.
 */
package com.kotlin.ui.goodsdetail.dialog.voucher.fragment

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.AppPrefsFlags
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.myvoucher.VoucherInfo
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus

class VoucherListViewModel : BaseViewModel() {
    val loadState: MutableLiveData<LoadContentStatus> = MutableLiveData()
    var pagingState = MutableLiveData<LoadMoreStatus>()
    val refreshing = MutableLiveData<Boolean>()

    var vouchers = MutableLiveData<List<ObtainVoucherEntity>>()
    var pagedVouchers = MutableLiveData<List<ObtainVoucherEntity>>()

    /**
     * Last page loaded successfully. It is reset to 1 on each non-empty first-page load and
     * advanced only after a next page arrives, so a failed page is requested again on the next
     * call.
     */
    private var page = 1


    /**
     * With isRefresh, shown content stays and only refreshing toggles; a failed refresh just
     * clears refreshing, while a failed normal load sets DEFAULT_ERROR.
     */
    fun loadVouchers(isRefresh: Boolean = false) {
        if (!AppPrefsFlags.isEnabled()) {
            loadState.value = LoadContentStatus.VOUCHER_LIST_NOT_LOGIN
            return
        }
        if (isRefresh) {
            refreshing.value = true
        } else {
            loadState.value = LoadContentStatus.DEFAULT_LOADING
        }
        request({
            val result = ApiClient.apiService.getMyVoucherListDataByType("1", 1)
            val apiData = result.apiData()
            val voucherList = apiData.voucherList
            // An empty or null list reports VOUCHER_LIST_EMPTY and leaves vouchers, page and
            // pagingState as they were.
            if (voucherList.isNullOrEmpty()) {
                if (isRefresh) {
                    refreshing.value = false
                }
                loadState.value = LoadContentStatus.VOUCHER_LIST_EMPTY
                return@request
            }
            if (isRefresh) {
                loadState.value = LoadContentStatus.SUCCESS
                refreshing.value = false
            } else {
                loadState.value = LoadContentStatus.SUCCESS
            }
            vouchers.value = convertVouchers(apiData.voucherList)
            page = 1
            // hadMore true maps to COMPLETED, meaning more can be loaded; false maps to END.
            pagingState.value = if (apiData.hadMore) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
        }, {
            if (isRefresh) {
                refreshing.value = false
            } else {
                loadState.value = LoadContentStatus.DEFAULT_ERROR
            }
        })
    }

    /**
     * pagedVouchers holds only the new page, not the whole list. For example, with page at 2 it
     * requests page 3 and sets page to 3 on success.
     */
    fun loadNextPage() {
        request({
            val nextPage = page + 1
            val result = ApiClient.apiService.getMyVoucherListDataByType("1", nextPage)
            val apiData = result.apiData()
            pagedVouchers.value = convertVouchers(apiData.voucherList)
            page = nextPage
            pagingState.value = if (apiData.hadMore) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
        }, {
            pagingState.value = LoadMoreStatus.ERROR
        })
    }

    /**
     * A null list gives an empty list. A null voucherData or missing field becomes an empty
     * string, except jumpTargetValue, which stays nullable.
     */
    private fun convertVouchers(list: List<VoucherInfo>?): List<ObtainVoucherEntity> {
        val arrayList = arrayListOf<ObtainVoucherEntity>()
        if (list != null) {
            for (voucherInfo in list) {
                val voucherData = voucherInfo.voucherData
                val voucherId = voucherData?.voucherId ?: ""
                val voucherTitle = voucherData?.voucherTitle ?: ""
                val voucherUseLimitDes = voucherData?.voucherUseLimitDes ?: ""
                val voucherTimeliness = voucherData?.voucherTimeliness ?: ""
                val voucherCutDownPrice = voucherData?.voucherCutDownPrice ?: ""
                val voucherUseRule = voucherData?.voucherUseRule ?: ""
                val jumpTargetType = voucherData?.voucherClickEvent?.jumpTargetType ?: ""
                val jumpTargetValue = voucherData?.voucherClickEvent?.jumpTargetValue
                arrayList.add(ObtainVoucherEntity(voucherId, voucherTitle, voucherUseLimitDes, voucherTimeliness, voucherCutDownPrice, voucherUseRule, jumpTargetType, jumpTargetValue))
            }
        }
        return arrayList
    }
}
