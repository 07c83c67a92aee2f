/*
 * Shows a flash-sale screen as a row of time-stage tabs over a ViewPager of SpikeCategoryFragment
 * pages, one page per stage. initData asks SpikeDetailViewModel for the stage list. When stageData
 * arrives, observeData builds the tab views and the pager adapter, selects the checked stage and
 * hands a Runnable to PerSecondExecuteHelper through tickStages. That Runnable recomputes
 * countdowns, moves stages from upcoming to ongoing to ended, relabels the tabs and reloads their
 * fragments. preChoosePosition is shared state: selectTab sets it, and tickStages reads it to
 * decide which stage drives the countdown text.
 */
package com.kotlin.ui.spike.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.startInfiniteScaleAnim
import app.util.startSpikeBottomAnim
import app.util.startSpikeTopAnim
import app.util.logTag
import com.google.android.material.appbar.AppBarLayout
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.task.TaskInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.search.activity.SearchActivity
import com.kotlin.ui.spike.fragment.SpikeCategoryFragment
import com.kotlin.utils.ActivityUtils
import com.kotlin.utils.AppLog
import com.kotlin.utils.CountdownTimer
import com.kotlin.utils.PerSecondExecuteHelper
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.SongTiTextView
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout
import com.veldadex.mobimarketsim.selfview.viewpager.CanScrollViewPager
import com.wp.exposure.ViewExposureHelper
import java.text.SimpleDateFormat
import java.util.ArrayList

class SpikeActivity : BaseVmActivity<SpikeDetailViewModel>() {

    /**
     * Assigned only in setupExposure; until then it is null and the onScroll call is skipped.
     */
    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null

    /**
     * Used as the page id in every report and also passed to each fragment. A missing groupbuy
     * extra leaves only the fixed prefix.
     */
    private fun getPageId(): String {
        return "activity_seckill_" + (intent.getStringExtra(KEY_GROUPBUY_ID) ?: "")
    }

    companion object {
        private const val KEY_GROUPBUY_ID = "groupbuy_id"//秒杀分会场id
        private const val KEY_FROM_PAGE_SEAT_ID =
            "from_page_seat_id"//从哪个页面坑位进入，用于页面上报

        /**
         * These codes are compared with stage.status from the loaded data. tickStages moves a
         * stage from 2 to 1 to 3, and never back.
         */
        private const val STATUS_UPCOMING = 2//即将开抢
        private const val STATUS_ONGOING = 1//开抢中
        private const val STATUS_ENDED = 3//已结束

        /**
         * The info extra is read back in observeData under the same "task_info_key" string, so
         * both places must use the same key. fromPageSeatId and info may be null.
         */
        fun start(
            context: Context,
            groupbuyId: String,
            fromPageSeatId: String? = null,
            info: TaskInfo? = null
        ) {
            context.startActivity(Intent(context, SpikeActivity::class.java).apply {
                putExtra(KEY_GROUPBUY_ID, groupbuyId)
                putExtra(KEY_FROM_PAGE_SEAT_ID, fromPageSeatId)
                putExtra("task_info_key", info)
            })
        }
    }

    /**
     * Assigned in initView and read by the loadState observer; a lateinit access before assignment
     * throws.
     */
    private lateinit var loadService: LoadService<Any>

    /**
     * Holds one fragment per stage, in the same order as stageList and the tabs, so one index
     * addresses all three. It stays null until stage data arrives, which is why every use is
     * null-safe.
     */
    private var fragments: List<SpikeCategoryFragment>? = null

    /**
     * Holds the previous AppBarLayout offset, so the listener can tell when the bar crosses into
     * or out of offset 0.
     */
    private var appBarOffset = 0

    /**
     * A value of -1 means no tab has been highlighted yet, so selectTab has nothing to reset.
     * tickStages writes the countdown text only for the stage at this index.
     */
    private var preChoosePosition: Int = -1
    private var currentPosition: Int = 0


    /**
     * One timer is shared by all stages. Each loop pass overwrites millis and reads the text
     * fields right away, so those fields always belong to the stage being processed.
     */
    private val countdownLazy by lazy {
        CountdownTimer(true)
    }

