/*
 * Holds the voucher list and voucher-claiming state, which screens observe as LiveData.
 * loadVouchers fetches the cart voucher list for a goods item into canGetVouchers.
 * loadMoreVouchers sends the same request and fills alreadyGetVouchers. Both finish by setting
 * pagingState to END. receiveVoucher exchanges one voucher and posts the outcome to receiveResult.
 */
package com.kotlin.ui.main.shoppingcart.fragment

import androidx.lifecycle.MutableLiveData
import app.prefs.UserPrefs
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.goods.goodsdetail.VoucherEntity
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import kotlinx.coroutines.Job

class VoucherReceiveViewModel : BaseViewModel() {

    /**
     * The mode picks which loading indicators change; MODE_RETRY has no branch, so it moves no
     * indicator except the empty state.
     */
    companion object {
        const val MODE_REFRESH = 1
        const val MODE_LOAD_MORE = 16
        const val MODE_RETRY = 256
    }

    val loadState = MutableLiveData<LoadContentStatus>()
    var pagingState = MutableLiveData<LoadMoreStatus>()
    val loadingMore = MutableLiveData<Boolean>()

    val receiveLoading = MutableLiveData<Boolean>()
    val receiveResult = MutableLiveData<NormalOperateResultEntity>()

    var canGetVouchers = MutableLiveData<List<VoucherEntity>>()
    var alreadyGetVouchers = MutableLiveData<List<VoucherEntity>>()

    private var pageIndex = 1

    private var job: Job? = null // 列表刷新
    private var isReceiving = false

    fun loadVouchers(storeId: String, goodsId: String, mode: Int) {
        // A call made while the previous fetch is still active is dropped, not queued.
        if (job != null && job!!.isActive) return

        when(mode) {
            MODE_REFRESH -> {
                loadState.value = LoadContentStatus.DEFAULT_LOADING
            }
            MODE_LOAD_MORE -> {
                loadingMore.value = true
            }
        }

        job = launch({
            val result = ApiClient.apiService.getCartVoucherList(goodsId, UserPrefs.getUserKey())
            val cartVoucherApiData = result.apiData()

            // A null or empty list sets VOUCHER_LIST_EMPTY in every mode, and canGetVouchers keeps
            // its previous value.
            if (cartVoucherApiData.voucherList == null || cartVoucherApiData.voucherList?.isEmpty() == true) {
                loadingMore.value = false
                loadState.value = LoadContentStatus.VOUCHER_LIST_EMPTY
            }else {
                when (mode) {
                    MODE_REFRESH -> {
                        loadState.value = LoadContentStatus.SUCCESS
                    }
                    MODE_LOAD_MORE -> {
                        loadingMore.value = false
                    }
                }

                // Null entries are dropped. The whole list comes in one response, so paging resets
                // to page 1 and reports END.
                canGetVouchers.value = cartVoucherApiData.voucherList?.filterNotNull()
                pageIndex = 1
                pagingState.value = LoadMoreStatus.END
            }
        }, {
            // On failure only a refresh shows the error state; load-more just clears its spinner.
            when(mode) {
                MODE_REFRESH -> {
                    loadState.value = LoadContentStatus.DEFAULT_ERROR
                }
                MODE_LOAD_MORE -> {
                    loadingMore.value = false
                }
            }
        })
    }

    fun loadMoreVouchers(storeId: String, goodsId: String) {
        // Unlike loadVouchers, this method has no guard against overlapping calls.
        launch({

            val nextPage = pageIndex + 1

            val result = ApiClient.apiService.getCartVoucherList(goodsId, UserPrefs.getUserKey())
            val cartVoucherApiData = result.apiData()

            alreadyGetVouchers.value = cartVoucherApiData.voucherList?.filterNotNull()
            // pageIndex advances only after a successful response, for example from 1 to 2.
            pageIndex = nextPage

            pagingState.value = LoadMoreStatus.END

        }, {
            pagingState.value = LoadMoreStatus.ERROR
        })
    }

    // 领取优惠券，领取中不重复提交
    fun receiveVoucher(voucherEntity: VoucherEntity) {
        // The flag blocks repeat taps until the request finishes. It is cleared in both branches
        // so that a later claim can run.
        if (isReceiving) return

        isReceiving = true
        receiveLoading.value = true

        launch({
            val result = ApiClient.apiService.exchangeVoucher(UserPrefs.getUserKey(), voucherEntity.voucherId ?: "")
            // The return value is unused; the success result is posted only when this call
            // completes without error.
            result.apiData()

            // If voucherId is null, an empty string is used both in the request and as operateId.
            receiveResult.value = NormalOperateResultEntity(operateSuccess = true, operateId = voucherEntity.voucherId ?: "")
            receiveLoading.value = false

            isReceiving = false

        }, {
            receiveResult.value = NormalOperateResultEntity(operateSuccess = false)
            receiveLoading.value = false

            isReceiving = false
        })
    }
}
