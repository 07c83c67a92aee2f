/*
 * Shows a paged list of buyer reviews for one goods item and lets the user like, share or open the
 * goods detail from each row. The goods common id from the launching intent goes to every
 * view-model load: loadData, pull-to-refresh, the load-status reload and the adapter's load-more.
 * Observers then replace or append rows, switch load status and patch single rows after like and
 * share results. Row actions arrive through the adapter's actionListener and go to the view model,
 * a click report or a share popup. Page reporting starts in onResume and ends in onPause, and an
 * exposure helper reports rows as they scroll in and out.
 */
package com.kotlin.ui.buyshow

import android.content.Context
import android.content.Intent
import android.view.View
import app.loadstatus.LoadStatusHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.buyshow.action.BuyShowAction
import com.kotlin.ui.buyshow.action.BuyShowAdapter
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.login.utils.LoginManager
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.utils.share.ShareCallback
import com.veldadex.mobimarketsim.utils.share.SharePopup
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.logTag
import kotlinx.android.synthetic.main.activity_buy_show.*

/*
商品详情  - 买家秀
*/
class BuyShowActivity : BaseVmActivity<BuyShowViewModel>() {

    companion object {

        /**
         * start writes these extra keys and the load calls and onResume read them back, so both
         * sides must use the same key. A missing common id is read as null and passed on as "".
         */
        private const val GOODS_COMMON_ID_KEY = "goods_common_id"
        private const val GOODS_ID_KEY = "goods_id"

        fun start(context: Context?, goodsId: String?, goodsCommonId: String?) {
            // With a null context, start does nothing. Either id may be null and is then stored as
            // a null extra.
            context ?: return
            val intent = Intent(context, BuyShowActivity::class.java)
            intent.putExtra(GOODS_COMMON_ID_KEY, goodsCommonId)
            intent.putExtra(GOODS_ID_KEY, goodsId)
            context.startActivity(intent)
        }
    }

    // Assigned in initView, and the loadingState observer uses it. Reading it before initView has
    // run throws UninitializedPropertyAccessException.
    private lateinit var loadService: LoadService<Any>
    // Also assigned in initView. Every observer below reads its data list, so the same lateinit
    // rule applies.
    private lateinit var adapter: BuyShowAdapter

    override fun getViewModelClass(): Class<BuyShowViewModel> =
        BuyShowViewModel::class.java

