/*
 * Shows a paged list of return-goods after-sale orders and lets the user open the store, open the
 * after-sale detail, cancel a return or submit a return logistics number. initView sets up the
 * load-status wrapper, the adapter with its click listeners, load-more paging and pull-to-refresh.
 * loadData asks the view model for the list, and observeData feeds the view model's LiveData back
 * into the adapter, the status views and the refresh layout. A confirmed cancel goes through the
 * view model, and its result comes back on operateResult.
 */
package com.kotlin.ui.order.aftersale.returngoods

import android.content.Intent
import androidx.lifecycle.Observer
import app.loadstatus.LoadStatusHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.common.paging.DividerItemDecoration
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.ui.order.aftersale.list.adapter.AfterSaleListAdapter
import com.kotlin.ui.order.aftersale.list.returngoods.AfterSaleReturnGoodsViewModel
import com.kotlin.ui.order.aftersale.detail.AfterSaleDetailActivity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.analytics.device.ClickReportHelper
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.Personal
import com.veldadex.mobimarketsim.ui.SubmitLogisticsNo
import com.veldadex.mobimarketsim.ui.store.StoreActivity
import kotlinx.android.synthetic.main.fragment_return_goods.*
import app.loadstatus.LoadStatusHelper.getLoadSir

class ReturnGoodsFragment : BaseVmFragment<AfterSaleReturnGoodsViewModel>() {

    private lateinit var adapter: AfterSaleListAdapter
    private lateinit var mLoadService: LoadService<Any>

    override fun getViewModelClass(): Class<AfterSaleReturnGoodsViewModel> = AfterSaleReturnGoodsViewModel::class.java

    override fun getLayoutId(): Int = R.layout.fragment_return_goods

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
        // Wraps the root layout with LoadSir so page states can be shown over it. The retry
        // callback reloads with refresh false, the same call loadData makes.
        mLoadService = getLoadSir().register(flReturnGoodsRoot) {
            viewModel.refreshOrders(refresh = false)
        }

        rvReturnGoods.addItemDecoration(DividerItemDecoration())
        adapter = AfterSaleListAdapter(mutableListOf()).apply {
            setLoadMoreView(CommonLoadMoreView())
            // The view model is asked for the next page only while hasMore is true. Otherwise
            // loadMoreEnd marks the list as finished, so scrolling to the end stops firing this
            // listener.
            setOnLoadMoreListener({ if (viewModel.hasMore) viewModel.loadMoreOrders() else loadMoreEnd() }, rvReturnGoods)
            rvReturnGoods.adapter = this
            // Opens the store of the tapped item, passing its storeId under the "store_id" extra.
            storeHeadClickListener = {
                startActivity(
                    Intent(
                        context,
                        StoreActivity::class.java
                    ).putExtra("store_id", it.storeId)
                )
            }
            // Opens the detail screen keyed by afterSaleId, not by orderId.
            goodsClickListener = {
                startActivity(
                    Intent(
                        context,
                        AfterSaleDetailActivity::class.java
                    ).putExtra(AfterSaleDetailActivity.EXTRA_AFTER_SALE_ORDER_ID, it.afterSaleId)
                )
            }

            // Cancelling needs confirmation: only the dialog's positive button reports the click
            // and sends the cancel request.
            goodsCancelListener = { item ->
                val cancelDialog = CommonDialogFragment.newInstance().apply {
                    setPositiveResId(R.string.confirm)
                    setNegativeResId(R.string.cancel)
                    setMessageResId(R.string.sale_cancel_confirm)
                    setPositiveListener {
                        ReportManager.getInstance().reportClickEvent(
                            ClickReportData(
                                ClickReportHelper.getDeviceInfo(context),
                                "",
                                "EVENT_CLICK_ORDER_CANCEL_RETURN",
                                item.orderId,
                                item.orderSn,
                                "order",
                                mapOf("rec_id" to item.subOrderId)
                            )
                        )
                        // Gives no feedback here; success is handled by the operateResult
                        // observer, which reloads the list.
                        viewModel.cancelAfterSale(item.afterSaleId, item.orderId)
                    }
                }
                cancelDialog.show(childFragmentManager)
            }


            // The logistics screen is keyed by afterSaleId under "refund_id".
            goodsLogisticsListener = {
                //提交退货物流单号
                startActivity(
                    Intent(
                        context,
                        SubmitLogisticsNo::class.java
                    ).putExtra("refund_id", it.afterSaleId)
                )
            }
            // The item providers take the listeners above when they are registered here.
            finishInitialize()
        }
        // Turned on only after the adapter is attached and its load-more listener is set.
        adapter.setEnableLoadMore(true)

        refreshLayout.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                // Only pull-down refreshes; pull-up is ignored because paging uses the adapter's
                // load-more footer.
                if (isPullDown) {
                    viewModel.refreshOrders(true)
                }
            }
        })

    }

    override fun loadData() {
        viewModel.refreshOrders(refresh = false)
    }

    override fun observeData() {
        // orderList replaces the whole list (first page or refresh), while appendOrderList adds a later
        // page.
        viewModel.orderList.observe(this, Observer { items ->
            adapter.setNewData(items)
        })
        // Items are appended after the existing ones, so a page must not repeat rows already
        // shown.
        viewModel.appendOrderList.observe(this, Observer { items ->
            adapter.addData(items)
        })
        viewModel.pageState.observe(this, Observer {
            // Maps the view model's page state to a LoadSir status, such as loading, empty or
            // error, over the whole root.
            LoadStatusHelper.showStatus(mLoadService, it)
        })
        viewModel.pagingState.observe(this, Observer {
            // Drives the load-more footer, for example loading complete, failed or no more data.
            adapter.setLoadMoreStatus(it)
        })
        viewModel.refreshing.observe(this, Observer {
            // Keeps the pull-to-refresh indicator in step with the view model.
            refreshLayout.setRefreshing(it)
        })

        viewModel.dialogLoading.observe(this, Observer {
            // A blocking loading dialog, shown while the cancel request is in flight.
            showLoading(it)
        })

        viewModel.operateResult.observe(this, Observer {
            // A failed operation does nothing here.
            if (it.operateSuccess) {
                // Other screens listening on "cancel_return_goods" are told that a return was
                // cancelled.
                LiveEventBus.get("cancel_return_goods", Boolean::class.javaObjectType).post(true)
                // A static flag, so the Personal screen reloads when it is resumed.
                Personal.refreshOnResume = true
                viewModel.refreshOrders(true)

            }
        })
    }
}