    private fun tickStages() {
        PerSecondExecuteHelper.execute(this, Runnable {
            viewModel.stageData.value?.apply {
                for (stage in this.stageList) {
                    // Finds the stage's position in the current list; if the list is gone, the
                    // stage is skipped.
                    val index = viewModel.stageData.value?.stageList?.indexOf(stage) ?: continue
                    val currentTime = System.currentTimeMillis()
                    val start = stage.startTime * 1000L
                    val end = stage.endTime * 1000L
                    // Ongoing stages count down to their end and upcoming stages to their start;
                    // ended stages get 0. Example: a start of 1000 s and a current time of 995000
                    // ms give 5000 ms.
                    countdownLazy.millis = when (stage.status) {
                        STATUS_ONGOING -> end - currentTime
                        STATUS_UPCOMING -> start - currentTime
                        else -> 0L
                    }
                    // At zero, a stage advances one status, its tab is relabeled and its fragment
                    // reloads. Ended stages also reach 0, but neither branch matches them, so
                    // nothing happens. Once a stage flips to ongoing, the next pass counts toward
                    // its end time.
                    if (countdownLazy.millis <= 0) {
                        if (stage.status == STATUS_ONGOING) {
                            stage.status = STATUS_ENDED
                            val childView = findViewById<SmartTabLayout>(R.id.spikeTab).getTabAt(index)
                            val tvTime: TextView = childView.findViewById(R.id.tv_time)
                            val tvDesc: SongTiTextView = childView.findViewById(R.id.tv_desc)
                            updateTabView(start,stage.status,tvTime,tvDesc)
                            fragments?.get(index)?.loadData()
                        } else if (stage.status == STATUS_UPCOMING) {
                            stage.status = STATUS_ONGOING
                            val childView = findViewById<SmartTabLayout>(R.id.spikeTab).getTabAt(index)
                            val tvTime: TextView = childView.findViewById(R.id.tv_time)
                            val tvDesc: SongTiTextView = childView.findViewById(R.id.tv_desc)
                            updateTabView(start,stage.status,tvTime,tvDesc)
                            fragments?.get(index)?.loadData()
                        }
                    }

                    // Only the selected stage drives the header. The day part is left out when
                    // daysText is empty, giving text like "01:05:09".
                    if (index == preChoosePosition) {
                        findViewById<BazirimTextView>(R.id.tvCountdown).text =
                            if (countdownLazy.daysText.isEmpty()) {
                                "${countdownLazy.hoursText}:${countdownLazy.minutesText}:${countdownLazy.secondsText}"
                            } else {
                                "${countdownLazy.daysText}${resources.getString(R.string.day)}${countdownLazy.hoursText}:${countdownLazy.minutesText}:${countdownLazy.secondsText}"
                            }
                    }
                }
            }
        })
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            //没有主页时先打开主页
            if (!ActivityUtils.hasMainActivity()) {
                ActivityUtils.openMain(this)
            }
            finish()
        }
        // Sends a click report tagged with the activity id, then opens SearchActivity with the
        // "groupbuy" scene.
        findViewById<ExposureImageView>(R.id.ivSearch).setOnClickListener {
            //点击埋点上报
            val map = ReportHelper.getClickOrExposureParams()
            map["activity_id"] = intent.getStringExtra(KEY_GROUPBUY_ID) ?: ""
            BigDataReporter.reportClickEvent(
                getPageId(),
                "click",
                "",
                "seckill_search",
                "秒杀页搜索",
                "",
                map
            )
            SearchActivity.start(this, null, null, null, activityScene = "groupbuy")
        }
        // An offset of 0 means the bar is fully expanded. Returning to 0 shows the time group with
        // the top animation, and leaving 0 hides it with the bottom animation. Every offset change
        // also tells each fragment whether the bar is expanded.
        findViewById<AppBarLayout>(R.id.appBar).addOnOffsetChangedListener { _, offset ->
            if (offset == 0 && appBarOffset != 0) {
                findViewById<CardView>(R.id.cdTime).startSpikeTopAnim(false)
                findViewById<Group>(R.id.groupTime).visibility = View.VISIBLE
            }
            if (offset != 0 && appBarOffset == 0) {
                findViewById<CardView>(R.id.cdTime).startSpikeBottomAnim(false)
                findViewById<Group>(R.id.groupTime).visibility = View.GONE
            }
            fragments?.forEach {
                it.notifyVisibilityChanged(offset == 0)
            }
            appBarOffset = offset
        }

