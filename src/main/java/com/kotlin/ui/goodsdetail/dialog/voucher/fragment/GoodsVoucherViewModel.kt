/*
 * Loads the vouchers that can be claimed for one store and goods item, fetches further pages, and
 * claims a single voucher, publishing each state through LiveData fields. loadVouchers always
 * fetches page 1 and resets page, and loadNextPage builds on that counter. A running first-page
 * job blocks a new first-page load. The obtaining flag allows only one claim at a time. In each
 * call, the second block passed to launch sets the error or failed state.
 */
package com.kotlin.ui.goodsdetail.dialog.voucher.fragment

import androidx.lifecycle.MutableLiveData

import com.kotlin.api.ApiClient
import com.kotlin.api.domain.goods.goodsdetail.GoodsVoucherData
import com.kotlin.api.domain.goods.goodsdetail.VoucherEntity
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.paging.LoadMoreStatus

import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs

import kotlinx.coroutines.Job

/**
 * 相关领取优惠券逻辑
 */
class GoodsVoucherViewModel : BaseViewModel() {

    /**
     * Holds only the first-page job; loadNextPage does not store its job, so next-page requests
     * are not blocked by it.
     */
    private var requestJob: Job? = null
    /**
     * Set before a claim request and cleared in both result blocks, so another tap while a claim
     * is running is ignored.
     */
    private var obtaining = false
    /**
     * 首次加载状态控制 success error default_loading
     */
    val loadState = MutableLiveData<LoadContentStatus>()

    /**
     * 列表加载更多状态
     */
    var pagingState = MutableLiveData<LoadMoreStatus>()

    /**
     * 正在加载更多
     */
    val loadingMore = MutableLiveData<Boolean>()

    /**
     * 是否有领券中
     */
    val obtainLoading = MutableLiveData<Boolean>()

    /**
     * 领取优惠券结果
     */
    val obtainResult = MutableLiveData<NormalOperateResultEntity>()

    /**
     * 优惠券列表
     */
    var vouchers = MutableLiveData<List<VoucherEntity?>?>()
    /**
     * Holds only the latest extra page, kept apart from vouchers, which holds the first page.
     */
    var moreVouchers = MutableLiveData<List<VoucherEntity?>?>()
    /**
     * Last page fetched: set back to 1 by each first-page load with a non-empty list, and raised
     * only after a next page succeeds.
     */
    private var page = 1

    /**
     * 加载可领取优惠券列表第一页
     */
    fun loadVouchers(storeId: String, goodsId: String, loadMode: Int) {
        val curJob = requestJob
        // While an earlier first-page request is still running the call returns at once, and no
        // status field is touched.
        if (curJob != null && curJob.isActive) {
            return
        }
        // Only MODE_REFRESH and MODE_LOAD_MORE show progress; MODE_SILENT or any other value
        // updates no indicator here or in the result blocks.
        when (loadMode) {
            MODE_REFRESH -> loadState.value = LoadContentStatus.DEFAULT_LOADING
            MODE_LOAD_MORE -> loadingMore.value = true
        }
        requestJob = launch({
            // Always asks for page 1 with a page size of 10, whatever loadMode is.
            val response = ApiClient.apiService.getAvailableVouchers(
                UserPrefs.userKey, storeId, goodsId, 10, 1)
            val responseData: GoodsVoucherData = response.apiData()
            // A null or empty list reports VOUCHER_LIST_EMPTY through loadState even in load-more
            // mode, and leaves vouchers and page unchanged.
            if (responseData.voucherList.isNullOrEmpty()) {
                loadingMore.value = false
                loadState.value = LoadContentStatus.VOUCHER_LIST_EMPTY
                return@launch
            }
            when (loadMode) {
                MODE_REFRESH -> loadState.value = LoadContentStatus.SUCCESS
                MODE_LOAD_MORE -> loadingMore.value = false
            }
            vouchers.value = responseData.voucherList
            page = 1
            // hadMore true gives COMPLETED so more can be requested; false gives END.
            pagingState.value = (if (responseData.hadMore)
                LoadMoreStatus.COMPLETED else LoadMoreStatus.END)
        }, {
            when (loadMode) {
                MODE_REFRESH -> loadState.value = LoadContentStatus.DEFAULT_ERROR
                MODE_LOAD_MORE -> loadingMore.value = false
            }
        })
    }

    fun loadNextPage(storeId: String, goodsId: String) {
        launch({
            // The page advances only on success, so after page 2 fails a retry asks for page 2
            // again.
            val nextPage = page + 1
            val response = ApiClient.apiService.getAvailableVouchers(
                UserPrefs.userKey, storeId, goodsId, 10, nextPage)
            val responseData: GoodsVoucherData = response.apiData()
            moreVouchers.value = responseData.voucherList
            page = nextPage
            pagingState.value = (if (responseData.hadMore)
                LoadMoreStatus.COMPLETED else LoadMoreStatus.END)
        }, {
            pagingState.value = LoadMoreStatus.ERROR
        })
    }

    fun obtainVoucher(voucher: VoucherEntity) {
        if (obtaining) {
            return
        }
        obtaining = true
        obtainLoading.value = true
        launch({

            val response = ApiClient.apiService.exchangeVoucher(
                UserPrefs.userKey, voucher.voucherId ?: "")
            // The returned data is discarded.
            response.apiData()

            // A successful result carries the claimed voucher's id.
            obtainResult.value = NormalOperateResultEntity(true, voucher.voucherId ?: "")
            obtainLoading.value = false
            obtaining = false

        }, {
            obtainResult.value = NormalOperateResultEntity(false)
            obtainLoading.value = false
            obtaining = false
        })
    }

    companion object {
        /**
         * The flags are 1, 16 and 256; loadVouchers matches loadMode by equality, not by masking
         * bits.
         */
        const val MODE_REFRESH = 1 shl 0
        const val MODE_LOAD_MORE = 1 shl 4
        const val MODE_SILENT = 1 shl 8
    }
}
