/*
 * Shows a goods list screen for a pick-N activity on top of CommonActivityListActivity, keyed by
 * an activity id read from the launching intent. Each activityInfo emission turns the view model's
 * pick rules into the status and rule text and then runs the intent's task. updateNotice
 * recomputes the price for cart items whose spec matches the activity id and shows a tier notice.
 * It needs activityInfo to be loaded first, or it returns without doing anything.
 */
package com.kotlin.ui.activitylist

import android.content.Context
import android.content.Intent
import androidx.core.text.parseAsHtml
import androidx.lifecycle.Observer
import com.kotlin.api.domain.activitylist.PickRule
import com.kotlin.common.task.TaskInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.activitylist.common.ActivityType
import com.kotlin.ui.activitylist.common.CommonActivityListActivity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem
import app.util.ContextUtils
import java.math.BigDecimal

class MultiPickGoodsActivity : CommonActivityListActivity<ActivityListViewModel3>() {

    override fun getLayoutResId(): Int = R.layout.activity_multi_pick_goods

    /**
     * A missing extra becomes an empty string, so pageId, the report params and the cart filter in
     * updateNotice then use an empty id.
     */
    override fun getActivityId(): String =
        intent.getStringExtra(ACTIVITY_ID_KEY).orEmpty()

    override val pageId: String
        get() = "activity_yourPick_${getActivityId()}"

    override fun getPageReport(): PageReportData2 {
            val params = ReportHelper.buildPageParamsWithSeat(pageId, intent.getStringExtra(FROM_PAGE_SEAT_ID_KEY).orEmpty())
            params["activity_id"] = getActivityId()
            return PageReportData2(pageId, "N元任选", "activity", params)
        }

    override fun getClickReport(): ClickReportData {
            val params = ReportHelper.getCurrentPageParams()
            params["activity_id"] = getActivityId()
            return ClickReportData(pageId, "click", "", "yourPick_search", "n元任选页搜索", "", params)
        }

    override fun getActivityType(): ActivityType =
        ActivityType.ACTIVITY_MULTI_PICK

    override val sourceKey: String
        get() = "option_goods"

