/*
 * Builds the on-sale discovery screen: a pick section with its own goods list, a flash-sale strip
 * with a live countdown, and a lower area that shows either a tabbed pager of activity fragments
 * or a single paged goods list. All data comes from OnSaleViewModel: onSaleData drives the three
 * upper sections through OnSaleDataObserver, while goodsList, moreGoodsList, pagingState and the
 * loading flags feed the plain goods list. Views are attached to one shared ViewExposureHelper as
 * their data arrives, and scrolls, tab changes and onResume/onPause tell that helper when to
 * re-check visibility. Clicks and page changes are reported under PAGE_ID before or after
 * navigating. The tab bar and its fragments are built only once per activity instance.
 */
package com.kotlin.ui.discoveractivity.onsale

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import app.util.logTag
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.donkingliang.consecutivescroller.ConsecutiveViewPager
import com.finddreams.languagelib.MultiLanguageUtil
import com.google.android.material.tabs.TabLayout
import com.kotlin.api.domain.discover.DiscoverOnSaleApiData
import com.kotlin.api.domain.discover.DiscoverOnSaleHotTitleEntity
import com.kotlin.api.domain.discover.DiscoverPickData
import com.kotlin.api.domain.discover.DiscoverShoppingData
import com.kotlin.api.domain.discover.DiscoverShoppingTitle
import com.kotlin.api.domain.discover.DiscoverSpikeData
import com.kotlin.api.domain.discover.SkillData
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.discover.discoveronsale.adapter.DiscoverOnSaleGoodsAdapter
import com.kotlin.ui.discover.discoveronsale.adapter.DiscoverOnSaleMultiAdapter
import com.kotlin.ui.discover.discoveronsale.fragment.DiscoverOnSaleActivityFragment
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.onsalegoods.OnSaleGoodsListActivity
import com.kotlin.ui.spike.activity.SpikeActivity
import com.kotlin.utils.AppLog
import com.kotlin.utils.PerSecondExecuteHelper
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.adapter.FragmentAdapter
import com.veldadex.mobimarketsim.adapter.HomeExposureAdapter
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.Home.HomeItem
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.wp.exposure.ViewExposureHelper
import app.decoration.ExposureGoodsDecoration
import app.loadstatus.LoadContentStatus
import org.json.JSONObject
import java.util.ArrayList

