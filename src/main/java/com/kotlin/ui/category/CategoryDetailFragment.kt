/*
 * Shows one category's goods list, which can be sorted three ways, refreshed by pulling down and
 * extended page by page as the user scrolls. Every request goes through fetchData, which reads the
 * category and special ids from the fragment arguments and asks CategoryViewModel for either a
 * fresh first page or the next page under the current sortType. After a request the fragment never
 * edits the list itself; it observes the ViewModel's LiveData and passes first pages, appended
 * pages, paging status, the refresh spinner, page status and the loading hint to the adapter and
 * views. Item clicks report a click event and open the goods detail screen, and the exposure
 * helper reports items as they enter and leave view.
 */
package com.kotlin.ui.category

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import app.util.logTag
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.template.decoration.GridShadowItemDecoration
import com.kotlin.ui.category.adapter.TemplateGoodsAdapter
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.wp.exposure.RecyclerViewExposureHelper

/**
 * 分类详情商品列表
 *
 * 说明：
 * - 排序：hot / sale / new
 * - 上拉加载更多：Adapter load more + ViewModel 分页
 * - 下拉刷新：XRefreshView
 */
class CategoryDetailFragment : BaseVmFragment<CategoryViewModel>() {

    companion object {
        private const val GC_ID_KEY = "gc_id"
        private const val SPECIAL_ID_KEY = "special_id"

        /**
         * Both ids default to an empty string and are stored as given, even when null; fetchData
         * turns a missing or null value into "" when it builds a request.
         */
        fun newInstance(gcId: String? = "", specialId: String? = ""): CategoryDetailFragment {
            val fragment = CategoryDetailFragment()
            val args = Bundle()
            args.putString(GC_ID_KEY, gcId)
            args.putString(SPECIAL_ID_KEY, specialId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_category_detail
    override fun getViewModelClass(): Class<CategoryViewModel> = CategoryViewModel::class.java

    private lateinit var mLoadService: LoadService<Any>
    private lateinit var adapter: TemplateGoodsAdapter

    private var gcId: String? = null
    private var specialId: String? = null
    /**
     * Starts as "hot", so the first load uses hot sorting; the tab click handler replaces it, and
     * every later request reads it.
     */
    private var sortType: String = "hot"
    private var exposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null

    override fun initViews() {
        // The status layer wraps the refresh layout, so a retry from an error or empty state
        // reloads page one under the current sort.
        mLoadService = LoadStatusHelper.getLoadSir().register(requireView().findViewById<XRefreshView>(R.id.refreshLayout), Callback.OnReloadListener {
            fetchData(isRefresh = true, isByLoadDataFragment = false)
        })

        gcId = arguments?.getString(GC_ID_KEY) ?: ""

        adapter = TemplateGoodsAdapter()
        adapter.setLoadMoreView(CommonLoadMoreView())
        // Load more starts when the list is 5 items from its end, so the next page is requested
        // before the user reaches the bottom.
        adapter.setPreLoadNumber(5)
        // The RecyclerView is passed along with the callback so that the adapter can watch its
        // scrolling; each trigger asks for the next page under the current sortType.
        adapter.setOnLoadMoreListener({
            fetchData(isRefresh = false, isByLoadDataFragment = false)
        }, requireView().findViewById<RecyclerView>(R.id.rvGoods))

        requireView().findViewById<RecyclerView>(R.id.rvGoods).adapter = adapter
        adapter.setOnItemClick { bean ->
            BigDataReporter.reportClickEvent(
                pageId = "home24_gc",
                eventId = "click",
                eventType = "",
                targetId = bean.seatId,
                targetName = bean.goodsName,
                targetType = "",
                dataMap = ReportHelper.getCurrentPageParams().apply {
                    // Both goods ids are added to the current page parameters that go with the
                    // click report.
                    put("goods_id", bean.goodsId)
                    put("goods_commonid", bean.goodsCommonId)
                },
            )
            // Opens the detail screen with the goods id, the source page and seat, and the item's
            // image URL and name.
            GoodsDetailActivity.start(
                this.context,
                bean.goodsId,
                FromPageInfo("home24_gc", "", bean.seatId),
                GoodsDetailLoadingFrameworkEntity(goodsImageUrl = bean.goodsImageUrl, goodsName = bean.goodsName)
            )
        }

        adapter.finishInitialize()

        requireView().findViewById<RecyclerView>(R.id.rvGoods).apply {
            addItemDecoration(GridShadowItemDecoration())
            addItemDecoration(LastItemInBottomDecoration())
            // With the item animator removed, replaced or appended data appears without change
            // animations.
            itemAnimator = null
        }
    }

    /**
     * Colors the tab that matches sortType red and the other two grey, and returns early when no
     * Context is attached, because the color lookups need one.
     */
    private fun applySortColors() {
        val context = context ?: return
        requireView().findViewById<BazirimTextView>(R.id.tvHot).setTextColor(if (sortType == "hot") ContextCompat.getColor(context, R.color.red_eb1818) else ContextCompat.getColor(context, R.color.gray_787878))
        requireView().findViewById<BazirimTextView>(R.id.tvSaleCount).setTextColor(if (sortType == "sale") ContextCompat.getColor(context, R.color.red_eb1818) else ContextCompat.getColor(context, R.color.gray_787878))
        requireView().findViewById<BazirimTextView>(R.id.tvNewTime).setTextColor(if (sortType == "new") ContextCompat.getColor(context, R.color.red_eb1818) else ContextCompat.getColor(context, R.color.gray_787878))
    }

    override fun initExposure() {
        exposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(
            requireView().findViewById<RecyclerView>(R.id.rvGoods), this
        ) { data, position, isStart ->
            AppLog.instance.info(logTag(), "$data ${if (isStart) "开始曝光" else "结束曝光"}")
            BigDataReporter.reportTemplateExposure(isStart, "home24_gc", data)
        }
    }

    override fun bindListeners() {
        // All three tabs share the same handler, which maps the clicked view back to its sort key
        // by comparing it with each tab view.
        for (tv in arrayOf(
            requireView().findViewById<BazirimTextView>(R.id.tvHot),
            requireView().findViewById<BazirimTextView>(R.id.tvSaleCount),
            requireView().findViewById<BazirimTextView>(R.id.tvNewTime)
        )) {
            tv.setOnClickListener { v ->
                sortType = when (v) {
                    requireView().findViewById<BazirimTextView>(R.id.tvHot) -> "hot"
                    requireView().findViewById<BazirimTextView>(R.id.tvSaleCount) -> "sale"
                    requireView().findViewById<BazirimTextView>(R.id.tvNewTime) -> "new"
                    else -> ""
                }
                applySortColors()
                // A sort change always reloads from page one, so pages fetched under the old order
                // are not mixed with the new one.
                fetchData(isRefresh = true, isByLoadDataFragment = false)
            }
        }
        requireView().findViewById<XRefreshView>(R.id.refreshLayout).setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isRefresh: Boolean) {
                // Only the refresh callback with isRefresh set reloads; it is the only caller that
                // passes true as the first argument of loadCategory.
                if (isRefresh) {
                    fetchData(isRefresh = true, isByLoadDataFragment = true)
                }
            }
        })
    }