    override fun observeActivityInfo() {
        super.observeActivityInfo()
        // Null start and end times become 0 and are multiplied by 1000. Each pick rule fills one
        // resource-string line from its limitMoney and pickCount. The lines are joined with <br>,
        // wrapped in a red font tag and parsed as HTML.
        viewModel.activityInfo.observe(this, Observer { data ->
            setActivityInfo(ActivityStatusEntity(
                startTime = (data.multiPickInfoApiData?.activityStartTime ?: 0) * 1000,
                endTime = (data.multiPickInfoApiData?.activityEndTime ?: 0) * 1000,
                activityDesc = data.multiPickInfoApiData?.activityDesc ?: "",
                activityRule = "<font color = '#EB1818'>${data.multiPickInfoApiData?.pickRuleList?.joinToString("<br>") {
                    ContextUtils.replaceResourceString(this, R.string.muilt_pick_rule_text, mapOf(
                        "102321" to (it.limitMoney ?: ""),
                        "9753" to it.pickCount
                    ))
                } ?: ""}</font>".parseAsHtml()
            ))
            // This call is inside the observer, so the intent's task is passed to executeTask
            // again on every activityInfo emission.
            executeTask(intent.getParcelableExtra("task_info_key"))
        })
    }

    override fun getViewModelClass(): Class<ActivityListViewModel3> =
        ActivityListViewModel3::class.java

    private class GoodsPriceComparator : Comparator<CartItem> {
        override fun compare(o1: CartItem, o2: CartItem): Int {
            // A price that does not parse counts as 0.0 and sorts first.
            return compareValues(o1.price.toDoubleOrNull() ?: 0.0, o2.price.toDoubleOrNull() ?: 0.0)
        }
    }

    private class PickCountComparator : Comparator<PickRule> {
        override fun compare(o1: PickRule, o2: PickRule): Int {
            return compareValues(o1.pickCount, o2.pickCount)
        }
    }

    override fun updateNotice() {
        // The rules are sorted by ascending pickCount so that lastOrNull below finds the highest
        // tier reached. A null list returns early.
        val pickRuleList = viewModel.activityInfo.value?.multiPickInfoApiData?.pickRuleList?.sortedWith(
            PickCountComparator()
        )?:return
        if (pickRuleList.isEmpty()) {
            return
        }
        val goodsList = CartItemStore.getInstance().items.filter {
            it.spec == getActivityId()
        }.sortedWith(GoodsPriceComparator())
        val goodsCount = goodsList.sumOf { it.count }
        var price: BigDecimal
        // For example, take rules (2, "50") and (3, "70") and a cart of A at 10 x1 and B at 30 x3.
        // goodsCount is 4, so the 3-item rule applies. The surplus of 1 is taken from the cheapest
        // item, A, so price = 70 + 10 = 80.
        val pickRule = pickRuleList.lastOrNull {
            goodsCount >= it.pickCount
        }
        // Below the lowest tier, the price is the plain sum of price times count.
        if (pickRule == null) {
            var currentPayMoney = BigDecimal("0")
            goodsList.forEach {
                currentPayMoney = currentPayMoney.add(BigDecimal(it.price).multiply(BigDecimal(it.count)))
            }
            price = currentPayMoney
        } else {
            // Rule's limit money plus the cheapest goods beyond the rule's pick count
            val pickRulePrice = BigDecimal(pickRule.limitMoney ?: "0")
            var rule = goodsCount - pickRule.pickCount
            var overLimitGoodsPrice = BigDecimal("0")
            for (checkedGoodsBean in goodsList) {
                // When the remaining surplus fits in this item, only that many units are charged
                // and the loop stops. Otherwise the whole item is charged and the surplus shrinks.
                if (rule <= checkedGoodsBean.count) {
                    overLimitGoodsPrice = overLimitGoodsPrice.add(BigDecimal(checkedGoodsBean.price).multiply(BigDecimal(rule)))
                    break
                }
                overLimitGoodsPrice = overLimitGoodsPrice.add(BigDecimal(checkedGoodsBean.price).multiply(BigDecimal(checkedGoodsBean.count)))
                rule -= checkedGoodsBean.count
            }
            price = pickRulePrice.add(overLimitGoodsPrice)
        }

        // With no tier reached, indexOf returns -1, which never equals size - 1 for a non-empty
        // list. The else branch then names rule 0 and the count still missing.
        val pickRuleIndex = pickRuleList.indexOf(pickRule)
        val notice = if (pickRuleIndex == pickRuleList.size - 1) {
            ContextUtils.replaceResourceString(this, R.string.muilt_pick_achieve_notice_text, mapOf(
                "1009125" to (pickRule?.limitMoney ?: ""),
                "1433223" to (pickRule?.pickCount?:0)
            ))
        } else {
            val nextPickRule = pickRuleList.getOrNull(pickRuleIndex + 1)
            ContextUtils.replaceResourceString(this, R.string.muilt_pick_notice_text, mapOf(
                "1009125" to ((nextPickRule?.pickCount?:0) - goodsCount),
                "787760" to (nextPickRule?.limitMoney ?: ""),
                "1433223" to (nextPickRule?.pickCount?:0)
            ))
        }
        updatePriceNotice(price = price.toString(), notice = notice, shareNum = goodsCount)
    }

    companion object {

        private const val ACTIVITY_ID_KEY = "activity_id"
        private const val FROM_PAGE_SEAT_ID_KEY = "fromPageSeatId"

        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context?, activityId: String,
            fromPageSeatId: String? = null,
            taskInfo: TaskInfo? = null
        ) {
            // A null context starts nothing. These extras are what getActivityId, getPageReport
            // and observeActivityInfo read back.
            context?.let {
                context.startActivity(Intent(context, MultiPickGoodsActivity::class.java).apply {
                    putExtra(ACTIVITY_ID_KEY, activityId)
                    putExtra(FROM_PAGE_SEAT_ID_KEY, fromPageSeatId)
                    putExtra("task_info_key", taskInfo)
                })
            }
        }
    }
}
