/*
 * Shows a "meeting place" screen for the special id passed in the intent. The view model loads the
 * page data, and the observer fills in the title, the tab background and a ViewPager with one page
 * per navigation item: a SpecialFragment for "special" items, an EmptyFragment for all others.
 * Picking a non-special tab opens its target through JumpRouter and snaps back to the last special
 * tab; currentTabIndex and clickedPosition keep those programmatic selections out of the click
 * reports. Page-view reports start in observeData and onResume and end in onPause, and the share
 * button brackets the share menu with popup reports. Callers enter through start, which writes the
 * extras read everywhere else.
 */
package com.kotlin.ui.meetplace

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.kotlin.api.domain.meetplace.MeetPlaceConfigs
import com.kotlin.api.domain.meetplace.MeetPlaceItemData
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.dialog.DisplayImageDialogFragment
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.task.TaskInfo
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.main.special.SpecialFragment
import com.kotlin.utils.AppLog
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout
import com.veldadex.mobimarketsim.selfview.viewpager.CanScrollViewPager
import com.veldadex.mobimarketsim.utils.share.ShareCallback
import com.veldadex.mobimarketsim.utils.share.SharePopup
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.wp.exposure.ViewExposureHelper
import app.util.logTag
import app.util.parseColorOr
import app.util.updateMeetPlaceTabUi
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter

