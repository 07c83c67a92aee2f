/*
 * Shows the list of orders waiting for a review and, once those run out, a feed of recommended
 * goods, all in one paged RecyclerView. loadData and each pull-down or event-bus trigger ask
 * CommentCenterViewModel to load, and observeData pushes the resulting LiveData into
 * MultiGoodsAdapter, the load-status layer, the refresh header and the customer-service badge and
 * tips bubble. Every observer that touches the list uses adapter or loadService, which are
 * lateinit and assigned in initView, so initView has to run before any observed value is
 * delivered. The customer-service icon picks one of two routes, chosen by whether the tips bubble
 * is still on screen; scrollDistance is shared by the scroll listener, the back-to-top button and
 * the refresh listener.
 */
package com.kotlin.ui.comment.center

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.util.logTag
import app.util.startInfiniteScaleAnim
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.comment.adapter.MultiGoodsAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.providers.entity.HotRecommendTitleItemEntity
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.template.decoration.GridShadowItemDecoration
import com.kotlin.ui.comment.publish.PublishCommentActivity
import com.kotlin.ui.comment.publish.WaitCommentGoodsInfo
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.order.orderdetail.OrderDetailActivity
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity
import com.kotlin.ui.store.StoreActivity
import com.kotlin.utils.AppLog
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BadgeView
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.banner.HorizontalRollingTextView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import com.qiyukf.unicorn.api.msg.MessageService

//待评价页面
class CommentCenterActivity : BaseVmActivity<CommentCenterViewModel>() {

    /**
     * Wraps llContainer in initView; loadingStatus values are shown through it, and its retry
     * callback reloads the page with loadPageData(false).
     */
    private lateinit var loadService: LoadService<Any>
    private lateinit var adapter: MultiGoodsAdapter
    /**
     * Running sum of every vertical scroll delta since the last reset, used only to decide whether
     * the back-to-top button shows.
     */
    private var scrollDistance = 0
    /**
     * Screen height in pixels, computed lazily on first scroll once the Activity is attached; the
     * button appears past twice this value, e.g. 4000 px of scrolling on a 2000 px screen.
     */
    private val scrollThreshold by lazy {
        DisplayUtils.getScreenHeight(this)
    }
    /**
     * Attached to the service icon in initView; its count comes either from serviceStatus or from
     * the Qiyu unread listener.
     */
    private lateinit var serviceUnreadCountRedDot: BadgeView

    override fun getViewModelClass() = CommentCenterViewModel::class.java

