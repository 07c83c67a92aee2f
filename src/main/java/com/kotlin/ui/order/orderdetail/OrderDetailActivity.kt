/*
 * Shows one order's detail screen, with every load, action and report keyed on the order id passed
 * as an intent extra. loadData asks the ViewModel for the order and for recommendations, and the
 * orderInfoBean observer hands the result to the private bind methods, which fill views and
 * adapters. Buttons and adapter callbacks call ViewModel actions such as cancel, pay, sign,
 * refund, return and rush delivery. Their result LiveData are observed here to show dialogs, post
 * LiveEventBus events and reload the order. Payment goes from PayClientComponentView through
 * loadPayInfo and friendPayInfo to startPay, and returns through onPayResult. A per-second
 * runnable keeps the auto-cancel countdown of an unpaid order current.
 */
package com.kotlin.ui.order.orderdetail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.parseAsHtml
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.util.logTag
import app.util.onContinuousClick
import app.util.priceSpanned
import app.util.startInfiniteScaleAnim
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.ContextUtils
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.dialog.CommentSuccessDialog
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.common.dialog.GotoCommentDialogFragment
import com.kotlin.common.dialog.ReturnMethodDialog
import com.kotlin.common.dialog.order.OrderCancelReasonDialogFragment
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.pay.PayClientComponentView
import com.kotlin.common.pay.PayResult
import com.kotlin.common.pay.PayResultCallback
import com.kotlin.common.pay.PayType
import com.kotlin.common.pay.parsePayResult
import com.kotlin.common.pay.startPay
import com.kotlin.common.providers.entity.OrderState
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createViewExposureHelper
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.template.decoration.GridShadowItemDecoration
import com.kotlin.ui.comment.center.CommentCenterActivity
import com.kotlin.ui.comment.publish.PublishCommentActivity
import com.kotlin.ui.comment.publish.WaitCommentGoodsInfo
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.logistics.LogisticsListActivity
import com.kotlin.ui.order.aftersale.moneytrack.MoneyTrackActivity
import com.kotlin.ui.order.aftersale.refund.RefundActivity
import com.kotlin.ui.order.aftersale.refund.detail.RefundDetailActivity
import com.kotlin.ui.order.aftersale.returngoods.ReturnGoodsActivity
import com.kotlin.ui.order.aftersale.returngoods.detail.ReturnGoodsDetailActivity
import com.kotlin.ui.order.makeorder.adapter.PayDetailAdapter
import com.kotlin.ui.order.makeorder.bean.PayDetailInfo
import com.kotlin.ui.order.orderdetail.adapter.OrderGoodsAdapter
import com.kotlin.ui.order.orderdetail.adapter.TemplateGoodsAdapter
import com.kotlin.ui.order.orderdetail.bean.GiftGoodsItemEntity
import com.kotlin.ui.order.orderdetail.bean.LogisticsInfo
import com.kotlin.ui.order.orderdetail.bean.OrderDetailInfo
import com.kotlin.ui.order.orderdetail.bean.OrderGoodsItemEntity
import com.kotlin.ui.order.orderdetail.bean.PreSaleInfo
import com.kotlin.ui.order.orderdetail.bean.ReceiverAddressInfo
import com.kotlin.ui.order.orderdetail.bean.SelfMentionItemEntity
import com.kotlin.ui.order.orderdetail.bean.StoreInfo
import com.kotlin.ui.payresult.OrderPaySuccessAddToIntentData
import com.kotlin.ui.payresult.OrderReceiverInfo
import com.kotlin.ui.payresult.PaySuccessActivityInfo
import com.kotlin.ui.payresult.payinconfirm.PayResultInConfirmActivity
import com.kotlin.ui.store.StoreActivity
import com.kotlin.utils.ActivityUtils
import com.kotlin.utils.AppLog
import com.kotlin.utils.CountdownTimer
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.PerSecondExecuteHelper
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.ApiKeys
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.model.Goods
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BadgeView
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.LogisticDetailsActivity
import com.veldadex.mobimarketsim.ui.SimilarityGoods
import com.veldadex.mobimarketsim.utils.DialogUtils
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wp.exposure.ViewExposureHelper
import com.wp.exposure.view.ExposureRelativeLayout

/**
 * 订单详情
 */
class OrderDetailActivity : BaseVmActivity<OrderDetailViewModel>(), PayResultCallback {

    override fun getViewModelClass() = OrderDetailViewModel::class.java
    override fun getLayoutId() = R.layout.activity_order_detail

    override fun isImmersive(): Boolean {
        return true
    }

    /**
     * Wraps the refresh layout so LoadStatusHelper can switch it between loading, error and
     * content states. It is lateinit, assigned in initView and read by the loadingState observer,
     * so initView has to run before that observer receives a value.
     */
    private lateinit var loadService: LoadService<Any>

    /**
     * Both adapters are created in initView. The order goods adapter is filled by bindGoodsList on
     * every order load, and the recommendation adapter by the recommendGoods and
     * moreRecommendGoods observers.
     */
    private lateinit var orderGoodsAdapter: OrderGoodsAdapter
    private lateinit var orderRecommendAdapter: TemplateGoodsAdapter

    /**
     * Built only on first use, when the serviceInfo observer receives null and registers it with
     * QiyuServiceHelper. onDestroy passes the same instance with false. Each callback reads the
     * unread count again from QiyuServiceHelper instead of using a value passed in.
     */
    private val unreadCountListener by lazy {
        UnreadCountChangeListener {
            serviceUnreadBadge.setBadgeCount(QiyuServiceHelper.getUnreadCount())
        }
    }
    /**
     * Badge attached to the customer service icon in initView. Its count comes either from
     * robotServiceUnreadCount in serviceInfo or from the Qiyu listener above, depending on whether
     * service info was returned.
     */
    private lateinit var serviceUnreadBadge: BadgeView

    /**
     * Stays null until setupExposure builds it, so every use goes through ?. . Click toggles that
     * change layout call recheckExposure, and scrolling the outer container calls onScroll.
     */
    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null

    /**
     * Collects what the pay confirm page needs after a successful payment: order id, receiver
     * details, the price shown and optional success tips. Returns null when no order has loaded
     * yet, and onPayResult then skips the confirm page and the reload.
     */
    private fun buildPaySuccessData(): OrderPaySuccessAddToIntentData? {
        val orderInfo = viewModel.orderInfoBean.value ?: return null

        // A missing order id extra becomes an empty string here instead of null.
        val orderId = intent.getStringExtra(ORDER_ID_EXTRA) ?: ""
        val orderReceiverInfo = OrderReceiverInfo(
            orderReceiverName = orderInfo.receiverInfo.receiverName,
            orderReceiverPhone = orderInfo.receiverInfo.receiverPhone,
            orderReceiverAddress = orderInfo.receiverInfo.receiverThirdLevelAddressCN + " " + orderInfo.receiverInfo.receiverAddress,
            orderPrice = when {
                // The price prefers the ViewModel's payAmount with a yuan sign in front, so a
                // payAmount of "12.50" gives "¥12.50". When payAmount is null or empty, it copies
                // whatever bindPayDetail last wrote into tvActuallyPayPrice, which already carries
                // its own formatting.
                !viewModel.payAmount.value.isNullOrEmpty() -> {
                    "¥" + viewModel.payAmount.value.toString()
                }
                else -> {
                    findViewById<BazirimTextView>(R.id.tvActuallyPayPrice).text.toString()
                }
            }
        )
        // Tips are passed on only when they exist and their text is non-empty. In every other case
        // the confirm page receives null for them.
        val paySuccessTips = orderInfo.orderPaySuccessTips.let {
            if (it == null || it.tipsForPaySuccess.isEmpty()) {
                null
            } else {
                PaySuccessActivityInfo(
                    it.tipsJumpType,
                    it.tipsJumpValue,
                    it.tipsIconImageUrl,
                    it.tipsForPaySuccess
                )
            }
        }

        return OrderPaySuccessAddToIntentData(
            orderId,
            orderReceiverInfo,
            paySuccessTips
        )
    }

