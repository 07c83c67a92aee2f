/*
 * Shows one refund request's detail, keyed by the order id and after-sale id that launch puts in
 * the intent. The first fetch runs in loadData, and the LoadSir retry callback repeats it through
 * the view model. observeViewModel reacts to the view model's LiveData: submitting shows or hides
 * progress, state drives the load-status page, detailInfo rebuilds the state panel and the shared
 * fields, and a successful operateResult after a confirmed cancel posts bus events and closes the
 * page. Page time, clicks and exposure of the customer-service entry are reported to
 * BigDataReporter under the "refund_detail" key.
 */
package com.kotlin.ui.order.aftersale.refund.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import app.util.logTag
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kotlin.api.domain.aftersale.AfterSaleOrderDetailInfo
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.view.BazirimMarqueeTextView
import com.kotlin.report.PageReportData2
import com.kotlin.ui.order.aftersale.moneytrack.MoneyTrackActivity
import com.kotlin.ui.order.aftersale.returngoods.adapter.AfterSaleDescAdapter
import com.kotlin.ui.order.aftersale.returngoods.bean.AfterSaleDesc
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.wp.exposure.view.ExposureFrameLayout
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.ActivityUtils
import app.util.ContextUtils

class RefundDetailActivity : BaseVmActivity<AfterSaleDetailViewModel>() {

    /**
     * Assigned only in initView; the state observer passes it to LoadStatusHelper, so initView has
     * to have run before state first emits.
     */
    private lateinit var mLoadService: LoadService<Any>

    companion object Launcher {
        // These codes are matched against detailInfo.afterSaleState in observeViewModel; a value
        // outside 1 to 4 adds no state panel.
        private const val STATE_IN_REVIEW = 1           // 审核中
        private const val STATE_REVIEW_PASS = 2         // 审核通过
        private const val STATE_NOT_PASS = 3            // 审核不通过
        private const val STATE_DONE = 4                // 退款完成

        private const val ORDER_ID_KEY = "order_id_key"
        private const val AFTER_SALE_ID_KEY = "after_sale_id_key"

        // Both ids go in as extras; every later fetch, cancel and report reads them back from the
        // intent, and a missing one becomes an empty string there.
        @JvmStatic
        fun launch(context: Context, orderId: String, afterSaleId: String) {
            val intent = Intent(context, RefundDetailActivity::class.java)
            intent.putExtra(ORDER_ID_KEY, orderId)
            intent.putExtra(AFTER_SALE_ID_KEY, afterSaleId)
            context.startActivity(intent)
        }
    }

    /**
     * Runs on every return to the foreground, so each visible period starts a new page report;
     * order_id falls back to an empty string when the extra is absent.
     */
    override fun onResume() {
        super.onResume()
        val pageData = PageReportData2(
            "refund_detail",
            "退款详情页",
            "refund_detail",
            ReportHelper.buildPageParamsWithSeat(
                ActivityUtils.getPageId(this), intent.getStringExtra("fromPageSeatId")
            ).apply {
                this["order_id"] = intent.getStringExtra(ORDER_ID_KEY) ?: ""
            }
        )
        BigDataReporter.startPageReport(pageData)
    }

    /**
     * Ends the report started in onResume under the same "refund_detail" key, so the two calls
     * stay paired.
     */
    override fun onPause() {
        super.onPause()
        BigDataReporter.endPageReport("refund_detail")
        BigDataReporter.postPageStart("refund_detail")
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<BazirimTextView>(R.id.tvCopyOrderNum).setOnClickListener {
            // Does nothing until detail has loaded and orderNumber is non-null, so a tap before
            // the first response copies nothing and shows no toast.
            viewModel.detailInfo.value?.orderNumber?.run {
                ContextUtils.copyText(this@RefundDetailActivity, this)
                ContextUtils.showToastById(this@RefundDetailActivity, R.string.copy_success)
            }
        }
        findViewById<BazirimTextView>(R.id.tvCancelRefund).setOnClickListener {
            val dialog = CommonDialogFragment.newInstance().apply {
                setMessageResId(R.string.refund_cancel_confirm)
                setPositiveResId(R.string.confirm)
                setNegativeResId(R.string.after_sell_not_yet)
                // Only the dialog's positive button cancels; the ids are read from the intent at
                // click time, and the view model's operateResult then decides whether the page
                // closes.
                setPositiveListener {
                    val orderId = intent.getStringExtra(ORDER_ID_KEY) ?: ""
                    viewModel.cancelAfterSale(
                        intent.getStringExtra(AFTER_SALE_ID_KEY) ?: "",
                        orderId
                    )
                }
            }
            dialog.show(supportFragmentManager)
        }

        findViewById<ExposureFrameLayout>(R.id.flConnectCustomerServiceContainer).setOnClickListener {
            BigDataReporter.reportClickEvent(
                "refund_detail",
                "click",
                "",
                "contact_customer_service",
                "客服",
                "",
                ReportHelper.getCurrentPageParams().apply {
                    // The template turns a missing extra into the text "null" here, while onResume
                    // sends an empty string for the same case.
                    this["order_id"] = "${intent.getStringExtra(ORDER_ID_KEY)}"
                }
            )
            // With no serviceGroup loaded, the consult starts with an empty group string.
            val groupRefundReturn = MyApplication.serviceGroup?.groupRefundReturn ?: ""
            QiyuServiceHelper.startConsult(this, groupRefundReturn, AppPrefs.getInstance(this).userHeadPic)
        }
    }

