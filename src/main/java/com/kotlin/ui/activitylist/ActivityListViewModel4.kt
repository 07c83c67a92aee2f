/*
 * Drives a redemption activity page: loadData fetches the activity's rule and sets the page and
 * availability flags, while refreshData and loadMore fetch pages of goods and map them into list
 * entities. The two paging methods share pageNum and autoLoad from the base class. refreshData
 * starts again from the first page, and each successful response moves pageNum forward by one.
 * refreshData publishes its list to pageListLiveData and loadMore to refreshListLiveData, and both
 * report paging state through pagingLiveData after calling cancelJobs.
 */
package com.kotlin.ui.activitylist

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.util.priceSpanned
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.activitylist.RedemptionData
import com.kotlin.api.domain.activitylist.RedemptionRuleData
import com.kotlin.api.domain.activitylist.TradeGoods
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.template.entity.TemplateRedemptionEntity
import com.kotlin.ui.activitylist.common.ActivityListViewModel
import com.kotlin.utils.selectLocalizedString
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ActivityListViewModel4 : ActivityListViewModel() {

    /**
     * Holds the rule from the latest successful loadData and stays null until then.
     */
    val ruleData = MutableLiveData<RedemptionRuleData>()

    override fun refreshData(activityId: String) {
        cancelJobs()
        emptyLiveData.value = true

        refreshJob = request({
            // Reset inside the request so the first call asks for page 1; pageNum then becomes 1
            // and the next loadMore asks for page 2.
            pageNum = 0
            val result = ApiClient.apiService.getRedemptionGoods(activityId, pageNum + 1)
            val data = result.apiData<RedemptionData>()
            emptyLiveData.value = false
            // A missing hasMore counts as no further pages, so paging is marked END.
            autoLoad = data.hasMore ?: false
            pageNum++
            pageListLiveData.value = data.run {
                data.tradeGoods.toGoodsItems(data.allCanTrade, data.goodsTag)
            }
            if (autoLoad) {
                pagingLiveData.value = LoadMoreStatus.COMPLETED
            } else {
                pagingLiveData.value = LoadMoreStatus.END
            }
        }, {
            // On failure the empty flag is cleared but the existing page list is left as it was.
            emptyLiveData.value = false
            pagingLiveData.value = LoadMoreStatus.ERROR
        }, showLoading = true)


    }

    override fun loadMore(activityId: String) {
        cancelJobs()

        refreshJob = request({
            val result = ApiClient.apiService.getRedemptionGoods(activityId, pageNum + 1)
            val data = result.apiData<RedemptionData>()
            autoLoad = data.hasMore ?: false
            // Incremented only after a successful response, so a failed loadMore asks for the same
            // page again.
            pageNum++
            refreshListLiveData.value = data.run {
                data.tradeGoods.toGoodsItems(data.allCanTrade, data.goodsTag)
            }
            if (autoLoad) {
                pagingLiveData.value = LoadMoreStatus.COMPLETED
            } else {
                pagingLiveData.value = LoadMoreStatus.END
            }
        }, {
            pagingLiveData.value = LoadMoreStatus.ERROR
        }, showLoading = true)

    }

    override fun loadData(activityId: String){
        dataLiveData.value = LoadContentStatus.DEFAULT_LOADING

        request({
            val result = ApiClient.apiService.getRedemptionRule(activityId)
            ruleData.value = result.apiData()

            dataLiveData.value = LoadContentStatus.SUCCESS

            // Any status other than 1, including a null rule or status, sets loadingLiveData to
            // true.
            if(ruleData.value?.activityStatus != 1){
                loadingLiveData.value = true
            } else {
                loadingLiveData.value = false
            }
        }, { e ->
            // Network failures show the error page; any other failure is flagged like an inactive activity
            when (e) {
                is ConnectException, is UnknownHostException, is SocketTimeoutException -> {
                    dataLiveData.value = LoadContentStatus.DEFAULT_ERROR
                }
                else -> {
                    loadingLiveData.value = true
                }
            }
        }, showLoading = false)
    }

    /**
     * A null list maps to an empty ArrayList, null strings become empty, and a null sale count
     * becomes 0. A flag is true only when its value is exactly "1". seatId is passed by position
     * as the third argument.
     */
    private fun List<TradeGoods>?.toGoodsItems(
        allCanTrade: String?,
        goodsTag: String?
    ): List<MultiItemEntity> =
        this?.map {
            TemplateRedemptionEntity(
                goodsId = it.goodsId ?: "",
                goodsCommonId = it.goodsCommonId ?: "",
                it.seatId ?: "",
                goodsImageUrl = it.goodsImageUrl ?: "",
                goodsName = selectLocalizedString(it.goodsNameHan , it.goodsName),
                goodsSaleNumber = it.goodsSaleNum ?: 0,
                goodsPrice = it.goodsPrice.priceSpanned(),
                goodsMarketPrice = it.goodsMarketPrice ?: "",
                goodsTag = goodsTag ?: "",
                canRedemption = it.canTrade == "1",
                allCanRedemption = allCanTrade == "1"
            )
        } ?: ArrayList()
}
