/*
 * Shows one discover category page: a new-products banner, up to four welfare goods cards, and a
 * tab bar whose ViewPager holds one DiscoverNewGoodsListFragment per category. initViews reads the
 * DiscoverCategoryConfig packed by newInstance. observeViewModel then passes each viewModel.goods
 * response to bindNewProducts, bindWelfareGoods and buildCategoryTabs. exposureHelper, built in
 * initExposure, collects the bound views and re-checks them on every onScroll call. The visibility
 * hooks pause and resume it together with page start and end reports. currentTabIndex and
 * fragments are shared by the page listener and the pause and resume paths.
 */
package com.kotlin.ui.discover.discovernew

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.util.logTag
import app.util.parseShortHexColor
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.providers.entity.CategoryList
import com.kotlin.common.providers.entity.NewProducts
import com.kotlin.common.providers.entity.WelfareGoods
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.discover.discovernew.fragment.DiscoverNewGoodsListFragment
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.AppLog
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.adapter.FragmentTabPagerAdapter
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.model.DiscoverCategoryConfig
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.DiscoverFragment
import com.veldadex.mobimarketsim.ui.Main
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import com.wp.exposure.ViewExposureHelper
import app.util.priceSpanned
import app.util.startInfiniteScaleAnimSmall
import kotlinx.android.synthetic.main.fragment_dicover_new_goods.*

/**
 * 发现每日上新（标签商品列表）Tab 列表页。
 */
class DiscoverNewGoodsFragment : BaseVmFragment<DiscoverNewViewModel>(), View.OnClickListener {

    // Filled from arguments in initViews. While it is null, every page name or id built from it by
    // string concatenation or templates contains "null", e.g. "discover_null".
    private var categoryConfig: DiscoverCategoryConfig? = null

    // Result codes returned by classifyBgType and matched in updateCategoryBackground.
    private val typeUrl = 1
    private val typeColor = 2
    private val typeDefault = 3

    /** 当前选中的分类 Tab 索引 */
    var currentTabIndex = 0

    // Time of the last accepted resumeExposureReport run. Calls less than 1000 ms after it are
    // ignored.
    var lastRefreshTime = 0L

    /** 父页面的顶部按钮是否处于显示状态 */
    @get:JvmName("isContentVisible") var isTopButtonShown = false
        // Changed only by hideContent and showContent. Java callers see the getter as
        // isContentVisible.
        private set

    /**
     * 顶部留白高度（dp -> px），并累加状态栏高度，用作刷新视图与失败视图的顶部 padding
     */
    private val topInset: Int
        get() {
            // Sums 44dp and 35dp. On API 21+ it adds the DisplayUtils status bar height, and on
            // every API it also adds the resource-based height from getStatusBarHeight. For
            // example, at density 3 with both sources giving 72px: 132 + 105 + 72 + 72 = 381px.
            val topInset = DisplayUtils.dpToPx(MyApplication.getAppContext(), 44f) + DisplayUtils.dpToPx(MyApplication.getAppContext(), 35f)
            val statusBarHeight =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) DisplayUtils.getStatusBarHeight() else 0
            val topInsetWithStatusBar = topInset + statusBarHeight

