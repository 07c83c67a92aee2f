/*
 * Loads a full-giveaway activity's rule and pages through its goods. Each server goods record
 * becomes an ActivityListEntity with a localized rule line. loadData fetches the rule into
 * ruleData and reports the page status. refreshData restarts paging from page one and loadMore
 * fetches the next page, and both update pageNum and autoLoad from the response. Both paging
 * methods call cancelJobs first, so a new request replaces an unfinished one; refresh results go
 * to pageListLiveData and loaded-more results go to refreshListLiveData.
 */
package com.kotlin.ui.activitylist

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.activitylist.ActivityListEntity
import com.kotlin.api.domain.activitylist.FullGiveAwayData
import com.kotlin.api.domain.activitylist.FullGiveAwayGoodsData
import com.kotlin.api.domain.activitylist.FullGiveAwayRuleData
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.ui.activitylist.common.ActivityListViewModel
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.ActivityStack
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class GiveAwayListViewModel : ActivityListViewModel() {
    /**
     * Holds the activity's rule as returned by getFullGiveAwayRule; only loadData sets it.
     */
    val ruleData = MutableLiveData<FullGiveAwayRuleData>()
    override fun refreshData(activityId: String) {
        cancelJobs()
        // emptyLiveData stays true while the first page is pending and turns false after either
        // success or failure.
        emptyLiveData.value = true
        // pageNum is reset to 0 so that page 1 is requested; the response's curPage then becomes
        // pageNum, or 1 when curPage is null.
        loadJob = launch(
            tryBlock = {
                pageNum = 0
                val dataInfo = ApiClient.apiService.getFullGiveAwayGoods(activityId, pageNum + 1).apiData()
                emptyLiveData.value = false
                autoLoad = dataInfo.hasMore ?: false
                pageNum = dataInfo.curPage ?: 1
                pageListLiveData.value = toGoodsItems(dataInfo.goodsList)
                //更换状态
                if (autoLoad) {
                    // hasMore true means more pages remain; a null hasMore counts as false, so the
                    // list shows END.
                    pagingLiveData.value = LoadMoreStatus.COMPLETED
                } else {
                    pagingLiveData.value = LoadMoreStatus.END
                }
            },
            catchBlock = {
                emptyLiveData.value = false
                pagingLiveData.value = LoadMoreStatus.ERROR
            }
            , handContinuousClick = true
        )

    }

    override fun loadMore(activityId: String) {
        cancelJobs()
        // Requests pageNum + 1, so after curPage 3 with hasMore true the next call asks for page
        // 4; a failed call leaves pageNum unchanged, so a retry asks for the same page.
        refreshJob = launch(
                tryBlock = {
                    val dataInfo = ApiClient.apiService.getFullGiveAwayGoods(activityId, pageNum + 1).apiData()
                    autoLoad = dataInfo.hasMore ?: false
                    pageNum = dataInfo.curPage ?: 1
                    refreshListLiveData.value = toGoodsItems(dataInfo.goodsList)
                    if (autoLoad) {
                        pagingLiveData.value = LoadMoreStatus.COMPLETED
                    } else {
                        pagingLiveData.value = LoadMoreStatus.END
                    }

                },
                catchBlock = {
                    pagingLiveData.value = LoadMoreStatus.ERROR
                }
                , handContinuousClick = true)

    }

    override fun loadData(activityId: String) {
        // The page shows its loading state until the rule call returns.
        dataLiveData.value = LoadContentStatus.DEFAULT_LOADING
        launch(
                tryBlock = {
                    ruleData.value = ApiClient.apiService.getFullGiveAwayRule(activityId).apiData()
                    dataLiveData.value = LoadContentStatus.SUCCESS
                    loadingLiveData.value = false
                },
                catchBlock = {
                    if (it is ConnectException || it is UnknownHostException|| it is SocketTimeoutException) {
                        dataLiveData.value = LoadContentStatus.DEFAULT_ERROR
                    } else {
                        loadingLiveData.value = true
                    }
                }
                , handContinuousClick = false
        )

    }
    //建立商品列表
    private fun toGoodsItems(goodsList: List<FullGiveAwayData>?): List<ActivityListEntity> {
        val activity = ActivityStack.getInstance().currentActivity()
        val goodsItems= mutableListOf<ActivityListEntity>()
        // Rule strings are read from the current activity's resources, so with no activity, as
        // with a null goods list, an empty list is returned.
        if (activity == null || goodsList == null) {
            return goodsItems
        }
        goodsList.forEach {
            var ruleText: String? = null
            // For each ruleType, fixed tokens in the resource text are replaced with ruleLimit and
            // ruleDiscount; when a needed value is null or empty, or the type is unrecognized,
            // ruleText stays null.
            when (it.ruleType) {
                "pick" -> {//多买优惠
                    if (!it.ruleLimit.isNullOrEmpty() && !it.ruleDiscount.isNullOrEmpty()) {
                        val ruleStringRawText = activity.resources.getString(R.string.muilt_pick_rule_text)
                        ruleText = ruleStringRawText.replace("102321", it.ruleDiscount!!).replace("9753", it.ruleLimit!!)
                    }
                }
                "discount" -> {//满减优惠
                    if (!it.ruleLimit.isNullOrEmpty() && !it.ruleDiscount.isNullOrEmpty()) {
                        val ruleStringRawText = activity.resources.getString(R.string.warmup_manjianjian)
                        ruleText = ruleStringRawText.replace("3", it.ruleLimit!!).replace("Y", it.ruleDiscount!!)
                    }
                }
                "mansong_money" -> {// 满额送
                    val ruleStringText = activity.resources.getString(R.string.full_gift_buy_free)
                    if (!it.ruleLimit.isNullOrEmpty()) {
                        ruleText = ruleStringText.replace("200", it.ruleLimit!!)
                    }
                }
                "mansong" -> {   //满送
                    // mansong needs no limit or discount, so its text is used unchanged.
                    val ruleStringText = activity.resources.getString(R.string.full_gift_addorder)
                    ruleText = ruleStringText
                }
                "mansong_num" -> {   //满件送
                    if (!it.ruleLimit.isNullOrEmpty()) {
                        val ruleStringRawText = activity.resources.getString(R.string.full_gift_if_full_gift)
                        ruleText = ruleStringRawText.replace("4", it.ruleLimit!!)
                    }
                }
            }
            // A null rule text becomes an empty string so that every entity gets a non-null rule.
            if (ruleText == null) {
                ruleText = ""
            }

            // Missing fields become empty strings, a missing sale count becomes 0, and voucherNow
            // counts as true only when it equals "1".
            goodsItems.add(
                    ActivityListEntity(
                            it.goodsImage ?: "",
                            it.goodsPrice ?: "",
                            (it.goodsSaleNum ?: "0").toInt(),
                            it.goodsName ?: "",
                            it.seatId ?: "",
                            it.goodsId ?: "",
                            it.goodsCommonId ?: "",
                            "",
                            ruleText!!,
                        false,
                        it.voucherNow == "1"


                    )
            )

        }
        // Items keep the server's goods order.
        return goodsItems
    }

}
