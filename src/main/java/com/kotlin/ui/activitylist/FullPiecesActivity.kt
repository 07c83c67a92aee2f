/*
 * Shows the page for a tiered piece-count discount activity, where buying more pieces of the
 * activity's goods reaches a higher discount tier. start packs the activity id, source seat id and
 * task info into the intent, and the overrides read them back to build the page key, the analytics
 * reports and the task run. When rule data arrives, observeRuleData renders the tier list and the
 * activity status. updateDiscountInfo totals the cart items of this activity and picks a tier to
 * show, either as the next goal or as the reached result.
 */
package com.kotlin.ui.activitylist

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.text.parseAsHtml
import app.util.ContextUtils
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

/**
 * 满件折扣
 */
class FullPiecesActivity : CommonActivityListActivity<FullPiecesViewModel>() {

    /**
     * These keys must match the extras read in getActivityId and createPageReport; the task extra
     * uses its own literal key, which observeRuleData reads back.
     */
    companion object {
        private const val ACTIVITY_ID_KEY = "activity_id"
        private const val FROM_PAGE_SEAT_ID_KEY = "fromPageSeatId"

        /**
         * 启动满件折扣活动页
         */
        @JvmOverloads
        fun start(context: Context, activityId: String, fromPageSeatId: String? = null, taskInfo: TaskInfo? = null) {
            val intent = Intent(context, FullPiecesActivity::class.java)
            intent.putExtra(ACTIVITY_ID_KEY, activityId)
            intent.putExtra(FROM_PAGE_SEAT_ID_KEY, fromPageSeatId)
            intent.putExtra("task_info_key", taskInfo)
            context.startActivity(intent)
        }
    }

    /**
     * An absent extra gives an empty id, so the page key and report params can still be built.
     */
    override fun getActivityId(): String {
        return intent.getStringExtra(ACTIVITY_ID_KEY) ?: ""
    }

    /**
     * Including the id keeps each activity's page reports apart.
     */
    override fun getPageKey(): String = "activity_discount_${getActivityId()}"

    override fun createPageReport(): PageReportData2 {
        return PageReportData2(
            getPageKey(),
            "满件折扣",
            "activity",
            ReportHelper.buildPageParamsWithSeat(getPageKey(), intent.getStringExtra(FROM_PAGE_SEAT_ID_KEY) ?: "").apply {
                put("activity_id", getActivityId())
            }
        )
    }

    override fun createClickReport(): ClickReportData {
        return ClickReportData(
            getPageKey(),
            "click",
            "",
            "discount_search",
            "满件折扣页搜索",
            "",
            ReportHelper.getCurrentPageParams().apply {
                put("activity_id", getActivityId())
            }
        )
    }

    override fun getListType(): ActivityType = ActivityType.ACTIVITY_FULL_PIECES

    override fun getViewModelClass(): Class<FullPiecesViewModel> = FullPiecesViewModel::class.java

    override fun getTabName(): String = "discount"