    override fun getLayoutId() = R.layout.activity_comment_center

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        //置顶
        findViewById<ImageView>(R.id.ivToTop).setOnClickListener {
            // Reset together with the jump so the tally again matches the list being at its top;
            // otherwise the next small scroll could show the button again.
            scrollDistance = 0
            findViewById<RecyclerView>(R.id.rvWaitCommentList).scrollToPosition(0)
            findViewById<ImageView>(R.id.ivToTop).visibility = View.GONE
        }
        //点击客服图标
        findViewById<ExposureImageView>(R.id.ivServiceIcon).setOnClickListener {
            BigDataReporter.reportClickEvent(
                "evaluate_order_list",
                "click",
                "",
                "contact_customer_service",
                "客服",
                "",
                ReportHelper.getClickOrExposureDataMap()
            )
            // May still be null if loadServiceStatus has not delivered a result yet, which forces
            // the Qiyu route below.
            val serviceApiData = viewModel.serviceStatus.value
            // The URL route is taken only when the tips bubble has finished fading (GONE) and a
            // status exists; while the bubble is visible, or with no status, the Qiyu chat is
            // opened instead.
            if (findViewById<ConstraintLayout>(R.id.clServiceIconTips).visibility == View.GONE && serviceApiData != null) {//接待链接
                JumpRouter.jumpActivity(
                    this@CommentCenterActivity,
                    JumpConfig(
                        "url",
                        serviceApiData.url,
                        null,
                        FromPageInfo("evaluate_order_list")
                    )
                )
            } else {//非接待情况
                // When MyApplication.serviceGroup is null the group id passed is an empty string.
                QiyuServiceHelper.openService(
                    this@CommentCenterActivity,
                    MyApplication.serviceGroup?.groupOrderListWaitingEvaluate ?: "",
                    AppPrefs.getInstance(this@CommentCenterActivity).userHeadPic
                )
                //延迟一秒发送消息
                findViewById<ImageView>(R.id.ivBack).postDelayed({
                    // Runs 1000 ms after opening the chat, posted on ivBack's handler; order cards
                    // are sent only if the tips bubble is still visible at that moment, so a click
                    // after the fade sends nothing.
                    if (findViewById<ConstraintLayout>(R.id.clServiceIconTips)?.visibility == View.VISIBLE) {
                        // A null list sends nothing; each order becomes one product message whose
                        // description carries its order number, with setAlwaysSend(true).
                        viewModel.sendToServiceOrders?.forEach {
                            val productDetail =
                                ProductDetail
                                    .Builder()
                                    .setPicture(it.sendImageUrl ?: "")
                                    .setDesc("订单编号:" + it.orderSn)
                                    .setUrl(it.orderDetailUrl ?: "")
                                    .setTitle("Bazirim").setNote("")
                                    .setShow(1)
                                    .setAlwaysSend(true)
                                    .build()
                            MessageService.sendProductMessage(productDetail)
                        }
                    }
                }, 1000)
            }
        }
        //下拉刷新
        findViewById<XRefreshView>(R.id.refreshLayout).let {
            it.setXRefreshViewListener(object : XRefreshView.RefreshListener {
                override fun onRefresh(isPullDown: Boolean) {
                    // Only a pull-down reloads, with loadPageData(true); the scroll tally and
                    // back-to-top button are reset on any refresh callback.
                    if (isPullDown) viewModel.loadPageData(true)
                    scrollDistance = 0
                    findViewById<ImageView>(R.id.ivToTop).visibility = View.GONE
                }
            })
        }
    }

    override fun initView() {
        // The badge view is created before the icon starts its endless scale animation; onDestroy
        // clears that animation.
        serviceUnreadCountRedDot = BadgeView(this)
        serviceUnreadCountRedDot.setTargetView(findViewById(R.id.ivServiceIcon))
        findViewById<ExposureImageView>(R.id.ivServiceIcon).startInfiniteScaleAnim()
        // The retry lambda runs when the user taps the error or empty state of the wrapped
        // container.
        loadService =
            getLoadSir().register(findViewById<LinearLayout>(R.id.llContainer)) {
                viewModel.loadPageData(false)
            }
        findViewById<RecyclerView>(R.id.rvWaitCommentList).let { recyclerView ->
            recyclerView.addItemDecoration(LastItemInBottomDecoration())
            // Both decorations are added before the adapter so the first layout already uses them.
            recyclerView.addItemDecoration(GridShadowItemDecoration())
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // dy is positive when scrolling down and negative up, so scrolling 3000 px
                    // down then 1000 px up leaves 2000.
                    scrollDistance += dy
                    findViewById<ImageView>(R.id.ivToTop).visibility =
                        if (scrollDistance > scrollThreshold shl 1) View.VISIBLE else View.GONE
                }
            })
            // Starts empty; setPreLoadNumber(5) asks for the next page when the list is within
            // five items of its end.
            MultiGoodsAdapter(ArrayList()).apply {
                setPreLoadNumber(5)
                setLoadMoreView(CommonLoadMoreView())
                setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                    override fun onLoadMoreRequested() {
                        // Orders are paged first while viewModel.hasMore is true; after that every
                        // load-more request fetches recommendations instead, so recommended goods
                        // always follow the last order.
                        if (viewModel.hasMore) viewModel.loadMoreOrders() else viewModel.loadMoreRecommend()
                    }
                }, recyclerView)
                // The click listeners below are properties read at click time, so setting them
                // after attaching the adapter still takes effect.
                findViewById<RecyclerView>(R.id.rvWaitCommentList).adapter = this
                // Opens the store of the tapped store header, with empty page-source fields.
                storeHeadListener = {
                    StoreActivity.start(this@CommentCenterActivity, it.storeId, "", "", "", FromPageInfo("", "", ""))
                }
                // Copies only the order and goods identifiers plus the name and image into
                // WaitCommentGoodsInfo for the publish screen.
                waitCommentListener = {//去评价
                    PublishCommentActivity.start(
                        this@CommentCenterActivity, WaitCommentGoodsInfo(
                            mainOrderId = it.mainOrderId,
                            subOrderId = it.subOrderId,
                            goodsId = it.goodsId,
                            goodsName = it.goodsName,
                            goodsImageUrl = it.goodsImageUrl
                        )
                    )
                }
                // The secondary action on an order item opens the detail of its main order.
                waitCommentSecondListener = {
                    OrderDetailActivity.start(
                        this@CommentCenterActivity,
                        it.mainOrderId,
                        FromPageInfo("evaluate_order_list")
                    )
                }
                // Opens goods detail with a loading placeholder built from the item's image and
                // name, then reports the click with the seat id as the click target.
                templateGoodsListener = {
                    GoodsDetailActivity.start(
                        this@CommentCenterActivity, it.goodsId, FromPageInfo("recommend_userCenter_evaluateOrder", "", it.seatId),
                        GoodsDetailLoadingFrameworkEntity(it.goodsImageUrl, it.goodsName),
                        it.recommendAlgorithmVersion,
                        OrderOriginInfo(
                            it.sceneId, it.serviceFlow, it.recallMethod, it.rankMethod
                        )
                    )
                    BigDataReporter.reportClickEvent(
                        "evaluate_order_list",
                        "click",
                        "",
                        it.seatId,
                        it.goodsName,
                        "", ReportHelper.getClickOrExposureDataMap().apply {
                            put("goods_id", it.goodsId)
                            put("goods_commonid", it.goodsCommonId)
                            // Recommendation-algorithm and A/B fields are added to the report only
                            // when the item has a non-empty sceneId.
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
                // The similar-goods action reuses the seat id with a "_similar" suffix for both
                // the page source and the click report.
                templateGoodsSecondListener = {
                    SimilarityGoodsActivity.start(
                        this@CommentCenterActivity, it.goodsId,
                        it.goodsCommonId, FromPageInfo("", "", it.seatId + "_similar")
                    )
                    BigDataReporter.reportClickEvent(
                        "evaluate_order_list",
                        "click",
                        "",
                        it.seatId + "_similar",
                        it.goodsName,
                        "", ReportHelper.getClickOrExposureDataMap().apply {
                            put("goods_id", it.goodsId)
                            put("goods_commonid", it.goodsCommonId)
                        })
                }
                // Stops load-more from triggering while the first page does not fill the screen.
                disableLoadMoreIfNotFullPage()
                // Kept in the field so the observers in observeData can reach the same instance.
                adapter = this
            }
        }
    }

    override fun loadData() {
        // Initial load uses false, unlike refresh and event-driven reloads, and the tips request
        // is made once per creation.
        viewModel.loadPageData(false)
        viewModel.loadServiceIconTips()
    }

    override fun observeData() {
        viewModel.apply {
            // orderItems replaces the whole list (first page or reload), while pagedOrderItems
            // appends later order pages.
            orderItems.observe(this@CommentCenterActivity, Observer { adapter.setNewData(it) })
            pagedOrderItems.observe(this@CommentCenterActivity, Observer { adapter.addData(it) })
            recommendItems.observe(this@CommentCenterActivity, Observer {
                //推荐标题特殊处理
                val titleEntity = adapter.data.find { it.getItemType() == 1000046 }
                titleEntity ?: run {
                    if (!it.isNullOrEmpty()) it.add(0, HotRecommendTitleItemEntity())
                }
                adapter.addData(it)
            })
            //加载页面状态
            loadingStatus.observe(
                this@CommentCenterActivity, Observer { t -> LoadStatusHelper.showStatus(loadService, t) }
            )
            //页面数据加载状态
            loadMoreStatus.observe(
                this@CommentCenterActivity, Observer { t -> adapter.setLoadMoreStatus(t) }
            )
            //控制刷新状态
            refreshing.observe(
                this@CommentCenterActivity, Observer {
                    // Keeps the pull-down header in step with the ViewModel, so it also closes
                    // after a refresh started by an event.
                    findViewById<XRefreshView>(R.id.refreshLayout).setRefreshing(it)
                }
            )
            //未读消息
            serviceStatus.observe(
                this@CommentCenterActivity, Observer {
                    // A non-null status sets the badge from robotServiceUnreadCount; a null status
                    // registers the Qiyu listener instead, after which the badge follows Qiyu's
                    // unread count.
                    it?.run { serviceUnreadCountRedDot.setBadgeCount(robotServiceUnreadCount) }
                        ?: QiyuServiceHelper.registerUnreadCountListener(unreadCountChangeListener, true)
                }
            )
            //接待的文案
            tips.observe(
                this@CommentCenterActivity, Observer { showContent ->
                    findViewById<ConstraintLayout>(R.id.clServiceIconTips).post {
                        // Posted so the service icon has been laid out; the bubble's topMargin is
                        // the icon's bottom edge plus the status bar height, putting it just under
                        // the icon.
                        findViewById<ConstraintLayout>(R.id.clServiceIconTips).apply {
                            (layoutParams as ConstraintLayout.LayoutParams).apply {
                                topMargin = this@CommentCenterActivity.findViewById<ExposureImageView>(R.id.ivServiceIcon).bottom +
                                        (com.app.hubert.guide.util.ScreenUtils.getStatusBarHeight(this@CommentCenterActivity))
                            }.let { layoutParams = it }
                            visibility = View.VISIBLE
                            this@CommentCenterActivity.findViewById<BazirimTextView>(R.id.tvServiceIconTips).text = showContent
                        }
                    }
                    // The fade starts 3000 ms after the tips value arrives, skipped if the
                    // Activity is finishing; alpha goes from 1 to 0 over 500 ms.
                    findViewById<ConstraintLayout>(R.id.clServiceIconTips).postDelayed({
                        if (isFinishing) return@postDelayed
                        val animator = ObjectAnimator.ofFloat(
                            findViewById<ConstraintLayout>(R.id.clServiceIconTips),
                            "alpha", 1f, 0f
                        ).apply {
                            duration = 500
                            addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    findViewById<ConstraintLayout>(R.id.clServiceIconTips)?.run {
                                        // Once the bubble is GONE, a tap on the service icon takes
                                        // the URL route again.
                                        isGone = true
                                    }
                                }

                                override fun onAnimationCancel(animation: Animator) {
                                }

                                override fun onAnimationRepeat(animation: Animator) {
                                }
                            })
                        }
                        animator.start()
                    }, 3000)
                }
            )
        }
        //订单状态变化
        listOf(
            "order_delete",
            "order_comment", "order_request_after_sale"
        ).forEach {
            // Each of the three order events triggers a full reload with true, so deleted,
            // reviewed or after-sale orders leave the list.
            LiveEventBus.get(it, Any::class.java).observe(this@CommentCenterActivity, Observer {
                viewModel.loadPageData(true)
            })
        }
    }

    /**
     * 监听七鱼未读消息
     */
    private val unreadCountChangeListener: UnreadCountChangeListener by lazy {
        // Lazy so the same instance is registered in the serviceStatus observer and unregistered
        // in onDestroy; it reads the total unread count from QiyuServiceHelper on each change.
        UnreadCountChangeListener {
            serviceUnreadCountRedDot.setBadgeCount(QiyuServiceHelper.getUnreadCount())
        }
    }

    override fun onResume() {
        super.onResume()
        // The status is fetched again on every resume, so the badge and the icon's route follow
        // changes made in other screens before the page-start report is sent.
        viewModel.loadServiceStatus()
        BigDataReporter.reportPageStart(
            PageReportData2("evaluate_order_list", "待评价", "user_center", ReportHelper.getPageReportDataMap("evaluate_order_list"))
        )
    }

    override fun onPause() {
        super.onPause()
        // Ends the page timer and uploads the exposure data collected for this page while it was
        // visible.
        BigDataReporter.reportPageEnd("evaluate_order_list")
        BigDataReporter.uploadExposureData("evaluate_order_list")
    }

    /**
     * 页面曝光上报
     * 注册曝光
     * 对整个页面的 RecyclerView 进行曝光的注册操作
     */
    override fun initExposure() {
        // Each list item carrying TemplateExposureReportData is reported when it becomes visible
        // and again when it leaves view.
        ExposureHelperFactory.createRecyclerViewExposureHelper<TemplateExposureReportData>(findViewById<RecyclerView>(R.id.rvWaitCommentList), this@CommentCenterActivity) { bindExposureData, _, isVisible ->
            AppLog.debug(
                this@CommentCenterActivity.logTag(),
                "$bindExposureData ${if (isVisible) "开始曝光" else "结束曝光"}"
            )
            //大数据曝光上报
            BigDataReporter.reportExposure(isVisible, "evaluate_order_list", bindExposureData)
        }
        //服务icon曝光上报
        (findViewById<ExposureImageView>(R.id.ivServiceIcon)).setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "contact_customer_service", "客服",
                "", LinkedHashMap()
            )
        )
        // The service icon gets fixed bind data with an empty extra map, so its exposure reports
        // carry only the customer-service target.
        ExposureHelperFactory.createViewExposureHelper<TemplateExposureReportData>(
            arrayListOf(findViewById<ExposureImageView>(R.id.ivServiceIcon)), this@CommentCenterActivity
        ) { bindData, _, isVisible ->
            AppLog.debug(
                this@CommentCenterActivity.logTag(),
                "$bindData ${if (isVisible) "开始曝光" else "结束曝光"}"
            )
            BigDataReporter.reportExposure(isVisible, "evaluate_order_list", bindData)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the rolling text timer and the icon animation, then unregisters the Qiyu listener
        // by passing false.
        findViewById<HorizontalRollingTextView>(R.id.topRolling).stopTimer()
        findViewById<ExposureImageView>(R.id.ivServiceIcon).clearAnimation()
        QiyuServiceHelper.registerUnreadCountListener(unreadCountChangeListener, false)
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, CommentCenterActivity::class.java))
        }
    }
}