class MeetingPlaceActivity : BaseVmActivity<MeetPlaceViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_meeting_place

    override fun getViewModelClass(): Class<MeetPlaceViewModel> {
        return MeetPlaceViewModel::class.java
    }

    /**
     * Must match the literal "special_id_key" used in start. If they differ, every read returns
     * null, and string concatenation turns the report ids into "meeting_null".
     */
    private val specialIdKey = "special_id_key"
    private val fromPageInfoKey = "from_page_info_key"
    /**
     * Assigned in initView. setupViewPager, bindTabLayout and the report builders read it, so
     * initView has to run before any data is observed.
     */
    private lateinit var fromPageInfo: FromPageInfo
    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null
    private var dialogFragment: DisplayImageDialogFragment? = null
    private var pageId: String = ""
    /**
     * Stays -1 until setupViewPager picks the default tab. After that it holds the last selected
     * "special" tab, which is where a non-special selection snaps back to.
     */
    private var currentTabIndex: Int = -1
    private var clickedPosition = -1  // 跳转后回退选中时暂存的位置，不为 -1 时不上报点击
    private fun setTitleText(title: String?) {
        findViewById<TextView>(R.id.tvTitle).text = title ?: ""
    }

    /**
     * Returns early on a null or empty list, so the tab strip and pager stay hidden. Otherwise it
     * builds one page per item.
     */
    private fun setupViewPager(tabItems: List<MeetPlaceItemData>?) {
        val itemList = tabItems ?: return
        if (itemList.isEmpty()) return
        findViewById<SmartTabLayout>(R.id.tabLayout).visibility = View.VISIBLE
        val viewPager = findViewById<CanScrollViewPager>(R.id.viewPager)
        viewPager.visibility = View.VISIBLE

        // Fragments are built in itemList order, so a pager position is also an index into the
        // view model's itemList, which onPageSelected relies on.
        val fragments = itemList.map { item ->
            if (item.jumpConfig?.jumpType == "special") {
                SpecialFragment.factory.create(
                    item.jumpConfig?.jumpValue ?: "",
                    "",
                    fromPageInfo.fromSeatId ?: "",
                    "",
                    isMeetPlace = true,
                    whitBackground = true
                )
            } else {
                EmptyFragment.createFragment()
            }
        }
        val tabTitles = itemList.map { it.itemTitle ?: "" }
        val adapter = CategoryPagerAdapter(supportFragmentManager, fragments, tabTitles)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Reads the item from the view model's current value rather than the captured
                // list. Both come from the same observed data, so the index lines up.
                val tabItem =
                    viewModel.meetPlaceData.value?.meetPlaceNavigationData?.meetPlaceData?.itemList?.get(
                        position
                    )
                val jump = tabItem?.jumpConfig
                // 非专题类型的 tab 直接跳转，并切回原来选中的 tab
                if (jump?.jumpType != "special") {
                    JumpRouter.jumpActivity(this@MeetingPlaceActivity,
                        JumpConfig(
                            jump?.jumpType ?: "",
                            jump?.jumpValue ?: "",
                            null,
                            FromPageInfo(
                                "meeting",
                                intent.getStringExtra(specialIdKey) ?: "",
                                tabItem?.seatId
                            )
                        )
                    )
                    // Example: tab 0 is selected and the user picks tab 2, a link tab. The jump
                    // opens, clickedPosition becomes 0, and setCurrentItem(0, false) fires
                    // onPageSelected(0) synchronously. That nested call finds a special tab, keeps
                    // currentTabIndex at 0, skips the report because clickedPosition is 0, and
                    // resets it to -1. The outer call then reports the click on tab 2.
                    clickedPosition = currentTabIndex
                    findViewById<CanScrollViewPager>(R.id.viewPager).setCurrentItem(
                        currentTabIndex,
                        false
                    )
                } else {
                    currentTabIndex = position
                }
                // Restyles the strip for the tab that is actually shown. For a non-special pick
                // this is the tab snapped back to, not the position passed in.
                bindTabLayout(currentTabIndex)
                if (clickedPosition == -1) {
                    BigDataReporter.reportClickEvent(
                        "meeting_" + intent.getStringExtra(specialIdKey),
                        "click",
                        "",
                        tabItem?.seatId ?: "",
                        tabItem?.itemTitle ?: "",
                        "",
                        ReportHelper.getCurrentPageParams().apply {
                            put("meeting_id", intent.getStringExtra(specialIdKey))
                        }
                    )
                }
                // Always cleared, so only one programmatic selection is kept out of the click
                // reports.
                clickedPosition = -1
            }
        })

        findViewById<SmartTabLayout>(R.id.tabLayout).setViewPager(viewPager)
        // If the exposure helper is still null here, the tab strip is not registered for exposure.
        exposureHelper?.apply {
            addViewToRecordExposure(findViewById(R.id.tabLayout))
            this.onVisible()
        }
        // The default is the first item flagged isDefaultChoose, or 0 if none is flagged.
        var index = itemList.indexOfFirst { it.isDefaultChoose == true }
        if (index < 0) index = 0
        currentTabIndex = index
        // Example: the default is 3 and the pager is at 0. clickedPosition becomes 3, so the
        // onPageSelected(3) caused by the next line is not reported as a click. When the default
        // is already the current item, no page event fires and clickedPosition stays -1.
        if (index != viewPager.currentItem) clickedPosition = index
        viewPager.currentItem = currentTabIndex
        bindTabLayout(currentTabIndex)
    }

    /**
     * Passes parallel per-item lists (backgrounds, seat ids, titles) built from the view model's
     * item list, plus the two title colors. During back navigation the page id and source seat id
     * are sent as empty strings.
     */
    private fun bindTabLayout(position: Int) {
        val meetPlaceData = viewModel.meetPlaceData.value?.meetPlaceNavigationData?.meetPlaceData
        findViewById<SmartTabLayout>(R.id.tabLayout).updateMeetPlaceTabUi(
            position,
            meetPlaceData?.itemList?.size ?: 0,
            meetPlaceData?.configs?.titleNoSelectColor ?: "",
            meetPlaceData?.configs?.titleColor ?: "",
            meetPlaceData?.itemList?.map { it.noSelectBackgroundImage ?: "" },
            meetPlaceData?.itemList?.map { it.selectBackgroundImage ?: "" },
            meetPlaceData?.itemList?.map { it.seatId ?: "" },
            meetPlaceData?.itemList?.map { it.itemTitle ?: "" },
            intent.getStringExtra(specialIdKey) ?: "",
            if (ReportHelper.isBackNavigation) "" else pageId,
            if (ReportHelper.isBackNavigation) "" else fromPageInfo.fromSeatId
        )
    }

    /**
     * Handles only "color" and "image". A null config or any other style leaves the default look
     * unchanged.
     */
    private fun applyBackgroundStyle(config: MeetPlaceConfigs?) {
        when (config?.backgroundStyle) {
            "color" -> {
                findViewById<SmartTabLayout>(R.id.tabLayout).setBackgroundColor(
                    (config.backgroundColor ?: "").parseColorOr()
                )
            }

            "image" -> {
                // The image view is made visible only in this branch, so it stays hidden for the
                // color style.
                findViewById<ImageView>(R.id.ivTabBackround).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivTabBackround).loadImage(
                    config.backgroundImage,
                    ImageLoadOptions().apply {
                        error = R.drawable.holder
                        placeholder = R.drawable.holder
                        centerCrop = false
                    })
            }
        }
    }

    /**
     * A missing source-page extra falls back to an all-empty FromPageInfo, which keeps the
     * lateinit field set. The task extra is passed to executeTask as it is and may be null.
     */
    override fun initView() {
        fromPageInfo =
            intent.getParcelableExtra(fromPageInfoKey) ?: FromPageInfo("", "", "")
        pageId = ReportHelper.pageId
        executeTask(intent.getParcelableExtra("task_info_key"))
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
        // Starts a "share_popup" page report and two exposure starts, one per WeChat entry.
        // reportClose in the callback sends the matching ends. The source seat id is always empty
        // here.
        findViewById<ImageView>(R.id.ivShareIcon).setOnClickListener {
            val shareInfo = viewModel.specialLiveData.value
            val seatId = ""
            val params = mapOf(
                "eventId" to "AppPageview",
                "is_return" to "0",
                "from_page_id" to "special_" + intent.getStringExtra(specialIdKey),
                "from_page_seatId" to seatId,
                "share_user_id" to ReportHelper.getUserId(this@MeetingPlaceActivity)
            )
            BigDataReporter.startPageReport(
                PageReportData2(
                    "share_popup",
                    "分享弹层",
                    "share_popup",
                    dataMap = params
                )
            )
            val paramsWeichat = mapOf(
                "from_page_id" to "special_" + intent.getStringExtra(specialIdKey),
                "share_user_id" to ReportHelper.getUserId(this@MeetingPlaceActivity),
                "from_page_seatId" to seatId,
                "target_position" to "meeting"
            )
            BigDataReporter.reportTemplateExposure(
                true,
                "share_popup",
                TemplateExposureReportData(
                    "exposure",
                    "wechat_share",
                    "微信分享",
                    "",
                    paramsWeichat
                )
            )
            BigDataReporter.reportTemplateExposure(
                true,
                "share_popup",
                TemplateExposureReportData(
                    "exposure",
                    "wechat_pyq_share",
                    "微信朋友圈分享",
                    "",
                    paramsWeichat
                )
            )
            val listener = object : ShareCallback(this@MeetingPlaceActivity, ShareCallback.ShareTarget.OTHER) {
                // Ends the popup page and both exposures, in the reverse of how they were opened,
                // then calls postPageStart for "share_popup".
                private fun reportClose() {
                    BigDataReporter.endPageReport("share_popup")
                    BigDataReporter.reportTemplateExposure(
                        false,
                        "share_popup",
                        TemplateExposureReportData(
                            "exposure",
                            "wechat_share",
                            "微信分享",
                            "",
                            paramsWeichat
                        )
                    )
                    BigDataReporter.reportTemplateExposure(
                        false,
                        "share_popup",
                        TemplateExposureReportData(
                            "exposure",
                            "wechat_pyq_share",
                            "微信朋友圈分享",
                            "",
                            paramsWeichat
                        )
                    )
                    BigDataReporter.postPageStart("share_popup")
                }

                // Both a finished share and a cancelled one close the popup reports.
                override fun onResult(share_media: SHARE_MEDIA) {
                    super.onResult(share_media)
                    reportClose()
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                    super.onCancel(share_media)
                    reportClose()
                }
            }
            // Without loaded share data, the URL, title and description are empty strings. The
            // thumbnail is always the app icon drawable.
            SharePopup(this@MeetingPlaceActivity, listener).showWebShareMenu(UMWeb(shareInfo?.shareUrl ?: "").apply {
                setTitle(shareInfo?.shareTitle ?: "")
                description = shareInfo?.shareContent ?: ""
                setThumb(UMImage(this@MeetingPlaceActivity, R.drawable.icon))
            }, paramsWeichat)
        }
    }

    /**
     * Both requests use the same special id, or an empty string when the extra is missing. Results
     * arrive through the LiveData observed in observeData and read in the share click.
     */
    override fun loadData() {
        viewModel.loadMeetPlace(intent.getStringExtra(specialIdKey) ?: "")
        viewModel.loadWechatInfo(intent.getStringExtra(specialIdKey) ?: "")
    }

    /**
     * Starts with an empty list; the tab strip is added later in setupViewPager. Each exposure
     * start and end is logged and reported under the "meeting_" page id.
     */
    override fun initExposure() {
        exposureHelper = ExposureHelperFactory.createViewExposureHelper<
                TemplateExposureReportData>(
            mutableListOf(),
            this@MeetingPlaceActivity
        ) { exposureData, position, isStart ->
            AppLog.instance.info(
                logTag(),
                "$exposureData ${if (isStart) "开始曝光" else "结束曝光"}"
            )
            BigDataReporter.reportTemplateExposure(
                isStart,
                "meeting_" + intent.getStringExtra(specialIdKey),
                exposureData
            )
        }
    }

    override fun onResume() {
        super.onResume()
        val specialDesc = viewModel.meetPlaceData.value?.meetPlaceTitle?.specialDesc ?: ""
        // An empty description means the page data has not arrived yet. In that case the report
        // starts in the meetPlaceData observer instead, so a resume before loading does not start
        // a report with no title.
        if (specialDesc.isNotEmpty()) {
            BigDataReporter.startPageReport(
                PageReportData2(
                    "meeting_" + intent.getStringExtra(specialIdKey),
                    viewModel.meetPlaceData.value?.meetPlaceTitle?.specialDesc ?: "",
                    "meeting",
                    ReportHelper.buildPageParamsWithReturn(
                        "meeting_" + intent.getStringExtra(specialIdKey),
                        fromPageInfo.fromSeatId,
                        true
                    ).apply {
                        put("meeting_id", intent.getStringExtra(specialIdKey))
                    }
                )
            )
        }
        // While the activity dialog is showing, it is not requested again. Otherwise every resume
        // asks the view model for the dialog again.
        if (dialogFragment?.getDialog()?.isShowing == true) return
        intent.getStringExtra(specialIdKey)?.let { viewModel.loadActivityDialog(it) }
    }

    /**
     * Each pause ends the meeting page report and then calls postPageStart with the same id.
     */
    override fun onPause() {
        super.onPause()
        BigDataReporter.endPageReport("meeting_" + intent.getStringExtra(specialIdKey))
        BigDataReporter.postPageStart("meeting_" + intent.getStringExtra(specialIdKey))
    }

    override fun observeData() {
        // Each emission sets the title and background and then starts a page report titled with
        // specialDesc.
        viewModel.meetPlaceData.observe(this) { data ->
            setTitleText(data.meetPlaceTitle?.specialDesc)
            applyBackgroundStyle(data.meetPlaceNavigationData?.meetPlaceData?.configs)
            // Runs setupViewPager again, which replaces the pager adapter.
            setupViewPager(data.meetPlaceNavigationData?.meetPlaceData?.itemList)
            BigDataReporter.startPageReport(
                PageReportData2(
                    "meeting_" + intent.getStringExtra(specialIdKey),
                    data.meetPlaceTitle?.specialDesc ?: "",
                    "meeting",
                    ReportHelper.buildPageParamsWithReturn(
                        "meeting_" + intent.getStringExtra(specialIdKey),
                        fromPageInfo.fromSeatId,
                        true
                    ).apply {
                        put("meeting_id", intent.getStringExtra(specialIdKey))
                    }
                )
            )
        }
        // Every emission creates a new dialog and replaces the stored reference, which onResume
        // checks before requesting again.
        viewModel.activityDialogData.observe(this) {
            dialogFragment = DisplayImageDialogFragment.newInstance(
                it.activityBgImageUrl,
                it.activityTargetType,
                it.activityTargetValue,
                it.activitySeatId,
                it.activityTargetName,
                "meeting_" + intent.getStringExtra(specialIdKey),
            )
            dialogFragment?.show(supportFragmentManager)
        }
    }

    companion object {
        /**
         * Does nothing when context is null. The extra names are written as literals and must
         * match the keys read in the activity.
         */
        fun start(
            context: Context?,
            specialId: String? = null,
            fromPageInfo: FromPageInfo,
            taskInfo: TaskInfo? = null
        ) {
            if (context != null) {
                val intent = Intent(context, MeetingPlaceActivity::class.java)
                intent.putExtra("special_id_key", specialId)
                intent.putExtra("from_page_info_key", fromPageInfo)
                intent.putExtra("task_info_key", taskInfo)
                context.startActivity(intent)
            }
        }
    }
}