    override fun updateDiscountInfo() {
        // Nothing is shown until rule data has loaded, or when either list below ends up empty.
        viewModel.ruleData.value?.let { ruleData ->
            val activityLimits = ruleData.discountRules
                ?.mapNotNull { it.limitNumber }
                ?.takeIf { it.isNotEmpty() }
                ?: return
            // Limits and discounts drop nulls separately, so a rule that lacks one field would
            // shift one list against the other; a size mismatch stops here rather than pairing the
            // wrong tiers.
            val activityDiscounts = ruleData.discountRules
                ?.mapNotNull { it.discount }
                ?.takeIf { it.isNotEmpty() }
                ?: return
            if (activityLimits.size != activityDiscounts.size) {
                return
            }
            // Running totals over cart items whose spec equals this activity id: the amount sums
            // price × count and totalCount sums the counts.
            var all = BigDecimal(0)
            var totalCount = BigDecimal(0)
            val activityId = getActivityId()

            // 遍历已选中的购物车商品
            CartItemStore.getInstance().items.forEach { item ->
                if (TextUtils.equals(item.spec, activityId)) {
                    all = all.add(BigDecimal(item.price).multiply(BigDecimal(item.count)))
                    totalCount = totalCount.add(BigDecimal(item.count))
                }
            }

            // 找到最合适的档位
            var index = findLimitIndex(activityLimits.toIntArray(), totalCount.toInt())
            // After findLimitIndex, the index moves up one tier so the banner names the next goal,
            // unless it is already the top tier or is tier 0 and still unmet. With limits [2, 5],
            // an index of 0 with 1 piece stays 0 (aim for 2), and an index of 0 with 3 pieces
            // becomes 1 (aim for 5).
            if (index != activityLimits.size - 1) {
                // 不是最高档时进入下一档，除非 index==0 且数量尚未达到该档
                if (!(index == 0 && totalCount.toInt() < activityLimits[index])) {
                    index++
                }
            }

            val activityLimit = BigDecimal(activityLimits[index])
            val activityDisCount = BigDecimal(activityDiscounts[index])
            var content = ""
            var infoContent: CharSequence = ""

            // Below the chosen tier, an empty cart shows that tier's requirement, and otherwise
            // the number of pieces still missing.
            if (totalCount < activityLimit) {
                if (totalCount == BigDecimal(0)) {
                    val replaceStr = resources.getString(R.string.warmup_manjianjian)
                    // The resource text holds literal tokens that are swapped for the tier's limit
                    // and discount.
                    content = replaceStr.replace("3", activityLimit.toString())
                        .replace("Y", activityDisCount.toString())
                } else {
                    val replaceStr = resources.getString(R.string.manjianjian_lack)
                    val lack = activityLimit.subtract(totalCount)
                    content = replaceStr.replace("X", lack.toString())
                        .replace("Y", activityDisCount.toString())
                    // When a lower tier exists and the status is non-zero, an extra line uses the
                    // previous tier's discount: total × (100 − discount) / 100, so a total of 200
                    // at discount 80 gives 40. selectLocalizedString picks between two
                    // replacements, one with the currency sign before the amount and one with it
                    // after.
                    if (index != 0 && (ruleData.discountDetail?.status ?: 0) != 0) {
                        val discount = all.multiply(BigDecimal(100).subtract(BigDecimal(activityDiscounts[index - 1])))
                            .divide(BigDecimal(100))
                        infoContent = selectLocalizedString(
                            resources.getString(R.string.manjianjian_can_discount_money_text).replace("\uFFE59.9", "<font color = '#FF4D3B'>\uFFE5$discount</font>"),
                            resources.getString(R.string.manjianjian_can_discount_money_text).replace("9.9\uFFE5", "<font color = '#FF4D3B'>$discount\uFFE5</font>")
                        ).parseAsHtml()
                    }
                }
            } else {
                // The chosen tier is met, so the figure shown is total × (100 − discount) / 100;
                // for example, a total of 150 at discount 90 gives 15.
                val resultPrice = all.multiply(BigDecimal(100).subtract(activityDisCount)).divide(BigDecimal(100))
                val replaceStr = resources.getString(R.string.manjianjian_purchase_achieve)
                content = replaceStr.replace("3", activityLimit.toString())
                    .replace("Y", resultPrice.toString())
            }

            // infoContent stays empty unless the lower-tier branch above filled it.
            showDiscountInfo(all.toString(), content, infoContent, totalCount.toInt())
        }
    }

    override fun observeRuleData() {
        super.observeRuleData()
        // This runs on each rule emission, so the header and executeTask repeat whenever rule data
        // changes. Times are multiplied by 1000 to turn seconds into milliseconds. A missing
        // detail gives times of 0 and a status of 0, and status 0 maps to ended. Each rule becomes
        // one red line built from the same template as the banner.
        viewModel.ruleData.observe(this) { ruleData ->
            val statusEntity = ActivityStatusEntity(
                startTime = (ruleData.discountDetail?.startTime ?: 0L) * 1000L,
                endTime = (ruleData.discountDetail?.endTime ?: 0L) * 1000L,
                activityDesc = ruleData.discountDetail?.discountDesc ?: "",
                activityRule = "<font color = '#EB1818'>".plus(ruleData.discountRules
                    ?.joinToString("<br/>") { discountRule -> ContextUtils.replaceResourceString(this, R.string.warmup_manjianjian, mapOf("3" to "${discountRule.limitNumber ?: 0}", "Y" to "${discountRule.discount ?: 0}")) } ?: "")
                    .plus("</font>").parseAsHtml(),
                activityStatus = if ((ruleData.discountDetail?.status ?: 0) == 0) ActivityStatusCode.STATUS_ENDED else ActivityStatusCode.STATUS_ONGOING
            )
            showActivity(statusEntity)
            // The task extra is read under the same literal key that start writes.
            executeTask(intent.getParcelableExtra("task_info_key"))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_full_pieces
}