        // Swipes and tab taps both pass through selectTab, so the highlight and the countdown
        // follow the visible page.
        findViewById<SmartTabLayout>(R.id.spikeTab).setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
    }

    override fun initView() {
        // The LoadSir retry callback reloads the stage data with the same id as initData.
        loadService = getLoadSir().register(findViewById<ConstraintLayout>(R.id.clRoot)) {
            viewModel.loadStageData(intent.getStringExtra(KEY_GROUPBUY_ID) ?: "")
        }
        findViewById<ExposureImageView>(R.id.ivSearch).startInfiniteScaleAnim()
    }

    override fun onPause() {
        super.onPause()
        // 离开页面上报
        BigDataReporter.endPageReport(getPageId())
        BigDataReporter.postPageStart(getPageId())
    }

    override fun onResume() {
        super.onResume()
        // 进入页面上报
        BigDataReporter.startPageReport(
            PageReportData2(
                getPageId(),
                "秒杀抢购",
                "activity",
                ReportHelper.getPageReportParams(
                    getPageId(),
                    intent.getStringExtra(KEY_FROM_PAGE_SEAT_ID) ?: ""
                )
            )
        )
    }

    override fun initData() {
        viewModel.loadStageData(intent.getStringExtra(KEY_GROUPBUY_ID) ?: "")
    }

    override fun setupExposure() {
        //曝光上报
       val list = ArrayList<ExposureImageView>().apply {
           // The callback logs each exposure start or end and reports it against this page id.
           exposureHelper = ExposureHelperFactory.createViewExposureHelper(this,this@SpikeActivity) { bindExposureData, position, visible ->
                AppLog.instance.info(
                    this@SpikeActivity.logTag(),
                    "$bindExposureData ${if (visible) "开始曝光" else "结束曝光"}"
                )
                BigDataReporter.reportTemplateExposure(
                    visible,
                    getPageId(),
                    bindExposureData
                )
            }
            //延迟绑定曝光数据
            findViewById<ExposureImageView>(R.id.ivSearch).apply {
                // For 200 ms the search icon is not in the tracked list. After the delay its
                // report data is bound, it is added to the list, and onScroll runs at once so its
                // current visibility is checked.
                postDelayed({
                    setExposureBindData(TemplateExposureReportData(
                        "exposure",
                        "seckill_search",
                        "秒杀页搜索",
                        "",
                        ReportHelper.getClickOrExposureParams().apply {
                            put("activity_id", intent.getStringExtra(KEY_GROUPBUY_ID))
                        }
                    ))
                    add(findViewById(R.id.ivSearch))
                    exposureHelper?.onScroll()
                },200)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun observeData() {
        viewModel.loadState.observe(this@SpikeActivity, Observer {
            LoadStatusHelper.showStatus(loadService, it)
        })

        // Every emission rebuilds the tab views, fragments and adapter, and calls tickStages
        // again.
        viewModel.stageData.observe(this@SpikeActivity, Observer { stageData ->
            findViewById<SmartTabLayout>(R.id.spikeTab).setCustomTabView(object : SmartTabLayout.TabProvider {
                // Each tab is built from the stage at the same position and labeled by
                // updateTabView.
                override fun createTabView(
                    container: ViewGroup,
                    position: Int,
                    adapter: PagerAdapter
                ): View {
                    val tabView = LayoutInflater.from(this@SpikeActivity)
                        .inflate(R.layout.item_tab_time, container, false)
                    val start = stageData.stageList[position].startTime * 1000L
                    val status = stageData.stageList[position].status
                    val tvTime: TextView = tabView.findViewById(R.id.tv_time)
                    val tvDesc: SongTiTextView = tabView.findViewById(R.id.tv_desc)
                    updateTabView(start, status, tvTime, tvDesc)
                    return tabView
                }
            })
            // The first stage with ifChecked == 1 opens first, and index 0 is used when no stage
            // has it. Example: flags [0,0,1] give index 2.
            val selectIndex = stageData.stageList.indexOfFirst {
                it.ifChecked == 1
            }.let {
                //没有选中的走默认
                if (it < 0) 0 else it
            }
            findViewById<CanScrollViewPager>(R.id.vpSpike).apply {
                adapter = CategoryPagerAdapter(this@SpikeActivity.supportFragmentManager,
                    stageData.stageList.map { seckillStage ->
                        SpikeCategoryFragment.newInstance(
                            seckillStage.itemId,
                            getPageId(),
                            intent.getStringExtra(KEY_GROUPBUY_ID) ?: ""
                        )
                    }.also {
                        fragments = it
                    })
                // A limit equal to the stage count keeps every page's fragment alive, so the
                // fragments list stays usable for loadData and notifyVisibilityChanged on any tab.
                offscreenPageLimit = stageData.stageList.size
                this@SpikeActivity.findViewById<SmartTabLayout>(R.id.spikeTab).setViewPager(findViewById<CanScrollViewPager>(R.id.vpSpike))
                // selectTab is called directly before the non-smooth setCurrentItem, so the
                // highlight and preChoosePosition are set even when the chosen page is already
                // current.
                selectTab(selectIndex)
                setCurrentItem(selectIndex, false)
            }
            // Passes the TaskInfo given to start, which may be null.
            executeTask(intent.getParcelableExtra("task_info_key"))
            tickStages()
        })
    }

    override fun getViewModelClass(): Class<SpikeDetailViewModel> {
        return SpikeDetailViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_spike_list
    }

    /**
     * The selected tab's time text grows to 24 sp, and the previously selected tab is set back to
     * 18 sp by disSelectTab.
     */
    private fun selectTab(position: Int) {
        currentPosition = position

        if (preChoosePosition != -1) disSelectTab(preChoosePosition)

        findViewById<SmartTabLayout>(R.id.spikeTab).getTabAt(position).apply {
            findViewById<TextView>(R.id.tv_time).apply {
                textSize = 24f
            }
        }

        preChoosePosition = position
    }

    private fun disSelectTab(position: Int) {
        findViewById<SmartTabLayout>(R.id.spikeTab).getTabAt(position).apply {
            findViewById<TextView>(R.id.tv_time).apply {
                textSize = 18f
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun formatDate(time: Long): String {
        val format = SimpleDateFormat("MM-dd")
        return format.format(time)
    }

    @SuppressLint("SetTextI18n")
    private fun updateTabView(start: Long, status: Int, tvTime: TextView, tvDesc: SongTiTextView) {
        if (TextUtils.equals(formatDate(System.currentTimeMillis()), formatDate(start))) {
            tvTime.text = formatTime(start)
            when (status) {
                STATUS_ONGOING -> {
                    tvDesc.text = resources.getString(R.string.rush_to_buy)
                }
                STATUS_UPCOMING -> {
                    tvDesc.text = resources.getString(R.string.immediately_start)
                }
                STATUS_ENDED -> {
                    tvDesc.text = resources.getString(R.string.already_over)
                }
            }
        } else {
            tvTime.text = formatDate(start)
            when (status) {
                STATUS_ONGOING -> {
                    tvDesc.text = resources.getString(R.string.rush_to_buy)
                }
                STATUS_UPCOMING -> {
                    tvDesc.text = "${formatTime(start)}${resources.getString(R.string.spike_rob)}"
                }
                STATUS_ENDED -> {
                    tvDesc.text = resources.getString(R.string.already_over)
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun formatTime(time: Long): String {
        val format = SimpleDateFormat("HH:mm")
        return format.format(time)
    }
}
