package com.kotlin.ui.main.personal

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.api.domain.main.personal.DeliverData
import com.kotlin.api.domain.main.personal.PersonalLogisticsData
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.base.BaseVmFragment
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.activitylist.RedemptionActivity
import com.kotlin.ui.collect.CollectActivity
import com.kotlin.ui.comment.center.CommentCenterActivity
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.ui.main.personal.adapter.PersonalLogisticsAdapter
import com.kotlin.ui.main.personal.adapter.PersonalServiceAdapter
import com.kotlin.ui.main.personal.fragment.RecommendGoodsListFragment
import com.kotlin.ui.message.MessageCenterActivity
import com.kotlin.ui.myvoucher.MyVoucherActivity
import com.kotlin.ui.order.aftersale.list.AfterSaleListActivity
import com.kotlin.ui.order.orderdetail.OrderDetailActivity
import com.kotlin.ui.order.orderlist.OrderListActivity
import com.kotlin.ui.order.orderlist.fragment.OrderListFragment
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.SpPrefsUtils
import com.kotlin.utils.loadImage
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.bean.PersonCenterSetInfo
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.AppBarLayoutBehavior
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.CustomCoordinatorLayout
import com.veldadex.mobimarketsim.selfview.PersonBadgeView
import com.veldadex.mobimarketsim.selfview.ScrollTouchListView
import com.veldadex.mobimarketsim.selfview.circleviewpager.CircleViewPager
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader
import com.veldadex.mobimarketsim.ui.LogisticDetailsActivity
import com.veldadex.mobimarketsim.ui.MyQRcodeActivity
import com.veldadex.mobimarketsim.ui.PersonalInfoNewAty
import com.veldadex.mobimarketsim.ui.Setting
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import com.veldadex.mobimarketsim.utils.IntentRouter
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.veldadex.mobimarketsim.utils.share.ShareCallback
import com.veldadex.mobimarketsim.utils.share.SharePopup
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import com.wp.exposure.ViewExposureHelper
import kotlin.jvm.internal.Ref

/**
 * 个人中心（首页第五个 tab）：头像昵称、优惠券/积分/收藏、订单入口与角标、最近物流或待付款倒计时、
 * 轮播、服务入口、专题、兑换/预售提示、今日推荐
 */
class PersonalCenterFragment : BaseVmFragment<PersonalViewModel>() {

    companion object {
        private const val PAGE_ID = "user_center"
        private const val TYPE_REDEMPTION = "trade"
        private const val TYPE_PRE_SELL = "pre_sale"

        @JvmStatic
        fun newInstance(): PersonalCenterFragment = PersonalCenterFragment()
    }

    // 订单角标
    private var waitPayBadge: PersonBadgeView? = null
    private var waitSendBadge: PersonBadgeView? = null
    private var waitReceiveBadge: PersonBadgeView? = null
    private var waitCommentBadge: PersonBadgeView? = null
    private var afterSaleBadge: PersonBadgeView? = null
    private var serviceBadge: PersonBadgeView? = null

    // 服务入口（后台配置），列表对象不变，刷新时原地替换内容
    private val serviceItems = ArrayList<PersonCenterSetInfo>()
    private var serviceAdapter: PersonalServiceAdapter? = null

    // 今日推荐
    private var recommendFragment: RecommendGoodsListFragment? = null

    // 曝光
    private var exposureHelper: ViewExposureHelper<TemplateExposureReportData>? = null

    // 待付款倒计时
    private val countdownHandler = Handler(Looper.getMainLooper())
    private var countdownTick: Runnable? = null

    // 七鱼未读数、消息中心新消息
    private var qiyuUnreadCount = 0
    private var hasNewMessage = false

    /** Main 每次显示本页时写入的访问记录 id，随页面上报 */
    private var recordId: Long = 0L

    private var pageReporting = false

    private var pointCenterUrl: String = ""

