/*
 * Shows a paged list of after-sale refund orders and, once no more orders remain, appends
 * recommended goods to the same list. initView sets up the load-status wrapper, the RecyclerView
 * decorations, a scroll tracker for the back-to-top button and the adapter's click callbacks.
 * observeData then feeds the view model's LiveData into the adapter, the refresh layout, the
 * status pages and a loading dialog. Pull-down refresh and a successful cancel both call
 * loadOrders(true), while the first load and the retry page call loadOrders(false). scrollY is
 * shared by the scroll listener, the refresh listener and the back-to-top click, and each of those
 * last two resets it together with the button.
 */
package com.kotlin.ui.order.aftersale.list.refund

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.providers.entity.HotRecommendTitleItemEntity
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.page.FromPageInfo
import com.kotlin.template.decoration.GridShadowItemDecoration
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.order.aftersale.list.adapter.AfterSaleListAdapter
import com.kotlin.ui.order.aftersale.refund.detail.RefundDetailActivity
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity
import com.kotlin.ui.store.StoreActivity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.utils.DialogUtils
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.utils.DisplayUtils
import kotlinx.android.synthetic.main.fragment_refund.*
import app.util.logTag
import app.loadstatus.LoadStatusHelper.getLoadSir

class RefundListFragment : BaseVmFragment<RefundListViewModel>() {

    private lateinit var adapter: AfterSaleListAdapter
    private lateinit var mLoadService: LoadService<Any>
    /**
     * Running sum of every vertical scroll delta, used as the distance from the top of the list;
     * it is zeroed only on refresh and on the back-to-top tap.
     */
    private var scrollY: Int = 0
    /**
     * Lazy, so the screen height is read from the activity only on the first scroll callback,
     * after the fragment is attached.
     */
    private val toTopThreshold: Int by lazy { DisplayUtils.getScreenHeight(requireActivity()) }

    companion object {
        fun create(): RefundListFragment {
            return RefundListFragment()
        }
    }

