/*
 * Shows a paged staggered grid of discounted goods loaded through OnSaleGoodsViewModel, with
 * pull-to-refresh, load-more and a LoadSir status layer wrapped around the refresh view. initView
 * builds the status layer and the adapter, and initData asks for the first page. observeViewModel
 * routes the view model's LiveData into the adapter, the status layer and the refresh header.
 * onResume and onPause send page and search-exposure reports, and each goods card reports its own
 * exposure and clicks before a click opens goods detail.
 */
package com.kotlin.ui.onsalegoods

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.decoration.ExposureGoodsDecoration
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.startInfiniteScaleAnim
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.providers.entity.GoodsItemEntity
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

class OnSaleGoodsListActivity : BaseVmActivity<OnSaleGoodsViewModel>() {

    /**
     * Read in onResume for its fromSeatId. initView assigns it, using three empty strings when the
     * intent carries no FromPageInfo.
     */
    private lateinit var fromPageInfo: FromPageInfo

    /**
     * Both this and loadService are lateinit and set in initView, so the observers in
     * observeViewModel and the listeners must not run before initView has assigned them.
     */
    private lateinit var adapter: DiscountPerDayAdapter

    private lateinit var loadService: LoadService<Any>

    /**
     * Reports exposure of the search entry. onResume passes true, which goes through
     * reportTemplate, and onPause passes false, which goes through reportTemplateNoExtra; both
     * send the same TemplateReportData.
     */
    private fun reportExposure(isFirstExposure: Boolean) {
        val exposureData = TemplateReportData(
            "" + ReportHelper.pageId,
            "exposure",
            "dailySpecial_search",
            "天天来捡漏搜索",
            "",
            ReportHelper.getCurrentPageParams()
        )
        if (isFirstExposure) {
            ReportManager.getInstance().reportTemplate(exposureData)
        } else {
            ReportManager.getInstance().reportTemplateNoExtra(exposureData)
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // The search click is reported before SearchActivity opens, and no arguments are passed to
        // it.
        findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            ReportManager.getInstance().reportClickEvent(
                ClickReportData(
                    "" + ReportHelper.pageId,
                    "click",
                    "",
                    "dailySpecial_search",
                    "天天来捡漏搜索",
                    "",
                    ReportHelper.getCurrentPageParams()
                )
            )
            SearchActivity.start(this, null, null, null)
        }
        findViewById<XRefreshView>(R.id.refreshLayout)
            .setXRefreshViewListener(object : XRefreshView.RefreshListener {
                override fun onRefresh(isPullDown: Boolean) {
                    // Only a pull-down triggers a reload, as a refresh rather than an initial load
                    // or next page. Paging comes from the adapter's load-more listener instead.
                    if (isPullDown) {
                        viewModel.loadGoods(isRefresh = true, isLoadMore = false)
                    }
                }
            })

    }

