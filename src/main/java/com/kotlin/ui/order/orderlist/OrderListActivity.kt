/*
 * Shows the order list screen: a ViewPager of four OrderListFragment tabs under a header with
 * back, order search and customer service buttons. initView builds the tabs and picks the starting
 * one from the intent. onResume, initExposure and the click handlers send page, exposure and click
 * reports tagged with ORDER_HEAD_PAGE_ID plus the from-page id and seat id. The view model's
 * serviceInfo drives the unread badge, and its tips value shows a bubble under the service icon
 * that fades out after three seconds. Whether that bubble is showing decides what a service click
 * does: open the service URL or start an in-app consult.
 */
package com.kotlin.ui.order.orderlist

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.core.view.isGone
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.app.hubert.guide.util.ScreenUtils
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.infosearch.InfoSearchActivity
import com.kotlin.ui.order.orderlist.fragment.OrderListFragment
import com.kotlin.utils.AppLog
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.selfview.BadgeView
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.banner.HorizontalRollingTextView
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import com.qiyukf.unicorn.api.msg.MessageService
import app.util.logTag
import app.util.onContinuousClick
import app.util.startInfiniteScaleAnim
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter

/**
 * Uses OrderListViewModel through BaseVmActivity, which calls the init, observe and load hooks
 * overridden below.
 */
class OrderListActivity : BaseVmActivity<OrderListViewModel>() {