class OnSaleActivity : BaseVmActivity<OnSaleViewModel>(), View.OnClickListener {
    /**
     * Where this screen was opened from; read from the intent in initView and used by onResume for
     * the page report, so it must be set before the first onResume.
     */
    private lateinit var fromPageInfo: FromPageInfo
    /**
     * Index of the selected bottom pager page, kept in step by onPageSelected; onResume and
     * onPause use it to pick the fragment in fragments.
     */
    var currentPage = 0
    /**
     * True while the sticky listener last saw exactly one permanently stuck view, false otherwise.
     */
    private var stuck = false
    /**
     * Wires clicks, pull-to-refresh, sticky-header and scroll callbacks. Every handler reads
     * viewModel or exposureHelper at call time, so they work even though the data arrives later.
     */
    override fun initListener() {
        super.initListener()

        // 特价商品
        findViewById<LinearLayout>(R.id.llToSecondSkill).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llLookMore).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.clSpecialPriceGoodsContainer).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        // 下拉刷新
        findViewById<XRefreshView>(R.id.rfFindOnSaleGoods).setXRefreshViewListener(object :XRefreshView.RefreshListener{
            override fun onRefresh(isPullDown: Boolean) {
                // Only a pull-down reloads, and it always uses the class id from the intent,
                // falling back to an empty string when the extra is absent.
                if (isPullDown) {
                    viewModel.refreshOnSale(true, intent.getStringExtra(EXTRA_CLASS_ID) ?: "")
                }
            }
        })
        // 吸顶回调
        findViewById<ConsecutiveScrollerLayout>(R.id.cdlDiscoverCoordinator).setOnPermanentStickyChangeListener(object :ConsecutiveScrollerLayout.OnPermanentStickyChangeListener{
            override fun onStickyChange(stickyViews: MutableList<View>) {
                // When the layout reports exactly one permanently stuck view, the tab bar drops
                // its side margins so it spans the full width. With any other count, its 10dp
                // margins on both sides come back.
                if (stickyViews.size == 1) {
                    val params: ConsecutiveScrollerLayout.LayoutParams = findViewById<TabLayout>(R.id.tabLayout).layoutParams as ConsecutiveScrollerLayout.LayoutParams
                    params.leftMargin = 0
                    params.rightMargin = 0
                    findViewById<TabLayout>(R.id.tabLayout).layoutParams = params
                    stuck = true
                } else {
                    val params: ConsecutiveScrollerLayout.LayoutParams = findViewById<TabLayout>(R.id.tabLayout).layoutParams as ConsecutiveScrollerLayout.LayoutParams
                    params.leftMargin = DisplayUtils.dp2px(this@OnSaleActivity,10f)
                    params.rightMargin = DisplayUtils.dp2px(this@OnSaleActivity,10f)
                    findViewById<TabLayout>(R.id.tabLayout).layoutParams = params
                    stuck = false
                }
            }
        })
        // Keeps the header background in step with the content and re-checks which tracked views
        // are exposed on every vertical scroll.
        findViewById<ConsecutiveScrollerLayout>(R.id.cdlDiscoverCoordinator).setOnVerticalScrollChangeListener(object :ConsecutiveScrollerLayout.OnScrollChangeListener{
            override fun onScrollChange(view: View?, scrollY: Int, oldScrollY: Int, scrollState: Int) {
                // Negative scroll values are ignored, so the background never moves below its
                // resting place. For example, scrollY 120 gives a top margin of -120, which lifts
                // the image by the same 120px the content moved.
                if (scrollY >= 0) {
                    findViewById<ImageView>(R.id.ivBackground).apply {
                        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.topMargin = -scrollY
                        this.layoutParams = layoutParams
                    }
                }
                exposureHelper?.onScroll()
            }
        })
        // Page changes only record the index and report a click; the tab styling is handled
        // separately by the TabLayout listener added in OnSaleDataObserver.
        findViewById<ConsecutiveViewPager>(R.id.vpOnSaleBottom).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                currentPage = position
                // The click label comes from the selected title's proType through toProTypeLabel,
                // so "discount" is reported as "discount", "manzeng" as "fullGift", and unknown
                // types as an empty string.
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        PAGE_ID,
                        "click",
                        "",
                        "${(viewModel.onSaleData.value?.shopping?.titleList?.get(position)?.proType ?: "").toProTypeLabel()}",
                        "${(viewModel.onSaleData.value?.shopping?.titleList?.get(position)?.proTitle ?: "").sanitizeTitle()}",
                        "",
                        ReportHelper.getCurrentPageParams()
                    )
                )
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // The horizontal pick list scrolls on its own axis, so its scrolls are forwarded to the
        // exposure helper separately from the outer layout's scrolls.
        findViewById<RecyclerView>(R.id.rvSpecialDiscountGoodsList).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                exposureHelper?.onScroll()
            }
        })

    }

    /**
     * Each branch first reports the click with the seat id and title of the matching onSaleData
     * section, then navigates.
     */
    override fun onClick(v: View?) {
        // Matching is done by equality against views looked up afresh, so both flash-sale entry
        // rows share one branch.
        when (v) {
            findViewById<LinearLayout>(R.id.llLookMore),
            findViewById<LinearLayout>(R.id.llToSecondSkill) -> {
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        PAGE_ID,
                        "click",
                        "",
                        "${viewModel.onSaleData.value?.spike?.seatId}",
                        "${viewModel.onSaleData.value?.spike?.title}",
                        "",
                        ReportHelper.getCurrentPageParams()
                    )
                )
                // Opens the flash-sale page for the spike section's group-buy id and passes its
                // seat id as the source seat.
                SpikeActivity.start(
                    this@OnSaleActivity,
                    "${viewModel.onSaleData.value?.spike?.groupBuyId}",
                    fromPageSeatId = "${viewModel.onSaleData.value?.spike?.seatId}"
                )
            }
            findViewById<ConstraintLayout>(R.id.clSpecialPriceGoodsContainer) -> {
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        PAGE_ID,
                        "click",
                        "",
                        "${viewModel.onSaleData.value?.pick?.seatId}",
                        "${viewModel.onSaleData.value?.pick?.title}",
                        "",
                        ReportHelper.getCurrentPageParams()
                    )
                )
                // Tapping the pick container opens the on-sale goods list with the pick section's
                // seat id as the source.
                OnSaleGoodsListActivity.start(
                    this@OnSaleActivity,
                    FromPageInfo(PAGE_ID,"","${viewModel.onSaleData.value?.pick?.seatId}")
                )
            }
            findViewById<ImageView>(R.id.ivBack) -> {
                finish()
            }
        }
    }


    /**
     * Maps a server proType to the label used in click and exposure reports. Only the four listed
     * types map to a value; anything else, including null (converted to "" by callers), becomes an
     * empty string.
     */
    private fun String.toProTypeLabel(): String = when {
        TextUtils.equals("pick",this) -> "yourPick"
        TextUtils.equals("discount",this) -> "discount"
        TextUtils.equals("piece_together",this) -> "together"
        TextUtils.equals("manzeng",this) -> "fullGift"
        else ->""
    }
    private fun String.sanitizeTitle(): String = when{
        TextUtils.isEmpty(this) -> ""
        this.contains("") -> ""
        else -> this
    }


    /**
     * 内容展示
     */
    override fun initView() {
        // Without the extra, an empty FromPageInfo is used, so the page report in onResume still
        // has a seat id to read.
        fromPageInfo = intent.getParcelableExtra<FromPageInfo>(EXTRA_FROM_PAGE_INFO) ?: FromPageInfo("","","")

        // 每日特价
        findViewById<RecyclerView>(R.id.rvSpecialDiscountGoodsList).apply {
            discoverGoodsAdapter = DiscoverOnSaleGoodsAdapter()
            // A tapped pick item opens the on-sale goods list rather than that item's detail page,
            // then reports the click with the goods id and common id added to the current page
            // parameters.
            discoverGoodsAdapter.goodsClickListener = {
                OnSaleGoodsListActivity.start(
                    this@OnSaleActivity,
                    FromPageInfo(PAGE_ID,"","${it.seatId}")
                )
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        PAGE_ID,
                        "click",
                        "",
                        "${it.seatId}",
                        "${it.goodsName}",
                        "",
                        ReportHelper.getCurrentPageParams().apply {
                            put("goods_id",it.goodsId)
                            put("goods_commonid", it.goodsCommonid)
                        }
                    )
                )
            }
            adapter = discoverGoodsAdapter
        }
        // 闪购
        findViewById<RecyclerView>(R.id.rvSpikeList).apply {
            // The adapter holds the spikeItems list itself; OnSaleDataObserver refills that same
            // list and calls notifyDataSetChanged, so spikeItems must never be replaced by a new
            // list.
            spikeAdapter = HomeExposureAdapter(spikeItems,this@OnSaleActivity,this, null)
            adapter = spikeAdapter
            // Flash-sale items and the goods list below both use a two-column vertical staggered
            // grid.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }
        // 商品列表
        findViewById<RecyclerView>(R.id.rvGoodsList).apply {
            addItemDecoration(LastItemInBottomDecoration())
            addItemDecoration(ExposureGoodsDecoration())
            // Item animations are turned off for the goods list, which only ever receives appended
            // data from the observers in observeViewModel.
            itemAnimator = null
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // Sets up the lower goods list used when there are no shopping tabs, with load-more
            // paging that asks the view model for the next page.
            goodsAdapter = DiscoverOnSaleMultiAdapter().apply {
                setLoadMoreView(CommonLoadMoreView())
                // The load-more request uses the same arguments as the first load in onResume,
                // with the class id taken from the intent each time.
                setOnLoadMoreListener({
                    viewModel.refreshOnSale(true, intent.getStringExtra(EXTRA_CLASS_ID) ?: "" , true)
                },this@OnSaleActivity.findViewById<RecyclerView>(R.id.rvGoodsList))
                pageTag = PAGE_ID
                // A goods tap opens the detail page, tagged with the fixed source
                // "recommend_userCenter_topSale" plus the item's seat id and carrying its image
                // URL and name, then reports the click with its goods ids.
                goodsItemClickListener = {
                    GoodsDetailActivity.start(
                        this@OnSaleActivity, it.goodsId,
                        FromPageInfo("recommend_userCenter_topSale","",""+it.seatId),
                        GoodsDetailLoadingFrameworkEntity(goodsImageUrl = it.goodsImageUrl, goodsName = it.goodsName)
                    )
                    ReportManager.getInstance().reportClickEvent(
                        ClickReportData(
                            PAGE_ID,
                            "click",
                            "",
                            "${it.seatId}",
                            "${it.goodsName}",
                            "",
                            ReportHelper.getCurrentPageParams().apply {
                                put("goods_id",it.goodsId)
                                put("goods_commonid", it.goodsCommonId)
                            }
                        )
                    )
                }
            }
            adapter = goodsAdapter
            goodsAdapter.finishInitialize()
        }
        // The retry panel undoes what LoadStateObserver did: it shows the refresh view again,
        // hides itself, and requests a fresh load.
        findViewById<LinearLayout>(R.id.discoverFailed).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                findViewById<XRefreshView>(R.id.rfFindOnSaleGoods).isVisible = true
                findViewById<LinearLayout>(R.id.discoverFailed).isVisible = false
                viewModel.refreshOnSale(true, intent.getStringExtra(EXTRA_CLASS_ID) ?: "")
            }
        })
        findViewById<ConsecutiveViewPager>(R.id.vpOnSaleBottom).apply {
            // With ViewPager's standard behaviour, up to four pages on each side of the current
            // one stay alive, so switching between nearby tabs does not recreate their fragments.
            offscreenPageLimit = 4
        }
    }

    /**
     * Applies each onSaleData emission to three sections in turn: pick, flash sale, then shopping
     * tabs. Each section is shown or hidden on its own according to whether its data and list are
     * present.
     */
    inner class OnSaleDataObserver(private val activity: OnSaleActivity) : Observer<DiscoverOnSaleApiData> {
        override fun onChanged(data: DiscoverOnSaleApiData) {
            // 上方特价商品数据
            if (data.pick != null && !data.pick?.pickGoodsList.isNullOrEmpty()) {
                // Binds exposure data to the pick header before registering it, so the helper has
                // the seat id and title to report when the view becomes visible.
                findViewById<ExposureBazirimTextView>(R.id.tvMoreOnSale).setExposureBindData(
                    TemplateExposureReportData(
                        eventId = "exposure",
                        targetId = "${viewModel.onSaleData.value?.pick?.seatId}",
                        targetName = "${viewModel.onSaleData.value?.pick?.title}",
                        targetType = "",
                        dataMap = mutableMapOf<String, String>()
                    )
                )
                exposureHelper?.addViewToRecordExposure(findViewById<ExposureBazirimTextView>(R.id.tvMoreOnSale))
                exposureHelper?.addViewToRecordExposure(findViewById<RecyclerView>(R.id.rvSpecialDiscountGoodsList))
                findViewById<ConstraintLayout>(R.id.clSpecialPriceGoodsContainer).visibility = View.VISIBLE
                val pickData:DiscoverPickData = data.pick!!
                findViewById<BazirimTextView>(R.id.tvDiscountEveryday).text = pickData.title
                findViewById<BazirimTextView>(R.id.tvDiscountPerDay).text = pickData.subtitle
                // onEach changes the items in place and returns the same list, so each pick item
                // takes the section's isSubscript flag before the adapter gets it.
                discoverGoodsAdapter.setNewData(pickData.pickGoodsList?.onEach {
                    it.isSubscript = pickData.isSubscript
                })

            } else {
                // A missing pick section, or one with no goods, hides the whole pick container,
                // which also removes its click target.
                findViewById<ConstraintLayout>(R.id.clSpecialPriceGoodsContainer).visibility = View.GONE
            }
            // 闪购商品数据
            val spikeGoods = data.spike?.pickGoodsList
            // Both flash-sale entry rows are hidden when the section or its goods list is missing,
            // so their click handler cannot fire without spike data.
            if (spikeGoods.isNullOrEmpty() || data.spike == null) {
                findViewById<LinearLayout>(R.id.llToSecondSkill).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llLookMore).visibility = View.GONE
            } else {
                findViewById<ExposureBazirimTextView>(R.id.tvLookMore).setExposureBindData(
                    TemplateExposureReportData(
                        eventId = "exposure",
                        targetId = "${viewModel.onSaleData.value?.spike?.seatId}",
                        targetName = "${viewModel.onSaleData.value?.spike?.title}",
                        targetType = "",
                        dataMap = mutableMapOf<String, String>()
                    )
                )
                exposureHelper?.addViewToRecordExposure(findViewById<ExposureBazirimTextView>(R.id.tvLookMore))
                exposureHelper?.addViewToRecordExposure(findViewById<RecyclerView>(R.id.rvSpikeList))
                findViewById<LinearLayout>(R.id.llToSecondSkill).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llLookMore).visibility = View.VISIBLE
                val spikeData: DiscoverSpikeData = data.spike!!
                if (!spikeData.pickGoodsList.isNullOrEmpty()) {
                    // The list is cleared first, so a repeated emission replaces the flash-sale
                    // items instead of adding to them.
                    spikeItems.clear()
                    spikeData.pickGoodsList!!.onEach {
                        // Each flash-sale item goes to the shared adapter as a HomeItem built from
                        // the JSON form produced by toSkillJsonImpl.
                        spikeItems.add(HomeItem(41, it.toSkillJsonImpl(), null))
                    }
                    spikeAdapter.notifyDataSetChanged()

                    // 剩余时间
                    var remainTimeInSeconds = (spikeData.countdown ?: 0L) - System.currentTimeMillis() / 1000
                    // countdown is compared with the current time in whole seconds. A countdown
                    // already past, or missing (treated as 0), gives a value of 0 or less, and no
                    // timer is started.
                    if (remainTimeInSeconds > 0) {
                        // The runnable subtracts a second before drawing. For example, 3725
                        // seconds left becomes 3724 on the first run and shows 01 : 02 : 04
                        // (3724/3600=1, 124/60=2, 3724%60=4). Once the count reaches 0, all three
                        // fields are cleared.
                        val runnable = Runnable {
                            remainTimeInSeconds -= 1
                            if (remainTimeInSeconds > 0) {
                                findViewById<TextView>(R.id.tvTimeBeginHour).text = padTwoDigits(remainTimeInSeconds / 3600)
                                findViewById<TextView>(R.id.tvTimeBeginMin).text = padTwoDigits(remainTimeInSeconds % 3600 / 60)
                                findViewById<TextView>(R.id.tvTimeBeginSecond).text = padTwoDigits(remainTimeInSeconds % 60)
                            } else {
                                findViewById<TextView>(R.id.tvTimeBeginHour).text = ""
                                findViewById<TextView>(R.id.tvTimeBeginMin).text = ""
                                findViewById<TextView>(R.id.tvTimeBeginSecond).text = ""
                            }
                        }
                        // remainTimeInSeconds is captured and changed by the runnable, so the
                        // count lives across runs; the activity is passed to the helper along with
                        // it.
                        PerSecondExecuteHelper.execute(activity, runnable)
                    }
                }
            }
            val shoppingTitles = data.shopping?.titleList
            // 发现页面分类标题数据
            if (data.shopping == null || shoppingTitles.isNullOrEmpty()) {
                // With no shopping titles, the tab area is hidden and the plain goods list below
                // is shown instead.
                findViewById<RelativeLayout>(R.id.rlOnSaleTitle).visibility = View.GONE
                findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
                findViewById<ConsecutiveViewPager>(R.id.vpOnSaleBottom).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvGoodsList).visibility = View.VISIBLE
                // The first page is requested only while goodsList has no items yet, so later
                // onSaleData emissions do not load it again.
                if (viewModel.goodsList.value.isNullOrEmpty()){
                    viewModel.refreshOnSale(false, intent.getStringExtra(EXTRA_CLASS_ID) ?: "" , false)
                }
            } else {
                // Once tabs exist, the tab section is skipped. Tabs, fragments and tabTitles are
                // therefore built only once, and a refresh does not add duplicate pages; the pick
                // and flash-sale sections above were already updated.
                if (findViewById<TabLayout>(R.id.tabLayout).tabCount != 0 ) return
                findViewById<RelativeLayout>(R.id.rlOnSaleTitle).visibility = View.VISIBLE
                findViewById<TabLayout>(R.id.tabLayout).visibility = View.VISIBLE
                findViewById<ConsecutiveViewPager>(R.id.vpOnSaleBottom).visibility = View.VISIBLE
                val shoppingData:DiscoverShoppingData = data.shopping!!
                // A missing shopping title falls back to the string resource.
                findViewById<BazirimTextView>(R.id.tvShoppingOnSale).text = shoppingData.title ?: resources.getString(
                    R.string.discover_hang_out_on_sale
                )
                if (!shoppingTitles.isNullOrEmpty()) {
                    val language = MultiLanguageUtil.getInstance()
                    // In either branch, up to two titles use a fixed tab bar that fills the width,
                    // and three or more use a scrollable one. For example, 2 titles give
                    // MODE_FIXED and 3 give MODE_SCROLLABLE.
                    if (language.languageType == 1) {
                        if (shoppingTitles.size <= 2) {
                            findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_FIXED
                        } else {
                            findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_SCROLLABLE
                        }
                    } else {
                        if (shoppingTitles.size <= 2) {
                            findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_FIXED
                        } else {
                            findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_SCROLLABLE
                        }
                    }


                    // Builds one fragment and one title per shopping entry in the same order, so
                    // index i in fragments, tabTitles and shoppingTitles always refers to the same
                    // entry.
                    shoppingTitles.onEach {
                        fragments.add(DiscoverOnSaleActivityFragment.newInstance(
                            it.id ?: "",
                            "activity",
                            it.boxType ?: "",
                            intent.getStringExtra(EXTRA_CLASS_ID) ?: "",
                            it.seatId ?: "",
                            "#f3f3f3"))
                        tabTitles.add(it.proTitle ?: "")
                    }
                    // The pager adapter gets the complete fragment and title lists only after the
                    // loop, so every page exists before the tabs are created.
                    findViewById<ConsecutiveViewPager>(R.id.vpOnSaleBottom).adapter = FragmentAdapter(supportFragmentManager, fragments,tabTitles.toTypedArray() )
                    // setupWithViewPager creates one tab per adapter page, so buildTabs must run
                    // after it to find those tabs.
                    findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ConsecutiveViewPager>(R.id.vpOnSaleBottom))
                    // Replaces each tab's default view with the custom layout and styles the first
                    // tab as selected.
                    buildTabs(shoppingTitles)
                    findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
                        override fun onTabReselected(tab: TabLayout.Tab) {
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab) {

                        }

                        override fun onTabSelected(tab: TabLayout.Tab) {
                            // Restyles every tab for the new selection, then re-checks exposure
                            // because tabs that were hidden may now be visible.
                            applyTabSelection(tab)
                            exposureHelper?.onScroll()
                        }

                    })
                }
            }
        }
    }

    /**
     * Gives each existing tab a custom view holding its title and exposure data, taken from
     * tabTitles and shoppingTitles at the same index. It relies on both lists having at least
     * tabCount entries.
     */
    private fun buildTabs(shoppingTitles:List<DiscoverShoppingTitle>){
        val tabCount = findViewById<TabLayout>(R.id.tabLayout).tabCount
        for (position in 0 until tabCount) {
            // Each tab gets its own inflated view, so exposure data and styling stay separate per
            // tab.
            var tabCustomView: View = LayoutInflater.from(this).inflate(R.layout.tablayout_discover_indicator, null)
            val tvTabText = tabCustomView.findViewById<ExposureBazirimTextView>(R.id.tv)
            tvTabText.text = tabTitles[position]
            tvTabText.setExposureBindData(
                    TemplateExposureReportData(
                        eventId = "exposure",
                        targetId = "${(shoppingTitles[position].proType ?: "").toProTypeLabel()}",
                        targetName = "${(shoppingTitles[position].proTitle ?: "").sanitizeTitle()}",
                        targetType = "",
                        dataMap = mutableMapOf<String, String>()
                    )
                )
            // The margins are changed on the attached view's layout params in place, without
            // setting them back on the view.
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.customView = tabCustomView
            (findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.customView?.findViewById<BazirimTextView>(R.id.tv) as TextView).apply {
                val titleParams = layoutParams as LinearLayout.LayoutParams
                titleParams.leftMargin = 30// 设置左边距为30 这里的30代表30px
                titleParams.rightMargin = 30// 设置右边距为30 这里的30代表30px
            }
        }
        (findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.customView?.findViewById<BazirimTextView>(R.id.tv) as TextView).apply {
            // Tab 0 is styled as selected here because it is the first tab shown after
            // setupWithViewPager; later changes go through applyTabSelection.
            this.setTextColor(ContextCompat.getColor(this.context, R.color.red_eb1818))
        }
        if (findViewById<TabLayout>(R.id.tabLayout).tabCount == 1) {
            (findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.customView?.findViewById<LinearLayout>(R.id.llTab) as LinearLayout).apply {
                this.background = ContextCompat.getDrawable(this.context, R.drawable.bg_secondary_navigation)
            }

        } else {
            (findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.customView?.findViewById<LinearLayout>(R.id.llTab) as LinearLayout).apply {
                this.background = ContextCompat.getDrawable(this.context, R.drawable.bg_secondary_navigation)
            }
        }
        // The whole TabLayout is registered once, after all custom views carry their exposure
        // data.
        exposureHelper?.addViewToRecordExposure(findViewById<TabLayout>(R.id.tabLayout))
    }

    /**
     * Restyles every tab by position: the selected one is red, 14sp and centred with 30px side
     * margins and the highlighted background, and every other tab is black, 12sp, centred and has
     * no background.
     */
    private fun applyTabSelection(tab: TabLayout.Tab) {
        val tabCount = findViewById<TabLayout>(R.id.tabLayout).tabCount
        for (position in 0 until tabCount) {
            // Positions are compared, not tab objects, so the loop expects tab to belong to this
            // TabLayout.
            if(position == tab.position) {
                (findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.customView?.findViewById<BazirimTextView>(R.id.tv) as TextView).apply {
                    this.setTextColor(ContextCompat.getColor(this.context, R.color.red_eb1818))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    gravity = Gravity.CENTER
                    val titleParams = this.layoutParams as LinearLayout.LayoutParams
                    titleParams.leftMargin = 30// 设置左边距为30 这里的30代表30px
                    titleParams.rightMargin = 30// 设置右边距为30 这里的30代表30px
                }
                if (tab.position == 0) {
                    (findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.customView?.findViewById<LinearLayout>(R.id.llTab) as LinearLayout).apply {
                        this.background = ContextCompat.getDrawable(this.context, R.drawable.bg_secondary_navigation)
                    }
                } else if (tab.position == findViewById<TabLayout>(R.id.tabLayout).tabCount -1) {
                    (findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.customView?.findViewById<LinearLayout>(R.id.llTab) as LinearLayout).apply {
                        this.background = ContextCompat.getDrawable(this.context, R.drawable.bg_secondary_navigation)
                    }
                } else {
                    (findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.customView?.findViewById<LinearLayout>(R.id.llTab) as LinearLayout).apply {
                        this.background = ContextCompat.getDrawable(this.context, R.drawable.bg_secondary_navigation)
                    }
                }
            } else {
                (findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.customView?.findViewById<BazirimTextView>(R.id.tv) as TextView).apply {
                    // Unselected tabs get a smaller size, which shrinks the text when the
                    // selection moves away.
                    this.setTextColor(ContextCompat.getColor(this.context, R.color.black_1b1b1b))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    gravity = Gravity.CENTER
                }
                (findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.customView?.findViewById<LinearLayout>(R.id.llTab) as LinearLayout).apply {
                    this.background = null
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Any exception in these steps is caught and ignored, so a failure in one step skips the
        // steps after it in this call.
        try {
            exposureHelper?.onVisible()
            BigDataReporter.startPageReport(PageReportData2(
                pageId = PAGE_ID,
                pageType = "",
                pageName = PAGE_ID,
                dataMap = ReportHelper.buildPageParamsWithSeat(PAGE_ID, fromPageInfo.fromSeatId),
            ))

            // Data is requested only when onSaleData has never emitted; returning to the screen
            // after data has loaded does not reload it.
            if (viewModel.onSaleData.value == null) {

                viewModel.refreshOnSale(true, intent.getStringExtra(EXTRA_CLASS_ID) ?: "", true)
            }
            (fragments[currentPage] as DiscoverOnSaleActivityFragment).onPageVisible()
        } catch (_: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // The index is checked against fragments before the cast, so a screen without tabs
            // skips the fragment exposure report.
            if (fragments.size > currentPage) {
                (fragments[currentPage] as DiscoverOnSaleActivityFragment).reportExposure()
            }
            // The helper is told the page is hidden before the page report is closed.
            exposureHelper?.onInvisible()
            BigDataReporter.postPageStart(PAGE_ID)
            BigDataReporter.endPageReport(PAGE_ID)
        } catch (_: Exception) {
        }
    }
    /**
     * Stays null until setupExposure runs; every caller uses a safe call, so events before that
     * are dropped.
     */
    private var exposureHelper : ViewExposureHelper<in TemplateExposureReportData>? = null
    override fun setupExposure() {
        super.setupExposure()
        // Creates the helper with no views yet; views are added later as data arrives. Each
        // exposure event, whether full or partial, is logged and sent under PAGE_ID with the
        // isFull flag passed along.
        exposureHelper = ExposureHelperFactory.createViewExposureHelper<TemplateExposureReportData>(mutableListOf(),owner = null,
            block = { exposureData, position, isFull ->

                if (isFull) {
                    AppLog.instance.warn(this@OnSaleActivity.logTag(), exposureData.toString())
                } else {
                    AppLog.instance.warn(this@OnSaleActivity.logTag(), exposureData.toString())
                }
                BigDataReporter.reportTemplateExposure(isFull, PAGE_ID, exposureData)
            }
        )
    }

    /**
     * Connects each view-model stream to its view. goodsList and moreGoodsList both add to
     * goodsAdapter rather than replacing its contents, and onSaleData goes through
     * OnSaleDataObserver.
     */
    @SuppressLint("InflateParams")
    override fun observeViewModel() {
        val viewModel = viewModel
        // 加载状态
        viewModel.loading.observe(this) { isLoading ->
            findViewById<XRefreshView>(R.id.rfFindOnSaleGoods).setRefreshing(isLoading)
        }
        // 内容状态
        viewModel.loadState.observe(this, LoadStateObserver(viewModel))
        // 首屏商品数据
        viewModel.goodsList.observe(this) { goodsList ->
            goodsAdapter.addData(DiscoverOnSaleHotTitleEntity(""))
            // Each goodsList emission adds a header entity with an empty title before its items.
            goodsAdapter.addData(goodsList)
        }
        // 加载更多商品数据
        viewModel.moreGoodsList.observe(this) { moreGoodsList ->
            goodsAdapter.addData(moreGoodsList)
        }
        // 加载状态
        viewModel.pagingState.observe(this) { status ->
            goodsAdapter.setLoadMoreStatus(status)
        }
         // 加载状态
        viewModel.loadingMore.observe(this) {
            // setProgressVisible comes from the base activity and is driven only by loadingMore.
            setProgressVisible(it)
        }
         // 特价商品数据
        viewModel.onSaleData.observe(this, OnSaleDataObserver(this))
    }

    /**
     * Tells the base activity which view model class to create for this screen.
     */
    override fun getViewModelClass() = OnSaleViewModel::class.java
    override fun getLayoutId(): Int =  R.layout.activity_on_sale
    override fun isImmersive(): Boolean = true
    private lateinit var discoverGoodsAdapter: DiscoverOnSaleGoodsAdapter
    private lateinit var spikeAdapter: HomeExposureAdapter
    private lateinit var goodsAdapter:DiscoverOnSaleMultiAdapter
    // 闪购
    private var spikeItems = arrayListOf<HomeItem>()
    /**
     * Tab page fragments, filled once by OnSaleDataObserver and used by position in onResume and
     * onPause.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Tab titles in the same order as fragments; also used by buildTabs to label the custom tab
     * views.
     */
    private val tabTitles = ArrayList<String>()
    /**
     * Holds the intent extra keys and PAGE_ID, which every click, exposure and page report on this
     * screen uses.
     */
    companion object Launcher {
        const val EXTRA_FROM_PAGE_INFO = "from_page_info_key"
        const val EXTRA_CLASS_ID = "class_id"
        const val PAGE_ID = "daily_specials_discover"

        // Starts the screen with the class id used for every load and an optional source-page
        // info.
        fun start(context: Context?, classId: String, info: FromPageInfo?) {
            // A null context makes this a no-op; a null info is still put into the intent, and
            // initView then falls back to an empty FromPageInfo.
            context ?: return
            context.startActivity(Intent(context, OnSaleActivity::class.java).apply {
                putExtra(EXTRA_FROM_PAGE_INFO, info)
                putExtra(EXTRA_CLASS_ID, classId)
            })
        }
    }

    /**
     * Pads a single digit with a leading zero for the countdown, e.g. 5 becomes "05". Values from
     * 10 up and negative values are returned unchanged, e.g. 12 becomes "12" and -3 becomes "-3".
     */
    private fun padTwoDigits(value: Long): String {
        if (0 > value || 9 < value) {
            return value.toString()
        }
        return "0" + value
    }
    /**
     * Swaps the refresh view for the failure panel when loading ends empty or with an error. Other
     * states change nothing, so only the retry click brings the refresh view back.
     */
    inner class LoadStateObserver(private val viewModel: OnSaleViewModel): Observer<LoadContentStatus> {
        override fun onChanged(t: LoadContentStatus) {
            // Reads the view model's current value instead of t; for a normal LiveData dispatch
            // they are the same value.
            if (viewModel.loadState.value == LoadContentStatus.DEFAULT_EMPTY || viewModel.loadState.value == LoadContentStatus.DEFAULT_ERROR) {
                findViewById<XRefreshView>(R.id.rfFindOnSaleGoods).visibility = View.GONE
                findViewById<LinearLayout>(R.id.discoverFailed).visibility = View.VISIBLE
            }
        }

    }

    /**
     * Turns a flash-sale item into the JSON form that the shared home adapter reads, using
     * snake_case keys. With org.json, putting a null value removes the key, so null fields are
     * simply left out.
     */
    private fun SkillData.toSkillJsonImpl(): JSONObject {
        val data = this
        return JSONObject().apply {
            put("configs",JSONObject().apply {
                put("title",data.configs?.title)
                // The configs block has fixed layout values; only its title comes from the item.
                put("background","")
                put("is_circle","0")
                put("top","0")
                put("bottom","0")
            })
            put("seat_id",data.seat_id)
            put("image",data.image)
            put("type",data.type)
            put("title",data.title)
            put("data",data.data)
            put("goods_commonid",data.goods_commonid)
            put("goods_name",data.goods_name)
            put("goods_marketprice",data.goods_marketprice)
            put("goods_price",data.goods_price)
            put("groupbuy_id",data.groupbuy_id)
            put("buy_quantity",data.buy_quantity)
            put("mark_id",data.mark_id)
            put("goods_storage",data.goods_storage)
            put("groupbuy_storage",data.groupbuy_storage)
            put("groupbuy_item_id",data.groupbuy_item_id)
            put("rate",data.rate)
            put("status",data.status)
            // Adds a marker that these items come from this discover on-sale screen.
            put("isDiscoverOnSale","1")
        }
    }
}
