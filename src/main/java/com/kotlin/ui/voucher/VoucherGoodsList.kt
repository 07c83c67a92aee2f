/*
 * Lists the goods a given voucher can be used on, with the voucher id taken from the voucher_t_id
 * intent extra. initView wires the adapter, the click and exposure callbacks, the retry view,
 * pull-down refresh and load more, and each of these asks the view model to load goods with
 * different flags. observeViewModel then replaces or appends adapter data and drives the status,
 * refresh and paging indicators from LiveData. Page views are reported between onResume and
 * onPause, and item exposures go through a helper built in initExposure.
 */
package com.kotlin.ui.voucher

import android.annotation.SuppressLint
import androidx.lifecycle.Observer
import app.loadstatus.LoadStatusHelper
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.api.domain.voucher.VoucherGoods
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.voucher.adapter.VoucherGoodsAdapter
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.wp.exposure.RecyclerViewExposureHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import kotlinx.android.synthetic.main.voucher_goods_list.*

class VoucherGoodsList :
    BaseVmActivity<VoucherGoodsViewModel>() {


    private lateinit var mLoadService: LoadService<Any>
    private lateinit var adapter: VoucherGoodsAdapter
    private var exposureHelper: RecyclerViewExposureHelper<TemplateExposureReportData>? = null

    private lateinit var voucherId: String
    override fun initView() {
        intent
        // A missing extra becomes an empty string, which is still sent with every load and report.
        voucherId = intent.getStringExtra("voucher_t_id") ?: ""
        ivBack.setOnClickListener {
            finish()
        }
        // Wraps refreshLayout in a status view whose retry repeats the same call that loadData
        // makes.
        mLoadService = getLoadSir()
            .register(refreshLayout, Callback.OnReloadListener { viewModel.loadVoucherGoods(false,voucherId,false) })

        rvVoucherGoodsList.addItemDecoration(LastItemInBottomDecoration())
        val voucherGoodsAdapter = VoucherGoodsAdapter(arrayListOf())
        rvVoucherGoodsList.adapter = voucherGoodsAdapter
        // Null items are ignored. Inside the also block, it still means the clicked item because
        // the lambda's parameter is named map, so the report gets this item's goods ids plus the
        // voucher id before the detail page opens.
        voucherGoodsAdapter.onItemClickListener = click@{ it ?: return@click
            ReportManager.getInstance().reportClickEvent(
                ClickReportData("available_coupons","click","",it.seat_id, it.goods_name_han?:it.goods_name,
                    "",ReportHelper.getCurrentPageParams().also {
                            map ->
                        map["goods_id"] = it.goods_id
                       map["goods_commonid"] = it.goods_commonid
                        map["coupon_id"] = "" + voucherId
                })
            )
            // A missing goods_id opens the detail page with an empty id; the image and name are
            // passed on for its loading frame.
            GoodsDetailActivity.start(this, it.goods_id?:"",
                FromPageInfo("available_coupons","",it.seat_id), GoodsDetailLoadingFrameworkEntity(
                    it.goods_image,it.goods_name))
        }
        // Both the root view and the item must be non-null. The bound data falls back to empty
        // strings and prefers goods_name_han over goods_name, as the click report does.
        voucherGoodsAdapter.onExposureListener = exposure@{ exposureRootView, data -> exposureRootView ?: return@exposure; data ?: return@exposure
            exposureRootView.setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    data.seat_id?:"",
                    data.goods_name_han ?: data.goods_name ?: "",
                    "",
                    mapOf("goods_id" to (data.goods_id?:""),"goods_commonid" to (data.goods_commonid?:""), "coupon_id" to "" + voucherId)
                )
            )
        }
        voucherGoodsAdapter.setLoadMoreView(CommonLoadMoreView())
        // Load more is the only call made with the last flag set to true.
        voucherGoodsAdapter.setOnLoadMoreListener({
            viewModel.loadVoucherGoods(false, voucherId,true)
        },rvVoucherGoodsList)
        voucherGoodsAdapter.finishInitialize()
        // The observers in observeViewModel read this field, so it must be set before any LiveData
        // value arrives.
        adapter = voucherGoodsAdapter
        refreshLayout.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                // Only a pull-down reloads, with the first flag true; a pull-up does nothing here
                // because paging comes from the adapter's load-more listener.
                if(isPullDown) {
                    viewModel.loadVoucherGoods(true, voucherId,false)
                }
            }

        })
    }

    override fun onPause() {
        super.onPause()
        // exposureHelper stays null until initExposure runs, which is why the calls here and in
        // onResume are safe calls.
        exposureHelper?.onInvisible()
        BigDataReporter.postPageStart("available_coupons")
        BigDataReporter.endPageReport("available_coupons")

    }

    override fun onResume() {
        super.onResume()
        val buildPageParamsWithSeat =
            ReportHelper.buildPageParamsWithSeat("available_coupons", intent.getStringExtra("fromPageSeatId"))
        val pageData = PageReportData2(
            "available_coupons",
            "可使用优惠券商品列表",
            "available_coupons_goods",
            buildPageParamsWithSeat
        )
        BigDataReporter.startPageReport(pageData)
        // Page reporting starts here and ends in onPause, so each visible stretch of the screen is
        // reported as its own page view.
        exposureHelper?.onVisible()
    }

    override fun getViewModelClass(): Class<VoucherGoodsViewModel> = VoucherGoodsViewModel::class.java

    override fun loadData() {
        viewModel.loadVoucherGoods(false,voucherId,false)
    }

    override fun initExposure() {
        // Each exposure start and end is logged, then reported with isStart telling which of the
        // two it is.
        exposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(rvVoucherGoodsList, this, { bindExposureData, _, isStart ->

            if(isStart) {
                AppLog.d("available_coupons","$bindExposureData 开始曝光")
            }else {
                AppLog.d("available_coupons","$bindExposureData 结束曝光")
            }
            BigDataReporter.reportTemplateExposure(isStart, "available_coupons",bindExposureData)


        })
    }

    override fun getLayoutId() =R.layout.voucher_goods_list

    @SuppressLint("InflateParams")
    override fun observeViewModel() {
        viewModel.goodsList.observe(this, Observer{
            // goodsList replaces the whole list while moreGoodsList appends to it, so a refresh
            // drops earlier pages.
            adapter.setNewData(it)
        })
        viewModel.moreGoodsList.observe(this, Observer{
            adapter.addData(it as List<VoucherGoods>)
        })
        viewModel.state.observe(this, Observer{
            LoadStatusHelper.showStatus(mLoadService, it)
        })
        viewModel.refreshing.observe(this, Observer{
            refreshLayout.setRefreshing(it)
        })
        viewModel.pagingState.observe(this, Observer{
            adapter.setLoadMoreStatus(it)
        })
    }
}
