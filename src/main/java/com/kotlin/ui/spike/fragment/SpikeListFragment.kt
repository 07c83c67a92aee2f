/*
 * Shows the spike items for one group-buy item and optional category, using arguments that
 * newInstance stores. The initial load, pull-down refresh and load-more all call
 * viewModel.loadItems. The observers then push the first page or appended pages into
 * TemplateHomeAdapter and mirror load-more and refresh state. Reminder clicks go through a login
 * check to fetchRemindGoods, and the result toggles remindMe on matching items. The adapter field
 * is assigned at the end of initView, so the observers that touch it need initView to have run
 * first. An exposure helper reports items entering and leaving view, driven by the visibility
 * callbacks.
 */
package com.kotlin.ui.spike.fragment

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.util.logTag
import app.template.home.TemplateHomeAdapter
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.template.entity.TemplateHome22Entity
import com.kotlin.utils.AppLog
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.wp.exposure.RecyclerViewExposureHelper

/**
 * 秒杀列表 Fragment。
 */
class SpikeListFragment : BaseVmFragment<SpikeViewModel>() {

    /**
     * Argument keys: newInstance writes them, and every later lookup reads them back from
     * arguments. The gcId value may be null.
     */
    companion object {
        private const val groupBuyItemIdKey = "group_buy_item_id"
        private const val gcIdKey = "gc_id"
        private const val pageIdKey = "page_id"
        private const val activityIdKey = "activity_id"

        fun newInstance(groupBuyItemId: String, gcId: String?, pageId: String, activityId: String) =
            SpikeListFragment().also { f ->
                f.arguments = Bundle().apply {
                    putString(groupBuyItemIdKey, groupBuyItemId)
                    putString(gcIdKey, gcId)
                    putString(pageIdKey, pageId)
                    putString(activityIdKey, activityId)
                }
            }
    }

    // ========== RecyclerView Adapter（Fragment 内部管理） ==========
    private lateinit var adapter: TemplateHomeAdapter
    /**
     * Stays null until setupExposure runs, so the visibility callbacks do nothing before then
     * because they use safe calls.
     */
    private var exposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null

    /**
     * Does nothing when the fragment has no view yet, because view is null.
     */
    fun setRefreshEnabled (isEnabled: Boolean) {
        view?.findViewById<XRefreshView>(R.id.refreshLayout)?.setPullRefreshEnable (isEnabled)
    }

    override fun getLayoutId() = R.layout.fragment_spike_list

    fun isExposureEnabled() = true

    override fun getViewModelClass(): Class<SpikeViewModel> = SpikeViewModel::class.java

