/*
 * Shows the return-goods after-sale list with pull-to-refresh, paged loading, a back-to-top button
 * and click reporting, all driven by AfterSaleReturnGoodsViewModel. The adapter's listeners call
 * view-model methods, and their results come back through the LiveData observed in
 * observeLiveData, which replace or append adapter data and drive the page, paging and refresh
 * states. Once order pages run out, load-more switches to recommended goods, and the first
 * recommended batch gets a title item. Cancelling a return and entering a logistics number both
 * end in LiveEventBus events that make this list refresh itself.
 */
package com.kotlin.ui.order.aftersale.list.returngoods

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.logTag
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.common.dialog.ReturnMethodDialog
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
import com.kotlin.ui.order.aftersale.logistics.InputLogisticsNumberActivity
import com.kotlin.ui.order.aftersale.returngoods.detail.ReturnGoodsDetailActivity
import com.kotlin.ui.order.collectdomicile.CollectDomicileActivity
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity
import com.kotlin.ui.store.StoreActivity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.utils.DialogUtils
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.utils.DisplayUtils
import kotlinx.android.synthetic.main.fragment_return_goods.*

class ReturnGoodsListFragment : BaseVmFragment<AfterSaleReturnGoodsViewModel>() {

    /**
     * 记录垂直滚动的距离
     */
    private var scrollDistance = 0

    /**
     * 状态栏的高度
     */
    private val statusBarHeight by lazy { DisplayUtils.getStatusBarHeight(requireActivity()) }

    // Created in initViews; any observer that touches it before then would throw an
    // uninitialized-property error.
    private lateinit var adapter: AfterSaleListAdapter

    // Wraps flReturnGoodsRoot so pageState can swap between loading, error and content views.
    private lateinit var mLoadService: LoadService<Any>

    companion object {
        fun newInstance() = ReturnGoodsListFragment()
    }

    override fun getViewModelClass(): Class<AfterSaleReturnGoodsViewModel> {
        return AfterSaleReturnGoodsViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_return_goods
    }

    override fun initView() {
        with(refreshLayout) {
            //刷新、加载监听
            setXRefreshViewListener(object : XRefreshView.RefreshListener {
                override fun onRefresh(isPullDown: Boolean) {
                    // Only a pull-down triggers a reload; any other refresh callback just resets
                    // the back-to-top state below.
                    if (isPullDown) {
                        viewModel.refreshOrders(true)
                    }
                    // The list is about to be replaced from the top, so the tracked distance and
                    // the button are reset to match.
                    scrollDistance = 0
                    ivToTop.visibility = View.GONE
                }
            })
        }
        //回到顶部
        ivToTop.setOnClickListener {
            // Resetting the distance keeps the next scroll from reshowing the button based on the
            // old offset.
            scrollDistance = 0
            rvReturnGoods.scrollToPosition(0)
            ivToTop.visibility = View.GONE
        }
    }

