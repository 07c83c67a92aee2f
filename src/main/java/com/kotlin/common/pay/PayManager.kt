/*
 * Starts a payment described by a PayInfoBean and routes its outcome back to the waiting screen.
 * startPay either opens payUrl in JsWebviewActivity or dispatches on payType to the WeChat,
 * Alipay, UnionPay or friend-share launcher, which schedule the optional callback on the main
 * looper after a fixed delay, not tied to when payment ends. Outcomes flow through notifyPayResult
 * to a PayResultCallback found in ActivityStack. UnionPay and parsePayResult share languageIndex:
 * the launcher saves the language and forces index 0, and parsePayResult restores it while mapping
 * the returned extras.
 */
package com.kotlin.common.pay

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.util.ContextUtils
import com.alipay.sdk.app.PayTask
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.pay.info.AliPayInfo
import com.kotlin.common.pay.info.FriendPayInfo
import com.kotlin.common.pay.info.PayInfoBean
import com.kotlin.common.pay.info.UnionPayInfo
import com.kotlin.common.pay.info.WechatPayInfo
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.ActivityStack
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity
import com.veldadex.mobimarketsim.utils.share.ShareCallback
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.unionpay.UPPayAssistEx
/**
 * 唤起对应的支付：有支付链接时打开网页支付，否则按[PayInfoBean]的支付类型选择对应的支付方式
 */
fun Activity?.startPay(payInfo: PayInfoBean, callback: (() -> Unit)? = null) {
    // A non-empty payUrl takes precedence over payType, and no pay SDK is called. With a null
    // receiver no page opens, yet the callback still fires after 1000 ms.
    val url = payInfo.payUrl
    if (!url.isNullOrEmpty()){
        this?.run {
            val intent = Intent(this, JsWebviewActivity::class.java)
            intent.putExtra("url",payInfo.payUrl)
            startActivity(intent)
        }
        Handler(Looper.getMainLooper()).postDelayed({
            callback?.invoke()
        }, 1000)
        return
    }
    // A missing info object for the chosen type throws IllegalStateException to the caller rather
    // than reporting FAILED. ALI_PAY_TYPE and HBFQ_PAY share the Alipay path.
    when (payInfo.payType) {
        PayType.WE_CHAT_PAY_TYPE -> payWithWeChat(
            payInfo.wechatPayInfo ?: throw IllegalStateException("wechat pay info invalid"), callback
        )
        PayType.ALI_PAY_TYPE,
        PayType.HBFQ_PAY -> payWithAlipay(
            payInfo.aliPayInfo ?: throw IllegalStateException("ali pay info invalid"), callback
        )
        PayType.UNION_PAY_TYPE -> payWithUnionPay(
            payInfo.unionPayInfo ?: throw IllegalStateException("union pay info invalid"), callback
        )
        PayType.FRIENDS_PAY_TYPE -> this.shareWebPage(
            payInfo.friendPayInfo ?: throw IllegalStateException("friend pay info invalid"), callback
        )
    }
}

//当前支持的语言下标
private var languageIndex = MultiLanguageUtil.getInstance().languageType

/**
 * 通知栈中最近的[PayResultCallback]支付结果
 */
fun notifyPayResult(payResult: PayResult) {
    // The stack list is searched from its end, so the last-added entry implementing
    // PayResultCallback gets the result; if none does, it is dropped. onPayResult runs on the
    // caller's thread, which for Alipay is a worker thread.
    ActivityStack.getInstance().activityStack.reversed().firstOrNull { it is PayResultCallback }?.let {
        (it as PayResultCallback).run {
            onPayResult(payResult)
        }
    }
}

/**
 * 解析支付结果
 */
fun parsePayResult(data: Intent?) {
    // Restores the language index saved when union pay was launched, because union pay switches
    // to index 0 before launching.
    MultiLanguageUtil.getInstance().updateLanguage(languageIndex)
    // With no intent or no extras nothing is reported, though the language was still restored
    // above. Any other or missing pay_result counts as FAILED.
    data?.extras?.apply {
        val payload = getString("pay_result")
        notifyPayResult(when (payload) {
            "success" -> PayResult.SUCCESS
            "cancel" -> PayResult.CANCEL
            else -> PayResult.FAILED
        })
    }
}

/**
 * 唤起微信支付
 */