    override fun observeViewModel() {
        val vm = viewModel
        // setNewData replaces the whole list, which resets it after a refresh, a retry or a sort
        // change.
        vm.firstPageItems.observe(this) { items ->
            adapter.setNewData(items)
        }
        vm.moreItems.observe(this) { items ->
            // 追加到已有数据之后
            adapter.addData(items as Collection<com.chad.library.adapter.base.entity.MultiItemEntity>)
        }
        // The paging state sets the load-more footer, for example still loading, ended or failed.
        vm.pagingState.observe(this) { state ->
            adapter.setLoadMoreStatus(state)
        }
        vm.refreshing.observe(this) { refreshing ->
            requireView().findViewById<XRefreshView>(R.id.refreshLayout).setRefreshing(refreshing)
        }
        vm.pageState.observe(this) { state ->
            LoadStatusHelper.showStatus(mLoadService, state)
        }
        vm.loading.observe(this) { state ->
            requireView().findViewById<View>(R.id.loadHint).visibility = if (state) View.VISIBLE else View.GONE
        }
    }

    override fun loadData() {
        fetchData(isRefresh = true, isByLoadDataFragment = false)
    }

    /**
     * isRefresh chooses loadCategory for page one or loadMoreCategory for the next page;
     * isByLoadDataFragment is used only on refresh, and null counts as false.
     */
    private fun fetchData(isRefresh: Boolean, isByLoadDataFragment: Boolean?) {
        if (isRefresh) {
            viewModel.loadCategory(isByLoadDataFragment == true, arguments?.getString(GC_ID_KEY) ?: "", sortType, arguments?.getString(SPECIAL_ID_KEY) ?: "")
        } else {
            viewModel.loadMoreCategory(arguments?.getString(GC_ID_KEY) ?: "", sortType, arguments?.getString(SPECIAL_ID_KEY) ?: "")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
