/*
 * Shows a voucher-return activity as a single-column goods list under a header card with the
 * activity time range, rules, an expandable description and a countdown. It also offers
 * add-to-cart, search and shopping-cart entries. initView wires the adapter's paging and click
 * callbacks to FullVoucherViewModel, and observeViewModel pushes that view model's LiveData into
 * the adapter and header views. loadData starts the first load for the activity id read from the
 * intent. Scroll position drives both the back-to-top button and the showing or hiding of the time
 * card. Every click, exposure and page visit is reported to BigDataReporter under a page id of
 * PAGE_ID_PREFIX plus the activity id.
 */
package com.kotlin.ui.fullvoucher

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.loadstatus.LoadContentStatus
import app.util.logTag
import app.util.startInfiniteScaleAnim
import app.util.ContextUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.api.domain.fullvoucher.FullVoucherActivityInfo
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.dialog.VoucherRuleDialog
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod
import com.kotlin.common.dialog.spec.SpecChooseDialogFragment
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.SpikeLoadMoreView
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.providers.entity.FeatureJumpItem
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.fullvoucher.adapter.FullVoucherGoodsAdapter
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.main.shoppingcart.ShoppingCartActivity
import com.kotlin.ui.search.activity.SearchActivity
import com.kotlin.utils.AppLog
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.PerSecondExecuteHelper
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.ActivityStack
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.Main
import com.veldadex.mobimarketsim.ui.shoppingcart.CartItemStore
import com.veldadex.mobimarketsim.ui.shoppingcart.bean.CartItem
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.veldadex.mobimarketsim.utils.ViewWrapper
import com.wp.exposure.RecyclerViewExposureHelper
import kotlinx.android.synthetic.main.activity_full_voucher.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min

/**
 * 满返券页面
 */
@Deprecated("已废弃，直接进入会报错，请参考最新版满返券活动页面", ReplaceWith("com.kotlin.ui.activitylist.FullCouponActivity"), level = DeprecationLevel.WARNING)
class FullVoucherActivity : BaseVmActivity<FullVoucherViewModel>(), View.OnClickListener {
    /**
     * Assigned in initView; every goods observer writes into it, so no LiveData emission may be
     * handled before initView has run.
     */
    private lateinit var adapter: FullVoucherGoodsAdapter
    /**
     * Stays null until initExposure runs; onPause and onResume use safe calls, so before that they
     * skip the list exposure bookkeeping.
     */
    private var exposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null
    //瀑布流列表偏移量
    private var scrollOffset: Int = 0
    /**
     * Set when the card is shown by scrolling back to the top; the hide branch of onScrolled waits
     * until 300 ms have passed since this time.
     */
    private var lastHideTime: Long = 0
    /**
     * Set whenever the card is hidden; the show branch waits until 300 ms have passed since this
     * time, so fast flicking around the top does not make the card flicker.
     */
    private var lastShowTime: Long = 0
    /**
     * Smallest first-visible adapter position seen on the previous onScrolled call. It starts at
     * 0, so a scroll that stays at the top triggers no transition.
     */
    private var firstVisiblePosition = 0
    /**
     * Filled from the activity info's rule and shown as-is by the rule dialog; until info arrives
     * the dialog shows an empty text.
     */
    private var ruleText = ""

    /**
     * Read from the intent in initView; until then it is empty, so loadData, the reports and cart
     * calls depend on initView running first.
     */
    private var activityId = ""
    /**
     * True while the card counts as shown. onScrolled uses it to hide the card once a debounced
     * hide was skipped.
     */
    private var headerAnimatable = true

    /**
     * Always assigned in initView, falling back to empty values; onResume reads its fromSeatId for
     * the page report.
     */
    private lateinit var fromPageInfo: FromPageInfo

    //打开活动的时间戳，单位：秒
    private var pageOpenTimeSeconds = System.currentTimeMillis() / 1000

    override fun getViewModelClass() = FullVoucherViewModel::class.java

    override fun isImmersive() = true

    override fun getLayoutId() = R.layout.activity_full_voucher

