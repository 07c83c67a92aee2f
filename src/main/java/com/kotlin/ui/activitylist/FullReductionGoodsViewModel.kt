/*
 * Drives the full-reduction activity screen: loadData fetches the activity's rule into ruleData,
 * while refreshData and loadMore page through the goods list and map each item into an
 * ActivityListEntity. Both list calls store the page number returned by the server in pageNum and
 * request pageNum + 1 next. They also publish hasMore through autoLoad and pagingLiveData. A
 * refresh replaces the list through pageListLiveData, whereas loadMore emits only the new page
 * through refreshListLiveData. Each list call runs cancelJobs first and then stores its own
 * request job.
 */
package com.kotlin.ui.activitylist

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.activitylist.ActivityListEntity
import com.kotlin.api.domain.activitylist.FullReductionRuleData
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.ui.activitylist.common.ActivityListViewModel
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 满减活动APP页面
 */
class FullReductionGoodsViewModel : ActivityListViewModel() {
    val ruleData = MutableLiveData<FullReductionRuleData>()

    override fun refreshData(activityId: String) {
        cancelJobs()
        // emptyLiveData stays true until the first page arrives or the request fails, and both of
        // those paths set it back to false.
        emptyLiveData.value = true
        loadJob = launchRequest({
            pageNum = 0
            ApiClient.apiService.getPieceTogetherList(activityId, pageNum + 1).apiData()
                .let {
                    emptyLiveData.value = false

                    autoLoad = it.hasMore
                    // The page number reported by the server takes precedence over the local
                    // count; if it is missing, the refresh counts as page 1.
                    it.page?.let { page ->
                        pageNum = page
                    } ?: run {
                        pageNum = 1
                    }

                    pageListLiveData.value = toGoodsItems(it.fullReductionRuleList)
                    pagingLiveData.value = if (autoLoad) {
                        LoadMoreStatus.COMPLETED
                    } else {
                        LoadMoreStatus.END
                    }
                }
        }, {
            emptyLiveData.value = false
            pagingLiveData.value = LoadMoreStatus.ERROR
        }, showErrorToast = true)
    }

    override fun loadMore(activityId: String) {
        cancelJobs()
        refreshJob = launchRequest({
            ApiClient.apiService.getPieceTogetherList(activityId, pageNum + 1).apiData()
                .let {
                    autoLoad = it.hasMore
                    // pageNum follows the page the server reports, so a reported page 3 makes the
                    // next loadMore request page 4.
                    it.page?.let { page ->
                        pageNum = page
                    } ?: run {
                        pageNum = 1
                    }
                    refreshListLiveData.value = toGoodsItems(it.fullReductionRuleList)
                    pagingLiveData.value = if (autoLoad) {
                        LoadMoreStatus.COMPLETED
                    } else {
                        LoadMoreStatus.END
                    }

                }
        }, {
            pagingLiveData.value = LoadMoreStatus.ERROR
        }, showErrorToast = true)
    }

    override fun loadData(activityId: String) {
        dataLiveData.value = LoadContentStatus.DEFAULT_LOADING
        launchRequest({
            ruleData.value = ApiClient.apiService.getFullReductionRule(activityId).apiData()
            dataLiveData.value = LoadContentStatus.SUCCESS
            loadingLiveData.value = false
        }, {
            // Only these connection failures switch the screen to the error state. Any other
            // failure leaves dataLiveData as it is and sets loadingLiveData to true, and
            // showErrorToast is false for both.
            if (it is ConnectException || it is UnknownHostException || it is SocketTimeoutException) {
                dataLiveData.value = LoadContentStatus.DEFAULT_ERROR
            } else {
                loadingLiveData.value = true
            }
        }, showErrorToast = false)
    }


    /**
     * A null list gives an empty result. Missing text fields become empty strings and a missing
     * sale count becomes 0, while a count that is not an integer string makes toInt throw.
     * isNeedShowVoucher is true only when voucherIcon equals the string "0".
     */
    private fun toGoodsItems(data: List<GoodsApiData>?): List<ActivityListEntity> {
        val models = ArrayList<ActivityListEntity>()
        data?.forEach {
            models.add(
                ActivityListEntity(
                    it.goodsImage ?: "",
                    it.goodsPrice ?: "",
                    (it.goodsSaleCount ?: "0").toInt(),
                    it.goodsName ?: "",
                    it.seatId ?: "",
                    it.goodsId ?: "",
                    it.goodsCommonId ?: "",
                    "",
                    it.redTagName ?: "",
                    false,
                    isNeedShowVoucher = (it.voucherIcon == "0")
                )
            )
        }
        return models
    }
}
