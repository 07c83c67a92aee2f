/*
 * Shows a paged list of refund after-sale items, from which the user can open a store, open an
 * item's after-sale detail or cancel a refund after confirming. initView must run first: it
 * registers the load-status wrapper, builds the adapter with load-more paging, attaches the click
 * listeners and sets up pull-to-refresh. loadData then asks the view model for the first page.
 * observeLiveData connects the view model's LiveData to the adapter, the status views, the refresh
 * indicator and the loading overlay. A successful cancel flags Personal for refresh, posts an
 * event bus notice and reloads the list.
 */
package com.kotlin.ui.order.aftersale.refund

import android.content.Intent
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.common.entity.NormalOperateResultEntity
import app.loadstatus.LoadStatusHelper
import com.kotlin.common.paging.DividerItemDecoration
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.providers.entity.AfterSaleGoodsItemEntity
import com.kotlin.ui.order.aftersale.list.adapter.AfterSaleListAdapter
import com.kotlin.ui.order.aftersale.list.refund.RefundListViewModel
import com.kotlin.ui.order.aftersale.detail.AfterSaleDetailActivity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.analytics.device.ClickReportHelper
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.Personal
import com.veldadex.mobimarketsim.ui.store.StoreActivity

/**
 * 退款售后列表Fragment
 */
class RefundFragment : BaseVmFragment<RefundListViewModel>() {

    private lateinit var adapter: AfterSaleListAdapter

    /**
     * Assigned only in initView; the loadState observer reads it, so a state emitted before
     * initView runs would hit an uninitialized lateinit property.
     */
    private lateinit var mLoadService: com.kingja.loadsir.core.LoadService<Any>

    override fun getViewModelClass(): Class<RefundListViewModel> = RefundListViewModel::class.java

    override fun getLayoutId(): Int = R.layout.fragment_refund

    override fun initView() {
        // The retry action on the status page calls loadOrders(false), the same call loadData
        // makes, rather than the pull-to-refresh variant.
        mLoadService = LoadStatusHelper.getLoadSir().register(
            requireView().findViewById<FrameLayout>(R.id.flRefundRoot)
        ) { viewModel.loadOrders(false) }

        requireView().findViewById<RecyclerView>(R.id.rvRefund).apply {
            addItemDecoration(DividerItemDecoration())
        }

        adapter = AfterSaleListAdapter(ArrayList()).apply {
            // When hasMore is false, loadMoreEnd marks the end of the list instead of requesting
            // another page.
            setLoadMoreView(CommonLoadMoreView())
            // Reaching the list end asks the view model for the next page, which arrives on
            // refundItems.
            setOnLoadMoreListener(
                { if (viewModel.hasMore) viewModel.loadMoreRefunds() else loadMoreEnd() },
                requireView().findViewById<RecyclerView>(R.id.rvRefund)
            )
        }

        requireView().findViewById<RecyclerView>(R.id.rvRefund).adapter = adapter

        adapter.storeHeadClickListener = { storeInfo ->
            startActivity(Intent(context, StoreActivity::class.java).apply {
                // The store screen receives the store id under the "store_id" extra.
                putExtra("store_id", storeInfo.storeId)
            })
        }

        adapter.goodsClickListener = { item ->
            startActivity(Intent(context, AfterSaleDetailActivity::class.java).apply {
                // The detail screen is keyed by the after-sale id, not by the order id.
                putExtra(AfterSaleDetailActivity.EXTRA_AFTER_SALE_ORDER_ID, item.afterSaleId)
            })
        }

        adapter.goodsApplyListener = { item ->
            showCancelDialog(item)
        }

        adapter.finishInitialize()

        requireView().findViewById<XRefreshView>(R.id.refreshLayout).setXRefreshViewListener(
            object : XRefreshView.SimpleXRefreshListener() {
                override fun onRefresh(isPullDown: Boolean) {
                    // Only a pull-down reloads; a pull-up does nothing here, because the adapter's
                    // load-more listener handles paging.
                    if (isPullDown) viewModel.loadOrders(true)
                }
            }
        )
    }

    override fun loadData() {
        viewModel.loadOrders(false)
    }

    override fun observeLiveData() {
        // A fresh result replaces the whole list, while refundItems below only adds a page to the
        // end.
        viewModel.orderItems.observe(this) { list ->
            adapter.setNewData(list)
        }

        viewModel.refundItems.observe(this) { list ->
            adapter.addData(list)
        }

        viewModel.loadState.observe(this) { state ->
            LoadStatusHelper.showStatus(mLoadService, state)
        }

        viewModel.pagingState.observe(this) { state ->
            adapter.setLoadMoreStatus(state)
        }

        // The view is looked up on each emission, so this observer needs the fragment's view to
        // exist.
        viewModel.refreshing.observe(this) {
            requireView().findViewById<XRefreshView>(R.id.refreshLayout).setRefreshing(it)
        }

        viewModel.loading.observe(this) {
            showLoading(it)
        }

        // The nested observer holds only the view model, so it keeps no reference to the fragment.
        viewModel.operateResult.observe(this, RefundResultObserver(viewModel))
    }

    private fun showCancelDialog(item: AfterSaleGoodsItemEntity) {
        CommonDialogFragment.newInstance().apply {
            setPositiveResId(R.string.confirm)
            setNegativeResId(R.string.cancel)
            setMessageResId(R.string.refund_cancel_confirm)
            setPositiveListener {
                // The click is reported before the cancel request is sent, with the sub-order id
                // passed as "rec_id".
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        ClickReportHelper.getPageName(context),
                        "", "EVENT_CLICK_ORDER_CANCEL_REFUND",
                        item.orderId, item.orderSn, "order",
                        mapOf("rec_id" to item.subOrderId)
                    )
                )
                // Both ids come from the tapped item; the outcome comes back through
                // operateResult.
                viewModel.cancelAfterSale(item.afterSaleId, item.orderId)
            }
        }.show(childFragmentManager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class RefundResultObserver(private val viewModel: RefundListViewModel) : Observer<NormalOperateResultEntity> {
        override fun onChanged(result: NormalOperateResultEntity) {
            // A failed result is ignored and the list stays as it is.
            if (result.operateSuccess) {
                Personal.refreshOnResume = true
                LiveEventBus.get("cancel_refund", Boolean::class.java).post(true)
                // Reloading with true fetches a fresh list, which replaces the adapter contents
                // through orderItems.
                viewModel.loadOrders(true)
            }
        }
    }
}