    /**
     * Wires each static click target once. Handlers read the order id from the intent and the
     * current order from viewModel.orderInfoBean when tapped, so they act on the latest load and
     * not on the data present at wiring time.
     */
    override fun initListener() {

        findViewById<ImageView>(R.id.ivBack).onContinuousClick {
            onBackPressed()
        }

        // A selected arrow means collapsed. initView starts the arrow selected, so the first tap
        // clears it and shows the pay detail list, and the next tap hides the list again.
        findViewById<LinearLayout>(R.id.llPayDetailBar).setOnClickListener(View.OnClickListener {
            findViewById<ImageView>(R.id.ivPayDetailArrow).let {
                it.isSelected = !it.isSelected
                it.requestLayout()
            }

            findViewById<RecyclerView>(R.id.rvPayDetailList).visibility =
                if (findViewById<ImageView>(R.id.ivPayDetailArrow).isSelected) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            // Showing or hiding the list moves the views below it, so exposure is rechecked for
            // the pay component, the recommendation list and the service container.
            exposureHelper?.recheckExposure()

        })

        // Same collapse pattern for the order number details. A selected arrow hides the panel and
        // labels the link with the look-more text, and an unselected arrow shows the panel with
        // the put-away text.
        findViewById<ConstraintLayout>(R.id.clOrderNum).setOnClickListener(View.OnClickListener {

            findViewById<ImageView>(R.id.ivOrderDetailArrow).let {
                it.isSelected = !it.isSelected
                it.requestLayout()
            }
            findViewById<ConstraintLayout>(R.id.clOrderNumDetail).visibility =
                if (findViewById<ImageView>(R.id.ivOrderDetailArrow).isSelected) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            findViewById<BazirimTextView>(R.id.tvOrderNumLookDetail).text =
                if (findViewById<ImageView>(R.id.ivOrderDetailArrow).isSelected)
                    getString(R.string.order_detail_look_more)
                else
                    getString(R.string.content_put_away)

            exposureHelper?.recheckExposure()
        })

        //删除订单
        findViewById<BazirimTextView>(R.id.tvDeleteOrderBtn).onContinuousClick {
            // Only the positive button of this dialog sends cancelOrder. The outcome arrives
            // through cancelResult, which posts refresh events, shows a toast and leaves the page.
            CommonDialogFragment.newInstance()
                .apply {
                    setNegativeResId(R.string.cancel)
                    setPositiveResId(R.string.confirm)
                    setMessageResId(R.string.confirm_del)
                    setPositiveListener {
                        val orderId = intent.getStringExtra(ORDER_ID_EXTRA)
                        viewModel.cancelOrder(orderId.orEmpty())
                    }
                }
                .show(supportFragmentManager)
        }

        //批量退款
        findViewById<BazirimTextView>(R.id.tvBatchRefundBtn).onContinuousClick {
            val orderId = intent.getStringExtra(ORDER_ID_EXTRA)
            // Opens a refund for the whole order. The empty second argument is the slot where the
            // per-goods refund path passes a single sub-order id.
            RefundActivity.launch(this, orderId.orEmpty(), "")
        }

        //加急配送
        findViewById<BazirimTextView>(R.id.tvDeliverRushBtn).onContinuousClick {
            val orderId = intent.getStringExtra(ORDER_ID_EXTRA)
            // The answer comes back through deliverRushResult, which shows a dialog with the
            // notice on success and a toast with it otherwise.
            viewModel.deliverRush(orderId.orEmpty())
        }
        //取消订单
        findViewById<BazirimTextView>(R.id.tvOrderCancelBtn).onContinuousClick {
            // The click is reported before the reason dialog opens, so it is counted even when the
            // user closes the dialog without choosing a reason.
            val map: MutableMap<String, String> = ReportHelper.getClickOrExposureDataMap()
            map["order_id"] = intent.getStringExtra(ORDER_ID_EXTRA).orEmpty()
            BigDataReporter.reportClickEvent(
                "order_detail",
                "click",
                "",
                "order_cancel",
                "取消订单",
                "",
                map
            )
            val orderId = intent.getStringExtra(ORDER_ID_EXTRA)
            OrderCancelReasonDialogFragment.newInstance(orderId.orEmpty())
                .apply {
                    // Choosing a reason calls applyRefund with the reason id and description. Its
                    // outcome is observed through refundResult, which reloads the order on
                    // success.
                    reasonSelectedListener = {
                        viewModel.applyRefund(intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(), it.reasonId, it.reasonDesc)
                    }
                }
                .showDialog(supportFragmentManager)
        }

        //物流详情
        findViewById<BazirimTextView>(R.id.tvLogisticsDetailBtn).onContinuousClick {
            // More than one package opens the package list, while zero, one or an unknown count
            // opens the single logistics page with the shipping code. For example,
            // logisticsPackageNum 3 starts LogisticsListActivity with 3, and 1 starts
            // LogisticDetailsActivity.
            val orderInfo = viewModel.orderInfoBean.value
            val splitPackageCount = orderInfo?.logisticsInfo?.logisticsPackageNum ?: 0
            if (splitPackageCount > 1) {
                LogisticsListActivity.start(
                    this,
                    intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(),
                    viewModel.orderInfoBean.value?.logisticsInfo?.logisticsPackageNum ?: 0
                )
            } else {
                // This local intent shadows the activity's own intent, which is why the order id
                // on the next line is read through this.intent.
                val intent = Intent(this@OrderDetailActivity, LogisticDetailsActivity::class.java)
                intent.putExtra("order_id", this.intent.getStringExtra(ORDER_ID_EXTRA).orEmpty())
                intent.putExtra(
                    "shipping_code", viewModel.orderInfoBean.value?.orderDetailInfo?.shippingCode
                )
                startActivity(intent)
            }
        }

        //立即支付
        findViewById<BazirimTextView>(R.id.tvPayBtn).onContinuousClick {
            // When no payment method is chosen, payType is null and the whole block is skipped
            // without feedback.
            val payType = findViewById<PayClientComponentView>(R.id.pccvPayComponentView).getChoosePaymentMethod()
            payType?.let { payment ->
                var periodCount = ""
                // Installment pay needs exactly one selected period, found as the first entry
                // marked selected. Without one, a toast asks the user to choose and nothing is
                // sent. The period count is sent as a string, and it stays empty for every other
                // method.
                if (payment.type == PayType.HBFQ_PAY) {
                    val selectedPeriod = payment.extend?.periodList?.firstOrNull { it.selected }
                    if (selectedPeriod == null) {
                        ContextUtils.showToastById(this, R.string.please_choose_stage_text)
                        return@let
                    }
                    periodCount = selectedPeriod.periodCount.toString()

                    AppLog.instance.debug(
                        logTag(),
                        "选择的支付方式是: 花呗分期 选择的分期期数${selectedPeriod.periodCount}"
                    )
                } else {
                    AppLog.instance.debug(logTag(), "选择的支付方式是: ${payment.type}")
                }

                if (payment.type == PayType.WE_CHAT_PAY_TYPE) {
                    // 微信支付 判断版本是否支持
                    val mWxApi = WXAPIFactory.createWXAPI(this, ApiKeys.appId)
                    // WeChat pay stops here with a toast when the installed WeChat reports a
                    // supported API level below this fixed threshold, before the button is
                    // disabled or any request is sent.
                    if (mWxApi.wxAppSupportAPI < 570425345) {
                        ContextUtils.showToastById(
                            this,
                            R.string.wx_pay_supported_sdk_failed
                        )
                        return@let
                    }
                }

                // Disabled to block repeated taps while pay info loads. The friendPayInfo observer
                // enables it again when the ViewModel emits, whether that value is usable or not.
                findViewById<BazirimTextView>(R.id.tvPayBtn).isEnabled = false
                // The request uses the order's pay serial number. Without one the block ends at
                // this line.
                val payOrderSn = viewModel.orderInfoBean.value?.orderDetailInfo?.paySn ?: return@let
                // The chosen type and period count travel with the pay serial number, and the
                // answer arrives through friendPayInfo, which starts the actual payment.
                viewModel.loadPayInfo(payOrderSn, payment.type, periodCount)
                // The report is sent only after the request, so taps stopped by the checks above
                // are not counted as pay clicks.
                val map = ReportHelper.getClickOrExposureDataMap()
                map["order_id"] = intent.getStringExtra(ORDER_ID_EXTRA)
                map["pay_method"] = DisplayUtils.payTypeName(payment.type.value)
                //点击支付按钮上报
                BigDataReporter.reportClickEvent(
                    "order_detail",
                    "click",
                    "",
                    "order_pay",
                    "支付",
                    "",
                    map
                )
            }
        }

        //确认收货
        findViewById<BazirimTextView>(R.id.tvSignGoodsBtn).onContinuousClick {
            val orderId = intent.getStringExtra(ORDER_ID_EXTRA)
            // Signs directly, without the confirmation dialog that afterSaleCheckResult shows.
            // That observer calls the same signGoods when confirmed, and signOrderResult handles
            // both.
            viewModel.signGoods(orderId.orEmpty())
        }

        //拆包裹
        findViewById<ConstraintLayout>(R.id.clSplitPackageCountContainer).onContinuousClick {
            // Unlike the logistics detail button, the split package bar always opens the package
            // list, whatever the package count.
            LogisticsListActivity.start(
                this,
                intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(),
                viewModel.orderInfoBean.value?.logisticsInfo?.logisticsPackageNum ?: 0
            )
        }

        findViewById<ConstraintLayout>(R.id.clOrderStoreContainer).onContinuousClick {
            // Falls back to a fixed store id when no store info is loaded. The origin page is
            // recorded as order_detail with the order id as its value.
            StoreActivity.start(
                this,
                viewModel.orderInfoBean.value?.storeInfo?.storeId ?: "79",
                "",
                "",
                "",
                FromPageInfo(
                    fromPageId = "order_detail",
                    fromPageValue = intent.getStringExtra(ORDER_ID_EXTRA)
                )
            )
        }

        //联系客服
        findViewById<ExposureRelativeLayout>(R.id.rlServiceContainer).onContinuousClick {
            val map: MutableMap<String, String> = ReportHelper.getClickOrExposureDataMap()
            // Joining a null extra to a string gives the text "null", so a missing order id is
            // reported that way here.
            map["order_id"] = "" + intent.getStringExtra(ORDER_ID_EXTRA)
            BigDataReporter.reportClickEvent(
                "order_detail",
                "click",
                "",
                "contact_customer_service",
                "客服",
                "",
                map
            )
            // An empty or missing service URL means the in-app Qiyu chat, which receives a product
            // card built from the first goods image, the order sn and the order URL. Any other URL
            // is opened through JumpRouter as a url jump.
            if (viewModel.serviceInfo.value?.url.isNullOrEmpty()) {
                // 七鱼客服
                val productDetail = ProductDetail.Builder()
                    .setPicture(viewModel.orderInfoBean.value?.orderGoodsList?.firstOrNull()?.orderGoodsImageUrl)
                    .setDesc("订单编号:" + viewModel.orderInfoBean.value?.orderDetailInfo?.orderSn)
                    .setUrl(viewModel.orderInfoBean.value?.orderDetailInfo?.orderDetailUrl)
                    .setTitle("Bazirim")
                    .setNote("")
                    .setShow(1)
                    .setAlwaysSend(true)
                    .build()
                // The chat group id. When MyApplication has no service group it becomes an empty
                // string.
                val memberId = MyApplication.serviceGroup?.groupOrderDetail.orEmpty()
                QiyuServiceHelper.startConsultWithProduct(
                    this,
                    memberId,
                    AppPrefs.getInstance(this).userHeadPic,
                    productDetail
                )
            } else {
                val jumpConfig = JumpConfig(
                    "url",
                    viewModel.serviceInfo.value?.url.orEmpty(),
                    null,
                    FromPageInfo(
                        fromPageId = "order_detail",
                    )
                )
                JumpRouter.jumpActivity(this, jumpConfig)
            }
        }

        //复制订单编号
        findViewById<BazirimTextView>(R.id.tvCopyOrderNum).onContinuousClick {
            // Copies the text currently shown in tvOrderSn, which bindOrderInfo fills from
            // orderSn, so nothing is copied before the first load.
            ContextUtils.copyText(this, findViewById<TextView>(R.id.tvOrderSn).text.toString())
            ContextUtils.showToastById(this, R.string.copy_success)
        }

        //支付方式 选择
        findViewById<PayClientComponentView>(R.id.pccvPayComponentView).onChoosePayTypeChangeListener = { payType, isSelect ->
            if (!isSelect) {
                // When isSelect is false, the totals and pay detail list are rebound from the
                // chosen type's own payDetailInfo. When it is true, they are left as they are and
                // only reporting happens.
                bindPayDetail(payType.payDetailInfo)
            }

            findViewById<BazirimTextView>(R.id.tvPayBtn).setText(
                if (payType.type == PayType.FRIENDS_PAY_TYPE) R.string.look_forfriends else R.string.new_pay
            )

            if (payType.type == PayType.HBFQ_PAY) {
                val selectedPeriod = payType.extend?.periodList?.firstOrNull { it.selected }

                // With isSelect true and a selected period, the period's desc1 and desc2 become
                // the report target id and name. In every other installment case, the installment
                // method itself is reported under a fixed id.
                if (isSelect && selectedPeriod != null) {
                    val targetId = selectedPeriod.desc1
                    val targetName = selectedPeriod.desc2

                    val map: MutableMap<String, String> = ReportHelper.getClickOrExposureDataMap()
                    map["pay_method"] = "花呗分期"
                    //点击花呗分期期数上报
                    BigDataReporter.reportClickEvent(
                        "order_detail",
                        "click",
                        "",
                        targetId,
                        targetName,
                        "",
                        map
                    )
                } else {
                    val map: MutableMap<String, String> = ReportHelper.getClickOrExposureDataMap()
                    //点击花呗分期上报
                    BigDataReporter.reportClickEvent(
                        "order_detail",
                        "click",
                        "",
                        "antCreditPay_payment",
                        "花呗分期",
                        "",
                        map
                    )
                }
            } else if (payType.type != PayType.HBFQ_PAY) {

                // Any type other than Ali, UnionPay and friends pay is reported as WeChat payment.
                // A new PayType therefore needs its own case here and in targetName.
                val targetId = when (payType.type) {
                    PayType.ALI_PAY_TYPE -> "alipay_payment"
                    PayType.UNION_PAY_TYPE -> "cloud_flash_payment"
                    PayType.FRIENDS_PAY_TYPE -> "frieds_payment"
                    else -> "wechat_payment"
                }
                val targetName = when (payType.type) {
                    PayType.ALI_PAY_TYPE -> "支付宝支付"
                    PayType.UNION_PAY_TYPE -> "云闪付"
                    PayType.FRIENDS_PAY_TYPE -> "找好友代付"
                    else -> "微信支付"
                }
                val map: MutableMap<String, String> = ReportHelper.getClickOrExposureDataMap()
                // Only this branch adds the order id to the report map. The installment reports
                // above send a map without it.
                map["order_id"] = intent.getStringExtra(ORDER_ID_EXTRA).orEmpty()
                //点击支付方式上报
                BigDataReporter.reportClickEvent(
                    "order_detail",
                    "click",
                    "",
                    targetId,
                    targetName,
                    "",
                    map
                )
            }
            exposureHelper?.recheckExposure()
        }

        // Any vertical scroll of the outer container lets the exposure helper re-evaluate which
        // bound views are on screen.
        findViewById<ConsecutiveScrollerLayout>(R.id.cslContainer).setOnVerticalScrollChangeListener { _, _, _, _ ->
            exposureHelper?.onScroll()
        }

        findViewById<XRefreshView>(R.id.refreshLayout).setXRefreshViewListener(
            object : XRefreshView.RefreshListener {
                override fun onRefresh(isRefresh: Boolean) {
                    // Pull to refresh calls reloadOrder, which is a separate ViewModel path from
                    // loadOrderDetail. The refreshing observer later stops the indicator.
                    if (isRefresh) {
                        val orderId = intent.getStringExtra(ORDER_ID_EXTRA)
                        viewModel.reloadOrder(orderId.orEmpty())
                    }
                }
            }
        )

    }

