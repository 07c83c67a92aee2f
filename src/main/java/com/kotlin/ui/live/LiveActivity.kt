/*
 * Hosts a live stream room in an AgentWeb-managed WebView and turns marked links from that page
 * into native screens. start() puts the live id and source page info into the intent. initView
 * wraps the web container in a LoadSir status view and builds AgentWeb. loadData asks the view
 * model for the room, and observeViewModel reflects the load status and loads the room's
 * redirectUrl. After each page finishes, the room's jsUrl script is injected. Lifecycle hooks
 * forward to the WebView and report page start and end, and the share button opens a popup with
 * its own exposure reports.
 */
package com.kotlin.ui.live

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.loadstatus.LoadStatusHelper
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.WebViewClient
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.dialog.spec.LiveSpecChooseDialogFragment
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.order.makeorder.MakeOrderActivity
import com.kotlin.ui.order.makeorder.bean.MakeOrderGoodsInfoBean
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.SoftInputAdjuster
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.utils.share.SharePopup
import com.veldadex.mobimarketsim.utils.share.ShareCallback
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.ActivityUtils
import app.util.ContextUtils
import app.util.onContinuousClick
import kotlinx.android.synthetic.main.activity_live.*

class LiveActivity : BaseVmActivity<LiveRoomViewModel>() {
    // Built in initView and used by the lifecycle hooks and the liveRoom observer; as a lateinit,
    // any use before initView throws UninitializedPropertyAccessException.
    private lateinit var agentWeb: AgentWeb
    // Covers flLiveUrlContainer. Its retry callback reloads the room, and the status observer
    // pushes every LoadContentStatus into it.
    private lateinit var loadService: LoadService<Any>
    override fun getLayoutId(): Int {
        return R.layout.activity_live
    }

    override fun getViewModelClass(): Class<LiveRoomViewModel> {
        return LiveRoomViewModel::class.java
    }

    // Both close icons just finish the activity; the share icon reports clicks and exposures
    // before opening the share popup.
    override fun initListener() {
        ivWhenLiveStateInvalid.onContinuousClick {
            finish()
        }
        ivClose.onContinuousClick {
            finish()
        }
        ivShare.onContinuousClick {
            // Sharing is silently skipped until liveRoom holds a value with shareData, so taps
            // before the room loads do nothing.
            val shareInfo = viewModel.liveRoom.value?.shareData ?: return@onContinuousClick
            // If the live id extra is missing, interpolation yields "live_stream_null" rather than
            // failing.
            val pageId = "live_stream_${intent.getStringExtra(LIVE_ID_KEY)}"
            reportShareClickEvent(pageId)
            val reportParams =
                mapOf<String, String>(
                    "eventId" to "AppPageview",
                    "is_return" to "0",
                    "from_page_id" to "live_stream_${intent.getStringExtra(LIVE_ID_KEY)}",
                    "from_page_seatId" to "",
                    "share_user_id" to ReportHelper.getUserId(this)
                )
            // Opens a page report for the popup as a fresh visit (is_return "0"), with this live
            // page as its source.
            BigDataReporter.startPageReport(
                PageReportData2(
                    pageId = "share_popup",
                    pageName = "",
                    pageType = "share_popup",
                    dataMap = reportParams,
                )
            )
            val templateExposureParams =
                mapOf<String, String>(
                    "from_page_id" to "live_stream_${intent.getStringExtra(LIVE_ID_KEY)}",
                    "share_user_id" to ReportHelper.getUserId(this),
                    "from_page_seatId" to "",
                    "target_position" to "user_info",
                )
            // The true flag starts exposure for the WeChat target; the matching false call in
            // reportDismissShare ends it with the same params.
            BigDataReporter.reportTemplateExposure(
                true,
                pageId = "share_popup",
                templateExposureReportData = TemplateExposureReportData(
                    "exposure",
                    "wechat_share",
                    "",
                    "",
                    templateExposureParams
                )
            )
            // Starts exposure for the second share target the same way; it is also closed in
            // reportDismissShare.
            BigDataReporter.reportTemplateExposure(
                true,
                pageId = "share_popup",
                templateExposureReportData = TemplateExposureReportData(
                    "exposure",
                    "wechat_pyq_share",
                    "",
                    "",
                    templateExposureParams
                )
            )
            val shareCallback = object : ShareCallback(this, ShareCallback.ShareTarget.OTHER) {
                // Closes the popup page report and both exposures opened above, then calls
                // postPageStart for the popup id. Both onCancel and onResult call it, so a
                // cancelled share and a finished share report the same way.
                private fun reportDismissShare() {
                    BigDataReporter.endPageReport("share_popup")
                    BigDataReporter.reportTemplateExposure(
                        false,
                        pageId = "share_popup",
                        templateExposureReportData = TemplateExposureReportData(
                            "exposure",
                            "wechat_share",
                            "",
                            "",
                            templateExposureParams
                        )
                    )
                    BigDataReporter.reportTemplateExposure(
                        false,
                        pageId = "share_popup",
                        templateExposureReportData = TemplateExposureReportData(
                            "exposure",
                            "wechat_pyq_share",
                            "",
                            "",
                            templateExposureParams
                        )
                    )
                    BigDataReporter.postPageStart("share_popup")
                }

                override fun onCancel(platform: SHARE_MEDIA) {
                    super.onCancel(platform)
                    reportDismissShare()
                }

                override fun onResult(platform: SHARE_MEDIA) {
                    super.onResult(platform)
                    reportDismissShare()

                }
            }
            // The shared card takes its link, title, text and thumbnail from the room's shareData.
            val web = UMWeb(shareInfo.shareUrl).apply {
                title = shareInfo.shareTitle
                description = shareInfo.shareContent
                setThumb(UMImage(this@LiveActivity, shareInfo.shareIconUrl))
            }

            SharePopup(this, shareCallback).shareWeb(web)
        }

        // Any system UI visibility change hides the navigation bar again, so bars revealed by a
        // swipe do not stay visible.
        window.decorView.setOnSystemUiVisibilityChangeListener {
            ActivityUtils.setNavBarVisible(this, false)
        }
    }

