/*
 * Shows the result screen after an order is paid, driven entirely by one
 * OrderPaySuccessAddToIntentData parcelable that start() puts in the launching intent. initView
 * fills the receiver, price and joined-activity views from that parcelable and builds the
 * recommendation list adapter. loadData asks PaySuccessViewModel for the voucher dialog info, the
 * first recommendation page and the redemption entrance, and observeViewModel renders each result
 * as its LiveData changes. setupExposure creates two exposure helpers: one reports recommendation
 * items, the other the customer-service icon and the redemption title. onResume and onPause pair
 * the view helper's visibility calls with page-level start and end reports.
 */
package com.kotlin.ui.payresult.paysuccess

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.dialog.ExposureDialog
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createRecyclerViewExposureHelper
import com.kotlin.common.report.ExposureHelperFactory.createViewExposureHelper
import com.kotlin.common.view.BazirimCornerLayout
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.activitylist.RedemptionActivity
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.order.orderdetail.OrderDetailActivity
import com.kotlin.ui.payresult.OrderPaySuccessAddToIntentData
import com.kotlin.ui.payresult.paysuccess.adapter.TemplateAdapter
import com.kotlin.ui.payresult.paysuccess.dialog.PaySuccessSelfMentionDialogFragment
import com.kotlin.ui.payresult.paysuccess.dialog.PaySuccessVoucherDialogFragment
import com.kotlin.utils.ActivityUtils
import com.kotlin.utils.AppLog
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.MainTab
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.callback.JsonCallback
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.veldadex.mobimarketsim.utils.TurntableRequester
import com.wp.exposure.RecyclerViewExposureHelper
import com.wp.exposure.ViewExposureHelper
import app.util.applyBold
import app.util.logTag
import app.util.onContinuousClick
import app.util.priceSpanned
import app.order.ShowByOrderManager
import org.json.JSONObject

/**
 * Every handler re-reads the order extra from the intent rather than caching it, so each gets the
 * same parcelable and falls back to an empty or "null" order id when the extra is absent.
 */
class PaySuccessActivity : BaseVmActivity<PaySuccessViewModel>() {

    /**
     * Assigned only inside initView's let block, so it exists only when the order extra was
     * passed; the load-more callback and the recommendation observers use it directly.
     */
    private lateinit var recommendGoodsAdapter: TemplateAdapter

    /**
     * Nullable and set in setupExposure; onResume, onPause and the redemption observer all reach
     * it through safe calls, so calls made before it is created do nothing.
     */
    private var viewExposureHelper: ViewExposureHelper<TemplateExposureReportData>? = null

    /**
     * Set in setupExposure and driven by the outer scroll listener registered in initListener,
     * which dereferences it on every vertical scroll.
     */
    private lateinit var recyclerViewExposureHelper: RecyclerViewExposureHelper<TemplateExposureReportData>

    override fun getViewModelClass(): Class<PaySuccessViewModel> = PaySuccessViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_pay_success

