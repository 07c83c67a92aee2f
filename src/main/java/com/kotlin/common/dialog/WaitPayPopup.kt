/*
 * Shows a full-screen dialog for an unpaid order as one step in a popup chain. The chain calls
 * attach first and then execute. For a logged-in user who has not yet been shown the notice today,
 * execute parses the JSON passed in and shows the dialog only when its popping value is 1; in
 * every other case it hands control to the next popup. Once created, the dialog fills its views
 * from the parsed order and starts a per-second countdown. show and dismiss send page and exposure
 * reports, and every dismiss also advances the chain.
 */
package com.kotlin.common.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.finddreams.languagelib.MultiLanguageUtil
import com.google.gson.Gson
import com.kotlin.api.domain.main.home.HomeWaitPayApiData
import com.kotlin.common.entity.HomeWaitPayEntity
import com.kotlin.common.entity.HomeWaitPayOrder
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.order.orderdetail.OrderDetailActivity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.PerSecondExecuteHelper
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.callback.popup.Popup
import com.veldadex.mobimarketsim.callback.popup.PopupChain
import com.veldadex.mobimarketsim.update.listener.NoOpUpdateListener
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.BaseDialog
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.report.model.TemplateReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 首页待支付订单弹窗
 */
class WaitPayPopup(
    context: Context,
    waitPayObj: JSONObject? = null
) :
    BaseDialog(context), Popup,
    View.OnClickListener {

    /**
     * Set only by loadWaitPayOrder. It stays null until parsing succeeds, and while it is null
     * onCreate binds nothing and the reports carry an empty order id.
     */
    private var waitPayEntity: HomeWaitPayEntity? = null
    /**
     * Replaced by attach. If attach is never called, this default receives the dispatchNext calls.
     */
    private var presenter: PopupChain = NoOpUpdateListener()
    private var mContext: Context = getContext()
    private var language: Int = MultiLanguageUtil.getInstance().languageType
    private var waitPayObj: JSONObject?

    init {
        mContext = context
        language = MultiLanguageUtil.getInstance().languageType
        this.waitPayObj = waitPayObj
    }

    /**
     * Both checks must pass before any parsing happens; otherwise the chain moves on at once
     * without showing anything.
     */
    override fun execute() {
        if (AppPrefs.getInstance(getContext()).isLoggedIn()
            && !AppPrefs.getInstance(mContext).isNoticeShownToday()
        ) {
            loadWaitPayOrder()
        } else {
            presenter.dispatchNext()
        }
    }

    override fun attach(chain: PopupChain) {
        presenter = chain
    }

    /**
     * The base dismiss runs first, then the page end, closing exposure and page stop reports.
     * dispatchNext comes last, so every close path, including the pay click, continues the chain.
     */
    override fun dismiss() {
        super.dismiss()

        ReportManager.getInstance().reportPageEnd("pay_order_toast")
        reportExposure(isExposure = false)
        ReportManager
            .getInstance()
            .reportPageStop("pay_order_toast")
        presenter.dispatchNext()
    }

    /**
     * The root layout and the pay button both open the order detail and report a click. The cancel
     * icon only closes the dialog. Views are matched by comparing against findViewById results.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<LinearLayout>(R.id.llDialogAllView) || v == findViewById<BazirimTextView>(R.id.tvGoToPay)) {

            // With no parsed order the id falls back to an empty string.
            OrderDetailActivity.start(
                context,
                waitPayEntity?.waitingOrder?.orderId ?: "",
                FromPageInfo("pay_order_toast")
            )

            //上报点击
            val params = ReportHelper.getCurrentPageParams()
            params["order_id"] = waitPayEntity?.waitingOrder?.orderId ?: ""

            val reportData = ClickReportData(
                "pay_order_toast",
                "click",
                "",
                "to_pay_order",
                "首页待支付提示弹窗",
                "",
                params
            )
            ReportManager.getInstance().reportClickEvent(reportData)

            // Stores the action text in MyApplication.pendingToken before the dialog closes.
            saveOrderId("to_pay_order")
            dismiss()
        } else if (v == findViewById<ImageView>(R.id.ivCancel)) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_home_wai_pay)

        // With no parsed order, no text is bound, no listeners are set and no countdown starts.
        waitPayEntity?.waitingOrder?.let {

            findViewById<BazirimTextView>(R.id.tvDialogTitle).text = it.title
            findViewById<BazirimTextView>(R.id.tvSubTitle).text = it.subTitle
            findViewById<BazirimTextView>(R.id.tvSubTitle).movementMethod =
                ScrollingMovementMethod.getInstance()
            // The amount string is shown unformatted after a yuan sign.
            findViewById<BazirimTextView>(R.id.tvGoodsPrice).text = "¥${it.orderAmount}"
            findViewById<ImageView>(R.id.ivImageGoods).loadImage(
                it.image,
                ImageLoadOptions().apply {
                    val radiusPx = dpToPx(5f).toInt()
                    setRadius(radiusPx)
                    placeholder = R.drawable.holder
                }
            )
            setCanceledOnTouchOutside(true)
            findViewById<LinearLayout>(R.id.llDialogAllView).setOnClickListener(this)
            findViewById<BazirimTextView>(R.id.tvGoToPay).setOnClickListener(this)
            findViewById<ImageView>(R.id.ivCancel).setOnClickListener(this)
            // Captured and changed by the Runnable on each tick. It starts at the order's
            // distance, which is 0 when the field was missing, so the digits are cleared on the
            // first tick.
            var remainingSeconds = it.distance

            // 每秒刷新一次倒计时
            val countDownTask = lazy {
                Runnable {
                    // The language is read again on every tick. Type 1 puts the day count in
                    // tvTimeDay with a day hint. Any other type uses tvTimeDayWei and swaps the
                    // texts of tvAfterCancel and tvTextDayHint.
                    val isChinese = (MultiLanguageUtil.getInstance().languageType == 1)
                    if (isChinese) {
                        findViewById<TextView>(R.id.tvTimeDayWei).visibility = View.GONE
                        findViewById<TextView>(R.id.tvTimeDay).visibility = View.VISIBLE
                        findViewById<BazirimTextView>(R.id.tvAfterCancel).text =
                            context.resources.getString(R.string.after_due_data_cancel)
                        findViewById<BazirimTextView>(R.id.tvTextDayHint).text =
                            context.resources.getString(R.string.day)
                        val oneDaySeconds = 24 * 60 * 60L
                        // Example: 90061 seconds shows 1 day, then 01 hours (90061 / 3600 = 25,
                        // and 25 % 24 = 1), 01 minutes (90061 % 3600 = 61, and 61 / 60 = 1) and 01
                        // seconds.
                        if (remainingSeconds >= oneDaySeconds) { //大于一天显示天数
                            findViewById<TextView>(R.id.tvTimeDay).visibility = View.VISIBLE
                            findViewById<BazirimTextView>(R.id.tvTextDayHint).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvTimeDay).text =
                                (remainingSeconds / oneDaySeconds).toString()
                        } else {
                            findViewById<TextView>(R.id.tvTimeDay).visibility = View.GONE
                            findViewById<BazirimTextView>(R.id.tvTextDayHint).visibility = View.GONE
                        }
                        // When the time is up, the digits are cleared and the tick returns before
                        // the decrement, so remainingSeconds stays at zero or below and is not decremented
                        // further.
                        if (remainingSeconds <= 0) {
                            findViewById<TextView>(R.id.tvTimeHour).text = ""
                            findViewById<TextView>(R.id.tvTimeMin).text = ""
                            findViewById<TextView>(R.id.tvTimeSecond).text = ""
                            return@Runnable
                        }
                        val oneHourSeconds = 60 * 60L
                        val oneMinSeconds = 60L
                        // Hours are taken modulo 24 because whole days are shown separately.
                        findViewById<TextView>(R.id.tvTimeHour).text =
                            (remainingSeconds / oneHourSeconds % 24).padTwoDigits()
                        findViewById<TextView>(R.id.tvTimeMin).text =
                            (remainingSeconds % oneHourSeconds / oneMinSeconds).padTwoDigits()
                        findViewById<TextView>(R.id.tvTimeSecond).text =
                            (remainingSeconds % oneMinSeconds).padTwoDigits()
                    } else {
                        findViewById<TextView>(R.id.tvTimeDayWei).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTimeDay).visibility = View.GONE
                        findViewById<BazirimTextView>(R.id.tvAfterCancel).text =
                            context.resources.getString(R.string.day)
                        findViewById<BazirimTextView>(R.id.tvTextDayHint).text =
                            context.resources.getString(R.string.after_due_data_cancel)
                        val oneDaySeconds = 24 * 60 * 60L
                        if (remainingSeconds >= oneDaySeconds) { //大于一天显示天数
                            findViewById<TextView>(R.id.tvTimeDayWei).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvTimeDayWei).text =
                                (remainingSeconds / oneDaySeconds).toString()
                        } else {
                            // Under one day, this branch also hides tvAfterCancel, which holds the
                            // day text here.
                            findViewById<TextView>(R.id.tvTimeDayWei).visibility = View.GONE
                            findViewById<BazirimTextView>(R.id.tvAfterCancel).visibility = View.GONE
                        }
                        if (remainingSeconds <= 0) {
                            findViewById<TextView>(R.id.tvTimeHour).text = ""
                            findViewById<TextView>(R.id.tvTimeMin).text = ""
                            findViewById<TextView>(R.id.tvTimeSecond).text = ""
                            return@Runnable
                        }
                        val oneHourSeconds = 60 * 60L
                        val oneMinSeconds = 60L
                        findViewById<TextView>(R.id.tvTimeHour).text =
                            (remainingSeconds / oneHourSeconds % 24).padTwoDigits()
                        findViewById<TextView>(R.id.tvTimeMin).text =
                            (remainingSeconds % oneHourSeconds / oneMinSeconds).padTwoDigits()
                        findViewById<TextView>(R.id.tvTimeSecond).text =
                            (remainingSeconds % oneMinSeconds).padTwoDigits()
                    }

                    // Reached only after a positive value has been rendered, so the first tick
                    // shows the full distance before counting down.
                    remainingSeconds -= 1
                }
            }
            // The countDownTask.value Runnable is passed with mContext to
            // PerSecondExecuteHelper.execute.
            PerSecondExecuteHelper.execute(mContext, countDownTask.value)
        }
    }

    /**
     * super.show runs first so the window exists. The layout is then made full screen with the
     * decor padding removed, and the page view and opening exposure are reported.
     */
    override fun show() {
        super.show()
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes = lp
        val params = HashMap<String, String>()
        params["eventId"] = "AppPageview"
        params["is_return"] = "0"
        // When no order is parsed, the nullable toString yields the text "null" here, not the
        // empty fallback used elsewhere.
        params["order_id"] = waitPayEntity?.waitingOrder?.orderId.toString() + ""
        params["from_page_id"] = "classified_1452"
        params["from_page_seatId"] = ""
        ReportManager.getInstance()
            .reportPageEvent(PageReportData("pay_order_toast", "首页待支付提示弹窗", "toast", params))
        reportExposure(isExposure = true)
    }

    /**
     * 如果是单个数字补零
     */
    private fun Long.padTwoDigits(): String {
        // Pads only the range 0 to 9: 7 becomes "07" and 12 stays "12". Negative values are left
        // unpadded.
        return (0L..9L).contains(this).let {
            if (it) "0$this" else toString()
        }
    }

    /**
     * 加载待支付订单
     */
    private fun loadWaitPayOrder() {
        // Runs on the main dispatcher, so parsing happens on the main thread and show is called
        // from the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                //解析json数据
                val gson = Gson()
                // A null waitPayObj becomes the text "null", for which Gson returns null. The next
                // line then throws, and the catch passes control on.
                val entity = gson.fromJson(waitPayObj.toString(), HomeWaitPayApiData::class.java)
                // The first and second components of the parsed data hold the order data and the
                // popping flag.
                val orderData = entity.component1()
                val popping = entity.component2()

                // Missing fields become empty strings, 0 or 0L, so later code reads them without
                // null checks.
                waitPayEntity = HomeWaitPayEntity(
                    HomeWaitPayOrder(
                        orderId = orderData?.orderId ?: "",
                        recId = orderData?.recId ?: "",
                        goodsId = orderData?.goodsId ?: "",
                        orderAmount = orderData?.orderAmount ?: "",
                        title = orderData?.title ?: "",
                        subTitle = orderData?.subTitle ?: "",
                        distance = orderData?.distance ?: 0L,
                        image = orderData?.image ?: ""
                    ),
                    popping ?: 0
                )

                // The flag is compared as text. Any value other than 1, including the default 0,
                // skips to the next popup.
                if (TextUtils.equals("1", waitPayEntity?.popping.toString())) {
                    //更新今日有使用过
                    AppPrefs.getInstance(mContext).saveNoticeDate()
                    show()
                } else {
                    presenter.dispatchNext()
                }
            } catch (e: Exception) {
                // Any failure while parsing or building the entity passes control to the next
                // popup instead of showing the dialog.
                presenter.dispatchNext()
            }
        }
    }

    /**
     * An empty action text leaves pendingToken unchanged.
     */
    private fun saveOrderId(actionType: String) {
        if (!TextUtils.isEmpty(actionType)) {
            MyApplication.pendingToken = actionType
        }
    }

    /**
     * Builds the same template data in both cases. true comes from show and sends reportTemplate;
     * false comes from dismiss and sends reportTemplateNoExtra.
     */
    private fun reportExposure(isExposure: Boolean) {
        val params = ReportHelper.getCurrentPageParams()
        params["order_id"] = waitPayEntity?.waitingOrder?.orderId ?: ""

        val reportData = TemplateReportData(
            "pay_order_toast",
            "exposure",
            "to_pay_order",
            "首页待支付提示弹窗",
            "",
            params
        )
        if (isExposure) {
            ReportManager.getInstance().reportTemplate(reportData)
        } else {
            ReportManager.getInstance().reportTemplateNoExtra(reportData)
        }
    }
}
