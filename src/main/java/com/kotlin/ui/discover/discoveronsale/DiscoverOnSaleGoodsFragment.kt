/*
 * Shows a discover-page category screen made of a discount goods strip, a flash-sale grid, a paged
 * hot-goods list, and a tab bar over a bottom ViewPager, all driven by DiscoverOnSaleViewModel.
 * newInstance packs the category config and ids into arguments. initViews reads them, builds the
 * adapters and applies the category background. bindListeners wires clicks, refresh, sticky-tab
 * and scroll callbacks. observeData turns ViewModel LiveData into list content, load states and
 * tabs. Visibility callbacks from the base fragment drive page-report and exposure start and stop,
 * and clicks report events and store the clicked seat id in MyApplication.pendingToken before
 * opening another screen.
 */
package com.kotlin.ui.discover.discoveronsale

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import app.util.parseShortHexColor
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.donkingliang.consecutivescroller.ConsecutiveViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.tabs.TabLayout
import com.kotlin.api.domain.discover.DiscoverOnSaleHotTitleEntity
import com.kotlin.api.domain.discover.DiscoverShoppingTitle
import com.kotlin.api.domain.discover.SkillData
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createViewExposureHelper
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.discover.discoveronsale.adapter.DiscoverOnSaleGoodsAdapter
import com.kotlin.ui.discover.discoveronsale.adapter.DiscoverOnSaleMultiAdapter
import com.kotlin.ui.discover.discoveronsale.fragment.DiscoverOnSaleActivityFragment
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.onsalegoods.OnSaleGoodsListActivity
import com.kotlin.ui.spike.activity.SpikeActivity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.adapter.HomeExposureAdapter
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.model.DiscoverCategoryConfig
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.DiscoverFragment
import com.veldadex.mobimarketsim.ui.Home.HomeItem
import com.veldadex.mobimarketsim.ui.Main
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import com.kotlin.utils.AppLog
import com.wp.exposure.ViewExposureHelper
import app.util.logTag
import app.decoration.ExposureGoodsDecoration
import org.json.JSONObject
import app.loadstatus.LoadContentStatus

/**
 * Besides its own buttons, the fragment is the click listener for the spike entry, the "look more"
 * entry and the special-price container; onClick tells them apart by comparing the clicked view
 * with the views looked up by id.
 */
class DiscoverOnSaleGoodsFragment : BaseVmFragment<DiscoverOnSaleViewModel>(), View.OnClickListener {

    /**
     * Stays null until initExposure runs, so every scroll callback calls it through a safe call
     * and does nothing before then; views are added to it later from the hotGoods observer and
     * initTabs.
     */
    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null

    /**
     * Filled from arguments in initViews; newInstance builds it from classId, bgConfig and
     * className, so categoryBg holds the raw background flag passed in.
     */
    private var categoryConfig: DiscoverCategoryConfig? = null

    /**
     * Set only by showBar and hideBar and read by isShown; it does not follow the fragment's real
     * visibility.
     */
    private var visible: Boolean = false
    /**
     * True while the tab bar is stuck to the top, that is while the sticky listener reports
     * exactly one permanently sticky view.
     */
    private var isLoadOk = false
    /**
     * Index of the selected bottom page, updated from the ViewPager's onPageSelected and used to
     * pick the child fragment in the exposure start and stop methods.
     */
    private var currentTab = 0

    private lateinit var discoverOnSaleGoodsAdapter: DiscoverOnSaleGoodsAdapter

    private lateinit var spikeAdapter: HomeExposureAdapter

    private lateinit var adapter: DiscoverOnSaleMultiAdapter

    /**
     * Timestamp of the last accepted reportExposureStart call, used to ignore calls that come less
     * than 200 ms apart.
     */
    private var lastClickTime = 0L

    /**
     * 标题背景颜色，仅当分类背景配置为颜色值时有值，否则为空
     */
    private var bgColor = ""

