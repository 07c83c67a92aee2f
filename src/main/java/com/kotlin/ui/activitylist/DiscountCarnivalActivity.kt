/*
 * Shows a staggered grid of goods for the rank passed in the start intent, loading it through
 * ActivityListViewModel and rendering what its LiveData fields publish. The first load, retry,
 * pull-to-refresh and load-more all read the same rank extra. Both the collapsing app bar and the
 * list's scroll move a background view by changing its top margin, sharing scrollOffset to stay in
 * step. The app bar offset also cross-fades two title bars. Page start and stop, goods exposure
 * and goods clicks are sent to ReportManager.
 */
package com.kotlin.ui.activitylist

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import app.loadstatus.LoadStatusHelper
import com.google.android.material.appbar.AppBarLayout
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.activitylist.adapter.ActivityStaggeredAdapter
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.report.model.TemplateReportData
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import app.decoration.ExposureGoodsDecoration
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.ActivityUtils
import kotlinx.android.synthetic.main.activity_discount_carnival.*
import kotlin.math.abs

class DiscountCarnivalActivity : BaseVmActivity<ActivityListViewModel>() {

    /**
     * Total upward scroll in pixels, used as the background's negative top margin. The app bar
     * listener also overwrites it.
     */
    var scrollOffset = 0
    private lateinit var mLoadService: LoadService<Any>
    private lateinit var adapter: ActivityStaggeredAdapter

    companion object {
        private const val RANK = "rank"
        private const val FROM_PAGE_SEAT_ID_KEY = "fromPageSeatId"

        /**
         * Rank selects the goods list to load. fromPageSeatId is only used in the page report sent
         * in onStart.
         */
        fun start(context: Context, rank: String, fromPageSeatId: String) {
            val intent = Intent(context, DiscountCarnivalActivity::class.java)
            intent.putExtra(RANK, rank)
            intent.putExtra(FROM_PAGE_SEAT_ID_KEY, fromPageSeatId)
            context.startActivity(intent)
        }
    }

    override fun initListener() {

        ivBack.setOnClickListener { finish() }
        ivBackTwo.setOnClickListener { finish() }

        refreshLayout.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                // Only a pull-down reloads. It passes true, while the first load and the retry
                // pass false.
                if (isPullDown) {
                    viewModel.loadActivityGoods(
                        true,
                        intent.getStringExtra(RANK).orEmpty()
                    )
                }
            }
        })

        rvDiscountList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Accumulates dy. After scrolls of 30 and then 20 pixels, the offset is 50 and the
                // margin is -50, so the background moves up with the list.
                scrollOffset += dy
                val background = findViewById<ConstraintLayout>(R.id.clBackground)
                val layoutParams = background.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = -scrollOffset
                background.layoutParams = layoutParams
            }
        })

        appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
                // AppBarLayout offsets run from 0 when expanded to negative when collapsed, so
                // pull-to-refresh works only when the bar is fully expanded.
                refreshLayout.setPullRefreshEnable(offset == 0)
                val background = findViewById<ConstraintLayout>(R.id.clBackground)
                val layoutParams = background.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = offset
                // Resyncs the shared counter so later list scrolling continues from the app bar's
                // position instead of jumping.
                scrollOffset = -offset
                background.layoutParams = layoutParams

                // Cross-fade: with a title height of 100 and an offset of -40, the first title
                // gets alpha 0.6 and the second gets 0.4.
                titleContainer.alpha = 1 - (abs(offset).toFloat() / titleContainer.height)
                titleContainerTwo.alpha = abs(offset).toFloat() / titleContainer.height
            }
        })

    }

    override fun initView() {

        // Wraps RlAll in a load-status view. Retry repeats the first load with false.
        mLoadService = getLoadSir().register(RlAll, object : Callback.OnReloadListener {
            override fun onReload(v: View?) {
                viewModel.loadActivityGoods(
                    false,
                    intent.getStringExtra(RANK).orEmpty()
                )
            }
        })

        adapter = ActivityStaggeredAdapter()
        adapter.setLoadMoreView(CommonLoadMoreView())
        adapter.setOnLoadMoreListener(
            {
                // Next page for the same rank. Results arrive through moreGoods and pagingState.
                viewModel.loadMoreGoods(intent.getStringExtra(RANK).orEmpty())
            },
            rvDiscountList
        )
        rvDiscountList.adapter = adapter
        // Exposure report for a goods item. isAdvance chooses between reportTemplate and
        // reportTemplateNoExtra for the same data.
        adapter.onGoodsSelected = { isAdvance, data ->
            val pageId = ActivityUtils.getPageId(this@DiscountCarnivalActivity)
            val seatId = data.seatId
            val itemElement = data.goodsName
            val reportData = TemplateReportData(pageId, "exposure", seatId, itemElement, "", ReportHelper.map().apply {
                put("goods_id", data.goodsId)
                put("goods_commonid", data.goodsCommonId)
            })
            if (isAdvance) {
                ReportManager.getInstance().reportTemplate(reportData)
            } else {
                ReportManager.getInstance().reportTemplateNoExtra(reportData)
            }
        }
        // Opens goods detail with the image and name for its loading frame, then reports the click
        // with the goods and common IDs.
        adapter.onGoodsClick = {
            GoodsDetailActivity.start(this, it.goodsId,
                FromPageInfo("recommend_activity", it.goodsCommonId, it.seatId),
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
        adapter.finishInitialize()
        rvDiscountList.apply {
            addItemDecoration(LastItemInBottomDecoration())
            addItemDecoration(ExposureGoodsDecoration())
            // Item changes and inserts appear without animation.
            itemAnimator = null
        }
    }

    override fun onStart() {
        super.onStart()
        // The seat ID extra is sent as an empty string when it is missing.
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
        // The page end is reported at once. The page stop is posted 500 ms later on ivBack.
        ReportManager.getInstance().reportPageEnd(ActivityUtils.getPageId(this))
        ivBack.postDelayed(Runnable {
            ReportManager.getInstance().reportPageStop(ActivityUtils.getPageId(this))
        }, 500)
    }

    override fun loadData() {
        viewModel.loadActivityGoods(
            false,
            intent.getStringExtra(RANK).orEmpty()
        )
    }

    override fun observeViewModel() {
        // Both titles get the same text because the app bar fades between the two title bars.
        viewModel.carnivalData.observe(this, Observer {
            ivBackground.loadImage(
                it.backGroundImage.orEmpty(),
                ImageLoadOptions().apply { setPlaceholder(R.drawable.holder) }
            )
            tvTitle.text = it.title
            tvTitleTwo.text = it.title
        })
        viewModel.recommendGoods.observe(this, Observer {
            // A fresh list replaces the adapter's data, while moreGoods appends a page.
            adapter.setNewData(it)
        })
        viewModel.moreGoods.observe(this, Observer {
            adapter.addData(it)
        })
        viewModel.loadingState.observe(this, Observer {
            // Switches the load-status view (loading, error, content) for RlAll.
            LoadStatusHelper.showStatus(mLoadService, it)
        })
        viewModel.pagingState.observe(this, Observer {
            adapter.setLoadMoreStatus(it)
        })
        viewModel.loadingMore.observe(this, Observer {
            // loadingMore turns the pull-to-refresh spinner on and off.
            refreshLayout.setRefreshing(it)
        })
    }

    override fun getViewModelClass(): Class<ActivityListViewModel> = ActivityListViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_discount_carnival
}
