/*
 * Shows one category's tabbed detail page. The intent carries category ids, an optional title and
 * the originating page info, and loadData asks the view model for the tabs of those ids. When the
 * tabs arrive, each one becomes a CategoryDetailFragment page in a ViewPager, and that same pager
 * is handed to both the SmartTabLayout strip and the TabExpandView panel. A title passed in the
 * intent wins over the loaded one. Page reporting under "home24_gc" is opened in onResume and
 * closed in onPause, and the search icon reports both its exposure and its clicks.
 */
package com.kotlin.ui.category

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.search.activity.SearchActivity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.TabExpandView
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout
import com.wp.exposure.ViewExposureHelper
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter
import app.util.logTag

class CategoryDetailActivity : BaseVmActivity<CategoryTabViewModel>() {

    companion object {
        private const val GC_IDS_KEY = "gc_ids"
        private const val GC_TITLE_KEY = "gc_title"
        private const val FROM_PAGE_INFO_KEY = "from_page_info_key"

        /**
         * @param [gcIds]分类ID
         * @param [gcTitle]分类的标题
         *
         */
        fun start(context: Context, gcIds: String? = "", gcTitle: String? = "",info: FromPageInfo?) {
            // gcIds and gcTitle default to "" but callers may still pass null. The reads in
            // loadData and initView fall back to "" in that case, so a null id loads tabs for an
            // empty id string.
            Intent(context, CategoryDetailActivity::class.java).also {
                it.putExtra(GC_IDS_KEY, gcIds)
                it.putExtra(GC_TITLE_KEY, gcTitle)
                it.putExtra(FROM_PAGE_INFO_KEY, info)
                context.startActivity(it)
            }
        }
    }

    /**
     * Assigned in initView. onResume reads it, so initView must run before the first resume, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var fromPageInfo: FromPageInfo

    /**
     * Created in initExposure to track only the search icon. The reference is kept so the helper
     * stays tied to this activity.
     */
    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null

    override fun initExposure() {
        findViewById<ExposureImageView>(R.id.ivSearch).setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "home24_gc_search",
                "home24分类搜索",
                "",
                ReportHelper.getClickOrExposureDataMap()
            )
        )
        // Each visibility change is logged and then forwarded with its visible flag, so the start
        // and the end of an exposure are reported as separate events.
        exposureHelper = ExposureHelperFactory.createViewExposureHelper(
            listOf(
                findViewById<ExposureImageView>(R.id.ivSearch),
            ),
            this
        ) { data, position, visible ->
            AppLog.instance.info(
                this.logTag(),
                "$data ${if (visible) "开始曝光" else "结束曝光"}"
            )
            BigDataReporter.reportTemplateExposure(visible, "home24_gc", data)

        }
    }

    override fun observeViewModel() {
        viewModel.let { vm ->
            vm.tabs.observe(this, Observer { data ->
                findViewById<BazirimTextView>(R.id.tvTitle).also { tv ->
                    if (tv.text.isNullOrEmpty()) {
                        tv.text = data.title ?: ""
                    }
                }
                data.categoryTabList?.also { list ->
                    if (list.isNotEmpty()) {
                        findViewById<ViewPager>(R.id.viewPager).also { vp ->
                            val adapter = CategoryPagerAdapter(
                                supportFragmentManager,
                                list.map {
                                    CategoryDetailFragment.newInstance(
                                        it.categoryId
                                    )
                                },
                                list.map { it.categoryName ?: "" }
                            )
                            vp.adapter = adapter
                            // The limit equals the tab count so every page stays alive. For
                            // example, with 5 tabs all 5 fragments are retained while swiping
                            // instead of being destroyed and rebuilt.
                            vp.offscreenPageLimit = list.size
                        }
                        findViewById<SmartTabLayout>(R.id.tabLayout).setViewPager(
                            findViewById<ViewPager>(
                                R.id.viewPager
                            )
                        )

                        // The tab header area is shown only when there is more than one tab
                        findViewById<Group>(R.id.groupNoFull).visibility =
                            if (list.size > 1) View.VISIBLE else View.GONE

                        // The expand panel is bound to the same ViewPager as the tab strip, so
                        // picking a tab in either one moves the shared pager.
                        findViewById<TabExpandView>(R.id.tabExpandView).apply {
                            setViewPager(this@CategoryDetailActivity.findViewById<ViewPager>(R.id.viewPager))

                            // Unlike the pager titles, these names are passed without the ""
                            // fallback, so null names reach setExpandData as they are.
                            setExpandData(ArrayList(list.map { it.categoryName }))

                            // Tab 0 is highlighted because the freshly set adapter starts on page
                            // 0.
                            highlightTab(0)
                        }
                    }
                }
            })

            vm.loading.observe(this, Observer { loading ->
                setProgressVisible(loading)
            })
        }
    }

    override fun initView() {
        // The empty FromPageInfo fallback keeps the lateinit field always set. fromSeatId may
        // still be null, which onResume maps to "".
        fromPageInfo = intent.getParcelableExtra<FromPageInfo>(FROM_PAGE_INFO_KEY) ?: FromPageInfo("", "", "")
        if (!TextUtils.isEmpty(intent.getStringExtra(GC_TITLE_KEY))) {
            findViewById<BazirimTextView>(R.id.tvTitle).also { tv ->
                tv.text = intent.getStringExtra(GC_TITLE_KEY) ?: ""
            }
        }
        // The tab header stays hidden until the tabs arrive. observeViewModel then shows it only
        // when there are several tabs.
        findViewById<Group>(R.id.groupNoFull).visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        // This ends the report that onResume started, so each resume/pause pair brackets one page
        // report.
        BigDataReporter.endPageReport("home24_gc")
        BigDataReporter.postPageStart("home24_gc")
    }

    override fun onResume() {
        super.onResume()
        BigDataReporter.startPageReport(
            PageReportData2(
                "home24_gc",
                "home24模板“分类”页面",
                "home24_gc",
                ReportHelper.getPageReportDataMap("home24_gc", fromPageInfo.fromSeatId ?: "")
            )
        )
    }

    override fun getViewModelClass(): Class<CategoryTabViewModel> =
        CategoryTabViewModel::class.java

    override fun loadData() {
        // A missing ids extra becomes "" before it is passed to loadTabs.
        viewModel.loadTabs(intent.getStringExtra(GC_IDS_KEY) ?: "")
    }

    override fun getLayoutId(): Int = R.layout.activity_category_detail

    override fun initListener() {
        findViewById<ExposureImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            ReportHelper.getClickOrExposureDataMap().also {
                BigDataReporter.reportClickEvent(
                    "home24_gc",
                    "click",
                    "",
                    "home24_gc_search",
                    "home24分类搜索",
                    "",
                    it
                )
            }
            // Search opens with every optional argument null, so no category context is carried
            // into it.
            SearchActivity.start(this, null, null, null)
        }
        findViewById<ImageView>(R.id.ivTab).setOnClickListener {
            findViewById<TabExpandView>(R.id.tabExpandView).also { v ->
                if (v.isExpanded) {
                    v.collapse()
                } else {
                    v.expand()
                }
            }
        }

    }

    override fun isImmersive(): Boolean = true
}
