/*
 * Shows a staggered grid of daily special goods and reports page views, exposures and clicks to
 * ReportManager. initView reads the caller's FromPageInfo and wraps the refresh layout in a
 * LoadSir load service whose retry reloads the goods. It also builds the adapter with its exposure
 * and click callbacks. initData starts the first load, and observeViewModel routes the view
 * model's four LiveData streams into the adapter, the load service and the refresh layout.
 * Pull-down refresh calls loadGoods(true), so only the spinner changes, while the first load and
 * retry call loadGoods(false), which drives the full-page status. onResume and onPause frame the
 * page report and the search-icon exposure.
 */
package com.kotlin.ui.discountperday

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.decoration.ExposureGoodsDecoration
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.startInfiniteScaleAnim
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.discountperday.adapter.DiscountPerDayAdapter
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.search.activity.SearchActivity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.report.model.TemplateReportData
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import kotlinx.android.synthetic.main.activity_discount_per_day.*

class DiscountPerDayActivity : BaseVmActivity<DiscountPerDayViewModel>() {

    // Registered in initView over the refresh layout; LoadStatusHelper.showStatus switches it
    // between loading, empty, error and content as loadState changes.
    private lateinit var loadService: LoadService<Any>
    private lateinit var adapter: DiscountPerDayAdapter
    // Set from the launching intent; only its fromSeatId is read, in the page report sent from
    // onResume.
    private lateinit var fromPageInfo: FromPageInfo

    override fun getLayoutId(): Int {
        return R.layout.activity_discount_per_day
    }

    override fun getViewModelClass(): Class<DiscountPerDayViewModel> {
        return DiscountPerDayViewModel::class.java
    }

    override fun initView() {
        // Falls back to an all-empty FromPageInfo when the extra is missing, for example after
        // start was called with null, so this lateinit field is set before onResume reads it.
        fromPageInfo = intent.getParcelableExtra<FromPageInfo>(FROM_PAGE_INFO_KEY) ?: FromPageInfo("","","")

        // The retry callback runs from the error or empty view and calls loadGoods(false), which
        // shows the full-page loading state again rather than the pull-down spinner.
        loadService = getLoadSir()
            .register(
                findViewById<XRefreshView>(R.id.refreshLayout)
            ) {
                viewModel.loadGoods(false)
            }

        // 启动搜索图标呼吸动效
        val searchIcon = findViewById<ImageView>(R.id.ivSearch)
        searchIcon.startInfiniteScaleAnim()

        rvGoodsList.addItemDecoration(ExposureGoodsDecoration())
        rvGoodsList.addItemDecoration(LastItemInBottomDecoration())
        // GAP_HANDLING_NONE keeps the staggered layout from moving items between spans to close
        // gaps; the as? cast leaves any other kind of layout manager untouched.
        rvGoodsList.apply {
            (layoutManager as? StaggeredGridLayoutManager)?.gapStrategy =
                StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }

        adapter = DiscountPerDayAdapter().apply {
            setLoadMoreView(CommonLoadMoreView())
            setOnLoadMoreListener({
            }, rvGoodsList)
            // The adapter calls this for each exposed item; firstResume chooses reportTemplate or
            // reportTemplateNoExtra. The seat id and goods name fill the template's id and name
            // slots, and from_page_id is added only when the page was not reached by back
            // navigation.
            exposureListener = { firstResume, entity ->
                val tabId = entity.seatId
                val tabName = entity.goodsName
                val params = ReportHelper.getCurrentPageParams().apply {
                    put("goods_id", entity.goodsId)
                    put("goods_commonid", entity.goodsCommonId)
                    if (!ReportHelper.isBackNavigation) {
                        put("from_page_id", "storeHomepage")
                    }
                }
                val template = TemplateReportData(
                    "daily_specials",
                    "exposure",
                    tabId,
                    tabName,
                    "",
                    params
                )
                if (firstResume) {
                    ReportManager.getInstance().reportTemplate(template)
                } else {
                    ReportManager.getInstance().reportTemplateNoExtra(template)
                }
            }
            // Sends the click with the same params as the exposure, then opens goods detail. It
            // passes the image URL and name for the detail page's loading frame and tags the
            // origin with this item's seat id.
            itemClickListener = { entity ->
                val tabId = entity.seatId
                val tabName = entity.goodsName
                val params = ReportHelper.getCurrentPageParams().apply {
                    put("goods_id", entity.goodsId)
                    put("goods_commonid", entity.goodsCommonId)
                    if (!ReportHelper.isBackNavigation) {
                        put("from_page_id", "storeHomepage")
                    }
                }
                val template = ClickReportData(
                    "daily_specials",
                    "click",
                    "",
                    tabId,
                    tabName,
                    "",
                    params
                )
                ReportManager.getInstance().reportClickEvent(template)
                val goodsDetailLoadingEntity = GoodsDetailLoadingFrameworkEntity(
                    entity.goodsImageUrl,
                    entity.goodsName
                )
                GoodsDetailActivity.start(this@DiscountPerDayActivity, entity.goodsId,
                    FromPageInfo("activity_dailySpecials","", "${entity.seatId}"),
                    goodsDetailLoadingEntity)
            }
        }.also {
            // The adapter must be attached to rvGoodsList before finishInitialize runs.
            rvGoodsList.adapter = it
            it.finishInitialize()
        }
    }

