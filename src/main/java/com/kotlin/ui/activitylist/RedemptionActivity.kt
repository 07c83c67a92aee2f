/*
 * Shows an exchange activity's goods list on top of CommonActivityListActivity, keyed by an
 * activity id from the launching intent. Each ruleData emission from the view model becomes the
 * status entity, and the intent's task is then executed. A bus event reloads the list. No price
 * notice is computed for this screen.
 */
package com.kotlin.ui.activitylist

import android.content.Context
import android.content.Intent
import androidx.core.text.parseAsHtml
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.task.TaskInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.activitylist.common.ActivityType
import com.kotlin.ui.activitylist.common.CommonActivityListActivity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.model.ClickReportData
import app.prefs.AppPrefsFlags

class RedemptionActivity : CommonActivityListActivity<ActivityListViewModel4>() {

    override fun getLayoutResId(): Int = R.layout.activity_redemption

    override fun getActivityId(): String =
        intent.getStringExtra(ACTIVITY_ID_KEY).orEmpty()

    override val pageId: String
        get() = "activity_exchange_${getActivityId()}"

    override fun getPageReport(): PageReportData2 {
            val params = ReportHelper.buildPageParamsWithSeat(pageId, intent.getStringExtra(FROM_PAGE_SEAT_ID_KEY).orEmpty())
            params["activity_id"] = getActivityId()
            return PageReportData2(pageId, "新增换购", "activity", params)
        }

    override fun getClickReport(): ClickReportData {
            val params = ReportHelper.getCurrentPageParams()
            params["activity_id"] = getActivityId()
            return ClickReportData(pageId, "click", "", "", "", "", params)
        }

    override fun getActivityType(): ActivityType =
        ActivityType.ACTIVITY_REDEMPTION

    override fun getViewModelClass(): Class<ActivityListViewModel4> =
        ActivityListViewModel4::class.java

    override val sourceKey: String
        get() = "exchange"

    /**
     * Left empty, so nothing updates the price notice here.
     */
    override fun updateNotice() {
    }

    override fun observeActivityInfo() {
        super.observeActivityInfo()
        // Null start and end times become 0 and are scaled by 1000. When AppPrefsFlags.isEnabled()
        // is true, tradeRule and ruleDesc are joined with <br>; otherwise tradeRule is used alone.
        // Either way the text is parsed as HTML, and ruleInfo fills the detail field.
        viewModel.ruleData.observe(this) { data ->
            setActivityInfo(ActivityStatusEntity(
                startTime = (data.startTime ?: 0) * 1000,
                endTime = (data.endTime ?: 0) * 1000,
                activityDesc = data.desc ?: "",
                activityRule = if (AppPrefsFlags.isEnabled()) listOf(data.tradeRule ?: "",
                    data.ruleDesc ?: "").joinToString("<br>")
                    .parseAsHtml() else (data.tradeRule ?: "").parseAsHtml(),
                activityRuleDetail = data.ruleInfo ?: ""
            ))
            // This call is inside the observer, so the task is executed again on every ruleData
            // emission.
            executeTask(intent.getParcelableExtra("task_info_key"))
        }
        // The payload is ignored; any post on this channel calls refreshList.
        LiveEventBusHelper.get<Any>("redemption_need_refresh")
            .observe(this) { refreshList() }
    }

    companion object {

        private const val ACTIVITY_ID_KEY = "activity_id"
        private const val FROM_PAGE_SEAT_ID_KEY = "fromPageSeatId"

        @JvmOverloads
        fun start(
            context: Context?, activityId: String,
            fromPageSeatId: String? = null,
            taskInfo: TaskInfo? = null
        ) {
            context?.let {
                context.startActivity(
                    Intent(
                        context,
                        RedemptionActivity::class.java
                    ).apply {
                        putExtra(ACTIVITY_ID_KEY, activityId)
                        putExtra(FROM_PAGE_SEAT_ID_KEY, fromPageSeatId)
                        putExtra("task_info_key", taskInfo)
                    })
            }
        }
    }
}
