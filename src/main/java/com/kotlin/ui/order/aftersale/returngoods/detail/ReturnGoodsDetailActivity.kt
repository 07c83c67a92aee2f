/*
 * Shows one return-goods after-sale request, picked by the after-sale id intent extra, and lets
 * the user cancel it, cancel a pickup, choose a return method or reach customer service. initView
 * registers a LoadService on the content area, and both observeData and the LoadService retry ask
 * the view model for the detail. initData's observers bind each detail response in two steps:
 * shared order fields first, then one state-specific view swapped into the state container
 * according to afterSaleState. Cancel and cancel-send results post refresh events over
 * LiveEventBus and close the order detail page. The first also finishes this page, while the
 * second reloads it. Page views, customer service exposure and clicks are reported from onResume,
 * onPause, loadData and the click handler.
 */
package com.kotlin.ui.order.aftersale.returngoods.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.text.parseAsHtml
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.logTag
import app.util.parseColorOr
import app.util.ActivityUtils
import app.util.ContextUtils
import com.finddreams.languagelib.MultiLanguageUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kotlin.api.domain.aftersale.AfterSaleOrderDetailInfo
import com.kotlin.api.domain.aftersale.SendOrderInfo
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.common.dialog.ReturnMethodDialog
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createViewExposureHelper
import com.kotlin.common.view.BazirimMarqueeTextView
import com.kotlin.report.PageReportData2
import com.kotlin.ui.order.aftersale.logistics.InputLogisticsNumberActivity
import com.kotlin.ui.order.aftersale.moneytrack.MoneyTrackActivity
import com.kotlin.ui.order.aftersale.refund.detail.RefundCancelReasonDialogFragment
import com.kotlin.ui.order.aftersale.returngoods.adapter.AfterSaleDescAdapter
import com.kotlin.ui.order.aftersale.returngoods.adapter.ReturnGoodsStepAdapter
import com.kotlin.ui.order.aftersale.returngoods.bean.AfterSaleDesc
import com.kotlin.ui.order.aftersale.returngoods.bean.ReturnGoodsStep
import com.kotlin.ui.order.collectdomicile.CollectDomicileActivity
import com.kotlin.ui.order.orderdetail.OrderDetailActivity
import com.kotlin.utils.AppLog
import com.kotlin.utils.CountdownTimer
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.ActivityStack
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.ui.LogisticDetailsActivity
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.wp.exposure.view.ExposureFrameLayout

/**
 * Views are looked up with findViewById on every use instead of being cached, so each helper reads
 * the current hierarchy, including whatever state view is attached to flReturnGoodsStateContainer
 * at that moment.
 */
class ReturnGoodsDetailActivity : BaseVmActivity<ReturnGoodsDetailViewModel>() {

    /**
     * Being lateinit, it must be registered in initView before loadingState first emits; otherwise
     * the loadingState observer in initData throws UninitializedPropertyAccessException.
     */
    private lateinit var mLoadService: LoadService<Any>