    override fun initView() {
        // The retry callback reloads the same after-sale id, so an error page can recover without
        // restarting the activity.
        mLoadService = getLoadSir().register(findViewById<LinearLayout>(R.id.llContent)) {
            viewModel.loadDetail(intent.getStringExtra(AFTER_SALE_ID_KEY) ?: "")
        }
    }

    override fun loadData() {
        viewModel.loadDetail(intent.getStringExtra(AFTER_SALE_ID_KEY) ?: "")
    }

    /**
     * Binds report data to the customer-service container, then hands that view to an exposure
     * helper that logs and reports each start and end of its visibility.
     */
    override fun initExposure() {
        // 联系客服
        findViewById<ExposureFrameLayout>(R.id.flConnectCustomerServiceContainer).setExposureBindData(
            TemplateExposureReportData(
                "exposure", "contact_customer_service", "客服", "",
                mutableMapOf("order_id" to "${intent.getStringExtra(ORDER_ID_KEY)}")
            )
        )
        val exposureList = arrayListOf(
            findViewById<ExposureFrameLayout>(R.id.flConnectCustomerServiceContainer)
        )
        // start is true when the view begins being exposed and false when it stops; both cases go
        // to reportTemplateExposure with the same bound data.
        ExposureHelperFactory.createViewExposureHelper<TemplateExposureReportData>(exposureList, this) { bindExposureData, _, start ->
            AppLog.instance.info(
                this@RefundDetailActivity.logTag(),
                "$bindExposureData " + if (start) "开始曝光" else "结束曝光"
            )
            BigDataReporter.reportTemplateExposure(start, "refund_detail", bindExposureData)
        }
    }

    override fun observeViewModel() {
        with(viewModel) {
            submitting.observe(this@RefundDetailActivity) {
                setProgressVisible(it)
            }
            state.observe(this@RefundDetailActivity) {
                LoadStatusHelper.showStatus(mLoadService, it)
            }
            detailInfo.observe(this@RefundDetailActivity) {
                // Every detailInfo emission, such as a reload after retry, adds a fresh state
                // panel, so the old one is cleared first to keep exactly one in the container.
                findViewById<FrameLayout>(R.id.flRefundStateContainer).removeAllViews()

                bindNotice(it)

                // Each state inflates its own layout into flRefundStateContainer; bindNotice runs
                // first because it fills fields shared by all states.
                when (it.afterSaleState) {
                    STATE_IN_REVIEW -> showInReviewState(it)
                    STATE_REVIEW_PASS -> showReviewPassState(it)
                    STATE_NOT_PASS -> showNotPassState(it)
                    STATE_DONE -> showDoneState(it)
                }

                // The refund price row is hidden only for a rejected request; states 1, 2, 4 and
                // unknown codes keep it visible.
                listOf(
                    findViewById<BazirimTextView>(R.id.tvRefundPriceAnchor),
                    findViewById<BazirimTextView>(R.id.tvRefundPrice)
                ).forEach { view ->
                    view.visibility = if (it.afterSaleState == STATE_NOT_PASS) View.GONE else View.VISIBLE
                }

                // Needs both title and description to be non-empty; because this sits in the
                // observer, each new emission that carries them shows the dialog again.
                if (!it.popupTitle.isNullOrEmpty() && !it.popupDesc.isNullOrEmpty()) {
                    CommonDialogFragment.newInstance().apply {
                        setTitle(it.popupTitle)
                        setMessage(it.popupDesc)
                        setPositiveResId(R.string.i_known_text)
                        setCancelableOnTouchOutside(false)
                    }.show(supportFragmentManager)
                }
            }
            operateResult.observe(this@RefundDetailActivity) {
                // A failed cancel does nothing here; the page stays open with its current data.
                if (it.operateSuccess) {
                    // javaObjectType gives the boxed Boolean class, so these events share a
                    // channel with listeners registered for the same key and type.
                    LiveEventBus.get("cancel_refund", Boolean::class.javaObjectType).post(true)
                    LiveEventBus.get("personal_need_refresh", Boolean::class.javaObjectType).post(true)
                    ContextUtils.showToastById(this@RefundDetailActivity, R.string.cancel_refund_success_text)
                    finish()
                }
            }
        }
    }