    override fun initView() {
        // The retry action on the error state reloads with the flag false, the same form loadData
        // uses for the first load. Reloads after user actions pass true instead.
        loadService = getLoadSir().register(
            findViewById<XRefreshView>(R.id.refreshLayout),
            Callback.OnReloadListener {
                val orderId = intent.getStringExtra(ORDER_ID_EXTRA)
                viewModel.loadOrderDetail(orderId.orEmpty(), false)
            }
        )
        // The badge is attached to the service icon, and the icon then scales in an endless
        // animation until onDestroy clears it.
        serviceUnreadBadge = BadgeView(this)
        serviceUnreadBadge.setTargetView(findViewById<ExposureImageView>(R.id.ivServiceIcon))
        findViewById<ExposureImageView>(R.id.ivServiceIcon).startInfiniteScaleAnim()

        // Renders regular goods, gifts and the self-pickup header built by bindGoodsList. Each
        // callback below receives the tapped goods item.
        orderGoodsAdapter = OrderGoodsAdapter().apply {

            findViewById<RecyclerView>(R.id.rvOrderGoodsList).adapter = this

            // Reports the goods click with its seat id and name, then opens goods details with the
            // image and name preloaded and the order id as origin.
            onDetailClick = {
                val map = ReportHelper.getClickOrExposureDataMap()
                map["goods_id"] = it.orderGoodsId
                map["goods_commonid"] = it.orderGoodsCommonId
                map["order_id"] = intent.getStringExtra(ORDER_ID_EXTRA)
                BigDataReporter.reportClickEvent(
                    "order_detail",
                    "click",
                    "",
                    it.seatId,
                    it.orderGoodsName,
                    "",
                    map
                )
                GoodsDetailActivity.start(
                    this@OrderDetailActivity,
                    it.orderGoodsId,
                    FromPageInfo(
                        "order_detail",
                        intent.getStringExtra(ORDER_ID_EXTRA),
                        it.seatId
                    ),
                    loadingFrameworkEntity = GoodsDetailLoadingFrameworkEntity(
                        it.orderGoodsImageUrl,
                        it.orderGoodsName
                    )
                )
            }

            // Items whose refund-detail button is shown open refund details, and all others open
            // return-goods details. Both use the after-sale id, or an empty string when it is
            // missing.
            onRefundClick = {
                if (it.needShowLookRefundDetailBtn) {
                    //退款明细
                    RefundDetailActivity.launch(
                        this@OrderDetailActivity,
                        intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(),
                        it.afterSaleId.orEmpty()
                    )
                } else {
                    //退货详情
                    ReturnGoodsDetailActivity.launch(
                        this@OrderDetailActivity,
                        intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(),
                        it.afterSaleId.orEmpty()
                    )
                }
            }

            // Opens the comment form for this one goods item, identified by order id, sub-order id
            // and goods id.
            onCommentClick = {
                PublishCommentActivity.start(
                    this@OrderDetailActivity,
                    WaitCommentGoodsInfo(
                        intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(),
                        it.subOrderId,
                        it.orderGoodsId,
                        it.orderGoodsName,
                        it.orderGoodsImageUrl
                    )
                )
            }

            onContactClick = {
                viewModel.loadReturnMethods(it.afterSaleId.orEmpty(), it.subOrderId)
            }

            onDeleteClick = {
                //资金追踪
                MoneyTrackActivity.start(this@OrderDetailActivity, it.afterSaleId.orEmpty())
            }

            // Reports the refund click, marks both dialog buttons as exposed, then shows the
            // dialog. The dismiss listener ends both exposures, so each opening gives a matching
            // start and end report.
            onPayClick = { goods->
                //退款上报
                val map = ReportHelper.getClickOrExposureDataMap()
                map["goods_id"] = goods.orderGoodsId
                map["goods_commonid"] = goods.orderGoodsCommonId
                map["order_id"] = intent.getStringExtra(ORDER_ID_EXTRA)
                BigDataReporter.reportClickEvent("order_detail", "click", "", "order_refund", "退款", "", map)

                val exposureDataList = listOf(TemplateExposureReportData(
                    eventId = "exposure",
                    targetId = "refund_confirm_float",
                    targetName = "退款确认",
                    targetType = "",
                    dataMap = mapOf("order_id" to intent.getStringExtra(ORDER_ID_EXTRA),  "from_page_seatId" to "order_detail")
                ),
                    TemplateExposureReportData(
                    eventId = "exposure",
                    targetId = "refund_cancel_float",
                    targetName = "退款取消",
                    targetType = "",
                    dataMap = mapOf("order_id" to intent.getStringExtra(ORDER_ID_EXTRA), "from_page_seatId" to "order_detail")
                ))
                exposureDataList.forEach {
                    BigDataReporter.reportTemplateExposure(true, "order_detail", it)
                }
                //退款
                CommonDialogFragment.newInstance()
                    .apply {
                        setMessageBold(true)
                        setMessageResId(R.string.still_refund_text)
                        // The negative button carries the confirm text in grey and continues to
                        // the refund page for this sub-order. The positive button carries the
                        // cancel text and only reports.
                        setNegativeResId(R.string.search_confirm_choose)
                        setNegativeColor(Color.parseColor("#9B9B9B"))
                        setPositiveResId(R.string.cancel)
                        setNegativeListener {
                            val map = ReportHelper.getClickOrExposureDataMap()
                            map["goods_id"] = goods.orderGoodsId
                            map["goods_commonid"] = goods.orderGoodsCommonId
                            map["order_id"] = intent.getStringExtra(ORDER_ID_EXTRA)
                            BigDataReporter.reportClickEvent(
                                "order_detail",
                                "click",
                                "",
                                "refund_confirm_float",
                                "退款确认",
                                "",
                                map
                            )

                            RefundActivity.launch(
                                this@OrderDetailActivity,
                                intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(),
                                goods.subOrderId
                            )
                        }
                        setPositiveListener {
                            val map = ReportHelper.getClickOrExposureDataMap()
                            map["goods_id"] = goods.orderGoodsId
                            map["goods_commonid"] = goods.orderGoodsCommonId
                            map["order_id"] = intent.getStringExtra(ORDER_ID_EXTRA)
                            BigDataReporter.reportClickEvent(
                                "order_detail",
                                "click",
                                "",
                                "refund_cancel_float",
                                "退款取消",
                                "",
                                map
                            )
                        }
                        setDismissListener {
                            exposureDataList.forEach {
                                BigDataReporter.reportTemplateExposure(false, "order_detail", it)
                            }
                        }
                    }
                    .show(supportFragmentManager)

            }

            // Same structure as the refund callback: click report, start of exposure for both
            // dialog buttons, dialog, and end of exposure on dismiss.
            onTrackClick = {goods->
                //退货上报
                var map = ReportHelper.getClickOrExposureDataMap()
                map["goods_id"] = goods.orderGoodsId
                map["goods_commonid"] = goods.orderGoodsCommonId
                map["order_id"] = intent.getStringExtra(ORDER_ID_EXTRA)
                BigDataReporter.reportClickEvent("order_detail", "click", "", "order_return", "退货", "", map)

                //上报曝光
                val exposureDataList = listOf(TemplateExposureReportData(
                    eventId = "exposure",
                    targetId = "return_confirm_float",
                    targetName = "退货确认",
                    targetType = "",
                    dataMap = mapOf("order_id" to intent.getStringExtra(ORDER_ID_EXTRA),  "from_page_seatId" to "order_detail")
                ),
                    TemplateExposureReportData(
                        eventId = "exposure",
                        targetId = "return_cancel_float",
                        targetName = "退货取消",
                        targetType = "",
                        dataMap = mapOf("order_id" to intent.getStringExtra(ORDER_ID_EXTRA), "from_page_seatId" to "order_detail")
                    ))
                exposureDataList.forEach {
                    BigDataReporter.reportTemplateExposure(true, "order_detail", it)
                }

                val orderInfo = viewModel.orderInfoBean.value
                val orderStatus = orderInfo?.orderDetailInfo?.orderStatus
                //订单状态为待收货或已收货时使用另一提示语
                val isOrderGoodsComing = (orderStatus == OrderState.ORDER_WAIT_DELIVER || orderStatus == OrderState.ORDER_ALREADY_DELIVER)
                CommonDialogFragment.newInstance()
                    .apply {
                        setMessageBold(true)
                        setMessageResId(if (isOrderGoodsComing) R.string.confirm_return_goods_when_goods_coming_text else R.string.confirm_return_goods_text)
                        // As in the refund dialog, the grey negative button confirms and opens the
                        // return flow, and the positive button only reports the cancel.
                        setNegativeResId(R.string.search_confirm_choose)
                        setNegativeColor(Color.parseColor("#9B9B9B"))
                        setPositiveResId(R.string.cancel)
                        setNegativeListener {
                            var map = ReportHelper.getClickOrExposureDataMap()
                            map["goods_id"] = goods.orderGoodsId
                            map["goods_commonid"] = goods.orderGoodsCommonId
                            map["order_id"] = intent.getStringExtra(ORDER_ID_EXTRA)
                            BigDataReporter.reportClickEvent("order_detail", "click", "", "return_confirm_float", "退货确认", "", map)


                            val orderId = intent.getStringExtra(ORDER_ID_EXTRA)

                            // The return flow opens for this goods item's sub-order only, not for
                            // the whole order.
                            ReturnGoodsActivity.start(
                                this@OrderDetailActivity,
                                orderId.orEmpty(),
                                goods.subOrderId
                            )
                        }
                        setPositiveListener {
                            var map = ReportHelper.getClickOrExposureDataMap()
                            map["goods_id"] = goods.orderGoodsId
                            map["goods_commonid"] = goods.orderGoodsCommonId
                            map["order_id"] = intent.getStringExtra(ORDER_ID_EXTRA)
                            BigDataReporter.reportClickEvent("order_detail", "click", "", "return_cancel_float", "退货取消", "", map)


                        }
                        setDismissListener {
                            exposureDataList.forEach {
                                BigDataReporter.reportTemplateExposure(false, "order_detail", it)
                            }
                        }
                    }
                    .show(supportFragmentManager)
            }

            // Asks before cancelling the after-sale. The result comes back through
            // closeAfterSaleResult, which refreshes other pages and reloads this order.
            onReorderClick = {
                CommonDialogFragment.newInstance()
                    .apply {
                        setMessageResId(R.string.refund_cancel_confirm)
                        setPositiveResId(R.string.confirm)
                        setNegativeResId(R.string.after_sell_not_yet)
                        setPositiveListener {
                            viewModel.cancelAfterSale(
                                intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(),
                                it.afterSaleId.orEmpty()
                            )
                        }
                    }
                    .show(supportFragmentManager)
            }

            // Same cancel request as above, shown with the return-goods message instead of the
            // refund one.
            onGoodsClick = { goods ->
                CommonDialogFragment.newInstance()
                    .apply {
                        setMessageResId(R.string.after_sell_ensure_return_goods)
                        setPositiveResId(R.string.confirm)
                        setNegativeResId(R.string.after_sell_not_yet)
                        setPositiveListener {
                            viewModel.cancelAfterSale(
                                intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(),
                                goods.afterSaleId.orEmpty()
                            )
                        }
                    }
                    .show(supportFragmentManager)
            }

            // Called after every callback has been assigned.
            finishInitialize()
        }

        // Decorations are added once here, so later data loads do not stack extra decorations.
        findViewById<RecyclerView>(R.id.rvRecommendGoodsList).apply {
            addItemDecoration(LastItemInBottomDecoration())
            addItemDecoration(GridShadowItemDecoration())
        }

        orderRecommendAdapter = TemplateGoodsAdapter().apply {

            findViewById<RecyclerView>(R.id.rvRecommendGoodsList).adapter = this
            // Load more triggers when five items remain before the end of the list. The listener
            // asks the ViewModel for more recommendations for this order, and they are appended
            // through moreRecommendGoods.
            setPreLoadNumber(5)
            setOnLoadMoreListener({
                viewModel.loadRecommendGoods(
                    intent.getStringExtra(ORDER_ID_EXTRA).orEmpty()
                )
            }, findViewById<RecyclerView>(R.id.rvRecommendGoodsList))
            setLoadMoreView(CommonLoadMoreView())

            // Opens goods details with recommendation origin data, then reports the click. Scene,
            // recall, rank, A/B and model values are added to the report only when sceneId is
            // non-empty.
            clickListener = {
                GoodsDetailActivity.start(
                    this@OrderDetailActivity,
                    it.goodsId,
                    FromPageInfo(
                        "recommend_order_detail",
                        "",
                        it.seatId,
                    ),
                    loadingFrameworkEntity = GoodsDetailLoadingFrameworkEntity(
                        it.goodsImageUrl,
                        it.goodsName
                    ),
                    recommendAlgorithmVersion = it.recommendAlgorithmVersion,
                    orderOriginInfo = OrderOriginInfo(
                        it.sceneId,
                        it.serviceFlow,
                        it.recallMethod,
                        it.rankMethod
                    )
                )
                val map: MutableMap<String, String> = ReportHelper.getClickOrExposureDataMap()
                map["goods_id"] = it.goodsId
                map["goods_commonid"] = it.goodsCommonId
                if(it.sceneId.isNotEmpty()) {
                    map["scene_id"] = it.sceneId
                    map["service_flow"] = it.serviceFlow
                    map["recall_method"] = it.recallMethod
                    map["rank_method"] = it.rankMethod
                    map["abID"] = it.abId
                    map["abVersion"] = it.abVersion
                    map["abWhitelist"] = it.abWhiteList
                    map["abValue"] = it.abValue
                    map["model_version"] = it.recommendAlgorithmVersion.orEmpty()
                }
                BigDataReporter.reportClickEvent(
                    "order_detail",
                    "click",
                    "",
                    it.seatId,
                    it.goodsName,
                    "",
                    map
                )
            }

            // Opens similar goods with a Goods copy of the item. The seat id gets a _similar
            // suffix for both the extra and the report, so seat rec_3 becomes rec_3_similar.
            longClickListener = {
                startActivity(Intent(this@OrderDetailActivity, SimilarityGoods::class.java).apply {
                    putExtra("goods", Goods().apply {
                        goodsImg = it.goodsImageUrl
                        goodsPrice = it.goodsPrice
                        goodsId = it.goodsId
                        goodsName = it.goodsName
                        goodsCommonId = it.goodsCommonId
                    })

                    putExtra("fromPageSeatId", it.seatId + "_similar")
                })


                //相似 上报
                val map: MutableMap<String, String> = ReportHelper.getClickOrExposureDataMap()
                map["goods_id"] = it.goodsId
                map["goods_commonid"] = it.goodsCommonId
                BigDataReporter.reportClickEvent(
                    "order_detail",
                    "click",
                    "",
                    it.seatId + "_similar",
                    it.goodsName,
                    "",
                    map )
            }

            finishInitialize()
        }

        // Shown once per launch when start() was called with needShowCommentSuccessDialog true. A
        // missing coin count becomes empty text.
        if (intent.getBooleanExtra(NEED_SHOW_COMMENT_SUCCESS_DIALOG_EXTRA, false)) {
            CommentSuccessDialog(
                this,
                intent.getStringExtra(COMMENT_SUCCESS_ADD_COIN_COUNT_EXTRA).orEmpty()
            ).show()
        }

        // 通知换购页刷新
        LiveEventBus.get("redemption_need_refresh", Boolean::class.javaObjectType)
            .post(true)

        // Both arrows start selected, the collapsed state that the toggle handlers in initListener
        // treat as hidden.
        findViewById<ImageView>(R.id.ivPayDetailArrow).isSelected = true
        findViewById<ImageView>(R.id.ivOrderDetailArrow).isSelected = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pay results that come back as activity results are passed to parsePayResult with the
        // returned intent, which may be null.
        parsePayResult(data)
    }

