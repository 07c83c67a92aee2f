/*
 * Shows search results: the host SearchActivity runs the actual search, and this fragment turns
 * what comes back into the list, the sort bar, the category strips, the activity chip and the
 * empty or no-network screens. User actions (sort labels, price toggle, activity chip, category
 * chips, the filter dialog, pull-to-refresh and load-more) first change fields here and then call
 * loadData, which sends all of that state to SearchActivity.loadSearchResult. Results come back
 * through onSearchResult. It adds each page to searchInfos, keeps the latest page in searchInfo,
 * and either appends that page to searchResultAdapter or rebuilds the whole list through
 * viewModel.buildItems. initListeners must create searchResultAdapter before any result arrives.
 * loadData returns early until onSearchResult's first-load branch has set searchFilterInfo. Two
 * exposure helpers and BigDataReporter calls record impressions and clicks, and every report
 * carries the search context read from SearchActivity.
 */
package com.kotlin.ui.search.fragment

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.kotlin.api.domain.goods.goodsdetail.RecommendGoodsEntity
import com.kotlin.api.domain.search.Activity
import com.kotlin.api.domain.search.ActivityTypeFliter
import com.kotlin.api.domain.search.CorrectInfo
import com.kotlin.api.domain.search.GcListBean
import com.kotlin.api.domain.search.SearchInfo
import com.kotlin.api.domain.search.SearchLineItemEntity
import com.kotlin.api.domain.search.SearchStaggeredItemEntity
import com.kotlin.base.BaseVmActivity
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.providers.entity.SearchHotTitleEntity
import com.kotlin.common.providers.entity.SearchSpecialTitleEntity
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.view.AutoScrollRecyclerView
import com.kotlin.common.view.TouchConstraintLayout
import com.kotlin.common.view.layoutmanager.CalculateScrollYStaggeredGridLayoutManager
import com.kotlin.page.FromPageInfo
import com.kotlin.template.decoration.GridShadowItemDecoration
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.main.shoppingcart.ShoppingCartActivity
import com.kotlin.ui.search.activity.SearchActivity
import com.kotlin.ui.search.dialog.SearchFilterDialogFragment
import com.kotlin.utils.AppLog
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.finddreams.languagelib.MultiLanguageUtil
import com.wp.exposure.RecyclerViewExposureHelper
import com.wp.exposure.ViewExposureHelper
import app.decoration.ExposureGoodsDecoration
import app.search.SearchSortType
import app.search.adapter.GoodsMultiItemAdapter
import app.search.adapter.SearchClassAdapter
import app.search.adapter.SearchTemplateAdapter
import app.search.viewmodel.SearchResultViewModel
import app.util.logTag
import app.util.toRecommendGoodsItems
import java.util.ArrayList

/**
 * 搜索结果Fragment
 * 负责管理搜索结果列表、排序、筛选等功能
 */
class SearchResultFragment : BaseVmFragment<SearchResultViewModel>() {

    // ==================== 常量定义 ====================
    companion object {
        /**
         * These sort indices drive everything about sorting: sortType stores one of them,
         * updateSortColors and loadSortedList branch on the same values 0 to 3, and loadData maps
         * each one to a SearchSortType.
         */
        const val SORT_HOT = 0
        const val SORT_NEW_GOODS_TIME = 1
        const val SORT_SALE = 2
        const val SORT_PRICE = 3
    }

    // ==================== 私有成员变量 ====================
    private var scrollY = 0

    /**
     * Holds one RecyclerView helper at a time. onSearchResult's first-load branch points it at the
     * result list, while showRecommendEmpty points it at the recommendation list, replacing
     * whichever helper was there before.
     */
    private var recyclerExposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null
    /**
     * Created once in initExposure for the filter, cart and layout buttons; the suggested-word
     * views are added to it later, in onSearchResult and bindCorrectInfo.
     */
    private var viewExposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null
    /**
     * A new adapter is built on every showRecommendEmpty call, because each call inflates a fresh
     * empty view.
     */
    private lateinit var searchRecommedAdapter: GoodsMultiItemAdapter
    /**
     * Built in initListeners. Every method that adds data or sets a load status depends on it
     * existing first; setLoadStatus checks this with isInitialized.
     */
    lateinit var searchResultAdapter: SearchTemplateAdapter
    /**
     * Collects every page of the current search, one list per sort order. onSearchResult replaces
     * it with empty lists on a new search, reset or pre-search and appends each page to it. A full
     * rebuild in loadSortedList reads from here.
     */
    private lateinit var searchInfos: SearchInfo  // 存储所有排序数据
    /**
     * Only the most recent page. loadSortedList appends just this page when the list is neither
     * reset nor rebuilt.
     */
    private lateinit var searchInfo: SearchInfo   // 当前显示的搜索结果
    /**
     * The SearchInfo from the first load. It gates loadData and the filter dialog, and
     * onSearchResult refreshes its price points from every later page.
     */
    lateinit var searchFilterInfo: SearchInfo  // 筛选信息

    /**
     * One of the SORT_* values; it starts at SORT_HOT and is reset to SORT_HOT on a first load.
     */
    private var sortType = 0
    /**
     * Toggled by the clActivity chip and passed to loadSearchResult. It is cleared on a plain
     * first load, that is when isNoInitData is true and the other two flags are false.
     */
    private var activityChecked = false
    /**
     * Kept only so it can be passed back into the filter dialog; the dialog callback sets it and a
     * first load clears it.
     */
    private var filterChanged = false
    /**
     * Passed to viewModel.buildItems. The layout button switches it between 8000018 and 8000017,
     * and a first load puts it back to 8000018.
     */
    private var layoutModel = 8000018  // 布局模式：8000018 或 8000017

    private var gcId = ""
    /**
     * Sent to loadSearchResult as the search word. A category chip tap stores the chip's cate_id
     * here, the filter dialog may overwrite it, and a first load clears it to "".
     */
    private var searchWord = ""
    /**
     * Flipped before every price-sort request. Starting from true, the first tap on tvPrice makes
     * it false, so loadData sends SEARCH_PRICE_DESC and the selected price icon is shown.
     */
    private var priceAscending = true
    var categoryId = ""
    private var sortKey = ""
    private var lastSearchWord = ""
    /**
     * Filter ids from the dialog, sent as one comma-joined string: ["a","b"] becomes "a,b" and an
     * empty list becomes "".
     */
    private var selectedFilters: ArrayList<String> = ArrayList()
    private var filterBrand = ""
    private var filterOrigin = ""
    /**
     * Kept as text and parsed with toIntOrNull, so "3" shows the activity chip while "0", "" or
     * any non-number hides it.
     */
    private var activityGoodsCount = "0"
    /**
     * The last status applied to the adapter, kept so loadSortedList can apply it again after
     * setNewData replaces the items.
     */
    private var loadStatus: LoadMoreStatus = LoadMoreStatus.LOADING  // 加载更多状态

    // ==================== 模板点击回调 ====================

