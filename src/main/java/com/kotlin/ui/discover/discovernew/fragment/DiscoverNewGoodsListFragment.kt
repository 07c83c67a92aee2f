/*
 * Shows goods of one class in a two-column staggered grid, loads them page by page through
 * DiscoverNewGoodsViewModel, and reports clicks and item exposure to BigDataReporter. newInstance
 * stores the class ids and page type as arguments. initViews reads them to pick pageMode and the
 * report page name, then builds an adapter whose load-more and click callbacks lead back into the
 * view model or to the goods detail screen. observeViewModel feeds first pages, appended pages and
 * load-more status into that adapter. Scrolling adds up vertical distance, and a
 * DiscoverNewGoodsFragment parent is told to show or hide its content once that passes one screen
 * height.
 */
package com.kotlin.ui.discover.discovernew.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createRecyclerViewExposureHelper
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.discover.discovernew.DiscoverNewGoodsFragment
import com.kotlin.ui.discover.discovernew.adapter.GcGoodsAdapter
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.wp.exposure.RecyclerViewExposureHelper
import app.decoration.GoodsRootDecoration
import app.util.endItemExposure
import app.util.logTag
import app.util.startVisibleItemExposure
import kotlinx.android.synthetic.main.fragment_dicover_new_goods_list.*

