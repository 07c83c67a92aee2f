/*
 * Runs a full-screen launch advertisement. On creation it reads the advertisement config saved by
 * an earlier run, checks its time window, and either shows the cached picture or goes straight to
 * Main. A background coroutine then fetches a fresh config, stores it and downloads its picture
 * for the next launch, so the ad on screen always comes from a previous fetch. Once the picture
 * loads, a skip button, a detail link and a per-second countdown become active, and each path ends
 * by starting Main or jumping to a target and finishing. Exposure of the picture is tracked by a
 * ViewExposureHelper, which showAdvertisement creates and makes visible and onPause makes
 * invisible.
 */
package com.kotlin.ui.advertisement

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import app.util.ActivityUtils
import com.google.gson.Gson
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.advertisement.AdvertisementApiData
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createViewExposureHelper
import com.kotlin.page.FromPageInfo
import com.kotlin.utils.AdvertisementDownloader
import com.kotlin.utils.AppLog
import com.kotlin.utils.DirectoryType
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.PerSecondExecuteHelper
import com.kotlin.utils.SpPrefsUtils
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.ui.Main
import com.wp.exposure.ViewExposureHelper

import app.util.logTag
import app.util.onContinuousClick

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdvertisementActivity : FragmentActivity() {

    /**
     * Stays null until showAdvertisement builds it, so a pause before any ad is shown skips the
     * exposure call.
     */
    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AdvertisementActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(
            -1,
            -1
        )
    }

    fun initListener() {
        // A tap that races with the countdown's end is harmless, because navigateToMain returns
        // early once the activity is finishing.
        findViewById<LinearLayout>(R.id.llSkipAdvertisement).onContinuousClick {
            navigateToMain()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this has to stay above it.
        requestWindowFeature(1)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_advertisement)
        overridePendingTransition(
            -1,
            -1
        )
        // The cached ad is read before the fetch starts, so a fresh config never affects the
        // current launch. If this call already finishes the activity, the listener and fetch still
        // run, since the views exist.
        loadCachedAdvertisement()
        initListener()
        fetchAdvertisementConfig()
    }

    override fun onPause() {
        super.onPause()
        exposureHelper?.onInvisible()
        // Ends the page report and exposure whenever the screen leaves the foreground, including
        // on the way to Main.
        ReportManager.getInstance().reportPageEnd(ActivityUtils.getPageId(this))
        BigDataReporter.postPageStart("launch_advertise")
    }

    private fun loadCachedAdvertisement() {
        // An empty value means nothing was ever stored or the last fetch failed, and either case
        // skips the ad.
        val jsonValue = SpPrefsUtils.getValue("advertisement_config_json", "")
        if (jsonValue.length == 0) {
            navigateToMain()
            return
        }
        val advertisement = Gson().fromJson(jsonValue, AdvertisementApiData::class.java)
        if (advertisement == null) {
            navigateToMain()
            return
        }
        // The bounds are compared in epoch seconds and are inclusive. With start 1000 and overdue
        // 2000, a time of 1000 or 2000 shows the ad, and 2001 goes to Main.
        val currentSecond = System.currentTimeMillis() / 1000
        val startTime = advertisement.advertisementStartTime
        val overdueTime = advertisement.advertisementOverdueTime
        if (startTime > currentSecond || overdueTime < currentSecond) {
            navigateToMain()
        } else {
            showAdvertisement(advertisement)
        }
    }

    private fun fetchAdvertisementConfig() {
        // GlobalScope is not tied to this activity, so the fetch and download can complete after
        // it has finished.
        GlobalScope.launch {
            try {
                val result = ApiClient.apiService.getAppAdvClass().apiData()
                SpPrefsUtils.putValue("advertisement_config_json", Gson().toJson(result))
                AdvertisementDownloader.download(DirectoryType.ADVERTISEMENT_DIR, result.advertisementPicUrl ?: "")
            } catch (e: Exception) {
                // Any failure clears the stored config, so the next launch skips the ad.
                SpPrefsUtils.putValue("advertisement_config_json", "")
            }
        }
    }

    private fun navigateToMain() {
        // Skip, countdown end, image failure and a missing file can all reach this, and the guard
        // keeps Main from starting twice.
        if (this.isFinishing) return
        val intent = Intent(this, Main::class.java)
        intent.putExtra("selected", 1)
        startActivity(intent)
        finish()
    }

    private fun showAdvertisement(advertisement: AdvertisementApiData) {
        val picFile = AdvertisementDownloader.getAdvertisementFile(DirectoryType.ADVERTISEMENT_DIR, advertisement.advertisementPicUrl ?: "")
        val exposureViews = ArrayList<ExposureImageView>()
        val ivAdvImg = findViewById<ExposureImageView>(R.id.ivAdvertisementPic)
        ivAdvImg.exposureBindData = TemplateExposureReportData(
            "exposure",
            advertisement.seatId ?: "",
            advertisement.advertisementName ?: "",
            "",
            ReportHelper.getClickOrExposureDataMap()
        )
        exposureViews.add(ivAdvImg)
        // The helper is created and made visible before the file check, so exposure is reported
        // even when the file is missing and the screen leaves at once.
        exposureHelper = createViewExposureHelper(
            exposureViews,
            this
        ) { exposureData: TemplateExposureReportData, _: Int, isStart: Boolean ->
            AppLog.info(logTag(), "$exposureData" + if (isStart) "开始曝光" else "结束曝光")
            BigDataReporter.reportTemplateExposure(isStart, "launch_advertise", exposureData)
        }
        exposureHelper?.onVisible()
        // Without the local file it queues a download for a later launch and does not show the ad.
        if (picFile == null || !picFile.exists()) {
            AdvertisementDownloader.download(DirectoryType.ADVERTISEMENT_DIR, advertisement.advertisementPicUrl ?: "")
            navigateToMain()
            return
        }
        // Reporting, the skip button, the detail link and the countdown are set up only in
        // onReady, so nothing is shown or clickable unless the image loads, and a failure goes to
        // Main.
        findViewById<ExposureImageView>(R.id.ivAdvertisementPic).loadImage(
            Uri.fromFile(picFile).toString(),
            ImageLoadOptions().also { it.crossFadeEnabled = false },
            onReady = {
                ReportManager.getInstance()
                    .reportPageEvent(PageReportData(ActivityUtils.getPageId(this), ActivityUtils.getPageName(this), "launch_advertise", ReportHelper.getPageParams(ActivityUtils.getPageId(this))))
                val llSkipAdvertisement = findViewById<LinearLayout>(R.id.llSkipAdvertisement)
                llSkipAdvertisement.visibility = View.VISIBLE
                findViewById<BazirimTextView>(R.id.tvLookAdvDetail).onContinuousClick {
                    ReportManager.getInstance().reportClickEvent(
                        ClickReportData(
                            "launch_advertise",
                            "click",
                            "",
                            advertisement.seatId ?: "",
                            advertisement.advertisementName ?: "",
                            "",
                            ReportHelper.getClickOrExposureDataMap()
                        )
                    )
                    // The seat id is stored before the jump so the target screen can read it.
                    // finish() follows so that Back does not return to the ad.
                    storeSource(advertisement.seatId ?: "")
                    JumpRouter.jumpActivity(this@AdvertisementActivity,
                        JumpConfig(
                            advertisement.advertisementJumpType ?: "",
                            advertisement.advertisementJumpValue,
                            null,
                            FromPageInfo("launcher_adv", advertisement.advertisementId, "")
                        )
                    )
                    finish()
                }
                // Countdown shown once per second; leaves for the main page when it reaches zero
                var remainTime = advertisement.advertisementDisplayTime
                PerSecondExecuteHelper.execute(this, Runnable {
                    if (remainTime < 0) return@Runnable
                    if (remainTime == 0) {
                        navigateToMain()
                    } else {
                        findViewById<TextView>(R.id.tvRemainTime).text = remainTime.toString()
                    }
                    remainTime--
                })
            },
            onFailed = {
                navigateToMain()
            }
        )
    }

    private fun storeSource(seatId: String) {
        // An empty seat id leaves any earlier pendingToken in place.
        if (!TextUtils.isEmpty(seatId)) {
            MyApplication.pendingToken = seatId
        }
    }
}