    override fun initView() {
        findViewById<BazirimTextView>(R.id.tvPaySuccessTitle).applyBold()

        // All view filling and adapter creation happens inside this let, so without the extra the
        // screen keeps its layout defaults and the adapter is never created.
        intent.getParcelableExtra<OrderPaySuccessAddToIntentData>(extraOrderDataKey)
                ?.let {
                    val payReceiverInfo = it.orderReceiverInfo

                    findViewById<TextView>(R.id.tvOrderReceiverPhone).text = payReceiverInfo.orderReceiverPhone
                    findViewById<BazirimTextView>(R.id.tvOrderReceiverName).text = payReceiverInfo.orderReceiverName
                    findViewById<BazirimTextView>(R.id.tvOrderReceiverAddress).text = payReceiverInfo.orderReceiverAddress
                    findViewById<TextView>(R.id.tvPayPrice).text = payReceiverInfo.orderPrice
                    // The joined-activity row is visible only when activity info exists; the icon
                    // and name lines below pass null through in the other case.
                    findViewById<LinearLayout>(R.id.llPaySuccessJoinActivityInfoContainer).visibility = if (it.paySuccessActivityInfo != null) View.VISIBLE else View.GONE
                    findViewById<ImageView>(R.id.ivActivityIcon).loadImage(it.paySuccessActivityInfo?.activityIconImageUrl)
                    findViewById<BazirimTextView>(R.id.ivActivityName).text = it.paySuccessActivityInfo?.activityDesc

                    recommendGoodsAdapter = TemplateAdapter().apply {
                        // With this library's adapter the next page is requested when the user
                        // scrolls within 5 items of the end of the list, before the end is
                        // reached.
                        setPreLoadNumber(5)
                        setLoadMoreView(CommonLoadMoreView())
                        // Each load-more request reads the order id from the intent again and
                        // sends an empty string when the extra is missing.
                        setOnLoadMoreListener({
                            viewModel.loadNextPage(intent.getParcelableExtra<OrderPaySuccessAddToIntentData>(extraOrderDataKey)?.orderId
                                    ?: "")
                        }, findViewById(R.id.rvPaySuccessRecommend))
                        // Every click on a recommendation is reported first, with page-level
                        // parameters merged over the item's own dataMap, and only then routed to a
                        // screen.
                        setClickListener { typeName, value, params, reportData ->
                            BigDataReporter.reportClickEvent(
                                    pageId = "pay_page_back",
                                    eventId = reportData.eventId,
                                    eventType = reportData.eventType,
                                    targetId = reportData.targetId,
                                    targetName = reportData.targetName,
                                    targetType = reportData.targetType,
                                    dataMap = reportData.dataMap.toMutableMap().apply {
                                        // 添加页面级参数（扩展参数）
                                        putAll(ReportHelper.getClickOrExposureDataMap())
                                    }
                            )

                            // TextUtils.equals tolerates a null typeName; only "goods" opens goods
                            // detail, and every other type goes through the generic router below.
                            if (TextUtils.equals("goods", typeName)) {
                                // The loading framework gets the image and name from params so the
                                // detail page can show them early; each missing params or dataMap
                                // key becomes an empty string.
                                GoodsDetailActivity.start(
                                        this@PaySuccessActivity,
                                        value,
                                        FromPageInfo(
                                                "recommend_collocation",
                                                "",
                                                reportData.targetId
                                        ),
                                        GoodsDetailLoadingFrameworkEntity(
                                                goodsImageUrl = params?.get("goodsImageUrl") ?: "",
                                                goodsName = params?.get("goodsName") ?: ""
                                        ),
                                        recommendAlgorithmVersion = reportData.dataMap["model_version"] ?: "",
                                        orderOriginInfo = OrderOriginInfo(
                                                sceneId = reportData.dataMap["scene_id"] ?: "",
                                                serviceFlow = reportData.dataMap["service_flow"] ?: "",
                                                recallMethod = reportData.dataMap["recall_method"] ?: "",
                                                rankMethod = reportData.dataMap["rank_method"] ?: ""
                                        )

                                )
                            } else {
                                // Non-goods targets are passed to JumpRouter as type, value and
                                // raw params, with the same recommendation source info as goods
                                // clicks.
                                JumpRouter.jumpActivity(this@PaySuccessActivity,
                                        JumpConfig(
                                                targetType = typeName,
                                                targetValue = value,
                                                extras = params,
                                                fromPageInfo = FromPageInfo(
                                                        "recommend_collocation",
                                                        "",
                                                        reportData.targetId
                                                ),
                                        )
                                )
                            }

                        }
                    }.also {
                        // The adapter is attached to the RecyclerView before it.finishInitialize() is called on
                        // it.
                        findViewById<RecyclerView>(R.id.rvPaySuccessRecommend).adapter = it
                        // Called only after the adapter is set on the RecyclerView, as the comment
                        // above requires.
                        it.finishInitialize()
                    }

                    // 通知换购页面刷新
                    LiveEventBus.get("redemption_need_refresh", Boolean::class.java).post(true)
                }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        // Re-reads the activity info on each click; when the order has no activity info nothing
        // happens, which matches the row being hidden in initView.
        findViewById<LinearLayout>(R.id.llPaySuccessJoinActivityInfoContainer).onContinuousClick {
            intent.getParcelableExtra<OrderPaySuccessAddToIntentData>(extraOrderDataKey)?.paySuccessActivityInfo?.let {
                JumpRouter.jumpActivity(this@PaySuccessActivity, JumpConfig(
                        targetType = it.activityJumpType,
                        targetValue = it.activityJumpValue,
                        extras = null,
                        fromPageInfo = FromPageInfo(
                                fromPageId = "pay_page_back"
                        ),
                )
                )
            }
        }

        // Opens order detail for this order, passing an empty id when the extra is missing.
        findViewById<BazirimTextView>(R.id.tvLookOrderDetail).onContinuousClick {
            // 查看订单
            OrderDetailActivity.start(this, intent.getParcelableExtra<OrderPaySuccessAddToIntentData>(extraOrderDataKey)?.orderId
                    ?: "", FromPageInfo(
                    fromPageId = "pay_page_back"
            ))
        }

        findViewById<BazirimTextView>(R.id.tvKeepLook).onContinuousClick {
            // Leaves this screen by resetting the app to the home tab instead of simply finishing.
            ActivityUtils.resetToTab(MainTab.HOME)
        }

        // The recommendation list scrolls inside ConsecutiveScrollerLayout, so the list itself may
        // not report scrolling; forwarding the outer layout's scroll lets the helper recheck which
        // items are visible.
        findViewById<ConsecutiveScrollerLayout>(R.id.cslContent).setOnVerticalScrollChangeListener { _, _, _, _ ->
            recyclerViewExposureHelper.onScroll()
        }

        findViewById<LinearLayout>(R.id.llConnectServiceToChangeAddress).onContinuousClick {

            // The click report for contacting customer service carries the order id so the event
            // can be tied to this order.
            BigDataReporter.reportClickEvent(
                    pageId = "pay_page_back",
                    eventId = "click",
                    eventType = "",
                    targetId = "contact_customer_service",
                    targetName = "客服",
                    targetType = "",
                    dataMap = ReportHelper.getClickOrExposureDataMap().apply {
                        // The string template turns a missing order id into the text "null" rather
                        // than an empty string.
                        put("order_id", "${intent.getParcelableExtra<OrderPaySuccessAddToIntentData>(extraOrderDataKey)?.orderId}")
                    }
            )

            // Starts the consult in the pay-receipt service group, or with an empty group when the
            // app has no service group loaded.
            QiyuServiceHelper.startConsult(
                    this,
                    MyApplication.serviceGroup?.groupPayReceipt ?: "",
                    AppPrefs.getInstance(this).userHeadPic
            )
        }

        findViewById<BazirimCornerLayout>(R.id.clRedeption).onContinuousClick {
            // Uses whatever redemption entrance was last delivered; before it loads, both ids are
            // empty strings.
            RedemptionActivity.start(this, viewModel.redemptionEntrance.value?.activityId
                    ?: "", viewModel.redemptionEntrance.value?.seatId ?: "")

            // Reported after navigation starts, with the seat id and description as target, so it
            // mirrors the exposure data bound to the redemption title.
            BigDataReporter.reportClickEvent(
                    pageId = "pay_page_back",
                    eventId = "click",
                    eventType = "",
                    targetId = viewModel.redemptionEntrance.value?.seatId ?: "",
                    targetName = viewModel.redemptionEntrance.value?.activityDesc ?: "",
                    targetType = "",
                    dataMap = ReportHelper.getClickOrExposureDataMap().apply {
                        // 添加页面级参数（扩展参数）
                        put("order_id", "${intent.getParcelableExtra<OrderPaySuccessAddToIntentData>(extraOrderDataKey)?.orderId}")
                    }
            )

        }
    }