    /**
     * All eight views route to onClick, which dispatches by view identity; tvDes is not registered
     * here and only gets the listener once its text is found to be ellipsized.
     */
    override fun initListener() {
        ivBack.setOnClickListener(this)
        btnBack.setOnClickListener(this)
        ivSearch.setOnClickListener(this)
        ivSearch2.setOnClickListener(this)
        llToLookRule.setOnClickListener(this)
        ivToTop.setOnClickListener(this)
        ivExpandIcon.setOnClickListener(this)
        ivShopCart.setOnClickListener(this)
    }

    override fun initView() {
        DisplayUtils.getStatusAndTitleBarHeight(tabBar)

        // A missing extra becomes an empty id rather than null.
        activityId = intent.getStringExtra(EXTRA_ACTIVITY_ID).orEmpty()
        // Falls back to a FromPageInfo of three empty strings, so the lateinit field is set even
        // when the caller passed null.
        fromPageInfo = intent.getParcelableExtra(EXTRA_FROM_PAGE_INFO) ?: FromPageInfo("", "", "")

        // One span makes the staggered grid a single column; onScrolled casts the layout manager
        // to StaggeredGridLayoutManager, so switching to another manager type breaks that cast.
        rvGoodsList.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        rvGoodsList.addItemDecoration(LastItemInBottomDecoration())

        adapter = FullVoucherGoodsAdapter().apply {
            setLoadMoreView(SpikeLoadMoreView(false))
            // Paging passes false as the second loadVouchers argument, whereas pull-down refresh
            // and loadData pass true.
            setOnLoadMoreListener({
                viewModel.loadVouchers(activityId, false)
            }, rvGoodsList)
            rvGoodsList?.adapter = this
            // Cart button on a goods item: reports the click with the item's cartSeatId, then,
            // only for a logged-in user, opens the spec dialog in add-to-cart mode.
            onGoodsChildClickListener = { entity, _ ->
                val pageId = "$PAGE_ID_PREFIX${intent.getStringExtra(EXTRA_ACTIVITY_ID)}"
                val seatId = entity.cartSeatId.toString()
                val name = entity.goodsName.toString()
                val goodsParams = ReportHelper.getClickOrExposureDataMap()
                goodsParams["goods_id"] = entity.goodsId
                goodsParams["goods_commonid"] = entity.goodsCommonId

                BigDataReporter.reportClickEvent(
                        pageId,
                        "click",
                        "",
                        seatId,
                        name,
                        "",
                        goodsParams
                )

                doWhenLogin {
                    val goodsSpecDialog = SpecChooseDialogFragment.newInstance(
                            OpenSpecChooseDialogMethod.ADD_SHOPPING_CART,
                            entity.goodsId,
                            null,
                            entity.goodsCommonId
                    )
                    // Login is checked again when the dialog confirms, before the view model is
                    // asked to add the chosen SKU and count.
                    goodsSpecDialog.addToCartListener = { sku, count ->
                        doWhenLogin {
                            // An empty SKU price falls back to the goods' promotion price; a SKU
                            // priced "9.90" keeps its own price.
                            val price = sku.skuPrice.isEmpty().let { isEmpty ->
                                if (isEmpty) {
                                    entity.goodsPromotionPrice
                                } else {
                                    sku.skuPrice
                                }
                            }
                            // Local value shadowing the field: the seat id gets a "_cart" suffix,
                            // e.g. seatId 3 gives "3_cart", so cart additions are told apart from
                            // detail opens.
                            val fromPageInfo = FromPageInfo("$PAGE_ID_PREFIX${activityId}", activityId.toString(), "${entity.seatId}_cart")
                            viewModel.addToCart(activityId, sku, price, count, fromPageInfo)
                        }
                    }
                    // Shown with this activity as host; the listener above must be set before this
                    // call so the confirm action reaches it.
                    goodsSpecDialog.showSpecDialog(supportFragmentManager, this@FullVoucherActivity)
                }
            }

            // Item body click: reports with seatId (not cartSeatId) and opens goods detail,
            // passing image and name so the detail page can draw a placeholder while loading.
            onGoodsClickListener = { entity, _ ->
                val pageId = "$PAGE_ID_PREFIX${intent.getStringExtra(EXTRA_ACTIVITY_ID)}"
                val seatId = entity.seatId.toString()
                val name = entity.goodsName.toString()
                val goodsParams = ReportHelper.getClickOrExposureDataMap()
                goodsParams["goods_id"] = entity.goodsId
                goodsParams["goods_commonid"] = entity.goodsCommonId

                BigDataReporter.reportClickEvent(
                        pageId,
                        "click",
                        "",
                        seatId,
                        name,
                        "",
                        goodsParams
                )

                GoodsDetailActivity.start(
                        this@FullVoucherActivity,
                        entity.goodsId,
                        FromPageInfo("$PAGE_ID_PREFIX${activityId}", activityId.toString(), "${entity.seatId}"),
                        GoodsDetailLoadingFrameworkEntity(entity.goodsImage, entity.goodsName)
                )
            }

            // Jump entry click: reports with the entry's seat id and routes through JumpRouter
            // using the entry's jumpType and jumpValue; the from-page info carries no activity id
            // in its second field.
            onSelectListener = {
                val pageId = "$PAGE_ID_PREFIX${intent.getStringExtra(EXTRA_ACTIVITY_ID)}"
                val seatId = it.seatId.toString()
                val extraParams = ReportHelper.getClickOrExposureDataMap()

                BigDataReporter.reportClickEvent(
                        pageId,
                        "click",
                        "",
                        seatId,
                        "",
                        "",
                        extraParams
                )

                JumpRouter.jumpActivity(this@FullVoucherActivity,
                        JumpConfig(it.jumpType, it.jumpValue, null,
                                FromPageInfo("$PAGE_ID_PREFIX${activityId}", "", "${it.seatId}")
                        )
                )
            }

            finishInitialize()
        }

        //滚动监听
        rvGoodsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            //包括手指滑动和惯性滑动都会触发该方法,但是惯性滑动会有一段延迟
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Pixel offset summed from every dy; only the back-to-top click resets it. The
                // button appears after two screen heights, e.g. 4000 px on a 2000 px tall screen.
                scrollOffset += dy
                if (scrollOffset >= MyApplication.screenHeight * 2) {
                    ivToTop.visibility = View.VISIBLE
                } else {
                    ivToTop.visibility = View.GONE
                }

                // The manager returns one first-visible position per span; the minimum is taken.
                // With one span the array holds a single value.
                val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager?
                val first = layoutManager!!.findFirstVisibleItemPositions(null)
                var firstItem = Integer.MAX_VALUE
                for (position in first) {
                    firstItem = min(firstItem, position)
                }
                // Returning to position 0 shows the card, and leaving position 0 hides it, each
                // ignored within 300 ms of the opposite change. The last branch catches a hide
                // that was ignored: the card is shown at t=1000 and the top is left at t=1200
                // (skipped, 200 < 300), so on the next scroll away from the top headerAnimatable
                // is still true and the card is hidden without waiting.
                if (firstItem == 0 && firstVisiblePosition != 0) {
                    if (System.currentTimeMillis() - lastShowTime > 300) {
                        toggleTimeCard(true)
                        headerAnimatable = true
                        lastHideTime = System.currentTimeMillis()
                    }
                } else if (firstItem != 0 && firstVisiblePosition == 0) {
                    if (System.currentTimeMillis() - lastHideTime > 300) {
                        toggleTimeCard(false)
                        headerAnimatable = false
                        lastShowTime = System.currentTimeMillis()
                    }
                } else if (headerAnimatable && firstVisiblePosition != 0) {
                    toggleTimeCard(false)
                    headerAnimatable = false
                    lastShowTime = System.currentTimeMillis()
                }
                // Remembered so the next call can detect crossing to or from position 0.
                firstVisiblePosition = firstItem
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        // Only a pull-down reloads the first page, but every refresh callback shows the time card.
        discountGoodsRefresh.setXRefreshViewListener(object : XRefreshView.RefreshListener {
            override fun onRefresh(pullDown: Boolean) {
                if (pullDown) {
                    viewModel.loadVouchers(activityId, true)
                }
                animateTimeCard(true)
            }
        })
        ivSearch.startInfiniteScaleAnim()
    }

