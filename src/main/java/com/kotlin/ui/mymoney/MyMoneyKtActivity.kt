/*
 * Runs a cash red-packet wallet screen: one RecyclerView with a manually inflated header (balance,
 * frozen amount, activity strip, expiry reminder, rule link), followed by red-packet items and
 * then recommended goods. initView builds the adapter, header, scroll handling and exposure
 * helpers, initData starts the first list load and the account fetch, and observeViewModel sends
 * each MyMoneyViewModel LiveData into the adapter or the header views. Load-more calls
 * loadList(false) while the firstPage flag (fed by loadingLiveData) is true, and loadRecommend()
 * once it turns false. Clicks and exposures are reported under the module "center_cash"; the page
 * report starts in onResume and ends in onPause.
 */
package com.kotlin.ui.mymoney

import android.content.Intent
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util.isValidText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.finddreams.languagelib.MultiLanguageUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.api.domain.mymoney.ActivityInfo
import com.kotlin.api.domain.mymoney.MyMoneyAccount
import com.kotlin.api.domain.mymoney.RedMoneyOther
import com.kotlin.api.domain.mymoney.SoonLapse
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.dialog.RuleDescDialog
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.template.decoration.GridShadowItemDecoration
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.mymoney.items.ActivityAdapter
import com.kotlin.ui.mymoney.items.MoneyMultiAdapter
import com.kotlin.utils.AppLog
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.dpToPx
import com.kotlin.utils.spToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader
import com.veldadex.mobimarketsim.ui.MyMoneyDetialsActivity
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.wp.exposure.RecyclerViewExposureHelper
import com.wp.exposure.ViewExposureHelper
import app.util.ActivityUtils
import app.util.logTag
import kotlinx.android.synthetic.main.activity_my_money.*
import kotlinx.android.synthetic.main.item_mymoney_head_new.*
import java.math.BigDecimal
import kotlin.math.min

/**
 * Acts as the click listener for both back buttons, both rule links and the header views, all
 * dispatched in onClick by comparing the clicked view.
 */
class MyMoneyKtActivity : BaseVmActivity<MyMoneyViewModel>(), View.OnClickListener {
    /**
     * Assigned only at the end of initView; any observer that reaches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MoneyMultiAdapter
    /**
     * Running sum of every vertical scroll delta from recycler_info, used to swap and fade the two
     * title bars.
     */
    private var scrollY = 0
    /**
     * Taken from each account emission; while null or empty, tapping the money-detail view does
     * nothing.
     */
    private var logUrl: String? = null
    /**
     * Set only when the account has a soonLapse entry; while null or empty, reminder taps neither
     * report nor navigate.
     */
    private var remindUrl: String? = null
    /**
     * Created in bindRemindExposure, so it stays null until initView has run; tracks the reminder
     * layout plus both rule-description views.
     */
    private var remindExposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null
    /**
     * Notified on every scroll and made invisible in onPause, so exposure timing follows what is
     * on screen.
     */
    private var recyclerExposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null
    /**
     * Replaced with a new helper every time bindActivities receives a non-null list.
     */
    private var activityExposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null

    /**
     * Whether it is the first page
     */
    private var firstPage = true

