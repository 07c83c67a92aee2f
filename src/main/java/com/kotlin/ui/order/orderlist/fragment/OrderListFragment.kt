/*
 * Hosts one tab of the order list, or an order search result, and wires an OrderListAdapter to
 * OrderListViewModel. The list type and optional search word are read from the arguments set by
 * newInstance, and they decide the view model calls, the report page names and which bus events
 * trigger a reload. Row clicks from the adapter either open other screens or call view model
 * actions. Results arrive through LiveData observers, which show dialogs, post bus events and
 * reload the list. When orders run out, load-more switches to recommended goods, which are
 * appended to the same adapter.
 */
package com.kotlin.ui.order.orderlist.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import app.util.ContextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.common.dialog.GotoCommentDialogFragment
import com.kotlin.common.dialog.ReturnMethodDialog
import com.kotlin.common.dialog.order.OrderCancelReasonDialogFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.providers.entity.HotRecommendTitleItemEntity
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createRecyclerViewExposureHelper
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.template.decoration.GridShadowItemDecoration
import com.kotlin.ui.comment.center.CommentCenterActivity
import com.kotlin.ui.comment.publish.PublishCommentActivity
import com.kotlin.ui.comment.publish.WaitCommentGoodsInfo
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.logistics.LogisticsListActivity
import com.kotlin.ui.order.aftersale.logistics.InputLogisticsNumberActivity
import com.kotlin.ui.order.aftersale.refund.detail.RefundDetailActivity
import com.kotlin.ui.order.aftersale.returngoods.detail.ReturnGoodsDetailActivity
import com.kotlin.ui.order.collectdomicile.CollectDomicileActivity
import com.kotlin.ui.order.orderdetail.OrderDetailActivity
import com.kotlin.ui.order.orderlist.OrderListViewModel
import com.kotlin.ui.order.orderlist.adapter.OrderListAdapter
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity
import com.kotlin.ui.store.StoreActivity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.utils.DialogUtils
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.LogisticDetailsActivity
import com.veldadex.mobimarketsim.utils.DisplayUtils
import app.util.logTag
import app.loadstatus.LoadStatusHelper.getLoadSir
import kotlinx.android.synthetic.main.fragment_order_list.*

class OrderListFragment : BaseVmFragment<OrderListViewModel>() {

    // The four STATE_ values are the list types accepted as orderListType; getFromType treats a
    // missing value as STATE_ALL, and any type other than the first three falls into the "else"
    // branches used for the full list and search results.
    companion object {
        /**
         * 待付款
         */
        const val STATE_WAIT_PAY = "state_wait_pay"

        /**
         * 待发货
         */
        const val STATE_NEW = "state_new"

        /**
         * 待收货
         */
        const val STATE_SEND = "state_send"

        /**
         * 全部
         */
        const val STATE_ALL = "state_all"

        /**
         * Argument key for the list type, read again on every load, refresh and report call rather
         * than being cached in a field.
         */
        const val TO_ORDER_LIST_FROM_TYPE = "to_order_list_from_type"
        /**
         * Argument key for the FromPageInfo parcelable; onResume skips page reporting when it is
         * absent.
         */
        const val FROM_PAGE_INFO_KEY = "from_page_info_key"

        // 搜索词，非空时为「订单搜索结果页」，用于行为埋点的区分
        private const val SEARCH_WORD_KEY = "search_word_key"

        /**
         * Packs all three values into the fragment arguments so they survive recreation;
         * searchWord defaults to an empty string, which the report-name branches treat as the
         * plain "my orders" page.
         */
        fun newInstance(
            orderListType: String, fromPageInfo: FromPageInfo, searchWord: String = ""
        ): OrderListFragment {
            val instance = OrderListFragment()
            val bundle = Bundle()
            bundle.putString(TO_ORDER_LIST_FROM_TYPE, orderListType)
            bundle.putString(SEARCH_WORD_KEY, searchWord)
            bundle.putParcelable(FROM_PAGE_INFO_KEY, fromPageInfo)
            instance.arguments = bundle

            return instance
        }
    }

