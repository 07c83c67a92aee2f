/*
 * Runs a spend-or-count gift activity list screen on top of CommonActivityListActivity, using
 * GiveAwayListViewModel. `start` puts the activity id, an optional source seat id and an optional
 * TaskInfo into the intent. When ruleData arrives, `observeData` builds a red headline from the
 * gift type and threshold, binds the times and status, and then runs the passed task.
 * `updateCheckedSummary` depends on ruleData already holding a value. It totals the cart items
 * tagged with this activity id, compares the total with the threshold, picks a hint text and
 * passes it to `showCheckedSummary`.
 */
package com.kotlin.ui.activitylist

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import com.kotlin.common.task.TaskInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.activitylist.common.ActivityType
import com.kotlin.ui.activitylist.common.CommonActivityListActivity
import com.kotlin.utils.selectLocalizedString
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore
import java.math.BigDecimal

class FullGiveAwayActivity : CommonActivityListActivity<GiveAwayListViewModel>() {
    companion object {
        /**
         * The gift types are string codes: "0" gives the gift at once, "1" uses a money threshold
         * and "2" uses an item-count threshold.
         */
        private const val TYPE_IMMEDIATE = "0"
        private const val TYPE_MONEY = "1"
        private const val TYPE_COUNT = "2"

        private const val ACTIVITY_ID_KEY = "activity_id"
        /**
         * The source seat travels as a plain string here, whereas the coupon page passes a
         * FromPageInfo.
         */
        private const val FROM_SEAT_ID_KEY = "fromPageSeatId"
        @JvmOverloads
        fun start(
            context: Context,
            activityId: String,
            fromSeatId: String? = null,
            taskInfo: TaskInfo? = null
        ) {
            Intent(context, FullGiveAwayActivity::class.java).also {
                it.putExtra(ACTIVITY_ID_KEY, activityId)
                it.putExtra(FROM_SEAT_ID_KEY, fromSeatId)
                it.putExtra("task_info_key", taskInfo)
                context.startActivity(it)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_full_give_away

    override fun getActivityId(): String {
        return intent.getStringExtra(ACTIVITY_ID_KEY) ?: ""
    }

    override fun getPageKey(): String {
        // The page key is fixed, while the report key includes the activity id.
        return "full_gift"
    }

    override fun getReportKey(): String {
        return "activity_fullGift_${getActivityId()}"
    }

    override fun getPageReport(): PageReportData2 {
        return PageReportData2(
            pageId = getReportKey(),
            pageName = "满赠促销",
            pageType = "activity",
            dataMap = ReportHelper.buildPageParamsWithSeat(getReportKey(), intent.getStringExtra(FROM_SEAT_ID_KEY) ?: "").apply {
                put("activity_id", getActivityId())
            }
        )
    }

    override fun getClickReport(): ClickReportData {
        return ClickReportData(
            getReportKey(),
            "click",
            "",
            "fullGift_search",
            "满赠页搜索",
            "",
            ReportHelper.getCurrentPageParams().apply {
                put("activity_id", getActivityId())
            }
        )
    }

    override fun getViewModelClass(): Class<GiveAwayListViewModel> {
        return GiveAwayListViewModel::class.java
    }

    override fun getActivityType() = ActivityType.ACTIVITY_FULL_GIFT

    /**
     * Going through each value's decimal string avoids binary drift: 0.3 minus 0.1 gives 0.2,
     * where plain double subtraction gives 0.19999999999999998.
     */
    private fun subtractAmounts(amount1: Double, amount2: Double): Double {
        val value1 = BigDecimal(amount1.toString())
        val value2 = BigDecimal(amount2.toString())

        return value1.subtract(value2).toDouble()
    }

    override fun observeData() {
        super.observeData()
        getViewModel().ruleData.observe(this, Observer {
            // The string resources hold literal sample numbers that are swapped for the threshold.
            // With limitCondition "150", each "200" in the money text becomes "150". A null
            // threshold inserts "0", and an unknown type gives an empty headline.
            val title = when (it.mansongType) {
                TYPE_IMMEDIATE -> resources.getString(R.string.full_gift_immediately)
                TYPE_MONEY -> resources.getString(R.string.full_gift_buy_free)
                    .replace("200", it.limitCondition ?: "0")
                TYPE_COUNT -> resources.getString(R.string.full_gift_if_full_gift)
                    .replace("4", it.limitCondition ?: "0")
                else -> ""
            }
            bindActivityInfo(ActivityStatusEntity(
                startTime = (it.startTime ?: 0L) * 1000,
                endTime = (it.endTime ?: 0L) * 1000,
                activityDesc = selectLocalizedString(it.mansongDescHan, it.mansongDesc),
                activityRule = HtmlCompat.fromHtml(
                    "<font color = '#EB1818'>$title</font>",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ),
                activityStatus = when (it.status) {
                    // This status mapping differs from the coupon page: 0 means ended, 1 ongoing,
                    // and anything else not started.
                    0 -> ActivityStatusCode.STATUS_ENDED
                    1 -> ActivityStatusCode.STATUS_ONGOING
                    else -> ActivityStatusCode.STATUS_NOT_STARTED
                },
            ))
            // This runs on every ruleData emission with the intent's task info, which may be null.
            executeTask(intent.getParcelableExtra("task_info_key"))
        })
    }

    override fun updateCheckedSummary() {
        // Before ruleData loads, this is null and no summary is shown.
        val currentData = getViewModel().ruleData.value
        currentData?.let { data ->
            if (!data.mansongType.isNullOrEmpty() && !data.limitCondition.isNullOrEmpty()) {
                // 计算并更新金额/数量
                var price = BigDecimal(0)
                var count = 0
                // Only cart items whose spec equals this activity id count. For example, prices 10
                // ×2 and 5 ×1 give a price of 25 and a count of 3.
                CartItemStore.getInstance().items.forEach { item ->
                    if (TextUtils.equals(item.spec, getActivityId())) {
                        val bigItemActivityPrice = BigDecimal(item.price)
                        val itemCount = item.count
                        price = price.add(bigItemActivityPrice.multiply(BigDecimal(itemCount)))
                        count += itemCount
                    }
                }

                // 按满赠类型生成提示文案
                val title = when (data.mansongType) {
                    TYPE_IMMEDIATE ->  resources.getString(R.string.full_gift_immediately)
                    TYPE_MONEY -> {
                        // With limitCondition "100" and a price of 25, neither earlier branch
                        // matches. `subtractAmounts` gives 75.0, and "75.0" replaces the "100" in
                        // the text. A threshold that is not a number throws NumberFormatException.
                        if (price.toDouble() >= data.limitCondition!!.toDouble()) {
                            resources.getString(R.string.full_gift_money_enough).replace("xx", data.limitCondition!!)
                        } else if (price.toDouble() == 0.0) {
                            resources.getString(R.string.full_gift_buy_free).replace("200", data.limitCondition!!)
                        } else {
                            resources.getString(R.string.full_gift_if_buy_money).replace("100", (subtractAmounts(data.limitCondition!!.toDouble(), price.toDouble())).toString())
                        }
                    }
                    TYPE_COUNT -> {
                        // With limitCondition "4" and a count of 3, the third branch puts "1" in
                        // place of the "2" in the text.
                        if (count >= data.limitCondition!!.toInt()) {
                            resources.getString(R.string.full_gift_count_enough).replace("xx", data.limitCondition!!)
                        } else if (count == 0) {
                            resources.getString(R.string.full_gift_if_full_gift).replace("4", data.limitCondition!!)
                        } else {
                            resources.getString(R.string.full_gift_if_buy).replace("2", (data.limitCondition!!.toInt() - count).toString())
                        }
                    }
                    else -> ""
                }

                // The price is passed as the BigDecimal's string, e.g. "25" for the example above.
                showCheckedSummary(price.toString(), title, count = count)
            }
        }
    }
}
