/*
 * Shows the page for a spend-threshold activity, where reaching an order amount earns a fixed
 * reduction. start stores the activity id, source seat id and task info in the intent, and the
 * overrides read them back for the page key, the reports and the task run. When rule data arrives,
 * observeRuleData fills the header with the times, the description and the rule text.
 * updateDiscountInfo totals this activity's cart items to tell how far the cart is from the
 * threshold.
 */
package com.kotlin.ui.activitylist

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.text.parseAsHtml
import com.kotlin.common.task.TaskInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.activitylist.common.ActivityType
import com.kotlin.ui.activitylist.common.CommonActivityListActivity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore
import java.math.BigDecimal

/**
 * 凑单满减
 */
class FullReductionActivity : CommonActivityListActivity<FullReductionGoodsViewModel>() {

    /**
     * These keys must match the reads in getActivityId, createPageReport and updateDiscountInfo;
     * the task extra uses a literal key shared with observeRuleData.
     */
    companion object {
        private const val ACTIVITY_ID_KEY = "activity_id"
        private const val FROM_PAGE_SEAT_ID_KEY = "fromPageSeatId"

        /**
         * 启动凑单满减活动页
         */
        @JvmOverloads
        fun start(context: Context, activityId: String, fromPageSeatId: String? = null, taskInfo: TaskInfo? = null) {
            val intent = Intent(context, FullReductionActivity::class.java)
            intent.putExtra(ACTIVITY_ID_KEY, activityId)
            intent.putExtra(FROM_PAGE_SEAT_ID_KEY, fromPageSeatId)
            intent.putExtra("task_info_key", taskInfo)
            context.startActivity(intent)
        }
    }

    /**
     * A missing id falls back to empty, so the page key and the reports can still be built.
     */
    override fun getActivityId(): String {
        return intent.getStringExtra(ACTIVITY_ID_KEY) ?: ""
    }

    override fun getPageKey(): String = "activity_together_${getActivityId()}"

    override fun createPageReport(): PageReportData2 {
        return PageReportData2(
            getPageKey(),
            "凑单满减",
            "activity",
            ReportHelper.buildPageParamsWithSeat(getPageKey(), intent.getStringExtra(FROM_PAGE_SEAT_ID_KEY) ?: "").apply {
                // The activity id is added next to the seat-based page params.
                put("activity_id", getActivityId())
            }
        )
    }

    override fun createClickReport(): ClickReportData {
        return ClickReportData(
            getPageKey(),
            "click",
            "",
            "together_search",
            "凑单满减页搜索",
            "",
            ReportHelper.getCurrentPageParams().apply {
                put("activity_id", getActivityId())
            }
        )
    }

    override fun getListType(): ActivityType = ActivityType.ACTIVITY_FULL_REDUCTION

    override fun getViewModelClass(): Class<FullReductionGoodsViewModel> = FullReductionGoodsViewModel::class.java

    override fun getTabName(): String = "piece_together"

    override fun updateDiscountInfo() {
        // Nothing happens before rule data has loaded, or when either the threshold text or the
        // reduction text is empty.
        viewModel.ruleData.value?.let { ruleData ->
            val activityLimit = ruleData.activityLimit
            val activityPrice = ruleData.activityPrice
            if (activityLimit.isEmpty() || activityPrice.isEmpty()) {
                return
            }
            var all = BigDecimal(0)
            // The threshold is parsed from the rule's text value.
            val needTopMoney = BigDecimal(activityLimit)
            var msg: CharSequence = ""
            val cardItemStore = CartItemStore.getInstance()
            // sumOf returns the piece count, while its lambda also adds price × count into all, so
            // one pass gives both totals. Items are matched by spec against the activity id taken
            // from the intent.
            val nowNum = cardItemStore.items.filter { item ->
                TextUtils.equals(item.spec, intent.getStringExtra(ACTIVITY_ID_KEY) ?: "")
            }.sumOf { item ->
                all = all.add(BigDecimal(item.price).multiply(BigDecimal(item.count)))
                item.count
            }

            // There are three messages: an empty cart shows the rule, a partial cart shows the
            // remaining amount in red (a threshold of 99 with 60 in the cart shows 39), and a met
            // threshold shows the reduction.
            if (all < needTopMoney) {
                if (all.toDouble() == 0.0) {
                    // The resource text carries literal number tokens, which are replaced with the
                    // threshold and the reduction.
                    msg = resources.getString(R.string.discount_activity_des_text).replace("207788765", "$needTopMoney").replace("207788909", activityPrice)
                } else {
                    msg = resources.getString(R.string.discount_also_left_text).replace("30135", "<font color = '#FF4D3B'>${needTopMoney.subtract(all)}</font>").parseAsHtml()
                }
            } else {
                msg = resources.getString(R.string.can_discount_money_text).replace("20", "<font color = '#FF4D3B'>$activityPrice</font>").parseAsHtml()
            }
            // This page has no secondary info line, so null is passed.
            showDiscountInfo(all.toString(), msg, null, nowNum)
        }
    }

    override fun observeRuleData() {
        super.observeRuleData()
        // This runs on every emission, so the header and executeTask repeat whenever rule data
        // changes.
        viewModel.ruleData.observe(this) { ruleData ->
            val ruleText = resources.getString(R.string.discount_activity_des_text)
                .replace("207788765", ruleData.activityLimit)
                .replace("207788909", ruleData.activityPrice)
            // Times are multiplied by 1000 to turn seconds into milliseconds.
            val statusEntity = ActivityStatusEntity(
                startTime = ruleData.startTime * 1000,
                endTime = ruleData.endTime * 1000,
                activityDesc = ruleData.activityDesc,
                activityRule = "<font color = '#EB1818'>".plus(ruleText).plus("</font>").parseAsHtml()
            )
            showActivity(statusEntity)
            // The task is read under the same literal key that start writes.
            executeTask(intent.getParcelableExtra("task_info_key"))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_full_reduction
}