    /**
     * Must run before observeData delivers data, because the hot-goods observers append to the
     * lateinit adapter created here.
     */
    override fun initViews() {
        super.initViews()

        categoryConfig = arguments?.getParcelable(CATEGORY_CONFIG_KEY)

        // Only a color-type flag is kept. For example "#fff" (length 4) is kept, while an "http…"
        // URL or an empty flag leaves bgColor empty. The value is then passed to every load-more
        // request.
        this.bgColor = if (categoryConfig?.categoryBg != null && getTypeOfBg(categoryConfig?.categoryBg!!) == TYPE_COLOR) {
            categoryConfig?.categoryBg ?: ""
        } else {
            ""
        }

        requireView().findViewById<RecyclerView>(R.id.rvSpecialDiscountGoodsList).apply {
            // The check listener is a no-op, so only the click callback reacts to user input on
            // this strip.
            discoverOnSaleGoodsAdapter = DiscoverOnSaleGoodsAdapter().also { adapter ->
                adapter.goodsCheckListener = { _, _ -> }
                // A tap opens the on-sale goods list with page id "discover_" plus the category
                // id. If the config is null, string concatenation yields "discover_null". It then
                // reports the click with the goods ids added to the current page params and stores
                // the seat id.
                adapter.goodsClickListener = { goodsItem ->
                        OnSaleGoodsListActivity.start(
                            requireContext(),
                            FromPageInfo(
                                CATEGORY_PREFIX + categoryConfig?.categoryId,
                                "",
                                "" + goodsItem.seatId
                            )

                        )
                        ReportManager.getInstance().reportClickEvent(
                            ClickReportData(
                                CATEGORY_PREFIX + categoryConfig?.categoryId,
                                "click",
                                "",
                                goodsItem.seatId,
                                goodsItem.goodsName,
                                "",
                                ReportHelper.getCurrentPageParams().apply {
                                    put("goods_id", goodsItem.goodsId)
                                    put("goods_commonid", goodsItem.goodsCommonid)
                                }
                            )
                        )
                        saveSeatId("" + goodsItem.seatId)
                    }
            }

            this.adapter = discoverOnSaleGoodsAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.rvSpikeList).apply {
            // The spike adapter is backed by spikeList, which starts empty, and lays items out as
            // a two-column vertical staggered grid.
            spikeAdapter = HomeExposureAdapter(spikeList, requireContext(), requireView().findViewById<RecyclerView>(R.id.rvSpikeList), null)
            this.adapter = spikeAdapter
            this.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }

        requireView().findViewById<RecyclerView>(R.id.rvGoodsList).apply {

            addItemDecoration(LastItemInBottomDecoration())
            addItemDecoration(ExposureGoodsDecoration())

            // With item animations turned off, appended pages and load-more status changes are
            // drawn without animation.
            itemAnimator = null

            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

            DiscoverOnSaleMultiAdapter().also {
                it.setLoadMoreView(CommonLoadMoreView())

                //上拉加载更多热销商品
                it.setOnLoadMoreListener(
                    {
                        // Each load-more request asks the ViewModel for the next page of hot
                        // goods; the class id falls back to an empty string when the argument is
                        // missing.
                        viewModel.loadHotGoods(true, arguments?.getString(CLASS_ID_KEY) ?: "", bgColor)
                    },
                    requireView().findViewById<RecyclerView>(R.id.rvGoodsList)
                )
                // arguments?.get returns Any?, so a missing class id produces the tag
                // "discover_null".
                it.pageTag = (
                    CATEGORY_PREFIX + arguments?.get(
                        CLASS_ID_KEY
                    )
                )

                // Goods taps open the detail screen under a fixed source page name, passing the
                // image and name so the detail loading frame can show them before its own data
                // arrives.
                it.goodsItemClickListener = { goods ->
                    GoodsDetailActivity.start(
                        requireContext(), goods.goodsId, FromPageInfo(
                            "recommend_discover_topSale", "", "" + goods.seatId
                        ), GoodsDetailLoadingFrameworkEntity(
                            goods.goodsImageUrl,
                            goods.goodsName
                        )
                    )
                    ReportManager.getInstance().reportClickEvent(
                        ClickReportData(
                            ReportHelper.pageId,
                            "click",
                            "",
                            goods.seatId,
                            goods.goodsName,
                            "",
                            ReportHelper.getCurrentPageParams()
                                .apply {
                                    put("goods_id", goods.goodsId)
                                    put("goods_commonid", goods.goodsCommonId)
                                })
                    )
                    saveSeatId("" + goods.seatId)
                }

                this@apply.adapter = it

                it.finishInitialize()
                // The field is assigned only after finishInitialize; hotGoods, moreGoods and
                // pagingState observers all use it, so they must not fire before this line.
                this@DiscoverOnSaleGoodsFragment.adapter = it

            }
        }

        // On retry the content view is shown again and the failure view hidden before a forced
        // fetch; the state observer switches back to the failure view if the fetch fails again.
        requireView().findViewById<LinearLayout>(R.id.discoverFailed)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    requireView().findViewById<XRefreshView>(R.id.rfFindOnSaleGoods)
                        .setVisibility(View.VISIBLE)
                    requireView().findViewById<LinearLayout>(R.id.discoverFailed)
                        .setVisibility(View.GONE)
                    viewModel.fetchOnSaleData(true, arguments?.getString(CLASS_ID_KEY) ?: "")
                }
            })

        // Both the content and the failure view get the same top padding so neither is drawn under
        // the navigation bar, category bar and status bar.
        requireView().findViewById<XRefreshView>(R.id.rfFindOnSaleGoods)
            .setPadding(0, calcHeaderHeight(), 0, 0)
        requireView().findViewById<LinearLayout>(R.id.discoverFailed)
            .setPadding(0, calcHeaderHeight(), 0, 0)

        updateCategoryBackground()

        // With a limit of 4, the ViewPager keeps up to four pages on each side of the current one
        // alive instead of recreating them when the user switches tabs.
        requireView().findViewById<ConsecutiveViewPager>(R.id.vpOnSaleBottom).offscreenPageLimit = 4
    }


    /**
     * 计算页面整体的头部高度，包括状态栏、导航栏、分类栏
     */
    private fun calcHeaderHeight(): Int {
        // The height adds 44 dp for the navigation bar, 35 dp for the category bar, DisplayUtils'
        // status bar height on API 21 and above, and the height from getStatusBarHeight. With
        // density 3.0 and both status bar sources giving 72 px, the result is 132 + 105 + 72 + 72
        // = 381 px.
        return DisplayUtils.dp2px(MyApplication.getAppContext(), 44f) +  //导航栏
                DisplayUtils.dp2px(MyApplication.getAppContext(), 35f) +    //分类栏
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) DisplayUtils.getStatusBarHeight() else 0) +  //状态栏
                getStatusBarHeight()
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        var statusBarHeight = 0
        // The platform status_bar_height dimen is looked up by name; getIdentifier returns 0 when
        // it is not found, and the method then returns 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        return statusBarHeight
    }

    override fun bindListeners() {
        super.bindListeners()

        requireView().findViewById<LinearLayout>(R.id.llToSecondSkill).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llLookMore).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.clSpecialPriceGoodsContainer).setOnClickListener(this)

        requireView().findViewById<XRefreshView>(R.id.rfFindOnSaleGoods).setXRefreshViewListener(object :
            XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                // Only pull-down refresh triggers a forced reload; other refresh callbacks are
                // ignored.
                if (isPullDown) viewModel.fetchOnSaleData(true, arguments?.getString(CLASS_ID_KEY) ?: "")
            }
        })

        // When the tab bar becomes sticky, its side margins drop to 0; when it is released, 10 dp
        // margins return. The params are assigned back so the margin change goes through
        // setLayoutParams and triggers a layout pass.
        requireView().findViewById<ConsecutiveScrollerLayout>(R.id.cdlDiscoverCoordinator)
            .setOnPermanentStickyChangeListener { list ->
                if (list.size == 1) {
                    //吸顶时   两边无间距
                    (requireView().findViewById<TabLayout>(R.id.tabLayout).layoutParams as ConsecutiveScrollerLayout.LayoutParams).apply {
                        leftMargin = 0
                        rightMargin = 0
                    }.also {
                        requireView().findViewById<TabLayout>(R.id.tabLayout).layoutParams = it
                    }
                    isLoadOk = true
                } else {
                    //未吸顶时   两边留出间距
                    (requireView().findViewById<TabLayout>(R.id.tabLayout).layoutParams as ConsecutiveScrollerLayout.LayoutParams).apply {
                        leftMargin = DisplayUtils.dp2px(context, 10f)
                        rightMargin = DisplayUtils.dp2px(context, 10f)
                    }.also {
                        requireView().findViewById<TabLayout>(R.id.tabLayout).layoutParams = it
                    }
                    isLoadOk = false
                }
            }

        // 滚动时会调用到这个方法
        requireView().findViewById<ConsecutiveScrollerLayout>(R.id.cdlDiscoverCoordinator)
            .setOnVerticalScrollChangeListener { _, _, _, _ ->
                exposureHelper?.onScroll()
            }

        requireView().findViewById<ConsecutiveViewPager>(R.id.vpOnSaleBottom).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Selecting a page records it as the current tab and reports a click named by the
            // tab's pro type label. If onSaleData or its title list is null, both label fields
            // fall back to empty strings.
            override fun onPageSelected(position: Int) {
                setCurrentTab(position)
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        CATEGORY_PREFIX + categoryConfig?.categoryId,
                        "click",
                        "",
                        "" + getProTypeLabel(viewModel.onSaleData.value?.shopping?.titleList?.get(position)?.proType ?: ""),
                        "" + cleanTitle(viewModel.onSaleData.value?.shopping?.titleList?.get(position)?.proTitle ?: ""),
                        "",
                        ReportHelper.getCurrentPageParams()
                    )
                )
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        requireView().findViewById<RecyclerView>(R.id.rvSpecialDiscountGoodsList).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                // Horizontal scrolling of the discount strip also re-checks exposure, because the
                // outer scroll listener does not see scrolling inside this list.
                exposureHelper?.onScroll()
            }
        })
    }


    /**
     * The helper starts with no views and no extra argument. Its callback logs the exposure data
     * and forwards it with the valid flag to BigDataReporter under this category's page id; the
     * log call is the same for valid and invalid exposures.
     */
    override fun initExposure() {
        super.initExposure()

        exposureHelper = createViewExposureHelper(
            ArrayList(),
            null
        ) { bindExposureData, _, isValid ->
            if (isValid) {
                AppLog.d(this.logTag(), bindExposureData.toString())
            } else {
                AppLog.d(this.logTag(), bindExposureData.toString())
            }
            BigDataReporter.reportTemplateExposure(
                isValid,
                CATEGORY_PREFIX + categoryConfig?.categoryId,
                bindExposureData
            )
        }
    }

    fun getCurrentTab(): Int {
        return currentTab
    }

    fun isShown(): Boolean {
        return visible
    }

    /**
     * hideBar and showBar forward the top-button visibility to a DiscoverFragment parent through
     * notifyParentTab.
     */
    fun hideBar() {
        visible = false
        notifyParentTab(View.GONE)
    }

    fun showBar() {
        visible = true
        notifyParentTab(View.VISIBLE)
    }

    /**
     * The current child fragment reports its exposure only when the list has an entry at
     * currentTab. The helper is then marked invisible and the page report for this category is
     * ended. Any exception ends the sequence silently, so steps after it are skipped.
     */
    fun reportExposureStop() {
        try {
            if (fragments.size > currentTab) {
                (fragments[currentTab] as DiscoverOnSaleActivityFragment).reportExposure()
            }
            exposureHelper?.onInvisible()
            BigDataReporter.postPageStart(CATEGORY_PREFIX + categoryConfig?.categoryId)
            BigDataReporter.endPageReport(CATEGORY_PREFIX + categoryConfig?.categoryId)
        } catch (e: Exception) {

        }
    }

    fun reportExposureStart() {
        // Runs only while Main.currentTab is 2 and at least 200 ms have passed since the last
        // accepted call. For example, calls at t=1000 and t=1150 accept only the first, and a call
        // at t=1250 is accepted again.
        if ((Main.currentTab == 2) && (System.currentTimeMillis() - lastClickTime >= 200)) {
            lastClickTime = System.currentTimeMillis()
            // The report work is posted 200 ms later on a Handler bound to the calling thread's
            // looper, so the view and ViewModel are read after that delay.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    try {
                        val map = ReportHelper.getPageParams(CATEGORY_PREFIX + categoryConfig?.categoryId)
                        // The classification id is set to the category id or "" when it is empty,
                        // while the page params map gets the id or "0".
                        ReportHelper.setClassificationId(
                            if (!categoryConfig?.categoryId.isNullOrEmpty()) (categoryConfig?.categoryId ?: "") else ""
                        )
                        map.put("classification_id", if (!categoryConfig?.categoryId.isNullOrEmpty()) (categoryConfig?.categoryId ?: "0") else "0")
                        BigDataReporter.startPageReport(
                            PageReportData2(
                                CATEGORY_PREFIX + categoryConfig?.categoryId,
                                "" + categoryConfig?.categoryName,
                                "discover",
                                map
                            )
                        )
                        ReportHelper.setSpecialPageSeatId(arguments?.getString(SEAT_ID_KEY))
                        exposureHelper?.onVisible()
                        // The first visit loads data lazily: a forced fetch runs only if
                        // onSaleData has never received a value, so later visits reuse the cached
                        // data.
                        if (viewModel.onSaleData.value == null) {
                            viewModel.fetchOnSaleData(true, arguments?.getString(CLASS_ID_KEY) ?: "", true)
                        }
                        (fragments[getCurrentTab()] as DiscoverOnSaleActivityFragment).onPageVisible()
                    } catch (e: Exception) {

                    }

                }
            }, 200)
        }
    }

    fun onAfterLoad() {

    }

    /**
     * The base fragment's visibility callbacks are what start and stop page reporting and exposure
     * tracking.
     */
    override fun onUserInvisible() {
        reportExposureStop()
    }

    override fun onUserVisible() {
        reportExposureStart()
    }

    override fun getViewModelClass(): Class<DiscoverOnSaleViewModel> =
        DiscoverOnSaleViewModel::class.java

    fun scrollToTop() {
        // Returns without scrolling when the view is not created yet or the container has no
        // children.
        val container = view?.findViewById<ConsecutiveScrollerLayout>(R.id.cdlDiscoverCoordinator) ?: return
        val firstChild = container.getChildAt(0) ?: return
        container.scrollToChild(firstChild)
    }



    /**
     * Classifies a background flag. "" gives NONE, anything starting with "http" (including
     * "https") gives IMAGE, and a "#" string of length 4, 7 or 9, such as "#fff", "#ff0000" or
     * "#80ff0000", gives COLOR. Anything else, such as "#ff00" or "red", gives NONE.
     */
    private fun getTypeOfBg(bgFlag: String): Int {
        return if (TextUtils.isEmpty(bgFlag)) {
            TYPE_NONE
        } else if (bgFlag.startsWith("http")) {
            TYPE_IMAGE
        } else if (bgFlag.startsWith("#") && (bgFlag.length == 4 || bgFlag.length == 7 || bgFlag.length == 9)) {
            TYPE_COLOR
        } else {
            TYPE_NONE
        }
    }

    @SuppressLint("InflateParams")
    override fun observeData() {

        viewModel.apply {

            // Six of the seven observers use the activity as lifecycle owner, so they stay active
            // for the activity's lifetime rather than the fragment view's; only pending uses the
            // fragment.
            loading.observe(requireActivity(), Observer { loadDone ->
                requireView().findViewById<XRefreshView>(R.id.rfFindOnSaleGoods)
                    .setRefreshing(loadDone == true)
            })

            // Only SUCCESS shows the content; any other status, including null, shows the failure
            // view and hides the refresh layout.
            state.observe(requireActivity(), Observer { loadState ->
                if (loadState == LoadContentStatus.SUCCESS) {
                    requireView().findViewById<LinearLayout>(R.id.discoverFailed).visibility = View.GONE
                    requireView().findViewById<XRefreshView>(R.id.rfFindOnSaleGoods).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.discoverFailed).visibility = View.VISIBLE
                    requireView().findViewById<XRefreshView>(R.id.rfFindOnSaleGoods).visibility = View.GONE
                }
            })

            // Each hotGoods emission appends a title entity with an empty title before the goods,
            // then registers the list with the exposure helper and re-checks exposure at once so
            // items already on screen are counted.
            hotGoods.observe(requireActivity(), Observer {
                adapter.addData(DiscoverOnSaleHotTitleEntity(""))
                adapter.addData(it)

                exposureHelper?.addViewToRecordExposure(requireView().findViewById<RecyclerView>(R.id.rvGoodsList))
                exposureHelper?.onScroll()
            })

            // Later pages are appended without a title entity, continuing the list started by
            // hotGoods.
            moreGoods.observe(requireActivity(), Observer {
                adapter.addData(it)
            })

            pagingState.observe(requireActivity(), Observer {
                // A null paging status is ignored instead of being passed to the adapter.
                adapter.setLoadMoreStatus(it ?: return@Observer)
            })

            // A null pending value counts as false and hides the loading indicator.
            pending.observe(this@DiscoverOnSaleGoodsFragment, Observer { show -> showLoading(show == true) })

            // Rebuilds the tab bar from the title list: titles and tabs are cleared and one tab is
            // added per title, so tabTitles and tab indexes line up for initTabs. A null list
            // leaves the existing tabs untouched, and an empty list leaves no tabs and skips
            // initTabs.
            onSaleData.observe(requireActivity(), Observer { data ->
                val titleList = data?.shopping?.titleList ?: return@Observer
                val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
                tabTitles.clear()
                tabLayout.removeAllTabs()
                titleList.forEach {
                    tabTitles.add(it.proTitle ?: "")
                    tabLayout.addTab(tabLayout.newTab())
                }
                if (titleList.isNotEmpty()) {
                    initTabs(titleList)
                }
                tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        updateTabStyle(tab)
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {
                    }
                })
            })

        }
    }


    override fun onClick(v: View?) {
        when (v) {
            // Both entries report the spike seat and title and open SpikeActivity; "" + null turns
            // missing ids into the string "null", which is passed on as is.
            requireView().findViewById<LinearLayout>(R.id.llLookMore), requireView().findViewById<LinearLayout>(R.id.llToSecondSkill) -> {
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        CATEGORY_PREFIX + categoryConfig?.categoryId,
                        "click",
                        "",
                        "" + viewModel.onSaleData.value?.spike?.seatId,
                        "" + viewModel.onSaleData.value?.spike?.title,
                        "",
                        ReportHelper.getCurrentPageParams()
                    )
                )
                saveSeatId("" + viewModel.onSaleData.value?.spike?.seatId)
                SpikeActivity.start(requireContext(), "" + viewModel.onSaleData.value?.spike?.groupBuyId, "" + viewModel.onSaleData.value?.spike?.seatId)
            }
            // The special-price container reports the pick seat and title, stores the pick seat
            // id, and opens the on-sale goods list with that seat id.
            requireView().findViewById<ConstraintLayout>(R.id.clSpecialPriceGoodsContainer) -> {
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        CATEGORY_PREFIX + categoryConfig?.categoryId,
                        "click",
                        "",
                        "" + viewModel.onSaleData.value?.pick?.seatId,
                        "" + viewModel.onSaleData.value?.pick?.title,
                        "",
                        ReportHelper.getCurrentPageParams()
                    )
                )
                saveSeatId("" + viewModel.onSaleData.value?.pick?.seatId)
                OnSaleGoodsListActivity.start(
                    requireContext(),
                    FromPageInfo(
                        CATEGORY_PREFIX + categoryConfig?.categoryId,
                        "",
                        "" + viewModel.onSaleData.value?.pick?.seatId
                    )
                )
            }
            else -> {
            }
        }
    }

    private fun notifyParentTab(visibility: Int) {
        // Only a parent of type DiscoverFragment is told; any other parent, or none, makes this a
        // no-op.
        if (parentFragment != null)
            (parentFragment as? DiscoverFragment)?.setTopButtonVisibility(visibility)
    }

    private fun saveSeatId(seatId: String) {
        // Empty ids are not stored, so the previous pending token survives. A null id concatenated
        // into "null" is not empty and is stored.
        if (!TextUtils.isEmpty(seatId)) {
            MyApplication.pendingToken = seatId
        }
    }

    private fun updateCategoryBackground() {
        // A null categoryBg gives a null type, so none of the branches below runs and the layout
        // keeps its default background.
        var bgType = if (categoryConfig?.categoryBg != null) {
            getTypeOfBg(categoryConfig?.categoryBg!!)
        } else {
            null
        }

        // NONE shows the picture container with a bundled resource image. COLOR hides it and
        // paints the top image, bottom strip, scroll container and app bar with the parsed color.
        // IMAGE shows the container and loads the flag as a URL.
        if (bgType == TYPE_NONE) {
            requireView().findViewById<FrameLayout>(R.id.flPicContainer).visibility = View.VISIBLE

            FrescoImageHelper.loadUri(
                "res://" + MyApplication.getAppContext().packageName + "",
                requireView().findViewById<SimpleDraweeView>(R.id.ivCategoryTopBg)
            )
            requireView().findViewById<View>(R.id.viewCategoryBottomBg)
                .setBackgroundColor(Color.parseColor(""))
        } else if (bgType == TYPE_COLOR) {
            requireView().findViewById<FrameLayout>(R.id.flPicContainer).visibility = View.GONE
            requireView().findViewById<SimpleDraweeView>(R.id.ivCategoryTopBg)
                .setBackgroundColor(
                    parseShortHexColor(categoryConfig?.categoryBg)
                )
            requireView().findViewById<View>(R.id.viewCategoryBottomBg)
                .setBackgroundColor(
                    parseShortHexColor(categoryConfig?.categoryBg)
                )
            requireView().findViewById<ConsecutiveScrollerLayout>(R.id.cdlDiscoverCoordinator)
                .setBackgroundColor(
                    parseShortHexColor(categoryConfig?.categoryBg)
                )
            requireView().findViewById<LinearLayout>(R.id.appBar)
                .setBackgroundColor(
                    parseShortHexColor(categoryConfig?.categoryBg)
                )
        } else if (bgType == TYPE_IMAGE) {
            requireView().findViewById<FrameLayout>(R.id.flPicContainer).visibility = View.VISIBLE
            FrescoImageHelper.loadUri(
                categoryConfig?.categoryBg,
                requireView().findViewById<SimpleDraweeView>(R.id.ivCategoryTopBg)
            )
            requireView().findViewById<View>(R.id.viewCategoryBottomBg)
                .setBackgroundColor(Color.parseColor(""))
        }

    }

    /**
     * 为每个tab设置自定义视图及曝光数据，并设置首个tab的选中样式
     */
    private fun initTabs(list: List<DiscoverShoppingTitle>) {
        // Assumes tabCount, tabTitles and list have the same size, which the onSaleData observer
        // ensures by adding one tab per title just before the call. Each tab gets an inflated
        // custom view with its title, exposure data built from the pro type label, and 30 px side
        // margins on the text.
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
        val tabCount = tabLayout.tabCount
        for (i in 0 until tabCount) {
            val tabView = LayoutInflater.from(context).inflate(R.layout.tablayout_discover_indicator, null)
            val tvTabText = tabView.findViewById<ExposureBazirimTextView>(R.id.tv)
            tvTabText.text = tabTitles[i]
            tvTabText.setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    "" + getProTypeLabel(list[i].proType ?: ""),
                    "" + cleanTitle(list[i].proTitle ?: ""),
                    "",
                    LinkedHashMap()
                )
            )
            tabLayout.getTabAt(i)?.setCustomView(tabView)
            val textView = tabLayout.getTabAt(i)?.customView?.findViewById<BazirimTextView>(R.id.tv) as TextView
            (textView.layoutParams as LinearLayout.LayoutParams).leftMargin = 30
            (textView.layoutParams as LinearLayout.LayoutParams).rightMargin = 30
        }
        // The first tab is styled as selected here because TabLayout does not call onTabSelected
        // for the tab that is already selected when tabs are added.
        val firstText = tabLayout.getTabAt(0)?.customView?.findViewById<BazirimTextView>(R.id.tv) as TextView
        firstText.setTextColor(ContextCompat.getColor(firstText.context, R.color.red_eb1818))
        if (tabLayout.tabCount == 1) {
            val llTab = tabLayout.getTabAt(0)?.customView?.findViewById<LinearLayout>(R.id.llTab) as LinearLayout
            llTab.background = ContextCompat.getDrawable(llTab.context, R.drawable.bg_secondary_navigation)
        } else {
            val llTab = tabLayout.getTabAt(0)?.customView?.findViewById<LinearLayout>(R.id.llTab) as LinearLayout
            llTab.background = ContextCompat.getDrawable(llTab.context, R.drawable.bg_secondary_navigation)
        }
        // The tab layout is registered for exposure only after every tab has its exposure data
        // attached.
        exposureHelper?.addViewToRecordExposure(tabLayout)
    }

    /**
     * 根据选中的tab切换各tab的文字及背景样式
     */
    private fun updateTabStyle(tab: TabLayout.Tab) {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
        val tabCount = tabLayout.tabCount
        for (i in 0 until tabCount) {
            if (i == tab.position) {
                val textView = tabLayout.getTabAt(i)?.customView?.findViewById<BazirimTextView>(R.id.tv) as TextView
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.red_eb1818))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                textView.gravity = Gravity.CENTER
                (textView.layoutParams as LinearLayout.LayoutParams).leftMargin = 30
                (textView.layoutParams as LinearLayout.LayoutParams).rightMargin = 30
                if (tab.position == 0) {
                    val llTab = tabLayout.getTabAt(i)?.customView?.findViewById<LinearLayout>(R.id.llTab) as LinearLayout
                    llTab.background = ContextCompat.getDrawable(llTab.context, R.drawable.bg_secondary_navigation)
                } else if (tab.position == tabLayout.tabCount - 1) {
                    val llTab = tabLayout.getTabAt(i)?.customView?.findViewById<LinearLayout>(R.id.llTab) as LinearLayout
                    llTab.background = ContextCompat.getDrawable(llTab.context, R.drawable.bg_secondary_navigation)
                } else {
                    val llTab = tabLayout.getTabAt(i)?.customView?.findViewById<LinearLayout>(R.id.llTab) as LinearLayout
                    llTab.background = ContextCompat.getDrawable(llTab.context, R.drawable.bg_secondary_navigation)
                }
            } else {
                val textView = tabLayout.getTabAt(i)?.customView?.findViewById<BazirimTextView>(R.id.tv) as TextView
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.black_1b1b1b))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                textView.gravity = Gravity.CENTER
                val llTab = tabLayout.getTabAt(i)?.customView?.findViewById<LinearLayout>(R.id.llTab) as LinearLayout
                llTab.background = null
            }
        }
    }

    /**
     * Maps server pro types to report labels: "pick" gives "yourPick", "discount" stays
     * "discount", "piece_together" gives "together", "manzeng" gives "fullGift", and any other
     * value gives "".
     */
    private fun getProTypeLabel(proType: String): String {
        if (TextUtils.equals("pick", proType)) {
            return "yourPick"
        }
        if (TextUtils.equals("discount", proType)) {
            return "discount"
        }
        if (TextUtils.equals("piece_together", proType)) {
            return "together"
        }
        if (TextUtils.equals("manzeng", proType)) {
            return "fullGift"
        }
        return ""
    }

    private fun cleanTitle(title: String): String {
        if (TextUtils.isEmpty(title)) {
            return ""
        }
        return if (title.contains("")) "" else title
    }

    /**
     * Pads 0 to 9 to two digits, so 5 gives "05". Values from 10 up are returned unchanged, and so
     * are negative numbers, so -3 gives "-3".
     */
    private fun padNumber(number: Long): String {
        return if (number in 0..9) {
            "0$number"
        } else {
            number.toString()
        }
    }

    /**
     * Builds a JSON object with fixed display configs (empty background, "0" for is_circle, top
     * and bottom) and copies the skill fields under snake_case keys, with isDiscoverOnSale set to
     * "1". With the platform JSONObject, putting a null value removes that key instead of storing
     * null.
     */
    private fun skillDataToJson(data: SkillData): JSONObject {
        val json = JSONObject()
        val configs = JSONObject()
        configs.put("title", data.configs?.title)
        configs.put("background", "")
        configs.put("is_circle", "0")
        configs.put("top", "0")
        configs.put("bottom", "0")
        json.put("configs", configs)
        json.put("seat_id", data.seat_id)
        json.put("image", data.image)
        json.put("type", data.type)
        json.put("title", data.title)
        json.put("data", data.data)
        json.put("goods_commonid", data.goods_commonid)
        json.put("goods_name", data.goods_name)
        json.put("goods_marketprice", data.goods_marketprice)
        json.put("goods_price", data.goods_price)
        json.put("groupbuy_id", data.groupbuy_id)
        json.put("buy_quantity", data.buy_quantity)
        json.put("mark_id", data.mark_id)
        json.put("goods_storage", data.goods_storage)
        json.put("groupbuy_storage", data.groupbuy_storage)
        json.put("groupbuy_item_id", data.groupbuy_item_id)
        json.put("rate", data.rate)
        json.put("status", data.status)
        json.put("isDiscoverOnSale", "1")
        return json
    }

    fun setCurrentTab(currentTab: Int) {
        this.currentTab = currentTab
    }

    /**
     * Instance-level constants for getTypeOfBg; only their being distinct matters, because they
     * are compared with == in initViews and updateCategoryBackground.
     */
    private val TYPE_IMAGE = 1
    private val TYPE_COLOR = 2
    private val TYPE_NONE = 3
    companion object {
        /**
         * Argument keys shared by newInstance and the readers in this fragment. CATEGORY_PREFIX
         * forms every page id sent to reporting, such as "discover_12" for category 12.
         */
        private const val CLASS_ID_KEY = "class_id"
        private const val SEAT_ID_KEY = "seat_id"
        private const val CLASS_NAME_KEY = "class_name"
        private const val CATEGORY_PREFIX = "discover_"

        private const val CATEGORY_CONFIG_KEY = "category_config"

        /**
         * The class id is stored twice: inside the config parcelable, where reporting reads it,
         * and as its own string, which every fetch reads. The seat id goes to ReportHelper when
         * the page becomes visible.
         */
        fun newInstance(
            classId: String,
            className: String,
            bgConfig: String,
            seatId: String
        ): DiscoverOnSaleGoodsFragment {
            return DiscoverOnSaleGoodsFragment().also {

                val bundle = Bundle()
                bundle.putParcelable(
                    CATEGORY_CONFIG_KEY,
                    DiscoverCategoryConfig(classId, bgConfig, className)
                )
                bundle.putString(SEAT_ID_KEY, seatId)
                bundle.putString(CLASS_NAME_KEY, className)
                bundle.putString(CLASS_ID_KEY, classId)
                it.arguments = bundle
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_dicover_on_sale_goods

    /**
     * Handed to the spike adapter in initViews; nothing in this class adds items to it.
     */
    private var spikeList = arrayListOf<HomeItem>()
    /**
     * Indexed by currentTab in the exposure start and stop methods; stop checks the size first,
     * and start relies on the surrounding try.
     */
    private val fragments = arrayListOf<Fragment>()
    /**
     * Rebuilt on every onSaleData emission and read by index in initTabs.
     */
    private val tabTitles = arrayListOf<String>()

    override fun isLazyLoad() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