    override fun observeViewModel() {
        // Forwards the paging state so the adapter's load-more footer shows loading, end or
        // failure.
        viewModel.pagingState.observe(this, Observer {
            adapter.setLoadMoreStatus(it)
        })
        viewModel.refreshLoading.observe(this, Observer {
            refresh_scroll.setRefreshing(it)
            // Both question titles are hidden while refreshing and shown again 1000 ms after
            // refreshing stops, so they do not overlap the pull header.
            if (it) {
                question_title.visibility = View.GONE
                question_title2.visibility = View.GONE
            } else {
                question_title.postDelayed({
                    question_title.visibility = View.VISIBLE
                    question_title2.visibility = View.VISIBLE
                }, 1000)
            }
        })

        viewModel.accountLiveData.observe(this, AccountObserver())

        // Result of a first-page load: an empty or null list hides the section title and asks for
        // recommendations as new data; otherwise the adapter content is replaced. The empty view
        // is left for the recommend observer to decide.
        viewModel.loadMoreListLiveData.observe(this, Observer {
            if (it == null || it.isEmpty()) {
                tv_mymoney_title.visibility = View.GONE
                viewModel.loadRecommend(true)
            } else {
                ll_empty.visibility = View.GONE
                tv_mymoney_title.visibility = View.VISIBLE
                adapter.setNewData(it)
            }
        })
        // Later pages are appended, even when empty; the empty view is hidden only if something
        // arrived.
        viewModel.listLiveData.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                ll_empty.visibility = View.GONE
                tv_mymoney_title.visibility = View.VISIBLE
            }
            adapter.addData(it as Collection<MultiItemEntity>)
        })
        // With an empty adapter, an empty recommendation list shows the empty state and anything
        // else replaces the data. With existing items, isNewData replaces and other batches
        // append; a null list is ignored.
        viewModel.recommendLiveData.observe(this, Observer {
            if (adapter.getData().isNullOrEmpty()) {
                if (it.recommedGoodsDataList.isNullOrEmpty()) {
                    ll_empty.visibility = View.VISIBLE
                    tv_mymoney_title.visibility = View.INVISIBLE
                } else {
                    ll_empty.visibility = View.GONE
                    adapter.setNewData(it.recommedGoodsDataList!!)
                }
            } else {
                if (null != it.recommedGoodsDataList) {
                    if (it.isNewData) {
                        adapter.setNewData(it.recommedGoodsDataList!!)
                    } else {
                        adapter.addData(it.recommedGoodsDataList!! as Collection<MultiItemEntity>)
                    }
                }
            }
        })
        viewModel.loadingLiveData.observe(this, Observer {
            // Drives the load-more branch in initView: true keeps paging red packets, false
            // switches to recommendations.
            firstPage = it
        })
        viewModel.loadMoreLoading.observe(this, Observer {
            setProgressVisible(it)
        })
    }

    override fun getViewModelClass(): Class<MyMoneyViewModel> = MyMoneyViewModel::class.java

    inner class AccountObserver : Observer<MyMoneyAccount> {
        override fun onChanged(it: MyMoneyAccount) {
            logUrl = it.log_url
            // Balance text must parse as a number, because showAmount calls toFloat on it.
            showAmount(it.red_packet_balance)
            // 冻结
            bindFreezing(it)

            // 活动
            bindActivities(it.activity)

            // 即将过期
            it.soonLapse?.let { soonLapse ->
                tvRemind.layoutParams = tvRemind.layoutParams.apply {
                    // Reminder width is the smaller of the measured title width at 10sp and the
                    // screen width minus 100dp (language type 1) or 120dp. Example: a 1080px
                    // screen at density 3 gives a 720px cap, so a 900px title is clipped to 720px
                    // and scrolls as a marquee.
                    width = min(TextPaint().run {
                        textSize = 10f.spToPx()
                        // The title typeface is used for measuring only when the text passes
                        // isValidText, so the measured width matches how it will be drawn.
                        typeface = if ((soonLapse.titleDesc ?: "").isValidText()) {
                            MyApplication.getTitleTypeface()
                        } else null
                        measureText(soonLapse.titleDesc ?: "").toInt()
                    }, DisplayUtils.getScreenWidth(this@MyMoneyKtActivity) - (if (MultiLanguageUtil.getInstance()
                            .languageType == 1
                    ) dpToPx(100f) else dpToPx(120f)).toInt())
                }
                // Posted so the marquee text is set after the new layout params take effect.
                tvRemind.post(RemindMarqueeRunnable(soonLapse))
                remindUrl = soonLapse.url
            }

            // Reminder and its look button are shown only when soonLapse exists; otherwise
            // remindUrl keeps its earlier value but the views are gone.
            clRemind.visibility = if (it.soonLapse != null) View.VISIBLE else View.GONE
            tvLook.visibility = if (it.soonLapse != null) View.VISIBLE else View.GONE

            // 曝光
            if (clRemind.visibility == View.VISIBLE) {
                // Records a reminder exposure as soon as an account update makes it visible,
                // without waiting for a scroll.
                remindExposureHelper?.onVisible()
            }

            // 弹框描述
            tvRuleDesc.visibility = if ((it.redBatchRule?.ruleDesc).isNullOrEmpty()) View.GONE else View.VISIBLE
            // Both rule links share one condition: visible only when ruleDesc is non-empty.
            tvRuleDesc2.visibility = if ((it.redBatchRule?.ruleDesc).isNullOrEmpty()) View.GONE else View.VISIBLE
            // The seat id is string-interpolated, so a missing rule or seat id is reported as the
            // text "null".
            tvRuleDesc.setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    "${it.redBatchRule?.seatId}",
                    "规则说明", "", ReportHelper.getClickOrExposureDataMap()
                )
            )
            tvRuleDesc2.setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    "${it.redBatchRule?.seatId}",
                    "规则说明", "", ReportHelper.getClickOrExposureDataMap()
                )
            )
            // Both rule links join the reminder helper and are added again on every account
            // emission.
            remindExposureHelper?.addViewToRecordExposure(tvRuleDesc)
            remindExposureHelper?.addViewToRecordExposure(tvRuleDesc2)
        }

        /**
         * 跑马灯Runnable
         */
        inner class RemindMarqueeRunnable(private val soonLapse: SoonLapse) : Runnable {
            override fun run() {
                // An absent title clears the marquee instead of leaving old text.
                tvRemind.setMarqueeText(soonLapse.titleDesc ?: "")
            }
        }
    }

    /**
     * 展示钱包金额
     *
     * @param amount 钱包金额
     */
    private fun showAmount(amount: String) {
        // Amounts below 0.1 skip the animation and are rounded half-up to two decimals, e.g.
        // "0.056" becomes "0.06"; larger amounts run a 20-step count-up to two decimals.
        if (amount.toFloat() < 0.1f) {
            val value = BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            tvMoney.text = DisplayUtils.formatMoneyText("" + value)
        } else {
            tvMoney.showNumber(amount, 2)
            tvMoney.setRunCount(20)
            tvMoney.startRun()
        }
    }

    /**
     * 冻结
     */
    private fun bindFreezing(account: MyMoneyAccount?) {
        // Nothing changes when the account or its freezing entry is null, so an earlier amount and
        // listener stay in place.
        account?.freezing?.let { freezing ->
            tvFreezing.text = DisplayUtils.formatAmount(freezing.redAmount)
            llFreezing.setOnClickListener(FreezingClickListener(freezing, this@MyMoneyKtActivity))
        }
    }

    /**
     * 活动
     */
    private fun bindActivities(activities: List<ActivityInfo>?) {
        // The group is hidden for null or empty lists, but an empty non-null list still gets an
        // adapter and a new exposure helper.
        groupActivity.visibility = if (activities.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (activities != null) {
            val activityAdapter = ActivityAdapter(activities.toMutableList())
            rvActivity.adapter = activityAdapter
            // Each activity tap reports a click with the item's seatId and title, then opens its
            // url with the same seatId as the source.
            activityAdapter.onClick = { bean ->
                val moduleName = "center_cash"
                val item_index = bean.seatId
                val item_name = bean.title
                BigDataReporter.reportClickEvent(moduleName, "click", "", item_index, item_name, "", ReportHelper.getClickOrExposureDataMap())
                JumpRouter.jumpActivity(this, JumpConfig("url", bean.url, null, FromPageInfo("center_cash", "", "${bean.seatId}")))
            }
            // Exposure start and end are logged and reported for the activity strip under
            // "center_cash".
            activityExposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(rvActivity, this) { templateExposureReportData, exposure, visibility ->
                AppLog.info(logTag(), "$templateExposureReportData ${if (visibility) "开始曝光" else "结束曝光"}")
                BigDataReporter.reportTemplateExposure(visibility, "center_cash", templateExposureReportData)
            }
        }
    }

    /**
     * 点击冻结
     */
    private class FreezingClickListener(private val redMoneyOther: RedMoneyOther, private val activity: MyMoneyKtActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Opens the frozen-amount url without a source seat id.
            JumpRouter.jumpActivity(activity, JumpConfig("url", redMoneyOther.url, null, FromPageInfo("center_cash", "", "")))
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The detail screen opened from luckMoneyClick returns the new balance under "amount";
        // canceled results and empty intents leave the balance alone.
        if (resultCode == RESULT_OK && data != null) {
            val amount = data.getStringExtra("amount")
            showAmount(amount ?: "")
        }
    }

    override fun initView() {
        // Both copies of the back button and rule link are bound because the two title bars take
        // turns being visible.
        arrayOf<View>(question_back, question_back2, tvRuleDesc, tvRuleDesc2).forEach { it.setOnClickListener(this) }
        //添加下拉刷新监听
        refresh_scroll.setXRefreshViewListener(object : XRefreshView.RefreshListener {
            override fun onRefresh(isPullDown: Boolean) {
                // Only a pull-down reloads the first page.
                if (isPullDown) viewModel.loadList(true)
            }
        })

        var customHeaderView = XRefreshViewHeader(this)
        // 40dp of header padding, matching the immersive layout.
        customHeaderView.setHeaderPadding(dpToPx(40f).toInt())
        refresh_scroll.setCustomHeaderView(customHeaderView)

        val adapter = MoneyMultiAdapter(this)
        adapter.apply {
            setLoadMoreView(CommonLoadMoreView())
            // Asks for the next page a few items before the end is reached.
            setPreLoadNumber(5)
            setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                // While firstPage is true, red packets keep paging; after that, load-more only
                // fetches recommendations.
                if (firstPage) {
                    viewModel.loadList(false)
                } else {
                    viewModel.loadRecommend()
                }
            }, recycler_info)
        }

        with(recycler_info) {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // 累计滚动距离，控制两个标题栏的切换与透明度
                    this@MyMoneyKtActivity.scrollY += dy
                    // Above 1px of scroll the second title bar replaces the first and fades in as
                    // scrollY/255, e.g. 51px gives alpha 0.2; from 255px on it is opaque.
                    if (this@MyMoneyKtActivity.scrollY > 1) {
                        titlebar.visibility = View.GONE
                        titlebar2.visibility = View.VISIBLE
                        if (this@MyMoneyKtActivity.scrollY < 255) {
                            titlebar2.alpha = this@MyMoneyKtActivity.scrollY * 1f / 255
                        } else {
                            titlebar2.alpha = 1f
                        }
                    } else {
                        titlebar.visibility = View.VISIBLE
                        titlebar2.visibility = View.GONE
                    }
                    // Lets the list exposure helper recompute visible items after every scroll.
                    recyclerExposureHelper?.onScroll()
                }
            })
            (layoutManager as? StaggeredGridLayoutManager)?.gapStrategy = 0
            addItemDecoration(GridShadowItemDecoration())
        }
        // Opens the packet detail with request code 0 so onActivityResult can refresh the balance.
        // The reported name is the luck_money_amount string with "30" replaced by the packet
        // amount, or "0" if there is none.
        adapter.luckMoneyClick = {
            val mIntent = Intent(this, MyMoneyDetialsActivity::class.java)
            mIntent.putExtra("red_packet_id", it.redPacketId)
            startActivityForResult(mIntent, 0)
            val seatId = it.seatId ?: ""
            val name = getString(R.string.luck_money_amount).replace("30", it.amount ?: "0")
            val moduleName = "center_cash"
            val item_index = seatId
            val item_name = name
            BigDataReporter.reportClickEvent(moduleName, "click", "", item_index, item_name, "", ReportHelper.getClickOrExposureDataMap())
        }
        // Opens goods detail with the recommendation origin info and reports a click with goods
        // ids.
        adapter.templateClick = {
            //跳转商品详情
            GoodsDetailActivity.start(this, it.goodsId, FromPageInfo("recommend_myCash", "", it.seatId), GoodsDetailLoadingFrameworkEntity(it.goodsImageUrl, it.goodsName), orderOriginInfo = OrderOriginInfo(it.sceneId, it.serviceFlow, it.recallMethod, it.rankMethod))
            val moduleName = "center_cash"
            val item_index = it.seatId
            val item_name = it.goodsName
            BigDataReporter.reportClickEvent(moduleName, "click", "", item_index, item_name, "", ReportHelper.getClickOrExposureDataMap().apply {
                put("goods_id", it.goodsId)
                put("goods_commonid", it.goodsCommonId)
                // Recommendation and A/B fields are added only for items that have a scene id.
                if (it.sceneId.isNotEmpty()) {
                    put("scene_id", it.sceneId)
                    put("service_flow", it.serviceFlow)
                    put("recall_method", it.recallMethod)
                    put("rank_method", it.rankMethod)
                    put("abID", it.abId)
                    put("abVersion", it.abVersion)
                    put("abWhitelist", it.abWhiteList)
                    put("abValue", it.abValue)
                    put("model_version", it.recommendAlgorithmVersion)
                }
            })
        }
        // The header is inflated by hand, so its clickable views are wired to onClick here instead
        // of in the layout.
        val headView = View.inflate(this@MyMoneyKtActivity, R.layout.item_mymoney_head_new, null)
        headView.findViewById<View>(R.id.tvMoneyDetail).setOnClickListener(this)
        headView.findViewById<View>(R.id.clRemind).setOnClickListener(this)
        headView.findViewById<View>(R.id.tvLook).setOnClickListener(this)
        headView.findViewById<BazirimTextView>(R.id.tvPlayingGetMoney).paint.isFakeBoldText = true
        //按屏幕高度调整顶部间距
        val tvMoenyDesc: View = headView.findViewById(R.id.tvMoenyDesc)
        val layoutParams = tvMoenyDesc.layoutParams as ViewGroup.MarginLayoutParams
        // Top margin scales with screen height at 80/667, e.g. a 1334px screen gives 160px.
        layoutParams.topMargin = (ActivityUtils.getScreenHeight(this) * 80f / 667f).toInt()
        tvMoenyDesc.layoutParams = layoutParams

        adapter.addHeaderView(headView)
        recycler_info.setAdapter(adapter)
        // Creates the reminder and list exposure helpers; both stay null until this call.
        bindRemindExposure(headView.findViewById(R.id.clRemind))
        adapter.finishInitialize()
        this.adapter = adapter
    }

    /**
     * tvMoneyDetail, clRemind and tvLook come from the header layout's synthetic views, matching
     * the views wired in initView.
     */
    override fun onClick(v: View) {
        when {
            v == question_back || v == question_back2 -> {
                finish()
            }
            v == tvRuleDesc || v == tvRuleDesc2 -> {
                val moduleName = "center_cash"
                // Reads the latest account value; before it arrives, the seat id is reported as
                // "null" and the dialog opens with empty text.
                val item_index = "${viewModel.accountLiveData.value?.redBatchRule?.seatId}"
                val item_name = "规则说明"
                BigDataReporter.reportClickEvent(moduleName, "click", "", item_index, item_name, "", ReportHelper.getClickOrExposureDataMap())
                val ruleDesc = viewModel.accountLiveData.value?.redBatchRule?.ruleDesc ?: ""
                RuleDescDialog(this, ruleDesc).show()
            }
            v == tvMoneyDetail -> { // 查看明细
                if (logUrl.isNullOrEmpty().not()) {
                    JumpRouter.jumpActivity(this, JumpConfig("url", logUrl, null, FromPageInfo("center_cash", "", "")))
                }
            }
            v == clRemind || v == tvLook -> { // 即将过期
                if (remindUrl.isNullOrEmpty().not()) {
                    val moduleName = "center_cash"
                    val item_index = "cash_expire"
                    val item_name = "现金红包即将过期提示"
                    BigDataReporter.reportClickEvent(moduleName, "click", "", item_index, item_name, "", ReportHelper.getClickOrExposureDataMap())
                    // Passes the fromPageSeatId extra that opened this screen as the source seat;
                    // a missing extra becomes "null".
                    JumpRouter.jumpActivity(this, JumpConfig("url", remindUrl, null, FromPageInfo("center_cash", "", "${intent.getStringExtra("fromPageSeatId")}")))
                }
            }
        }
    }

    override fun initData() {
        // Posts true on "personal_need_refresh" for any subscriber, then loads the first page and
        // the account in parallel.
        LiveEventBus.get("personal_need_refresh", Boolean::class.java).post(true)
        viewModel.loadList(true, true)
        viewModel.fetchAccount()
    }

    /**
     * Binds the expiry reminder's fixed exposure data ("cash_expire") and builds one helper for
     * the reminder and one for the list, both reporting under "center_cash".
     */
    private fun bindRemindExposure(layout: ExposureConstraintLayout) {
        layout.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "cash_expire",
                "现金红包即将过期提示", "", ReportHelper.getClickOrExposureDataMap()
            )
        )
        remindExposureHelper = ExposureHelperFactory.createViewExposureHelper(
            listOf(layout), this
        ) { templateExposureReportData, exposure, visibility ->
            AppLog.info(logTag(), "$templateExposureReportData ${if (visibility) "开始曝光" else "结束曝光"}")
            BigDataReporter.reportTemplateExposure(visibility, "center_cash", templateExposureReportData)
        }
        recyclerExposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(
            recycler_info, this
        ) { templateExposureReportData, exposure, visibility ->
            AppLog.info(logTag(), "$templateExposureReportData ${if (visibility) "开始曝光" else "结束曝光"}")
            BigDataReporter.reportTemplateExposure(visibility, "center_cash", templateExposureReportData)
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks the current special type so later reports in the app carry "center_cash".
        MyApplication.specialType = "center_cash"
        val params = ReportHelper.buildSeatIdMap("center_cash", intent.getStringExtra("fromPageSeatId"))
        BigDataReporter.startPageReport(PageReportData2("center_cash", "现金红包", "user_center", params))
        // Checks the source page 500 ms after resuming, once navigation state has settled.
        recycler_info.postDelayed(ClearPageSourceRunnable, 500)
    }

    override fun onPause() {
        super.onPause()
        // Ends open exposures before the page report closes so their durations stop on leaving.
        recyclerExposureHelper?.onInvisible()
        remindExposureHelper?.onInvisible()
        BigDataReporter.endPageReport("center_cash")
        BigDataReporter.postPageStart("center_cash")
    }

    override fun getLayoutId(): Int = R.layout.activity_my_money

    override fun isImmersive(): Boolean = true

    /**
     * A single shared runnable: when the previous page was "user_center" and the user came back,
     * it clears previousPageId so the next report has no stale source.
     */
    private object ClearPageSourceRunnable : Runnable {
        override fun run() {
            if (TextUtils.equals("user_center", "${ReportHelper.previousPageId}") && ReportHelper.isBackNavigation) {
                ReportHelper.previousPageId = ""
            }
        }
    }
}
