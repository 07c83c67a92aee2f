/*
 * Shows a paged list of promotion messages backed by PromotionMessageViewModel. initView builds
 * the load-status wrapper and the adapter, and observeViewModel routes the view model's LiveData
 * into them. User actions call back into the view model: pull-down refresh, retry from a status
 * page, and scrolling to load more. A tapped item is reported, then shows a toast if its activity
 * is finished or opens its target through JumpRouter otherwise. Page reporting and item exposure
 * start in onResume and stop in onPause.
 */
package com.kotlin.ui.discountpromotion

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.ContextUtils
import app.util.logTag
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.discountpromotion.message.PromotionMessageAdapter
import com.kotlin.utils.AppLog
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.model.RefreshMessageEvent
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.wp.exposure.RecyclerViewExposureHelper
import kotlinx.android.synthetic.main.activity_discount_promotion.*

class PromotionMessageActivity : BaseVmActivity<PromotionMessageViewModel>() {

  // Wraps refreshLayout so that loading, empty and error pages can replace the list. It is
  // lateinit, so a loadState update that arrives before initView registers it would throw.
  private lateinit var mLoadService: LoadService<Any>

  // Created in initExposure and null until then, so the ?. calls in onPause and onResume do
  // nothing before it exists.
  private var exposureHelper: RecyclerViewExposureHelper<TemplateExposureReportData>? = null

  private lateinit var adapter: PromotionMessageAdapter

  override fun initListener() {
    ivBack.setOnClickListener {
      finish()
    }
    refreshLayout.setXRefreshViewListener(object : XRefreshView.RefreshListener {
      override fun onRefresh(isPullDown: Boolean) {
        // Only a pull-down starts a refresh; any other direction returns here, because paging goes
        // through the adapter's load-more listener instead.
        if (!isPullDown) return
        viewModel.loadData(true)
      }
    })
  }

  override fun initView() {
    // Retry action for the status pages. It reloads page 1 through the full-screen loading path
    // rather than the pull-down indicator.
    mLoadService = getLoadSir().register(refreshLayout) {
      viewModel.loadData(false)
    }

    rvDiscountList.addItemDecoration(LastItemInBottomDecoration())

    adapter = PromotionMessageAdapter().apply {
      setLoadMoreView(CommonLoadMoreView())
      // Reports the click with seatId and messageTitle as target id and name. The ""+ prefix turns
      // a null value into the text "null" instead of failing.
      listener = {
        val targetId = ""+it.seatId
        val targetName = ""+it.messageTitle
        val params = ReportHelper.getClickOrExposureDataMap()
        BigDataReporter.reportClickEvent(PAGE_ID, "click", "", targetId, targetName,
            "",
            params)
        if (it.activityFinished) {
          // An item whose activity has finished gets a toast and no navigation.
          ContextUtils.showToastById(this@PromotionMessageActivity, R.string.activity_finished_text)
        } else {
          JumpRouter.jumpActivity(this@PromotionMessageActivity, JumpConfig(
              it.jumpType, it.jumpValue, null, FromPageInfo("PromotionMessageActivity")))
        }
      }
      // Fires when the list reaches its end. The view model answers through moreListData and
      // pagingState.
      setOnLoadMoreListener({
        viewModel.loadMore()
      }, rvDiscountList)
    }
    rvDiscountList.adapter = adapter
    adapter.finishInitialize()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Posts a RefreshMessageEvent when the screen is destroyed, so EventBus subscribers can
    // refresh their message state.
    org.greenrobot.eventbus.EventBus.getDefault().post(RefreshMessageEvent())
  }

  override fun onPause() {
    super.onPause()
    // Ends exposure for the items still on screen when the page leaves the foreground, pairing
    // with onVisible in onResume.
    exposureHelper?.onInvisible()
    BigDataReporter.postPageStart(PAGE_ID)
    BigDataReporter.endPageReport(PAGE_ID)
  }

  override fun onResume() {
    super.onResume()
    // The fromPageSeatId extra can be absent, because start() never sets it.
    val params = ReportHelper.buildPageParamsWithSeat(PAGE_ID, intent.getStringExtra("fromPageSeatId"))
    BigDataReporter.startPageReport(PageReportData2(
        PAGE_ID, "优惠促销", "message", params))
    exposureHelper?.onVisible()
  }

  override fun loadData() {
    viewModel.loadData(false)
  }

  override fun getLayoutId(): Int = R.layout.activity_discount_promotion

  override fun getViewModelClass(): Class<PromotionMessageViewModel> = PromotionMessageViewModel::class.java

  override fun initExposure() {
    // Each callback reports either the start (viewed true) or the end (viewed false) of an item's
    // exposure, with its template data.
    exposureHelper = ExposureHelperFactory.createRecyclerViewExposureHelper(rvDiscountList, this) { data, pos, viewed ->
      AppLog.instance.info(logTag(), "$data ${if (viewed) "开始曝光" else "结束曝光"}")
      BigDataReporter.reportTemplateExposure(viewed, PAGE_ID, data)
    }
  }

  override fun observeViewModel() {
    viewModel.loadState.observe(this, Observer {
      LoadStatusHelper.showStatus(mLoadService, it)
    })
    viewModel.refreshState.observe(this, Observer {
      refreshLayout.setRefreshing(it)
    })
    viewModel.listData.observe(this, Observer {
      // setNewData replaces the whole list after a first load or a refresh, while moreListData
      // below appends later pages.
      adapter.setNewData(it)
    })
    viewModel.moreListData.observe(this, Observer {
      adapter.addData(it as Collection<MultiItemEntity>)
    })
    viewModel.pagingState.observe(this, Observer {
      // The view model posts COMPLETED, END or ERROR here after each page request.
      adapter.setLoadMoreStatus(it)
    })
  }

  
  companion object NAVIGATOR {
    private const val PAGE_ID = "message_promotion"
    /**
     * Opens the screen with no extras.
     */
    fun start(context: Context) {
      context.startActivity(Intent(context, PromotionMessageActivity::class.java))
    }
  }
}
