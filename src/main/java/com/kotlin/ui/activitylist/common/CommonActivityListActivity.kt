package com.kotlin.ui.activitylist.common

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.activitylist.ActivityStatusCode
import com.kotlin.ui.activitylist.ActivityStatusEntity
import com.kotlin.ui.activitylist.adapter.ActivityListAdapter
import com.kotlin.ui.activitylist.redemption.RedemptionRuleDialog
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView

/**
 * 营销活动列表页基类（满减、满件折扣、满赠、满返券、N元任选、换购）
 * 子类给出布局、活动 id、页面/点击上报数据和 ViewModel，并在活动信息返回后调用 showActivity，
 * 在已选商品变化后计算底部提示并调用 showDiscountInfo。
 *
 * 布局中需要的 view：ivBack、tvTitle、tvRule、tvRuleDesc、tvActivityTime、refreshLayout、rvActivity，
 * 底部栏 clBottom、tvTotalPrice、tvNotice、tvDiscountInfo、tvCheckedCount（可缺省的用 findViewById 判空）。
 */
abstract class CommonActivityListActivity<VM : ActivityListViewModel> : BaseVmActivity<VM>() {

    private lateinit var listAdapter: ActivityListAdapter
    private var loadService: LoadService<Any>? = null
    private var countDownTimer: CountDownTimer? = null
    private var activityStatus: ActivityStatusEntity? = null

    /**
     * 活动 id
     */
    abstract fun getActivityId(): String

    /**
     * 页面 id，两种写法的子类各覆盖其一
     */
    open fun getPageKey(): String = ""

    open val pageId: String
        get() = getPageKey()

    open fun getReportKey(): String = pageId

    open fun getLayoutResId(): Int = 0

    override fun getLayoutId(): Int = getLayoutResId()

    open fun createPageReport(): PageReportData2 =
        PageReportData2(pageId, "", "activity", ReportHelper.buildPageParamsWithSeat(pageId, ""))

    open fun getPageReport(): PageReportData2 = createPageReport()

    open fun createClickReport(): ClickReportData =
        ClickReportData(pageId, "click", "", "", "", "", ReportHelper.getCurrentPageParams())

    open fun getClickReport(): ClickReportData = createClickReport()

    open fun getListType(): ActivityType? = null

    open fun getActivityType(): ActivityType = getListType() ?: ActivityType.ACTIVITY_FULL_REDUCTION

    /**
     * 加购来源，随商品详情的来源信息带出
     */
    open fun getTabName(): String = ""

    open val sourceKey: String
        get() = getTabName()

    /**
     * 子类通过 getViewModel() 或 viewModel 取 ViewModel，两者是同一个实例
     */
    @JvmName("requireListViewModel")
    fun getViewModel(): VM = viewModel

    fun getAdapter(): ActivityListAdapter = listAdapter

    /**
     * 已选商品变化后的底部提示，三种名字的子类各覆盖其一，默认依次向下转调
     */
    open fun updateCheckedSummary() {
        updateDiscountInfo()
    }

    open fun updateDiscountInfo() {
        updateNotice()
    }

    open fun updateNotice() {}

    /**
     * 活动规则数据的观察，子类在此订阅各自 ViewModel 的规则/活动信息
     */
    open fun observeRuleData() {}

    open fun observeActivityInfo() {}