class DiscoverNewGoodsListFragment : BaseVmFragment<DiscoverNewGoodsViewModel>(),
    View.OnClickListener {

    // Assigned in initViews; observeViewModel and the load-more callback use it, so reaching them
    // before initViews has run throws for an uninitialized lateinit.
    private lateinit var adapter: GcGoodsAdapter
    // Stays null until initExposure builds the helper.
    private var exposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null

    override fun onUserInvisible() {
        screenRightReset()
    }

    // Stops exposure tracking of the visible items after a short delay; the safe call inside the
    // posted block skips that step if the view lookup yields null by the time it runs.
    fun screenRightReset() {
        rvGoodsList.postDelayed({
            rvGoodsList?.endItemExposure()
        }, 200)
    }

    override fun onUserVisible() {
        loadOrRefreshGoods()
    }

    // 1 when the page type argument equals "activity", otherwise 0; it is passed to every
    // loadGoods call and decides whether saveGoodsPageTag stores anything.
    private var pageMode = 0

    // Default value only; initViews always overwrites it.
    private var reportPageName = "newGoods_discover"

    // The first page is requested only while no first-page goods are held, so showing the page
    // again keeps the loaded list and its scroll position.
    fun loadOrRefreshGoods() {
        if (viewModel.firstPageGoods.value.isNullOrEmpty()) {
            viewModel.loadGoods(false, arguments?.getString(classGcIdKey) ?: "", arguments?.getString(classIdKey) ?: "", pageMode)
        }
        // Restarts exposure tracking of the visible items after the same delay used when tracking
        // is ended.
        rvGoodsList?.let {
            it.postDelayed({
                rvGoodsList?.startVisibleItemExposure()
            }, 200)
        }

        // Applies the same show or hide rule as the scroll listener, so the parent matches the
        // current offset even without new scrolling: with a screen height of 2000, a distance of
        // 2400 calls showContent and 1500 calls hideContent.
        if (scrollDistance >= DisplayUtils.getScreenHeight(activity)) {
            val parentFragment = parentFragment
            if (parentFragment is DiscoverNewGoodsFragment) {
                parentFragment.showContent()
            }
        } else {
            val parentFragment = parentFragment
            if (parentFragment is DiscoverNewGoodsFragment) {
                parentFragment.hideContent()
            }
        }


    }

    // Running sum of dy since the last scrollToPosition; scrolling up adds negative dy and lowers
    // it again.
    private var scrollDistance = 0L

    // Each exposure start or end is logged and then sent to BigDataReporter under the current
    // reportPageName, with the flag telling which one it is.
    override fun initExposure() {
        //曝光
        exposureHelper = createRecyclerViewExposureHelper(
            rvGoodsList, this
        ) { data, _, isExposure ->
            if (isExposure) {
                AppLog.d(logTag(), data.toString())
            } else {
                AppLog.d(logTag(), data.toString())
            }
            BigDataReporter.reportTemplateExposure(isExposure, reportPageName, data)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dicover_new_goods_list
    }

    override fun initViews() {
        // The string template turns a missing page type into "null", which falls into the else
        // branch.
        if (TextUtils.equals("activity", "${arguments?.getString(pageTypeKey)}")) {
            pageMode = 1
            reportPageName = "newGoods_discover"
        } else {
            pageMode = 0
            // For example a class id of "12" gives "discover_12"; a missing class id gives
            // "discover_null".
            reportPageName = "discover_${arguments?.getString(classIdKey)}"
        }
        rvGoodsList.let {
            it.addItemDecoration(LastItemInBottomDecoration())
            it.addItemDecoration(GoodsRootDecoration())
            // With no item animator, data changes are drawn directly without animations.
            it.itemAnimator = null
            val layoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            it.layoutManager = layoutManager
            adapter = GcGoodsAdapter().apply {
                setLoadMoreView(CommonLoadMoreView())
                // Sends a click event with the goods and class ids, stores the seat id, then opens
                // goods detail only when goodsId is not null; the source name passed to the detail
                // screen depends on the page type.
                clickListener = { data ->
                    val reportList = ReportHelper.getCurrentPageParams()
                    reportList["goods_id"] = data.goodsId
                    reportList["goods_commonid"] = data.goodsCommonId
                    reportList["classification_id"] = "${arguments?.getString(classIdKey)}"
                    reportList["category_id"] = "${arguments?.getString(classGcIdKey)}"
                    BigDataReporter.reportClickEvent(
                        reportPageName,
                        "click",
                        "",
                        "${data.seatId}",
                        "${data.goodsNameHan}",
                        "",
                        reportList
                    )
                    saveGoodsPageTag("${data.seatId}")
                    data.goodsId?.also {
                        GoodsDetailActivity.start(
                            activity,
                            it,
                            FromPageInfo(
                                if (TextUtils.equals("activity", "${arguments?.getString(pageTypeKey)}")) "recommend_userCenter_newGoods" else "recommend_newGoods",
                                null,
                                data.seatId
                            ),
                            GoodsDetailLoadingFrameworkEntity(data.goodsImageUrl, data.goodsName)
                        )
                    }
                }
                // Attaches report data to each bound item view so the exposure helper can report
                // it later; null fields become empty strings, so every map value is a non-null
                // String.
                exposureListener = { itemView, data ->
                    val reportList = mutableMapOf<String, String>()
                    reportList["goods_id"] = data.goodsId ?: ""
                    reportList["goods_commonid"] = data.goodsCommonId ?: ""
                    reportList["classification_id"] = "${arguments?.getString(classIdKey)}"
                    reportList["category_id"] = "${arguments?.getString(classGcIdKey)}"
                    itemView.setExposureBindData(
                        TemplateExposureReportData(
                            "exposure",
                            data.seatId ?: "",
                            data.goodsNameHan ?: "",
                            "",
                            reportList
                        )
                    )
                }
                setLoadMoreView(CommonLoadMoreView())
                // The true flag marks a next-page request; its results arrive through moreGoods
                // and loadMoreStatus.
                setOnLoadMoreListener({
                    viewModel.loadGoods(
                        true,
                        arguments?.getString(classGcIdKey) ?: "",
                        arguments?.getString(classIdKey) ?: "",
                        pageMode
                    )
                }, rvGoodsList)
            }
            it.adapter = adapter
            // Called only after the adapter is attached to the RecyclerView.
            adapter.finishInitialize()

        }
    }

    // Stores the seat id only in page mode 0 and only when it is non-empty.
    private fun saveGoodsPageTag(seatId: String) {
        if (!TextUtils.isEmpty(seatId) && pageMode == 0) {
            MyApplication.pendingToken = seatId
        }
    }


    @SuppressLint("InflateParams")
    override fun observeViewModel() {
        // Observers are bound to the view lifecycle, so they detach when the view is destroyed;
        // first pages replace the adapter data, further pages are appended.
        viewModel.firstPageGoods.observe(viewLifecycleOwner, Observer {
            adapter.setNewData(it)
        })
        viewModel.moreGoods.observe(viewLifecycleOwner, Observer {
            adapter.addData(it)
        })
        viewModel.loadMoreStatus.observe(viewLifecycleOwner, Observer {
            adapter.setLoadMoreStatus(it)
        })

    }

    // Resets the counter so later scroll events measure from the jumped-to position, not from the
    // old offset.
    fun scrollToPosition(position: Int) {
        rvGoodsList.scrollToPosition(position)
        scrollDistance = 0L
    }


    override fun onClick(v: View?) {
    }

    override fun initListener() {
        // Each scroll updates scrollDistance, then shows the parent content at one screen height
        // or more and hides it below that.
        rvGoodsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            @SuppressLint("SyntheticAccessor")
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollDistance += dy
                if (scrollDistance >= DisplayUtils.getScreenHeight(activity)) {
                    val parentFragment = parentFragment
                    if (parentFragment is DiscoverNewGoodsFragment) {
                        parentFragment.showContent()
                    }
                } else {
                    val parentFragment = parentFragment
                    if (parentFragment is DiscoverNewGoodsFragment) {
                        parentFragment.hideContent()
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Tells the base class which view model type to supply as viewModel.
    override fun getViewModelClass(): Class<DiscoverNewGoodsViewModel> {
        return DiscoverNewGoodsViewModel::class.java
    }

    companion object {

        private const val proTitleKey = "pro_title"

        private const val classIdKey = "class_id"
        private const val classGcIdKey = ""

        private const val pageTypeKey = "page_type"

        /**
         * Packs the four strings into the arguments bundle that initViews, the click handler and
         * loadGoods calls read back.
         */
        fun newInstance(
            proTitle: String,
            classId: String,
            classGcId: String,
            pageType: String
        ): DiscoverNewGoodsListFragment {
            val fragment =
                DiscoverNewGoodsListFragment()
            val bundle = Bundle()
            bundle.putString(proTitleKey, proTitle)
            bundle.putString(classIdKey, classId)
            bundle.putString(classGcIdKey, classGcId)
            bundle.putString(pageTypeKey, pageType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