    override fun initData() {
        // The first load goes through the full-page loading state instead of the refresh spinner.
        viewModel.loadGoods(false)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // Reports the search click under the current ReportHelper.pageId, then opens search with
        // null for its three optional arguments.
        findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            ReportManager.getInstance().reportClickEvent(
                ClickReportData(
                    "${ReportHelper.pageId}",
                    "click",
                    "",
                    "dailySpecial_search",
                    "天天来捡漏搜索",
                    "",
                    ReportHelper.getCurrentPageParams().apply {
                        if (!ReportHelper.isBackNavigation) {
                            put("from_page_id", "storeHomepage")
                        }
                    }
                )
            )
            SearchActivity.start(this, null, null, null)
        }
        (findViewById<XRefreshView>(R.id.refreshLayout)).setXRefreshViewListener(object : XRefreshView.RefreshListener {
            // Only pull-down gestures reload; an onRefresh(false) call does nothing here.
            override fun onRefresh(isPullDown: Boolean) {
                if (isPullDown) {
                    viewModel.loadGoods(true)
                }
            }
        })
    }

    override fun observeViewModel() {
        with(viewModel) {
            // setNewData replaces the whole list on each emission, so a refresh discards the
            // previous items instead of appending to them.
            goodsList.observe(this@DiscountPerDayActivity) { goods ->
                adapter.setNewData(goods)
            }
            loadState.observe(this@DiscountPerDayActivity) { status ->
                LoadStatusHelper.showStatus(loadService, status)
            }
            // The view model sets END after every non-empty load, so the load-more footer shows
            // its end state after the single batch of specials.
            pagingState.observe(this@DiscountPerDayActivity) { status ->
                adapter.setLoadMoreStatus(status)
            }
            refreshing.observe(this@DiscountPerDayActivity) { isRefreshing ->
                (findViewById<XRefreshView>(R.id.refreshLayout)).setRefreshing(isRefreshing)
            }
        }
    }

    // Reports exposure of the search entry rather than of goods; onResume passes true and onPause
    // passes false, which selects reportTemplate or reportTemplateNoExtra.
    private fun reportExposure(firstResume: Boolean) {
        val params = ReportHelper.getCurrentPageParams().apply {
            if (!ReportHelper.isBackNavigation) {
                put("from_page_id", "storeHomepage")
            }
        }
        val template = TemplateReportData(
            "${ReportHelper.pageId}",
            "exposure",
            "dailySpecial_search",
            "天天来捡漏搜索",
            "",
            params
        )
        if (firstResume) {
            ReportManager.getInstance().reportTemplate(template)
        } else {
            ReportManager.getInstance().reportTemplateNoExtra(template)
        }
    }

    override fun onResume() {
        super.onResume()
        // The page params come from buildPageParamsWithSeat with the caller's seat id, so arrivals
        // from different seats can be told apart; an intent without FromPageInfo sends an empty
        // seat id.
        ReportManager.getInstance().reportPageEvent(PageReportData(
            "daily_specials",
            "每日特价",
            "daily_specials",
            ReportHelper.buildPageParamsWithSeat("daily_specials", fromPageInfo.fromSeatId).apply {
                if (!ReportHelper.isBackNavigation) {
                    put("from_page_id", "storeHomepage")
                }
            }
        ))
        reportExposure(true)
    }

    override fun onPause() {
        super.onPause()
        // reportPageEnd is sent at once, while reportPageStop is posted on rvGoodsList to run one
        // second later.
        ReportManager.getInstance().reportPageEnd("daily_specials")
        reportExposure(false)
        rvGoodsList.postDelayed({
            ReportManager.getInstance().reportPageStop("daily_specials")
        }, 1000)
    }

    companion object {
        private const val FROM_PAGE_INFO_KEY = "from_page_info_key"

        /**
         * A null context starts nothing. A null fromPageInfo is stored as a null extra, which
         * initView replaces with the empty default.
         */
        fun start(context: Context?, fromPageInfo: FromPageInfo?) {
            context?.let {
                val intent = Intent(it, DiscountPerDayActivity::class.java)
                intent.putExtra(FROM_PAGE_INFO_KEY, fromPageInfo)
                it.startActivity(intent)
            }
        }
    }

}
