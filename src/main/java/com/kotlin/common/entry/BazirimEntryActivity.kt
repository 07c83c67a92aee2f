/*
 * Acts as the entry point for links and notification clicks: onCreate and the push callback
 * onMessage both pass their intent to handleIntent, which parses it with AppJumper and routes it.
 * The steps run in order: an empty targetType is rejected, the WeChat H5 pay-state type is settled
 * separately, types in loginRequiredTypes stop when AppPrefsFlags.isEnabled() is false,
 * ReportHelper gets page and seat ids, JumpRouter opens the target, and push status is reported.
 * Any exception, including ones raised here, goes to one catch that falls back to home.
 */
package com.kotlin.common.entry

import android.content.Intent
import android.os.Bundle
import app.jump.AppJumper
import app.jump.JumpConfig as EntryConfig
import app.prefs.AppPrefsFlags
import com.kotlin.common.pay.PayResult
import com.kotlin.common.pay.notifyPayResult
import com.kotlin.page.FromPageInfo
import com.kotlin.utils.ActivityUtils
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.MainTab
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.ActivityStack
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.umeng.message.UmengNotifyClickActivity

class BazirimEntryActivity : UmengNotifyClickActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        // The push superclass delivers the notification intent here, and it gets the same handling
        // as a launch intent.
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        try {
            // A null config from AppJumper ends handling at once, before validation or routing.
            val config = AppJumper.parseIntent(intent) ?: return

            // 校验参数
            if (config.targetType.isEmpty()) {
                // This method's own catch block handles this, so an empty targetType ends in the
                // home-screen fallback rather than a crash.
                throw IllegalArgumentException("targetType不能为空")
            }

            // 特殊处理支付结果
            if (config.targetType == "wechat_h5_pay_state") {
                // Pay-state messages skip the login gate, tracking and routing.
                handleWechatH5PayState(config)
                return
            }

            // 登录校验
            if (loginRequiredTypes.contains(config.targetType) && !AppPrefsFlags.isEnabled()) {
                // 没有已打开的页面时打开首页
                ActivityStack.getInstance().activities().size.let { size ->
                    if (size == 0) {
                        // Main is opened only when ActivityStack reports zero activities;
                        // otherwise the existing stack is left as it is.
                        ActivityUtils.openMain(this)
                    }
                }
                finish()
                return
            }

            // 处理埋点
            if (config.fromPageInfo.fromPageId.isNotEmpty()) {
                val originalPageId = config.fromPageInfo.fromPageId
                // Page ids containing "_push" are recorded unchanged, whatever fromPageValue and
                // targetValue hold.
                if (originalPageId.contains("_push")) {
                    ReportHelper.setPageId(config.fromPageInfo.fromPageId)
                } else {
                    // With neither a page value nor a target value there is nothing to append, so
                    // the bare page id is used.
                    if (config.fromPageInfo.fromPageValue.isNullOrEmpty() && config.targetValue.isNullOrEmpty()) {
                        ReportHelper.setPageId(config.fromPageInfo.fromPageId)
                    } else {
                        // Otherwise the id becomes page/value/suffix, where the suffix is
                        // extras["linkId"] when that key exists and targetValue otherwise, also
                        // when extras is null; e.g. page "home", value "banner", linkId "42" gives
                        // "home/banner/42".
                        config.extras?.let { extras ->
                            if (extras.containsKey("linkId")) {
                                ReportHelper.setPageId("${config.fromPageInfo.fromPageId}/${config.fromPageInfo.fromPageValue}/${extras["linkId"]}")
                            } else {
                                ReportHelper.setPageId("${config.fromPageInfo.fromPageId}/${config.fromPageInfo.fromPageValue}/${config.targetValue}")
                            }
                        } ?: ReportHelper.setPageId("${config.fromPageInfo.fromPageId}/${config.fromPageInfo.fromPageValue}/${config.targetValue}")
                    }
                }
                // The seat id is set for every non-empty fromPageId, in all three branches above.
                ReportHelper.setSpecialPageSeatId("${config.fromPageInfo.fromSeatId}")
            }

            // 执行跳转
            JumpRouter.jumpActivity(
                this,
                JumpConfig(
                    targetType = config.targetType,
                    targetValue = config.targetValue,
                    extras = config.extras,
                    fromPageInfo = FromPageInfo(
                        config.fromPageInfo.fromPageId,
                        config.fromPageInfo.fromPageValue,
                        config.fromPageInfo.fromSeatId
                    )
                ),
                onError = { it: Exception -> throw it }
            )

            // 上报推送状态
            BigDataReporter.reportCustomEvent(
                "push_settings",
                mutableMapOf<String?, String?>(
                    "pushStatus" to if (DisplayUtils.isNotificationEnabled(this)) "1" else "0"
                )
            )

            // Reached only when jumpActivity returns normally, because its onError rethrows into
            // the catch below, and after the push_settings event sends pushStatus "1" or "0".
            finish()
        } catch (e: Exception) {
            // 异常降级处理
            if (ActivityUtils.hasMainActivity()) {
                // Fallback: reset an existing main screen to its home tab, or open main when none
                // exists; either way this activity then finishes.
                ActivityUtils.resetToTab(MainTab.HOME)
            } else {
                ActivityUtils.openMain(this)
            }
            finish()
        }
    }

    private fun handleWechatH5PayState(config: EntryConfig) {
        // 关闭WebView页面
        if (ActivityStack.getInstance().topActivity() is JsWebviewActivity) {
            // Only a JsWebviewActivity at the top of ActivityStack is closed, so other pages stay
            // open.
            ActivityStack.getInstance().topActivity()?.finish()
        }
        finish()

        // 通知支付结果
        val payResult = when (config.targetValue) {
            "success" -> PayResult.SUCCESS
            "fail" -> PayResult.FAILED
            "cancel" -> PayResult.CANCEL
            else -> PayResult.SUCCESS
        }
        // targetValue "success", "fail" and "cancel" map to their results; any other value is
        // reported as SUCCESS.
        notifyPayResult(payResult)
    }

    companion object {
        // 需要登录的业务类型集合
        private val loginRequiredTypes = arrayListOf<String>().apply {
            // Built once when the companion is initialized from JumpRouter's type lists;
            // contains() scans this ArrayList linearly, and repeated entries do not change its
            // result.
            addAll(JumpRouter.orderDetailTypes)
            addAll(JumpRouter.waitPayOrderListTypes)
            addAll(JumpRouter.myVouchersTypes)
            addAll(JumpRouter.myCashTypes)
            addAll(JumpRouter.refundOvertimeTypes)
            addAll(JumpRouter.isNewTypes)
            addAll(JumpRouter.signInTypes)
            addAll(JumpRouter.entryServiceTypes)
            addAll(JumpRouter.addressTypes)
            addAll(JumpRouter.messageCenterTypes)
            addAll(JumpRouter.myOrderListTypes)
            addAll(JumpRouter.sendOrderListTypes)
            addAll(JumpRouter.receiveOrderListTypes)
            addAll(JumpRouter.evaluateOrderListTypes)
            addAll(JumpRouter.afterSalesOrderListTypes)
            addAll(JumpRouter.logisticsDetailTypes)
            addAll(JumpRouter.requestRefundTypes)
            addAll(JumpRouter.refundDetailTypes)
            addAll(JumpRouter.requestReturnGoodsTypes)
            addAll(JumpRouter.returnGoodsDetailTypes)
            addAll(JumpRouter.logisticsListTypes)
        }
    }
}