    override fun initView() {
        // The retry action on the status page passes false, unlike pull-down refresh, which passes
        // true.
        mLoadService = getLoadSir().register(flRefundRoot) {
            viewModel.loadOrders(false)
        }

        rvRefund.let {
            // 设置 recyclerView 最后一个条目的底部间距
            it.addItemDecoration(LastItemInBottomDecoration())
            // 给 recyclerView 设置分割阴影
            it.addItemDecoration(GridShadowItemDecoration())

            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    scrollY += dy
                    // shl 1 doubles the screen height, so the button appears only after scrolling
                    // more than two screens; with a 1920 px screen it shows once scrollY exceeds
                    // 3840.
                    ivToTop.visibility = if (scrollY > toTopThreshold shl 1) View.VISIBLE else View.GONE
                }
            })
        }

        adapter = AfterSaleListAdapter().apply {
            // Load-more fires while 5 items are still left below, so the next page is requested
            // before the user reaches the end.
            setPreLoadNumber(5)
            setLoadMoreView(CommonLoadMoreView())
            setOnLoadMoreListener({
                // The same load-more trigger serves two sources: refund pages while hasMore is
                // true, then recommended goods once the refunds are exhausted.
                if (viewModel.hasMore) {
                    viewModel.loadMoreRefunds()
                } else {
                    viewModel.loadRecommendGoods()
                }
            }, rvRefund)
        }
        rvRefund.adapter = adapter

        // 设置退款列表 item 子 view 的点击事件
        adapter.storeHeadClickListener = {
            StoreActivity.start(context, it.storeId, "", "", "", FromPageInfo("", "", ""))
        }

        adapter.goodsClickListener = { item ->
            context?.also { RefundDetailActivity.launch(it, item.orderId, item.afterSaleId) }
        }

        adapter.goodsApplyListener = {
            ReportHelper.getCurrentPageParams().also { map ->
                map["order_id"] = it.orderId
                // The cancel click is reported before the dialog opens, so it is recorded even
                // when the user declines.
                BigDataReporter.reportClickEvent("afterSales_order_list", "click",
                    "", "refund_cancel", "取消退款", "", map)
            }
            CommonDialogFragment.newInstance().also { fragment ->
                fragment.setPositiveResId(R.string.confirm)
                fragment.setNegativeResId(R.string.after_sell_not_yet)
                fragment.setMessageResId(R.string.refund_cancel_confirm)
                // Here it is the refund item passed to goodsApplyListener. The cancel request runs
                // only on confirmation, and its result comes back through operateResult.
                fragment.setPositiveListener { viewModel.cancelAfterSale(it.afterSaleId, it.orderId) }
                fragment.show(childFragmentManager)
            }
        }

        adapter.templateGoodsClickListener = { item ->
            GoodsDetailActivity.start(context, item.goodsId, fromPageInfo = FromPageInfo("recommend_userCenter_afterSalesOrder", "", item.seatId),
                loadingFrameworkEntity = GoodsDetailLoadingFrameworkEntity(item.goodsImageUrl, item.goodsName),
                recommendAlgorithmVersion = item.recommendAlgorithmVersion,
                orderOriginInfo = OrderOriginInfo(item.sceneId, item.serviceFlow, item.recallMethod, item.rankMethod))
            item.run {
                ReportHelper.getCurrentPageParams().also { map ->
                    map["goods_id"] = goodsId
                    map["goods_commonid"] = goodsCommonId
                    // The recommendation and A/B fields are reported only when the item carries a
                    // non-empty sceneId. Otherwise the map holds just the page params and the
                    // goods ids.
                    if (sceneId.isNotEmpty()) {
                        map["scene_id"] = sceneId
                        map["service_flow"] = serviceFlow
                        map["recall_method"] = recallMethod
                        map["rank_method"] = rankMethod
                        map["abID"] = abId
                        map["abVersion"] = abVersion
                        map["abWhitelist"] = abWhiteList
                        map["abValue"] = abValue
                        map["model_version"] = recommendAlgorithmVersion
                    }
                    BigDataReporter.reportClickEvent("afterSales_order_list", "click",
                        "", item.seatId, item.goodsName, "", map)
                }
            }
        }

        adapter.templateGoodsActionListener = { item ->
            SimilarityGoodsActivity.start(context, item.goodsId, item.goodsCommonId, FromPageInfo("",
                "", "${item.seatId}_similar"))
            item.run {
                ReportHelper.getCurrentPageParams().also {
                    it["goods_id"] = goodsId
                    it["goods_commonid"] = goodsCommonId
                    // The seat id gets a _similar suffix, matching the FromPageInfo passed to the
                    // similar-goods page, so this action is reported apart from a plain goods
                    // click.
                    BigDataReporter.reportClickEvent("afterSales_order_list", "click",
                        "", "${seatId}_similar", item.goodsName, "", it)
                }
            }
        }

        // Called only after every adapter listener above has been assigned.
        adapter.finishInitialize()
    }

    override fun initListener() {
        refreshLayout.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                // Only a pull-down reloads orders. Any refresh callback still resets the scroll
                // tracking, because the list content may change.
                if (isPullDown) {
                    viewModel.loadOrders(true)
                }
                scrollY = 0
                ivToTop.visibility = View.GONE
            }
        })
        ivToTop.setOnClickListener {
            scrollY = 0
            rvRefund.scrollToPosition(0)
            ivToTop.visibility = View.GONE
        }
    }

    override fun loadData() {
        viewModel.loadOrders(false)
    }

    override fun observeData() {
        // Order results replace the adapter contents, while refund pages and recommendations are
        // appended after them.
        viewModel.orderItems.observe(this) { adapter.setNewData(it) }
        viewModel.refundItems.observe(this) { adapter.addData(it) }
        viewModel.recommendItems.observe(this) {
            val list = adapter.data
            // The title item is inserted at the front of the incoming batch only if no item of
            // that type is already in the adapter and the batch is non-empty. Later recommendation
            // pages therefore never add a second title.
            if (list.firstOrNull { item -> item.itemType == 1000046 } == null) { // 防止重复加入“热门推荐”
                if (!it.isNullOrEmpty()) {
                    it.add(0, HotRecommendTitleItemEntity())
                }
            }
            adapter.addData(it)
        }
        viewModel.loadState.observe(this) { LoadStatusHelper.showStatus(mLoadService, it) }
        viewModel.pagingState.observe(this) { adapter.setLoadMoreStatus(it) }
        viewModel.refreshing.observe(this) { refreshLayout.setRefreshing(it) }
        // The cancelable progress dialog follows the loading flag; it is shown on true and
        // dismissed on false.
        viewModel.loading.observe(this) { if (it) DialogUtils.showCancelableDialog(requireContext(), true) else DialogUtils.dismissDialog() }
        viewModel.operateResult.observe(this, OperateResultObserver(viewModel))
    }

    override fun initExposure() {
        // The exposure helper reports both the start and the end of each template item's exposure,
        // using the same page id as the click reports.
        ExposureHelperFactory.createRecyclerViewExposureHelper<TemplateExposureReportData>(rvRefund, this) { data, _, isExposure ->
            AppLog.instance.info(logTag(), "$data ${if (isExposure) "开始曝光" else "结束曝光"}")
            BigDataReporter.reportTemplateExposure(isExposure, "afterSales_order_list", data)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_refund

    override fun getViewModelClass(): Class<RefundListViewModel> = RefundListViewModel::class.java

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds only the view model, not the fragment. A failed operation is ignored here.
     */
    private class OperateResultObserver(private val viewModel: RefundListViewModel) : Observer<NormalOperateResultEntity> {
        override fun onChanged(entity: NormalOperateResultEntity) {
            if (entity.operateSuccess) {
                // 通知“我的”界面刷新
                LiveEventBus.get("personal_need_refresh", Boolean::class.javaObjectType).post(true)
                // 通知已取消退款
                LiveEventBus.get("cancel_refund", Boolean::class.javaObjectType).post(true)
                // After a successful cancel, the other screens are notified first and then the
                // list reloads, with the same flag as pull-down refresh.
                viewModel.loadOrders(true)
            }
        }
    }
}