    @SuppressLint("InflateParams")
    override fun observeViewModel() {
        viewModel.apply {
            // RecyclerView rejects adapter changes while it is computing layout, so in that case
            // the replacement is deferred to a post.
            goods.observe(this@FullVoucherActivity, Observer {
                if (rvGoodsList.isComputingLayout) {
                    rvGoodsList.post {
                        adapter.setNewData(it)
                    }
                } else {
                    adapter.setNewData(it)
                }
            })
            // Next page items are appended, deferred the same way while layout is being computed.
            moreGoods.observe(this@FullVoucherActivity, Observer {
                if (rvGoodsList.isComputingLayout) {
                    rvGoodsList.post {
                        adapter.addData(it)
                    }
                } else {
                    adapter.addData(it)
                }
            })
            // Status 1 hides countdown and progress, 2 shows the countdown, and 3 swaps in the
            // ended view and returns before any header field is filled. Any other status fills the
            // header without touching the countdown.
            activityInfo.observe(this@FullVoucherActivity, Observer {
                when (it.status) {
                    1 -> {
                        goodsActivityTimeBegin.visibility = View.GONE
                        llProgress.visibility = View.GONE
                    }
                    2 -> {
                        goodsActivityTimeBegin.visibility = View.VISIBLE
                        showActivityCountdown(it)
                    }
                    3 -> {
                        llHasInfo.visibility = View.GONE
                        linerActivityEnd.visibility = View.VISIBLE
                        return@Observer
                    }
                }

                ruleText = "${it.rule}"
                tvTime.text = it.endTime.toString()
                // Times arrive in seconds and null counts as 0; they are multiplied by 1000 for
                // Date, so 60 becomes 60000 ms.
                val startTime = it.startTime ?: 0
                val endTime = it.endTime ?: 0
                val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA)
                // This overwrites the text from the line above with the formatted start-end range.
                tvTime.text = "${sdf.format(Date(startTime * 1000))}  -  ${sdf.format(Date(endTime * 1000))}"

                // A true or missing limitFlag shows only the first progress line; only an explicit
                // false shows both.
                if (it.limitFlag != false) {
                    tvRule2.visibility = View.GONE
                    tvRule1.visibility = View.VISIBLE
                    tvRule1.text = it.progressDesc1 ?: ""
                    tvRule1.setTextColor(Color.parseColor(""))
                } else {
                    tvRule1.visibility = View.VISIBLE
                    tvRule2.visibility = View.VISIBLE
                    tvRule1.text = it.progressDesc1 ?: ""
                    tvRule2.text = it.progressDesc2 ?: ""
                }

                val desString = it.describe
                // A null or empty description hides the whole description block.
                if (TextUtils.isEmpty(desString)) {
                    llActivityDes.visibility = View.GONE
                } else {
                    llActivityDes.visibility = View.VISIBLE
                    tvDes.text = it.describe ?: ""

                    // Posted so the TextView has been laid out before its Layout is read. An
                    // ellipsis on the last line means the text is cut, which enables the expand
                    // icon and a tap on the text; any exception leaves the icon as it was.
                    tvDes.post {
                        try {
                            val ellipsisCount = if (tvDes.lineCount == 0) {
                                0
                            } else {
                                tvDes.layout.getEllipsisCount(tvDes.lineCount - 1)
                            }
                            if (ellipsisCount > 0) {
                                ivExpandIcon.visibility = View.VISIBLE
                                tvDes.setOnClickListener(this@FullVoucherActivity)
                            } else {
                                ivExpandIcon.visibility = View.GONE
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            })
            // Drives the adapter's load-more footer state.
            pagingState.observe(this@FullVoucherActivity, Observer {
                adapter.setLoadMoreStatus(it)
            })

            pageState.observe(this@FullVoucherActivity, Observer {
                // Any state other than empty or error shows the list. Empty keeps the header and
                // shows the failure view in place of the list. Error shows the ended view, the
                // same view as status 3.
                if (pageState.value != LoadContentStatus.DEFAULT_EMPTY && pageState.value != LoadContentStatus.DEFAULT_ERROR) {
                    //有商品的时候
                    llHasInfo.visibility = View.VISIBLE
                    discountGoodsRefresh.visibility = View.VISIBLE
                    linerActivityEnd.visibility = View.GONE
                } else {
                    //无商品时
                    if (pageState.value == LoadContentStatus.DEFAULT_EMPTY) {
                        llHasInfo.visibility = View.VISIBLE
                        linerActivityEnd.visibility = View.GONE
                        discountFailed.visibility = View.VISIBLE
                        discountGoodsRefresh.visibility = View.GONE
                    } else {
                        //默认页
                        llHasInfo.visibility = View.GONE
                        linerActivityEnd.visibility = View.VISIBLE
                    }
                }
            })

            loading.observe(this@FullVoucherActivity, Observer {
                // The loading flag drives the pull-to-refresh header.
                discountGoodsRefresh.setRefreshing(it)
            })

            refreshing.observe(this@FullVoucherActivity, Observer {
                // The refreshing flag drives the page progress indicator; null counts as false.
                setProgressVisible(it == true)
            })

            addCartResult.observe(this@FullVoucherActivity, Observer {
                // Records the added item in the local cart store, and tells other listeners of
                // "shopping_cart_need_refresh" to reload, before the success toast.
                CartItemStore.getInstance().addItem(CartItem(it.operateId, it.goodsPrice, "", it.count, false))
                LiveEventBus.get("shopping_cart_need_refresh", Boolean::class.javaObjectType).post(true)

                ContextUtils.showToastById(this@FullVoucherActivity, R.string.add_shopping_cart_success_text, Gravity.CENTER)
            })
            //状态列表追加空商品，加载活动入口信息
            hasMore.observe(this@FullVoucherActivity, Observer {
                // When paging reports no more pages, an entry built from the current activity info
                // is appended, with empty strings if no info has arrived yet; each false emission
                // appends another entry.
                if (!it) {
                    if (rvGoodsList.isComputingLayout) {
                        rvGoodsList.post {
                            adapter.addData(FeatureJumpItem(
                                    viewModel.activityInfo.value?.jumpType ?: "",
                                    viewModel.activityInfo.value?.jumpValue ?: "",
                                    viewModel.activityInfo.value?.describe ?: "",
                                    viewModel.activityInfo.value?.seatId ?: ""
                            ))
                        }
                    } else {
                        adapter.addData(FeatureJumpItem(
                                viewModel.activityInfo.value?.jumpType ?: "",
                                viewModel.activityInfo.value?.jumpValue ?: "",
                                viewModel.activityInfo.value?.describe ?: "",
                                viewModel.activityInfo.value?.seatId ?: ""
                        ))
                    }
                }
            })
        }
    }

    override fun loadData() {
        // First load, passing true for both flags after the activity id.
        viewModel.loadVouchers(activityId, true, true)
    }

    override fun onClick(view: View?) {
        when (view) {
            //顶部返回
            btnBack, ivBack -> {
                // When this is the only activity in the stack, back opens Main with selected=1
                // instead of finishing, so the user does not leave the app; this activity is not
                // finished in that case.
                if (ActivityStack.getInstance().activities.size == 1) {
                    val intent = Intent(this@FullVoucherActivity, Main::class.java)
                    intent.putExtra("selected", 1)
                    startActivity(intent)
                } else {
                    finish()
                }
            }
            //搜索
            ivSearch, ivSearch2 -> {
                val pageId = "$PAGE_ID_PREFIX${activityId}"
                // Same seat id as the search button's exposure data in initExposure, so clicks and
                // exposures can be matched.
                val seatId = "coupon_return_search"
                val extraParams = ReportHelper.getClickOrExposureDataMap()

                BigDataReporter.reportClickEvent(
                        pageId,
                        "click",
                        "",
                        seatId,
                        "",
                        "",
                        extraParams
                )

                SearchActivity.start(this, null, null, null)
            }
            //查看规则
            llToLookRule -> {
                // Shows the rule text last received with the activity info.
                VoucherRuleDialog(this, "$ruleText").show()
            }
            //回到顶部
            ivToTop -> {
                rvGoodsList.scrollToPosition(0)
                // Resetting the offset makes the two-screen threshold count from the top again.
                scrollOffset=0
            }
            //购物车
            ivShopCart -> {
                val pageId = "$PAGE_ID_PREFIX${activityId}"
                val seatId = "cart"
                val extraParams = ReportHelper.getClickOrExposureDataMap()

                BigDataReporter.reportClickEvent(
                        pageId,
                        "click",
                        "",
                        seatId,
                        "",
                        "",
                        extraParams
                )

                // The cart opens only for a logged-in user; the click is reported either way.
                doWhenLogin {
                    ShoppingCartActivity.start(this)
                }
            }
            //展开/收起
            ivExpandIcon, tvDes -> {
                // The collapsed state is recognised only by maxLines being exactly 2; any other
                // value counts as expanded, so the first tap collapses it to 2 lines.
                if (tvDes.maxLines == 2) {
                    ivExpandIcon.setImageResource(R.drawable.yellow_arrow_up)
                    tvDes.maxLines = Int.MAX_VALUE
                } else {
                    ivExpandIcon.setImageResource(R.drawable.yellow_arrow_down)
                    tvDes.maxLines = 2
                }
            }
        }
    }

    /**
     * Binds seat data to the search and cart buttons for view exposure, and keeps the list's
     * exposure helper so the lifecycle callbacks can mark it visible or invisible. Both helpers
     * report under the same page id.
     */
    override fun initExposure() {
        ivSearch.setExposureBindData(TemplateExposureReportData(
                "exposure",
                "coupon_return_search",
                "",
                "",
                linkedMapOf()))

        ivShopCart.setExposureBindData(TemplateExposureReportData(
                "exposure",
                "cart",
                "",
                "",
                linkedMapOf()))

        ExposureHelperFactory.createViewExposureHelper<TemplateExposureReportData>(arrayListOf(ivSearch, ivShopCart), this) { data, dwellTime, isExposure ->
            AppLog.instance.info(logTag(), "$data ${if (isExposure) "" else ""}")

            val pageId = "$PAGE_ID_PREFIX${activityId}"

            BigDataReporter.reportTemplateExposure(isExposure, pageId, data)
        }

        exposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(rvGoodsList, this) { data, dwellTime, isExposure ->
            if (isExposure) {
                AppLog.instance.warn(logTag(), "$data")
            } else {
                AppLog.instance.warn(logTag(), "$data")
            }

            val pageId = "$PAGE_ID_PREFIX${activityId}"

            BigDataReporter.reportTemplateExposure(isExposure, pageId, data)
        }
    }

    override fun onPause() {
        super.onPause()
        // Marks the list invisible before the page report ends.
        exposureHelper?.onInvisible()

        val pageId = "$PAGE_ID_PREFIX${activityId}"
        BigDataReporter.postPageStart(pageId)
        BigDataReporter.endPageReport(pageId)
    }

    override fun onResume() {
        super.onResume()
        val pageId = "$PAGE_ID_PREFIX${activityId}"
        // The page report includes the seat id of the page that opened this one; it pairs with the
        // end report in onPause.
        val extraParams = ReportHelper.getPageReportDataMap(pageId, fromPageInfo.fromSeatId)
        BigDataReporter.startPageReport(PageReportData2(pageId, "", "activity", extraParams))

        // Resumes list exposure tracking after the page report has started.
        exposureHelper?.onVisible()
    }

    /**
     * 显示活动倒计时
     * @param entity 优惠券活动信息
     */
    private fun showActivityCountdown(entity: FullVoucherActivityInfo) {
        //结束的时间戳，单位：秒
        val endTimeSeconds = (entity.endTime ?: 0) - (entity.nowTime ?: 0) + pageOpenTimeSeconds
        // Server-side remaining time is added to the local clock at page open, so an offset in the
        // device clock cancels out. Example: endTime 10000 and nowTime 9000 with the page opened
        // at local second 500 give 1500; at local second 600 that leaves 900 s, shown as 00 days
        // 00 h 15 min 00 s. The end time is kept in the view tag, so a later call changes what
        // every scheduled runnable reads.
        tvTimeBeginHour.tag = endTimeSeconds

        // Nothing is scheduled when the end has already passed by the local clock.
        if (endTimeSeconds - System.currentTimeMillis() / 1000 > 0) {
            goodsActivityTimeBegin.visibility = View.VISIBLE

            //倒计时更新
            val countdownRunnableLazy = lazy {
                Runnable {
                    // Recomputed from the tag on each run; once nothing is left the countdown view
                    // is hidden.
                    val timeLeft = tvTimeBeginHour.tag.toString().toLong() - System.currentTimeMillis() / 1000
                    if (timeLeft > 0) {
                        tvTimeBeginDay.text = formatTwoDigits(timeLeft / 86400)
                        tvTimeBeginHour.text = formatTwoDigits(timeLeft / 3600 % 24)
                        tvTimeBeginMin.text = formatTwoDigits(timeLeft % 3600 / 60)
                        tvTimeBeginSecond.text = formatTwoDigits(timeLeft % 60)
                    } else {
                        goodsActivityTimeBegin.visibility = View.GONE
                    }
                }
            }

            // The lazy value is read at once, so the runnable is created here and handed to
            // PerSecondExecuteHelper with this activity.
            PerSecondExecuteHelper.execute(this, countdownRunnableLazy.value)
        } else {
            goodsActivityTimeBegin.visibility = View.GONE
        }
    }

    /**
     * 格式化数字到2位字符串，不足2位进行补0
     * @return String
     */
    private fun formatTwoDigits(num: Long): String {
        // Only 0 to 9 get a leading zero: 7 gives "07". Negative values and values of 10 or more
        // stay as they are: 15 gives "15" and 123 days gives "123".
        if (0 > num || 9 < num) {
            return num.toString()
        }
        return "0$num"
    }

    private fun startAnimator(animator: ObjectAnimator) {
        // The same 300 ms as the scroll debounce in onScrolled.
        animator.duration = 300
        animator.start()
    }

    private fun toggleTimeCard(isShow: Boolean) {
        // Used by the scroll listener; pull-to-refresh calls animateTimeCard directly.
        animateTimeCard(isShow)
    }

    /**
     * Showing also reveals the time row, second background and divider, turns on compat padding,
     * and makes the header flat and transparent. Hiding reverses this, with a 4 dp elevation and
     * an opaque background. Views switch at once, and only the margin animates.
     */
    private fun animateTimeCard(limitType: Boolean) {
        // Showing grows the card's margin from 0 to 15 dp, hiding shrinks it back to 0.
        val animator: ObjectAnimator = ObjectAnimator.ofInt(ViewWrapper(cardViewTime), "margin",
                *if (limitType) intArrayOf(0, 15) else intArrayOf(15, 0))
        if (limitType) {
            rlTime.visibility = View.VISIBLE
            ivBg2.visibility = View.VISIBLE
            viewLine.visibility = View.VISIBLE
            cardViewTime.useCompatPadding = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rlActivity.elevation = 0f
            }
            rlActivity.background.alpha = 0
        } else {

            rlTime.visibility = View.GONE
            ivBg2.visibility = View.GONE
            viewLine.visibility = View.GONE
            cardViewTime.useCompatPadding = false

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rlActivity.elevation = DisplayUtils.dp2px(this, 4f).toFloat()
            }
            rlActivity.background.alpha = 255
        }
        startAnimator(animator)
    }

    companion object {
        /**
         * The page id is this prefix plus the activity id, e.g. id "88" gives
         * "activity_manVoucher_88".
         */
        const val PAGE_ID_PREFIX = "activity_manVoucher_"

        const val EXTRA_FROM_PAGE_INFO = "from_page_info_key"
        /**
         * These keys are shared by start and initView; both must change together.
         */
        const val EXTRA_ACTIVITY_ID = "activity_id"

        /**
         * 启动[FullVoucherActivity]
         * @param source Context 当前上下文
         * @param activityId String 活动id
         * @param fromPageInfo FromPageInfo 上级页面数据
         */
        fun start(source: Context?, activityId: String, fromPageInfo: FromPageInfo?) {
            // A null context starts nothing. A null fromPageInfo is still put into the intent, and
            // initView then falls back to empty values.
            source?.let {
                val intent = Intent(it, FullVoucherActivity::class.java)
                intent.putExtra(EXTRA_FROM_PAGE_INFO, fromPageInfo)

                intent.putExtra(EXTRA_ACTIVITY_ID, activityId)

                it.startActivity(intent)
            }
        }
    }
}
