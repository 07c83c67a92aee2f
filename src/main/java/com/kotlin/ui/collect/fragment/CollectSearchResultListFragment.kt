/*
 * Shows the collected goods that match a search word in a two-column list, driving every load
 * through CollectViewModel and rendering what it publishes. initView wires the loading-status
 * wrapper, pull-to-refresh, paging and the per-item callbacks. loadData starts the first search,
 * and observeLiveData maps view-model LiveData onto the status view, refresh indicator, paging
 * footer and adapter contents. When an operation succeeds, CollectResultObserver posts a bus
 * event, and this fragment answers it by scrolling to the top and searching again. The search word
 * travels only in the arguments set by newInstance, and an empty string is used when it is absent.
 */
package com.kotlin.ui.collect.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.loadstatus.LoadStatusHelper
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod
import com.kotlin.common.dialog.spec.SpecChooseDialogFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.page.FromPageInfo
import com.kotlin.template.decoration.GridShadowItemDecoration
import com.kotlin.ui.collect.CollectViewModel
import com.kotlin.ui.collect.adapter.CollectGoodsAdapter
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.order.makeorder.MakeOrderActivity
import com.kotlin.ui.order.makeorder.bean.MakeOrderGoodsInfoBean
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import kotlinx.android.synthetic.main.fragment_collect_list.*
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper.getLoadSir

/**
 * 搜索结果
 */
class CollectSearchResultListFragment : BaseVmFragment<CollectViewModel>() {

    companion object {

        /**
         * Bundle key under which newInstance stores the search word; every search call reads it
         * back from arguments.
         */
        private const val SEARCH_WORD_KEY = "search_word_key"

        fun newInstance(searchWord: String) = CollectSearchResultListFragment().apply {
            arguments = Bundle().apply {
                putString(SEARCH_WORD_KEY, searchWord)
            }
        }
    }

    //适配器
    private lateinit var adapter: CollectGoodsAdapter
    //状态
    private lateinit var loadService: LoadService<Any>

    override fun initView() {
        // The status wrapper is registered around refreshLayout, and its retry callback reruns the
        // search with the same false flag that loadData uses.
        loadService = getLoadSir().register(refreshLayout) {
            viewModel.searchCollects(
                context ?: MyApplication.getAppContext(), false, arguments?.getString(SEARCH_WORD_KEY) ?: ""
            )
        }

        refreshLayout.setXRefreshViewListener(object : XRefreshView.RefreshListener {
            override fun onRefresh(isPullDown: Boolean) {
                // Only pull-down triggers a reload, because paging at the bottom is handled by the
                // adapter's load-more listener.
                if (isPullDown) {
                    viewModel.searchCollects(context ?: MyApplication.getAppContext(), true,arguments?.getString(SEARCH_WORD_KEY)?:"")
                }
            }
        })

        with(rvCollectList) {
            addItemDecoration(LastItemInBottomDecoration())
            addItemDecoration(GridShadowItemDecoration())
            // With no item animator, setNewData and addData update rows without animated changes.
            setItemAnimator(null)
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }

        val collectAdapter = CollectGoodsAdapter()
        // The adapter asks for more data when the list is within five items of its end.
        collectAdapter.setPreLoadNumber(5)
        collectAdapter.setLoadMoreView(CommonLoadMoreView())
        collectAdapter.setOnLoadMoreListener({
            // Once the view model reports no further collect pages, the same footer trigger loads
            // recommended goods for the search word instead.
            if (viewModel.hasMore) {
                viewModel.loadMoreCollects(context ?: MyApplication.getAppContext(),arguments?.getString(SEARCH_WORD_KEY)?:"")
            } else {
                viewModel.loadRecommendGoods(arguments?.getString(SEARCH_WORD_KEY)?:"")
            }
        }, rvCollectList)
        rvCollectList.adapter = collectAdapter

        // Opens goods detail with the collection seat id as the source, then reports the click
        // with the goods id and common id.
        collectAdapter.setOnDetailClick {
            GoodsDetailActivity.start(
                context,it.collectGoodsId,
                FromPageInfo("collection","collection",it.collectGoodsFromSeatId),
                GoodsDetailLoadingFrameworkEntity(it.collectGoodsImageUrl,it.collectGoodsName))

            BigDataReporter.reportClickEvent(
                "collection", "click", "", it.collectGoodsFromSeatId, it.collectGoodsName, "",
                ReportHelper.getClickOrExposureParams().apply {
                    put("goods_id", it.collectGoodsId)
                    put("goods_commonid", it.collectGoodsCommonId)
                })
        }

        collectAdapter.setOnShareClick {
            // Asks for confirmation first, and only the positive button calls deleteCollects with
            // the tapped item's collectId.
            CommonDialogFragment.newInstance().apply {
                setMessageResId(R.string.do_you_confirm_these_goods)
                setNegativeResId(R.string.cancel)
                setPositiveResId(R.string.confirm)
                setPositiveListener {
                    viewModel.deleteCollects(it.collectId)
                }
                show(this@CollectSearchResultListFragment.childFragmentManager)
            }
        }

        // Opens the similar-goods page, and its click report suffixes the seat id with "_similar"
        // so it is counted separately from detail clicks.
        collectAdapter.setOnRemoveClick { collectGoods ->
            SimilarityGoodsActivity.start(context,collectGoods.collectGoodsId, collectGoods.collectGoodsCommonId,FromPageInfo("","","${collectGoods.collectGoodsFromSeatId}"))

            BigDataReporter.reportClickEvent(
                "collection", "click", "", "${collectGoods.collectGoodsFromSeatId}_similar", collectGoods.collectGoodsName, "",
                ReportHelper.getClickOrExposureParams().apply {
                    put("goods_id", collectGoods.collectGoodsId)
                    put("goods_commonid", collectGoods.collectGoodsCommonId)
                })
        }

        collectAdapter.setOnCheckChanged { collectGoods ->
            // 大数据汇报
            BigDataReporter.reportClickEvent(
                "collection", "click", "", "${collectGoods.collectGoodsFromSeatId}_goodsOrder", "", "",
                ReportHelper.getClickOrExposureParams().apply {
                    put("goods_id", collectGoods.collectGoodsId)
                    put("goods_commonid", collectGoods.collectGoodsCommonId)
                })

            // Opens the spec chooser in buy-now mode for this goods; the click is reported before
            // the dialog is shown.
            val dialog = SpecChooseDialogFragment.newInstance(
                OpenSpecChooseDialogMethod.BUY_NOW, collectGoods.collectGoodsId,
                goodsSpuId = collectGoods.collectGoodsCommonId)
            // The chosen sku and count become a single-item order; for example, sku "A" with count
            // 2 starts MakeOrderActivity with one MakeOrderGoodsInfoBean("A", 2).
            dialog.buyNowListener = { sku, count ->
                MakeOrderActivity.start(
                    context, "", false, arrayOf(MakeOrderGoodsInfoBean(sku.skuId, count)),
                    FromPageInfo("collection","collection","${collectGoods.collectGoodsFromSeatId}_goodsOrder"))
            }
            dialog.showSpecDialog(childFragmentManager, this@CollectSearchResultListFragment)
        }

        // This runs only after every callback is registered, and the adapter field is set
        // afterwards; adapter and loadService are lateinit, so the observers below need initView
        // to have run first.
        collectAdapter.finishInitialize()
        adapter = collectAdapter
    }