    /**
     * Every exposure change is logged and then reported with the page id, or with an empty string
     * if that argument is missing.
     */
    override fun setupExposure() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvSpikeList)
        exposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(
            recyclerView, this
        ) { exposureData, _, isIn ->
            if (isIn) {
                AppLog.warn(logTag(), "$exposureData 开始曝光")
            } else {
                AppLog.warn(logTag(), "$exposureData 结束曝光")
            }
            val pageId = arguments?.getString(pageIdKey) ?: ""
            BigDataReporter.reportTemplateExposure(isIn, pageId, exposureData)
        }
    }

    /**
     * Only a pull-down reloads the first page. Unlike loadData, it omits the fourth loadItems
     * argument. Nothing happens if groupBuyItemId is missing.
     */
    override fun initListener() {
        val refreshLayout = requireView().findViewById<XRefreshView>(R.id.refreshLayout)
        refreshLayout.setXRefreshViewListener(object : XRefreshView.RefreshListener {
            override fun onRefresh(isPullDown: Boolean) {
                if (isPullDown) {
                    arguments?.getString(groupBuyItemIdKey)?.let {
                        viewModel.loadItems(true, it, arguments?.getString(gcIdKey), )
                    }
                }
            }
        })
    }

    override fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvSpikeList)
        recyclerView.addItemDecoration(LastItemInBottomDecoration())
        recyclerView.itemAnimator = null
        val adapter = TemplateHomeAdapter()
        adapter.setLoadMoreView(CommonLoadMoreView())
        // The load-more listener fires early, while the list is still 5 items short of its end.
        adapter.setPreLoadNumber(5)
        // No request is made once viewModel.hasMore is false.
        adapter.setOnLoadMoreListener({
            if (viewModel.hasMore) {
                arguments?.getString(groupBuyItemIdKey)?.let {
                    viewModel.loadItems(false, it, arguments?.getString(gcIdKey), )
                }
            }
        }, recyclerView)
        recyclerView.adapter = adapter
        // A click jumps with source "home_groupbuy" and reports an event named "activity_seckill_"
        // plus the activity id. For example, id "12" gives "activity_seckill_12", and a missing id
        // gives "activity_seckill_null".
        adapter.setOnTemplateItemClick { jump, jumpValue, params, data ->
            context?.let {
                JumpRouter.jumpActivity(
                    it, JumpConfig(
                        jump, jumpValue, params,
                        FromPageInfo("home_groupbuy", arguments?.getString(activityIdKey), data.targetId)
                    )
                )
            }
            AppLog.warn(logTag(), "上报的点击事件数据: $data")
            BigDataReporter.reportClickEvent(
                "activity_seckill_${arguments?.getString(activityIdKey)}",
                data.eventId, data.eventType, data.targetId, data.targetName, data.targetType,
                ReportHelper.getCurrentPageParams().apply { putAll(data.dataMap) }
            )
        }
        // The request is only sent when the host activity is a BaseVmActivity, and then only
        // through its login check.
        adapter.setOnRemindClick { groupBuyItemId, goodsId, groupBuyId, type ->
            (activity as? com.kotlin.base.BaseVmActivity<*>)?.doWhenLogin {
                viewModel.fetchRemindGoods(groupBuyItemId, goodsId, groupBuyId, type)
            }
        }
        adapter.finishInitialize()
        // This is assigned only after setup is complete. The observers and the remind handler read
        // this field.
        this.adapter = adapter
    }

    override fun loadData() {
        arguments?.getString(groupBuyItemIdKey)?.let {
            // The initial load is the only caller that passes true as the fourth argument.
            viewModel.loadItems(true, it, arguments?.getString(gcIdKey), true)
        }
    }

    override fun observeViewModel() {
        // Flips remindMe on every TemplateHome22Entity with the same goodsId: 0 becomes 1 and any
        // other value becomes 0. The payload lets the item redraw partially.
        viewModel.remindGoods.observe(this) { data ->
            adapter.data.filter { it is TemplateHome22Entity && it.goodsId == data.goodsId }.forEach { item ->
                val entity = item as TemplateHome22Entity
                entity.remindMe = if (entity.remindMe == 0) 1 else 0
                adapter.notifyItemChanged(
                    adapter.data.indexOf(entity), "TEMPLATE_HOME22_REFRESH_PAYLOAD"
                )
            }
        }
        viewModel.loadState.observe(this) { adapter.setLoadMoreStatus(it) }
        viewModel.refreshing.observe(this) { requireView().findViewById<XRefreshView>(R.id.refreshLayout).setRefreshing(it) }
        viewModel.firstPageItems.observe(this) { items ->
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvSpikeList)
            // RecyclerView throws if its adapter changes while it is computing layout, so the
            // update is posted to run afterwards.
            if (recyclerView.isComputingLayout) {
                recyclerView.post { adapter.setNewData(items) }
            } else {
                adapter.setNewData(items)
            }
        }
        // Later pages are appended rather than replacing the list.
        viewModel.moreItems.observe(this) { items ->
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvSpikeList)
            if (recyclerView.isComputingLayout) {
                recyclerView.post { adapter.addData(items) }
            } else {
                adapter.addData(items)
            }
        }
        viewModel.loading.observe(this) { showLoading(it) }
    }

    fun stopRefresh() {
        requireView().findViewById<XRefreshView>(R.id.refreshLayout).stopRefresh()
    }

    override fun onUserVisible() {
        super.onUserVisible()
        exposureHelper?.onVisible()
        // Visible items are re-checked for exposure 100 ms after onVisible.
        requireView().findViewById<XRefreshView>(R.id.refreshLayout).postDelayed({
            exposureHelper?.onScroll()
        }, 100)
    }

    /**
     * Pauses exposure tracking while the fragment is hidden.
     */
    override fun onUserInvisible() {
        super.onUserInvisible()
        exposureHelper?.onInvisible()
    }
}
