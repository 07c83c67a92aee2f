/*
 * Splash screen that holds all startup work until the user accepts the privacy policy. observeData
 * reads the stored consent and, if it is missing, shows PrivacyDialog. Refusing leads through two
 * confirm dialogs whose positive buttons call observeData again and whose last negative button
 * exits through ExitAction. On agreement, initViewModel configures SecVerify, caches the screen
 * size, starts SplashPresenter fetches, location, the step sensor and push setup. It then opens
 * AdvertisementActivity after 50 ms and finishes the splash.
 */
package com.kotlin.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Handler
import app.prefs.AppPrefsFlags
import app.util.ContextUtils
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.thirdpart.push.jpush.JPushHelper
import com.kotlin.ui.advertisement.AdvertisementActivity
import com.kotlin.utils.LocationHelper
import com.kotlin.utils.LocationListener2
import com.kotlin.utils.StepCountRecorder
import com.veldadex.mobimarketsim.AppConfig
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.selfview.PrivacyDialog
import com.veldadex.mobimarketsim.utils.CustomerServiceLoader
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.mob.MobSDK
import com.mob.secverify.OperationCallback
import com.mob.secverify.SecVerify
import com.mob.secverify.common.exception.VerifyException

class SplashActivity : BaseVmActivity<SplashPresenter>() {

    companion object {
        /**
         * 启动自己
         */
        fun start(context: Context) {
            Intent(context, SplashActivity::class.java)
                .also { context.startActivity(it) }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_splash


    override fun getViewModelClass(): Class<SplashPresenter> = SplashPresenter::class.java

    override fun initView() {
        val versionNo = AppConfig.buildSuffix
        // The toast appears only for builds with a non-empty suffix, showing it after the fixed
        // version text.
        if (!versionNo.isNullOrEmpty()) {
            ContextUtils.showToast(this, "当前app处于9.16.2-$versionNo")
        }
    }

    override fun observeData() {
        // Consent is read from prefs on each call, so re-entering through a dialog checks it again
        // before showing PrivacyDialog.
        val sp = AppPrefs.getInstance(this@SplashActivity)
        val isAgree = sp.isPrivacyAgreed
        if (isAgree) {
            initViewModel()
        } else {
            val privacyDialog = PrivacyDialog(this@SplashActivity)
            privacyDialog.setAgreeListener(object : PrivacyDialog.AgreeCallback {
                override fun onAgree() {
                    initViewModel()
                }
            })
            privacyDialog.setRefuseListener(object : PrivacyDialog.RefuseCallback {
                override fun onRefuse() {
                    val commonDialogFragment = CommonDialogFragment.newInstance()
                    commonDialogFragment.setTitle("您需要同意本隐私政策才能继续使用Shopora")
                    commonDialogFragment.setMessage("若您不同意本隐私政策，很遗憾我们将无法为您提供服务。")
                    commonDialogFragment.setPositiveText("查看协议")
                    commonDialogFragment.setNegativeText("仍不同意")
                    commonDialogFragment.setPositiveListener {
                        // Consent has not been given at this point, so observeData shows the
                        // privacy dialog again.
                        observeData()
                    }
                    commonDialogFragment.setNegativeListener {
                        val exitConfirmDialog = CommonDialogFragment.newInstance()
                        exitConfirmDialog.setTitle("亲,要不要再想想")
                        exitConfirmDialog.setPositiveText("再次查看")
                        exitConfirmDialog.setNegativeText("退出应用")
                        exitConfirmDialog.setPositiveListener {
                            observeData()
                        }
                        // ExitAction matches the listener's no-argument form, so choosing to quit
                        // ends the process directly.
                        exitConfirmDialog.setNegativeListener(ExitAction)
                        exitConfirmDialog.show(supportFragmentManager)
                    }
                    commonDialogFragment.show(supportFragmentManager)
                }
            })
            privacyDialog.show()
        }
    }

    private fun initViewModel() {
        initSecVerify()
        MyApplication.screenWidth = DisplayUtils.getScreenWidth(this)
        MyApplication.screenHeight = DisplayUtils.getScreenHeight(this)
        CustomerServiceLoader.loadServiceGroup(null)
        ReportManager.getInstance()
        val startupCallback = StartupCallback()
        LocationHelper.requestLocation(startupCallback)
        // The advertisement screen is scheduled without waiting for the presenter fetches started
        // around it.
        startDelayedAdvertisement()
        initChannelState()
        initUpgradeConfig()
        initOperationConfig()
        StepCountRecorder.registerStepSensor(this)
        //上报推送开关状态
        reportPushSettings()
        // 设置用户id
        val userId = AppPrefs.getInstance(this).userId
        JPushHelper.setAlias(userId)
    }

    private fun initOperationConfig() {
        viewModel.fetchServiceGroup()
    }

    private fun initUpgradeConfig() {
        viewModel.fetchLoginTop()
    }

    private fun initChannelState() {
        // With the flag off, no member status is fetched and both the mini program type and the
        // new-user price are set to "1" locally.
        if (AppPrefsFlags.isEnabled()) {
            viewModel.fetchMemberStatus()
        } else {
            MyApplication.miniProgramType = "1"
            AppPrefs.getInstance(this).setNewUserPrice("1")
        }
    }

    /**
     * 启动闪屏广告
     */
    private fun startDelayedAdvertisement() {
        viewModel.uploadDeviceInfoIfNeeded()
        // The no-argument Handler binds to the current thread's looper, which is the main thread
        // in this activity.
        @Suppress("DEPRECATION")
        Handler().postDelayed({
            AdvertisementActivity.start(this@SplashActivity)
            // The splash finishes as soon as the advertisement screen is started, so back
            // navigation does not return here.
            finish()
        }, 50)
    }

    private fun initSecVerify() {
        SecVerify.setTimeOut(5000)
        SecVerify.setDebugMode(false)
        SecVerify.autoFinishOAuthPage(false)
        // Reports the privacy grant to MobSDK before preVerify; this runs only after the user has
        // agreed.
        MobSDK.submitPolicyGrantResult(true, null)
        SecVerify.preVerify(VerifyCallback())
    }

    /**
     * Both outcomes are ignored, so a failed pre-verification does not affect startup.
     */
    private class VerifyCallback : OperationCallback<Any>() {
        override fun onComplete(data: Any?) {}

        override fun onFailure(e: VerifyException) {}
    }

    /**
     * 上报推送开关状态
     */
    private fun reportPushSettings() {
        // The notification setting is reported as "1" when enabled and "0" otherwise.
        val pushStatus = if (DisplayUtils.isNotificationEnabled(this)) "1" else "0"
        BigDataReporter.reportCustomEvent("push_settings", mutableMapOf<String?, String?>("pushStatus" to pushStatus))
    }

    private class StartupCallback : LocationListener2()

    /**
     * 禁止退出动画
     */
    override fun finish() {
        super.finish()
        /**
         * Called right after super.finish() so it applies to the transition that finish starts.
         */
        overridePendingTransition(-1, -1)
    }
}