    override fun loadData() {
        // An empty id is used when the extra is missing, so the three requests below still run.
        val orderId = intent.getParcelableExtra<OrderPaySuccessAddToIntentData>(extraOrderDataKey)?.orderId ?: ""
        // Its result drives the pre-sale banner and the queue of dialogs in the voucherDialogInfo
        // observer.
        viewModel.loadVoucherDialog(orderId)
        // Feeds firstPageItems; later pages come from loadNextPage in the adapter's load-more
        // listener.
        viewModel.loadFirstPage(orderId)

        // Takes no order id; its result fills the redemption card through the redemptionEntrance
        // observer.
        viewModel.loadRedemptionEntrance()
    }

    override fun setupExposure() {
        // Tracks items of the recommendation list bound to TemplateExposureReportData and reports
        // each start and end of exposure under the pay_page_back page.
        recyclerViewExposureHelper = createRecyclerViewExposureHelper<TemplateExposureReportData>(
                findViewById(R.id.rvPaySuccessRecommend),
                this
        ) { data, position, isExposure ->
            AppLog.instance.info(logTag(), "$data${if (isExposure) "开始曝光" else "结束曝光"}")

            // isExposure is true when an item becomes visible and false when it leaves, so one
            // callback reports both edges.
            BigDataReporter.reportTemplateExposure(isExposure, "pay_page_back", data)
        }

        // The service icon gets its report data before the view helper is built, so its first
        // exposure already carries the order id.
        findViewById<ExposureImageView>(R.id.ivExposureService).setExposureBindData(
                TemplateExposureReportData(
                        eventId = "exposure",
                        targetId = "contact_customer_service",
                        targetName = "客服",
                        targetType = "",
                        dataMap = mutableMapOf("order_id" to "${intent.getParcelableExtra<OrderPaySuccessAddToIntentData>(extraOrderDataKey)?.orderId}")
                )
        )

        // The redemption title has no bound data yet; the redemptionEntrance observer binds it
        // later and calls onScroll so the helper re-evaluates.
        viewExposureHelper = createViewExposureHelper(
                arrayListOf(findViewById<ExposureImageView>(R.id.ivExposureService),
                        findViewById<ExposureBazirimTextView>(R.id.tvRedemptionTitle)),
                this
        ) { data, position, isExposure ->
            AppLog.instance.info(logTag(), "$data ${if (isExposure) "开始曝光" else "结束曝光"}")

            BigDataReporter.reportTemplateExposure(isExposure, "pay_page_back", data)
        }

    }