    private val unreadCountListener by lazy {
        UnreadCountChangeListener { count ->
            qiyuUnreadCount = count
            serviceBadge?.setBadgeCount(count)
            refreshServiceCounts()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_personal_center

    override fun getViewModelClass(): Class<PersonalViewModel> = PersonalViewModel::class.java

    private fun <T : View> view(id: Int): T = requireView().findViewById(id)

    override fun initView() {
        // 订单角标绑定到各入口图标
        waitPayBadge = newBadge(R.id.ivOrderWaitPay)
        waitSendBadge = newBadge(R.id.ivOrderWaitSend)
        waitReceiveBadge = newBadge(R.id.ivOrderWaitReceive)
        waitCommentBadge = newBadge(R.id.ivOrderWaitComment)
        afterSaleBadge = newBadge(R.id.ivOrderAfterSale)
        serviceBadge = newBadge(R.id.ivCustomerService)

        // 下拉刷新头部，刷新状态同步给 Main 的侧边分享按钮
        val refreshView = view<XRefreshView>(R.id.xrvPersonal)
        refreshView.setCustomHeaderView(XRefreshViewHeader(requireContext(), RefreshCallback()).apply {
            setBackgroundColor(Color.parseColor("#f3f3f3"))
        })

        // AppBar 可直接拖动；按下时停止惯性滑动
        val appBar = view<AppBarLayout>(R.id.ablPersonal)
        (appBar.layoutParams as? CoordinatorLayout.LayoutParams)?.let { lp ->
            val behavior = (lp.behavior as? AppBarLayoutBehavior) ?: AppBarLayoutBehavior().also { lp.behavior = it }
            behavior.setDragCallback(DragDisabledCallback())
            view<CustomCoordinatorLayout>(R.id.cdlPersonal).setOnInterceptTouchListener(FlingStopCallback(behavior))
        }
        // Pull-to-refresh only while the header is fully expanded.
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            refreshView.setPullRefreshEnable(offset >= 0)
            refreshView.setCanScrollLayout(offset >= 0)
        })

        // 服务入口：每行四个
        serviceAdapter = PersonalServiceAdapter(serviceItems)
        view<RecyclerView>(R.id.rvService).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = serviceAdapter
        }

        // 今日推荐（子 fragment，重建视图时复用已有实例）
        val recommend = childFragmentManager.findFragmentByTag(PAGE_ID) as? RecommendGoodsListFragment
            ?: RecommendGoodsListFragment.newInstance(RecommendGoodsListFragment.SCENE_USER_CENTER).also {
                childFragmentManager.beginTransaction().add(R.id.flRecommendContainer, it, PAGE_ID).commitNowAllowingStateLoss()
            }
        recommendFragment = recommend

