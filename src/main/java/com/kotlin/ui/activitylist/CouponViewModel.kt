/*
 * Drives a full-voucher activity screen by calling getFullVoucherActivity and publishing the
 * results through LiveData inherited from ActivityListViewModel, plus activityInfo and noMore.
 * loadData fetches page 1 for the activity header and the overall screen status. refreshData
 * restarts the goods list at page 1, and loadMore appends the following pages. refreshData and
 * loadMore share pageNum and autoLoad, so page numbering depends on a refresh having succeeded
 * first. Goods are mapped to list entities, with null fields replaced by empty strings or zero.
 */
package com.kotlin.ui.activitylist

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.fullvoucher.FullVoucherActivityInfo
import com.kotlin.api.domain.fullvoucher.FullVoucherGoods
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.FullVoucherGoodsEntity
import com.kotlin.ui.activitylist.common.ActivityListViewModel
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class CouponViewModel : ActivityListViewModel() {
    val activityInfo = MutableLiveData<FullVoucherActivityInfo>()
    /**
     * Assigned only in the no-more-pages branches of refreshData and loadMore, where autoLoad is
     * false.
     */
    val noMore = MutableLiveData<Boolean>()
    override fun refreshData(activityId: String) {
        // Earlier jobs are cancelled before the refresh starts, and the new job is kept in
        // loadJob.
        cancelJobs()
        emptyLiveData.value = true
        // pageNum is reset inside the action, so it becomes 0 only once the request runs. If the
        // fetch then fails, pageNum stays 0 and the next loadMore asks for page 1.
        loadJob = launchRequest(
            action = {
                pageNum = 0

                val result = ApiClient.apiService.getFullVoucherActivity(
                    id = activityId,
                    curPage = pageNum + 1
                )
                val data = result.apiData()
                emptyLiveData.value = false
                autoLoad = data.hasMore ?: false
                pageNum += 1

                pageListLiveData.value = data.goodsList.toGoodsEntities()
                if (autoLoad) {
                    // A null hasMore counts as false, so the list is marked END.
                    pagingLiveData.value = LoadMoreStatus.COMPLETED
                } else {
                    pagingLiveData.value = LoadMoreStatus.END
                    noMore.value = autoLoad
                }

            },
            error = {
                emptyLiveData.value = false
                pagingLiveData.value = LoadMoreStatus.ERROR
            },
            showLoading = true
        )
    }

    /**
     * The request asks for pageNum + 1, so after a successful refresh (pageNum 1) it requests page
     * 2 and then sets pageNum to 2. On failure pageNum is unchanged, so a retry asks for the same
     * page. The job is stored in refreshJob, and its items go to refreshListLiveData rather than
     * pageListLiveData.
     */
    override fun loadMore(activityId: String) {
        cancelJobs()
        refreshJob = launchRequest(
            action = {
                val result = ApiClient.apiService.getFullVoucherActivity(
                    id = activityId,
                    curPage = pageNum + 1
                )
                val data = result.apiData()
                autoLoad = data.hasMore ?: false
                pageNum += 1

                refreshListLiveData.value = data.goodsList.toGoodsEntities()
                if (autoLoad) {
                    pagingLiveData.value = LoadMoreStatus.COMPLETED
                } else {
                    pagingLiveData.value = LoadMoreStatus.END
                    noMore.value = autoLoad
                }
            },
            error = {
                pagingLiveData.value = LoadMoreStatus.ERROR
            },
            showLoading = true
        )
    }

    /**
     * Always fetches page 1 and leaves pageNum, autoLoad and the running jobs untouched.
     * loadingLiveData becomes true when the activity status equals 3.
     */
    override fun loadData(activityId: String) {
        dataLiveData.value = LoadContentStatus.DEFAULT_LOADING
        launchRequest(
            action = {
                val result = ApiClient.apiService.getFullVoucherActivity(
                    id = activityId,
                    curPage = 1
                )
                val data = result.apiData()
                activityInfo.value = data.activityInfo
                dataLiveData.value = LoadContentStatus.SUCCESS
                loadingLiveData.value = activityInfo.value?.status == 3

            },
            error = {
                when (it) {
                    is ConnectException,
                    is UnknownHostException,
                    is SocketTimeoutException -> {
                        // Only connect, unknown-host and timeout failures give the error state.
                        // Any other exception sets loadingLiveData to true, just like a status of
                        // 3.
                        dataLiveData.value = LoadContentStatus.DEFAULT_ERROR
                    }
                    else -> loadingLiveData.value = true
                }
            },
            showLoading = false
        )
    }

    /**
     * A null list gives an empty list. Otherwise the result is presized to the input size and
     * keeps the input order.
     */
    private fun List<FullVoucherGoods>?.toGoodsEntities(): List<MultiItemEntity> =
        when (this) {
            null -> arrayListOf()
            else -> {
                val data = ArrayList<MultiItemEntity>(size)
                forEach {
                    data.add(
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
                    )
                }
                data
            }
        }
}