    override fun initView() {
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { finish() }
        val rvActivity = findViewById<RecyclerView>(R.id.rvActivity)
        // 列表放在下拉刷新容器里时，加载/错误页盖住整个容器，否则只盖列表
        val refreshLayout = findViewById<XRefreshView>(R.id.refreshLayout)
        val statusTarget: View = if (refreshLayout != null && rvActivity.parent === refreshLayout) refreshLayout else rvActivity
        loadService = LoadStatusHelper.getLoadSir().register(statusTarget, object : Callback.OnReloadListener {
            override fun onReload(v: View?) {
                loadData()
            }
        })
        listAdapter = ActivityListAdapter()
        listAdapter.onTemplateItemClick = { _, platformGoodsId, param, reportData ->
            reportData?.let {
                BigDataReporter.reportClickEvent(pageId, it.eventId, it.eventType, it.targetId, it.targetName,
                    it.targetType, it.dataMap.toMutableMap())
            }
            openGoodsDetail(platformGoodsId, reportData?.targetId ?: "",
                GoodsDetailLoadingFrameworkEntity(param?.get("goodsImageUrl"), param?.get("goodsName")))
        }
        listAdapter.onAddShopCartClick = { goodsId, commonId, goodsName, _, _, _ ->
            ReportManager.getInstance().reportClickEvent(
                ClickReportData(pageId, "click", "", "${sourceKey}_cart", goodsName, "",
                    ReportHelper.getClickOrExposureParams().apply {
                        put("goods_id", goodsId)
                        put("goods_commonid", commonId)
                        put("activity_id", getActivityId())
                    })
            )
            // 规格在商品详情中选择，加购后回到本页时 onResume 刷新底部提示
            openGoodsDetail(goodsId, "${sourceKey}_cart")
        }
        listAdapter.onGoodsClick = { item ->
            // “查看更多”按 jumpType/jumpValue 跳转
            ReportManager.getInstance().reportClickEvent(
                ClickReportData(pageId, "click", "", item.seatId, item.lookMoreContext, "",
                    ReportHelper.getCurrentPageParams().apply { put("activity_id", getActivityId()) })
            )
            JumpRouter.jumpActivity(this, JumpConfig(item.jumpType, item.jumpValue, null,
                FromPageInfo(pageId, getActivityId(), item.seatId)))
        }
        listAdapter.setLoadMoreView(CommonLoadMoreView())
        listAdapter.setOnLoadMoreListener({
            if (viewModel.autoLoad) {
                viewModel.loadMore(getActivityId())
            }
        }, rvActivity)
        listAdapter.finishInitialize()
        rvActivity.layoutManager = LinearLayoutManager(this)
        rvActivity.itemAnimator = null
        rvActivity.adapter = listAdapter

        findViewById<XRefreshView>(R.id.refreshLayout)?.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                if (isPullDown) {
                    refreshList()
                }
            }
        })
        findViewById<BazirimTextView>(R.id.tvRuleDesc)?.setOnClickListener {
            val rule = activityStatus?.activityRuleDetail
            if (!rule.isNullOrEmpty()) {
                RedemptionRuleDialog(this, rule).show()
            }
        }
    }

    private fun openGoodsDetail(goodsId: String, seatId: String, loading: GoodsDetailLoadingFrameworkEntity? = null) {
        if (goodsId.isEmpty()) {
            return
        }
        GoodsDetailActivity.start(this, goodsId, FromPageInfo(pageId, getActivityId(), seatId), loading)
    }

    override fun observeData() {
        viewModel.dataLiveData.observe(this, Observer {
            loadService?.let { service -> LoadStatusHelper.showStatus(service, it) }
        })
        viewModel.emptyLiveData.observe(this, Observer {
            findViewById<XRefreshView>(R.id.refreshLayout)?.setRefreshing(it)
        })
        viewModel.loadingLiveData.observe(this, Observer {
            // 活动已结束或无法加载时不再显示底部结算栏
            findViewById<View>(R.id.clBottom)?.isVisible = !it
        })
        viewModel.pageListLiveData.observe(this, Observer {
            listAdapter.setNewData(it.toMutableList())
        })
        viewModel.refreshListLiveData.observe(this, Observer {
            listAdapter.addData(it)
        })
        viewModel.pagingLiveData.observe(this, Observer {
            listAdapter.setLoadMoreStatus(it)
        })
        viewModel.toastLiveData.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                android.widget.Toast.makeText(this, it, android.widget.Toast.LENGTH_SHORT).show()
            }
        })
        observeRuleData()
        observeActivityInfo()
    }

    override fun loadData() {
        viewModel.loadData(getActivityId())
        viewModel.refreshData(getActivityId())
    }

    /**
     * 重新拉取活动信息与第一页商品
     */
    fun refreshList() {
        viewModel.loadData(getActivityId())
        viewModel.refreshData(getActivityId())
    }

    override fun onResume() {
        super.onResume()
        BigDataReporter.startPageReport(getPageReport())
        updateCheckedSummary()
    }

    override fun onPause() {
        super.onPause()
        BigDataReporter.endPageReport(pageId)
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * 展示活动标题、规则与活动时间状态
     */
    fun showActivity(entity: ActivityStatusEntity) {
        activityStatus = entity
        findViewById<BazirimTextView>(R.id.tvTitle)?.text = entity.activityDesc
        findViewById<BazirimTextView>(R.id.tvRule)?.text = entity.activityRule
        findViewById<BazirimTextView>(R.id.tvRuleDesc)?.isVisible = !entity.activityRuleDetail.isNullOrEmpty()
        startCountDown(entity)
    }

    fun bindActivityInfo(entity: ActivityStatusEntity) = showActivity(entity)

    fun setActivityInfo(entity: ActivityStatusEntity) = showActivity(entity)

    /**
     * 状态 1 未开始（倒计时到开始）、3 进行中（倒计时到结束）、2 已结束
     */
    private fun startCountDown(entity: ActivityStatusEntity) {
        countDownTimer?.cancel()
        val tvTime = findViewById<BazirimTextView>(R.id.tvActivityTime) ?: return
        val now = System.currentTimeMillis()
        val target = when (entity.activityStatus) {
            ActivityStatusCode.STATUS_NOT_STARTED -> entity.startTime
            ActivityStatusCode.STATUS_ONGOING -> entity.endTime
            else -> 0L
        }
        if (entity.activityStatus == ActivityStatusCode.STATUS_ENDED || target <= now) {
            tvTime.text = getString(R.string.activity_list_ended)
            return
        }
        val format = if (entity.activityStatus == ActivityStatusCode.STATUS_NOT_STARTED) {
            R.string.activity_list_start_countdown
        } else {
            R.string.activity_list_end_countdown
        }
        countDownTimer = object : CountDownTimer(target - now, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                tvTime.text = getString(format, seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60)
            }

            override fun onFinish() {
                refreshList()
            }
        }.start()
    }

    /**
     * 底部结算栏：已选金额、凑单提示、可省提示、已选件数
     */
    fun showDiscountInfo(price: String, notice: CharSequence, info: CharSequence?, count: Int) {
        findViewById<BazirimTextView>(R.id.tvTotalPrice)?.text = getString(R.string.activity_list_total_price, price)
        findViewById<BazirimTextView>(R.id.tvNotice)?.text = notice
        findViewById<BazirimTextView>(R.id.tvDiscountInfo)?.let {
            it.isVisible = !info.isNullOrEmpty()
            it.text = info ?: ""
        }
        findViewById<BazirimTextView>(R.id.tvCheckedCount)?.let {
            it.isVisible = count > 0
            it.text = count.toString()
        }
    }

    fun showCheckedSummary(price: String, notice: CharSequence, count: Int) =
        showDiscountInfo(price, notice, null, count)

    fun updatePriceNotice(price: String, notice: CharSequence, shareNum: Int) =
        showDiscountInfo(price, notice, null, shareNum)

    /**
     * 档位数组按升序给出，返回已达到的最高档位下标，一档都未达到时为 0
     */
    protected fun findLimitIndex(limits: IntArray, count: Int): Int {
        var index = 0
        limits.forEachIndexed { i, limit ->
            if (count >= limit) {
                index = i
            }
        }
        return index
    }
}