    /**
     * 模板点击事件回调
     * 参数: targetType, targetValue, fromPageValue, extraParams, clickData
     */
    private val onTemplateItemClick: (String, String, String, Map<String, String>?, TemplateClickReportData) -> Unit by lazy {
        { targetType: String, targetValue: String, fromPageValue: String, jumpExtra: Map<String, String>?, data: TemplateClickReportData ->
            context?.let {
                // Navigation happens only while the fragment has a context. The click report below
                // is sent either way.
                JumpRouter.jumpActivity(
                    it, JumpConfig(
                        targetType, targetValue, jumpExtra,
                        FromPageInfo("search_output", "$fromPageValue", data.targetId)
                    )
                )
            }
            // The report starts from the shared click map, adds data.dataMap on top of it, and
            // then adds the search context; each context key is null when the host is not a
            // SearchActivity.
            BigDataReporter.reportClickEvent("search_output", data.eventId, data.eventType, data.targetId, data.targetName, data.targetType,
                ReportHelper.getClickOrExposureDataMap().also {
                    it.putAll(data.dataMap)
                    it["user_search_type"] = ReportHelper.reportExtra
                    it["correlated_search_word"] = (activity as? SearchActivity)?.correlatedWord
                    it["pre_search_word"] = (activity as? SearchActivity)?.preSearchWord
                })
            // 标记为已查看
            searchResultAdapter.data.filter { item ->
                (item is SearchLineItemEntity && item.goods_id == targetValue) ||
                    (item is SearchStaggeredItemEntity && item.goods_id == targetValue)
            }
                .forEach {
                    // Every adapter item of either row type whose goods_id equals the clicked
                    // targetValue is marked as seen. viewModel.keyword ends up holding the
                    // goods_commonid of the last such item, and the next load-more sends it as
                    // click_spu.
                    if (it is SearchStaggeredItemEntity) {
                        it.markLook = true
                        viewModel.keyword = it.goods_commonid
                    }
                    if (it is SearchLineItemEntity) {
                        it.markLook = true
                        viewModel.keyword = it.goods_commonid
                    }
                    // indexOf returns the position of the first equal item, and notifyItemChanged
                    // redraws that row so the seen mark appears.
                    searchResultAdapter.notifyItemChanged(searchResultAdapter.data.indexOf(it))
                }
            // Remembers the clicked goods id; onSearchResult clears these ids when a new search
            // starts.
            viewModel.goodsIds.add(targetValue)
        }
    }

    // ==================== RecyclerView 滚动监听 ====================

