/*
 * Runs a coupon-type activity list screen on top of CommonActivityListActivity, using
 * CouponViewModel for its data. `start` packs the activity id, an optional FromPageInfo and an
 * optional TaskInfo into the intent, and the getters read them back to build page keys and report
 * data. `observeData` adds to the base observers. When activityInfo arrives, it converts
 * second-based times to milliseconds, joins the progress texts as HTML, maps the status code and
 * calls `bindActivityInfo`. When noMore turns false, it appends a FeatureJumpItem, built from the
 * current activityInfo, to the list adapter.
 */
package com.kotlin.ui.activitylist

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.common.providers.entity.FeatureJumpItem
import com.kotlin.common.task.TaskInfo
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.activitylist.common.ActivityType
import com.kotlin.ui.activitylist.common.CommonActivityListActivity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class FullCouponActivity : CommonActivityListActivity<CouponViewModel>() {
    companion object {
        private const val ACTIVITY_ID_KEY = "activity_id"
        private const val FROM_PAGE_INFO_KEY = "from_page_info"
        @JvmOverloads
        fun start(
            context: Context?,
            activityId: String,
            fromPageInfo: FromPageInfo? = null,
            taskInfo: TaskInfo? = null
        ) {
            // A null context makes `start` a no-op, so nothing is launched.
            context?.let {
                val intent = Intent(it, FullCouponActivity::class.java)
                intent.putExtra(ACTIVITY_ID_KEY, activityId)
                // `getPageReport` reads this extra back with `getParcelableExtra`, so both sides
                // must use the same key and type.
                intent.putExtra(FROM_PAGE_INFO_KEY, fromPageInfo)
                // This literal key matches the one FullGiveAwayActivity passes to `executeTask`;
                // this screen never reads it.
                intent.putExtra("task_info_key", taskInfo)
                it.startActivity(intent)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_full_coupon

    override fun getActivityId(): String {
        // If the extra is missing, the id is empty and the page key becomes
        // "activity_manVoucher_".
        return intent.getStringExtra(ACTIVITY_ID_KEY)?:""
    }

    override fun getPageKey(): String {
        // The page key and report key share one format, e.g. id "123" gives
        // "activity_manVoucher_123".
        return "activity_manVoucher_${getActivityId()}"
    }

    override fun getReportKey(): String {
        return "activity_manVoucher_${getActivityId()}"
    }

    override fun getPageReport(): PageReportData2 {
        // Without a FromPageInfo, the seat id passed to the report builder falls back to an empty
        // string.
        val fromPageInfo = intent.getParcelableExtra<FromPageInfo>(FROM_PAGE_INFO_KEY)
        return PageReportData2(
            pageId = getReportKey(),
            pageName = "满返券",
            pageType = "activity",
            dataMap = ReportHelper.buildPageParamsWithSeat(getReportKey(), fromPageInfo?.fromSeatId ?: "").apply {
                put("activity_id", getActivityId())
            }
        )
    }

    override fun getClickReport(): ClickReportData {
        return ClickReportData(
            getReportKey(),
            "click",
            "",
            "coupon_return_search",
            "满返券搜索",
            "",
            ReportHelper.getCurrentPageParams().apply {
                put("activity_id", getActivityId())
            }
        )
    }

    override fun getViewModelClass(): Class<CouponViewModel> {
        return CouponViewModel::class.java
    }

    override fun getActivityType() = ActivityType.ACTIVITY_FULL_COUPON

    /**
     * The body is empty: unlike the gift page, this screen computes no cart-based checked summary.
     */
    override fun updateCheckedSummary() {

    }

    override fun observeData() {
        super.observeData()
        getViewModel().activityInfo.observe(this, Observer {
            // 两段进度描述都有时换行拼接，否则只取第一段
            val progressDesc1 = it.progressDesc1
            val progressDesc2 = it.progressDesc2
            // With "A" and "B" the result is "A<br>B", which fromHtml renders on two lines. If
            // only progressDesc2 is set, the result is "" and that text is dropped.
            val progressDesc = if (!progressDesc1.isNullOrEmpty() && !progressDesc2.isNullOrEmpty()) {
                "$progressDesc1<br>$progressDesc2"
            } else if (!progressDesc1.isNullOrEmpty()) {
                progressDesc1
            } else {
                ""
            }
            // The server times are in seconds and are scaled to milliseconds; a null time becomes
            // 0.
            bindActivityInfo(ActivityStatusEntity(
                startTime = (it.startTime ?: 0L) * 1000,
                endTime = (it.endTime ?: 0L) * 1000,
                activityDesc = it.describe ?: "",
                activityRule = HtmlCompat.fromHtml(progressDesc, HtmlCompat.FROM_HTML_MODE_LEGACY),
                activityStatus = when (it.status) {
                    // Server status 1 means ended and 2 ongoing; anything else, including null,
                    // means not started.
                    1 -> ActivityStatusCode.STATUS_ENDED
                    2 -> ActivityStatusCode.STATUS_ONGOING
                    else -> ActivityStatusCode.STATUS_NOT_STARTED
                },
                activityRuleDetail = it.rule
            ))

            // The rule views are hidden only when the status is ended, and nothing here makes them
            // visible again if a later emission carries another status.
            if (it.status == 1) {
                findViewById<BazirimTextView>(R.id.tvRuleDesc).visibility = View.GONE
                findViewById<BazirimTextView>(R.id.tvRule).visibility = View.GONE
            }
        })
        // Each false emission appends another jump item, so repeated false values add duplicates.
        getViewModel().noMore.observe(this, Observer {
            if (!it) {
                val rvActivity = findViewById<RecyclerView>(R.id.rvActivity)
                rvActivity.let { recyclerView ->
                    if (recyclerView.isComputingLayout) {
                        recyclerView.post {
                            // The fields are read when the posted block runs, so they reflect
                            // activityInfo at that moment, and missing values become "".
                            getAdapter().addData(
                                FeatureJumpItem(
                                    this.getViewModel()
                                        .activityInfo.value?.jumpType ?: "",
                                    this.getViewModel()
                                        .activityInfo.value?.jumpValue ?: "",
                                    this.getViewModel()
                                        .activityInfo.value?.describe ?: "",
                                    this.getViewModel()
                                        .activityInfo.value?.seatId ?: ""
                                )
                            )
                        }
                    } else {
                        getAdapter().addData(
                            FeatureJumpItem(
                                this.getViewModel()
                                    .activityInfo.value?.jumpType ?: "",
                                this.getViewModel()
                                    .activityInfo.value?.jumpValue ?: "",
                                this.getViewModel()
                                    .activityInfo.value?.describe ?: "",
                                this.getViewModel()
                                    .activityInfo.value?.seatId ?: ""
                            )
                        )
                    }
                }

            }
        })
    }
}