    companion object {
        const val ORDER_HEAD_PAGE_ID = "my_order_head"

        @JvmStatic
        fun start(context: Context?, orderListType: String, fromPageInfo: FromPageInfo) {
            context?.let {
                val intent = Intent(context, OrderListActivity::class.java)
                intent.putExtra(OrderListFragment.FROM_PAGE_INFO_KEY, fromPageInfo)
                intent.putExtra(OrderListFragment.TO_ORDER_LIST_FROM_TYPE, orderListType)
                context.startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_order_list_new

    /**
     * Set in initView and read by every report and click handler, so initView must run before any
     * of them.
     */
    private lateinit var fromPageInfo: FromPageInfo

    /**
     * Copy of ReportHelper.pageId taken in initView, sent as from_page_id in every report this
     * screen makes.
     */
    private var fromPageId: String = ""

    private lateinit var serviceUnreadCountRedDot: BadgeView

    /**
     * Lazy so the same listener instance is handed to QiyuServiceHelper in both observeViewModel
     * and onDestroy. It ignores the passed count and reads the current total from
     * QiyuServiceHelper instead.
     */
    private val unreadCountChangeListener by lazy {
        UnreadCountChangeListener { _ ->
            serviceUnreadCountRedDot.setBadgeCount(QiyuServiceHelper.getUnreadCount())
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<ExposureBazirimTextView>(R.id.tvOrderSearch).onContinuousClick {
            //我的订单搜索
            val param = ReportHelper.getCurrentPageParams()
            param["from_page_id"] = fromPageId
            param["from_page_seatId"] = fromPageInfo.fromSeatId
            BigDataReporter.reportClickEvent(
                ORDER_HEAD_PAGE_ID,
                "click",
                "",
                "my_order_search",
                "我的订单搜索",
                "",
                param
            );
            InfoSearchActivity.start(this@OrderListActivity, 1)
        }
        findViewById<ExposureImageView>(R.id.ivServiceIcon).setOnClickListener {
            // 前台埋点-我的订单订单头部客服
            val params = ReportHelper.getCurrentPageParams()
            params["from_page_id"] = fromPageId
            params["from_page_seatId"] = fromPageInfo.fromSeatId
            BigDataReporter.reportClickEvent(
                ORDER_HEAD_PAGE_ID, "click", "",
                "contact_customer_service", "客服", "", params
            )
            val serviceInfo = viewModel.serviceInfo.value
            // With the tips bubble hidden and service info loaded, the click opens the service URL
            // and stops. In every other case it falls through to an in-app consult.
            if (findViewById<ConstraintLayout>(R.id.clServiceIconTips).isGone && serviceInfo != null) {
                JumpRouter.jumpActivity(
                    this@OrderListActivity,
                    JumpConfig("url", serviceInfo.url, null, FromPageInfo(fromPageId = ORDER_HEAD_PAGE_ID))
                )
                return@setOnClickListener
            }
            val vpOrderListContent = findViewById<ViewPager>(R.id.vpOrderListContent)
            val serviceGroups = MyApplication.serviceGroup
            // Tab indexes follow the orderTypeKeys order in initView, so index 1, the wait-pay
            // tab, picks groupOrderListWaitingPay. Any index outside 0 to 3 falls back to the
            // all-orders group.
            val groupID = when (vpOrderListContent.currentItem) {
                0 -> serviceGroups?.groupOrderListAll
                1 -> serviceGroups?.groupOrderListWaitingPay
                2 -> serviceGroups?.groupOrderListWaitingSend
                3 -> serviceGroups?.groupOrderListWaitingReceive
                else -> serviceGroups?.groupOrderListAll
            } ?: ""
            QiyuServiceHelper.startConsult(
                this@OrderListActivity,
                groupID,
                AppPrefs.getInstance(this@OrderListActivity).userHeadPic
            )

            // Waits one second after the consult starts, then only sends messages if the tips
            // bubble is still on screen. A bubble that has faded to gone by then sends nothing.
            findViewById<ImageView>(R.id.ivBack).postDelayed({
                if (findViewById<ConstraintLayout>(R.id.clServiceIconTips)?.isVisible != true) {
                    return@postDelayed
                }
                //给订单商品超链接
                viewModel.sendToServiceOrders?.forEach {
                    MessageService.sendProductMessage(
                        ProductDetail.Builder()
                            .setPicture(it.sendImageUrl ?: "")
                            .setDesc("订单编号:" + it.orderSn)
                            .setUrl(it.orderDetailUrl ?: "")
                            .setTitle("Shopwise")
                            .setNote("")
                            .setShow(1)
                            .setAlwaysSend(true)
                            .build()
                    )
                }
            }, 1000)
        }
    }

    override fun initView() {
        // Without the extra, an all-empty FromPageInfo is used so later reads of fromSeatId do not
        // fail.
        fromPageInfo = intent.getParcelableExtra<FromPageInfo>(OrderListFragment.FROM_PAGE_INFO_KEY)
            ?: FromPageInfo("", "", "")
        fromPageId = ReportHelper.pageId
        // The badge is attached to the service icon and later updated from serviceInfo or the
        // unread listener.
        serviceUnreadCountRedDot = BadgeView(this).apply {
            setTargetView(findViewById<ExposureImageView>(R.id.ivServiceIcon))
        }
        findViewById<ExposureImageView>(R.id.ivServiceIcon).apply {
            this.startInfiniteScaleAnim()
        }
        // Keys and titles are parallel lists, and their order fixes the tab index used by the
        // service group mapping above.
        val orderTypeKeys = arrayOf(
            OrderListFragment.STATE_ALL,
            OrderListFragment.STATE_WAIT_PAY,
            OrderListFragment.STATE_NEW,
            OrderListFragment.STATE_SEND
        )
        val orderTypeTitles = listOf(
            R.string.home_class_8,
            R.string.order_unpaid,
            R.string.order_send,
            R.string.order_confirm
        ).map { getString(it) }
        val vpOrderListContent = findViewById<ViewPager>(R.id.vpOrderListContent)
        val orderListFragments = ArrayList<Fragment>(orderTypeKeys.size)
        orderTypeKeys.forEach {
            orderListFragments.add(OrderListFragment.newInstance(it, fromPageInfo))
        }
        val pagerAdapter = CategoryPagerAdapter(supportFragmentManager, orderListFragments, orderTypeTitles)
        vpOrderListContent.adapter = pagerAdapter
        // Setting the limit to the page count (4) keeps every tab's fragment alive while the user
        // switches tabs.
        vpOrderListContent.offscreenPageLimit = pagerAdapter.count
        findViewById<SmartTabLayout>(R.id.tabOrderListType).setViewPager(vpOrderListContent)

        // A null or unknown type gives -1, which opens tab 0. For example, passing STATE_NEW gives
        // index 2.
        val pagePosition = orderTypeKeys.indexOf(intent.getStringExtra(OrderListFragment.TO_ORDER_LIST_FROM_TYPE))
        vpOrderListContent.currentItem = if (pagePosition != -1) pagePosition else 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the rolling text timer and the icon's scale animation, and hands the unread
        // listener back with false, the opposite of the true used when registering.
        findViewById<HorizontalRollingTextView>(R.id.topRolling).stopTimer()
        findViewById<ExposureImageView>(R.id.ivServiceIcon).clearAnimation()
        QiyuServiceHelper.addUnreadCountListener(unreadCountChangeListener, false)
    }

    override fun onPause() {
        super.onPause()
        // Pauses close the page report opened in onResume under the same page id.
        BigDataReporter.postPageStart(ORDER_HEAD_PAGE_ID)
        BigDataReporter.endPageReport(ORDER_HEAD_PAGE_ID)
    }

    override fun onResume() {
        super.onResume()
        // Service info is reloaded on every resume, so the badge and the click route follow the
        // latest data.
        viewModel.loadServiceInfo()
        //前台埋点-我的订单订单头部进入
        val params = ReportHelper.initPageMap(ORDER_HEAD_PAGE_ID)
        params["from_page_id"] = fromPageId
        params["from_page_seatId"] = fromPageInfo.fromSeatId
        BigDataReporter.startPageReport(
            PageReportData2(
                pageId = ORDER_HEAD_PAGE_ID, pageName = "我的订单顶部",
                pageType = ORDER_HEAD_PAGE_ID, dataMap = params
            )
        )
    }

    override fun initExposure() {
        findViewById<ExposureImageView>(R.id.ivServiceIcon).apply {
            val exposureParams = ReportHelper.getEmptyParams()
            exposureParams["from_page_id"] = fromPageId
            exposureParams["from_page_seatId"] = fromPageInfo.fromSeatId
            setExposureBindData(
                TemplateExposureReportData(
                    "exposure", "contact_customer_service",
                    "客服", "", exposureParams
                )
            )
        }
        findViewById<ExposureBazirimTextView>(R.id.tvOrderSearch).apply {
            val exposureParams = ReportHelper.getEmptyParams()
            exposureParams["from_page_id"] = fromPageId
            exposureParams["from_page_seatId"] = fromPageInfo.fromSeatId
            setExposureBindData(
                TemplateExposureReportData(
                    "exposure", "my_order_search",
                    "我的订单搜索", "", exposureParams
                )
            )
        }
        // Watches both header views and logs each exposure start or end. It reports the start or
        // end with the bind data set just above.
        ExposureHelperFactory.createViewExposureHelper<TemplateExposureReportData>(
            arrayListOf(
                findViewById<ExposureImageView>(R.id.ivServiceIcon),
                findViewById<ExposureBazirimTextView>(R.id.tvOrderSearch)
            ),
            this
        ) { bindData, position, isVisibleToUser ->
            AppLog.info(
                this.logTag(),
                "$bindData ${if (isVisibleToUser) "开始曝光" else "结束曝光"}",
            )
            BigDataReporter.reportTemplateExposure(
                isVisibleToUser, ORDER_HEAD_PAGE_ID,
                bindData
            )
        }
    }

    @SuppressLint("InflateParams")
    override fun observeViewModel() {
        // Non-null info sets the badge from its robot unread count. Null info registers the unread
        // listener, which keeps the badge updated from QiyuServiceHelper instead.
        viewModel.serviceInfo.observe(this@OrderListActivity, Observer {
            if (it != null) {
                serviceUnreadCountRedDot.setBadgeCount(it.robotServiceUnreadCount)
            } else {
                QiyuServiceHelper.addUnreadCountListener(unreadCountChangeListener, true)
            }
        })
        viewModel.tips.observe(this@OrderListActivity, Observer {
            // Posted so the service icon has been laid out and its bottom is real. For example,
            // bottom 120px plus a 60px status bar plus 15dp at density 3 (45px) gives a top margin
            // of 225px.
            findViewById<ConstraintLayout>(R.id.clServiceIconTips).post {
                findViewById<ConstraintLayout>(R.id.clServiceIconTips).apply {
                    (layoutParams as ConstraintLayout.LayoutParams).apply {
                        topMargin =
                            (this@OrderListActivity.findViewById<ExposureImageView>(R.id.ivServiceIcon).bottom + ScreenUtils.getStatusBarHeight(
                                this@OrderListActivity
                            ) + 15f.dpToPx().toInt())
                    }
                    // Reassigning the same params object makes the view apply the changed margin.
                    layoutParams = layoutParams
                    isVisible = true
                }
                findViewById<BazirimTextView>(R.id.tvServiceIconTips).text = it
            }
            // For each tips value, the bubble stays fully visible for 3000 ms, fades from alpha 1
            // to 0 over 500 ms, and is gone at about 3.5 s.
            findViewById<ConstraintLayout>(R.id.clServiceIconTips).postDelayed({
                // Skips the fade if the activity is already finishing when the delay runs out.
                if (isFinishing) {
                    return@postDelayed
                }
                val alphaAnimation =
                    ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.clServiceIconTips), "alpha", 1f, 0f)
                alphaAnimation.duration = 500
                alphaAnimation.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {
                    }

                    // Marks the bubble gone after the fade. This switches later service clicks
                    // back to the URL route when service info exists.
                    override fun onAnimationEnd(animator: Animator) {
                        findViewById<ConstraintLayout>(R.id.clServiceIconTips)?.apply {
                            isGone = true
                        }
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }

                })
                alphaAnimation.start()
            }, 3000)
        })
    }

    override fun loadData() {
        // Requests the tips text that observeViewModel turns into the fading bubble.
        viewModel.loadServiceIconTips()
    }

    override fun getViewModelClass(): Class<OrderListViewModel> = OrderListViewModel::class.java

}