    override fun initViews() {
        // The retry callback reloads with refresh false, the same argument loadData uses for the
        // first load.
        mLoadService = getLoadSir().register(flReturnGoodsRoot) {
            viewModel.refreshOrders(false)
        }
        with(rvReturnGoods) {
            addItemDecoration(LastItemInBottomDecoration())
            addItemDecoration(GridShadowItemDecoration())
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // dy is negative when scrolling up, so this is a running offset from the top
                    // rather than a total distance.
                    scrollDistance += dy
                    //滚动超过两个状态栏高度时显示回到顶部按钮
                    ivToTop.visibility = when {
                        // shl(1) doubles the height: with a 24 px status bar the threshold is 48,
                        // so an offset of 50 shows the button and 40 hides it.
                        scrollDistance > statusBarHeight.shl(1) -> View.VISIBLE
                        else -> View.GONE
                    }
                }
            })
        }
        adapter = AfterSaleListAdapter().apply {
            // Load-more fires while five items remain below the visible area, so the next page is
            // requested before the user reaches the end.
            setPreLoadNumber(5)
            setLoadMoreView(CommonLoadMoreView())
            setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    // Once hasMore is false, load-more requests go to recommendations instead, so
                    // the list continues with recommended goods after the last order page.
                    if (viewModel.hasMore) {
                        viewModel.loadMoreOrders()
                    } else {
                        viewModel.loadRecommendGoods()
                    }
                }
            }, rvReturnGoods)
            // The adapter is attached inside apply, before its click listeners are assigned.
            rvReturnGoods.adapter = this
            storeHeadClickListener = {
                StoreActivity.start(context, it.storeId, "", "", "", FromPageInfo("", "", ""))
            }
            // Unlike the store-head listener, this one skips navigation when the fragment has no
            // context.
            goodsClickListener = {
                //跳转到退货退款详情
                context?.let { context ->
                    ReturnGoodsDetailActivity.launch(context, it.orderId, it.afterSaleId)
                }
            }
            goodsCancelListener = {
                //大数据上报
                BigDataReporter.reportClickEvent("afterSales_order_list", "click", "", "returan_cancel", "取消退货", "",
                        ReportHelper.getCurrentPageParams().apply { put("order_id", it.orderId) })
                val dialog = CommonDialogFragment.newInstance()
                dialog.setPositiveResId(R.string.confirm)
                dialog.setNegativeResId(R.string.after_sell_not_yet)
                dialog.setMessageResId(R.string.after_sell_ensure_return_goods)
                dialog.setPositiveListener {
                    // The result arrives through operateResult, which CancelReturnObserver
                    // handles; on success it posts cancel_return_goods, and the observer at the
                    // end of observeLiveData then refreshes this list.
                    viewModel.cancelAfterSale(it.afterSaleId, it.orderId)
                }
                dialog.show(childFragmentManager)
            }
            // Nothing opens here; the loaded methods arrive through returnMethods, whose observer
            // shows the method dialog.
            goodsLogisticsListener = {
                //加载退货/退款方式
                viewModel.loadReturnMethods(it.afterSaleId, it.subOrderId)
            }
            templateGoodsClickListener = {
                GoodsDetailActivity.start(context, it.goodsId, FromPageInfo("recommend_userCenter_afterSalesOrder", "", it.seatId),
                        GoodsDetailLoadingFrameworkEntity(it.goodsImageUrl, it.goodsName), it.recommendAlgorithmVersion,
                        OrderOriginInfo(it.sceneId, it.serviceFlow, it.recallMethod, it.rankMethod))
                //大数据上报
                BigDataReporter.reportClickEvent("afterSales_order_list", "click", "", it.seatId, it.goodsName, "",
                        ReportHelper.getCurrentPageParams().apply {
                            put("goods_id", it.goodsId)
                            put("goods_commonid", it.goodsCommonId)
                            //算法参数
                            if (it.sceneId.isNotEmpty()) {
                                put("scene_id", it.sceneId)
                                put("service_flow", it.serviceFlow)
                                put("recall_method", it.recallMethod)
                                put("rank_method", it.rankMethod)
                                put("abID", it.abId)
                                put("abVersion", it.abVersion)
                                put("abWhitelist", it.abWhiteList)
                                put("abValue", it.abValue)
                                put("model_version", it.recommendAlgorithmVersion)
                            }
                        })
            }
            // The seat id gets a "_similar" suffix both for navigation and for reporting, for
            // example "a1" becomes "a1_similar".
            templateGoodsActionListener = {
                SimilarityGoodsActivity.start(context, it.goodsId, it.goodsCommonId, FromPageInfo("", "", it.seatId + "_similar"))
                //大数据上报
                BigDataReporter.reportClickEvent("afterSales_order_list", "click", "", it.seatId + "_similar", it.goodsName, "",
                        ReportHelper.getCurrentPageParams().apply {
                            put("goods_id", it.goodsId)
                            put("goods_commonid", it.goodsCommonId)
                        })
            }
            // Called last, after every listener on the adapter has been assigned.
            finishInitialize()
        }
    }

    override fun initExposure() {
        // The callback runs when an item starts and when it stops being visible, and visible tells
        // the reporter which of the two happened.
        ExposureHelperFactory.createRecyclerViewExposureHelper<TemplateExposureReportData>(rvReturnGoods, this) { bindExposureData, position, visible ->
            AppLog.i(this.logTag(), "$bindExposureData ${if (visible) "开始曝光" else "结束曝光"}")
            BigDataReporter.reportTemplateExposure(visible, "afterSales_order_list", bindExposureData)
        }
    }

    override fun loadData() {
        // The first load uses refresh false, the same call as the load-service retry.
        viewModel.refreshOrders(refresh = false)
    }

    override fun observeLiveData() {
        with(viewModel) {
            orderList.observe(this@ReturnGoodsListFragment, Observer {
                // A full list replaces the adapter data, while appendOrderList below adds a page
                // to the end.
                adapter.setNewData(it)
            })
            appendOrderList.observe(this@ReturnGoodsListFragment, Observer {
                adapter.addData(it as Collection<MultiItemEntity>?)
            })
            returnMethods.observe(this@ReturnGoodsListFragment, Observer {
                requireContext().let { cxt ->
                    ReturnMethodDialog(cxt, it).apply {
                        setOnMethodSelectListener { returnMethod, returnByLogistics ->
                            dismiss()
                            // The selected method decides between entering a logistics number and
                            // opening CollectDomicileActivity, which also needs the sub-order id.
                            if (returnByLogistics) {
                                InputLogisticsNumberActivity.launch(context, returnMethod.afterSaleId)
                            } else {
                                CollectDomicileActivity.start(context, returnMethod.afterSaleId, returnMethod.subOrderId)
                            }
                        }
                    }.show()
                }
            })
            recommendList.observe(this@ReturnGoodsListFragment, Observer {
                //列表中还没有推荐标题时插入一个
                val recHeader = adapter.data.firstOrNull { item -> item.itemType == 1000046 }
                if (recHeader == null && !it.isNullOrEmpty()) {
                    // This inserts into the emitted list itself; with a null or empty batch no
                    // title is added.
                    it.add(0, HotRecommendTitleItemEntity())
                }
                adapter.addData(it as Collection<MultiItemEntity>?)
            })
            pageState.observe(this@ReturnGoodsListFragment, Observer {
                // Lets the load service pick the page-level view for each emitted state.
                LoadStatusHelper.showStatus(mLoadService, it)
            })
            pagingState.observe(this@ReturnGoodsListFragment, Observer {
                adapter.setLoadMoreStatus(it)
            })
            refreshing.observe(this@ReturnGoodsListFragment, Observer {
                refreshLayout.setRefreshing(it)
            })
            dialogLoading.observe(this@ReturnGoodsListFragment, Observer {
                // True shows a cancelable loading dialog and false dismisses it.
                if (it) DialogUtils.showCancelableDialog(requireContext(), true) else DialogUtils.dismissDialog()
            })
            // The shared CancelReturnObserver object handles results here, so success is announced
            // through the event bus rather than handled in this fragment.
            operateResult.observe(this@ReturnGoodsListFragment, CancelReturnObserver)
        }
        // A posted logistics number refreshes the list with refresh true; the string value itself
        // is not read.
        LiveEventBus.get("input_logistics_number", String::class.java).observe(this, Observer {
            viewModel.refreshOrders(true)
        })
        // This is the event CancelReturnObserver posts after a successful cancel, which closes the
        // loop started by goodsCancelListener.
        LiveEventBus.get("cancel_return_goods", Boolean::class.javaObjectType).observe(this, Observer {
            viewModel.refreshOrders(true)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