    override fun initView() {
        ActivityUtils.setNavBarVisible(this, false)
        // The retry callback reads the live id at retry time, so it uses an id updated by
        // onNewIntent; a missing id is sent as "".
        loadService =
            getLoadSir().register(flLiveUrlContainer) {
                viewModel.loadLiveRoom(intent.getStringExtra(LIVE_ID_KEY).orEmpty())
            }
        SoftInputAdjuster.adjustForSoftInput(this)
        // AgentWeb is placed in the same container that LoadSir wraps, filling it. It uses the
        // default progress indicator and the custom client and settings below.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(flLiveUrlContainer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .setWebViewClient(LiveWebViewClient())
            .setAgentWebWebSettings(LiveWebSettings())
            .createAgentWeb()
            .get()
    }

    private inner class LiveWebViewClient : WebViewClient() {
        // Injects the live room's script into the loaded page.
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Adds a script element whose src is the room's jsUrl. This runs after every finished
            // page load; if liveRoom has no value yet, the src becomes the text "null".
            view?.loadUrl(
                "javascript:" + "var scriptElement = document.createElement('script');"
                        + "scriptElement.src='${viewModel.liveRoom.value?.jsUrl}';"
                        + "document.body.appendChild(scriptElement);"
            )

        }

        // Links flagged with clientIntercept=true are handled natively instead of being loaded.
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            val uri = request?.url
            // Interception needs request.url, which WebResourceRequest only offers from API 21.
            // Older devices and a null url fall back to normal loading.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && uri != null) {
                // toBoolean is true only for "true", ignoring case. Any other value, or no
                // parameter, lets the WebView load the link itself.
                if (uri.getQueryParameter("clientIntercept")?.toBoolean() == true) {
                    // targetType defaults to "" when absent. fromPageInfo records this live room
                    // and the seat given in the link.
                    val jumpConfig = JumpConfig(
                        targetType = uri.getQueryParameter("targetType") ?: "",
                        targetValue = uri.getQueryParameter("targetValue"),
                        extras = null,
                        fromPageInfo = FromPageInfo(
                            "live_stream",
                            intent.getStringExtra(LIVE_ID_KEY) ?: "",
                            uri.getQueryParameter("fromSeatId")
                        )
                    )
                    // For the spec chooser, the goodsId query parameter is the SKU preselected in
                    // the dialog, and targetValue is the goods common id.
                    if (jumpConfig.targetType == "openSpecChoose") {
                        val goodId = uri.getQueryParameter("goodsId") ?: ""
                        val goodsCommonId = jumpConfig.targetValue ?: ""
                        // A missing id only shows a toast. Returning true still stops the WebView
                        // from loading the link.
                        if (goodId.isNullOrEmpty() || goodsCommonId.isNullOrEmpty()) {
                            ContextUtils.showToast(
                                this@LiveActivity,
                                "live intercept invalid param"
                            )
                            return true
                        }
                        val pageId = "live_stream_${intent.getStringExtra(LIVE_ID_KEY)}"
                        // With goodsId 123 this gives
                        // "liveStream_liveStream_goodsList_null_null_123_Popup", the same seat the
                        // dialog callbacks pass on as fromPageInfo.
                        val seatId = "liveStream_liveStream_goodsList_null_null_${goodId}_Popup"
                        val params = ReportHelper.getCurrentPageParams().also {
                            it["goods_id"] = goodId
                            it["goods_commonid"] = goodsCommonId
                            it["live_stream_id"] = intent.getStringExtra(LIVE_ID_KEY)
                        }
                        BigDataReporter.reportClickEvent(
                            pageId = pageId,
                            eventId = "click",
                            eventType = "",
                            targetId = seatId,
                            targetName = "",
                            targetType = "",
                            dataMap = params
                        )
                        showSpecChooseDialog(goodId, goodsCommonId)
                    } else {
                        // Every other target goes through JumpRouter, which shows the same toast
                        // when it reports an error.
                        JumpRouter.jumpActivity(
                            context = this@LiveActivity,
                            jumpConfig = jumpConfig,
                            onError = {
                                ContextUtils.showToast(
                                    this@LiveActivity,
                                    "live intercept invalid param"
                                )
                            }
                        )
                    }
                    // true tells the WebView the link was handled natively, whichever branch ran.
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, request)
                }
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        agentWeb.webLifeCycle?.onDestroy()
    }

    // The activity is reused, so the stored intent is updated in place instead of being replaced.
    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        val fromPageInfo = newIntent?.getParcelableExtra<FromPageInfo>(FROM_PAGE_INFO_KEY)
        // Source info is replaced only when the new one has a non-empty fromPageId, so an empty
        // one keeps the earlier source.
        if (fromPageInfo?.fromPageId.isNullOrEmpty().not()) {
            intent.putExtra(FROM_PAGE_INFO_KEY, fromPageInfo)
        }
        val liveId = newIntent?.getStringExtra(LIVE_ID_KEY)
        // The room reloads only for a new, different id. Example: current "a", new "a" → nothing;
        // new "b" → the extra becomes "b" and loadData runs.
        if (liveId.isNullOrEmpty().not() && liveId != intent.getStringExtra(LIVE_ID_KEY)) {
            intent.putExtra(LIVE_ID_KEY, liveId)
            loadData()
        }
    }

    // Pause and resume are paired: each resume starts a page report for the current id, and each
    // pause ends it.
    override fun onPause() {
        super.onPause()
        agentWeb.webLifeCycle?.onPause()
        reportPageEnd()
    }

    override fun onResume() {
        super.onResume()
        agentWeb.webLifeCycle?.onResume()
        reportPageStart()
    }

    // category and pageId are the same string. fromSeatId comes from the stored FromPageInfo and
    // is "" when there is none.
    private fun reportPageStart() {
        val category = "live_stream_${intent.getStringExtra(LIVE_ID_KEY)}"
        val fromSeatId =
            intent.getParcelableExtra<FromPageInfo>(FROM_PAGE_INFO_KEY)?.fromSeatId ?: ""
        val pageId = "live_stream_${intent.getStringExtra(LIVE_ID_KEY)}"
        val params = ReportHelper.buildPageParamsWithSeat(pageId, fromSeatId).also {
            it["live_stream_id"] = intent.getStringExtra(LIVE_ID_KEY)
        }
        BigDataReporter.startPageReport(
            PageReportData2(
                pageId = category, pageName = "", pageType = "live_stream",
                dataMap = params
            )
        )
    }

    // Ends the page report, then calls postPageStart with the same id, as reportDismissShare does
    // for the popup.
    private fun reportPageEnd() {
        BigDataReporter.endPageReport(pageId = "live_stream_${intent.getStringExtra(LIVE_ID_KEY)}")
        BigDataReporter.postPageStart(pageId = "live_stream_${intent.getStringExtra(LIVE_ID_KEY)}")
    }

    // Adds the sharing user and live id to the current page params, then reports a click on target
    // "share".
    private fun reportShareClickEvent(pageId: String?) {
        val params = ReportHelper.getCurrentPageParams().also {
            it["share_user_id"] = ReportHelper.getUserId(this)
            it["live_stream_id"] = intent.getStringExtra(LIVE_ID_KEY)
        }
        BigDataReporter.reportClickEvent(
            pageId = pageId.orEmpty(),
            eventId = "click",
            eventType = "",
            targetId = "share",
            targetName = "",
            targetType = "",
            dataMap = params
        )
    }

    override fun loadData() {
        viewModel.loadLiveRoom(intent.getStringExtra(LIVE_ID_KEY).orEmpty())
    }

    // The status drives the LoadSir view and decides which overlay controls are shown.
    override fun observeViewModel() {
        viewModel.status.observe(this) {
            LoadStatusHelper.showStatus(loadService, it)
            // Close and share appear only on SUCCESS; loading and error states hide them.
            val pageLoadSuccess = it == LoadContentStatus.SUCCESS
            ivClose.isVisible = pageLoadSuccess
            ivShare.isVisible = pageLoadSuccess
            when (it) {
                // On success, the invalid-state title is hidden and the window goes fullscreen.
                LoadContentStatus.SUCCESS -> {
                    titleWhenLiveStateInvalid.visibility = View.GONE
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }

                // On either error state, the title is shown and fullscreen is cleared.
                // ivWhenLiveStateInvalid remains as the way out, and other states change nothing
                // here.
                LoadContentStatus.DEFAULT_ERROR,
                LoadContentStatus.LIVE_ROOM_INVALID
                    -> {
                    titleWhenLiveStateInvalid.visibility = View.VISIBLE
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }

                else -> {

                }
            }
        }
        // Each new room value loads its redirectUrl. onPageFinished then injects that room's jsUrl
        // into the loaded page.
        viewModel.liveRoom.observe(this) {
            agentWeb.urlLoader?.loadUrl(it?.redirectUrl)
        }
    }

    // Keeps the default AgentWeb settings, does nothing in bindAgentWebSupport, and lets media
    // start playing without a user gesture.
    private class LiveWebSettings : AbsAgentWebSettings() {
        override fun bindAgentWebSupport(agentWeb: AgentWeb?) {

        }

        override fun toSetting(webView: WebView?): IAgentWebSettings<*> {
            return super.toSetting(webView).apply {
                webSettings.mediaPlaybackRequiresUserGesture = false
            }
        }
    }

    // Opens the live spec chooser with the link's SKU preselected. Both callbacks use the same
    // popup seat id and dismiss the dialog after navigating.
    private fun showSpecChooseDialog(goodsId: String, goodsCommonId: String) {
        val specChooseDialog = LiveSpecChooseDialogFragment.newInstance(
            liveId = intent.getStringExtra(LIVE_ID_KEY) ?: "",
            initSelectedSkuId = goodsId,
            goodsSpuId = goodsCommonId
        )
        // Tapping the goods opens its detail page for the preselected goodsId, not for a SKU
        // picked in the dialog.
        specChooseDialog.onGoodsClick = {
            val id = intent.getStringExtra(LIVE_ID_KEY) ?: ""
            GoodsDetailActivity.start(
                this@LiveActivity,
                goodsId,
                FromPageInfo(
                    "live_stream",
                    id,
                    "liveStream_liveStream_goodsList_null_null_${goodsId}_Popup"
                ),
                null
            )
            specChooseDialog.dismiss()
        }
        // Confirming a spec starts an order with one item: the chosen SKU and count.
        specChooseDialog.onSpecSelected = { sku, count ->
            val liveId = intent.getStringExtra(LIVE_ID_KEY) ?: ""
            MakeOrderActivity.start(
                this@LiveActivity,
                "",
                false,
                arrayOf(MakeOrderGoodsInfoBean(sku.skuId, count)),
                orderFromSource = FromPageInfo(
                    "live_stream",
                    liveId,
                    "liveStream_liveStream_goodsList_null_null_${goodsId}_Popup"
                )
            )
            specChooseDialog.dismiss()
        }
        specChooseDialog.showDialog(supportFragmentManager)
    }

    // The keys are private, so start is the only way other code can supply this activity's extras.
    companion object {
        private const val LIVE_ID_KEY = "live_id_key"
        private const val FROM_PAGE_INFO_KEY = "from_page_info_key"
        /**
         * With a null context nothing happens, and no activity is started.
         */
        fun start(context: Context?, liveId: String, fromPageInfo: FromPageInfo) {
            context?.let {
                val intent = Intent(it, LiveActivity::class.java)
                intent.putExtra(LIVE_ID_KEY, liveId)
                intent.putExtra(FROM_PAGE_INFO_KEY, fromPageInfo)
                it.startActivity(intent)
            }
        }
    }
}
