/*
 * Shows the spike categories for one group-buy item as a tab strip over a ViewPager, with one
 * SpikeListFragment page per category. The item, page and activity ids come from the arguments set
 * in newInstance. loadData or fetchData asks the view model for categories, and the categories
 * observer then rebuilds the pager, tabs and margin and binds exposure data to each tab view.
 * Loading state is shown by a LoadSir service that wraps the pager, and tab scrolls, visibility
 * changes and page selection drive the exposure helper and click reports.
 */
package com.kotlin.ui.spike.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import com.kingja.loadsir.core.LoadService
import com.kotlin.api.domain.spike.SpikeCategoryApiData
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createViewExposureHelper
import com.kotlin.utils.AppLog
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout
import com.wp.exposure.ViewExposureHelper

class SpikeCategoryFragment : BaseVmFragment<SpikeCategoryViewModel>() {

    /**
     * Assigned in initView; because it is lateinit, a loading-state emission that reached
     * showStatus before initView ran would throw.
     */
    private lateinit var mLoadService: LoadService<Any>
    /**
     * Pages from the latest categories emission, kept so notifyVisibilityChanged can reach them;
     * null until the first emission.
     */
    private var categoryFragments: List<SpikeListFragment>? = null
    /**
     * Created in setupExposure; every use goes through a safe call, so calls made before then do
     * nothing.
     */
    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null

    override fun getViewModelClass(): Class<SpikeCategoryViewModel> = SpikeCategoryViewModel::class.java

    override fun getLayoutId(): Int = R.layout.fragment_spike_category

    /**
     * Issues the same category request as loadData; a missing group-buy id argument is sent as an
     * empty string.
     */
    fun fetchData() {
        viewModel.loadCategories(arguments?.getString(ARG_GROUP_BUY_ITEM_ID).orEmpty())
    }

    /**
     * Only the tab layout is watched; the callback logs each start or end of exposure and reports
     * it under the page id argument, using data that renderCategories binds later.
     */
    override fun setupExposure() {
        val exposureViews: MutableList<View> = ArrayList()
        exposureViews.add(requireView().findViewById<SmartTabLayout>(R.id.tabLayout))
        exposureHelper = createViewExposureHelper(
            exposureViews,
            this
        ) { bindExposureData: TemplateExposureReportData, position: Int, isStart: Boolean ->
            AppLog.instance.info("SpikeCategoryFragment", bindExposureData.toString() + " " + if (isStart) "开始曝光" else "结束曝光")
            BigDataReporter.reportTemplateExposure(
                isStart,
                arguments?.getString(ARG_PAGE_ID).orEmpty(),
                bindExposureData
            )
        }
    }

