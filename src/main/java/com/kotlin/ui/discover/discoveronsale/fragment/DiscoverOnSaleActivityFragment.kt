/*
 * Shows a two-column staggered list for one discover tab: sale activities first, then paged goods,
 * all fed by a view model. When the page becomes visible, activities are requested if none are
 * held. Their arrival triggers the first goods page if none is loaded yet, and later pages come
 * from the adapter's load-more callback. Goods clicks open the detail screen and send a click
 * report. Scrolling and visibility toggle a bar on a DiscoverOnSaleGoodsFragment parent, and an
 * exposure helper reports items under pageTag while the page is visible.
 */
package com.kotlin.ui.discover.discoveronsale.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util.logTag
import com.kotlin.api.domain.discover.DiscoverOnSaleActivityEntity
import com.kotlin.api.domain.discover.DiscoverOnSaleHotTitleEntity
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.providers.entity.GoodsItemEntity
import com.kotlin.common.report.ExposureHelperFactory.createRecyclerViewExposureHelper
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.discover.discoveronsale.DiscoverOnSaleGoodsFragment
import com.kotlin.ui.discover.discoveronsale.adapter.DiscoverOnSaleMultiAdapter
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.wp.exposure.RecyclerViewExposureHelper
import app.decoration.ExposureGoodsDecoration
/**
 * Views are looked up from requireView(), so initView, initListener, setupExposure and
 * onPageVisible need the layout to be inflated first.
 */
class DiscoverOnSaleActivityFragment : BaseVmFragment<DiscoverOnSaleViewModel>(), View.OnClickListener {

