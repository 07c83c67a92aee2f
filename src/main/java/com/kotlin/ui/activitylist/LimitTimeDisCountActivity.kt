package com.kotlin.ui.activitylist

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.decoration.ExposureGoodsDecoration
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.ActivityUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.task.TaskInfo
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.activitylist.adapter.ActivityGridAdapter
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.report.model.TemplateReportData
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView

/**
 * 限时折扣商品列表：首页限时折扣楼层的"更多"和 JumpRouter 的 limit_time_discount 进入
 */
class LimitTimeDisCountActivity : BaseVmActivity<DiscountGoodsViewModel>() {

    private lateinit var mLoadService: LoadService<Any>
    private lateinit var adapter: ActivityGridAdapter
    private lateinit var refreshLayout: XRefreshView
    private lateinit var rvGoods: RecyclerView

    companion object {
        private const val DISCOUNTS_ID_KEY = "discounts_id"
        private const val FROM_PAGE_SEAT_ID_KEY = "fromPageSeatId"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, discountsId: String, fromPageSeatId: String, taskInfo: TaskInfo? = null) {
            val intent = Intent(context, LimitTimeDisCountActivity::class.java)
            intent.putExtra(DISCOUNTS_ID_KEY, discountsId)
            intent.putExtra(FROM_PAGE_SEAT_ID_KEY, fromPageSeatId)
            intent.putExtra("task_info_key", taskInfo)
            context.startActivity(intent)
        }
    }

    /** A missing id is sent as "". */
    private fun getDiscountsId(): String = intent.getStringExtra(DISCOUNTS_ID_KEY).orEmpty()

    override fun getLayoutId(): Int = R.layout.activity_limit_time_discount

    override fun getViewModelClass(): Class<DiscountGoodsViewModel> = DiscountGoodsViewModel::class.java

    override fun initView() {
        refreshLayout = findViewById(R.id.refreshLayout)
        rvGoods = findViewById(R.id.rvGoods)

        // Tapping reload on a status page re-runs the first load.
        mLoadService = getLoadSir().register(refreshLayout, object : Callback.OnReloadListener {
            override fun onReload(v: View?) {
                viewModel.loadGoods(false, getDiscountsId())
            }
        })

        adapter = ActivityGridAdapter()
        // The callbacks are read when the providers are registered, so they are set first.
        adapter.onGoodsSelected = { isAdvance, data ->
            val reportData = TemplateReportData(ActivityUtils.getPageId(this), "exposure", data.seatId, data.goodsName, "", ReportHelper.map().apply {
                put("goods_id", data.goodsId)
                put("goods_commonid", data.goodsCommonId)
            })
            if (isAdvance) {
                ReportManager.getInstance().reportTemplate(reportData)
            } else {
                ReportManager.getInstance().reportTemplateNoExtra(reportData)
            }
        }
        adapter.onGoodsClick = {
            GoodsDetailActivity.start(this, it.goodsId,
                FromPageInfo("limit_time_discount", it.goodsCommonId, it.seatId),
                GoodsDetailLoadingFrameworkEntity(it.goodsImageUrl, it.goodsName))
            ReportManager.getInstance().reportClickEvent(
                ClickReportData(
                    ActivityUtils.getPageId(this),
                    "click",
                    "",
                    it.seatId,
                    it.goodsName,
                    "",
                    ReportHelper.map().apply {
                        put("goods_id", it.goodsId)
                        put("goods_commonid", it.goodsCommonId)
                    }
                )
            )
        }
        adapter.setLoadMoreView(CommonLoadMoreView())
        adapter.setOnLoadMoreListener({ viewModel.loadMore(getDiscountsId()) }, rvGoods)
        adapter.finishInitialize()
        rvGoods.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rvGoods.adapter = adapter
        rvGoods.addItemDecoration(LastItemInBottomDecoration())
        rvGoods.addItemDecoration(ExposureGoodsDecoration())
        rvGoods.itemAnimator = null
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        refreshLayout.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                if (isPullDown) {
                    viewModel.loadGoods(true, getDiscountsId())
                }
            }
        })
    }

    override fun loadData() {
        viewModel.loadGoods(false, getDiscountsId())
    }

    override fun observeViewModel() {
        // A new first page replaces the list; later pages are appended.
        viewModel.goodsList.observe(this, Observer {
            adapter.setNewData(it)
        })
        viewModel.appendedGoodsList.observe(this, Observer {
            adapter.addData(it)
        })
        viewModel.loadingState.observe(this, Observer {
            LoadStatusHelper.showStatus(mLoadService, it)
        })
        viewModel.pagingState.observe(this, Observer {
            adapter.setLoadMoreStatus(it)
        })
        viewModel.refreshing.observe(this, Observer {
            refreshLayout.setRefreshing(it)
        })
    }

    override fun onStart() {
        super.onStart()
        ReportManager.getInstance().reportPageEvent(
            PageReportData(
                ActivityUtils.getPageId(this),
                ActivityUtils.getPageName(this),
                "recommend",
                ReportHelper.buildPageParamsWithSeat(
                    ActivityUtils.getPageId(this),
                    intent.getStringExtra(FROM_PAGE_SEAT_ID_KEY).orEmpty())))
    }

    override fun onStop() {
        super.onStop()
        ReportManager.getInstance().reportPageEnd(ActivityUtils.getPageId(this))
        rvGoods.postDelayed({
            ReportManager.getInstance().reportPageStop(ActivityUtils.getPageId(this))
        }, 500)
    }
}
