/*
 * Shows a special page for a special id passed in the launch intent, together with source-page
 * info and optional task info. Once started, it asks SpecialNameViewModel to load the special's
 * name and its share detail. When the name arrives, it sets the title and hosts a SpecialFragment
 * for that id. The share icon opens a SharePopup filled from the latest loaded share detail, and
 * page and exposure reports are sent when the popup opens and again when the share ends. Callers
 * should launch it through start, which puts the intent keys that initView, initData, initListener
 * and observeViewModel read back.
 */
package com.kotlin.ui.special

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.kotlin.api.domain.special.SpecialShareInfoApiData
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.task.TaskInfo
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.main.special.SpecialFragment
import com.kotlin.utils.ActivityUtils
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.share.ShareCallback
import com.veldadex.mobimarketsim.utils.share.SharePopup
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class SpecialActivity : BaseVmActivity<SpecialNameViewModel>() {

    /**
     * Set in initView and read when the fragment is built, so it must be assigned before the name
     * observer fires.
     */
    private lateinit var fromPageInfo:FromPageInfo


    companion object {
        private const val SPECIAL_ID_KEY = "special_id_key"
        private const val FROM_PAGE_INFO_KEY = "from_page_info_key"

        /**
         * Because of the overloads, callers may leave out info; a null info is still stored under
         * task_info_key, and initView reads it back.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, specialId: String, fromPageInfo: FromPageInfo, info: TaskInfo? = null) {
            val intent = Intent(context, SpecialActivity::class.java)
            intent.putExtra(SPECIAL_ID_KEY, specialId)
            intent.putExtra(FROM_PAGE_INFO_KEY, fromPageInfo)
            intent.putExtra("task_info_key", info)
            context.startActivity(intent)
        }
    }

    override fun initListener() {//设置点击监听事件
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }


        // Declared outside the click handler so that each tap overwrites it with the view model's
        // current share detail. It stays null until the detail has loaded.
        var specialDetail: SpecialShareInfoApiData?=null
        findViewById<ImageView>(R.id.ivShareIcon).setOnClickListener {
            specialDetail=viewModel.specialDetail?.value
            // Built from the launch intent's special id, and used as from_page_id in both the
            // popup page report and the share parameters.
            val fromPageId = "special_" + intent.getStringExtra(SPECIAL_ID_KEY)
            val params = mapOf(
                "eventId" to "AppPageview",
                "is_return" to "0",
                "from_page_id" to fromPageId,
                "from_page_seatId" to "",
                "share_user_id" to ReportHelper.getUserId(this@SpecialActivity)
            )
            // The page report opened here for the share popup is closed by endPageReport in
            // reportShareClosed when the share is cancelled or returns a result.
            val data = PageReportData2("share_popup", "分享弹层", "share_popup", params)
            BigDataReporter.startPageReport(data)
            val shareParams = mapOf(
                "from_page_id" to fromPageId,
                "share_user_id" to ReportHelper.getUserId(this@SpecialActivity),
                "from_page_seatId" to "",
                "target_position" to "user_info"
            )
            // Exposure for both share targets is reported with true when the popup opens;
            // reportShareClosed sends the same two entries with false.
            BigDataReporter.reportTemplateExposure(true,"share_popup", TemplateExposureReportData("exposure", "wechat_share", "微信分享", "", shareParams))
            BigDataReporter.reportTemplateExposure(
                true,
                "share_popup",
                TemplateExposureReportData("exposure","wechat_pyq_share", "微信朋友圈分享", "", shareParams)
            )
            // Both the cancel and result paths run the base handling first and then
            // reportShareClosed, so the popup's reports are closed whichever way the share ends.
            val callback = object : ShareCallback(this@SpecialActivity, ShareCallback.ShareTarget.OTHER){
                override fun onCancel(shareMedia: SHARE_MEDIA) {
                    super.onCancel(shareMedia)
                    reportShareClosed()
                }

                override fun onResult(shareMedia: SHARE_MEDIA) {
                    super.onResult(shareMedia)
                    reportShareClosed()
                }

                private fun reportShareClosed(){
                    BigDataReporter.endPageReport("share_popup")
                    BigDataReporter.reportTemplateExposure(false,"share_popup", TemplateExposureReportData("exposure", "wechat_share", "微信分享", "", shareParams))
                    BigDataReporter.reportTemplateExposure(
                        false,
                        "share_popup",
                        TemplateExposureReportData("exposure","wechat_pyq_share", "微信朋友圈分享", "", shareParams)
                    )
                    BigDataReporter.postPageStart("share_popup")
                }

            }

            val sharePopup=SharePopup(this@SpecialActivity,callback)
            // While the detail is still null, an empty url, title and description are shared
            // rather than nulls.
            val shareEntity= UMWeb(specialDetail?.shareUrl ?: "")
            shareEntity.title=specialDetail?.shareTitle ?: ""//标题
            shareEntity.description=specialDetail?.shareContent ?: ""//描述
            shareEntity.setThumb(UMImage(this@SpecialActivity, R.drawable.icon))//缩略图
            sharePopup.showWebShareMenu(shareEntity,shareParams)
        }
    }

    override fun initView() {
        // The fallback of three empty strings keeps the lateinit field initialized when the extra
        // is absent.
        fromPageInfo = intent.getParcelableExtra(FROM_PAGE_INFO_KEY) ?: FromPageInfo("", "", "")
        executeTask(intent.getParcelableExtra("task_info_key"))
    }

    override fun onBackPressed() {//返回时调用此事件
        // Checked before the default back handling so that, when no main activity exists, the main
        // screen is opened first.
        if (!ActivityUtils.hasMainActivity()) {
            ActivityUtils.openMain(this)
        }
        super.onBackPressed()
    }

    override fun initData() {
        // A missing special id is passed to both loads as an empty string.
        viewModel!!.loadSpecialName(intent.getStringExtra(SPECIAL_ID_KEY) ?: "")
        viewModel!!.loadSpecialDetail(intent.getStringExtra(SPECIAL_ID_KEY) ?: "")
    }

    override fun observeViewModel() {
        // Each emitted name sets the title and replaces the container's content with a new
        // SpecialFragment, so a later emission swaps in a fresh fragment.
        viewModel!!.specialName.observe(this@SpecialActivity) {
            findViewById<BazirimTextView>(R.id.tvTitle).text = it
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // No fragment is added when the intent carries no special id.
            intent.getStringExtra(SPECIAL_ID_KEY)?.let { specialId ->
                SpecialFragment.factory.newInstance(
                    specialId,
                    it,
                    "" + fromPageInfo.fromSeatId,
                    "",
                    false,
                    true,
                    true,
                    16
                ).let { fragment -> fragmentTransaction.replace(R.id.flSpecialFragmentContainer, fragment).commit() }
            }
        }
    }

    override fun getViewModelClass(): Class<SpecialNameViewModel> = SpecialNameViewModel::class.java
    override fun getLayoutId(): Int = R.layout.activity_special
}
