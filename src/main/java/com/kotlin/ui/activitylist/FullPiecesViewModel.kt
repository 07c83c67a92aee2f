/*
 * Loads a full-pieces promotion: the activity's rule info and a paged goods list. Results go out
 * through LiveData inherited from ActivityListViewModel, plus ruleData. refreshData restarts
 * paging from page one and publishes a fresh list, while loadMore requests the page after pageNum
 * and publishes the next batch separately. Both share pageNum and autoLoad, and each cancels
 * earlier jobs before storing its own in refreshJob. buildItems turns each goods record into a
 * list entity, picking a subtitle by rule type from the string resources of the current top
 * activity.
 */
package com.kotlin.ui.activitylist

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.activitylist.ActivityListEntity
import com.kotlin.api.domain.activitylist.FullPiecesRuleData
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.ui.activitylist.common.ActivityListViewModel
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.ActivityStack
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class FullPiecesViewModel : ActivityListViewModel() {
    /**
     * Holds the rule info fetched by loadData; it is set only when that request succeeds.
     */
    val ruleData = MutableLiveData<FullPiecesRuleData>()

    override fun refreshData(activityId: String) {
        cancelJobs()
        // Set before the request starts and cleared on both success and failure, so it is true
        // only while a refresh is pending.
        emptyLiveData.value = true
        // pageNum is reset to 0 inside the block, so page 1 is requested; the server's page then
        // replaces it. For example, a reply with page 1 leaves pageNum at 1 and the next loadMore
        // asks for page 2. A null page is treated as 1.
        refreshJob = launchRequest(
            block = {
                pageNum = 0
                val bean =
                    ApiClient.apiService.getFullPiecesGoods(activityId, pageNum + 1)
                        .apiData()
                emptyLiveData.value = false
                autoLoad = bean.hasMore
                pageNum = bean.page ?: 1
                pageListLiveData.value = buildItems(bean.fullPiecesList)
                pagingLiveData.value = if (autoLoad) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            },
            error = {
                emptyLiveData.value = false
                pagingLiveData.value = LoadMoreStatus.ERROR
            },
            showErrorToast = true
        )
    }

    override fun loadMore(activityId: String) {
        cancelJobs()
        // Uses the same page bookkeeping as refreshData but posts the batch to refreshListLiveData
        // instead of pageListLiveData and leaves emptyLiveData untouched. COMPLETED or END follows
        // hasMore.
        refreshJob = launchRequest(
            block = {
                val bean =
                    ApiClient.apiService.getFullPiecesGoods(activityId, pageNum + 1)
                        .apiData()
                autoLoad = bean.hasMore
                pageNum = bean.page ?: 1
                refreshListLiveData.value = buildItems(bean.fullPiecesList)
                pagingLiveData.value = if (autoLoad) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            },
            error = {
                pagingLiveData.value = LoadMoreStatus.ERROR
            },
            showErrorToast = true
        )
    }

    override fun loadData(activityId: String) {
        dataLiveData.value = LoadContentStatus.DEFAULT_LOADING
        // This request is not stored in refreshJob, so the cancelJobs calls in refreshData and
        // loadMore can't be shown to stop it, and it can run alongside them.
        launchRequest(
            block = {
                ruleData.value =
                    ApiClient.apiService.getDiscountInfo(activityId).apiData()
                dataLiveData.value = LoadContentStatus.SUCCESS
                loadingLiveData.value = false
            },
            error = {
                // Network failures show the error page; any other failure is flagged instead
                if (it !is ConnectException && it !is UnknownHostException && it !is SocketTimeoutException) {
                    loadingLiveData.value = true
                } else {
                    dataLiveData.value = LoadContentStatus.DEFAULT_ERROR
                }
            },
            showErrorToast = false
        )
    }

    private fun buildItems(list: List<GoodsApiData>?): List<ActivityListEntity> {
        // Resources come from whichever activity is on top of ActivityStack; with no activity or a
        // null list the result is an empty list.
        val activity = ActivityStack.getInstance().topActivity
        val items = mutableListOf<ActivityListEntity>()
        if (activity == null || list == null) {
            return items
        }
        for (data in list) {
            // Each recognised ruleType fills its own resource template with ruleLimit and, for
            // pick and discount, also ruleDiscount. A missing value or an unknown type yields
            // null, which becomes an empty subtitle below.
            val subTitle: String? = when (data.ruleType) {
                "mansong" -> {
                    activity.resources.getString(R.string.full_gift_addorder)
                }
                "mansong_money" -> {
                    val price = data.ruleLimit
                    if (!price.isNullOrEmpty())
                        activity.resources.getString(R.string.full_gift_buy_free)
                            .replace("200", price)
                    else
                        null
                }
                "mansong_num" -> {
                    val num = data.ruleLimit
                    if (!num.isNullOrEmpty())
                        activity.resources.getString(R.string.full_gift_if_full_gift)
                            .replace("4", num)
                    else
                        null
                }
                "pick" -> {
                    val num = data.ruleLimit
                    val discount = data.ruleDiscount
                    if (!num.isNullOrEmpty() && !discount.isNullOrEmpty()) {
                        val ruleTemplate = activity.resources.getString(R.string.muilt_pick_rule_text)
                        ruleTemplate.replace("102321", discount).replace("9753", num)
                    } else
                        null
                }
                "discount" -> {
                    val price = data.ruleLimit
                    val discount = data.ruleDiscount
                    if (!price.isNullOrEmpty() && !discount.isNullOrEmpty()) {
                        activity.resources.getString(R.string.warmup_manjianjian)
                            .replace("3", price).replace("Y", discount)
                    } else
                        null
                }
                else -> {
                    null
                }
            }
            // Null text fields become empty strings and a null sale count becomes 0. The last flag
            // is true only when voucherIcon equals the string "0".
            items.add(
                ActivityListEntity(
                    data.goodsImage ?: "",
                    data.goodsPrice ?: "",
                    (data.goodsSaleCount ?: "0").toInt(),
                    data.goodsName ?: "",
                    data.seatId ?: "",
                    data.goodsId ?: "",
                    data.goodsCommonId ?: "",
                    "",
                    subTitle ?: "",
                    false,
                    data.voucherIcon == "0"
                )
            )
        }
        return items
    }

}