    companion object {
        private const val ARG_ACTIVITY_ID = ""
        private const val ARG_PRO_TYPE = ""
        private const val PAGE_TYPE_KEY = "PAGE_TYPE"
        private const val CLASS_ID_KEY = "class_id"
        private const val SEAT_ID_KEY = "seat_id"

        // 定义用于传值的key常量
        private const val BG_CONFIG_KEY = "bg_config"
        /**
         * Stores every input as a string argument. Class id and background config are read back on
         * each goods load, and page type decides activityFlag and pageTag in initView.
         */
        fun newInstance(
            activityId: String,
            page_type: String,
            proType: String,
            classId: String,
            seatId: String,
            bgConfig: String

        ): DiscoverOnSaleActivityFragment {
            return DiscoverOnSaleActivityFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ACTIVITY_ID, activityId)
                    // 传递第二个字符串型参数
                    putString(PAGE_TYPE_KEY, page_type)
                    putString(ARG_PRO_TYPE, proType)
                    putString(CLASS_ID_KEY, classId)
                    putString(SEAT_ID_KEY, seatId)
                    putString(BG_CONFIG_KEY, bgConfig)

                }

            }
        }
    }

    private lateinit var adapter: DiscoverOnSaleMultiAdapter
    /**
     * Page name sent with click and exposure reports; it is replaced in initView before any report
     * can fire.
     */
    private var pageTag :String ="daily_specials_discover"
    private var exposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null
    /**
     * 1 when the page type is "activity", else 0. It is sent as "1" or "0" to every load call, and
     * only 0 lets saveGlobalPageTag store a token.
     */
    private var activityFlag = 0
    /**
     * Running sum of vertical scroll since the listener was attached. For example, with a 2000 px
     * screen, scrolls of 1200 and 900 give 2100, which shows the parent bar.
     */
    private var scrollOffset: Long = 0
    /**
     * Pausing the exposure helper here stops items from counting as exposed while the page is
     * hidden.
     */
    override fun onUserInvisible() {
        reportExposure()
    }

    override fun onUserVisible() {
        onPageVisible()
    }
    override fun getViewModelClass(): Class<DiscoverOnSaleViewModel> = DiscoverOnSaleViewModel::class.java

    override fun getLayoutId(): Int = R.layout.fragment_dicover_on_sale_activity


    override fun initView() {

       // toString() turns a missing page type into "null", so it falls to the else branch. Page
       // type "category" with class_id "12" gives "discover_12", and a missing class id gives
       // "discover_null".
       pageTag = if(TextUtils.equals("activity", arguments?.getString(PAGE_TYPE_KEY).toString())){
            "daily_specials_discover"
        }else{
            "discover_${arguments?.get(CLASS_ID_KEY)}"
        }

        val rv = requireView().findViewById<RecyclerView>(R.id.rvGoodsList).apply {
            addItemDecoration(LastItemInBottomDecoration())
            addItemDecoration(ExposureGoodsDecoration())
            // With no animator, appended header, activity and goods items are shown without change
            // animations.
            itemAnimator = null
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) // 2列交错布局
        }
        //分页加载更多
       adapter = DiscoverOnSaleMultiAdapter().apply {
            setLoadMoreView(CommonLoadMoreView())
            // Follow-up pages pass true as the first argument, while the first load in
            // observeViewModel passes false. Both send the same class id, background config and
            // flag.
            setOnLoadMoreListener({
                viewModel.loadGoods(true, arguments?.getString(CLASS_ID_KEY)?:"", arguments?.getString(BG_CONFIG_KEY)?:"","${activityFlag}")
            }, requireView().findViewById(R.id.rvGoodsList))

           // Setting activityFlag here, during initView, ensures it holds its final value before
           // any load call reads it. pageTag is reassigned the same name that was derived above.
           var adapterPageTag = "daily_specials_discover"
           if (TextUtils.equals("activity", arguments?.getString(PAGE_TYPE_KEY).toString())){
                activityFlag = 1
            }else{
                activityFlag = 0
                adapterPageTag = "discover_${arguments?.get(CLASS_ID_KEY)}"
            }

            // 设置商品点击监听

           pageTag = adapterPageTag
            // Opens the goods detail with a source name chosen by page type, then reports the
            // click under pageTag with the current page params plus goods id and common id.
            // Finally it hands the seat id to saveGlobalPageTag.
            goodsItemClickListener = { item:GoodsItemEntity ->
                GoodsDetailActivity.start(
                    requireContext(),
                    item.goodsId,
                    FromPageInfo(
                        if (TextUtils.equals(
                                "activity",
                                arguments?.getString(PAGE_TYPE_KEY).toString()
                            )
                        ) "recommend_userCenter_topSale" else "recommend_discover_topSale",
                        "",
                        "${item.seatId}"
                    ),
                    GoodsDetailLoadingFrameworkEntity(
                        goodsImageUrl = item.goodsImageUrl,
                        goodsName = item.goodsName
                    )
                )
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        pageTag,
                        "click",
                        "",
                        item.seatId,
                        item.goodsName,
                        "",
                        ReportHelper.getCurrentPageParams().apply {
                            put(
                                "goods_id",
                                item.goodsId
                            )
                            put(
                                "goods_commonid",
                                item.goodsCommonId
                            )
                        }
                    )
                )
                val id = item.seatId;
                saveGlobalPageTag("${id}")

            }
        }
        rv.adapter = adapter
        // Called only after the adapter is attached to the list.
        adapter.finishInitialize()


    }

    /**
     * Writes to a shared global on MyApplication. Empty or null ids are ignored, and pages with
     * activityFlag 1 never write.
     */
    private fun saveGlobalPageTag(trackId: String?) {
        if (!TextUtils.isEmpty(trackId) && activityFlag == 0){

                MyApplication.pendingToken = trackId
         }
    }

    override fun initListener() {
        requireView().findViewById<RecyclerView>(R.id.rvGoodsList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            @SuppressLint("SyntheticAccessor")
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy is negative when scrolling up, so the offset shrinks again and the bar can
                // hide.
                scrollOffset += dy
                if (scrollOffset >= DisplayUtils.getScreenHeight(activity)) {
                    // If the parent is any other type, the bar is left untouched.
                    if (parentFragment is DiscoverOnSaleGoodsFragment) {
                        val parent = parentFragment as DiscoverOnSaleGoodsFragment
                        parent.showBar()
                    }
                } else {
                    if (parentFragment is DiscoverOnSaleGoodsFragment) {
                        val parent = parentFragment as DiscoverOnSaleGoodsFragment
                        parent.hideBar()
                    }
                }
            }
        })
    }

    @SuppressLint("InflateParams")
    override fun observeViewModel() {
       // Each emission adds a hot-title header before the goods. A second emission of this list
       // would add another header.
       viewModel.goodsList.observe(this, Observer{list ->
            adapter.addData(DiscoverOnSaleHotTitleEntity(""))
            adapter.addData(list)

        })
        // Later pages are appended without a header.
        viewModel.moreGoodsList.observe(this, Observer{list ->

            adapter.addData(list)

        })

        viewModel.pagingState.observe(this, Observer<LoadMoreStatus> { status ->
            adapter.setLoadMoreStatus(status)
        })

        // Marks the first activity as first before appending. Because goods are only requested
        // from here, activities land in the adapter above the goods.
        viewModel.activityList.observe(this, Observer<List<DiscoverOnSaleActivityEntity>> { list ->
            list?.let {
                if (it.isNotEmpty()) {
                    it[0].isFirst = true
                    adapter.addData(it)
                }
            }
            // 子接口加载完成后再加载商品
            if (viewModel.goodsList.value.isNullOrEmpty()) {
                // The goods-empty check stops a repeated activity emission from loading the first
                // goods page twice.
                viewModel.loadGoods(false, arguments?.getString(CLASS_ID_KEY)?:"", arguments?.getString(BG_CONFIG_KEY)?:"","${activityFlag}")
            }
        })

    }

    override fun setupExposure() {
        super.setupExposure()
        // Both branches log the same text. The report gets the exposure flag and reads pageTag at
        // report time, so it uses the value set in initView.
        exposureHelper = createRecyclerViewExposureHelper(
            requireView().findViewById(R.id.rvGoodsList),
            this,
            block = { data, position, isExposure ->
                if(isExposure){
                    AppLog.warn(this@DiscoverOnSaleActivityFragment.logTag(), "${data}")
                }else{
                    AppLog.warn(this@DiscoverOnSaleActivityFragment.logTag(), "${data}")
                }
                BigDataReporter.reportTemplateExposure(isExposure,"${pageTag}", data)
            }
        )
    }

    override fun onClick(v: View?) {
    }


    // 页面曝光后调用
    fun onPageVisible() {
        // Activities are requested only while none are held, so returning to the page does not
        // reload them. The bar is then shown or hidden from the stored offset so it matches the
        // current scroll.
        if (viewModel.activityList.value.isNullOrEmpty()) {
            viewModel.loadActivities(arguments?.getString(ARG_PRO_TYPE)?:"", arguments?.getString(CLASS_ID_KEY)?:"","${activityFlag}")
        }
        exposureHelper?.onVisible()
        if (scrollOffset >= DisplayUtils.getScreenHeight(activity)) {
            if (parentFragment is DiscoverOnSaleGoodsFragment) {
                val parent = parentFragment as DiscoverOnSaleGoodsFragment
                parent.showBar()
            }
        } else {
            if (parentFragment is DiscoverOnSaleGoodsFragment) {
                val parent = parentFragment as DiscoverOnSaleGoodsFragment
                parent.hideBar()
            }
        }
    }

    // 页面对用户完全不可见时调用
    fun reportExposure() {
        // Counterpart of onVisible in onPageVisible; without it, exposure tracking keeps running
        // while the page is hidden.
        exposureHelper?.onInvisible()
    }
}
