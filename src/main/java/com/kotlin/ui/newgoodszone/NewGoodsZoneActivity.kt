/*
 * Runs a new-goods screen with a looping carousel of recommended goods above a collapsible app bar
 * and a tab-paged set of category lists, fed by NewGoodsZoneViewModel LiveData. A load state of
 * SUCCESS hides progress and runs any task passed at launch, the recommend list builds the
 * carousel, and the category list builds one fragment per category and binds tab exposure data.
 * Listeners fade views during swipes and app bar collapse, report clicks and open goods detail.
 * The exposure helper stays null until setupExposure; the carousel, tab and app bar callbacks call
 * its onScroll only through safe calls.
 */
package com.kotlin.ui.newgoodszone

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.loadstatus.LoadStatusHelper
import com.google.android.material.appbar.AppBarLayout
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.exposure.ExposureImageView
import app.contract.ResettableCounter
import app.contract.Refreshable
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper.getLoadSir
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createViewExposureHelper
import com.kotlin.common.task.TaskInfo
import com.kotlin.common.view.transformer.DepthPageTransformer
import app.util.changeScrollDuration
import app.util.priceSpanned
import app.util.logTag
import app.util.updateTabUi
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.newgoodszone.adapter.RecommendGoodsPagerAdapter
import com.kotlin.ui.newgoodszone.fragment.category.NewGoodsOfCategoryFragment
import com.kotlin.ui.newgoodszone.fragment.date.NewGoodsOfDateFragment
import com.kotlin.ui.search.activity.SearchActivity
import com.kotlin.utils.AppLog
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.wp.exposure.ViewExposureHelper
import kotlinx.android.synthetic.main.activity_new_goods_zone.*
import kotlin.math.abs

/**
 * 新品专区
 */
class NewGoodsZoneActivity : BaseVmActivity<NewGoodsZoneViewModel>(), Refreshable {

    override fun getLayoutId(): Int = R.layout.activity_new_goods_zone

    /**
     * Registered on clContent in initView; observeViewModel passes every load state to it to
     * switch between loading, error and content views.
     */
    private lateinit var mLoadService: LoadService<Any>

    /**
     * Assigned only when a non-empty category list arrives, so its index matches the category
     * pager's page index.
     */
    private lateinit var newGoodsCategoryFragments: List<Fragment>

    private lateinit var fromPageInfo: FromPageInfo

    /**
     * Null until setupExposure runs, which is why every scroll callback uses a safe call.
     */
    private var exposureHelper: ViewExposureHelper<TemplateExposureReportData>? = null

    override fun getViewModelClass(): Class<NewGoodsZoneViewModel> = NewGoodsZoneViewModel::class.java