private fun Activity?.payWithWeChat(wechatPayInfo: WechatPayInfo, callback: (() -> Unit)?) {
    val wxApi = WXAPIFactory.createWXAPI(this ?: MyApplication.getAppContext(), wechatPayInfo.appId)
    // If the installed WeChat's supported API level is below the pay minimum, a toast is shown and
    // FAILED is reported at once.
    if (wxApi.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT) {
        Thread {
            // A Looper is prepared for this worker thread; the toast in the catch block is shown
            // on the main thread, and the looper is quit so loop() returns.
            Looper.prepare()
            try {
                val req = PayReq()
                req.appId = wechatPayInfo.appId //appId
                req.partnerId = wechatPayInfo.partnerId //商户号
                req.prepayId = wechatPayInfo.prepayId //预付款ID
                req.nonceStr = wechatPayInfo.nonceStr //随机字符串
                req.timeStamp = wechatPayInfo.timeStamp //时间戳
                req.packageValue = wechatPayInfo.packageValue //商品值
                req.sign = wechatPayInfo.sign //签名
                req.extData = "app data" // optional
                // On success this only sends the request; no PayResult is reported here, and the
                // callback runs 1000 ms later on the main thread.
                wxApi.sendReq(req)
                Handler(Looper.getMainLooper()).postDelayed({
                    callback?.invoke()
                }, 1000)
            } catch (e: Exception) {
                Handler(Looper.getMainLooper()).post {
                    ContextUtils.showToast(this, e.message ?: "wechat pay error")
                }
                notifyPayResult(PayResult.FAILED)
            }
            Looper.myLooper()?.quit()
            Looper.loop()
        }.start()
    } else {
        ContextUtils.showToastById(this, R.string.wx_pay_supported_sdk_failed)
        notifyPayResult(PayResult.FAILED)
    }
}

/**
 * 唤起阿里支付
 */
private fun Activity?.payWithAlipay(aliPayInfo: AliPayInfo, callback: (() -> Unit)?) {
    Thread {
        (this ?: ActivityStack.getInstance().topActivity)?.run {
            val aliPay = PayTask(this)
            // Scheduled before pay() because pay() blocks this worker thread until the payment
            // ends; the callback fires after 3000 ms regardless.
            Handler(Looper.getMainLooper()).postDelayed({
                callback?.invoke()
            }, 3000)
            val result = aliPay.pay(aliPayInfo.payInfo, true)
            // 从代表resultStatus={} 到结束 获取返回 {}里的参数
            val payList = result.split(";").firstOrNull { it.startsWith("resultStatus") }
            if (payList.isNullOrEmpty()){
                notifyPayResult(PayResult.FAILED)
            } else {
                // Takes the text between "resultStatus={" (14 characters) and the last "}": for
                // "resultStatus={9000}", start is 0 + 14 = 14, end is 18, giving "9000".
                val payResultStatus = payList.substring(payList.indexOf("resultStatus={") + 14, payList.lastIndexOf("}"))
                notifyPayResult(when (payResultStatus) {
                    "8000", "9000" -> PayResult.SUCCESS
                    "6001" -> PayResult.CANCEL
                    else -> PayResult.FAILED
                })
            }
        }
    }.start()
}

/**
 * 唤起银联支付
 */
private fun Activity?.payWithUnionPay(unionPayInfo: UnionPayInfo, callback: (() -> Unit)?) {
    try {
        // The language must be saved before switching to index 0, since parsePayResult restores
        // from languageIndex. If no activity is found, the language stays at 0 and no callback is
        // scheduled.
        languageIndex = MultiLanguageUtil.getInstance().languageType
        MultiLanguageUtil.getInstance().updateLanguage(0)
        (this ?: ActivityStack.getInstance().topActivity)?.let {
            UPPayAssistEx.startPay(
                it, null, null, unionPayInfo.tn,
                MyApplication.apiCode
            )
            Handler(Looper.getMainLooper()).postDelayed({
                callback?.invoke()
            }, 1500)
        }
    } catch (e: Exception) {
        // Any exception, including one from the language switch, shows a toast via the application
        // context and reports FAILED.
        ContextUtils.showToast(MyApplication.getAppContext(), e.message ?: "union pay error")
        notifyPayResult(PayResult.FAILED)
    }
}

/**
 * 分享代付网页给微信好友，分享结束后通知[PayResult.FRIEND_PAY_SHARE_COMPLETE]
 */
private fun Activity?.shareWebPage(friendPayInfo: FriendPayInfo, callback: (() -> Unit)?) {
    val web = UMWeb(friendPayInfo.friendPayUrl)
    web.setThumb(
        if (friendPayInfo.shareImageUrl.isEmpty()) {
            UMImage(this ?: MyApplication.getAppContext(), R.drawable.appico_share)
        } else {
            UMImage(this ?: MyApplication.getAppContext(), friendPayInfo.shareImageUrl)
        }
    ) //缩略图
    web.title = friendPayInfo.shareTitle //标题
    web.description = friendPayInfo.shareContent //描述
    (this ?: ActivityStack.getInstance().topActivity)?.run {
        ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
            .setCallback(object : ShareCallback(this@shareWebPage, ShareCallback.ShareTarget.OTHER) {
                // Success and error both report FRIEND_PAY_SHARE_COMPLETE, so the result does not
                // distinguish them; error runs the base ShareCallback handling first.
                override fun onResult(platform: SHARE_MEDIA?) {// 分享成功
                    notifyPayResult(PayResult.FRIEND_PAY_SHARE_COMPLETE)
                }

                override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {//Throwable 错误分享回调,
                    super.onError(platform, t)
                    notifyPayResult(PayResult.FRIEND_PAY_SHARE_COMPLETE)
                }
            })
            .withMedia(web)
            .share()
        // Fires 1000 ms after share() starts, not after sharing finishes.
        Handler(Looper.getMainLooper()).postDelayed({
            callback?.invoke()
        }, 1000)
    }
}