    override fun initData() {
        // Each refund loading flag from the view model shows or hides the page progress indicator.
        viewModel.getRefundLoading().observe(this) {
            setProgressVisible(it)
        }
        // Each loading state is handed to LoadStatusHelper, which switches the registered
        // llContent between content and status layouts.
        viewModel.loadingState.observe(this) {
            LoadStatusHelper.showStatus(mLoadService, it)
        }
        viewModel.getDetailLiveData().observe(this) {
            // A response without returnGoodsDetailInfo returns early from the
            // observer, so nothing of that response is bound.
            val info = it.returnGoodsDetailInfo ?: return@observe
            val stateContainer = findViewById<FrameLayout>(R.id.flReturnGoodsStateContainer)
            // Every response appends a freshly inflated layout, so clearing first keeps at most
            // one state view in the container. An afterSaleState outside the six handled codes
            // leaves the container empty.
            stateContainer.removeAllViews()
            // set order info
            bindOrderInfo(info)
            when (info.afterSaleState) {
                STATE_IN_REVIEW -> {
                    // 待审核
                    addInReviewStateView(info)
                }

                STATE_PASSED -> {
                    // 审核通过
                    if (it.sendOrderInfo == null) {
                        addReviewPassStateView(info)
                    } else {
                        addCollectDomicileStateView(it.sendOrderInfo)
                    }
                }

                STATE_NOT_PASSED -> {
                    // 审核不通过
                    addNotPassStateView(info)
                }

                STATE_USER_DELIVER -> {
                    // 用户送货
                    addUserDeliverGoodsStateView(info, it.sendOrderInfo)
                }

                STATE_DONE -> {
                    // 完成
                    addDoneStateView(info)
                }

                STATE_RECEIVE_GOODS -> {
                    // 收货
                    addReceiveGoodsStateView(info)
                }
            }
            // Both refund price labels are hidden only for a rejected review. Visibility is set
            // again on every response, so a later state shows them again.
            val hideStates = listOf(
                findViewById<BazirimTextView>(R.id.tvRefundPriceAnchor),
                findViewById<BazirimTextView>(R.id.tvRefundPrice)
            )
            hideStates.forEach { view ->
                view.visibility = if (info.afterSaleState == STATE_NOT_PASSED) View.GONE else View.VISIBLE
            }
        }
        // After a successful cancel, listeners of both bus keys refresh. This page finishes, and
        // any OrderDetailActivity on the stack is finished as well.
        viewModel.getCancelResult().observe(this) {
            if (it.operateSuccess) {
                LiveEventBus.get("cancel_return_goods", Boolean::class.javaObjectType).post(true)
                LiveEventBus.get("personal_need_refresh", Boolean::class.javaObjectType).post(true)
                ContextUtils.showToastById(this, R.string.cancel_return_goods_success_text)
                finish()
                ActivityStack.getInstance().finishActivity(OrderDetailActivity::class.java)
            }
        }
        // Cancel-send success posts the same two events and closes the order detail page. This
        // page stays open and requests the detail again through observeData, so the state view is
        // rebuilt from the new response.
        viewModel.getRefundResult().observe(this) {
            if (it.operateSuccess) {
                LiveEventBus.get("cancel_return_goods", Boolean::class.javaObjectType).post(true)
                LiveEventBus.get("personal_need_refresh", Boolean::class.javaObjectType).post(true)
                ActivityStack.getInstance().finishActivity(OrderDetailActivity::class.java)
                ContextUtils.showToastById(this, R.string.cancel_collect_domicile_success)
                observeData()
            }
        }
        // Each new return-method list opens a new dialog. The confirm callback's flag chooses
        // between entering a waybill number and booking a doorstep pickup, and both use the ids
        // carried in the chosen data.
        viewModel.getReturnMethodsLiveData().observe(this) {
            val dialog = ReturnMethodDialog(this, it)
            dialog.setConfirmCallback { data, input ->
                dialog.dismiss()
                if (input) {
                    // 填运单号
                    InputLogisticsNumberActivity.launch(dialog.context, data.afterSaleId)
                } else {
                    // 上门取件
                    CollectDomicileActivity.start(dialog.context, data.afterSaleId, data.subOrderId)
                }
            }
            dialog.show()
        }
        // The event carries an after-sale id. Only an id equal to this page's extra triggers a
        // reload, so saves made for other requests are ignored.
        LiveEventBus.get("input_logistics_number", String::class.java).observe(this) {
            if (it == intent.getStringExtra(KEY_AFTER_SALE_ID)) {
                // 物流运单号填写成功，刷新页面
                observeData()
            }
        }
    }

    override fun observeData() {
        // A missing extra is sent as an empty id, not null.
        viewModel.loadDetail(intent.getStringExtra(KEY_AFTER_SALE_ID) ?: "")
    }

    override fun onResume() {
        super.onResume()
        // The page parameters include the seat id of the opening page when the intent carries one.
        val map = ReportHelper.buildPageParamsWithSeat(
            ActivityUtils.getPageId(this),
            intent.getStringExtra("fromPageSeatId")
        )
        // A missing order id is reported as an empty string here.
        map["order_id"] = intent.getStringExtra(KEY_ORDER_ID) ?: ""
        BigDataReporter.startPageReport(
            PageReportData2(
                pageId = "return_detail",
                pageName = "退货详情页",
                pageType = "return_detail",
                dataMap = map
            )
        )
    }

    override fun onPause() {
        super.onPause()
        // The page report ends on every pause, so each resume starts a new one.
        BigDataReporter.endPageReport("return_detail")
        BigDataReporter.postPageStart("return_detail")
    }

    override fun initView() {
        // The retry callback repeats the same detail request, so a failed load can be retried from
        // the status layout.
        mLoadService = getLoadSir().register(
            findViewById<LinearLayout>(R.id.llContent)
        ) {
            viewModel.loadDetail(intent.getStringExtra(KEY_AFTER_SALE_ID) ?: "")
        }
    }