    @SuppressLint("ClickableViewAccessibility")
    override fun initListener() {
        ivBack.setOnClickListener { onBackPressed() }
        ivSearch.let { iv ->
            iv.setOnClickListener {
                val commonParams = ReportHelper.getClickOrExposureDataMap()
                BigDataReporter.reportClickEvent(
                    "new_goods",
                    "click",
                    "",
                    "newGoods_search",
                    "新品专区搜索",
                    "",
                    commonParams
                )
                SearchActivity.start(this, null, null, null)
            }
        }
        // Touches anywhere on the wrapper are handed to the carousel, so the area around the
        // narrower pager pages can also swipe it.
        clRecommendGoodsWrapper.setOnTouchListener { _, event ->
            vpRecommendGoods.dispatchTouchEvent(event)
        }
        vpRecommendGoods.apply {
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    exposureHelper?.onScroll()
                    listOf(
                        ivNewGoodsFlag, tvGoodsPrice, tvGoodsName
                    ).forEach { view ->
                        view.alpha = when {
                            // Fades the three views out at the start of a swipe and back in at its
                            // end, fully hidden in between; offset 0.1 gives 1 - 0.4 = 0.6, offset
                            // 0.9 gives 1 - 0.1/0.25 = 0.6, offset 0.5 gives 0.
                            positionOffset < 0.25F -> 1F - (positionOffset / 0.25f)
                            positionOffset > 0.75F -> 1F - ((1F - positionOffset) / 0.25f)
                            else -> 0F
                        }
                    }
                }

                // Pager positions are huge virtual indices, so the item is found by modulo; with 5
                // goods, position 500003 maps to item 3.
                override fun onPageSelected(position: Int) {
                    viewModel.recommendList.value?.apply {
                        val entity = this[position % size]
                        tvGoodsPrice.text = entity.goodsPrice.priceSpanned()
                        tvGoodsName.text = entity.goodsName
                    }
                }
            })

            // Reports the click with goods ids, then opens detail with the image and name so the
            // detail screen can show them while it loads.
            setOnItemClickListener { position ->
                viewModel.recommendList.value?.apply goods@{
                    BigDataReporter.reportClickEvent(
                        "new_goods",
                        "click",
                        "",
                        this[position % size].seatId,
                        this[position % size].goodsName,
                        "",
                        ReportHelper.getClickOrExposureDataMap().apply {
                            put("goods_id", this@goods[position % this@goods.size].goodsId)
                            put("goods_commonid", this@goods[position % this@goods.size].goodsCommonid)
                        })
                    GoodsDetailActivity.start(
                        this@NewGoodsZoneActivity,
                        this[position % size].goodsId,
                        FromPageInfo("recommend_newGoods_top", "", this[position % size].seatId),
                        GoodsDetailLoadingFrameworkEntity(
                            this[position % size].goodsImageUrl,
                            this[position % size].goodsName
                        )
                    )
                }
            }
        }

        //点击推荐商品区域，进入当前轮播商品的详情
        viewEnterRecommendGoodsDetail.setOnClickListener {

            // Uses the pager's current item rather than a click position, with the same modulo
            // mapping as the item click above.
            val currentItem = vpRecommendGoods.currentItem
            viewModel.recommendList.value?.apply goods@{
                BigDataReporter.reportClickEvent(
                    "new_goods",
                    "click",
                    "",
                    this[currentItem % size].seatId,
                    this[currentItem % size].goodsName,
                    "",
                    ReportHelper.getClickOrExposureDataMap().apply {
                        put("goods_id", this@goods[currentItem % this@goods.size].goodsId)
                        put("goods_commonid", this@goods[currentItem % this@goods.size].goodsCommonid)
                    })
                GoodsDetailActivity.start(
                    this@NewGoodsZoneActivity,
                    this[currentItem % size].goodsId,
                    FromPageInfo("recommend_newGoods_top", "", this[currentItem % size].seatId),
                    GoodsDetailLoadingFrameworkEntity(
                        this[currentItem % size].goodsImageUrl,
                        this[currentItem % size].goodsName
                    )
                )
            }
        }

        tabNewGoodsCategory.setOnScrollChangeListener { _, _ ->
            exposureHelper?.onScroll()
        }

        newGoodsZoneAppBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val offset = abs(verticalOffset).toFloat()
            // Divides the absolute offset by the app bar height minus the recommend container's
            // minimum height; with height 600 and minimum 150, an offset of 225 gives title alpha
            // 225 / 450 = 0.5.
            val coverHeight = (appBarLayout.height - flRecommendGoodsContainerOut.minimumHeight).toFloat()

            listOf(viewTitleBg, tvTitle).forEach { view ->
                view.alpha = offset / coverHeight
            }

            exposureHelper?.onScroll()
        })
        vpNewGoodsCategoryContent.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Restyles the tabs, re-checks the back-to-top button for the new page, then reports
            // the selection with that category's seat id, name and id, using empty strings when
            // the list or entry is missing.
            override fun onPageSelected(position: Int) {
                styleTabs(position)
                refresh()

                BigDataReporter.reportClickEvent(
                    "new_goods",
                    "click",
                    "",
                    viewModel.categoryList.value?.get(position)?.seatId ?: "",
                    viewModel.categoryList.value?.get(position)?.categoryName ?: "",
                    "",
                    ReportHelper.getClickOrExposureDataMap().apply {
                        put("category_id", viewModel.categoryList.value?.get(position)?.categoryId)
                    }
                )
            }
        })

        // Expands the app bar first, then resets the first resumed fragment that implements
        // ResettableCounter, treated as the visible category page.
        ivGotoTop.setOnClickListener {
            newGoodsZoneAppBar.setExpanded(true)
            /**
             * 滚动对应列表顶部
             */
            val visibleFragment = supportFragmentManager.fragments.firstOrNull {
                it.isResumed && it is ResettableCounter
            } as ResettableCounter
            visibleFragment.reset()
        }
    }

    override fun initView() {
        // Falls back to a FromPageInfo of empty strings when launched without one, so the page
        // report in onResume always has a value.
        fromPageInfo = intent.getParcelableExtra(EXTRA_FROM_PAGE_INFO) ?: FromPageInfo("", "", "")

        mLoadService = getLoadSir()
            .register(clContent, Callback.OnReloadListener {
                // A reload from an error or empty view refetches the same initial data as
                // loadData.
                viewModel.fetchInitData()
            })

        // Slows page scrolling to 800, applies a depth transform, keeps three pages on each side
        // alive and adds a 10 dp gap between pages.
        vpRecommendGoods.apply {
            this.changeScrollDuration(800)
            setPageTransformer(true, DepthPageTransformer())
            offscreenPageLimit = 3
            pageMargin = dpToPx(10f).toInt()
        }

        titleContainer.let { view ->
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Layout can report 0 by 0 before measuring, so the listener stays registered
                    // until a real size arrives.
                    if (view.width == 0 && view.height == 0) return

                    // Removed at the first real layout so the minimum height is set once.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    @Suppress("UNUSED_VARIABLE")
                    val width = view.width
                    val height = view.height

                    // The recommend container's minimum height equals the title bar height, which
                    // sets how far the app bar can collapse and feeds the title fade.
                    flRecommendGoodsContainerOut?.minimumHeight = height
                }
            })
        }
    }

    /**
     * Compares the current category fragment's count with the screen height in pixels; with a
     * screen of 2000 and a count of 1500 the back-to-top button is hidden but keeps its space.
     */
    override fun refresh() {
        try {
            // A fragment that is not a ResettableCounter counts as 0, so the button is hidden for
            // it.
            val fragment = newGoodsCategoryFragments[vpNewGoodsCategoryContent.currentItem] as? ResettableCounter
            val contentTotalHeight = fragment?.getCount() ?: 0
            val parentListHeight = DisplayUtils.getScreenHeight(this@NewGoodsZoneActivity)
            ivGotoTop.visibility = if (contentTotalHeight < parentListHeight) View.INVISIBLE else View.VISIBLE
        } catch (e: IndexOutOfBoundsException) {
            // 当前页还没有对应的分类列表
        }
    }

    /**
     * Ends the new_goods page report, then calls postPageStart with the same page id; onResume
     * starts a fresh report each time the page returns.
     */
    override fun onPause() {
        super.onPause()
        BigDataReporter.endPageReport("new_goods")
        BigDataReporter.postPageStart("new_goods")
    }

    override fun onResume() {
        super.onResume()
        BigDataReporter.startPageReport(
            PageReportData2(
                pageId = "new_goods",
                pageName = "新品专区",
                pageType = "new_goods",
                dataMap = ReportHelper.getPageReportDataMap("new_goods", fromPageInfo.fromSeatId)
            )
        )
    }

    override fun loadData() {
        viewModel.fetchInitData()
    }

    override fun setupExposure() {
        ivSearch.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "new_goods_search",
                "新品专区搜索",
                "",
                mutableMapOf()
            )
        )
        // Only the search icon is watched at first; the carousel and the tab strip are added once
        // their data arrives.
        exposureHelper = createViewExposureHelper(arrayListOf<ExposureImageView>().apply {
            add(ivSearch)
        }, this) { bindExposureData, _, isExposure ->
            AppLog.instance.info(logTag(), "$bindExposureData ${if (isExposure) "开始曝光" else "结束曝光"}")
            // Each start or end of exposure is logged and reported with its bound template data.
            BigDataReporter.reportTemplateExposure(isExposure, "new_goods", bindExposureData)
        }
    }

    override fun observeViewModel() {
        viewModel.loadState.observe(this) {
            LoadStatusHelper.showStatus(mLoadService, it)
            if (it == LoadContentStatus.SUCCESS) {
                setProgressVisible(false)
                // Runs the task passed to launch under the same key, once content has loaded.
                executeTask(intent.getParcelableExtra("task_info_key"))
            }
        }
        viewModel.recommendList.observe(this) {
            // An empty or null list hides the inner carousel container and leaves the pager
            // without an adapter.
            if (it.isNullOrEmpty()) {
                clRecommendGoodsContainerInner.visibility = View.GONE
                return@observe
            }
            vpRecommendGoods.apply {
                adapter = RecommendGoodsPagerAdapter(this@NewGoodsZoneActivity, it)
                // Starting at 100000 times the list size lets the carousel swipe far in both
                // directions while still opening on item 0, since that index modulo size is 0.
                currentItem = 100000 * it.size
                startCarousel()
            }

            exposureHelper?.addViewToRecordExposure(vpRecommendGoods)
        }
        viewModel.categoryList.observe(this) { categoryEntities ->
            if (categoryEntities.isNullOrEmpty()) return@observe
            categoryEntities.apply {
                vpNewGoodsCategoryContent.run {
                    // Category id "0" maps to the date-sorted list; every other id gets a category
                    // list built with that id.
                    newGoodsCategoryFragments = map {
                        when (it.categoryId) {
                            //0代表是按日期排序那个列表
                            DATE_CATEGORY_ID -> NewGoodsOfDateFragment.newInstance()
                            else -> NewGoodsOfCategoryFragment.newInstance(it.categoryId)
                        }
                    }

                    // Tab titles come from the category names in the same order as the fragments.
                    adapter = CategoryPagerAdapter(supportFragmentManager, newGoodsCategoryFragments,
                        mapIndexed { _, entity ->
                            entity.categoryName
                        }
                    )
                }
                // Keeps every category page alive once created, so switching tabs does not rebuild
                // them.
                vpNewGoodsCategoryContent.offscreenPageLimit = size
                tabNewGoodsCategory.setViewPager(vpNewGoodsCategoryContent)
                // Styles the first tab selected to match the pager's starting page.
                styleTabs(0)

                // The first child of the tab layout is treated as the container of the tab views,
                // indexed the same as the category list.
                val viewGroup = tabNewGoodsCategory.getChildAt(0) as? ViewGroup
                viewGroup?.apply {
                    (0 until childCount).forEach { index ->
                        val entity = try {
                            // Tab children beyond the category list's size give null and get no
                            // exposure data.
                            categoryEntities[index]
                        } catch (e: Exception) {
                            null
                        }
                        if (entity != null) {
                            // Each tab label carries its category's seat id, name and id for
                            // exposure reporting.
                            getChildAt(index).findViewById<ExposureBazirimTextView>(R.id.tmViewHolderVirtualTab)?.setExposureBindData(
                                TemplateExposureReportData(
                                    "exposure",
                                    entity.seatId,
                                    entity.categoryName,
                                    "",
                                    mutableMapOf("category_id" to entity.categoryId)
                                )
                            )
                        }
                    }

                    // Added after the binding loop so the tabs already carry their data when first
                    // recorded.
                    exposureHelper?.addViewToRecordExposure(tabNewGoodsCategory)
                }
            }
        }
    }

    /**
     * The selected tab gets 16 sp gold text and all others 12 sp grey-blue text.
     */
    private fun styleTabs(position: Int) {
        tabNewGoodsCategory.updateTabUi(
            selectedIndex = position,
            normalTextSize = 12f,
            selectedTextSize = 16f,
            normalTextColor = "#5D697D",
            selectedTextColor = "#F3CC89"
        )
    }

    companion object {
        /**
         * The category id that selects the date-sorted list instead of a per-category list.
         */
        private const val DATE_CATEGORY_ID = "0"
        private const val EXTRA_FROM_PAGE_INFO = "from_page_info_key"
        @JvmStatic
        fun launch(context: Context?, fromPageInfo: FromPageInfo, info: TaskInfo? = null) {
            // A null context starts nothing; the task info is optional and is read back in
            // observeViewModel when loading succeeds.
            context?.apply {
                startActivity(Intent(this, NewGoodsZoneActivity::class.java).apply {
                    putExtra(EXTRA_FROM_PAGE_INFO, fromPageInfo)
                    putExtra("task_info_key", info)
                })
            }
        }
    }
}