    override fun loadData() {
        viewModel.searchCollects(context ?: MyApplication.getAppContext(),false,arguments?.getString(SEARCH_WORD_KEY)?:"")
    }

    override fun observeLiveData() {
        with(viewModel) {
            loadingState.observe(this@CollectSearchResultListFragment, Observer {
                LoadStatusHelper.showStatus(loadService, it)
            })

            refreshing.observe(this@CollectSearchResultListFragment, Observer {
                refreshLayout.setRefreshing(it)
            })

            pagingState.observe(this@CollectSearchResultListFragment, Observer {
                adapter.setLoadMoreStatus(it)
            })

            placeholderVisible.observe(this@CollectSearchResultListFragment, Observer {
                if (it) {
                    // An empty result is shown by pushing the search-empty status into
                    // loadingState, which the loadingState observer then applies to loadService.
                    loadingState.postValue(LoadContentStatus.SEARCH_COLLECT_EMPTY)
                }
            })

            collectItems.observe(this@CollectSearchResultListFragment, Observer {
                // setNewData replaces the whole list, while searchItems below appends to it.
                adapter.setNewData(it)
            })

            searchItems.observe(this@CollectSearchResultListFragment, Observer {
                // appends to the current items instead of replacing them
                adapter.addData(it as Collection<com.chad.library.adapter.base.entity.MultiItemEntity>)
            })

            // The shared singleton observer only posts a bus event, so the reaction to a
            // successful operation arrives through the bus observer below.
            operateResult.observe(this@CollectSearchResultListFragment, CollectResultObserver)
        }

        LiveEventBusHelper.get("do_collect_or_cancel_collect", Boolean::class.java)
            .observe(this, Observer {
                // The posted Boolean is ignored; each event jumps back to the top and reruns the
                // search with the true flag that pull-down uses, so the list reflects the change.
                rvCollectList.scrollToPosition(0)
                viewModel.searchCollects(context ?: MyApplication.getAppContext(), true,arguments?.getString(SEARCH_WORD_KEY)?:"")
            })
    }

    override fun getViewModelClass() = CollectViewModel::class.java

    override fun getLayoutId() = R.layout.fragment_collect_list
}