    /**
     * The data is bound before the helper below is created, so the helper has something to report.
     * A missing order id becomes the text "null", because toString is called on a nullable String.
     */
    override fun loadData() {
        // 注册客服区域曝光
        findViewById<ExposureFrameLayout>(R.id.flConnectCustomerServiceContainer).setExposureBindData(
            TemplateExposureReportData(
                eventId = "exposure",
                targetId = "contact_customer_service",
                targetName = "客服",
                targetType = "",
                dataMap = mapOf(
                    "order_id" to intent.getStringExtra(KEY_ORDER_ID).toString()
                )
            )
        )
        // The callback fires when the customer service area starts or stops being exposed. Each
        // transition is logged and then reported with the exposure flag.
        createViewExposureHelper<TemplateExposureReportData>(
            listOf(
                findViewById<ExposureFrameLayout>(R.id.flConnectCustomerServiceContainer)
            ),
            this
        ) { bindExposureData, _, exposuring ->
            AppLog.i(
                this.logTag(),
                "$bindExposureData ${if (exposuring) "开始曝光" else "结束曝光"}"
            )
            BigDataReporter.reportTemplateExposure(exposuring, "return_detail", bindExposureData)
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<BazirimTextView>(R.id.tvCopyOrderNum).setOnClickListener {
            // Copying works only once a detail with an order number has loaded; before that, a tap
            // does nothing.
            viewModel.getDetailLiveData().value?.returnGoodsDetailInfo?.orderNumber?.let { text ->
                ContextUtils.copyText(this, text)
                ContextUtils.showToastById(this, com.veldadex.mobimarketsim.R.string.copy_success)
            }
        }
        findViewById<BazirimTextView>(R.id.tvCancelReturnGoods).setOnClickListener {
            val dialog = CommonDialogFragment.newInstance()
            val info = viewModel.getDetailLiveData().value?.returnGoodsDetailInfo
            // The flag is read when the dialog opens. When true, the dialog is informational: the
            // negative resource is 0 and the positive listener skips the cancel call. Otherwise,
            // confirming sends cancelAfterSale.
            val needShowCancelSend = info?.needShowCancelSendButton == true
            dialog.setMessageResId(
                if (needShowCancelSend) R.string.cancel_return_goods_message_hint else R.string.after_sell_ensure_return_goods
            )
            dialog.setPositiveResId(if (needShowCancelSend) R.string.i_know else R.string.confirm)
            dialog.setNegativeResId(if (needShowCancelSend) 0 else R.string.after_sell_not_yet)
            dialog.setPositiveListener {
                // Both ids are read again from the latest detail at confirm time and fall back to
                // empty strings.
                val orderId = viewModel.getDetailLiveData().value?.returnGoodsDetailInfo?.orderId ?: ""
                val refundId = viewModel.getDetailLiveData().value?.returnGoodsDetailInfo?.refundId ?: ""
                if (!needShowCancelSend) viewModel.cancelAfterSale(refundId, orderId)
            }
            dialog.show(supportFragmentManager)
        }
        findViewById<ExposureFrameLayout>(R.id.flConnectCustomerServiceContainer).setOnClickListener {
            val map = ReportHelper.getCurrentPageParams()
            // As in loadData, a missing order id becomes the text "null".
            map["order_id"] = intent.getStringExtra(KEY_ORDER_ID).toString()
            BigDataReporter.reportClickEvent(
                pageId = "return_detail",
                eventId = "click",
                eventType = "",
                targetId = "contact_customer_service",
                targetName = "客服",
                targetType = "",
                dataMap = map
            )
            // An unset service group gives an empty source id.
            val sourceId = MyApplication.serviceGroup?.groupRefundReturn ?: ""
            QiyuServiceHelper.startConsult(
                this,
                sourceId,
                AppPrefs.getInstance(this).userHeadPic
            )
        }
        findViewById<BazirimTextView>(R.id.tvCancelSend).setOnClickListener {
            // Choosing a reason submits the cancel-send request for this after-sale id with the
            // reason text. The outcome arrives through the getRefundResult observer in initData.
            val dialog = RefundCancelReasonDialogFragment.create()
            dialog.onReasonSelected = {
                viewModel.submitRefund(
                    intent.getStringExtra(KEY_AFTER_SALE_ID) ?: "", it.reasonDesc
                )
            }
            dialog.show(supportFragmentManager, null)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_return_goods_detail
    }

    override fun isProgressEnabled(): Boolean {
        return true
    }

    override fun getViewModelClass(): Class<ReturnGoodsDetailViewModel> {
        return ReturnGoodsDetailViewModel::class.java
    }

    /**
     * Fills the order fields shared by every state and decides button visibility. The bottom
     * container is shown when at least one button is shown. For example,
     * needShowCancelAfterSaleButton false and needShowCancelSendButton true still shows the
     * container, holding only the cancel-send button.
     */
    @SuppressLint("SetTextI18n")
    private fun bindOrderInfo(info: AfterSaleOrderDetailInfo) {
        val noticeContainer = findViewById<LinearLayout>(R.id.llNoticeContainer)
        // The notice bar hides for a null or empty notice. The marquee then gets an empty string,
        // so it never receives null.
        noticeContainer.visibility =
            if (info.noticeContent.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<BazirimMarqueeTextView>(R.id.tvNoticeContent).setMarqueeText(
            info.noticeContent ?: ""
        )
        findViewById<BazirimTextView>(R.id.tvOrderNum).text = info.orderNumber
        // The ¥ sign is joined in code rather than taken from a string resource.
        findViewById<BazirimTextView>(R.id.tvRefundPrice).text = "¥" + info.returnMoneyAmount
        findViewById<BazirimTextView>(R.id.tvAfterSaleReason).text = info.requestAfterSaleReason
        findViewById<BazirimTextView>(R.id.tvRequestTime).text = info.requestAfterSaleTime
        findViewById<BazirimTextView>(R.id.tvAfterSaleType).text = info.afterSaleType
        findViewById<BazirimTextView>(R.id.tvPayType).text = info.payType
        findViewById<BazirimTextView>(R.id.tvGoodsName).text = info.afterSaleGoodsName
        val cancelReturn = findViewById<BazirimTextView>(R.id.tvCancelReturnGoods)
        cancelReturn.visibility =
            if (info.needShowCancelAfterSaleButton) View.VISIBLE else View.GONE
        val cancelSend = findViewById<BazirimTextView>(R.id.tvCancelSend)
        cancelSend.visibility = if (info.needShowCancelSendButton) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.llBottomOperateContainer).visibility =
            if (cancelReturn.visibility == View.VISIBLE || cancelSend.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    /**
     * Inflating with a null parent means the root's XML layout parameters are not applied; addView
     * then gives the root the container's default parameters. This helper looks everything up
     * through the inflated view.
     */
    @SuppressLint("InflateParams")
    private fun addNotPassStateView(info: AfterSaleOrderDetailInfo) {
        val view = LayoutInflater.from(this).inflate(
            R.layout.layout_return_goods_state_in_not_pass, null
        )
        val stateContainer = findViewById<FrameLayout>(R.id.flReturnGoodsStateContainer)
        stateContainer.addView(view)
        val tvNotPassDesc = view.findViewById<BazirimTextView>(R.id.tvNotPassStateDesc)
        tvNotPassDesc.text = info.afterSaleStateDesc
        val rejectReasonContainer = view.findViewById<LinearLayout>(R.id.llRejectReasonContainer)
        rejectReasonContainer.visibility =
            if (info.rejectReason.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The reject reason text is set even when its container is hidden.
        view.findViewById<BazirimTextView>(R.id.tvRejectReason).text = info.rejectReason
        // A null description list becomes an empty one, and the adapter receives its own ArrayList
        // copy.
        val list = info.afterSaleStateDescList?.map {
            AfterSaleDesc(it)
        } ?: listOf()
        val rvReturnGoodsNotPassDescList =
            view.findViewById<RecyclerView>(R.id.rvReturnGoodsNotPassDescList)
        rvReturnGoodsNotPassDescList.adapter = AfterSaleDescAdapter(ArrayList(list))
    }

    /**
     * Builds the received-goods state with the same pattern as the rejected state, without the
     * reject reason: state text plus description list.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    private fun addReceiveGoodsStateView(info: AfterSaleOrderDetailInfo) {
        val view = LayoutInflater.from(this).inflate(
            R.layout.layout_return_goods_state_receive_goods, null
        )
        val stateContainer = findViewById<FrameLayout>(R.id.flReturnGoodsStateContainer)
        stateContainer.addView(view)
        val tvNotPassDesc = view.findViewById<BazirimTextView>(R.id.tvReceiveGoodsStateDesc)
        tvNotPassDesc.text = info.afterSaleStateDesc
        val list = info.afterSaleStateDescList?.map {
            AfterSaleDesc(it)
        } ?: listOf()
        val rvReceiveGoodsDescList = view.findViewById<RecyclerView>(R.id.rvReceiveGoodsDescList)
        rvReceiveGoodsDescList.adapter = AfterSaleDescAdapter(ArrayList(list))
    }

    /**
     * Builds the done state: the refunded amount rendered from HTML with a small ¥ and a big
     * number, the description list, and a money-track link.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    private fun addDoneStateView(info: AfterSaleOrderDetailInfo) {
        val view = LayoutInflater.from(this).inflate(
            R.layout.layout_return_goods_state_in_done, null
        )
        val stateContainer = findViewById<FrameLayout>(R.id.flReturnGoodsStateContainer)
        stateContainer.addView(view)
        val tvDoneStateDesc = view.findViewById<BazirimTextView>(R.id.tvDoneStateDesc)
        tvDoneStateDesc.text = info.afterSaleStateDesc
        view.findViewById<TextView>(R.id.tvReturnMoneyAmount).text =
            "<small>¥</small><big>${info.returnMoneyAmount}<big>".parseAsHtml()
        val list = info.afterSaleStateDescList?.map {
            AfterSaleDesc(it)
        } ?: listOf()
        val rvReturnGoodsDoneDescList = view.findViewById<RecyclerView>(R.id.rvReturnGoodsDoneDescList)
        rvReturnGoodsDoneDescList.adapter = AfterSaleDescAdapter(ArrayList(list))
        view.findViewById<BazirimTextView>(R.id.tvReturnGoodsDoneMoneyTrack).setOnClickListener {
            // The money track page is keyed by the after-sale id extra, not by a field of the
            // response.
            MoneyTrackActivity.start(this, intent.getStringExtra(KEY_AFTER_SALE_ID) ?: "")
        }
    }

    /**
     * Builds the in-review state: state text, description list, numbered progress steps and, only
     * when faceSheetDesc is non-empty, the return address reminder.
     */
    @SuppressLint("InflateParams")
    private fun addInReviewStateView(info: AfterSaleOrderDetailInfo) {
        val view = LayoutInflater.from(this).inflate(
            R.layout.layout_return_goods_state_in_review, null
        )
        val stateContainer = findViewById<FrameLayout>(R.id.flReturnGoodsStateContainer)
        stateContainer.addView(view)
        val tvInStateDesc = view.findViewById<BazirimTextView>(R.id.tvStateDesc)
        tvInStateDesc.text = info.afterSaleStateDesc
        val list = info.afterSaleStateDescList?.map {
            AfterSaleDesc(it)
        } ?: listOf()
        view.findViewById<RecyclerView>(R.id.rvReturnGoodsDescList).adapter =
            AfterSaleDescAdapter(ArrayList(list))
        // 进度展示
        val stepList = info.returnGoodsStepList?.map {
            // Step numbers are indexOf plus one, and indexOf finds the first equal element. Steps
            // [A, B, C] are numbered 1, 2, 3, and a repeated equal entry takes the number of its
            // first occurrence.
            ReturnGoodsStep(it, info.returnGoodsStepList.indexOf(it) + 1)
        } ?: listOf()
        view.findViewById<RecyclerView>(R.id.rvReturnGoodsStepList).adapter =
            ReturnGoodsStepAdapter(ArrayList(stepList))
        // 面单展示
        val sheetDesc = info.faceSheetDesc
        val getAddressContainer = view.findViewById<LinearLayout>(R.id.llGetAddressRemind)
        if (!sheetDesc.isNullOrEmpty()) {
            getAddressContainer.visibility = View.VISIBLE
            view.findViewById<BazirimTextView>(R.id.tvReturnAddress).text = sheetDesc
        } else {
            getAddressContainer.visibility = View.GONE
        }
    }

    /**
     * Builds the review-passed state: the remaining time to act, the warm notice, numbered steps,
     * the return address with a copy action and the entry to choose a return method.
     */
    @SuppressLint("InflateParams")
    private fun addReviewPassStateView(info: AfterSaleOrderDetailInfo) {
        val view = LayoutInflater.from(this).inflate(
            R.layout.layout_return_goods_state_review_pass, null
        )
        val stateContainer = findViewById<FrameLayout>(R.id.flReturnGoodsStateContainer)
        stateContainer.addView(view)
        view.findViewById<BazirimTextView>(R.id.tvPassStateDesc)
            .text = info.afterSaleStateDesc
        val tvPassStateRemainTime = view.findViewById<BazirimTextView>(R.id.tvPassStateRemainTime)
        CountdownTimer().run {
            // remainTime is multiplied by 1000 into millis, so a value of 3600 becomes 3,600,000.
            millis = info.remainTime * 1000L
            val onlyTime = view.resources.getString(R.string.only_time_text)
            // The remaining-time template has its plain time phrase replaced by the same phrase,
            // filled with the timer's day, hour and minute texts inside a font color tag, and the
            // result is parsed as HTML. An empty day text becomes 0. The text is built once, when
            // the view is bound.
            tvPassStateRemainTime.text = ContextUtils.replaceResourceString(
                this@ReturnGoodsDetailActivity,
                R.string.remain_time_text,
                onlyTime,
                "<font color='#eb1818'>${
                    ContextUtils.replaceResourceString(
                        this@ReturnGoodsDetailActivity,
                        R.string.only_time_text,
                        mapOf(
                            "1" to (daysText.ifEmpty { "0" }),
                            "23" to hoursText,
                            "22" to minutesText
                        )
                    )
                }</font>"
            ).parseAsHtml()
        }
        // The warm notice container hides for a null or empty notice. Its text is set either way.
        view.findViewById<LinearLayout>(R.id.llWarmNoticeContainer).visibility =
            if (info.warmNotice.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.findViewById<BazirimTextView>(R.id.tvWarmNoticeContent).text = info.warmNotice
        // Exactly one explain icon shows when languageType is 1 or 0. Any other value hides both.
        view.findViewById<ImageView>(R.id.ivExplainIconLeft)
            .setVisibility(if (MultiLanguageUtil.getInstance().languageType == 1) View.VISIBLE else View.GONE)
        view.findViewById<ImageView>(R.id.ivExplainIconRight)
            .setVisibility(if (MultiLanguageUtil.getInstance().languageType == 0) View.VISIBLE else View.GONE)
        // 进度展示
        val stepList = info.returnGoodsStepList?.map {
            // Numbering works the same way as in the in-review state.
            ReturnGoodsStep(it, info.returnGoodsStepList.indexOf(it) + 1)
        } ?: listOf()
        view.findViewById<RecyclerView>(R.id.rvPassStateReturnGoodsStepList).adapter =
            ReturnGoodsStepAdapter(ArrayList(stepList))
        view.findViewById<BazirimTextView>(R.id.tvRefundPhone).text = info.returnPhone
        view.findViewById<BazirimTextView>(R.id.tvRefundAddress).text = info.returnAddressInfo
        view.findViewById<BazirimTextView>(R.id.tvReundReceive).text = info.returnReceiveName
        // 点击填运单号
        view.findViewById<BazirimTextView>(R.id.tvInputLogisticsNum).setOnClickListener {
            val afterSaleId = intent.getStringExtra(KEY_AFTER_SALE_ID) ?: ""
            val recId = info.recId ?: ""
            // A tap asks the view model for return methods, with recId falling back to an empty
            // string. The getReturnMethodsLiveData observer then opens the choice dialog.
            viewModel.loadReturnMethods(afterSaleId, recId)
        }
        view.findViewById<BazirimTextView>(R.id.tvPassStateCopyAddress).setOnClickListener {
            // The address is copied only when it is non-null.
            info.returnAddressInfo?.let { address ->
                ContextUtils.copyText(this, address)
                ContextUtils.showToastById(this, R.string.copy_success)
            }
        }
    }

    /**
     * Builds the user-delivery state: the first logistics entry, the description list, the
     * modify-waybill link and, when sendInfo is present, the send and address sections filled from
     * it.
     */
    @SuppressLint("InflateParams")
    private fun addUserDeliverGoodsStateView(info: AfterSaleOrderDetailInfo, sendInfo: SendOrderInfo?) {
        val view = LayoutInflater.from(this).inflate(
            R.layout.layout_return_goods_state_user_deliver_goods, null
        )
        val stateContainer = findViewById<FrameLayout>(R.id.flReturnGoodsStateContainer)
        stateContainer.addView(view)
        view.findViewById<BazirimTextView>(R.id.tvUserDeliverGoodsStateDesc)
            .text = info.afterSaleStateDesc
        // 物流信息仅展示第一条，点击跳转到物流详情页面
        val logisticsInfoContainer = view.findViewById<LinearLayout>(R.id.llUserLogisticsInfoContainer)
        // The container hides for a null or empty logistics list.
        logisticsInfoContainer.visibility =
            if (info.userLogisticsInfoList.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The listener is set even when the container is hidden. The order and refund ids come
        // from the intent extras, and the waybill number comes from the response.
        logisticsInfoContainer.setOnClickListener {
            val logisticIntent = Intent(this, LogisticDetailsActivity::class.java)
            logisticIntent.putExtra("order_id", intent.getStringExtra(KEY_ORDER_ID) ?: "")
            logisticIntent.putExtra("shipping_code", info.userDeliverLogisticsNumber)
            logisticIntent.putExtra("refund_id", intent.getStringExtra(KEY_AFTER_SALE_ID) ?: "")
            startActivity(logisticIntent)
        }
        // Only the first logistics entry is bound; an empty list leaves both texts as inflated.
        info.userLogisticsInfoList?.firstOrNull()?.let {
            view.findViewById<BazirimTextView>(R.id.tvLogisticsTime).text = it.infoTime
            view.findViewById<BazirimTextView>(R.id.tvLogisticsInfo).text = it.infoContent
        }
        // 描述列表
        val list = info.afterSaleStateDescList?.map {
            AfterSaleDesc(it)
        } ?: listOf()
        view.findViewById<RecyclerView>(R.id.rvUserDeliverGoodsDescList).adapter =
            AfterSaleDescAdapter(ArrayList(list))
        // 修改运单号
        val tvModify = view.findViewById<BazirimTextView>(R.id.tvModifyLogisticsNumber)
        // The link is shown only when the response asks for it.
        tvModify.visibility = if (info.needShowModifyLogisticsNumberText) View.VISIBLE else View.GONE
        val onlyModify = tvModify.resources.getString(R.string.only_modify_logistics_number_text)
        // The plain link phrase is replaced by the same phrase wrapped in a font color tag, and
        // the result is parsed as HTML so only that phrase is colored.
        tvModify.text = ContextUtils.replaceResourceString(
            this, R.string.modify_logistics_number_text, onlyModify,
            "<font color='#eb1818'>${
                tvModify.resources.getString(R.string.only_modify_logistics_number_text)
            }</font>"
        ).parseAsHtml()
        // Opens the waybill input in modify mode. A matching input_logistics_number event observed
        // in initData reloads this page.
        tvModify.setOnClickListener {
            // 去修改物流单号
            InputLogisticsNumberActivity.launch(
                this, intent.getStringExtra(KEY_AFTER_SALE_ID) ?: "", "modify"
            )
        }
        // These fields are found through the activity, which works only because the inflated view
        // was added to the container above. If addView ran after these lookups, findViewById would
        // return null and the text assignments would throw a NullPointerException.
        if (sendInfo != null) {
            view.findViewById<ConstraintLayout>(R.id.clAddress).visibility = View.VISIBLE
            view.findViewById<ConstraintLayout>(R.id.clSend).visibility = View.VISIBLE
            view.findViewById<View>(R.id.viewUserDeliverGoodsStateBottomLine).visibility = View.GONE
            findViewById<BazirimTextView>(R.id.tvSendName).text = sendInfo.sendName
            findViewById<BazirimTextView>(R.id.tvSendPhone).text = sendInfo.sendMobile
            findViewById<BazirimTextView>(R.id.tvSendAddress).text = sendInfo.sendAddress
            findViewById<BazirimTextView>(R.id.tvReceiveName).text = sendInfo.receiveName
            findViewById<BazirimTextView>(R.id.tvReceivePhone).text = sendInfo.receiveMobile
            findViewById<BazirimTextView>(R.id.tvReceiveAddress).text = sendInfo.receiveAddress
            findViewById<BazirimTextView>(R.id.tvSendWay).text = sendInfo.sendTypeDesc
            findViewById<BazirimTextView>(R.id.tvSendNumber).text = sendInfo.sendNum
            findViewById<BazirimTextView>(R.id.tvSendTime).text = sendInfo.sendMakeOrderTime
            // The receive time row is shown in this state, while the pickup state hides it.
            findViewById<Group>(R.id.groupReceiveTime).visibility = View.VISIBLE
            findViewById<BazirimTextView>(R.id.tvReceiveTime).text = sendInfo.receiveTime
        } else {
            view.findViewById<ConstraintLayout>(R.id.clAddress).visibility = View.GONE
            view.findViewById<ConstraintLayout>(R.id.clSend).visibility = View.GONE
            view.findViewById<View>(R.id.viewUserDeliverGoodsStateBottomLine).visibility = View.VISIBLE
        }
    }

    /**
     * Builds the doorstep pickup state from sendInfo alone: the pickup time and status, optional
     * tips with a language-dependent icon, both addresses, the order details and a call button for
     * the courier. The status texts are restyled for the timeout and arrived pickup states.
     */
    @SuppressLint("InflateParams")
    private fun addCollectDomicileStateView(sendInfo: SendOrderInfo) {
        val view = LayoutInflater.from(this).inflate(
            R.layout.layout_return_goods_state_collect_domicile, null
        )
        val stateContainer = findViewById<FrameLayout>(R.id.flReturnGoodsStateContainer)
        stateContainer.addView(view)
        // The time and status texts each hide when their value is null or empty.
        findViewById<BazirimTextView>(R.id.tvRefundTime).run {
            text = sendInfo.sendTime
            visibility =
                if (sendInfo.sendTime.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<BazirimTextView>(R.id.tvRefundState).run {
            text = sendInfo.sendDesc
            visibility =
                if (sendInfo.sendDesc.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // Without tips, the text and both icons are hidden. With tips, one icon follows languageType as in
        // the review-pass view.
        if (sendInfo.sendTips.isNullOrEmpty()) {
            listOf(
                findViewById<BazirimTextView>(R.id.tvExplain),
                view.findViewById<ImageView>(R.id.ivExplainIconLeft),
                view.findViewById<ImageView>(R.id.ivExplainIconRight)
            ).forEach {
                it.visibility = View.GONE
            }
        } else {
            findViewById<BazirimTextView>(R.id.tvExplain).run {
                text = sendInfo.sendTips
                visibility = View.VISIBLE
            }
            view.findViewById<ImageView>(R.id.ivExplainIconLeft)
                .setVisibility(if (MultiLanguageUtil.getInstance().languageType == 1) View.VISIBLE else View.GONE)
            view.findViewById<ImageView>(R.id.ivExplainIconRight)
                .setVisibility(if (MultiLanguageUtil.getInstance().languageType == 0) View.VISIBLE else View.GONE)
        }
        // As in the user-delivery state, these lookups through the activity rely on the view
        // having been added above.
        findViewById<BazirimTextView>(R.id.tvSendName).text = sendInfo.sendName
        findViewById<BazirimTextView>(R.id.tvSendPhone).text = sendInfo.sendMobile
        findViewById<BazirimTextView>(R.id.tvSendAddress).text = sendInfo.sendAddress
        findViewById<BazirimTextView>(R.id.tvReceiveName).text = sendInfo.receiveName
        findViewById<BazirimTextView>(R.id.tvReceivePhone).text = sendInfo.receiveMobile
        findViewById<BazirimTextView>(R.id.tvReceiveAddress).text = sendInfo.receiveAddress
        findViewById<BazirimTextView>(R.id.tvSendWay).text = sendInfo.sendTypeDesc
        findViewById<BazirimTextView>(R.id.tvSendNumber).text = sendInfo.sendNum
        findViewById<BazirimTextView>(R.id.tvSendTime).text = sendInfo.sendMakeOrderTime
        findViewById<Group>(R.id.groupReceiveTime).visibility = View.GONE
        // 呼叫小哥
        val tvCallPhone = findViewById<BazirimTextView>(R.id.tvCallPhone)
        val pickupState = sendInfo.pickupState
        // The call button needs both a pickupState of courier assigned or arrived and a non-empty
        // courier phone. For example, pickupState "4" with an empty phone keeps it hidden.
        tvCallPhone.visibility = if ((pickupState == PICKUP_STATE_COURIER_ASSIGNED ||
                pickupState == PICKUP_STATE_ARRIVED) &&
            !sendInfo.courierPhoneNumber.isNullOrEmpty()
        ) View.VISIBLE else View.GONE
        tvCallPhone.setOnClickListener {
            // The empty fallback is never dialed in practice, because the button is shown only
            // with a non-empty number.
            ContextUtils.callPhoneRequest(
                this, sendInfo.courierPhoneNumber ?: "", supportFragmentManager
            )
        }
        // pickup state
        if (pickupState == PICKUP_STATE_TIMEOUT) {
            // 超时取件
            findViewById<ImageView>(R.id.ivSuccess).setImageResource(R.drawable.ic_refund_goods_timeout)
            // On timeout, the success icon is swapped, both texts are recolored and the state text
            // is set to 13sp.
            findViewById<BazirimTextView>(R.id.tvRefundTime).setTextColor("#1B1B1B".parseColorOr())
            findViewById<BazirimTextView>(R.id.tvRefundState).setTextColor("#EB1818".parseColorOr())
            findViewById<BazirimTextView>(R.id.tvRefundState).textSize = 13f
        }
        // Arrived recolors only the time text.
        if (pickupState == PICKUP_STATE_ARRIVED)
            findViewById<BazirimTextView>(R.id.tvRefundTime).setTextColor("#1B1B1B".parseColorOr())
    }

    /**
     * Holds the afterSaleState codes, compared as Ints, the pickupState codes, compared as
     * Strings, and the intent extra keys. launch is how callers supply the extras this page reads.
     */
    companion object ReturnGoodsDetailLauncher {
        private const val STATE_IN_REVIEW = 1
        private const val STATE_PASSED = 2
        private const val STATE_NOT_PASSED = 3
        private const val STATE_USER_DELIVER = 4
        private const val STATE_DONE = 5
        private const val STATE_RECEIVE_GOODS = 6
        private const val PICKUP_STATE_COURIER_ASSIGNED = "2"
        private const val PICKUP_STATE_TIMEOUT = "3"
        private const val PICKUP_STATE_ARRIVED = "4"
        /**
         * Besides keying the detail request, the after-sale id is matched against
         * input_logistics_number events and passed to money track, waybill input and logistics
         * pages.
         */
        private const val KEY_AFTER_SALE_ID = "after_sale_id_key"
        private const val KEY_ORDER_ID = "order_id_key"

        /**
         * Starts the page with the given context and adds no FLAG_ACTIVITY_NEW_TASK, so callers
         * pass an Activity context.
         */
        @JvmStatic
        fun launch(context: Context, orderId: String, afterSaleId: String) {
            Intent(context, ReturnGoodsDetailActivity::class.java).apply {
                putExtra(KEY_ORDER_ID, orderId)
                putExtra(KEY_AFTER_SALE_ID, afterSaleId)
                context.startActivity(this)
            }
        }
    }
}