    /**
     * 顶部分类列表滚动监听，用于同步分类名称列表的滚动
     */
    private val goodsScrollListener: RecyclerView.OnScrollListener by lazy {
        // Attached to rv_gc, it copies that list's scroll onto rvGcName. The scrollState check
        // lets only the list the user is moving pass on its deltas. The mirrored list stays idle
        // under scrollBy, so the two lists do not send the same deltas back and forth.
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    requireView().findViewById<AutoScrollRecyclerView>(R.id.rvGcName).scrollBy(dx, dy)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Sets intercept on clGcName, the container of the mirrored list, to true for any
                // non-idle state and back to false at idle.
                requireView().findViewById<TouchConstraintLayout>(R.id.clGcName).intercept = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        }
    }

    /**
     * 分类名称滚动监听，用于同步顶部分类列表的滚动
     */
    private val nameScrollListener: RecyclerView.OnScrollListener by lazy {
        // The mirror of goodsScrollListener: attached to rvGcName, it copies scrolls onto rv_gc
        // and sets intercept on clTop in the same way.
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    requireView().findViewById<AutoScrollRecyclerView>(R.id.rv_gc).scrollBy(dx, dy)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                requireView().findViewById<TouchConstraintLayout>(R.id.clTop).intercept = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        }
    }

    /**
     * 状态栏高度，用于判断是否显示返回顶部按钮
     */
    private val statusBarHeight: Int by lazy {
        // Read once, then used as the go-to-top threshold: with a 24 px status bar, ivTop appears
        // only after more than 48 px of accumulated scroll.
        DisplayUtils.getStatusBarHeight(activity)
    }

    // ==================== 生命周期方法 ====================

    override fun onDestroy() {
        // Removes the mirror listeners. If the view is already gone, requireView throws, and the
        // empty catch swallows that so super.onDestroy still runs.
        try {
            requireView().findViewById<AutoScrollRecyclerView>(R.id.rvGcName).removeOnScrollListener(nameScrollListener)
            requireView().findViewById<AutoScrollRecyclerView>(R.id.rv_gc).removeOnScrollListener(goodsScrollListener)
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    override fun getLayoutId() = R.layout.fragment_search_result

    override fun getViewModelClass() = SearchResultViewModel::class.java

    // ==================== 初始化方法 ====================

    override fun initData() {
        // Fetches the cart count; the result reaches the badge through the cartNum observer in
        // observeViewModel.
        viewModel.loadCartNum()
    }

    override fun initExposure() {
        // The null check makes binding and helper creation happen once, even if this method is
        // called again.
        if (viewExposureHelper == null) {
            // View 曝光
            requireView().findViewById<ExposureBazirimTextView?>(R.id.tvFilter)?.let { view ->
                view.setExposureBindData(TemplateExposureReportData("exposure", "search_select", "筛选", "",
                    LinkedHashMap<String, String>()))
            }
            requireView().findViewById<ExposureImageView>(R.id.ivShopCart)
                .setExposureBindData(TemplateExposureReportData("exposure", "cart", "购物车", "",
                    LinkedHashMap<String, String>()))
            requireView().findViewById<ExposureImageView>(R.id.ivChangeLayoutModel)
                .setExposureBindData(TemplateExposureReportData("exposure", "search_output_pattern", "搜索结果页模式", "",
                    LinkedHashMap<String, String>()))

            // Watches the cart, filter and layout buttons. The callback logs each start or end of
            // exposure and reports it under the search_output page.
            viewExposureHelper = ExposureHelperFactory.createViewExposureHelper(
                arrayListOf(
                    requireView().findViewById<ExposureImageView>(R.id.ivShopCart),
                    requireView().findViewById<ExposureBazirimTextView>(R.id.tvFilter),
                    requireView().findViewById<ExposureImageView>(R.id.ivChangeLayoutModel)),
                this)
            { info, _, start ->
                AppLog.instance.warn(logTag(), "$info ${if (start) "开始曝光" else "结束曝光"}")
                BigDataReporter.reportTemplateExposure(start, "search_output", info)
            }
        }
    }

    override fun initListeners() {
        // Pull-to-refresh works only when the app bar is fully expanded (offset 0). The title
        // shadow shows only when the bar is fully collapsed; with a 300 px bar that means an
        // offset of -300.
        requireView().findViewById<AppBarLayout>(R.id.appBar).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                requireView().findViewById<XRefreshView>(R.id.refresh_scroll).setPullRefreshEnable(verticalOffset == 0)
                requireView().findViewById<View>(R.id.viewTitleShadow).visibility =
                    if (-verticalOffset == requireView().findViewById<AppBarLayout>(R.id.appBar).height) View.VISIBLE else View.GONE
            })
        requireView().findViewById<RecyclerView>(R.id.lv_search_result).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Redraws the item decorations each time the scroll state changes.
                requireView().findViewById<RecyclerView>(R.id.lv_search_result).invalidateItemDecorations()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Every scroll step also tells both exposure helpers to check which views are
                // visible again.
                recyclerExposureHelper?.onScroll()
                viewExposureHelper?.onScroll()
                // scrollY is a running sum of dy rather than a position read from the layout
                // manager, so every place that jumps or clears the list also resets it to 0.
                scrollY += dy
                requireView().findViewById<ImageView>(R.id.ivTop).visibility =
                    if (scrollY <= (statusBarHeight shl 1)) View.GONE else View.VISIBLE
            }
        })
        // Go-to-top: resets the scroll counter, jumps the list to position 0, hides the button and
        // re-expands the app bar.
        requireView().findViewById<ImageView>(R.id.ivTop).setOnClickListener {
            scrollY = 0
            requireView().findViewById<RecyclerView>(R.id.lv_search_result).scrollToPosition(0)
            requireView().findViewById<ImageView>(R.id.ivTop).visibility = View.GONE
            val behavior = (requireView().findViewById<AppBarLayout>(R.id.appBar)
                .layoutParams as? CoordinatorLayout.LayoutParams)
                ?.behavior
            // A non-zero topAndBottomOffset means the bar is at least partly collapsed. The offset
            // is set to 0 and then setExpanded animates the bar open.
            if (behavior is AppBarLayout.Behavior) {
                if (behavior.topAndBottomOffset != 0) {
                    behavior.topAndBottomOffset = 0
                    requireView().findViewById<AppBarLayout>(R.id.appBar).setExpanded(true, true)
                }
            }
        }
        // The click is reported first; the cart screen opens only through doWhenLogin on a
        // BaseVmActivity host.
        requireView().findViewById<ExposureImageView>(R.id.ivShopCart).setOnClickListener {
            BigDataReporter.reportClickEvent(
                "search_output", "click", "", "cart", "购物车", "", ReportHelper.getClickOrExposureDataMap()
            )
            (activity as? BaseVmActivity<*>)?.doWhenLogin {
                ShoppingCartActivity.start(requireContext())
            }
        }
        requireView().findViewById<ExposureImageView>(R.id.ivChangeLayoutModel).setOnClickListener {
            BigDataReporter.reportClickEvent(
                "search_output", "click", "", "search_output_pattern", "搜索结果页模式", "", ReportHelper.getClickOrExposureDataMap()
            )
            // Switches between the two layout values and changes the icon to match.
            layoutModel = if (layoutModel == 8000018) {
                8000017
            } else {
                8000018
            }
            requireView().findViewById<ExposureImageView>(R.id.ivChangeLayoutModel).setImageResource(if (layoutModel == 8000017) R.drawable.ic_search_result_layoutmanger_two_line else R.drawable.ic_search_result_layoutmanger_one_line)
            // Passing isLoadMore = true takes the rebuild branch of loadSortedList. The whole list
            // is rebuilt from searchInfos with the new layoutModel, without a new request.
            applySortAndLoad(sortType, false, true)
        }
        requireView().findViewById<XRefreshView>(R.id.refresh_scroll).setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                if (isPullDown) {
                    // Only a pull-down reloads. Its flags (isNoInitData true, isReset and
                    // isPreSearch false) are the combination onSearchResult treats as a first
                    // load.
                    loadData(normalSearch = false, showLoading = true, isReset = false, isNoInitData = true, isPreSearch = false)
                }
            }
        })
        // Each sort label sets sortType, recolors the bar and reloads with isReset and
        // isPreSearch, so onSearchResult starts a new searchInfos and replaces the list.
        requireView().findViewById<BazirimTextView>(R.id.tv_multiple_hot).setOnClickListener {
            sortType = SORT_HOT
            updateSortColors(sortType)
            loadData(normalSearch = false, showLoading = true, isReset = true, isNoInitData = false, isPreSearch = true)
        }
        requireView().findViewById<BazirimTextView>(R.id.tv_new_goods_time).setOnClickListener {
            sortType = SORT_NEW_GOODS_TIME
            updateSortColors(sortType)
            loadData(normalSearch = false, showLoading = true, isReset = true, isNoInitData = false, isPreSearch = true)
        }
        requireView().findViewById<BazirimTextView>(R.id.tv_search_sale).setOnClickListener {
            sortType = SORT_SALE
            updateSortColors(sortType)
            loadData(normalSearch = false, showLoading = true, isReset = true, isNoInitData = false, isPreSearch = true)
        }
        requireView().findViewById<BazirimTextView>(R.id.tvPrice).setOnClickListener {
            sortType = SORT_PRICE
            // The direction flips on every tap, including a tap that switches to price from
            // another sort; from hot with priceAscending true, the request becomes descending.
            priceAscending = !priceAscending
            updateSortColors(sortType)
            loadData(normalSearch = false, showLoading = true, isReset = true, isNoInitData = false, isPreSearch = true)
        }
        requireView().findViewById<ConstraintLayout>(R.id.clActivity).setOnClickListener {
            // Toggles the activity filter, redraws the chip, and then reloads with
            // needSearchActivity set.
            activityChecked = !activityChecked
            showActivityEntry()
            loadData(normalSearch = false, showLoading = true, isReset = true, isNoInitData = false, isPreSearch = true, needSearchActivity = true)
        }
        // Reports the tap, then searches the suggested word. With language type 1 the word is read
        // from tvCanSearchWord; with any other value it is read from tvCanSearchWordWy.
        requireView().findViewById<ExposureConstraintLayout>(R.id.clWantSearch).setOnClickListener {
            BigDataReporter.reportClickEvent("search_output",
                "click",
                "",
                "automated_keywords",
                "搜索联想词",
                "",
                ReportHelper.getClickOrExposureDataMap()
                    .also {
                        it["search_word"] = (activity as? SearchActivity)?.searchTextOrNull
                        it["correlated_search_word"] = (activity as? SearchActivity)?.correlatedWord
                        it["pre_search_word"] = (activity as? SearchActivity)?.preSearchWord
                    })
            (activity as? SearchActivity)?.searchByKeyword(
                (if (MultiLanguageUtil.getInstance().getLanguageType() == 1) requireView().findViewById<BazirimTextView>(R.id.tvCanSearchWord) else requireView().findViewById<BazirimTextView>(
                    R.id.tvCanSearchWordWy
                )).text.toString(),
                null,
                true
            )
        }
        requireView().findViewById<LinearLayout>(R.id.llFilter).setOnClickListener {
            BigDataReporter
                .reportClickEvent("search_output",
                    "click",
                    "",
                    "search_select",
                    "筛选",
                    "",
                    ReportHelper.getClickOrExposureDataMap())
            val currentActivity = activity
            // Before the first result has set searchFilterInfo, or while the fragment is detached,
            // the tap is still reported but no dialog opens.
            if (currentActivity != null && this::searchFilterInfo.isInitialized) {
                val dialog = SearchFilterDialogFragment.newInstance(
                    searchFilterInfo,
                    categoryId,
                    sortKey,
                    lastSearchWord,
                    selectedFilters,
                    filterChanged,
                    filterBrand,
                    filterOrigin
                )
                // The callback redraws both category strips and copies the dialog values (nulls
                // keep the current ones). It reloads only when done is true.
                dialog.callback = { newCategoryId, newSortKey, lastWord, filters, changed, brand, origin, done ->
                    (requireView().findViewById<AutoScrollRecyclerView>(R.id.rv_gc).adapter as? SearchClassAdapter)?.notifyDataSetChanged()
                    (requireView().findViewById<AutoScrollRecyclerView>(R.id.rvGcName).adapter as? SearchClassAdapter)?.notifyDataSetChanged()
                    updateFilters(newCategoryId, newSortKey, lastWord, filters, changed, brand, origin)
                    if (done == true) {
                        loadData(normalSearch = false, showLoading = true, isReset = true, isNoInitData = false, isPreSearch = true)
                    }
                }
                dialog.showDialog(currentActivity.supportFragmentManager)
            }
        }
        // The result adapter sits here because its load-more listener needs lv_search_result.
        // Load-more pages keep the current searchInfos and are appended.
        searchResultAdapter = SearchTemplateAdapter().apply {
            setLoadMoreView(CommonLoadMoreView())
            setPreLoadNumber(5)
            setOnLoadMoreListener({
                // viewModel.keyword is passed by value and then cleared, so a clicked SPU goes out
                // with exactly one load-more request.
                loadData(normalSearch = false, showLoading = true, isReset = false, isNoInitData = false, isPreSearch = false, keyword = viewModel.keyword)
                viewModel.keyword = null
            }, requireView().findViewById<RecyclerView>(R.id.lv_search_result))
            onSearchTemplateItemClick = onTemplateItemClick
            disableLoadMoreIfNotFullPage()
        }
    }

    /**
     * 显示活动入口
     */
    fun showActivityEntry() {
        // The chip is shown when the parsed count is above 0. Visibility must be set before the
        // margin below, because the margin reads it.
        requireView().findViewById<ConstraintLayout>(R.id.clActivity).visibility =
            if ((activityGoodsCount.toIntOrNull() ?: 0) > 0) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.ivActivityCheck).visibility = if (activityChecked) View.VISIBLE else View.GONE
        requireView().findViewById<TouchConstraintLayout>(R.id.clGcName).layoutParams =
            (requireView().findViewById<TouchConstraintLayout>(R.id.clGcName).layoutParams as ViewGroup.MarginLayoutParams).also {
                // clGcName gets no bottom margin when the activity chip sits under it, and 10 dp
                // otherwise.
                it.bottomMargin = if (requireView().findViewById<ConstraintLayout>(R.id.clActivity).visibility == View.VISIBLE) 0 else 10f.dpToPx().toInt()
            }
        // Text, background and text color all follow activityChecked: white on the selected
        // background, or 1b1b1b on the unselected one.
        requireView().findViewById<BazirimTextView>(R.id.tvActivityCount).apply {
            text = if (activityChecked) {
                requireView().findViewById<ConstraintLayout>(R.id.clActivity).background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_search_activity_select_bg)
                resources.getString(R.string.search_activity_select)
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.clActivity).background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_search_activity_no_select_bg)
                resources.getString(
                    R.string.search_activity_no_select
                )
            }
            setTextColor(ContextCompat.getColor(requireContext(), if (activityChecked) R.color.white else R.color.black_1b1b1b))
        }
    }

    /**
     * 曝光恢复
     */
    fun onExposureResume() {
        // Passes visibility on to both helpers so exposures can restart when the page shows again.
        recyclerExposureHelper?.onVisible()
        viewExposureHelper?.onVisible()
    }

    /**
     * 曝光暂停
     */
    fun onExposurePause() {
        // Passes invisibility on so exposures in progress are ended while the page is hidden.
        recyclerExposureHelper?.onInvisible()
        viewExposureHelper?.onInvisible()
    }

    /**
     * 显示无网络状态
     */
    fun showNoInternet() {
        // Only the no-network layout stays visible. The layout button is hidden and the scroll
        // counter is reset.
        requireView().findViewById<XRefreshView>(R.id.refresh_scroll).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llSearchEmpty).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llNoInternet).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.flNoResult).visibility = View.GONE
        requireView().findViewById<ExposureImageView>(R.id.ivChangeLayoutModel).visibility = View.GONE

        scrollY = 0
    }

    /**
     * 切换搜索结果列表与空结果提示
     */
    fun showEmptyState(isEmpty: Boolean) {
        // Switches between the refresh list and the empty layout. The no-network and
        // recommendation views are hidden in both cases.
        requireView().findViewById<XRefreshView>(R.id.refresh_scroll).visibility = if (!isEmpty) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.llSearchEmpty).visibility = if (isEmpty) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.llNoInternet).visibility = View.GONE
        // An empty result also hides the activity chip and resets the scroll counter.
        if (isEmpty) {
            scrollY = 0
            requireView().findViewById<ConstraintLayout>(R.id.clActivity).visibility = View.GONE
        }
        requireView().findViewById<FrameLayout>(R.id.flNoResult).visibility = View.GONE
        requireView().findViewById<ExposureImageView>(R.id.ivChangeLayoutModel).visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    /**
     * 观察 ViewModel 数据变化
     */
    override fun observeViewModel() {
        // The badge is hidden for a count of 0 and shows the number otherwise.
        viewModel.cartNum.observe(this, Observer { cartNum ->
            requireView().findViewById<TextView>(R.id.tvShopCartGoodsNumber).visibility =
                if (cartNum.cartNum > 0) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.tvShopCartGoodsNumber).text = cartNum.cartNum.toString()
        })
    }

    /**
     * 加载购物车数量
     */
    override fun onUserVisible() {
        // Reloads the cart count whenever the page becomes visible; any exception from the load is
        // swallowed.
        super.onUserVisible()
        try {
            viewModel.loadCartNum()
        } catch (e: Exception) {
        }
    }

    // ==================== 公共方法 ====================

    /**
     * 显示推荐为空页面
     * @param list 推荐商品列表
     * @param searchType 标题类型：1=专题标题，2=热门标题
     * @param isCannotShow 是否显示法规限制提示
     * @param correctInfo 纠错信息
     */
    fun showRecommendEmpty(
        list: List<RecommendGoodsEntity>?,
        searchType: Int? = 1,
        isCannotShow: Boolean? = false,
        correctInfo: CorrectInfo? = null,
    ) {
        // Hides every part of the result screen, including the category strips, chip, list, other
        // empty states and the layout button, before the recommendation view goes in.
        listOf(
            requireView().findViewById<LinearLayout>(R.id.llCateroty),
            requireView().findViewById<AutoScrollRecyclerView>(R.id.rv_gc), requireView().findViewById<TouchConstraintLayout>(R.id.clGcName),
            requireView().findViewById<ConstraintLayout>(R.id.clActivity),
            requireView().findViewById<XRefreshView>(R.id.refresh_scroll), requireView().findViewById<LinearLayout>(R.id.llSearchEmpty),
            requireView().findViewById<LinearLayout>(R.id.llNoInternet),
            requireView().findViewById<ExposureImageView>(R.id.ivChangeLayoutModel)
        ).forEach { it.visibility = View.GONE }
        scrollY = 0

        // Clears the container so repeated calls do not stack several empty views.
        requireView().findViewById<FrameLayout>(R.id.flNoResult).apply {
            visibility = View.VISIBLE
            removeAllViews()
        }
        // The inflate and bind steps are posted, so they run after the container has been cleared
        // and made visible.
        requireView().findViewById<FrameLayout>(R.id.flNoResult).post {
            val searchEmptyView = View.inflate(requireContext(), R.layout.layout_search_empty, null)
            requireView().findViewById<FrameLayout>(R.id.flNoResult).addView(searchEmptyView)
            bindCorrectInfo(searchEmptyView, correctInfo)
            val rvRecommendGoodsList = searchEmptyView.findViewById<RecyclerView>(R.id.rvNoFindGoods)
            searchEmptyView.findViewById<BazirimTextView>(R.id.tvNoFind).text =
                resources.getString(if (isCannotShow == true) R.string.search_cannot_show_about_law else R.string.no_find_goods)
            // A searchType of 1 adds the special title and 2 adds the hot title; any other value
            // adds no title. A null list adds no goods.
            searchRecommedAdapter = GoodsMultiItemAdapter().apply {
                setLoadMoreView(CommonLoadMoreView())
                // Load-more ends at once, so this list stays a single page.
                setOnLoadMoreListener({ loadMoreEnd() }, rvRecommendGoodsList)
                rvRecommendGoodsList.adapter = this
                if (searchType == 1) {
                    addData(SearchSpecialTitleEntity())
                } else if (searchType == 2) {
                    addData(SearchHotTitleEntity())
                }
                if (list != null) {
                    addData(list.toRecommendGoodsItems(false, ""))
                }
                rvRecommendGoodsList.addItemDecoration(ExposureGoodsDecoration())
                // Opens goods detail with a source page chosen by searchType (any value other than
                // 1 uses the recommend one), then reports the click with the goods ids and the
                // search context.
                itemClickListener = { item ->
                    GoodsDetailActivity.start(
                        context, item.goodsId,
                        FromPageInfo(
                            if (searchType != 1) "recommend_searchOutput_bottom" else "search_search_bottom",
                            "",
                            item.seatId
                        ),
                        GoodsDetailLoadingFrameworkEntity(item.goodsImageUrl, item.goodsName)
                    )
                    BigDataReporter.reportClickEvent("search_output",
                        "click",
                        "",
                        item.seatId,
                        item.goodsNameHan,
                        "",
                        ReportHelper.getClickOrExposureDataMap()
                            .also {
                                it["goods_id"] = "${item.goodsId}"
                                it["goods_commonid"] = "${item.goodsCommonId}"
                                it["user_search_type"] = ReportHelper.reportExtra
                                it["search_word"] = (activity as? SearchActivity)?.searchTextOrNull
                                it["correlated_search_word"] = (activity as? SearchActivity)?.correlatedWord
                                it["pre_search_word"] = (activity as? SearchActivity)?.preSearchWord
                            })
                }
                disableLoadMoreIfNotFullPage()
            }
            // Replaces recyclerExposureHelper, so from now on its scroll and visibility calls go
            // to the recommendation list.
            recyclerExposureHelper =
                ExposureHelperFactory.createRecyclerViewExposureHelper(rvRecommendGoodsList, this@SearchResultFragment) { info, _, start ->
                    AppLog.instance.info(logTag(), "$info ${if (start) "开始曝光" else "结束曝光"}")
                    // The dataMap is cast to a mutable map so the search context can be written in
                    // before the exposure is reported.
                    BigDataReporter.reportTemplateExposure(start, "search_output", info.apply { @Suppress("UNCHECKED_CAST") val dataMap = this.dataMap as MutableMap<String, String?>
                        dataMap["search_word"] = (activity as? SearchActivity)?.searchTextOrNull ?: ""
                        dataMap["user_search_type"] = ReportHelper.reportExtra ?: ""
                        dataMap["pre_search_word"] = (activity as? SearchActivity)?.preSearchWord
                        dataMap["correlated_search_word"] = (activity as? SearchActivity)?.correlatedWord
                    })
                }
        }
    }


    /**
     * 设置下拉刷新状态
     */
    fun setRefreshEnabled(enabled: Boolean) {
        // Shows or stops the refresh indicator through the common paging extension.
        requireView().findViewById<XRefreshView>(R.id.refresh_scroll).setRefreshing(enabled)
    }

    /**
     * 设置加载更多状态
     */
    fun setLoadStatus(status: LoadMoreStatus) {
        // Ignored until the adapter exists. The status is stored only once it has been applied.
        if (::searchResultAdapter.isInitialized) {
            searchResultAdapter.setLoadMoreStatus(status)
            loadStatus = status
        }
    }

    /**
     * 更新筛选条件
     */
    fun updateFilters(
        newCategoryId: String?,
        sortKey: String?,
        searchWord: String?,
        selectedFilters: ArrayList<String>?,
        filterChanged: Boolean?,
        brandId: String?,
        originId: String?,
    ) {
        // A null argument leaves that field unchanged. A non-null searchWord sets both searchWord
        // and lastSearchWord. The parameters shadow the fields, which is why this. is used.
        newCategoryId?.let { this.categoryId = it }
        sortKey?.let { this.sortKey = it }
        searchWord?.let {
            this.searchWord = it
            this.lastSearchWord = it
        }
        selectedFilters?.let { this.selectedFilters = it }
        filterChanged?.let { this.filterChanged = it }
        brandId?.let { this.filterBrand = it }
        originId?.let { this.filterOrigin = it }
    }

    /**
     * 处理搜索结果
     * @param search 搜索结果信息
     * @param gc_id 分类ID
     * @param isNoInitData 是否无初始数据
     * @param isResetState 是否重置状态
     * @param isPreSearch 是否预搜索
     */
    fun onSearchResult(
        search: SearchInfo,
        gc_id: String,
        isNoInitData: Boolean,
        isResetState: Boolean,
        isPreSearch: Boolean,
    ) {
        // Restores the result screen that showRecommendEmpty or the empty states may have hidden.
        requireView().findViewById<TouchConstraintLayout>(R.id.clTop).requestLayout()
        requireView().findViewById<LinearLayout>(R.id.llCateroty).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.flNoResult).visibility = View.GONE
        requireView().findViewById<ExposureImageView>(R.id.ivChangeLayoutModel).visibility = View.VISIBLE
        // A missing count is stored as "0", which hides the activity chip.
        activityGoodsCount = search.activityGoodsCount ?: "0"
        // Only a plain first load clears the activity filter; resets and pre-searches keep the
        // chip's state.
        if (isNoInitData && !isResetState && !isPreSearch) {
            activityChecked = false
        }
        showActivityEntry()
        // A new search, reset or pre-search starts a fresh accumulator and clears the click
        // tracking. A load-more skips this block and only appends below.
        if (isNoInitData || isResetState || isPreSearch) {
            // The new accumulator holds empty lists and carries over the response's activity count
            // and sensitive-word flag.
            searchInfos = SearchInfo(
                null, ArrayList(), ArrayList(), ArrayList(), ArrayList(), Activity(""), null, ArrayList(),
                search.activityGoodsCount, null, ArrayList(), search.isSensitiveWord
            )
            viewModel.goodsIds.clear()
            viewModel.keyword = null
            viewModel.seenCommonIds.clear()
            // The suggested-word bar and its root are shown only when wantSearchWord is non-empty.
            // Only then is the bar bound for exposure and added to the view helper.
            requireView().findViewById<ExposureConstraintLayout>(R.id.clWantSearch).visibility =
                if (search.correctInfo?.wantSearchWord.isNullOrEmpty().not()) View.VISIBLE else View.GONE
            requireView().findViewById<ExposureConstraintLayout>(R.id.clWantSearchRoot).visibility =
                if (search.correctInfo?.wantSearchWord.isNullOrEmpty().not()) View.VISIBLE else View.GONE
            if (search.correctInfo?.wantSearchWord.isNullOrEmpty().not()) {
                requireView().findViewById<ExposureConstraintLayout>(R.id.clWantSearch)
                    .setExposureBindData(TemplateExposureReportData("exposure",
                        "automated_keywords",
                        "搜索联想词",
                        "",
                        ReportHelper.getClickOrExposureDataMap()
                            .also {
                                it["search_word"] = (activity as? SearchActivity)?.searchTextOrNull
                                it["correlated_search_word"] = (activity as? SearchActivity)?.correlatedWord
                                it["pre_search_word"] = (activity as? SearchActivity)?.preSearchWord
                            }))
                viewExposureHelper?.addViewToRecordExposure(requireView().findViewById<ExposureConstraintLayout>(R.id.clWantSearch))
            }

            requireView().findViewById<BazirimTextView>(R.id.tvCanSearch).text = search.correctInfo?.title
            requireView().findViewById<BazirimTextView>(R.id.tvCanSearchWy).text = search.correctInfo?.title
            requireView().findViewById<BazirimTextView>(R.id.tvCanSearchWord).text = search.correctInfo?.wantSearchWord
            requireView().findViewById<BazirimTextView>(R.id.tvCanSearchWordWy).text = search.correctInfo?.wantSearchWord
            // Language type 1 shows one text group and 0 shows the other; any other value hides
            // both.
            requireView().findViewById<Group>(R.id.groupChineseSearch).visibility =
                if (MultiLanguageUtil.getInstance().getLanguageType() == 1) View.VISIBLE else View.GONE
            requireView().findViewById<Group>(R.id.groupWySearch).visibility =
                if (MultiLanguageUtil.getInstance().getLanguageType() == 0) View.VISIBLE else View.GONE
            // First-load branch: sets up the result list and puts every filter, sort and layout
            // field back to its default.
            if (isNoInitData && !isResetState && !isPreSearch) {
                requireView().findViewById<RecyclerView>(R.id.lv_search_result).apply {
                    // A two-column staggered grid with gap handling turned off. Item animations
                    // are also disabled.
                    layoutManager = CalculateScrollYStaggeredGridLayoutManager(2).apply {
                        gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                    }
                    addItemDecoration(GridShadowItemDecoration())
                    addItemDecoration(LastItemInBottomDecoration())
                    adapter = searchResultAdapter
                    itemAnimator = null
                    // Points recyclerExposureHelper at the result list. Like the recommendation
                    // helper, it writes the search context into each item's dataMap before
                    // reporting.
                    recyclerExposureHelper =
                        ExposureHelperFactory.createRecyclerViewExposureHelper(this, this@SearchResultFragment) { info, _, start ->
                            AppLog.instance.info(logTag(), "$info ${if (start) "开始曝光" else "结束曝光"}")
                            BigDataReporter.reportTemplateExposure(start, "search_output", info.apply { @Suppress("UNCHECKED_CAST") val dataMap = this.dataMap as MutableMap<String, String?>
                                dataMap["search_word"] = (activity as? SearchActivity)?.searchTextOrNull ?: ""
                                dataMap["user_search_type"] = ReportHelper.reportExtra ?: ""
                                dataMap["pre_search_word"] = (activity as? SearchActivity)?.preSearchWord
                                dataMap["correlated_search_word"] = (activity as? SearchActivity)?.correlatedWord
                            })
                        }
                }
                // searchFilterInfo becomes this same response object, so the price-point copy
                // further down writes into the object it reads from.
                layoutModel = 8000018
                categoryId = ""
                sortKey = ""
                lastSearchWord = ""
                scrollY = 0
                selectedFilters.clear()
                filterChanged = false
                searchFilterInfo = search
                // Appends the free-shipping and voucher options to the tag's activity filters when
                // the response enables them. loadData later reads which of these entries are
                // checked.
                search.searchTag?.apply {
                    if (freeShippingFliter) activityTypeFliter?.add(ActivityTypeFliter(resources.getString(R.string.goods_shipping), "", false, false, true))
                    if (voucherFliter) activityTypeFliter?.add(ActivityTypeFliter(resources.getString(R.string.per_coupon), "", false, true, false))
                }
                sortType = SORT_HOT
                activityChecked = false
                this.searchWord = ""
                ((requireView().findViewById<AppBarLayout>(R.id.appBar)
                    .layoutParams as? CoordinatorLayout.LayoutParams)
                    ?.behavior as? AppBarLayout.Behavior)?.also {
                    if (it.topAndBottomOffset != 0) {
                        it.topAndBottomOffset = 0
                        requireView().findViewById<AppBarLayout>(R.id.appBar).setExpanded(true, true)
                    }
                }
                // Listeners are cleared before the mirror listener is added, so repeated first
                // loads do not stack listeners. With a gc_list that is null, empty or has one
                // entry, the strip is hidden; with two or more it is shown.
                requireView().findViewById<AutoScrollRecyclerView>(R.id.rv_gc).also {
                    it.clearOnScrollListeners()
                    it.addOnScrollListener(goodsScrollListener)
                    val gcList = search.gc_list
                    if (gcList.isNullOrEmpty() || gcList.size <= 1) {
                        it.visibility = View.GONE
                    } else {
                        it.visibility = View.VISIBLE
                        it.adapter = SearchClassAdapter(gcList, 1).also { adapter ->
                            adapter.setOnGcItemClickListener(GcTopClickListener(adapter, this, search))
                        }
                        val loginState = AppPrefs.getInstance(it.context)
                        // Auto-scroll of both strips starts only when AppPrefs reports a logged-in
                        // user.
                        if (loginState.isLoggedIn) {
                            it.startScroll()
                            requireView().findViewById<AutoScrollRecyclerView>(R.id.rvGcName).startScroll()
                            loginState.setLoggedIn(true)
                        }
                    }
                }
                // Same setup for the name strip, except that here the whole clGcName container is
                // shown or hidden.
                requireView().findViewById<AutoScrollRecyclerView>(R.id.rvGcName).also {
                    it.clearOnScrollListeners()
                    it.addOnScrollListener(nameScrollListener)
                    val gcList = search.gc_list
                    if (gcList.isNullOrEmpty() || gcList.size <= 1) {
                        requireView().findViewById<TouchConstraintLayout>(R.id.clGcName).visibility = View.GONE
                    } else {
                        requireView().findViewById<TouchConstraintLayout>(R.id.clGcName).visibility = View.VISIBLE
                        it.adapter = SearchClassAdapter(gcList, 2).also { adapter ->
                            adapter.setOnGcItemClickListener(GcNameClickListener(adapter, this, search))
                        }
                    }
                }
            }
        }
        // 设置搜索词
        search.hot?.forEach {
            // Every item in the four sort lists is stamped with the host's current search text and
            // gc_id. The unchecked cast means the host must be a SearchActivity.
            it.searchWord = (activity as SearchActivity).searchTextOrNull ?: ""
            it.gcId = gc_id
        }
        search.up_time?.forEach {
            it.searchWord = (activity as SearchActivity).searchTextOrNull ?: ""
            it.gcId = gc_id
        }
        search.sale?.forEach {
            it.searchWord = (activity as SearchActivity).searchTextOrNull ?: ""
            it.gcId = gc_id
        }
        search.price?.forEach {
            it.searchWord = (activity as SearchActivity).searchTextOrNull ?: ""
            it.gcId = gc_id
        }
        // Appends this page to the accumulator. The lists created above are non-null, so the
        // appends take effect.
        search.hot?.let { searchInfos.hot?.addAll(it) }
        search.up_time?.let { searchInfos.up_time?.addAll(it) }
        search.sale?.let { searchInfos.sale?.addAll(it) }
        search.price?.let { searchInfos.price?.addAll(it) }
        // Copies the latest price points into the filter snapshot so the dialog shows current
        // values.
        search.searchTag?.let {
            this@SearchResultFragment.searchFilterInfo.searchTag?.pricePoint1 = it.pricePoint1
            this@SearchResultFragment.searchFilterInfo.searchTag?.pricePoint2 = it.pricePoint2
            this@SearchResultFragment.searchFilterInfo.searchTag?.pricePrecent1 = it.pricePrecent1
            this@SearchResultFragment.searchFilterInfo.searchTag?.pricePrecent2 = it.pricePrecent2
            this@SearchResultFragment.searchFilterInfo.searchTag?.pricePrecent3 = it.pricePrecent3
        }
        // Keeps this page as searchInfo. applySortAndLoad then appends only this page when
        // isNoInitData and isPreSearch are both false, and rebuilds the whole list from
        // searchInfos otherwise.
        this@SearchResultFragment.searchInfo = search
        this@SearchResultFragment.gcId = gc_id
        applySortAndLoad(sortType, isNoInitData, isPreSearch)
        // Makes the view helper check again, since the suggested-word bar may have just appeared.
        viewExposureHelper?.onScroll()
    }

    // ==================== 排序相关方法 ====================

    /**
     * 执行排序
     * @param sortType 排序类型
     * @param needSearchActivity 与 isLoadMore 任一为 true 时重置列表，否则追加当前页数据
     * @param isLoadMore 见 needSearchActivity
     */
    private fun applySortAndLoad(sortType: Int, needSearchActivity: Boolean, isLoadMore: Boolean = false) {
        // Stores the sort, recolors the bar, and then fills the list for that sort.
        this.sortType = sortType
        updateSortColors(sortType)
        loadSortedList(sortType, needSearchActivity, isLoadMore)
    }

    /**
     * 加载已排序的列表
     */
    private fun loadSortedList(sortType: Int, needSearchActivity: Boolean, isLoadMore: Boolean) {
        // Append branch: adds the items from the latest page for the current sort. A sortType
        // outside 0 to 3 adds nothing.
        if (!needSearchActivity && !isLoadMore) {
            when (sortType) {
                0 -> searchResultAdapter.addData(viewModel.buildItems(searchInfo.hot, layoutModel))
                1 -> searchResultAdapter.addData(viewModel.buildItems(searchInfo.up_time, layoutModel))
                2 -> searchResultAdapter.addData(viewModel.buildItems(searchInfo.sale, layoutModel))
                3 -> searchResultAdapter.addData(viewModel.buildItems(searchInfo.price, layoutModel))
            }
        } else {
            // Rebuild branch: seenCommonIds is cleared first so the rebuild starts from an empty
            // set. An unknown sortType falls back to the hot list.
            viewModel.seenCommonIds.clear()
            val list = when (sortType) {
                1 -> viewModel.buildItems(searchInfos.up_time, layoutModel)
                2 -> viewModel.buildItems(searchInfos.sale, layoutModel)
                3 -> viewModel.buildItems(searchInfos.price, layoutModel)
                else -> viewModel.buildItems(searchInfos.hot, layoutModel)
            }
            searchResultAdapter.setNewData(list)
            // setNewData replaces the items, so the stored load-more status is applied again.
            setLoadStatus(loadStatus)
        }
    }

    /**
     * 绑定纠错信息到空页面
     */
    private fun bindCorrectInfo(emptyView: View, correctInfo: CorrectInfo?) {
        // All lookups go through emptyView, so these are the correction views inside the inflated
        // empty page, not the fragment's own views with the same ids.
        val clWantSearchRoot = emptyView.findViewById<ExposureConstraintLayout>(R.id.clWantSearch)
        val tvCanSearch = emptyView.findViewById<TextView>(R.id.tvCanSearch)
        val tvCanSearchWord = emptyView.findViewById<BazirimTextView>(R.id.tvCanSearchWord)
        val groupChineseSearch = emptyView.findViewById<Group>(R.id.groupChineseSearch)
        val tvCanSearchWordWy = emptyView.findViewById<BazirimTextView>(R.id.tvCanSearchWordWy)
        val tvCanSearchWy = emptyView.findViewById<TextView>(R.id.tvCanSearchWy)
        val groupWySearch = emptyView.findViewById<Group>(R.id.groupWySearch)

        clWantSearchRoot.visibility = if (correctInfo?.wantSearchWord.isNullOrEmpty().not()) View.VISIBLE else View.GONE
        tvCanSearch.text = correctInfo?.title
        tvCanSearchWy.text = correctInfo?.title
        tvCanSearchWord.text = correctInfo?.wantSearchWord
        tvCanSearchWordWy.text = correctInfo?.wantSearchWord
        groupChineseSearch.visibility = if (MultiLanguageUtil.getInstance().getLanguageType() == 1) View.VISIBLE else View.GONE
        groupWySearch.visibility = if (MultiLanguageUtil.getInstance().getLanguageType() == 0) View.VISIBLE else View.GONE

        // 曝光上报
        clWantSearchRoot.setExposureBindData(TemplateExposureReportData("exposure",
            "automated_keywords",
            "搜索联想词",
            "",
            ReportHelper.getClickOrExposureDataMap()
                .also { data ->
                    data["search_word"] = (activity as? SearchActivity)?.searchTextOrNull
                    data["correlated_search_word"] = (activity as? SearchActivity)?.correlatedWord
                    data["pre_search_word"] = (activity as? SearchActivity)?.preSearchWord
                }))
        // The bar is added to the view helper, and onScroll checks at once whether it is exposed.
        viewExposureHelper?.addViewToRecordExposure(clWantSearchRoot)
        viewExposureHelper?.onScroll()

        // 点击事件
        clWantSearchRoot.setOnClickListener {
            // Reports the tap, then searches the shown word. Which TextView is read depends on the
            // language type, as in initListeners.
            BigDataReporter.reportClickEvent("search_output",
                "click",
                "",
                "automated_keywords",
                "搜索联想词",
                "",
                ReportHelper.getClickOrExposureDataMap()
                    .also {
                        it["search_word"] = (activity as? SearchActivity)?.searchTextOrNull
                        it["correlated_search_word"] = (activity as? SearchActivity)?.correlatedWord
                        it["pre_search_word"] = (activity as? SearchActivity)?.preSearchWord
                    })
            (activity as? SearchActivity)?.searchByKeyword(
                if (MultiLanguageUtil.getInstance().getLanguageType() == 1) tvCanSearchWord.text.toString() else tvCanSearchWordWy.text.toString(),
                null,
                true
            )
        }
    }

    /**
     * 更新排序按钮颜色
     */
    private fun updateSortColors(sortType: Int) {
        // Red "#eb1818" marks the active label and grey "#646464" the rest. The arguments are in
        // sale, hot, new, price order, so sortType 0 reds the second one, tv_multiple_hot.
        when (sortType) {
            0 -> setSortTextColors("#646464", "#eb1818", "#646464", "#646464")
            1 -> setSortTextColors("#646464", "#646464", "#eb1818", "#646464")
            2 -> setSortTextColors("#eb1818", "#646464", "#646464", "#646464")
            3 -> setSortTextColors("#646464", "#646464", "#646464", "#eb1818")
        }
        // The price arrow uses one drawable when another sort is active, and for price sort one
        // drawable per direction.
        if (sortType == 3) {
            if (priceAscending) requireView().findViewById<ImageView>(R.id.ivPrceState).setImageResource(R.drawable.icon_price_down_nor)
            else requireView().findViewById<ImageView>(R.id.ivPrceState).setImageResource(R.drawable.icon_price_down_sel)
        } else requireView().findViewById<ImageView>(R.id.ivPrceState).setImageResource(R.drawable.icon_price_down)
    }

    /**
     * 设置排序文字颜色
     */
    private fun setSortTextColors(colorTuo: String, colorXiao: String, colorFree: String, colorPrice: String) {
        // Colors are applied in argument order to the sale, hot, new-goods and price labels.
        requireView().findViewById<BazirimTextView>(R.id.tv_search_sale).setTextColor(Color.parseColor(colorTuo))
        requireView().findViewById<BazirimTextView>(R.id.tv_multiple_hot).setTextColor(Color.parseColor(colorXiao))
        requireView().findViewById<BazirimTextView>(R.id.tv_new_goods_time).setTextColor(Color.parseColor(colorFree))
        requireView().findViewById<BazirimTextView>(R.id.tvPrice).setTextColor(Color.parseColor(colorPrice))
    }

    /**
     * A tap on a top-strip chip selects its cate_id (null becomes "") in the adapter, stores that
     * id in the fragment's searchWord, and reloads as a reset pre-search.
     */
    private class GcTopClickListener(
        val adapter: SearchClassAdapter, val fragment: SearchResultFragment,
        val searchInfo: SearchInfo,
    ) :
        SearchClassAdapter.OnGcItemClickListener {
        override fun onGcClick(position: Int, gcListBean: GcListBean) {
            adapter.setSelectedGcId(gcListBean.cate_id ?: "")
            fragment.searchWord = gcListBean.cate_id ?: ""
            fragment.loadData(normalSearch = false, showLoading = true, isReset = true, isNoInitData = false, isPreSearch = true)
        }
    }

    private class GcNameClickListener(
        val adapter: SearchClassAdapter, val fragment: SearchResultFragment,
        val searchInfo: SearchInfo,
    ) :
        SearchClassAdapter.OnGcItemClickListener {
        override fun onGcClick(position: Int, gcListBean: GcListBean) {
            // Redraws rv_gc first, then selects the chip and reloads in the same way as
            // GcTopClickListener.
            fragment.requireView().findViewById<AutoScrollRecyclerView>(R.id.rv_gc).adapter?.notifyDataSetChanged()
            adapter.setSelectedGcId(gcListBean.cate_id ?: "")
            fragment.searchWord = gcListBean.cate_id ?: ""
            fragment.loadData(normalSearch = false, showLoading = true, isReset = true, isNoInitData = false, isPreSearch = true)
        }
    }

    /**
     * 统一加载数据方法。
     */
    fun loadData(
        normalSearch: Boolean = true,
        showLoading: Boolean = false,
        isReset: Boolean = true,
        isNoInitData: Boolean = false,
        isPreSearch: Boolean = false,
        needSearchActivity: Boolean = false,
        keyword: String? = null,
    ) {
        // Returns without a request until searchFilterInfo exists. Otherwise every sort and filter
        // field goes to the host, which must be a SearchActivity because the cast is unchecked.
        if (!::searchFilterInfo.isInitialized) {
            return
        }
        // True only when an activity filter entry has the voucher flag and is checked; a null tag
        // or null list gives false. hasFreeShipping below is worked out the same way.
        val hasVoucher = searchFilterInfo.searchTag?.activityTypeFliter?.any { it.isVoucherFliter && it.ischeck } == true
        val hasFreeShipping = searchFilterInfo.searchTag?.activityTypeFliter?.any { it.isFreeShippingFliter && it.ischeck } == true
        (activity as SearchActivity).loadSearchResult(
            normalSearch,
            showLoading,
            isReset,
            searchWord,
            activityChecked,
            isNoInitData,
            isPreSearch,
            sortKey,
            categoryId,
            hasFreeShipping,
            selectedFilters.joinToString(","),
            hasVoucher,
            filterBrand,
            filterOrigin,
            needSearchActivity,
            click_spu = keyword,
            searchType = when (sortType) {
                // Hot, new and sale map one to one. Price becomes ascending or descending from
                // priceAscending, and any other value falls back to SEARCH_HOT.
                SORT_HOT -> SearchSortType.SEARCH_HOT
                SORT_NEW_GOODS_TIME -> SearchSortType.SEARCH_NEW_GOODS_TIME
                SORT_SALE -> SearchSortType.SEARCH_SALE
                SORT_PRICE -> if (priceAscending) SearchSortType.SEARCH_PRICE_ASC else SearchSortType.SEARCH_PRICE_DESC
                else -> SearchSortType.SEARCH_HOT
            }
        )
    }
}