    override fun initView() {
        // A null extra, including one passed as null by start, leaves fromPageInfo filled with
        // empty strings.
        intent.getParcelableExtra<FromPageInfo>(FROM_PAGE_INFO_KEY)?.let {
            fromPageInfo = it
        } ?: let {
            fromPageInfo = FromPageInfo("", "", "")
        }

        // The retry callback of the status layer repeats the initial load, with neither refresh
        // nor load-more set.
        loadService = getLoadSir().register(
            findViewById<XRefreshView>(R.id.refreshLayout)
        ) {
            viewModel.loadGoods(isRefresh = false, isLoadMore = false)
        }

        findViewById<View>(R.id.ivSearch).startInfiniteScaleAnim()

        findViewById<RecyclerView>(R.id.rvGoodsList).addItemDecoration(ExposureGoodsDecoration())
        findViewById<RecyclerView>(R.id.rvGoodsList).addItemDecoration(
            LastItemInBottomDecoration()
        )

        (findViewById<RecyclerView>(R.id.rvGoodsList).layoutManager as? StaggeredGridLayoutManager)?.setGapStrategy(
            0
        )

        // Load-more is bound to rvGoodsList, so reaching the footer calls loadGoods(false, true)
        // to fetch the next page.
        adapter = DiscountPerDayAdapter().apply {
            setLoadMoreView(CommonLoadMoreView())
            //设置加载更多事件
            setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                viewModel.loadGoods(false, true)
            }, findViewById(R.id.rvGoodsList))
            // Builds per-goods exposure params by adding goods_id and goods_commonid to the
            // current page params, then sends them through reportTemplate on first exposure and
            // reportTemplateNoExtra otherwise.
            exposureListener = { isFirstExposure, goods ->
                //曝光上报
                val seat = goods.seatId
                val seatName = goods.goodsName
                val paramsMap = ReportHelper.getCurrentPageParams()
                paramsMap["goods_id"] = goods.goodsId
                paramsMap["goods_commonid"] = goods.goodsCommonId
                val exposureData = TemplateReportData(
                    "daily_specials",
                    "exposure",
                    seat,
                    seatName,
                    "",
                    paramsMap
                )
                if (isFirstExposure) {
                    ReportManager.getInstance().reportTemplate(exposureData)
                } else {
                    ReportManager.getInstance().reportTemplateNoExtra(exposureData)
                }
            }
            // The click report carries the goods seat and ids, then goods detail opens with the
            // seat id as a string and with image and name for its loading frame.
            itemClickListener = {
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        "daily_specials",
                        "click",
                        "",
                        it.seatId,
                        it.goodsName,
                        "",
                        ReportHelper.getCurrentPageParams().apply {
                            put("goods_id", it.goodsId)
                            put("goods_commonid", it.goodsCommonId)
                        }
                    )
                )

                GoodsDetailActivity.start(
                    this@OnSaleGoodsListActivity, it.goodsId,
                    FromPageInfo(
                        "activity_dailySpecials",
                        "",
                        it.seatId.toString()
                    ), GoodsDetailLoadingFrameworkEntity(
                        it.goodsImageUrl,
                        it.goodsName
                    )
                )
            }

        }
        findViewById<RecyclerView>(R.id.rvGoodsList).adapter = adapter
        adapter.finishInitialize()
    }


    /**
     * Ends the page, reports exposure as a repeat, and then reports page stop one second later.
     */
    override fun onPause() {
        super.onPause()
        ReportManager.getInstance()
            .reportPageEnd("daily_specials")
        reportExposure(false)

        // The stop report is posted through the RecyclerView, so it runs after the 1000 ms delay
        // even if the activity has already resumed or finished by then.
        findViewById<RecyclerView>(R.id.rvGoodsList).postDelayed({
            ReportManager.getInstance().reportPageStop("daily_specials")
        }, 1000)
    }

    /**
     * Reports the page with params built from the source seat id, then reports search exposure as
     * a first exposure.
     */
    override fun onResume() {
        super.onResume()
        val map = ReportHelper.buildPageParamsWithSeat(
            "daily_specials",
            fromPageInfo.fromSeatId
        )
        ReportManager.getInstance().reportPageEvent(
            PageReportData(
                "daily_specials",
                "每日特价",
                "daily_specials",
                map
            )
        )

        reportExposure(true)

    }

    override fun initData() {
        // The first load is neither a refresh nor a load-more, so the view model can show its
        // full-page loading status through loadingState.
        viewModel.loadGoods(isRefresh = false, isLoadMore = false)
    }

    override fun observeViewModel() {
        // A fresh first page or refresh replaces the adapter data.
        viewModel.initialGoods.observe(this) {
            adapter.setNewData(it)
        }
        // The next page is appended after the current items.
        viewModel.appendedGoods.observe(this) {
            adapter.addData(it as Collection<GoodsItemEntity>)
        }
        // Switches the LoadSir layer between loading, content and other statuses.
        viewModel.loadingState.observe(this) { status ->
            LoadStatusHelper.showStatus(loadService, status)
        }
        // Drives the adapter's load-more footer.
        viewModel.pagingState.observe(this) {
            adapter.setLoadMoreStatus(it)
        }
        // Starts or stops the XRefreshView header animation.
        viewModel.refreshing.observe(this) {
            findViewById<XRefreshView>(R.id.refreshLayout).setRefreshing(it)
        }
    }

    override fun getViewModelClass(): Class<OnSaleGoodsViewModel> {
        return OnSaleGoodsViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_on_sale_goods_list
    }

    companion object Launcher {

        const val FROM_PAGE_INFO_KEY = "from_page_info_key"

        /**
         * A null context does nothing. A null fromPageInfo is still put into the intent, and the
         * activity then falls back to empty page info.
         */
        fun start(context: Context?, fromPageInfo: FromPageInfo?) {
            context?.let {
                val intent = Intent(context, OnSaleGoodsListActivity::class.java)
                intent.putExtra(FROM_PAGE_INFO_KEY, fromPageInfo)
                context.startActivity(intent)
            }
        }
    }

}