    override fun getViewModelClass(): Class<AfterSaleDetailViewModel> {
        return AfterSaleDetailViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_refund_detail
    }

    fun enableDefaultBehavior(): Boolean {
        return true
    }

    @SuppressLint("SetTextI18n")
    private fun bindNotice(detailInfo: AfterSaleOrderDetailInfo) {
        // With a null or empty notice the bar is hidden and the marquee gets an empty string
        // rather than null.
        findViewById<LinearLayout>(R.id.llNoticeContainer).visibility =
            if (detailInfo.noticeContent.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<BazirimMarqueeTextView>(R.id.tvNoticeContent).setMarqueeText(detailInfo.noticeContent ?: "")
        findViewById<BazirimTextView>(R.id.tvOrderNum).text = detailInfo.orderNumber
        findViewById<BazirimTextView>(R.id.tvRefundPrice).text = "¥${detailInfo.returnMoneyAmount}"
        findViewById<BazirimTextView>(R.id.tvAfterSaleReason).text = detailInfo.requestAfterSaleReason
        findViewById<BazirimTextView>(R.id.tvRequestTime).text = detailInfo.requestAfterSaleTime
        findViewById<BazirimTextView>(R.id.tvAfterSaleType).text = detailInfo.afterSaleType
        findViewById<BazirimTextView>(R.id.tvPayType).text = detailInfo.payType
        findViewById<BazirimTextView>(R.id.tvGoodsName).text = detailInfo.afterSaleGoodsName

        findViewById<BazirimTextView>(R.id.tvCancelRefund).visibility =
            if (detailInfo.needShowCancelAfterSaleButton) View.VISIBLE else View.GONE

        // The bottom bar holds only the cancel button, so its visibility copies the button's:
        // visible exactly when needShowCancelAfterSaleButton is true.
        findViewById<LinearLayout>(R.id.llBottomOperateContainer).visibility =
            if (findViewById<BazirimTextView>(R.id.tvCancelRefund).visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }


    @SuppressLint("InflateParams", "SetTextI18n")
    private fun showInReviewState(detailInfo: AfterSaleOrderDetailInfo) {
        // Inflating with a null root drops the layout's own root parameters; addView then gives
        // the child the FrameLayout's default parameters.
        val inReviewBind = LayoutInflater.from(this).inflate(R.layout.layout_refund_state_in_review, null)
        findViewById<FrameLayout>(R.id.flRefundStateContainer).addView(inReviewBind)

        // This lookup searches the whole activity window rather than inReviewBind, so it finds the
        // panel's view only because addView above has already attached it.
        val tvStateDesc = findViewById<BazirimTextView>(R.id.tvStateDesc)
        tvStateDesc.text = detailInfo.afterSaleStateDesc

        val tvRefundMoneyAmount = findViewById<TextView>(R.id.tvRefundMoneyAmount)
        // Renders a small yen sign followed by a larger amount; for returnMoneyAmount 12.50 the
        // text shows "¥" small and "12.50" enlarged.
        val moneyText = HtmlCompat.fromHtml(
            "<small>\u00a5</small><big>${detailInfo.returnMoneyAmount}<big>",
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        tvRefundMoneyAmount.text = moneyText

        val rvRefundDescList = findViewById<RecyclerView>(R.id.rvRefundDescList)
        // Each description string is wrapped in AfterSaleDesc; a null list yields an empty adapter
        // instead of an error.
        val descList = mutableListOf<AfterSaleDesc>()
        detailInfo.afterSaleStateDescList?.forEach {
            descList.add(AfterSaleDesc(it))
        }
        rvRefundDescList.adapter = AfterSaleDescAdapter(descList)
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    private fun showDoneState(detailInfo: AfterSaleOrderDetailInfo) {
        val doneStateBind = LayoutInflater.from(this).inflate(R.layout.layout_refund_state_in_done, null)
        findViewById<FrameLayout>(R.id.flRefundStateContainer).addView(doneStateBind)

        // From here on, lookups are scoped to doneStateBind, so they find views only inside this
        // panel.
        val tvDoneStateDesc = doneStateBind.findViewById<BazirimTextView>(R.id.tvDoneStateDesc)
        tvDoneStateDesc.text = detailInfo.afterSaleStateDesc

        val tvDoneStateReturnMoneyAmount = doneStateBind.findViewById<TextView>(R.id.tvDoneStateReturnMoneyAmount)
        val moneyText = HtmlCompat.fromHtml(
            "<small>\u00a5</small><big>${detailInfo.returnMoneyAmount}<big>",
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        tvDoneStateReturnMoneyAmount.text = moneyText

        val rvDoneStateDescList = doneStateBind.findViewById<RecyclerView>(R.id.rvDoneStateDescList)
        val descList = mutableListOf<AfterSaleDesc>()
        detailInfo.afterSaleStateDescList?.forEach {
            descList.add(AfterSaleDesc(it))
        }
        rvDoneStateDescList.adapter = AfterSaleDescAdapter(descList)

        val tvDoneStateMoneyTrack = doneStateBind.findViewById<BazirimTextView>(R.id.tvDoneStateMoneyTrack)
        // The money-track page gets the same after-sale id from the intent, or an empty string
        // when the extra is absent.
        tvDoneStateMoneyTrack.setOnClickListener {
            MoneyTrackActivity.start(this, intent.getStringExtra(AFTER_SALE_ID_KEY) ?: "")
        }
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    private fun showReviewPassState(detailInfo: AfterSaleOrderDetailInfo) {
        val reviewPassBind = LayoutInflater.from(this).inflate(R.layout.layout_refund_state_review_pass, null)
        findViewById<FrameLayout>(R.id.flRefundStateContainer).addView(reviewPassBind)

        // Scoped to the inflated panel, like the done state, using ids unique to the review-pass
        // layout.
        val tvStateDesc = reviewPassBind.findViewById<BazirimTextView>(R.id.tvPassStateDesc)
        tvStateDesc.text = detailInfo.afterSaleStateDesc

        val tvRefundMoneyAmount = reviewPassBind.findViewById<TextView>(R.id.tvPassStateRefundMoneyAmount)
        val moneyText = HtmlCompat.fromHtml(
            "<small>\u00a5</small><big>${detailInfo.returnMoneyAmount}<big>",
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        tvRefundMoneyAmount.text = moneyText

        val rvRefundDescList = reviewPassBind.findViewById<RecyclerView>(R.id.rvPassStateRefundDescList)
        val descList = mutableListOf<AfterSaleDesc>()
        detailInfo.afterSaleStateDescList?.forEach {
            descList.add(AfterSaleDesc(it))
        }
        rvRefundDescList.adapter = AfterSaleDescAdapter(descList)
    }

    @SuppressLint("InflateParams")
    private fun showNotPassState(detailInfo: AfterSaleOrderDetailInfo) {
        val notPassBind = LayoutInflater.from(this).inflate(R.layout.layout_refund_state_in_not_pass, null)
        findViewById<FrameLayout>(R.id.flRefundStateContainer).addView(notPassBind)

        val tvStateDesc = notPassBind.findViewById<BazirimTextView>(R.id.tvNotPassStateDesc)
        tvStateDesc.text = detailInfo.afterSaleStateDesc

        val llRejectReason = notPassBind.findViewById<LinearLayout>(R.id.llRejectReasonContainer)
        // The reason container is hidden when rejectReason is null or empty, though the text is
        // still assigned below.
        llRejectReason.visibility = if (detailInfo.rejectReason.isNullOrEmpty()) View.GONE else View.VISIBLE

        val rejectReason = notPassBind.findViewById<BazirimTextView>(R.id.tvRejectReason)
        rejectReason.text = detailInfo.rejectReason

        // The step list is built the same way as in the other states, from afterSaleStateDescList
        // in its given order.
        val rvRefundDescList = notPassBind.findViewById<RecyclerView>(R.id.rvRefundNotPassDescList)
        val descList = mutableListOf<AfterSaleDesc>()
        detailInfo.afterSaleStateDescList?.forEach {
            descList.add(AfterSaleDesc(it))
        }
        rvRefundDescList.adapter = AfterSaleDescAdapter(descList)
    }
}