            return topInsetWithStatusBar + getStatusBarHeight()
        }

    /**
     * 获取状态栏的高度，单位为像素
     */
    private fun getStatusBarHeight(): Int {
        val result: Int
        // Looks up the platform dimen by name. getIdentifier returns 0 when no such resource
        // exists, which selects the 0 fallback below.
        val resourceId = this.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = this.resources.getDimensionPixelSize(resourceId)
        } else {
            result = 0
        }
        return result
    }


    /**
     * 页面曝光上报 helper（处理 Tab 曝光、商品曝光）
     */
    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null
    override fun initExposure() {
        super.initExposure()
        // Starts with an empty view list; views are registered later through
        // addViewToRecordExposure. Both branches log the same text. The report carries the
        // inExposure flag and the page name, e.g. "discover_12" for category 12.
        exposureHelper = ExposureHelperFactory.createViewExposureHelper(ArrayList(), null) { exposureData, position, inExposure ->
            if (inExposure) {
                AppLog.instance.warn(this.logTag(), "$exposureData")
            } else {
                AppLog.instance.warn(this.logTag(), "$exposureData")
            }
            BigDataReporter.reportTemplateExposure(inExposure, reportPagePrefix + categoryConfig?.categoryId, exposureData)
        }
    }

    override fun bindListeners() {
        // Only a pull-down reloads goods. The category id is concatenated, so a missing config
        // sends "null".
        discoverRefresh.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() { override fun onRefresh(isPullDown: Boolean) {
            if (isPullDown) {
                //下拉刷新
                viewModel.loadGoods(true, categoryConfig?.categoryId + "")
            }
        } })

        // The banner click is handled in onClick.
        rlTopNewGoodsNum.setOnClickListener(this)
    }

    override fun initViews() {
        super.initViews()
        // This must run before updateCategoryBackground and the page listeners below, because they
        // read categoryConfig.
        categoryConfig = arguments?.getParcelable(categoryConfigArgKey)

        // Retry button of the failure view. It undoes the view swap made by StateObserver and then
        // reloads.
        refresh.setOnClickListener {
            discoverRefresh.setVisibility(View.VISIBLE)
            discoverFailed.setVisibility(View.GONE)
            viewModel.loadGoods(true, categoryConfig?.categoryId + "")
        }

        // Both views get the same top padding so that content starts below the parent's top area.
        discoverRefresh.setPadding(0, topInset, 0, 0)
        discoverFailed.setPadding(0, topInset, 0, 0)

        //初始化tab背景
        updateCategoryBackground()



        // currentTabIndex stores the selected page so the pause and resume paths can address the
        // matching child fragment. isFirst=false restyles the tabs without binding exposure data
        // again.
        vpDiscoverNewGoodsList.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                currentTabIndex = position
                updateTabStyles(position, false, null)


                val reportPage = reportPagePrefix + categoryConfig?.categoryId
                // seatId, gcName and gcId each fall back to "" when the response, the list or the
                // entry is null.
                val seatId = (viewModel.goods.value)?.categoryList?.get(position)?.seatId ?: ""
                val gcName = (viewModel.goods.value)?.categoryList?.get(position)?.gcName ?: ""
                val params = ReportHelper.getClickOrExposureParams()
                val gcId = (viewModel.goods.value)?.categoryList?.get(position)?.gcId ?: ""
                params.put("category_id", "$gcId")
                BigDataReporter.reportClickEvent(reportPage, "click", "", "${seatId}", "${gcName}", "", params)
            }
        })

        // A sticky list of size 1 means the tab bar is pinned. It then turns white; otherwise it
        // is transparent so the category background shows through.
        csScrollAllView.setOnPermanentStickyChangeListener { stickyList ->
            if (stickyList.size == 1) {
                //处于吸顶状态
                llSmartTab.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
            } else {
                llSmartTab.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
            }
        }
        // Any vertical scroll makes the exposure helper re-check which registered views are on
        // screen.
        csScrollAllView.setOnVerticalScrollChangeListener { _, _, _, _ ->
            exposureHelper?.onScroll()
        }


        // In this class, languageType 1 selects the *Han name fields and here the "han" button
        // drawable. Every other value uses the default variants.
        if (MultiLanguageUtil.getInstance().languageType == 1) {
            ivBuyRightNow.background = ContextCompat.getDrawable(requireContext(), R.drawable.discover_but_buy_han)
        } else {
            ivBuyRightNow.background = ContextCompat.getDrawable(requireContext(), R.drawable.discover_but_buy_wei)
        }
        ivBuyRightNow.startInfiniteScaleAnimSmall()
    }

    /**
     * 绑定福利商品：图片、曝光数据、按语言展示的标题、价格、状态，以及跳转商品详情
     */
    private fun bindWelfareGoods(welfareList: List<WelfareGoods>) {
        // Precondition: welfareList is not empty, since index 0 is read unchecked.
        // observeViewModel calls this only with a non-null, non-empty list. Cards 2 to 4 are bound
        // only when the list reaches 2, 3 or 4 entries; otherwise they are left untouched. Entries
        // after the fourth are ignored.
        ivFirstGoods.loadImage(welfareList[0].goodsImageUrl, ImageLoadOptions().apply {
            radius = dpToPx(5f).toInt()
            placeholder = R.drawable.holder
        })
        // Exposure data always uses goodsNameHan, whatever the language. The ids are stringified
        // by templates, so a null id is sent as "null".
        ivFirstGoods.setExposureBindData(
            TemplateExposureReportData(
                "exposure", welfareList[0].seatId ?: "",
                "${welfareList[0].goodsNameHan ?: ""}", "", dataMap = mapOf(
                    //商品id
                    Pair("goods_id", "${welfareList[0].goodsId}"),
                    //商品 commonid
                    Pair("goods_commonid", "${welfareList[0].goodsCommonId}"),
                    //分类id
                    Pair("classification_id", "${categoryConfig?.categoryId}")
                )
            )
        )

        exposureHelper?.addViewToRecordExposure(ivFirstGoods)
        tvFirstGoodsName.text = if (MultiLanguageUtil.getInstance().languageType == 1) welfareList[0].goodsNameHan else welfareList[0].goodsName
        tvFirstGoodsPrice.text = welfareList[0].goodsPrice.priceSpanned()
        tvFirstMarketPrice.apply {
            // ORing in the flag keeps the price struck through on repeated binds without clearing
            // other paint flags.
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            this.text = "${welfareList[0].goodsMarkingPrice}"
        }
        // State "2" shows the buy_over string and "0" shows been_offline. Any other value,
        // including null, hides the label.
        when (welfareList[0].goodsState) {
            "2" -> {
                tvGoodsState1.text = resources.getString(R.string.buy_over)
                tvGoodsState1.visibility = View.VISIBLE
            }
            "0" -> {
                tvGoodsState1.text = resources.getString(R.string.been_offline)
                tvGoodsState1.visibility = View.VISIBLE
            }
            else -> tvGoodsState1.visibility = View.GONE
        }
        // On cards 1 and 2 the click is reported only when goodsId is non-null, and then the
        // detail page opens with page "discover_new" and the item's seatId.
        llFirstGoods.setOnClickListener {
            welfareList[0].goodsId?.let { goodsId ->
                reportClickEvent(welfareList[0])
                GoodsDetailActivity.start(requireContext(), goodsId, FromPageInfo("discover_new", "", "${welfareList[0].seatId}"), GoodsDetailLoadingFrameworkEntity(welfareList[0].goodsImageUrl, welfareList[0].goodsName))
            }
        }
        // The buy button always opens the first welfare item, never the others.
        ivBuyRightNow.setOnClickListener {
            welfareList[0].goodsId?.let { goodsId ->
                reportClickEvent(welfareList[0])
                GoodsDetailActivity.start(requireContext(), goodsId, FromPageInfo("discover_new", "", "${welfareList[0].seatId}"), GoodsDetailLoadingFrameworkEntity(welfareList[0].goodsImageUrl, welfareList[0].goodsName))
            }
        }
        // Second card; it follows the same binding steps as the first.
        if (welfareList.size >= 2) {
            ivSecondGoods.loadImage(welfareList[1].goodsImageUrl, ImageLoadOptions().apply {
                radius = dpToPx(5f).toInt()
                placeholder = R.drawable.holder
            })
            ivSecondGoods.setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    welfareList[1].seatId ?: "",
                    "${welfareList[1].goodsNameHan ?: ""}", "", dataMap = mapOf(
                        //商品id
                        Pair("goods_id", "${welfareList[1].goodsId}"),
                        //商品 commonid
                        Pair("goods_commonid", "${welfareList[1].goodsCommonId}"),
                        //分类id
                        Pair("classification_id", "${categoryConfig?.categoryId}")
                    )
                )
            )
            exposureHelper?.addViewToRecordExposure(ivSecondGoods)
            tvSecondGoodsName.text = if (MultiLanguageUtil.getInstance().languageType == 1) welfareList[1].goodsNameHan else welfareList[1].goodsName
            tvSecondGoodsPrice.text = welfareList[1].goodsPrice.priceSpanned()
            tvSecondMarketPrice.apply {
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                this.text = "${welfareList[1].goodsMarkingPrice}"
            }
            when (welfareList[1].goodsState) {
                "2" -> {
                    tvGoodsState2.text = resources.getString(R.string.buy_over)
                    tvGoodsState2.visibility = View.VISIBLE
                }
                "0" -> {
                    tvGoodsState2.text = resources.getString(R.string.been_offline)
                    tvGoodsState2.visibility = View.VISIBLE
                }
                else -> tvGoodsState2.visibility = View.GONE
            }
            llSecondGoods.setOnClickListener {
                welfareList[1].goodsId?.let { goodsId ->
                    reportClickEvent(welfareList[1])
                    GoodsDetailActivity.start(requireContext(), goodsId, FromPageInfo("discover_new", "", "${welfareList[1].seatId}"), GoodsDetailLoadingFrameworkEntity(welfareList[1].goodsImageUrl, welfareList[1].goodsName))
                }
            }
        }
        // Third card, bound only when at least three items exist.
        if (welfareList.size >= 3) {
            ivThirdGoods.loadImage(welfareList[2].goodsImageUrl, ImageLoadOptions().apply {
                radius = dpToPx(5f).toInt()
                placeholder = R.drawable.holder
            })

            ivThirdGoods.setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    welfareList[2].seatId ?: "",
                    welfareList[2].goodsNameHan ?: "", "", dataMap = mapOf(
                        //商品id
                        Pair("goods_id", "${welfareList[2].goodsId}"),
                        //商品 commonid
                        Pair("goods_commonid", "${welfareList[2].goodsCommonId}"),
                        //分类id
                        Pair("classification_id", "${categoryConfig?.categoryId}")
                    )
                )
            )
            exposureHelper?.addViewToRecordExposure(ivThirdGoods)
            tvThirdGoodsName.text = if (MultiLanguageUtil.getInstance().languageType == 1) welfareList[2].goodsNameHan else welfareList[2].goodsName
            tvThirdGoodsPrice.text = welfareList[2].goodsPrice.priceSpanned()
            tvThirdMarketPrice.apply {
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                this.text = "${welfareList[2].goodsMarkingPrice}"
            }
            when (welfareList[2].goodsState) {
                "2" -> {
                    tvGoodsState3.text = resources.getString(R.string.buy_over)
                    tvGoodsState3.visibility = View.VISIBLE
                }
                "0" -> {
                    tvGoodsState3.text = resources.getString(R.string.been_offline)
                    tvGoodsState3.visibility = View.VISIBLE
                }
                else -> tvGoodsState3.visibility = View.GONE
            }
            // On cards 3 and 4 the click is reported before goodsId is checked, so a click is
            // reported even when no detail page opens.
            llThirdGoods.setOnClickListener {
                reportClickEvent(welfareList[2])
                welfareList[2].goodsId?.let { goodsId ->
                    GoodsDetailActivity.start(requireContext(), goodsId, FromPageInfo("discover_new", "", "${welfareList[2].seatId}"), GoodsDetailLoadingFrameworkEntity(welfareList[2].goodsImageUrl, welfareList[2].goodsName))
                }
            }
        }
        if (welfareList.size >= 4) {
            ivFourGoods.loadImage(welfareList[3].goodsImageUrl, ImageLoadOptions().apply {
                radius = dpToPx(5f).toInt()
                placeholder = R.drawable.holder
            })
            ivFourGoods.setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    welfareList[3].seatId ?: "",
                    "${welfareList[3].goodsNameHan ?: ""}", "", dataMap = mapOf(
                        //商品id
                        Pair("goods_id", "${welfareList[3].goodsId}"),
                        //商品 commonid
                        Pair("goods_commonid", "${welfareList[3].goodsCommonId}"),
                        //分类id
                        Pair("classification_id", "${categoryConfig?.categoryId}")
                    )
                )
            )
            exposureHelper?.addViewToRecordExposure(ivFourGoods)
            tvFourGoodsName.text = if (MultiLanguageUtil.getInstance().languageType == 1) welfareList[3].goodsNameHan else welfareList[3].goodsName
            tvFourGoodsPrice.text = welfareList[3].goodsPrice.priceSpanned()
            tvFourMarketPrice.apply {
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                this.text = "${welfareList[3].goodsMarkingPrice}"
            }
            when (welfareList[3].goodsState) {
                "2" -> {
                    tvGoodsState4.text = resources.getString(R.string.buy_over)
                    tvGoodsState4.visibility = View.VISIBLE
                }
                "0" -> {
                    tvGoodsState4.text = resources.getString(R.string.been_offline)
                    tvGoodsState4.visibility = View.VISIBLE
                }
                else -> tvGoodsState4.visibility = View.GONE
            }
            llFourGoods.setOnClickListener {
                reportClickEvent(welfareList[3])
                welfareList[3].goodsId?.let { goodsId ->
                    GoodsDetailActivity.start(requireContext(), goodsId, FromPageInfo("discover_new", "",  "${welfareList[3].seatId}"), GoodsDetailLoadingFrameworkEntity(welfareList[3].goodsImageUrl, welfareList[3].goodsName))
                }
            }
        }

        // One check right after registering the cards lets already visible cards count as exposed
        // without waiting for a scroll.
        exposureHelper?.onScroll()
    }

    // Sends a click under the category page name with the seat id and goodsNameHan, then stores
    // the seat id through saveSeatId. The templates turn null fields into "null".
    private fun reportClickEvent(welfareGoods: WelfareGoods) {
        val reportPage = reportPagePrefix + categoryConfig?.categoryId
        val seatId = "${welfareGoods.seatId}"
        val itemName = "${welfareGoods.goodsNameHan}"
        val params = ReportHelper.getClickOrExposureParams()
        params["goods_id"] = welfareGoods.goodsId
        params["goods_commonid"] = welfareGoods.goodsCommonId
        params["classification_id"] = "${categoryConfig?.categoryId}"
        BigDataReporter.reportClickEvent(reportPage, "click", "", "${seatId}", "${itemName}", "", params)
        saveSeatId("${welfareGoods.seatId}")
    }

    @SuppressLint("InflateParams")
    override fun observeViewModel() {
        // goods, error and loading use the activity as lifecycle owner, while refreshing uses the
        // fragment. On each response the banner and welfare section are shown or hidden. Tabs are
        // built only when the list is non-empty, and buildCategoryTabs ignores every list after
        // the first.
        viewModel.goods.observe(requireActivity(), Observer { response ->
            csScrollAllView.visibility = View.VISIBLE
            if (response.newProducts == null) {
                rlTopNewGoodsNum.visibility = View.GONE
            } else {
                val newProducts = response.newProducts
                rlTopNewGoodsNum.visibility = View.VISIBLE
                bindNewProducts(newProducts)
            }

            if (!response.welfareGoods.isNullOrEmpty()) {
                llWelfareGoods.visibility = View.VISIBLE
                bindWelfareGoods(response.welfareGoods!!)
            } else {
                llWelfareGoods.visibility = View.GONE
            }

            if (!response.categoryList.isNullOrEmpty()) {
                buildCategoryTabs(response.categoryList!!)
            }
        })

        // StateObserver swaps to the failure view for empty or error states.
        viewModel.error.observe(requireActivity(), StateObserver(viewModel,this))
        viewModel.loading.observe(requireActivity(), Observer {
            // The loading flag drives the pull-refresh indicator.
            discoverRefresh.setRefreshing(it)
        })

        viewModel.refreshing.observe(this, Observer {
            showLoading(it)
        })
    }

    override fun onUserInvisible() {
        pauseExposureReport()
    }

    override fun onUserVisible() {
        resumeExposureReport()
    }

    // Resets the current child list first, then stops exposure and posts the page start and end
    // reports for this category page. The cast holds because buildCategoryTabs adds only
    // DiscoverNewGoodsListFragment instances.
    fun pauseExposureReport() {
        try {
            if (fragments.size > 0)
                (fragments[currentTabIndex] as DiscoverNewGoodsListFragment).screenRightReset()
            exposureHelper?.onInvisible()
            BigDataReporter.postPageStart(reportPagePrefix + "${categoryConfig?.categoryId}")
            BigDataReporter.endPageReport(reportPagePrefix + "${categoryConfig?.categoryId}")
        } catch (e: Exception) {

        }

    }

    // Runs only while Main.currentTab is 2 and at least 1000 ms have passed since the last
    // accepted run. For example, calls at 0, 600 and 1200 ms run, skip and run. It then starts the
    // page report, forwards seat_id from the arguments, refreshes the current child list and
    // resumes exposure. Goods are loaded here only if none have arrived yet.
    fun resumeExposureReport() {
        try {
            if (Main.currentTab == 2 && (System.currentTimeMillis() - lastRefreshTime) >= 1000) {
                lastRefreshTime = System.currentTimeMillis()
                //上报曝光页面
                val params = ReportHelper.getPageParams(reportPagePrefix + categoryConfig?.categoryId)
                // For a null or empty categoryId, ReportHelper gets "" while the page params get
                // "0".
                val classificationId =
                    if (categoryConfig?.categoryId.isNullOrEmpty()) "" else categoryConfig?.categoryId ?: ""
                ReportHelper.setClassificationId(classificationId)
                params["classification_id"] =
                    if (categoryConfig?.categoryId.isNullOrEmpty()) "0" else categoryConfig?.categoryId ?: "0"
                BigDataReporter.startPageReport(PageReportData2(reportPagePrefix + "${categoryConfig?.categoryId}", "发现每日上新", "discover", params))
                ReportHelper.setSpecialPageSeatId(arguments?.getString("seat_id"))
                if (fragments.size > 0) {
                    (fragments[currentTabIndex] as DiscoverNewGoodsListFragment).loadOrRefreshGoods()
                }
                exposureHelper?.onVisible()
                if (viewModel.goods.value == null) {
                    viewModel.loadGoods(true, "${categoryConfig?.categoryId}", true)
                }
            }
        } catch (e: Exception) {

        }

    }

    fun scrollToFirstChild() {
        // The synthetic view may be null when no view exists, so a missing view counts as zero
        // children.
        if ((csScrollAllView?.childCount ?: 0) > 0) {
            csScrollAllView?.scrollToChild(csScrollAllView[0])
        }
    }

    // hideContent and showContent keep isTopButtonShown in step with the parent's top button.
    fun hideContent() {
        isTopButtonShown = false
        selectParentTab(View.GONE)
    }

    fun showContent() {
        isTopButtonShown = true
        selectParentTab(View.VISIBLE)
    }

    override fun getViewModelClass(): Class<DiscoverNewViewModel> {
        return DiscoverNewViewModel::class.java
    }


    // Takes a View visibility constant, not a tab index. The cast requires the parent to be a
    // DiscoverFragment.
    fun selectParentTab(isVisible: Int) {
        if (parentFragment != null) {
            (parentFragment as DiscoverFragment).setTopButtonVisibility(isVisible)
        }
    }

    /**
     * 判断背景配置是图片地址、色值还是默认背景
     */
    private fun classifyBgType(str: String?): Int {
        // Null or empty gives default, and any "http" prefix (https included) gives URL. A "#"
        // value gives color only at length 4, 7 or 9, e.g. "#fff", "#ffffff", "#ffffffff"; "#ffff"
        // (length 5) falls back to default, as does anything else.
        return if (TextUtils.isEmpty(str)) {
            typeDefault
        } else if (str?.startsWith("http") == true) {
            typeUrl
        } else if (str?.startsWith("#") == true) {
            val length = str.length
            if (length == 4 || length == 7 || length == 9) {
                typeColor
            } else {
                typeDefault
            }
        } else {
            typeDefault
        }
    }

    /**
     * tab的背景颜色
     */
    private fun updateCategoryBackground() {
        // When categoryBg is null, classifyBg is null and no branch runs, so the layout's own
        // backgrounds stay.
        val classifyBg = categoryConfig?.categoryBg?.let { classifyBgType(it) }
        when (classifyBg) {
            typeDefault -> {
                flPicContainer.visibility = View.VISIBLE
                val imageUrl = "res://" + MyApplication.getAppContext().packageName + ""
                FrescoImageHelper.loadUri(imageUrl, ivCategoryTopBg)
                viewCategoryBottomBg.setBackgroundColor(Color.parseColor(""))
            }
            // In color mode the picture container is hidden, and both the top view and the bottom
            // view take the parsed color.
            typeColor -> {
                flPicContainer.visibility = View.GONE
                ivCategoryTopBg.setBackgroundColor(parseShortHexColor(categoryConfig?.categoryBg!!))
                viewCategoryBottomBg.setBackgroundColor(parseShortHexColor(categoryConfig?.categoryBg!!))
            }
            // In URL mode the image is loaded into the top view through Fresco.
            typeUrl -> {
                flPicContainer.visibility = View.VISIBLE
                FrescoImageHelper.loadUri(categoryConfig?.categoryBg, ivCategoryTopBg)
                viewCategoryBottomBg.setBackgroundColor(Color.parseColor(""))
            }
        }

    }


    // ==================== 分类列表 ====================

    private val fragments = ArrayList<Fragment>()
    // Titles for the tabs in the same order as fragments. Their indexes match ViewPager positions
    // and currentTabIndex.
    private val tabTitles = ArrayList<String>()


    /**
     * 根据 categoryList 动态创建各分类 Tab 的 Fragment，并绑定到 ViewPager 与 Tab 栏。
     */
    private fun buildCategoryTabs(categoryList: List<CategoryList>) {
        // This makes building one-time: later responses never rebuild or change the tabs, even if
        // their category list differs.
        if (fragments.isNotEmpty()) {
            return
        }
        // A null name becomes "null" through the template, and that text is used both as the tab
        // title and as the child's argument.
        categoryList.forEachIndexed { index, category ->
            val gcName = "${
                if (MultiLanguageUtil.getInstance().languageType == 1)
                    category.gcNameHan
                else
                    category.gcName
            }"
            // Each child gets its title, the parent category id (or ""), its own gcId and the
            // fixed source "discover".
            fragments.add(
                DiscoverNewGoodsListFragment.newInstance(
                    gcName,
                    "${categoryConfig?.categoryId ?: ""}",
                    "${category.gcId}",
                    "discover"
                )
            )
            tabTitles.add("${gcName}")
        }
        // setViewPager creates the tab views, and updateTabStyles reads them right after, so this
        // order must stay.
        vpDiscoverNewGoodsList.adapter = FragmentTabPagerAdapter(childFragmentManager, fragments).apply { setTitles(tabTitles) }
        discoverNewGoodsTabs.setViewPager(vpDiscoverNewGoodsList)
        // isFirst=true binds exposure data to each tab text and selects tab 0.
        updateTabStyles(0, true, categoryList)
        // The whole tab bar is registered for exposure, and its horizontal scrolling re-checks
        // which tabs are visible.
        exposureHelper?.addViewToRecordExposure(discoverNewGoodsTabs)

        discoverNewGoodsTabs.setOnScrollChangeListener { _, _ ->
            exposureHelper?.onScroll()
        }
    }

    private fun getTabTextView(position: Int): ExposureBazirimTextView? {
        // Assumes the tab bar's first child is the strip holding one view per tab, each with a
        // custom_text child. findViewById returns null when that id is missing.
        val tabStrip = discoverNewGoodsTabs.getChildAt(0) as ViewGroup
        val tabView = tabStrip.getChildAt(position)
        return tabView.findViewById(R.id.custom_text)
    }

    private fun updateTabStyles(selectedPosition: Int, isFirst: Boolean, categoryList: List<CategoryList>?) {
        // Loops over the tab views actually created, not over categoryList. Exposure data is bound
        // only on the first pass and only for indexes inside categoryList.
        for (i in 0 until discoverNewGoodsTabs.getChildAt(0).let { (it as ViewGroup).childCount }) {
            val customTextView = getTabTextView(i)
            if (i < (categoryList?.size ?: 0) && isFirst) {
                val category = categoryList?.get(i)
                val reportData =
                    TemplateExposureReportData("exposure", "${category?.seatId}", "${category?.gcNameHan}", "", dataMap = mapOf(Pair("category_id", "${category?.gcId}")))
                customTextView?.setExposureBindData(reportData)
            }
            // The selected tab gets 13sp, dark and fake bold; every other tab gets 12sp, lighter
            // and regular. The textSize property is in sp.
            if (selectedPosition == i) {
                customTextView?.textSize = 13f
                customTextView?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_4a4a4a))
                customTextView?.paint?.isFakeBoldText = true
            } else {
                customTextView?.textSize = 12f
                customTextView?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_787878))
                customTextView?.paint?.isFakeBoldText = false
            }
        }
        // After the first binding, one check reports the tabs already on screen.
        if (isFirst) exposureHelper?.onScroll()
    }

    /** 保存 seatId 到 MyApplication.specialPageSeatId */
    private fun saveSeatId(seatId: String?) {
        // A null or empty id is ignored, so the previously stored value stays.
        if (!TextUtils.isEmpty(seatId)) {
            MyApplication.specialPageSeatId = (seatId)
        }
    }

    /**
     * 绑定新品提示栏：数量文案、“去看看”曝光数据、圆形商品头像。
     */
    private fun bindNewProducts(newProducts: NewProducts?) {
        tvNewGoodsNum.text = newProducts?.text
        // The "go see" text is reported under the fixed seat id "to_see_see" with the category id.
        tvGoToSee.setExposureBindData(TemplateExposureReportData("exposure", "to_see_see", "", "", dataMap = mapOf(
            //分类id
            Pair("classification_id", categoryConfig?.categoryId + ""),
        )))
        exposureHelper?.addViewToRecordExposure(tvGoToSee)
        // The three round images load only when at least three URLs exist; extra URLs are ignored.
        // With fewer URLs the round images are left untouched.
        if (newProducts?.images?.isNullOrEmpty() == false && newProducts.images!!.size >= 3) {
            ivTopRoundImage1.loadImage(newProducts?.images!![0], ImageLoadOptions().apply {
                crossFadeEnabled = false
                circleCrop = true
            })
            ivTopRoundImage2.loadImage(newProducts?.images!![1], ImageLoadOptions().apply {
                crossFadeEnabled = false
                circleCrop = true
            })
            ivTopRoundImage3.loadImage(newProducts?.images!![2], ImageLoadOptions().apply {
                crossFadeEnabled = false
                circleCrop = true
            })

        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dicover_new_goods
    }

    override fun isLazyLoad(): Boolean {
        return true
    }

    override fun initData() {}

    companion object {
        /** 上报页面前缀 */
        private const val reportPagePrefix = "discover_"

        /** Args key：完整的 category 配置 */
        private const val categoryConfigArgKey = "category_config"

        /**
         * 创建 DiscoverNewGoodsFragment 实例。
         *
         * @param classId   分类 ID
         * @param className 分类名称
         * @param bgConfig  tab 背景色或图片 URL
         * @param seatId    坑位 ID
         */
        fun newInstance(
            classId: String,
            className: String,
            bgConfig: String,
            seatId: String
        ): DiscoverNewGoodsFragment {
            val fragment = DiscoverNewGoodsFragment()
            val args = Bundle()
            // DiscoverCategoryConfig takes id, background and name in that order. seat_id is read
            // back in resumeExposureReport.
            args.putParcelable(
                categoryConfigArgKey,
                DiscoverCategoryConfig(classId, bgConfig, className)
            )
            args.putString("seat_id", seatId)
            args.putString("class_name", className)
            fragment.arguments = args
            return fragment
        }
    }

    // Only the new-products banner is handled. It reports the click, stores "to_see_see" as the
    // seat id, and jumps using newProducts.jumpType from the latest goods value, which becomes
    // "null" when absent.
    override fun onClick(v: View?) {
        when (v) {
            rlTopNewGoodsNum -> {
                val reportPage = reportPagePrefix + categoryConfig?.categoryId
                val params = ReportHelper.getClickOrExposureParams()
                params.put("classification_id", "${categoryConfig?.categoryId}")
                BigDataReporter.reportClickEvent(reportPage, "click", "", "to_see_see", "", "", params)
                saveSeatId("to_see_see")
                JumpRouter.jumpActivity(requireActivity(), JumpConfig("${(viewModel.goods.value)?.newProducts?.jumpType}", "", null, FromPageInfo("${reportPagePrefix + categoryConfig?.categoryId}", "", "to_see_see")))
            }
        }
    }
}