    override fun initListener() {
        // Scrolling the tab strip changes which tabs are on screen, so the helper re-checks
        // exposure.
        requireView().findViewById<SmartTabLayout>(R.id.tabLayout)
            .setOnScrollChangeListener(object : SmartTabLayout.OnScrollChangeListener {
                override fun onScrollChanged(scrollX: Int, scrollY: Int) {
                    exposureHelper?.onScroll()
                }
            })

        requireView().findViewById<ViewPager>(R.id.viewPagerCategory)
            .addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // A position with no matching category, such as no list yet or an index out of
                    // range, gives null instead of throwing, and the click is still reported with
                    // empty seat, name and category ids.
                    val category = try {
                        viewModel.categories.value?.get(position)
                    } catch (_: Exception) {
                        null
                    }
                    val pageId = arguments?.getString(ARG_PAGE_ID).orEmpty()
                    val seatId = category?.seatId.orEmpty()
                    val gcName = category?.gcName.orEmpty()
                    val params = ReportHelper.getClickOrExposureParams()
                    params["category_v1_id"] = category?.gcId.orEmpty()
                    BigDataReporter.reportClickEvent(
                        pageId, "click", "", seatId, gcName, "", params
                    )
                }
            })
    }

    override fun initView() {
        // LoadSir status screens replace the wrapped pager, and the retry callback requests the
        // categories again with the same group-buy id.
        mLoadService = getLoadSir().register(
            requireView().findViewById<ViewPager>(R.id.viewPagerCategory)
        ) { view: View? ->
            viewModel.loadCategories(arguments?.getString(ARG_GROUP_BUY_ITEM_ID).orEmpty())
        }
    }

    override fun observeViewModel() {
        viewModel.loadingState.observe(this, Observer<LoadContentStatus> {
            LoadStatusHelper.showStatus(mLoadService, it)
        })
        viewModel.categories.observe(this, Observer<List<SpikeCategoryApiData>> { spikeCategoryDatas ->
            val vp = requireView().findViewById<ViewPager>(R.id.viewPagerCategory)
            // Each page gets the shared ids plus its own gcId, and a null gcName becomes an empty
            // tab title.
            val fragments = spikeCategoryDatas.map { category ->
                SpikeListFragment.newInstance(
                    arguments?.getString(ARG_GROUP_BUY_ITEM_ID).orEmpty(),
                    category.gcId,
                    arguments?.getString(ARG_PAGE_ID).orEmpty(),
                    arguments?.getString(ARG_ACTIVITY_ID).orEmpty()
                )
            }
            categoryFragments = fragments
            val titles = spikeCategoryDatas.map { it.gcName.orEmpty() }
            vp.adapter = CategoryPagerAdapter(childFragmentManager, fragments, titles)
            // Every page stays alive, so none is recreated when swiping back; with 4 categories
            // the limit is 4.
            requireView().findViewById<ViewPager>(R.id.viewPagerCategory).offscreenPageLimit = spikeCategoryDatas.size
            requireView().findViewById<SmartTabLayout>(R.id.tabLayout)
                .setViewPager(requireView().findViewById(R.id.viewPagerCategory))
            // With one category the tabs are hidden and the pager sits 15 dp from the top; with
            // two or more the tabs show and the margin drops to 5 dp.
            requireView().findViewById<SmartTabLayout>(R.id.tabLayout).visibility =
                if (spikeCategoryDatas.size > 1) View.VISIBLE else View.GONE
            val pager = requireView().findViewById<ViewPager>(R.id.viewPagerCategory)
            val params = pager.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin =
                dpToPx(if (spikeCategoryDatas.size > 1) 5.0f else 15.0f).toInt()
            pager.layoutParams = params
            // Runs after setViewPager, so the tab strip already holds the tab views built from
            // these titles.
            renderCategories(spikeCategoryDatas)
        })
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        // Ends the exposures in progress while the fragment is hidden.
        exposureHelper?.onInvisible()
    }

    override fun onUserVisible() {
        super.onUserVisible()
        exposureHelper?.onVisible()
        // A second exposure check runs 100 ms after the onVisible call.
        requireView().findViewById<SmartTabLayout>(R.id.tabLayout).postDelayed({
            exposureHelper?.onScroll()
        }, 100)
    }

    // Binds exposure report data to each tab view of the tab strip
    private fun renderCategories(categories: List<SpikeCategoryApiData>) {
        val tabLayout = requireView().findViewById<SmartTabLayout>(R.id.tabLayout)
        // Tab views are read from the layout's first child; when that child is not a ViewGroup,
        // nothing is bound and no exposure check runs.
        val tabStrip = tabLayout.getChildAt(0) as? ViewGroup
        tabStrip?.let { strip ->
            for (i in 0 until strip.childCount) {
                // The tab at position i is paired with category i, since both the tabs and the
                // pages were built from this same list in the same order.
                val data = categories[i]
                val iconTag: ExposureBazirimTextView? = strip.getChildAt(i)
                    .findViewById<ExposureBazirimTextView>(R.id.bz_tv)
                    ?.findViewById(R.id.bz_tv)
                // Tabs without a bz_tv view get no exposure data.
                if (iconTag != null) {
                    val seatId = data.seatId.orEmpty()
                    val gcName = data.gcName.orEmpty()
                    val reportData = TemplateExposureReportData(
                        "exposure",
                        seatId,
                        gcName,
                        "",
                        ReportHelper.getClickOrExposureParams().apply {
                            put("category_v1_id", data.gcId.orEmpty())
                        }
                    )
                    iconTag.setExposureBindData(reportData)
                }
            }
            // Checks exposure again now that the tabs carry their report data.
            exposureHelper?.onScroll()
        }
    }

    override fun loadData() {
        viewModel.loadCategories(arguments?.getString(ARG_GROUP_BUY_ITEM_ID).orEmpty())
    }

    fun notifyVisibilityChanged(isVisible: Boolean) {
        // Only reaches pages already built; before the first categories emission it does nothing.
        categoryFragments?.forEach { it.setRefreshEnabled(isVisible) }
    }

    companion object {
        private const val ARG_GROUP_BUY_ITEM_ID = "group_buy_item_id"
        private const val ARG_PAGE_ID = "page_id"
        private const val ARG_ACTIVITY_ID = "activity_id"

        /**
         * Each id is stored as an argument and read back with orEmpty, so a missing argument
         * becomes an empty string.
         */
        fun newInstance(groupBuyItemId: String, pageId: String, activityId: String): SpikeCategoryFragment {
            val fragment = SpikeCategoryFragment()
            val args = Bundle()
            args.putString(ARG_GROUP_BUY_ITEM_ID, groupBuyItemId)
            args.putString(ARG_PAGE_ID, pageId)
            args.putString(ARG_ACTIVITY_ID, activityId)
            fragment.arguments = args
            return fragment
        }
    }
}