    // Created in initView; every observer in observeLiveData writes to it, so observeLiveData must
    // not run before initView.
    private lateinit var adapter: OrderListAdapter
    // Wraps llContainer to switch between loading, error and content states, driven by
    // viewModel.loadingState.
    private lateinit var mLoadService: LoadService<Any>
    // Running sum of vertical scroll deltas in pixels; it goes back to 0 on the go-to-top click
    // and on each refresh, because scrollToPosition and reloads do not report a matching negative
    // delta.
    private var scrollDistance = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_list
    }

    override fun getViewModelClass(): Class<OrderListViewModel> {
        return OrderListViewModel::class.java
    }

    // Ends the page report that onResume started, using the same name from getReportPageName so
    // the start and end events match.
    override fun onPause() {
        super.onPause()
        BigDataReporter.endPageReport(getReportPageName())
        BigDataReporter.postPageStart(getReportPageName())
    }

    // Builds the page-view report each time the fragment becomes visible; the page id comes from
    // getReportPageName and the display name from the matching branch below.
    override fun onResume() {
        super.onResume()
        // Without a FromPageInfo in the arguments no page report is started, because the seat id
        // for the params comes from it.
        val fromPageInfo = arguments?.getParcelable<FromPageInfo>(FROM_PAGE_INFO_KEY) ?: return

        val pageId = getReportPageName()
        val params = ReportHelper.buildPageParamsWithSeat(
            getReportPageName(), fromPageInfo.fromSeatId
        )

        // Only STATE_ALL (or an unknown type) looks at the search word; for example STATE_WAIT_PAY
        // with a search word is still reported under its tab name.
        val pageName = when (getFromType()) {
            STATE_WAIT_PAY -> "待付款"
            STATE_SEND -> "待收货"
            STATE_NEW -> "待发货"
            else -> {
                // 如果「搜索词」存在，则为「订单搜索结果页」，否则为订单列表「我的订单」
                val searchWord = arguments?.getString(SEARCH_WORD_KEY)
                if (!searchWord.isNullOrEmpty()) {
                    "订单搜索结果页"
                } else {
                    "我的订单"
                }
            }
        }
        // pageType is fixed as "user_center" for every tab and for the search page.
        val reportData = PageReportData2(
            pageId = pageId, pageName = pageName, pageType = "user_center", params
        )
        BigDataReporter.startPageReport(reportData)
    }

    // Same branching as the page name in onResume; this id is reused as the page for exposure and
    // click reports and as the FromPageInfo source when opening order details.
    private fun getReportPageName(): String {
        return when (getFromType()) {
            STATE_WAIT_PAY -> "pay_order_list"
            STATE_SEND -> "receive_order_list"
            STATE_NEW -> "send_order_list"
            else -> {
                // 如果「搜索词」存在，则为「订单搜索结果页」，否则为订单列表「我的订单」
                val searchWord = arguments?.getString(SEARCH_WORD_KEY)
                if (!searchWord.isNullOrEmpty()) {
                    "order_search_output"
                } else {
                    "my_order_list"
                }
            }
        }
    }

    // Recommendation page id per tab; the search page and the full list share the "myOrder" id
    // because search is not checked here.
    private fun getRecommendPageId(): String {
        return when (getFromType()) {
            STATE_WAIT_PAY -> "recommend_userCenter_payOrder"
            STATE_SEND -> "recommend_userCenter_receiveOrder"
            STATE_NEW -> "recommend_userCenter_sendOrder"
            else -> "recommend_userCenter_myOrder"
        }
    }

    // Each template item entering or leaving the screen is logged and reported with expose set to
    // true or false, under the current page name.
    override fun initExposure() {
        createRecyclerViewExposureHelper<TemplateExposureReportData>(rvOrderList, this) { data, _, expose ->
            val log = "$data ${if (expose) "开始曝光" else "结束曝光"}"
            AppLog.d(logTag(), log)
            BigDataReporter.reportTemplateExposure(expose, getReportPageName(), data)
        }
    }

    override fun initListeners() {
        // Resets the counter before jumping so the next small scroll does not bring the button
        // back at once.
        ivGoToTop.setOnClickListener {
            scrollDistance = 0
            rvOrderList.scrollToPosition(0)
            ivGoToTop.visibility = View.GONE
        }
        // Only a pull-down refresh reloads from the first page; other refresh callbacks still
        // reset the scroll state and hide the go-to-top button.
        refreshLayout.setXRefreshViewListener(
            object : XRefreshView.RefreshListener {
                override fun onRefresh(isPullDownRefresh: Boolean) {
                    // Type and search word are read again from the arguments, with STATE_ALL and
                    // an empty string as fallbacks, the same defaults used by loadData.
                    if (isPullDownRefresh) {
                        val fromType = arguments?.getString(TO_ORDER_LIST_FROM_TYPE) ?: STATE_ALL
                        val searchWord = arguments?.getString(SEARCH_WORD_KEY) ?: ""
                        viewModel.loadOrders(refresh = true, fromType, searchWord = searchWord)
                    }

                    scrollDistance = 0
                    ivGoToTop.visibility = View.GONE
                }
            },
        )
    }

    override fun initView() {
        // Captured once here and shared by the reload and load-more lambdas below.
        val fromType = arguments?.getString(TO_ORDER_LIST_FROM_TYPE) ?: STATE_ALL
        // The reload action on the error view calls loadOrders with refresh false, the same first
        // load that loadData does.
        mLoadService = getLoadSir().register(llContainer, object :
            Callback.OnReloadListener {
            override fun onReload(v: View?) {
                val searchWord = arguments?.getString(SEARCH_WORD_KEY) ?: ""
                viewModel.loadOrders(refresh = false, fromType, searchWord = searchWord)
            }
        })

        // 添加特殊的 decoration，可以让最后一项在列表底端
        rvOrderList.addItemDecoration(LastItemInBottomDecoration())
        // 添加item的间隔
        rvOrderList.addItemDecoration(GridShadowItemDecoration())
        // Shows the go-to-top button only after the list has scrolled more than twice the screen
        // height.
        rvOrderList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is negative when scrolling up, so the sum tracks the net offset from the top.
                scrollDistance += dy
                // shl 1 doubles the screen height: with a 1920 px screen the limit is 3840, so the
                // button appears at a net offset of 3841 and hides again once scrolling back up
                // brings it to 3840 or below.
                ivGoToTop.visibility =
                    if (scrollDistance <= (MyApplication.screenHeight shl 1)) View.GONE else View.VISIBLE
            }
        })
        // Paging setup must happen before the adapter is attached and before finishInitialize.
        adapter = OrderListAdapter()
        with(adapter) {
            // Load-more is requested when five items remain below the visible area, so the next
            // page starts loading before the user reaches the end.
            setPreLoadNumber(5)
            setLoadMoreView(CommonLoadMoreView())
            // One load-more callback serves two feeds: while the view model reports more orders it
            // pages orders, and after that each call pages recommended goods, which
            // observeLiveData appends below the orders.
            setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                val searchWord = arguments?.getString(SEARCH_WORD_KEY) ?: ""
                // isHasMore is read at each call, so the switch to recommendations happens on the
                // first load-more after the last order page.
                if (viewModel.isHasMore) {
                    viewModel.loadMoreOrders(fromType, searchWord = searchWord)
                } else {
                    viewModel.loadMoreRecommend(fromType, searchWord = searchWord)
                }
            }, rvOrderList)
        }
        rvOrderList.adapter = adapter

        // Opens the store page with empty page info, so store visits from here carry no source
        // seat.
        adapter.storeHeadListener = { item ->
            StoreActivity.start(activity, item.storeId, "", "", "", FromPageInfo("", "", ""))
        }

        // Tapping a goods row opens the order detail, with this page's report name as the source.
        adapter.goodsClickListener = { item ->
            OrderDetailActivity.start(
                activity, item.orderCommonInfo.orderId, FromPageInfo(getReportPageName())
            )
        }
        // Fetches the return methods for this after-sale; the returnMethods observer then shows
        // the dialog that picks the next screen.
        adapter.goodsInputLogisticsListener = { item ->
            viewModel.loadReturnMethods(item.afterSaleId, item.subOrderId)
        }
        // Both after-sale detail launches need a host activity, so nothing happens once the
        // fragment is detached.
        adapter.goodsRefundDetailListener = { item ->
            activity?.run {
                RefundDetailActivity.launch(
                    this, item.orderCommonInfo.orderId, item.afterSaleId
                )
            }
        }
        adapter.goodsReturnGoodsListener = { item ->
            activity?.run {
                ReturnGoodsDetailActivity.launch(
                    this, item.orderCommonInfo.orderId, item.afterSaleId
                )
            }
        }
        // Opens the order detail and reports an "order_detail" click that carries the order id in
        // the current page params.
        adapter.commonInfoLookDetailListener = { orderCommonInfoItemEntity ->
            OrderDetailActivity.start(
                activity,
                orderId = orderCommonInfoItemEntity.orderId,
                fromPageInfo = FromPageInfo(getReportPageName(), "", "")
            )

            val reportData = ReportHelper.getCurrentPageParams().apply {
                this["order_id"] = orderCommonInfoItemEntity.orderId
            }
            BigDataReporter.reportClickEvent(
                getReportPageName(),
                "click",
                "",
                "order_detail",
                "订单详情",
                "",
                dataMap = reportData
            )
        }
        // Payment goes through the order detail page; this only opens it and reports an
        // "order_pay" click.
        adapter.commonInfoPayListener = { orderCommonInfoItemEntity ->
            OrderDetailActivity.start(
                activity,
                orderId = orderCommonInfoItemEntity.orderId,
                fromPageInfo = FromPageInfo(getReportPageName())
            )

            val reportData = ReportHelper.getCurrentPageParams().apply {
                this["order_id"] = orderCommonInfoItemEntity.orderId
            }
            BigDataReporter.reportClickEvent(
                getReportPageName(),
                "click",
                "",
                "order_pay",
                "支付",
                "",
                dataMap = reportData
            )
        }


        //点击物流信息
        adapter.commonInfoLogisticsListener = { orderCommonInfoItemEntity ->
            if (orderCommonInfoItemEntity.packageNum > 1) {
                // More than one package opens the package list; a packageNum of 0 or 1 goes to the
                // single detail page with that order's logistics number.
                LogisticsListActivity.start(
                    activity,
                    orderCommonInfoItemEntity.orderId,
                    orderCommonInfoItemEntity.packageNum
                )
            } else {
                // The detail page receives the order id and tracking number as intent extras keyed
                // "order_id" and "shipping_code".
                val intent = Intent(activity, LogisticDetailsActivity::class.java)
                intent.putExtra("order_id", orderCommonInfoItemEntity.orderId)
                intent.putExtra("shipping_code", orderCommonInfoItemEntity.logisticsNumber)
                startActivity(intent)
            }
        }

        //点击加急
        adapter.commonInfoRushListener = {
            // This listener only shows a toast. The rush request itself goes through
            // commonInfoDeliverRushListener, and its result is handled by the getRushResult observer.
            ContextUtils.showToastById(activity, R.string.logistics_rush_success_text)
        }

        //点击加急
        adapter.commonInfoDeliverRushListener = { orderCommonInfoItemEntity ->
            viewModel.deliverRush(orderCommonInfoItemEntity.orderId)
        }
        // First step of confirming receipt: checkAfterSale's result reaches the
        // checkAfterSaleResult observer, whose dialog then calls signOrder, and signResult
        // finishes the flow.
        adapter.commonInfoSignListener = { orderCommonInfoItemEntity ->
            viewModel.checkAfterSale(orderCommonInfoItemEntity.orderId)

            val reportData = ReportHelper.getCurrentPageParams().apply {
                this["order_id"] = orderCommonInfoItemEntity.orderId
            }
            BigDataReporter.reportClickEvent(
                getReportPageName(),
                "click",
                "",
                "order_receive",
                "确认收货",
                "",
                dataMap = reportData
            )
        }
        // Deletion needs the user to confirm in a dialog; a successful deleteResult then posts
        // "order_delete" to reload the lists.
        adapter.commonInfoDeleteListener = { orderCommonInfoItemEntity ->

            CommonDialogFragment.newInstance().apply {
                setPositiveResId(R.string.confirm)
                setNegativeResId(R.string.cancel)
                setMessageResId(R.string.confirm_del)
                // Only the positive button calls deleteOrder; the negative button just closes
                // the dialog.
                setPositiveListener {
                    viewModel.deleteOrder(orderCommonInfoItemEntity.orderId)
                }
                show(this@OrderListFragment.childFragmentManager)
            }
        }
        // The cancel reason dialog returns the chosen reason id and text to applyRefund; the
        // refundResult observer handles the outcome. The click is reported when the dialog is
        // opened, whether or not a reason is then chosen.
        adapter.commonInfoCancelListener = { orderCommonInfoItemEntity ->

            val reasonDialog = OrderCancelReasonDialogFragment.newInstance(
                orderCommonInfoItemEntity.orderId
            )
            reasonDialog.reasonSelectedListener = {
                viewModel.applyRefund(
                    orderCommonInfoItemEntity.orderId, it.reasonId, it.reasonDesc
                )
            }
            reasonDialog.showDialog(childFragmentManager)

            val reportData = ReportHelper.getCurrentPageParams().apply {
                this["order_id"] = orderCommonInfoItemEntity.orderId
            }
            BigDataReporter.reportClickEvent(
                getReportPageName(),
                "click",
                "",
                "order_cancel",
                "取消订单",
                "",
                dataMap = reportData
            )
        }
        // goToCommentCenter reads viewModel.selectedOrderItem, so the tapped order is selected
        // first.
        adapter.commonInfoCommentListener = { orderCommonInfoItemEntity ->
            viewModel.selectOrder(orderCommonInfoItemEntity.orderId)
            goToCommentCenter(orderCommonInfoItemEntity.orderId)
        }
        // Recommended goods open the goods detail with the recommendation page id and seat, a
        // loading placeholder built from the image and name, and the recommendation trace in
        // OrderOriginInfo.
        adapter.templateGoodsListener = { item ->
            GoodsDetailActivity.start(
                activity, goodsId = item.goodsId,
                fromPageInfo = FromPageInfo(
                    getRecommendPageId(), "", item.seatId
                ),
                loadingFrameworkEntity = GoodsDetailLoadingFrameworkEntity(
                    item.goodsImageUrl, item.goodsName
                ),
                recommendAlgorithmVersion = item.recommendAlgorithmVersion,
                orderOriginInfo = OrderOriginInfo(
                    item.sceneId, item.serviceFlow, item.recallMethod, item.rankMethod
                )
            )

            val reportData = ReportHelper.getCurrentPageParams().apply {
                this["goods_id"] = item.goodsId
                this["goods_commonid"] = item.goodsCommonId
                // Recommendation trace fields are added to the click report only when a scene id
                // is present; otherwise only the goods ids are sent.
                if (item.sceneId.isNotEmpty()) {
                    this["scene_id"] = item.sceneId
                    this["service_flow"] = item.serviceFlow
                    this["recall_method"] = item.recallMethod
                    this["rank_method"] = item.rankMethod
                    this["abID"] = item.abId
                    this["abVersion"] = item.abVersion
                    this["abWhitelist"] = item.abWhiteList
                    this["abValue"] = item.abValue
                    this["model_version"] = item.recommendAlgorithmVersion
                }
            }
            // 商品详情
            BigDataReporter.reportClickEvent(
                getReportPageName(),
                "click",
                "",
                item.seatId,
                item.goodsName,
                "",
                dataMap = reportData
            )
        }

        // The seat id gets a "_similar" suffix both in the page info passed on and in the click
        // report, so the two stay consistent.
        adapter.templateGoodsLookSimilarListener = { item ->
            // 跳转至「相似商品」
            SimilarityGoodsActivity.start(
                activity, item.goodsId, item.goodsCommonId,
                FromPageInfo("", "", item.seatId + "_similar")
            )

            val reportData = ReportHelper.getCurrentPageParams().apply {
                this["goods_id"] = item.goodsId
                this["goods_commonid"] = item.goodsCommonId
            }
            BigDataReporter.reportClickEvent(
                getReportPageName(),
                "click",
                "",
                item.seatId + "_similar",
                item.goodsName,
                "",
                dataMap = reportData
            )
        }
        // Called after every listener above is assigned.
        adapter.finishInitialize()
    }

    // Falls back to STATE_ALL when there are no arguments or no type key, the same default used at
    // each load call.
    private fun getFromType(): String {
        return arguments?.getString(TO_ORDER_LIST_FROM_TYPE) ?: STATE_ALL
    }

    // First load of the list; refresh is false, so the view model handles it as an initial load
    // and not a pull-down refresh.
    override fun loadData() {
        val fromType = arguments?.getString(TO_ORDER_LIST_FROM_TYPE) ?: STATE_ALL
        val searchWord = arguments?.getString(SEARCH_WORD_KEY) ?: ""
        viewModel.loadOrders(refresh = false, orderListFromType = fromType, searchWord = searchWord)
    }

    @SuppressLint("InflateParams")
    override fun observeLiveData() {
        // A new order page replaces all adapter data, including any recommendation rows added
        // earlier.
        viewModel.orderItems.observe(this, {
            adapter.run {
                setNewData(it)
            }
        })

        // Later order pages are appended below the current rows.
        viewModel.loadMoreItems.observe(this, {
            adapter.addData(it)
        })

        // Recommendation pages are appended after the orders; the title row is added only to the
        // first non-empty page, found by searching the current data for an item of that type.
        viewModel.recommendItems.observe(this, {
            // 1000046 为「热门推荐」标题项的类型
            val hasTitle = adapter.data.find { data ->
                data.itemType == 1000046
            }
            // An empty or null page adds no title, so no header is left without items below it.
            if (hasTitle == null && !it.isNullOrEmpty()) {
                it.add(0, HotRecommendTitleItemEntity())
            }
            adapter.addData(it)
        })

        // Switches the container between load states (loading, empty, error, content) through the
        // load service.
        viewModel.loadingState.observe(this, {
            LoadStatusHelper.showStatus(mLoadService, it)
        })
        // Passes the paging state to the adapter's load-more footer.
        viewModel.pagingState.observe(this, {
            adapter.setLoadMoreStatus(it)
        })

        // Shows or stops the pull-down refresh indicator.
        viewModel.refreshLoading.observe(this, {
            refreshLayout.setRefreshing(it)
        })
        // true shows a cancelable progress dialog and false closes it, used around single-order
        // actions.
        viewModel.loading.observe(this, {
            if (it) DialogUtils.showCancelableDialog(requireContext(), true) else DialogUtils.dismissDialog()
        })
        // Both outcomes show a dialog whose confirm button calls signOrder; only the message and
        // the negative label change, for example a failed check shows the cannot-sign-all-goods
        // message with a cancel button but still allows confirming.
        viewModel.checkAfterSaleResult.observe(this, {
            CommonDialogFragment.newInstance().apply {
                setMessageResId(
                    if (it.operateSuccess)
                        R.string.confirm_receive_goods
                    else
                        R.string.can_not_sign_all_goods
                )
                // The negative button only closes the dialog, so the order is signed only from the
                // positive button.
                setNegativeResId(if (it.operateSuccess) R.string.no else R.string.cancel)
                setPositiveResId(R.string.confirm)
                // operateId comes from the check result, so the order signed is the one that was
                // checked.
                setPositiveListener {
                    viewModel.signOrder(it.operateId)
                }
                show(this@OrderListFragment.childFragmentManager)
            }
        })

        // On a successful sign, the order is selected, other screens are told to refresh, a
        // success toast is shown, and a comment prompt follows after a delay.
        viewModel.signResult.observe(this, {
            if (it.operateSuccess) {
                // Selecting the signed order lets the later "go to comment" callback pick the
                // publish page when the order has one item.
                viewModel.selectOrder(it.signOrderId)

                // "order_sign" is also among the events this fragment observes for STATE_SEND and
                // STATE_ALL, so those lists reload after a sign.
                LiveEventBusHelper.post("personal_need_refresh", true)
                LiveEventBusHelper.post("order_sign", true)

                //订单签收成功Toast提示框
                val layoutInflater = LayoutInflater.from(activity)
                val viewDialog = layoutInflater.inflate(R.layout.dialog_delivery_success, null)
                DisplayUtils.showCustomToast(activity, viewDialog)

                // The comment dialog waits 3500 ms so it does not cover the success toast; the
                // callback may run after the user has left, hence the checks below.
                Handler().postDelayed({
                    context?.run {
                        // The dialog is shown only while a context exists, the fragment is still
                        // attached and the hosting activity is not finishing.
                        if (!isDetached && (this !is Activity || !this.isFinishing)) {

                            GotoCommentDialogFragment.create(it.commentCanGetCoinCount, it.signOrderId, "receive_order_list")
                                .apply {
                                    gotoCallback = {
                                        goToCommentCenter(it.signOrderId)
                                        val reportData = ReportHelper.getCurrentPageParams().apply {
                                            this["order_id"] = "${it.signOrderId}"
                                        }
                                        BigDataReporter.reportClickEvent(
                                            "receive_order_list",
                                            "click",
                                            "",
                                            "to_evaluate",
                                            "去评价",
                                            "",
                                            dataMap = reportData
                                        )
                                    }
                                }
                                .show(childFragmentManager)
                        }
                    }
                }, 3500)
            }
        })

        // Failed deletes post nothing; a successful one posts "order_delete", which only STATE_ALL
        // lists observe.
        viewModel.deleteResult.observe(this, {
            if (it.operateSuccess) {
                LiveEventBusHelper.post("order_delete", true)
            }
        })

        // Profile data is asked to refresh even on failure; on success "order_cancel" reloads the
        // pending-payment and full lists and the order detail is opened.
        viewModel.refundResult.observe(this, {
            LiveEventBusHelper.post("personal_need_refresh", true)
            if (it.operateSuccess) {
                LiveEventBusHelper.post("order_cancel", true)
                OrderDetailActivity.start(
                    activity, orderId = it.operateId, fromPageInfo = FromPageInfo(
                        getReportPageName()
                    )
                )
            }
        })
        // On success the server notice is shown in a dialog that must be dismissed; on failure the
        // notice appears as a short toast.
        viewModel.rushResult.observe(this, {
            if (it.operateSuccess) {
                CommonDialogFragment.newInstance().apply {
                    setMessage(it.notice)
                    setPositiveResId(R.string.i_known_text)
                    show(this@OrderListFragment.childFragmentManager)
                }
            } else {
                ContextUtils.showToast(activity, it.notice)
            }
        })
        // Shows the return method choices for the after-sale that loadReturnMethods asked for.
        viewModel.returnMethods.observe(this, {
            val ctx = requireContext()
            ReturnMethodDialog(ctx, it)
                .apply {
                    // The dialog is dismissed before opening the next screen; collectByBee true
                    // goes to tracking number entry, false goes to home pickup with the sub-order
                    // id.
                    setSelectListener { item, collectByBee ->
                        dismiss()
                        if (collectByBee) {
                            InputLogisticsNumberActivity.launch(
                                context, item.afterSaleId
                            )
                        } else {
                            CollectDomicileActivity.start(
                                context, item.afterSaleId, item.subOrderId
                            )
                        }
                    }
                }.show()
        })

        // Bus events that make this list reload, chosen per tab: for example a pending-shipment
        // tab reloads on "cancel_refund" and "order_request_after_sale" but not on "order_sign",
        // while the full list reacts to all nine events.
        val eventsToObserve = arrayListOf<String>()
        when (getFromType()) {
            STATE_WAIT_PAY -> {
                eventsToObserve.addAll(
                    arrayOf(
                        "order_cancel",
                        "order_pay"
                    )
                )
            }
            STATE_NEW -> {
                eventsToObserve.addAll(
                    arrayOf(
                        "cancel_refund",
                        "order_request_after_sale"
                    )
                )
            }
            STATE_SEND -> {
                eventsToObserve.addAll(
                    arrayOf(
                        "order_sign",
                        "cancel_return_goods",
                        "order_request_after_sale",
                        "input_logistics_number"
                    )
                )
            }
            else -> {
                eventsToObserve.addAll(
                    arrayOf(
                        "order_cancel",
                        "order_delete",
                        "order_comment",
                        "order_sign",
                        "order_pay",
                        "cancel_refund",
                        "cancel_return_goods",
                        "order_request_after_sale",
                        "input_logistics_number"
                    )
                )
            }
        }
        // Every event triggers the same pull-down style reload of the first page with the current
        // type and search word; the event payload is ignored.
        eventsToObserve.forEach {
            LiveEventBusHelper.get<Any>(it).observe(this) { _ ->
                val fromType = arguments?.getString(TO_ORDER_LIST_FROM_TYPE) ?: STATE_ALL
                val searchWord = arguments?.getString(SEARCH_WORD_KEY) ?: ""
                viewModel.loadOrders(refresh = true, fromType, searchWord = searchWord)
            }
        }
    }

    /**
     * 去评价中心(现阶段为跳转至「待评价」列表)
     *
     * @param orderId 订单号
     */
    private fun goToCommentCenter(orderId: String) {
        // Depends on selectOrder having been called with this order first, as both call sites do.
        val selectedOrderItem = viewModel.selectedOrderItem.value
        // 当订单只有一个商品时，跳转至商品评价页面
        if (selectedOrderItem != null && selectedOrderItem.orderGoodsList?.size == 1) {
            // Exactly one goods item: the publish page opens directly, with that item's sub-order,
            // goods id, name and image.
            val orderGoods = selectedOrderItem.orderGoodsList[0]
            WaitCommentGoodsInfo(
                orderId,
                orderGoods.subOrderId,
                orderGoods.goodsId,
                orderGoods.goodsName,
                orderGoods.goodsImageUrl
            ).let {
                PublishCommentActivity.start(activity, it)
            }
        } else {
            // No selected order, a missing goods list, or zero or several items all go to the
            // comment center, for example an order with three items.
            CommentCenterActivity.start(activity)
        }
    }
}