    override fun observeViewModel() {
        viewModel.apply {
            // A null or empty first page hides both the title and the list; otherwise both are
            // shown.
            firstPageItems.observe(this@PaySuccessActivity, Observer { list ->
                listOf<View>(
                        findViewById(R.id.flPaySuccessRecommendTitle),
                        findViewById(R.id.rvPaySuccessRecommend)
                ).forEach { view ->
                    view.visibility = if (list.isNullOrEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }

                // An empty page leaves the adapter's previous data in place and only hides the
                // views.
                if (!list.isNullOrEmpty()) {
                    recommendGoodsAdapter.setNewData(list)
                }
            })

            nextPageItems.observe(this@PaySuccessActivity, Observer {
                // Later pages are appended to the adapter, cast to MultiItemEntity items.
                recommendGoodsAdapter.addData(it as Collection<com.chad.library.adapter.base.entity.MultiItemEntity>)
            })

            loadState.observe(this@PaySuccessActivity, Observer {
                // Maps the view model's load state onto the adapter's load-more footer.
                recommendGoodsAdapter.setLoadMoreStatus(it)
            })

            voucherDialogInfo.observe(this@PaySuccessActivity, Observer { info ->
                info.paySuccessPreSaleEntity.let {
                    // The pre-sale banner is shown only when timeIntro has text; this observer
                    // never hides it again.
                    if (it.timeIntro.isNotEmpty()) {
                        findViewById<LinearLayout>(R.id.llPreSellContainer).visibility = View.VISIBLE

                        findViewById<BazirimTextView>(R.id.tvPreSellTime).text = it.timeIntro
                        findViewById<BazirimTextView>(R.id.tvPreSellText).text = it.tips
                    }
                }

                // Each dialog is enqueued only when its list has entries, self-mention before
                // voucher, so the manager gets zero, one or two dialogs before flush.
                ShowByOrderManager(supportFragmentManager).apply {
                    if (info.paySuccessSelfMentionDialogInfoEntity.goodsList.isNotEmpty()) {
                        enqueue(PaySuccessSelfMentionDialogFragment.newInstance(info.paySuccessSelfMentionDialogInfoEntity))
                    }

                    if (info.paySuccessVoucherDialogInfoEntity.voucherList.isNotEmpty()) {
                        enqueue(PaySuccessVoucherDialogFragment.newInstance(info.paySuccessVoucherDialogInfoEntity))
                    }

                    // emptyCallback is assigned before flush so it is in place when the queue is
                    // processed.
                    emptyCallback = {
                        TurntableRequester.create(this@PaySuccessActivity).fetchTurntableActivities("4", object : JsonCallback {
                            override fun onResult(code: Int, jsonObject: JSONObject) {
                                // A result code of 1 shows the dialog; the isFinishing check
                                // prevents a dialog from being attached to an activity that is
                                // closing.
                                if (code == 1 && !this@PaySuccessActivity.isFinishing) ExposureDialog(this@PaySuccessActivity, jsonObject).show()
                            }
                        })
                    }
                    flush()
                }

            })

            redemptionEntrance.observe(this@PaySuccessActivity, Observer { data ->
                findViewById<Space>(R.id.spaceRedeption).visibility = if (data.activityId.isNullOrEmpty()) View.GONE else View.VISIBLE
                findViewById<BazirimCornerLayout>(R.id.clRedeption).visibility = if (data.activityId.isNullOrEmpty()) View.GONE else View.VISIBLE
                // The goods row depends on goodsList, not on activityId, so a card can appear
                // without goods.
                findViewById<ConstraintLayout>(R.id.clRedemptionGoods).visibility = if (data.goodsList.isNullOrEmpty()) View.GONE else View.VISIBLE

                findViewById<ExposureBazirimTextView>(R.id.tvRedemptionTitle).text = data.activityDesc

                // Rebinds the exposure data with the latest seat id and description each time the
                // entrance changes.
                findViewById<ExposureBazirimTextView>(R.id.tvRedemptionTitle).setExposureBindData(
                        TemplateExposureReportData(
                                eventId = "exposure",
                                targetId = "${data.seatId}",
                                targetName = "${data.activityDesc}",
                                targetType = "",
                                dataMap = mutableMapOf("order_id" to "${intent.getParcelableExtra<OrderPaySuccessAddToIntentData>(extraOrderDataKey)?.orderId}")
                        )
                )

                // Forces the view helper to re-check visibility, since the title's data and text
                // just changed without any scroll.
                viewExposureHelper?.onScroll()

                // The first three goods fill the left, middle and right slots; for example, two
                // goods make the left and middle slots visible and leave the right slot as the
                // layout set it.
                data.goodsList?.getOrNull(0)?.let {
                    findViewById<ConstraintLayout>(R.id.clRedemptionGoodsLeft).visibility = View.VISIBLE

                    findViewById<ImageView>(R.id.ivRedeptionPictureLeft).apply {
                        loadImage(
                                url = it.goodsImage,
                                options = ImageLoadOptions().apply {
                                    // The same holder drawable is used while loading and on
                                    // failure, so a broken image still keeps the slot's shape.
                                    setPlaceholder(R.drawable.holder)
                                    setError(R.drawable.holder)
                                }
                        )
                    }
                    // Shows the original price through priceSpanned rather than as raw text.
                    findViewById<TextView>(R.id.tvRedemptionLeftPrice).text = it.goodsOriginalPrice.priceSpanned()
                }
                // The middle slot is filled only when a second item exists; this observer never
                // hides a slot.
                data.goodsList?.getOrNull(1)?.let {
                    findViewById<ConstraintLayout>(R.id.clRedemptionGoodsMiddle).visibility = View.VISIBLE

                    findViewById<ImageView>(R.id.ivRedeptionPictureMiddle).apply {
                        loadImage(
                                url = it.goodsImage,
                                options = ImageLoadOptions().apply {
                                    setPlaceholder(R.drawable.holder)
                                    setError(R.drawable.holder)
                                }
                        )
                    }
                    findViewById<TextView>(R.id.tvRedemptionMiddlePrice).text = it.goodsOriginalPrice.priceSpanned()
                }
                // Items after the third are ignored because only three slots exist.
                data.goodsList?.getOrNull(2)?.let {
                    findViewById<ConstraintLayout>(R.id.clRedemptionGoodsRight).visibility = View.VISIBLE

                    findViewById<ImageView>(R.id.ivRedeptionPictureRight).apply {
                        loadImage(
                                url = it.goodsImage,
                                options = ImageLoadOptions().apply {
                                    setPlaceholder(R.drawable.holder)
                                    setError(R.drawable.holder)
                                }
                        )
                    }
                    findViewById<TextView>(R.id.tvRedemptionRightPrice).text = it.goodsOriginalPrice.priceSpanned()
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // This pairs with viewExposureHelper?.onInvisible() in onPause. The helper is null until
        // setupExposure has run.
        viewExposureHelper?.onVisible()


        // Starts the page-level report each time the screen resumes; here a missing order id
        // becomes an empty string.
        BigDataReporter.startPageReport(
                PageReportData2(
                        pageId = "pay_page_back",
                        pageName = "支付返回页",
                        pageType = "pay",
                        dataMap = ReportHelper.getPageReportDataMap("pay_page_back").apply {
                            put("order_id", intent.getParcelableExtra<OrderPaySuccessAddToIntentData>(extraOrderDataKey)?.orderId
                                    ?: "")
                        }
                )
        )
    }

    override fun onPause() {
        super.onPause()
        // This pairs with the viewExposureHelper?.onVisible() call in onResume.
        viewExposureHelper?.onInvisible()

        // Ends the page report started in onResume, so each resume and pause pair forms one page
        // visit.
        BigDataReporter.endPageReport("pay_page_back")

        // Called right after the page report ends, under the same page id.
        BigDataReporter.postPageStart("pay_page_back")
    }

    companion object {
        /**
         * Private, so start() is the only way to supply the order data this screen reads.
         */
        private const val extraOrderDataKey = "order_pay_success_add_to_intent_data_key"

        @JvmStatic
        fun start(context: Context?, orderPaySuccessAddToIntentData: OrderPaySuccessAddToIntentData) {
            // A null context launches nothing; otherwise the parcelable is placed under
            // extraOrderDataKey, which every read in this class uses.
            context?.let {
                context.startActivity(
                        Intent(context, PaySuccessActivity::class.java).putExtra(extraOrderDataKey, orderPaySuccessAddToIntentData)
                )
            }
        }
    }
}