        updateLoginState()
    }

    private fun newBadge(targetId: Int): PersonBadgeView = PersonBadgeView(requireContext()).apply {
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        setTargetView(requireView().findViewById(targetId))
    }

    override fun initListener() {
        view<XRefreshView>(R.id.xrvPersonal).setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                refreshAll()
            }
        })

        // 头像、昵称：已登录进入个人资料，未登录去登录
        val openInfo = View.OnClickListener {
            runWithLogin { startActivity(Intent(context, PersonalInfoNewAty::class.java).putExtra("needLoginOut", true)) }
        }
        view<SimpleDraweeView>(R.id.ivHead).setOnClickListener(openInfo)
        view<BazirimTextView>(R.id.tvNickName).setOnClickListener(openInfo)

        view<ImageView>(R.id.ivSetting).setOnClickListener {
            reportClick("setting", "设置")
            startActivity(Intent(context, Setting::class.java))
        }
        view<ImageView>(R.id.ivMessage).setOnClickListener {
            reportClick("user_center_message", "消息中心")
            runWithLogin { MessageCenterActivity.start(context, "user_center_message") }
        }
        view<ImageView>(R.id.ivShare).setOnClickListener { shareApp() }
        view<LinearLayout>(R.id.llMyQrCode).setOnClickListener {
            reportClick("myqrcode", "我的二维码")
            runWithLogin { startActivity(Intent(context, MyQRcodeActivity::class.java).putExtra("tag", 1)) }
        }

        // 优惠券、积分、收藏
        view<LinearLayout>(R.id.llMyVoucher).setOnClickListener {
            reportClick("my_vouchers", "我的优惠券")
            runWithLogin { MyVoucherActivity.start(context, FromPageInfo(PAGE_ID, "", "my_vouchers")) }
        }
        view<LinearLayout>(R.id.llMyPoint).setOnClickListener {
            reportClick("my_point", "我的积分")
            // An empty point-center link leaves the entry without effect.
            runWithLogin {
                if (pointCenterUrl.isNotEmpty()) {
                    IntentRouter.openLinkWithParam(requireContext(), "url", pointCenterUrl)
                }
            }
        }
        view<LinearLayout>(R.id.llMyCollect).setOnClickListener {
            reportClick("collect", "我的收藏")
            CollectActivity.start(requireContext())
        }

        // 订单入口
        view<LinearLayout>(R.id.llOrderAll).setOnClickListener { openOrderList(OrderListFragment.STATE_ALL, "order_all", "全部订单") }
        view<LinearLayout>(R.id.llOrderWaitPay).setOnClickListener { openOrderList(OrderListFragment.STATE_WAIT_PAY, "order_wait_pay", "待付款") }
        view<LinearLayout>(R.id.llOrderWaitSend).setOnClickListener { openOrderList(OrderListFragment.STATE_NEW, "order_wait_send", "待发货") }
        view<LinearLayout>(R.id.llOrderWaitReceive).setOnClickListener { openOrderList(OrderListFragment.STATE_SEND, "order_wait_receive", "待收货") }
        view<LinearLayout>(R.id.llOrderWaitComment).setOnClickListener {
            reportClick("order_wait_comment", "待评价")
            runWithLogin { CommentCenterActivity.start(context) }
        }
        view<LinearLayout>(R.id.llOrderAfterSale).setOnClickListener {
            reportClick("order_after_sale", "退款/售后")
            runWithLogin { AfterSaleListActivity.start(context) }
        }

        // 待付款订单卡片
        view<LinearLayout>(R.id.llWaitPay).setOnClickListener {
            val order = viewModel.logistics.value?.waitingOrder ?: return@setOnClickListener
            reportClick("wait_pay_order", "待付款订单")
            OrderDetailActivity.start(context, order.orderId ?: "", FromPageInfo(PAGE_ID, "", "wait_pay_order"))
        }

        // 客服：有机器人客服链接时打开链接，否则进入七鱼会话
        view<ImageView>(R.id.ivCustomerService).setOnClickListener {
            reportClick("contact_customer_service", "客服")
            runWithLogin {
                val url = viewModel.service.value?.url
                if (!url.isNullOrEmpty()) {
                    JumpRouter.jumpActivity(requireContext(), JumpConfig("url", url, null, FromPageInfo(PAGE_ID)))
                } else {
                    QiyuServiceHelper.startConsult(
                        activity,
                        MyApplication.serviceGroup?.groupCenterService ?: "",
                        AppPrefs.getInstance(requireContext()).userHeadPic
                    )
                }
            }
        }

        // 专题
        view<ExposureImageView>(R.id.ivSpecial).setOnClickListener {
            val content = viewModel.special.value?.contentList?.firstOrNull() ?: return@setOnClickListener
            reportClick(content.seat_id ?: "", content.title ?: "")
            savePendingToken(content.seat_id ?: "")
            JumpRouter.jumpActivity(
                requireContext(),
                JumpConfig(content.type ?: "", content.type_value, null, FromPageInfo(PAGE_ID, "", content.seat_id ?: ""))
            )
        }

        // 兑换/预售提示：关闭后按类型记住，不再显示
        view<ImageView>(R.id.ivRedemptionClose).setOnClickListener {
            view<View>(R.id.clRedemptionHint).isVisible = false
            when (viewModel.redemptionEntrance.value?.activityType) {
                TYPE_REDEMPTION -> SpPrefsUtils.putValue(SpPrefsUtils.HAVE_CLOSE_PERSONAL_REDEMPTION_HINT, true)
                TYPE_PRE_SELL -> SpPrefsUtils.putValue(SpPrefsUtils.HAVE_CLOSE_PERSONAL_PRESELL_HINT, true)
            }
        }
        view<TextView>(R.id.tvRedemptionContent).setOnClickListener {
            val entrance = viewModel.redemptionEntrance.value ?: return@setOnClickListener
            reportClick(entrance.seatId ?: "", entrance.activityDesc ?: "")
            // 预售进入订单详情付尾款，兑换进入兑换活动页
            if (entrance.activityType == TYPE_PRE_SELL) {
                OrderDetailActivity.start(context, entrance.activityId ?: "", FromPageInfo(PAGE_ID, "", entrance.seatId ?: ""))
            } else {
                RedemptionActivity.start(context, entrance.activityId ?: "", fromPageSeatId = entrance.seatId ?: "")
            }
        }

        // 回到顶部
        view<ImageView>(R.id.ivBackTop).setOnClickListener { scrollToTop() }

        QiyuServiceHelper.addUnreadCountListener(unreadCountListener, true)

        // 其他页面要求刷新（订单、售后、登录等）
        LiveEventBus.get("personal_need_refresh", Boolean::class.javaObjectType).observe(viewLifecycleOwner) {
            refreshAll()
        }
        // tab 再次点击：回到顶部并刷新
        LiveEventBus.get("personal_click_again_refresh", Boolean::class.javaObjectType).observe(viewLifecycleOwner) {
            scrollToTop()
            refreshAll()
        }
        // 未登录时点了二维码服务，登录回来后打开二维码页
        LiveEventBus.get("personal_need_to_qr", Boolean::class.javaObjectType).observe(viewLifecycleOwner) {
            openQrAfterLogin = it == true
        }
        LiveEventBus.get("login_status_change", Boolean::class.javaObjectType).observe(viewLifecycleOwner) {
            updateLoginState()
            refreshAll()
        }
    }

    private var openQrAfterLogin = false

    private var shownBefore = false

    override fun initObserver() {
        viewModel.user.observe(viewLifecycleOwner) { user ->
            view<XRefreshView>(R.id.xrvPersonal).stopRefresh()
            view<BazirimTextView>(R.id.tvNickName).text = user.nickName ?: user.memberName ?: ""
            FrescoImageHelper.loadImage(user.avatar ?: "", view(R.id.ivHead), R.drawable.personal_center_head)
            if (user.sex == "1" || user.sex == "2") {
                AppPrefs.getInstance(requireContext()).setUserSex(user.sex)
            }
            view<ImageView>(R.id.ivQrActivity).isVisible = user.ifReward == "1"
            view<TextView>(R.id.tvVoucherNum).text = user.voucherNum ?: "0"
            view<TextView>(R.id.tvPointNum).text = user.point ?: "0"
            view<TextView>(R.id.tvCollectNum).text = user.favoriteNum ?: "0"
            pointCenterUrl = user.pointCenterUrl ?: ""
            serviceItems.filter { it.jump_type == "myqrcode" }.forEach {
                it.member_id = user.memberId ?: ""
                it.member_name = user.memberName ?: ""
            }
        }

        viewModel.orderCount.observe(viewLifecycleOwner) { count ->
            waitPayBadge?.setBadgeCount(badgeText(count.waitPayCount))
            waitSendBadge?.setBadgeCount(badgeText(count.waitSendCount))
            waitReceiveBadge?.setBadgeCount(badgeText(count.waitReceiveCount))
            waitCommentBadge?.setBadgeCount(badgeText(count.waitEvaCount))
            afterSaleBadge?.setBadgeCount(badgeText(count.refundReturnCount))
        }

        viewModel.logistics.observe(viewLifecycleOwner) { showLogistics(it) }

        viewModel.message.observe(viewLifecycleOwner) { message ->
            // A message counts as new until its id is marked read under "message<id>".
            val prefs = AppPrefs.getInstance(requireContext())
            hasNewMessage = (message.subscribeNum ?: 0) > 0 ||
                    listOfNotNull(message.messageAfterSale?.id, message.messageNotice?.id, message.messageOrder?.id)
                        .any { !prefs.isFlagSet("message$it") }
            updateMessageBadge()
            refreshServiceCounts()
        }

        viewModel.slide.observe(viewLifecycleOwner) { slide ->
            val container = view<LinearLayout>(R.id.llSlideContainer)
            container.removeAllViews()
            val urls = slide.slideList?.mapNotNull { it.image }.orEmpty()
            if (urls.isEmpty()) {
                container.isVisible = false
                return@observe
            }
            container.isVisible = true
            container.addView(CircleViewPager(requireContext()).apply {
                setCircle(true)
                setNeedCircle(false)
                setInterval(3000)
                setDotWidth(8f)
                setSlideData(slide)
                setUrlList(urls)
                startAutoPlay()
            })
        }

        viewModel.memberList.observe(viewLifecycleOwner) { list ->
            serviceItems.clear()
            list.forEach { item ->
                serviceItems.add(PersonCenterSetInfo().apply {
                    id = item.id ?: ""
                    title = item.title ?: ""
                    image = item.image ?: ""
                    jump_type = item.jumpType ?: ""
                    jump_value = item.jumpValue ?: ""
                    jump_type_name = item.jumpTypeName ?: ""
                    seat_id = item.seatId ?: ""
                })
            }
            view<View>(R.id.llService).isVisible = serviceItems.isNotEmpty()
            refreshServiceCounts()
        }

        viewModel.shareList.observe(viewLifecycleOwner) { list ->
            view<ImageView>(R.id.ivShare).isVisible = !list.isNullOrEmpty()
        }

        viewModel.topBg.observe(viewLifecycleOwner) { bg ->
            // Only status 1 turns the configured background on.
            val ivTopBg = view<ImageView>(R.id.ivTopBg)
            if (bg.status == 1 && !bg.imageBg.isNullOrEmpty()) {
                ivTopBg.loadImage(bg.imageBg)
            } else {
                ivTopBg.setImageDrawable(null)
            }
        }

        viewModel.special.observe(viewLifecycleOwner) { special ->
            val ivSpecial = view<ExposureImageView>(R.id.ivSpecial)
            view<View>(R.id.llSpecial).isVisible = !special.image.isNullOrEmpty()
            view<TextView>(R.id.tvSpecialTitle).apply {
                text = special.title ?: ""
                isVisible = special.isShowTitle == "1"
            }
            ivSpecial.loadImage(special.image ?: "")
            val first = special.contentList?.firstOrNull()
            ivSpecial.exposureBindData = TemplateExposureReportData(
                "exposure", first?.seat_id ?: "", first?.title ?: special.title ?: "", first?.type ?: "",
                ReportHelper.getClickOrExposureDataMap()
            )
            exposureHelper?.onScroll()
        }

        viewModel.service.observe(viewLifecycleOwner) { service ->
            // With no robot service the badge follows the Qiyu unread count instead.
            serviceBadge?.setBadgeCount(service?.robotServiceUnreadCount ?: qiyuUnreadCount)
        }

        viewModel.redemptionEntrance.observe(viewLifecycleOwner) { entrance ->
            val hint = view<View>(R.id.clRedemptionHint)
            val closed = when (entrance.activityType) {
                TYPE_REDEMPTION -> SpPrefsUtils.getValue(SpPrefsUtils.HAVE_CLOSE_PERSONAL_REDEMPTION_HINT, false)
                TYPE_PRE_SELL -> SpPrefsUtils.getValue(SpPrefsUtils.HAVE_CLOSE_PERSONAL_PRESELL_HINT, false)
                else -> true
            }
            hint.isVisible = !closed && !entrance.activityId.isNullOrEmpty() && !entrance.activityDesc.isNullOrEmpty()
            view<TextView>(R.id.tvRedemptionContent).text = entrance.activityDesc ?: ""
        }
    }

    override fun loadData() {
        exposureHelper = ExposureHelperFactory.createViewExposureHelper(
            arrayListOf<View>(view<ExposureImageView>(R.id.ivSpecial)), viewLifecycleOwner, block = ExposureReporter
        )
        viewModel.loadAll()
        viewModel.loadRedemptionEntrance()
    }

    override fun onUserVisible() {
        super.onUserVisible()
        if (view == null) return
        qiyuUnreadCount = QiyuServiceHelper.getUnreadCount()
        serviceBadge?.setBadgeCount(viewModel.service.value?.robotServiceUnreadCount ?: qiyuUnreadCount)
        updateLoginState()
        // loadData has just requested everything on the first showing; later showings refresh the
        // user's counters, orders and messages.
        if (shownBefore) {
            viewModel.loadLoggedInData()
            viewModel.loadRedemptionEntrance()
        }
        shownBefore = true
        if (openQrAfterLogin && AppPrefs.getInstance(requireContext()).isLoggedIn) {
            openQrAfterLogin = false
            startActivity(Intent(context, MyQRcodeActivity::class.java))
        }
        startLogisticsAutoPlay()
        exposureHelper?.onVisible()
        recommendFragment?.resumeExposure()
        startPageReport()
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        onPageHidden()
    }

    /**
     * Main：切到其他 tab 前调用。停止轮播与倒计时、暂停曝光、结束页面上报。
     */
    fun onPageHidden() {
        if (view != null) {
            view<ScrollTouchListView>(R.id.lvLogistics).stopAutoPlay()
        }
        exposureHelper?.onInvisible()
        recommendFragment?.pauseExposure()
        endPageReport()
    }

    /** Main：每次显示本页时写入新的访问记录 id */
    fun setRecordId(recordId: Long) {
        this.recordId = recordId
    }

    /**
     * 推荐列表滚动距离超过两屏时显示回到顶部
     */
    fun updateBackTopVisibility(scrollY: Int) {
        val ivBackTop = view?.findViewById<ImageView>(R.id.ivBackTop) ?: return
        ivBackTop.isVisible = scrollY > MyApplication.screenHeight * 2
    }

    /**
     * 推荐区是否有数据：没有数据时隐藏推荐标题
     */
    fun onVisibleChange(hasData: Boolean) {
        view?.findViewById<View>(R.id.llRecommendTitle)?.isVisible = hasData
    }

    /** 两位数显示，例如 5 -> "05" */
    fun formatTwoDigits(value: Long): String = if (value in 0..9) "0$value" else value.toString()

    private fun scrollToTop() {
        recommendFragment?.scrollToPosition(0)
        view?.findViewById<AppBarLayout>(R.id.ablPersonal)?.setExpanded(true, true)
        updateBackTopVisibility(0)
    }

    private fun refreshAll() {
        if (view == null) return
        viewModel.loadAll()
        viewModel.loadRedemptionEntrance()
        recommendFragment?.reloadRecommend()
        if (!AppPrefs.getInstance(requireContext()).isLoggedIn) {
            // Nothing user-specific is requested while logged out, so the header stops on its own.
            view<XRefreshView>(R.id.xrvPersonal).postDelayed({
                view?.findViewById<XRefreshView>(R.id.xrvPersonal)?.stopRefresh()
            }, 800)
        }
    }

    /**
     * 登录状态：未登录时显示“登录/注册”、清空计数和角标并隐藏物流卡片
     */
    private fun updateLoginState() {
        val loggedIn = AppPrefs.getInstance(requireContext()).isLoggedIn
        view<ImageView>(R.id.ivSetting).isVisible = true
        if (loggedIn) return
        view<BazirimTextView>(R.id.tvNickName).setText(R.string.login_register)
        FrescoImageHelper.loadImage("", view(R.id.ivHead), R.drawable.personal_head_not)
        listOf(R.id.tvVoucherNum, R.id.tvPointNum, R.id.tvCollectNum).forEach { view<TextView>(it).text = "0" }
        listOf(waitPayBadge, waitSendBadge, waitReceiveBadge, waitCommentBadge, afterSaleBadge).forEach { it?.setBadgeCount(0) }
        view<ImageView>(R.id.ivQrActivity).isVisible = false
        view<LinearLayout>(R.id.llLogistics).isVisible = false
        stopWaitPayCountdown()
        pointCenterUrl = ""
        hasNewMessage = false
        updateMessageBadge()
    }

    /**
     * 最近物流：show_type 1 为待付款订单（带倒计时），2 为物流列表，其他不显示
     */
    private fun showLogistics(data: PersonalLogisticsData) {
        val card = view<LinearLayout>(R.id.llLogistics)
        val waitPay = view<LinearLayout>(R.id.llWaitPay)
        val list = view<ScrollTouchListView>(R.id.lvLogistics)
        val deliveries = data.deliverData?.filterNotNull().orEmpty()
        stopWaitPayCountdown()
        list.stopAutoPlay()
        when {
            data.showType == 1 && data.waitingOrder != null -> {
                card.isVisible = true
                waitPay.isVisible = true
                list.isVisible = false
                val order = data.waitingOrder
                FrescoImageHelper.loadUri(order.image ?: "", view(R.id.ivWaitPayGoods))
                startWaitPayCountdown(order.distanceCountDown ?: 0L)
            }
            data.showType == 2 && deliveries.isNotEmpty() -> {
                card.isVisible = true
                waitPay.isVisible = false
                list.isVisible = true
                list.adapter = PersonalLogisticsAdapter(requireContext(), deliveries)
                // More than two deliveries rotate every 3 s, two rows at a time.
                if (deliveries.size > 2) {
                    list.setListItemNumb(2)
                    list.setEnableScroll(false)
                } else {
                    list.setListItemNumb(deliveries.size)
                    list.setEnableAutoPlay(false)
                }
                list.setOnItemClickListener { _, _, position, _ -> openLogistics(deliveries[position % deliveries.size]) }
                startLogisticsAutoPlay()
            }
            else -> card.isVisible = false
        }
    }

    private fun openLogistics(deliver: DeliverData) {
        reportClick("recent_logistics", "最近物流")
        startActivity(
            Intent(context, LogisticDetailsActivity::class.java)
                .putExtra("order_id", deliver.orderId ?: "")
                .putExtra("shipping_code", deliver.shippingCode ?: "")
        )
    }

    private fun startLogisticsAutoPlay() {
        val count = viewModel.logistics.value?.deliverData?.filterNotNull()?.size ?: 0
        val list = view?.findViewById<ScrollTouchListView>(R.id.lvLogistics) ?: return
        if (list.isVisible && count > 2 && !list.getIsListAutoPlay()) {
            list.startAutoPlayAt(3000, 0)
        }
    }

    private fun startWaitPayCountdown(seconds: Long) {
        val secondsLeft = Ref.LongRef().apply { element = seconds }
        val countDownText = Ref.ObjectRef<String>().apply { element = "" }
        val factory = CountdownRunnableFactory(secondsLeft, this, countDownText)
        // Each tick shows one second less and schedules the next until zero is shown.
        val tick = object : Runnable {
            override fun run() {
                if (view == null) return
                factory().run()
                if (secondsLeft.element > 0) {
                    countdownHandler.postDelayed(this, 1000)
                }
            }
        }
        countdownTick = tick
        tick.run()
    }

    private fun stopWaitPayCountdown() {
        countdownTick?.let { countdownHandler.removeCallbacks(it) }
        countdownTick = null
    }

    private fun updateMessageBadge() {
        val tvMessageNum = view?.findViewById<TextView>(R.id.tvMessageNum) ?: return
        tvMessageNum.isVisible = hasNewMessage
        tvMessageNum.text = ""
    }

    /**
     * 服务入口角标：客服显示七鱼未读数，消息中心有新消息时显示圆点（-1）
     */
    private fun refreshServiceCounts() {
        serviceItems.forEach { item ->
            when (item.jump_type) {
                "entryservice" -> {
                    item.isIsservice = true
                    item.servicecount = qiyuUnreadCount
                }
                "newscenter" -> {
                    item.isIsservice = true
                    item.servicecount = if (hasNewMessage) -1 else 0
                }
            }
        }
        serviceAdapter?.setNewData(serviceItems)
    }

    private fun openOrderList(type: String, seatId: String, name: String) {
        reportClick(seatId, name)
        runWithLogin { OrderListActivity.start(context, type, FromPageInfo(PAGE_ID, "", seatId)) }
    }

    private fun shareApp() {
        val share = viewModel.shareList.value?.firstOrNull() ?: return
        val activity = activity ?: return
        reportClick("share_app", "分享")
        val web = UMWeb(share.shareUrl ?: "").apply {
            title = share.shareName ?: ""
            description = share.shareContent ?: ""
            setThumb(UMImage(activity, share.shareImage ?: ""))
        }
        SharePopup(activity, ShareCallback(activity, ShareCallback.ShareTarget.APP)).shareWeb(web)
    }

    private fun badgeText(count: Int?): String = if ((count ?: 0) >= 100) "..." else (count ?: 0).toString()

    private fun runWithLogin(block: () -> Unit) {
        if (AppPrefs.getInstance(requireContext()).isLoggedIn) {
            block()
        } else {
            LoginDefaultActivity.start(requireContext())
        }
    }

    private fun reportClick(seatId: String, name: String) {
        savePendingToken(seatId)
        BigDataReporter.reportClickEvent(PAGE_ID, "click", "", seatId, name, "", ReportHelper.getClickOrExposureDataMap())
    }

    private fun savePendingToken(seatId: String) {
        if (seatId.isNotEmpty()) {
            MyApplication.pendingToken = seatId
        }
    }

    private fun startPageReport() {
        if (pageReporting) return
        pageReporting = true
        ReportHelper.setPageId(PAGE_ID)
        BigDataReporter.startPageReport(
            PageReportData2(PAGE_ID, "个人中心", PAGE_ID, HashMap(ReportHelper.getPageParams(PAGE_ID)).apply {
                put("record_id", recordId.toString())
            })
        )
    }

    private fun endPageReport() {
        if (!pageReporting) return
        pageReporting = false
        BigDataReporter.endPageReport(PAGE_ID)
    }

    override fun onDestroyView() {
        stopWaitPayCountdown()
        QiyuServiceHelper.addUnreadCountListener(unreadCountListener, false)
        exposureHelper = null
        super.onDestroyView()
    }
}
