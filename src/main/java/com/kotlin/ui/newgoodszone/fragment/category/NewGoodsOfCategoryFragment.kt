/*
 * Shows a two-column grid of new goods for one category id stored in the fragment arguments, with
 * data supplied by NewGoodsOfCategoryViewModel. Initial load, retry and load-more all read that id
 * and hand it to the view model. The view model's LiveData fields are observed to drive the
 * full-page load status, the adapter's list and the load-more footer. Item clicks send a click
 * report and open the goods detail page, and the exposure helper reports item visibility with the
 * category id added. The fragment also exposes its scroll offset as a count that reset() returns
 * to the top.
 */
package com.kotlin.ui.newgoodszone.fragment.category

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import app.util.logTag
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.view.layoutmanager.CalculateScrollYGridLayoutManager
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.newgoodszone.fragment.category.adapter.CategoryGoodsAdapter
import com.kotlin.ui.newgoodszone.fragment.entity.NewGoodsZoneGoodsEntity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import app.contract.Refreshable
import app.contract.ResettableCounter
import app.loadstatus.LoadStatusHelper.getLoadSir
import kotlinx.android.synthetic.main.fragment_new_goods_of_category.*

class NewGoodsOfCategoryFragment : BaseVmFragment<NewGoodsOfCategoryViewModel>(), ResettableCounter {

    companion object {
        /**
         * Argument key for the category id; every read of the id in this fragment goes through it.
         */
        private const val CATEGORY_ID_KEY = "category_id_key"

        /**
         * Storing the id in the arguments Bundle lets Android restore it when the fragment is
         * recreated.
         */
        fun newInstance(categoryId: String) : NewGoodsOfCategoryFragment {
            val args = Bundle()
            args.putString(CATEGORY_ID_KEY, categoryId)
            val fragment = NewGoodsOfCategoryFragment()
            fragment.arguments = args

            return fragment
        }
    }

    private lateinit var mLoadService: LoadService<Any>
    private lateinit var newGoodsCategoryGoodsListAdapter: CategoryGoodsAdapter

    // Scrolls the list back to its first item, undoing the offset reported by getCount().
    override fun reset() {
        rvGoodsList.scrollToPosition(0)
    }

    // Vertical scroll offset of the list in pixels, computed by the layout manager set in
    // initView.
    override fun getCount(): Int = rvGoodsList.computeVerticalScrollOffset()

    // Each callback copies the item's report data, adds category_id, logs it with a start or end
    // label taken from the start flag, and reports it under "new_goods".
    override fun initExposure() {
        ExposureHelperFactory.createRecyclerViewExposureHelper<TemplateExposureReportData>(
            rvGoodsList,
            this
        ) { data, index, start ->
            val data = data.copy(dataMap = data.dataMap + ("category_id" to (arguments?.getString(CATEGORY_ID_KEY) ?: "")))
            AppLog.instance.info(
                this.logTag(),
                "$data ${if (start) "开始曝光" else "结束曝光"}"
            )
            BigDataReporter.reportTemplateExposure(start, "new_goods", data)
        }
    }

    override fun initListener() {
        // Every scroll callback, even one with dx and dy both 0, calls refresh() on the host
        // activity if it implements Refreshable; any other activity is ignored.
        rvGoodsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                (activity as? Refreshable)?.refresh()
            }
        })
    }

    override fun initView() {
        // Wraps the list in a load-status page; tapping retry reloads page 1 through refreshGoods.
        mLoadService = getLoadSir().register(rvGoodsList, object : Callback.OnReloadListener {
            override fun onReload(v: View?) {
                // 点击重试
                arguments?.let {
                    viewModel.refreshGoods(it.getString(CATEGORY_ID_KEY) ?: "")
                }
            }
        })
        activity?.let {
            // Span count 2 gives the two-column grid.
            rvGoodsList.layoutManager = CalculateScrollYGridLayoutManager(it, 2)
            rvGoodsList.addItemDecoration(LastItemInBottomDecoration())

            newGoodsCategoryGoodsListAdapter = CategoryGoodsAdapter().apply {
                // Asks the adapter to request more data while five items still remain before the
                // end of the list.
                setPreLoadNumber(5)
                setLoadMoreView(CommonLoadMoreView())
                setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                    override fun onLoadMoreRequested() {
                        arguments?.let {
                            // Fetches the page after the last one loaded; the result arrives
                            // through moreGoodsList and pagingState.
                            viewModel.loadMoreGoods(
                                it.getString(CATEGORY_ID_KEY) ?: ""
                            )
                        }
                    }
                }, rvGoodsList)
                // Sends a click report with an empty module id and the goods and category ids,
                // then opens the detail page with the item's image and name for its loading frame.
                itemClickListener = {
                    val seatId = it.seatId
                    val goodsId = it.goodsId
                    val modId = ""
                    BigDataReporter.reportClickEvent(
                        "new_goods",
                        "click",
                        modId,
                        seatId,
                        it.goodsName,
                        "",
                        ReportHelper.getClickOrExposureParams().also { map ->
                            map["goods_id"] = it.goodsId
                            map["goods_commonid"] = it.goodsCommonid
                            // String templating turns a missing argument into the text "null"
                            // rather than an empty string.
                            map["category_id"] = "${arguments?.get(CATEGORY_ID_KEY)}"
                        })
                    // 跳转到商品详情
                    GoodsDetailActivity.start(
                        activity, goodsId, FromPageInfo(
                            "${if (TextUtils.equals("-1", "${arguments?.get(CATEGORY_ID_KEY)}")) {
                                "recommend_newGoods_gcGoods"
                            } else {
                                "discover_newGoods_gcGoods"
                            }}", "", it.seatId
                        ), GoodsDetailLoadingFrameworkEntity(it.goodsImageUrl, it.goodsName)
                    )
                }
            }
            rvGoodsList.adapter = newGoodsCategoryGoodsListAdapter
            newGoodsCategoryGoodsListAdapter.finishInitialize()
        }
    }

    // Loads page 1 for the category from the arguments; without arguments nothing is requested.
    override fun loadData() {
        arguments?.let {
            viewModel.refreshGoods(it.getString(CATEGORY_ID_KEY) ?: "")
        }
    }

    override fun observeViewModel() {
       viewModel.apply {
            // Full-page status (loading, empty, error, success) is applied to the load-status
            // wrapper.
            loadingState.observe(this@NewGoodsOfCategoryFragment, Observer {
                LoadStatusHelper.showStatus(mLoadService, it)
            })

           // A refresh replaces the whole adapter list, while load-more results are appended
           // below.
           goodsList.observe(this@NewGoodsOfCategoryFragment, Observer {
               newGoodsCategoryGoodsListAdapter.setNewData(it)
           })
           moreGoodsList.observe(this@NewGoodsOfCategoryFragment, Observer {
               newGoodsCategoryGoodsListAdapter.addData(it as Collection<MultiItemEntity>)
           })
           // Sets the footer to more available, end reached or error.
           pagingState.observe(this@NewGoodsOfCategoryFragment, Observer {
               newGoodsCategoryGoodsListAdapter.setLoadMoreStatus(it)
           })
        }
    }

    override fun getViewModelClass(): Class<NewGoodsOfCategoryViewModel> = NewGoodsOfCategoryViewModel::class.java

    override fun getLayoutId(): Int = R.layout.fragment_new_goods_of_category
}
