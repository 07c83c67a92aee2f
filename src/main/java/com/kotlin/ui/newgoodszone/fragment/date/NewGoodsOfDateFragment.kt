/*
 * Shows the new-goods list grouped by listing date in a two-column grid. Paging, load status and
 * data all come from NewGoodsOfDateViewModel. initViews builds the load-status wrapper and adapter
 * first, then observeViewModel binds LiveData to them: listData replaces the whole list,
 * loadMoreData appends a page, loadingState drives the status pages and pagingState drives the
 * load-more footer. Goods clicks and exposure events are reported with category_id "0" before a
 * click opens goods detail. Host activities can reset or read the scroll position through
 * ResettableCounter and are notified on every scroll if they are Refreshable.
 */
package com.kotlin.ui.newgoodszone.fragment.date

import androidx.recyclerview.widget.RecyclerView
import app.contract.Refreshable
import app.contract.ResettableCounter
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.logTag
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.view.layoutmanager.CalculateScrollYGridLayoutManager
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.newgoodszone.fragment.date.adapter.NewGoodsZoneGoodsAdapter
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import kotlinx.android.synthetic.main.fragment_new_goods_of_date.*

/**
 * 最新上架-上新日期
 */
class NewGoodsOfDateFragment : BaseVmFragment<NewGoodsOfDateViewModel>(), ResettableCounter {

    // Created inside initViews only when the fragment has an activity; every observer in
    // observeViewModel dereferences it.
    private lateinit var dateAndGoodsAdapter: NewGoodsZoneGoodsAdapter

    // Wraps rvDateAndGoods so LoadStatusHelper can swap in loading, empty or error pages. Its
    // retry callback reloads page 1.
    private lateinit var loadService: LoadService<Any>

    companion object {
        fun newInstance() = NewGoodsOfDateFragment()
    }

    override fun getViewModelClass(): Class<NewGoodsOfDateViewModel> {
        return NewGoodsOfDateViewModel::class.java
    }

    override fun getLayoutId(): Int = R.layout.fragment_new_goods_of_date

    override fun initViews() {
        // Registering the RecyclerView puts it under the status layout, so the retry lambda reruns
        // the first-page request.
        loadService = getLoadSir().register(rvDateAndGoods) {
            viewModel.loadFirstPage()
        }
        activity?.let { fragmentActivity ->
            rvDateAndGoods.layoutManager = CalculateScrollYGridLayoutManager(fragmentActivity, 2)
            rvDateAndGoods.addItemDecoration(LastItemInBottomDecoration())
            dateAndGoodsAdapter = NewGoodsZoneGoodsAdapter().apply {
                // Asks for the next page while 5 items remain before the end, so a new page can
                // arrive before the user reaches the footer.
                setPreLoadNumber(5)
                setLoadMoreView(CommonLoadMoreView())
                // Each load-more request goes to viewModel.loadNextPage. Its outcome returns
                // through loadMoreData and pagingState, which are observed below.
                setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { viewModel.loadNextPage() }, rvDateAndGoods)
                // 点击商品
                setOnItemClickListener {
                    // Reports the click with the item's seat id and name. The current page
                    // parameters are extended with goods ids and the fixed category_id "0",
                    // matching the exposure reports.
                    BigDataReporter.reportClickEvent(
                        "new_goods",
                        "click",
                        "",
                        it.seatId,
                        it.goodsName,
                        "",
                        ReportHelper.getCurrentPageParams().apply {
                            put("goods_id", it.goodsId)
                            put("goods_commonid", it.goodsCommonid)
                            put("category_id", "0")
                        }
                    )
                    // The loading-framework entity passes the image URL and name so the detail
                    // screen can show them while it loads.
                    GoodsDetailActivity.start(
                        activity, it.goodsId, FromPageInfo(
                            "discover_newGoods_gcGoods",
                            "",
                            it.seatId
                        ), GoodsDetailLoadingFrameworkEntity(
                            it.goodsImageUrl, it.goodsName
                        )
                    )
                }
            }
            rvDateAndGoods.adapter = dateAndGoodsAdapter
            // A multi-type adapter needs its item providers registered before rows are bound, so
            // this runs right after the adapter is attached.
            dateAndGoodsAdapter.finishInitialize()
        }
    }

    override fun loadData() = viewModel.loadFirstPage()

    override fun observeViewModel() {
        viewModel.run {
            loadingState.observe(this@NewGoodsOfDateFragment, {
                LoadStatusHelper.showStatus(loadService, it)
            })
            listData.observe(this@NewGoodsOfDateFragment, {
                // Replaces all rows, which also discards any pages appended earlier.
                dateAndGoodsAdapter.setNewData(it)
            })
            loadMoreData.observe(this@NewGoodsOfDateFragment, {
                // appended to the current list instead of replacing it
                dateAndGoodsAdapter.addData(it as Collection<MultiItemEntity>)
            })
            pagingState.observe(this@NewGoodsOfDateFragment, {
                // Maps the ViewModel's paging result onto the footer state: more to load, no more
                // data, or error with retry.
                dateAndGoodsAdapter.setLoadMoreStatus(it)
            })
        }
    }

    override fun reset() {
        // Jumps straight back to the first row without a scroll animation.
        rvDateAndGoods.scrollToPosition(0)
    }

    // Returns the list's vertical scroll offset as the counter value; this is 0 when the list is
    // at the top.
    override fun getCount(): Int = rvDateAndGoods.computeVerticalScrollOffset()

    override fun initExposure() {
        rvDateAndGoods.apply {
            // The callback fires once when an item starts being visible and again when it stops,
            // with exposureStart telling the two apart.
            ExposureHelperFactory.createRecyclerViewExposureHelper(
                this,
                this@NewGoodsOfDateFragment
            ) { exposureData: TemplateExposureReportData, position: Int, exposureStart: Boolean ->
                // 添加分类id
                val exposureData = exposureData.copy(dataMap = exposureData.dataMap + ("category_id" to "0"))
                AppLog.instance.info(this@NewGoodsOfDateFragment.logTag(),
                    "$exposureData ${if (exposureStart) "开始曝光" else "结束曝光"}")
                BigDataReporter.reportTemplateExposure(exposureStart, "new_goods", exposureData)
            }
        }
    }

    override fun initListener() {
        rvDateAndGoods.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                (activity as? Refreshable)?.refresh()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