    override fun initListener() {
        ivBack.setOnClickListener {
            finish()
        }
        refreshLayout.run {
            setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                override fun onRefresh(isPullDown: Boolean) {
                    // Only a pull-down triggers a reload here, and it passes true. loadData and
                    // the reload callback pass false for the same first-page load.
                    if (isPullDown) {
                        viewModel.loadBuyShows(intent.getStringExtra(GOODS_COMMON_ID_KEY) ?: "", true)
                    }
                }
            })
        }

    }

    override fun initView() {
        // Registers clRoot with the load-status framework. Its reload callback repeats the
        // first-page load exactly as loadData does.
        loadService = getLoadSir().register(clRoot, object : Callback.OnReloadListener {
            override fun onReload(v: View?) {
                viewModel.loadBuyShows(intent.getStringExtra(GOODS_COMMON_ID_KEY) ?: "", false)
            }
        })
        adapter = BuyShowAdapter().apply {
            setLoadMoreView(CommonLoadMoreView())
            // With a preload number of 5, the adapter requests the next page while a few rows are
            // still left below, before the user reaches the end.
            setPreLoadNumber(5)
            setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                viewModel.loadMoreBuyShows(intent.getStringExtra(GOODS_COMMON_ID_KEY) ?: "")
            }, rvBuyShowList)
            rvBuyShowList.adapter = this
            // Each row action passes the row's data and an action type. Any type the when does not
            // match is ignored.
            actionListener = { data, type ->
                when(type) {
                    BuyShowAction.BUY_SHOW_LIKE -> {
                        // The like request is sent only once login has completed. Its outcome
                        // comes back through likeData and likeResult, not here.
                        LoginManager.doAfterLoginComplete(this@BuyShowActivity) {
                            viewModel.likeBuyShow(data.gevalId)
                        }
                    }
                    BuyShowAction.BUY_SHOW_ENTER_GOODS_DETAIL -> {
                        // The click is reported with the row's seatId as the cell and the goods
                        // name as its label, together with the current page parameters. The goods
                        // detail page is then opened with that same seatId as its source.
                        BigDataReporter.reportClickEvent(
                                "user_goodsShow",
                                "click",
                                "",
                                data.seatId,
                                data.goodsName,
                                "",
                                ReportHelper.getCurrentPageParams().apply {
                                    put("goods_id", data.goodsId)
                                    put("goods_commonid", data.goodsCommonId)
                                }
                        )
                        GoodsDetailActivity.start(
                                this@BuyShowActivity,
                                data.goodsId,
                                FromPageInfo("user_goodsShow", "user_goodsShow", data.seatId),
                                GoodsDetailLoadingFrameworkEntity(data.goodsUrl, data.goodsName)
                        )
                    }
                    BuyShowAction.BUY_SHOW_SHARE -> {
                        // The share click uses its own cell id so it stays apart from the
                        // goods-detail click. For example, seat "s3" is reported as "s3_share".
                        val cellUrl = data.seatId + "_share"
                        BigDataReporter.reportClickEvent("user_goodsShow", "click", "", cellUrl,
                                "分享", "",
                                ReportHelper.getCurrentPageParams().apply {
                                    put("goods_id", data.goodsId)
                                    put("goods_commonid", data.goodsCommonId)
                                }
                        )

                        val sharePopup = SharePopup(this@BuyShowActivity, object : ShareCallback(this@BuyShowActivity, ShareCallback.ShareTarget.OTHER) {
                            override fun onResult(platform: SHARE_MEDIA?) {
                                super.onResult(platform)
                                // After the share platform reports a result, shareBuyShow is
                                // sent for this item, and its result raises the share count below.
                                viewModel.shareBuyShow(data.gevalId)
                            }
                        })
                        // Both share payloads use the same URL, thumbnail and description and
                        // differ only in title. For the thumbnail, the first show image is used
                        // when it is non-empty. An empty list makes getOrNull(0) return null, so
                        // R.drawable.share_icon is used instead.
                        val web = UMWeb(data.shareUrl).apply {
                            setThumb(data.showImages.getOrNull(0)
                                .takeIf { !it.isNullOrEmpty() }
                                ?.let{ UMImage(this@BuyShowActivity, it)} ?: UMImage(this@BuyShowActivity, R.drawable.share_icon))

                            description = data.commentContent
                            title = "Shopnest"
                        }
                        val timeLineWeb = UMWeb(data.shareUrl).apply {
                            setThumb(data.showImages.getOrNull(0)
                                    .takeIf { !it.isNullOrEmpty() }
                                    ?.let{ UMImage(this@BuyShowActivity, it)} ?: UMImage(this@BuyShowActivity, R.drawable.share_icon))

                            description = data.commentContent
                            title = getString(R.string.buy_show_share_content)
                        }
                        // web is passed first and timeLineWeb second, and SharePopup decides how
                        // each one is used.
                        sharePopup.showWechatShareMenu(web, timeLineWeb)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_buy_show

    override fun loadData() {
        viewModel.loadBuyShows(intent.getStringExtra(GOODS_COMMON_ID_KEY) ?: "", false)
    }

    override fun observeViewModel() {
        // buyShowList replaces every row, which covers the first page and a refresh.
        // moreBuyShowList only appends the next page.
        viewModel.buyShowList.observe(this) {
            adapter.setNewData(it)
        }
        viewModel.moreBuyShowList.observe(this) {
            adapter.addData(it)
        }
        viewModel.loadingState.observe(this) {
            LoadStatusHelper.showStatus(loadService, it)
        }
        viewModel.loadMoreState.observe(this) {
            adapter.setLoadMoreStatus(it)
        }
        viewModel.refreshing.observe(this) {
            refreshLayout.setRefreshing(it)
        }
        viewModel.submitting.observe(this) {
            setProgressVisible(it)
        }
        viewModel.likeData.observe(this) { likeItem ->
            if(likeItem.isLiked == true) {
                // The row is found by gevalId. If none matches, indexOfFirst gives -1,
                // getOrNull(-1) is null, and no row data changes.
                val position = adapter.data.indexOfFirst {
                    likeItem.gevalId == it.gevalId
                }
                adapter.data.getOrNull(position)?.isLike = true
                adapter.notifyItemChanged(position, "LIKE_Status_change")
            } else {
                viewModel.deleteBuyShow(likeItem.gevalId)
                return@observe
            }
        }
        viewModel.likeResult.observe(this) {
            // The result's operateId is matched against each row's gevalId. The matching row is
            // marked liked and its count is raised, for example 7 becomes 8. The payload string is
            // passed so the adapter can tell this rebind apart from a full one.
            val position = adapter.data.indexOfFirst { item ->
                it.operateId == item.gevalId
            }
            adapter.data.getOrNull(position)?.apply {
                isLike = true
                likeCount++
            }
            adapter.notifyItemChanged(position, "like_count_change")
        }
        viewModel.shareResult.observe(this) {
            // The share result for a shared item raises that row's shareCount by one.
            val position = adapter.data.indexOfFirst { item ->
                it.operateId == item.gevalId
            }
            adapter.data.getOrNull(position)?.apply {
                shareCount++
            }
            // Uses a different payload string from the like updates, so each kind of partial
            // change can be told apart on rebind.
            adapter.notifyItemChanged(position, "share_count_change")
        }
    }

    override fun onResume() {
        super.onResume()
        // Seat parameters come from a "fromPageSeatId" extra, which start never writes. The two
        // goods ids are added to the page parameters.
        val pageInfo = ReportHelper.buildPageParamsWithSeat("user_goodsShow",
                intent.getStringExtra("fromPageSeatId"))
                .apply {
                    put("goods_id", intent.getStringExtra(GOODS_ID_KEY))
                    put("goods_commonid", intent.getStringExtra(GOODS_COMMON_ID_KEY))
                }
        // Runs on every resume and is paired with endPageReport in onPause, so each visible
        // stretch of the page is reported separately.
        BigDataReporter.startPageReport(
                PageReportData2("user_goodsShow", "买家秀", "goods_detail", pageInfo)
        )
    }

    override fun onPause() {
        super.onPause()
        BigDataReporter.endPageReport("user_goodsShow")
        // All three page-report calls use the id "user_goodsShow". If the id changes in one place,
        // it must change in all of them.
        BigDataReporter.postPageStart("user_goodsShow")
    }

    override fun initExposure() {
        // The helper calls back each time a row becomes visible or hidden. isVisible is logged as
        // start or end of exposure and passed on as plain.
        ExposureHelperFactory.createRecyclerViewExposureHelper<TemplateExposureReportData>(rvBuyShowList, this) { data, _, isVisible ->
            AppLog.info(this.logTag(), "$data ${if(isVisible) "开始曝光" else "结束曝光" }")
            BigDataReporter.reportTemplateExposure(
                    plain = isVisible,
                    pageId = "user_goodsShow",
                    templateExposureReportData = data
            )
        }
    }

}
