/*
 * Drives a multi-pick activity page. loadData fetches the activity header into activityInfo and
 * reports page state through dataLiveData. refreshData and loadMore page through the activity's
 * goods and share pageNum and autoLoad: a refresh resets pageNum and asks for page 1, and each
 * successful response increments it so the next loadMore asks for the following page. Goods rows
 * go through toGoodsItems, with refresh results posted to pageListLiveData and load-more results
 * to refreshListLiveData.
 */
package com.kotlin.ui.activitylist

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.activitylist.ActivityListEntity
import com.kotlin.api.domain.activitylist.MultiPickActivityInfoApiData
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.ui.activitylist.common.ActivityListViewModel
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ActivityListViewModel3 : ActivityListViewModel() {

    val activityInfo = MutableLiveData<MultiPickActivityInfoApiData>()

    override fun loadData(activityId: String) {
        dataLiveData.value = LoadContentStatus.DEFAULT_LOADING

        launch({
            val result = ApiClient.apiService.getMultiPickActivityInfo(activityId)
            activityInfo.value = result.apiData()
            dataLiveData.value = LoadContentStatus.SUCCESS
            loadingLiveData.value = false
        }, {
            // Network failures show the error page, anything else is flagged separately
            if (it is ConnectException || it is UnknownHostException || it is SocketTimeoutException) {
                dataLiveData.value = LoadContentStatus.DEFAULT_ERROR
            } else {
                loadingLiveData.value = true
            }
        }, isCancelable = false)
    }

    override fun refreshData(activityId: String) {
        // cancelJobs runs before the new job is stored in refreshJob, so only the latest goods
        // request holds that slot.
        cancelJobs()
        emptyLiveData.value = true
        refreshJob = launch({
            // Resetting here makes the request ask for page 1. After a success pageNum is 1, so
            // the next loadMore asks for page 2.
            pageNum = 0

            val data = ApiClient.apiService.getMultiPickGoods(activityId, pageNum + 1).apiData()

            emptyLiveData.value = false
            // A missing hasMore counts as false, which ends paging with LoadMoreStatus.END.
            autoLoad = data.hasMore ?: false
            pageNum++

            pageListLiveData.value = data.goodsList.toGoodsItems()

            if (autoLoad) {
                pagingLiveData.value = LoadMoreStatus.COMPLETED
            } else {
                pagingLiveData.value = LoadMoreStatus.END
            }
        }, {
            // The empty flag set before the request is cleared on failure as well as on success.
            emptyLiveData.value = false
            pagingLiveData.value = LoadMoreStatus.ERROR
        }, isCancelable = true)
    }

    override fun loadMore(activityId: String) {
        cancelJobs()
        refreshJob = launch({
            // pageNum advances only on success, so a failed load-more asks for the same page again
            // next time.
            val data = ApiClient.apiService.getMultiPickGoods(activityId, pageNum + 1).apiData()

            autoLoad = data.hasMore ?: false
            pageNum++

            refreshListLiveData.value = data.goodsList.toGoodsItems()

            if (autoLoad) {
                pagingLiveData.value = LoadMoreStatus.COMPLETED
            } else {
                pagingLiveData.value = LoadMoreStatus.END
            }
        }, {
            pagingLiveData.value = LoadMoreStatus.ERROR
        }, isCancelable = true)
    }

    private fun List<GoodsApiData>?.toGoodsItems(): MutableList<ActivityListEntity> {
        val list = arrayListOf<ActivityListEntity>()
        // A null goods list yields an empty list rather than failing.
        if (this != null) {
            for (data in this) {
                // Missing text fields become empty strings and a missing sale count becomes 0, but
                // a non-numeric count makes Integer.parseInt throw NumberFormatException. The last
                // flag is true only when voucherIcon is exactly "0", so a null voucherIcon gives
                // false.
                list.add(
                    ActivityListEntity(
                        data.goodsImage ?: "",
                        data.goodsPrice ?: "",
                        Integer.parseInt(data.goodsSaleCount ?: "0"),
                        data.goodsName ?: "",
                        data.seatId ?: "",
                        data.goodsId ?: "",
                        data.goodsCommonId ?: "",
                        "",
                        data.redTagName ?: "",
                        false,
                        data.voucherIcon == "0"
                    )
                )
            }
        }
        return list
    }
}