    override fun onBackPressed() {
        // When no main activity is in the stack, it is opened before this page finishes, so
        // leaving here still lands on a screen of the app.
        if (!ActivityUtils.hasMainActivity()) {
            ActivityUtils.openMain(this)
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the icon's endless scale animation and passes the Qiyu listener back with false,
        // the counterpart of the true passed when serviceInfo is null.
        findViewById<ExposureImageView>(R.id.ivServiceIcon).clearAnimation()
        QiyuServiceHelper.addUnreadCountListener(unreadCountListener, false)
    }

    override fun onPause() {
        super.onPause()
        // Ends this page's report, then posts a page start for the same page id. onResume then
        // starts a fresh page report carrying the origin seat id and order id.
        BigDataReporter.endPageReport("order_detail")
        BigDataReporter.postPageStart("order_detail")
    }

    override fun onResume() {
        super.onResume()
        // Service info is requested on every resume, so the unread badge is refreshed through the
        // serviceInfo observer each time the page returns.
        viewModel.loadServiceInfo()

        val fromPageInfo = intent.getParcelableExtra<FromPageInfo>(FROM_PAGE_INFO_EXTRA)
        // A missing origin page, or one without a seat id, reports an empty origin seat.
        val fromPageSeatId = fromPageInfo?.fromSeatId.orEmpty()
        val map: MutableMap<String, String> =
            ReportHelper.getPageReportDataMap("order_detail", fromPageSeatId)
        map["order_id"] = intent.getStringExtra(ORDER_ID_EXTRA).orEmpty()
        BigDataReporter.startPageReport(
            PageReportData2(
                "order_detail",
                "订单详情页",
                "order_detail",
                map
            )
        )
    }

    override fun onPayResult(payResult: PayResult) {
        // Handling runs 100 ms later through the back button's view on the main thread. Cancel and
        // failure only show a toast, and any other result does nothing.
        findViewById<ImageView>(R.id.ivBack).postDelayed({
            when (payResult) {
                PayResult.CANCEL -> ContextUtils.showToastById(this, R.string.pay_cancel)
                PayResult.FAILED -> ContextUtils.showToastById(this, R.string.pay_failure)
                PayResult.SUCCESS -> {
                    AppLog.instance.debug(logTag(), "收到支付成功回调")
                    // The pay serial number prefers viewModel.paySn and falls back to the order's
                    // paySn when that is null or empty. The same choice is made twice, once for
                    // the query and once for the confirm page.
                    viewModel.cancelPayment(
                        if (viewModel.paySn.value.isNullOrEmpty()) {
                            viewModel.orderInfoBean.value?.orderDetailInfo?.paySn ?: ""
                        } else {
                            viewModel.paySn.value ?: ""
                        }
                    )
                    val paySn = if (viewModel.paySn.value.isNullOrEmpty()) {
                        viewModel.orderInfoBean.value?.orderDetailInfo?.paySn ?: ""
                    } else {
                        viewModel.paySn.value ?: ""
                    }
                    // Without loaded order info, the confirm page and the reload are skipped, but
                    // the cancelPayment call above has already run.
                    val paySuccessData = buildPaySuccessData() ?: return@postDelayed
                    PayResultInConfirmActivity.start(this, paySn, paySuccessData)
                    // Reloads with the flag true after payment, the same form used after other
                    // completed actions.
                    viewModel.loadOrderDetail(intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(), true)
                }
                else -> {}
            }
        }, 100)
    }

    override fun loadData() {
        // First load: the order detail with the flag false and the first page of recommendations,
        // both for the intent's order id.
        viewModel.loadOrderDetail(intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(), false)
        viewModel.loadRecommendGoods(intent.getStringExtra(ORDER_ID_EXTRA).orEmpty())
    }

    override fun setupExposure() {

        // Only the service container gets its exposure data here, with the order id joined as a
        // string so a missing extra becomes the text "null".
        findViewById<ExposureRelativeLayout>(R.id.rlServiceContainer).setExposureBindData(
            TemplateExposureReportData(
                eventId = "exposure",
                targetId = "contact_customer_service",
                targetName = "客服",
                targetType = "",
                dataMap = mapOf("order_id" to "" + intent.getStringExtra(ORDER_ID_EXTRA))
            )
        )

        val exposureViews = arrayListOf<View>()
        exposureViews.add(findViewById<PayClientComponentView>(R.id.pccvPayComponentView))
        exposureViews.add(findViewById<RecyclerView>(R.id.rvRecommendGoodsList))
        exposureViews.add(findViewById<ExposureRelativeLayout>(R.id.rlServiceContainer))
        // The helper watches the pay component, the recommendation list and the service container.
        // Each start or end of exposure is logged and reported, with isExposure telling which.
        exposureHelper = createViewExposureHelper(
            exposureViews,
            this
        ) { bindExposureData, exposureLevel, isExposure ->
            AppLog.instance.info(
                logTag(),
                bindExposureData.toString() + (if (isExposure) "开始曝光" else "结束曝光")
            )
            BigDataReporter.reportTemplateExposure(isExposure, "order_detail", bindExposureData)
        }
    }

    /**
     * The lint suppression covers inflating the delivery-success toast layout with a null parent
     * in the signOrderResult observer.
     */
    @SuppressLint("InflateParams")
    override fun observeViewModel() {
        viewModel.apply {
            loadingState.observe(this@OrderDetailActivity) {
                // Drives the LoadSir states registered in initView from the ViewModel's loading
                // state.
                LoadStatusHelper.showStatus(loadService, it)
            }

            // Each emission rebinds every section in this order, starting the countdown first.
            // Sections whose data is absent are hidden by their own bind methods.
            orderInfoBean.observe(this@OrderDetailActivity) { info ->

                // 自动取消倒计时
                bindAutoCancelCountdown(info.orderDetailInfo.orderAutoCancelEndTime)
                // 订单状态
                bindOrderStatus(info.orderDetailInfo.orderStatus)
                // 收货信息
                bindReceiverInfo(info.receiverInfo)
                // 物流信息
                bindLogisticsInfo(info.logisticsInfo)
                // 操作按钮
                bindOperateButtons(info.orderDetailInfo)
                // 门店信息
                bindStoreInfo(info.storeInfo)
                // 预售信息
                bindPreSaleInfo(info.orderDetailInfo.preSaleInfo)
                // 商品列表
                bindGoodsList(info.orderGoodsList, info.giftGoodsList, info.selfMentionAddress.orEmpty())
                // 支付明细
                bindPayDetail(info.payDetailInfo)
                // 客服
                showServiceContainer(info.orderDetailInfo)
                // 订单信息
                bindOrderInfo(info.orderDetailInfo)

                // Payment methods are set up only while the order awaits payment and the server
                // sent a non-empty list. Otherwise the component keeps whatever it held before.
                if (info.orderDetailInfo.orderStatus == OrderState.ORDER_WAIT_PAY) {
                    if (!info.orderDetailInfo.enablePaymentList.isNullOrEmpty()) {
                        findViewById<PayClientComponentView>(R.id.pccvPayComponentView).setupEnablePaymentList(
                            info.orderDetailInfo.enablePaymentList
                        )
                    }
                }

                // 预计送达时间
                info.orderDetailInfo.orderReachTime.let {
                    // The arrival time is HTML from the order. Null or empty hides its container,
                    // and the text is then set to null.
                    findViewById<FrameLayout>(R.id.flOrderReachTimeContainer).visibility =
                        if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                    findViewById<BazirimTextView>(R.id.tvOrderReachTime).text = it?.parseAsHtml()
                }
            }

            loadMoreState.observe(this@OrderDetailActivity) {
                // Load-more state from the ViewModel maps onto the adapter's footer through the
                // setLoadMoreStatus extension.
                orderRecommendAdapter.setLoadMoreStatus(it)
            }

            loadingVisible.observe(this@OrderDetailActivity) {
                // Shows a blocking but cancelable progress dialog while loadingVisible is true and
                // dismisses it when false.
                if (it) DialogUtils.showCancelableDialog(this@OrderDetailActivity, true) else DialogUtils.dismissDialog()
            }

            recommendGoods.observe(this@OrderDetailActivity) {
                // The first page replaces all recommendation items, and later pages go through
                // moreRecommendGoods to be appended.
                orderRecommendAdapter.setNewData(it)
            }

            moreRecommendGoods.observe(this@OrderDetailActivity) {
                orderRecommendAdapter.addData(it)
            }

            cancelResult.observe(this@OrderDetailActivity) {
                // On success, tells the order list and personal page to refresh, shows the
                // returned operateId as toast text and leaves through onBackPressed, which also
                // opens the main screen when it is missing.
                if (it.operateSuccess) {
                    LiveEventBus.get("order_delete", Boolean::class.javaObjectType).post(true)
                    LiveEventBus.get("personal_need_refresh", Boolean::class.javaObjectType).post(true)
                    ContextUtils.showToast(this@OrderDetailActivity, it.operateId)
                    onBackPressed()
                }
            }

            closeAfterSaleResult.observe(this@OrderDetailActivity) {
                // On success, notifies the order list and personal page, shows a toast, then
                // reloads this order so the after-sale state updates. Failures show nothing here.
                if (it.operateSuccess) {
                    LiveEventBus.get("order_cancel", Boolean::class.javaObjectType).post(true)
                    LiveEventBus.get("personal_need_refresh", Boolean::class.javaObjectType).post(true)
                    ContextUtils.showToast(this@OrderDetailActivity, it.operateId)
                    viewModel.loadOrderDetail(intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(), true)
                }
            }

            friendPayInfo.observe(this@OrderDetailActivity) {
                findViewById<BazirimTextView>(R.id.tvPayBtn).isEnabled = true
                try {
                    // Null pay info becomes an IllegalArgumentException without a message, so it
                    // is caught and shows no toast. Errors thrown by startPay show their message
                    // when it is non-empty.
                    this@OrderDetailActivity.startPay(it ?: throw IllegalArgumentException())
                } catch (e: Exception) {
                    if (!e.message.isNullOrEmpty()) {
                        ContextUtils.showToast(this@OrderDetailActivity, e.message!!)
                    }
                }
            }

            // 签收前确认
            afterSaleCheckResult.observe(this@OrderDetailActivity) {
                CommonDialogFragment.newInstance()
                    .apply {
                        // operateSuccess true asks to confirm receipt with a No button, and false
                        // warns that not all goods can be signed with a Cancel button. In both
                        // cases Confirm calls signGoods.
                        setMessageResId(if (it.operateSuccess) R.string.confirm_receive_goods else R.string.can_not_sign_all_goods)
                        setNegativeResId(if (it.operateSuccess) R.string.no else R.string.cancel)
                        setPositiveResId(R.string.confirm)
                        setPositiveListener {
                            val orderId = intent.getStringExtra(ORDER_ID_EXTRA)
                            viewModel.signGoods(orderId.orEmpty())
                        }
                    }
                    .show(supportFragmentManager)
            }

            // 确认收货
            signOrderResult.observe(this@OrderDetailActivity) {
                // Success refreshes other pages, reloads this order and shows the delivery toast.
                // After 3.5 seconds, the go-to-comment dialog is offered unless the activity is
                // already finishing.
                if (it.operateSuccess) {
                    LiveEventBus.get("personal_need_refresh", Boolean::class.javaObjectType).post(true)
                    LiveEventBus.get("order_sign", Boolean::class.javaObjectType).post(true)
                    viewModel.loadOrderDetail(intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(), true)

                    DisplayUtils.showCustomToast(
                        this@OrderDetailActivity,
                        LayoutInflater.from(this@OrderDetailActivity).inflate(
                            R.layout.dialog_delivery_success,
                            null
                        )
                    )

                    findViewById<ImageView>(R.id.ivBack)?.postDelayed({
                        if (isFinishing) {
                            return@postDelayed
                        }

                        GotoCommentDialogFragment.create(
                            commentSuccessAddCoinCount = it.commentCanGetCoinCount,
                            commentOrderId = it.signOrderId,
                            commentFromPageId = "order_detail"
                        )
                            .apply {
                                // Reads the goods list when tapped, after the reload may have
                                // replaced it. Exactly one item opens its comment form, and zero,
                                // null or several open the comment center.
                                gotoCallback = {
                                    val orderGoodList = viewModel.orderInfoBean.value?.orderGoodsList

                                    if (orderGoodList != null && orderGoodList.size == 1) {
                                        // 只有一个商品直接去评价
                                        val orderGoods = orderGoodList[0]
                                        PublishCommentActivity.start(
                                            this@OrderDetailActivity,
                                            WaitCommentGoodsInfo(
                                                intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(),
                                                orderGoods.subOrderId,
                                                orderGoods.orderGoodsId,
                                                orderGoods.orderGoodsName,
                                                orderGoods.orderGoodsImageUrl
                                            )
                                        )
                                    } else {
                                        // 没有商品或多个商品跳评论中心
                                        CommentCenterActivity.start(
                                            this@OrderDetailActivity
                                        )
                                    }

                                    //去评价 上报
                                    val map: MutableMap<String, String> =
                                        ReportHelper.getClickOrExposureDataMap()
                                    map["order_id"] = "" + it.signOrderId
                                    BigDataReporter.reportClickEvent(
                                        "order_detail",
                                        "click",
                                        "",
                                        "to_evaluate",
                                        "去评价",
                                        "",
                                        map
                                    )
                                }
                            }
                            .show(supportFragmentManager)
                    }, 3500)
                }
            }

            // 加急配送
            deliverRushResult.observe(this@OrderDetailActivity) { deliverRushOperateResultEntity ->
                if (deliverRushOperateResultEntity.operateSuccess) {
                    // A successful rush request shows the server's notice in a single-button
                    // dialog. A failure shows the same notice field as a toast.
                    CommonDialogFragment.newInstance()
                        .apply {
                            setMessage(deliverRushOperateResultEntity.notice)
                            setPositiveResId(R.string.i_known_text)
                        }
                        .show(supportFragmentManager)
                } else {
                    ContextUtils.showToast(
                        this@OrderDetailActivity,
                        deliverRushOperateResultEntity.notice
                    )
                }
            }

            // 退货方式
            returnMethods.observe(this@OrderDetailActivity) {
                // The dialog is built with the returned method list.
                val dialog = ReturnMethodDialog(this@OrderDetailActivity, it)
                // Picking a return method dismisses the dialog and opens its next step: the
                // tracking-number form, or the doorstep pickup form.
                dialog.setSelectListener(ReturnMethodSelectHandler(dialog))
                dialog.show()
            }

            refundResult.observe(this@OrderDetailActivity) {
                if (it.operateSuccess) {
                    // Posting cancel_refund also reaches this activity's own cancel_refund
                    // observer below, which reloads the order as well as the call four lines down.
                    LiveEventBus.get("cancel_refund", Boolean::class.javaObjectType).post(true)
                    LiveEventBus.get("personal_need_refresh", Boolean::class.javaObjectType).post(true)
                    ContextUtils.showToastById(this@OrderDetailActivity, R.string.cancel_success_text)
                    viewModel.loadOrderDetail(intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(), true)
                }
            }

            // 客服信息
            viewModel.serviceInfo.observe(this@OrderDetailActivity) {
                // Non-null info sets the badge from the robot unread count. Null switches to the
                // Qiyu listener, which updates the badge whenever its unread count changes.
                if (it != null) {
                    serviceUnreadBadge.setBadgeCount(it.robotServiceUnreadCount)
                } else {
                    QiyuServiceHelper.addUnreadCountListener(unreadCountListener, true)
                }
            }

            refreshing.observe(this@OrderDetailActivity) {
                // Starts or stops the pull-to-refresh indicator through the setRefreshing
                // extension.
                findViewById<XRefreshView>(R.id.refreshLayout).setRefreshing(it)
            }

        }

        LiveEventBus
            .get("input_logistics_number", String::class.java)
            .observe(this) {
                // Any input_logistics_number event reloads this order, whatever string it carries.
                viewModel.loadOrderDetail(intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(), true)
            }

        // 取消退款
        LiveEventBus
            .get("cancel_refund", Boolean::class.javaObjectType)
            .observe(this) {
                viewModel.loadOrderDetail(intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(), true)
            }
    }

    private fun bindOrderInfo(orderInfo: OrderDetailInfo) {
        // 订单编号
        findViewById<TextView>(R.id.tvOrderSn).text = orderInfo.orderSn
        // 支付时间
        arrayOf<View>(
            findViewById<BazirimTextView>(R.id.tvPayTimeHolder),
            findViewById<TextView>(R.id.tvPayTime)
        ).forEach {
            // Both an empty string and the literal "0" hide the pay time label and value together,
            // while the text is still written to the hidden view.
            it.visibility = if (orderInfo.orderPayTime.isEmpty() || orderInfo.orderPayTime == "0") {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        findViewById<TextView>(R.id.tvPayTime).text = orderInfo.orderPayTime
        // 下单时间
        findViewById<TextView>(R.id.tvCreateTime).text = orderInfo.orderCreateTime
        // 支付方式
        arrayOf<View>(
            findViewById<BazirimTextView>(R.id.tvPayTypeHolder),
            findViewById<BazirimTextView>(R.id.tvPayType)
        ).forEach {
            // The pay type label and value are hidden together when the pay type is empty.
            it.visibility = if (orderInfo.orderPayType.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        findViewById<BazirimTextView>(R.id.tvPayType).text = orderInfo.orderPayType
    }

    /**
     * The service container follows needShowConnectService on every order load, which also decides
     * whether exposure can see it.
     */
    private fun showServiceContainer(orderInfo: OrderDetailInfo) {
        findViewById<ExposureRelativeLayout>(R.id.rlServiceContainer).visibility =
            if (orderInfo.needShowConnectService) View.VISIBLE else View.GONE
    }

    private fun bindOrderStatus(status: OrderState) {
        // The wait-pay container is shown only for unpaid orders. Every other state hides it.
        findViewById<ConstraintLayout>(R.id.clWaitPayContainer).visibility =
            if (status == OrderState.ORDER_WAIT_PAY) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // 订单状态
        when (status) {
            OrderState.ORDER_WAIT_PAY -> {
                findViewById<ImageView>(R.id.ivOrderStatusIcon)
                    .setImageResource(R.drawable.order_pay_ico)

                findViewById<BazirimTextView>(R.id.tvOrderStatusDes).text =
                    getText(R.string.order_unpaid)
            }
            OrderState.ORDER_WAIT_DELIVER -> {
                findViewById<ImageView>(R.id.ivOrderStatusIcon)
                    .setImageResource(R.drawable.order_deli_ico)
                findViewById<BazirimTextView>(R.id.tvOrderStatusDes).text =
                    getText(R.string.order_send)
            }
            OrderState.ORDER_ALREADY_DELIVER -> {
                findViewById<ImageView>(R.id.ivOrderStatusIcon)
                    .setImageResource(R.drawable.order_rece_ico)
                findViewById<BazirimTextView>(R.id.tvOrderStatusDes).text =
                    getText(R.string.order_confirm)
            }
            // Awaiting comment and complete share one icon and status text.
            OrderState.ORDER_WAIT_COMMENT, OrderState.ORDER_COMPLETE -> {
                findViewById<ImageView>(R.id.ivOrderStatusIcon)
                    .setImageResource(R.drawable.order_sign_ico)
                findViewById<BazirimTextView>(R.id.tvOrderStatusDes).text =
                    getText(R.string.order_pay_success)
            }
            OrderState.ORDER_CANCEL -> {
                findViewById<ImageView>(R.id.ivOrderStatusIcon)
                    .setImageResource(R.drawable.order_cou_ico)
                findViewById<BazirimTextView>(R.id.tvOrderStatusDes).text =
                    getText(R.string.cancelled)
            }
            else -> {}
        }
    }

    /**
     * Fills the receiver's phone, name and address lines. The Uyghur-script third-level address
     * line is hidden when it is null or empty, and the Chinese one is always set.
     */
    private fun bindReceiverInfo(receiverInfo: ReceiverAddressInfo) {
        findViewById<TextView>(R.id.tvReceiverPhone).text = receiverInfo.receiverPhone
        findViewById<BazirimTextView>(R.id.tvReceiverName).text = receiverInfo.receiverName

        findViewById<BazirimTextView>(R.id.tvReceiverThirdLevelAddressUG).apply {
            visibility = if (receiverInfo.receiverThirdLevelAddressUG.isNullOrEmpty().not()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            text = receiverInfo.receiverThirdLevelAddressUG
        }

        findViewById<BazirimTextView>(R.id.tvReceiverThirdLevelAddressCN).text =
            receiverInfo.receiverThirdLevelAddressCN

        findViewById<BazirimTextView>(R.id.tvReceiverAddress).text = receiverInfo.receiverAddress
    }

    private fun bindLogisticsInfo(logisticsInfo: LogisticsInfo?) {
        // Null hides the split package bar and returns early, so its texts keep their previous
        // values.
        findViewById<ConstraintLayout>(R.id.clSplitPackageCountContainer).visibility =
            if (logisticsInfo == null) View.GONE else View.VISIBLE

        if (logisticsInfo == null) {
            return
        }

        // The package count is passed to replaceResourceString with the placeholder key "2" and
        // the split package template.
        findViewById<BazirimTextView>(R.id.tvSplitPackageCount).text =
            ContextUtils.replaceResourceString(
                this,
                R.string.split_package_count_text,
                "2",
                logisticsInfo.logisticsPackageNum
            )

        findViewById<BazirimTextView>(R.id.tvLogisticsRecentTime).text =
            logisticsInfo.recentLogisticsTime
    }

    /**
     * Each operate button follows its own flag from the order info, and a false flag hides it
     * completely.
     */
    private fun bindOperateButtons(orderInfo: OrderDetailInfo) {
        findViewById<BazirimTextView>(R.id.tvSignGoodsBtn).visibility =
            if (orderInfo.needShowSignGoodsBtn) View.VISIBLE else View.GONE

        findViewById<BazirimTextView>(R.id.tvPayBtn).visibility =
            if (orderInfo.needShowPayBtn) View.VISIBLE else View.GONE

        findViewById<BazirimTextView>(R.id.tvLogisticsDetailBtn).visibility =
            if (orderInfo.needShowLogisticsDetailBtn) View.VISIBLE else View.GONE

        findViewById<BazirimTextView>(R.id.tvOrderCancelBtn).visibility =
            if (orderInfo.needShowOrderCancelBtn) View.VISIBLE else View.GONE

        findViewById<BazirimTextView>(R.id.tvDeliverRushBtn).visibility =
            if (orderInfo.needShowDeliverRushBtn) View.VISIBLE else View.GONE

        findViewById<BazirimTextView>(R.id.tvBatchRefundBtn).visibility =
            if (orderInfo.needShowBatchRefundBtn) View.VISIBLE else View.GONE

        findViewById<BazirimTextView>(R.id.tvDeleteOrderBtn).visibility =
            if (orderInfo.needShowDeleteOrderBtn) View.VISIBLE else View.GONE

        // The bar's visibility comes from bottomOperateBarHadShowBtn on the same info, not from
        // the button settings above.
        findViewById<LinearLayout>(R.id.llBottomOperateContainer).visibility =
            if (orderInfo.bottomOperateBarHadShowBtn()) View.VISIBLE else View.GONE
    }

    private fun bindPreSaleInfo(preSaleInfo: PreSaleInfo) {
        // The pre-sale block is hidden only when both texts are null or empty. If one is present
        // the block shows, and the missing one is set as null text.
        if (preSaleInfo.timeIntro.isNullOrEmpty() && preSaleInfo.intro.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llPreSellContainer).visibility = View.GONE
            return
        }

        findViewById<LinearLayout>(R.id.llPreSellContainer).visibility = View.VISIBLE
        findViewById<BazirimTextView>(R.id.tvPreSellTime).text = preSaleInfo.timeIntro
        findViewById<BazirimTextView>(R.id.tvPreSellText).text = preSaleInfo.intro
    }

    private fun bindStoreInfo(storeInfo: StoreInfo?) {
        findViewById<ConstraintLayout>(R.id.clOrderStoreContainer).visibility =
            if (storeInfo == null) View.GONE else View.VISIBLE

        // Null hides the store bar and returns, leaving the previous store name in place.
        if (storeInfo == null) {
            return
        }

        findViewById<BazirimTextView>(R.id.storeName).text = storeInfo.storeName

    }

    /**
     * Orders items as regular goods, regular gifts, then, if any item is self-pickup, a header
     * with the pickup address followed by self-pickup goods and gifts. For example, goods A,
     * self-pickup goods B and self-pickup gift G become A, header, B, G.
     */
    private fun bindGoodsList(
        goodsList: List<OrderGoodsItemEntity>,
        giftGoodsList: List<GiftGoodsItemEntity>?,
        selfMentionAddress: String
    ) {

        val allGoodsItem = arrayListOf<MultiItemEntity>()

        //普通商品 + 赠品商品
        allGoodsItem.addAll(goodsList.filter { !it.isSelfMention })
        if (!giftGoodsList.isNullOrEmpty())
            allGoodsItem.addAll(giftGoodsList.filter { !it.isSelfMention })

        //自提 普通商品 + 赠品商品
        val selfMentionGoodsCount = goodsList.filter { it.isSelfMention }.size
        val selfMentionGiftGoodsCount = giftGoodsList?.filter { it.isSelfMention }?.size ?: 0
        // The header's second argument is true only when no regular item comes before it, so an
        // order of only self-pickup items starts with a header flagged true.
        if (selfMentionGoodsCount > 0 || selfMentionGiftGoodsCount > 0) {
            allGoodsItem.add(
                SelfMentionItemEntity(
                    selfMentionAddress,
                    allGoodsItem.isEmpty()
                )
            )
            allGoodsItem.addAll(goodsList.filter { it.isSelfMention })
            if (!giftGoodsList.isNullOrEmpty())
                allGoodsItem.addAll(giftGoodsList.filter { it.isSelfMention })
        }

        // Replaces the adapter's whole data set on each order load.
        orderGoodsAdapter.setNewData(allGoodsItem)
    }

    private fun bindPayDetail(payDetailInfo: PayDetailInfo) {
        // The actual pay price is formatted through priceSpanned, and buildPaySuccessData may
        // later copy this text as the price.
        findViewById<BazirimTextView>(R.id.tvActuallyPayPrice).text =
            payDetailInfo.actualPayPrice.priceSpanned()
        // A new PayDetailAdapter is built on every call, whether the call comes from an order load
        // or from a pay type change.
        findViewById<RecyclerView>(R.id.rvPayDetailList).adapter =
            PayDetailAdapter(payDetailInfo.payDetailList.toMutableList())
    }

    /**
     * Set once the countdown reaches zero, so the runnable requests only one reload. Nothing in
     * this class clears it.
     */
    private var autoCancelFired = false

    /**
     * 显示/隐藏自动取消倒计时。
     */
    private fun bindAutoCancelCountdown(endTime: Long) {
        val tv = findViewById<BazirimTextView>(R.id.tvOrderAutoCancelRemainTime)
        // The end time is compared with SystemClock.elapsedRealtime, so it has to be on that
        // clock. Zero or negative hides the countdown. For example, an end 90000 ms ahead shows
        // 90000 ms, split into hours, minutes and seconds.
        val hasDeadline = endTime > 0
        if (hasDeadline) {
            // Each bind with a deadline hands the same runnable to PerSecondExecuteHelper together
            // with this activity.
            PerSecondExecuteHelper.execute(this, autoCancelRunnable)
            showCountdownText(endTime - SystemClock.elapsedRealtime())
        }
        tv.isVisible = hasDeadline
    }

    // 每秒刷新倒计时，到期后重新加载订单
    private val autoCancelRunnable by lazy {
        Runnable {
            // Stops updating once the order no longer awaits payment, as after the reload it
            // triggers itself.
            if (viewModel.orderInfoBean.value?.orderDetailInfo?.orderStatus != OrderState.ORDER_WAIT_PAY)
                return@Runnable

            if (autoCancelFired) return@Runnable
            viewModel.orderInfoBean.value?.orderDetailInfo?.let { detailInfo ->
                val remainTime = detailInfo.orderAutoCancelEndTime - SystemClock.elapsedRealtime()
                // At or past the deadline, the flag is set, the order is reloaded with true and no
                // text is written for this tick.
                if (remainTime <= 0) {
                    autoCancelFired = true
                    viewModel.loadOrderDetail(intent.getStringExtra(ORDER_ID_EXTRA).orEmpty(), true)
                    return@Runnable
                }
                showCountdownText(remainTime)
            }
        }
    }

    /**
     * One formatter for the whole page. showCountdownText sets millis on it and reads the text
     * parts back.
     */
    private val countDownHelper = CountdownTimer()

    private fun showCountdownText(time: Long) {
        countDownHelper.millis = time

        // Without a day part the text is hours:minutes:seconds. With one, the cancel_countdown
        // template gets days, hours, minutes and seconds under the keys x, ww, yy and zz.
        val timeText = if (countDownHelper.daysText.isEmpty()) {
            countDownHelper.hoursText + ":" + countDownHelper.minutesText + ":" + countDownHelper.secondsText
        } else {
            ContextUtils.replaceResourceString(
                this, R.string.cancel_countdown, mapOf(
                    "x" to countDownHelper.daysText,
                    "ww" to countDownHelper.hoursText,
                    "yy" to countDownHelper.minutesText,
                    "zz" to countDownHelper.secondsText
                )
            )
        }

        // The time is wrapped in a red font tag, substituted into the remain-time template under
        // key "0" and parsed as HTML.
        findViewById<BazirimTextView>(R.id.tvOrderAutoCancelRemainTime).text =
            ContextUtils.replaceResourceString(
                this, R.string.order_auto_cancel_remain_time_text, "0",
                "<font color='#eb1818'>" + timeText + "</font>"
            ).parseAsHtml()
    }

    companion object {
        /**
         * The extra keys are private, so callers fill them only through start().
         */
        private const val ORDER_ID_EXTRA = "order_id_key"
        private const val FROM_PAGE_INFO_EXTRA = "from_page_info_key"

        /**
         * 是否需要在界面打开的时候显示评论成功弹窗
         */
        private const val NEED_SHOW_COMMENT_SUCCESS_DIALOG_EXTRA = "need_show_comment_success_dialog_key"
        private const val COMMENT_SUCCESS_ADD_COIN_COUNT_EXTRA = "comment_success_add_coin_count_key"

        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context?,
            orderId: String,
            fromPageInfo: FromPageInfo,
            needShowCommentSuccessDialog: Boolean = false,
            commentSuccessAddCoinCount: String = ""
        ) {
            if (context != null) {
                val intent = Intent(context, OrderDetailActivity::class.java)
                intent.putExtra(ORDER_ID_EXTRA, orderId)
                intent.putExtra(FROM_PAGE_INFO_EXTRA, fromPageInfo)
                intent.putExtra(NEED_SHOW_COMMENT_SUCCESS_DIALOG_EXTRA, needShowCommentSuccessDialog)
                intent.putExtra(COMMENT_SUCCESS_ADD_COIN_COUNT_EXTRA, commentSuccessAddCoinCount)
                context.startActivity(intent)
            }
        }
    }

}
