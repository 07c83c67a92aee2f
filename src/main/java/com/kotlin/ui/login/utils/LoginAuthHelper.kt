/*
 * Runs three sign-in flows: one-click phone login through SecVerify, WeChat authorization through
 * UMShareAPI, and one-click phone binding. Each start method stores the context and the caller's
 * callbacks in this singleton's mutable fields, sets the SecVerify adapter class, then launches
 * the SDK. The nested callback classes and the auth listener read those shared fields to send
 * results back, so a new start call replaces the callbacks of any flow still pending. The host
 * Activity must forward onActivityResult so WeChat results reach the listener.
 */
package com.kotlin.ui.login.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.util.ContextUtils
import com.kotlin.report.PageReportData2
import com.kotlin.ui.login.PhoneVerificationCodeLoginActivity
import com.kotlin.ui.login.oneclick.BindPhoneLoginAdapter
import com.kotlin.ui.login.oneclick.OneClickLoginAdapter
import com.kotlin.utils.SpPrefsUtils
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.utils.DialogUtils
import com.veldadex.mobimarketsim.utils.LoginEvent
import com.veldadex.statistics.utils.SystemUtils
import com.mob.MobSDK
import com.mob.secverify.CustomUIRegister
import com.mob.secverify.CustomViewClickListener
import com.mob.secverify.SecVerify
import com.mob.secverify.VerifyCallback
import com.mob.secverify.common.exception.VerifyException
import com.mob.secverify.datatype.VerifyResult
import com.mob.secverify.ui.component.CommonProgressDialog
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import android.view.View

/**
 * 登录认证协调器。
 * 作用：封装「本机号码一键登录 / 微信授权 / 绑定手机号」等登录方式，统一管理 SDK 回调与 UI 交互。
 */
object LoginAuthHelper {

    private const val wechatOpenType = "wechat"

    /**
     * Set only by the start methods and never cleared here, so every callback and UI helper uses
     * the context of the most recent start call.
     */
    private var context: Context? = null
    /**
     * Assigned by startOneClickLogin. OneClickVerifyCallback.onComplete invokes it only when the
     * network is up and the result is non-null.
     */
    private var verifyResultAction: ((VerifyResult) -> Unit)? = null
    /**
     * Receives the filtered WeChat profile map built in wechatAuthListener.onComplete.
     */
    private var wechatInfoAction: ((Map<String, String>) -> Unit)? = null
    /**
     * Invoked by the bind page's skip button, by its back button when the skip flag is false, and
     * by BindPhoneVerifyCallback.onUserCanceled when that flag is false.
     */
    private var skipPhoneBindAction: (() -> Unit)? = null
    private var phoneBindSuccessAction: ((VerifyResult) -> Unit)? = null
    private var enterBindPhoneAction: (() -> Unit)? = null
    /**
     * Kept so onActivityResult can forward results. It is assigned in both branches of
     * startWechatLogin, whether or not WeChat is installed.
     */
    private var umShareApi: UMShareAPI? = null

    /**
     * 是否安装微信；当前不做实际检查，恒返回 true。
     */
    fun isWechatInstalled(context: Context): Boolean = true

    /**
     * 启动一键登录流程
     *
     * @param context 页面上下文
     * @param action 登录成功后的回调
     */
    fun startOneClickLogin(context: Context, action: (VerifyResult) -> Unit) {
        // Stored before verifyOneClick runs, because that method reads the field rather than a
        // parameter.
        this.context = context
        this.verifyResultAction = action

        submitPolicyGrant()
        // Clears any earlier UI settings, so the page is drawn by OneClickLoginAdapter.
        SecVerify.setUiSettings(null)
        SecVerify.setAdapterClass(OneClickLoginAdapter::class.java)

        verifyOneClick()
    }

    /**
     * 启动微信登录流程
     *
     * @param context 页面上下文
     * @param action 微信授权成功后的回调
     */
    fun startWechatLogin(context: Context, action: (Map<String, String>) -> Unit) {
        if (!isWechatInstalled(context)) {
            ContextUtils.showToastById(context, R.string.no_install_weixin)
            return
        }

        this.context = context
        this.wechatInfoAction = action

        submitPolicyGrant()
        val shareApi = UMShareAPI.get(context)
        // The cast requires the context to be an Activity.
        val hostActivity = context as Activity
        if (!shareApi.isInstall(hostActivity, SHARE_MEDIA.WEIXIN)) {
            ContextUtils.showToastById(context, R.string.no_wechat)
        } else {
            // Requires authorization while fetching user info. The outcome arrives in
            // wechatAuthListener.
            val shareConfig = UMShareConfig().apply {
                isNeedAuthOnGetUserInfo = true
            }
            shareApi.setShareConfig(shareConfig)
            shareApi.getPlatformInfo(hostActivity, SHARE_MEDIA.WEIXIN, wechatAuthListener)
        }
        umShareApi = shareApi
    }

    /**
     * 启动绑定手机号流程
     *
     * @param context 页面上下文
     * @param skipPhoneBindAction 跳过绑定回调
     * @param phoneBindSuccessAction 绑定成功回调
     * @param enterBindPhoneAction 一键绑定失败（有网络）时进入绑定手机号的回调
     */
    fun startPhoneBind(
        context: Context,
        skipPhoneBindAction: () -> Unit,
        phoneBindSuccessAction: (VerifyResult) -> Unit,
        enterBindPhoneAction: () -> Unit
    ) {
        this.context = context
        this.skipPhoneBindAction = skipPhoneBindAction
        this.phoneBindSuccessAction = phoneBindSuccessAction
        this.enterBindPhoneAction = enterBindPhoneAction

        // Unlike the other two flows, this one does not call submitPolicyGrant first.
        SecVerify.setUiSettings(null)
        SecVerify.setAdapterClass(BindPhoneLoginAdapter::class.java)

        verifyForBind()
    }

    /**
     * 处理微信登录的 Activity 回调
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Does nothing until startWechatLogin has set umShareApi.
        umShareApi?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 尚未授权时提交隐私协议同意结果
     */
    private fun submitPolicyGrant() {
        // Submits consent only when isAuth() returns something other than 1, so repeated starts do
        // not resubmit.
        if (MobSDK.isAuth() != 1) {
            MobSDK.submitPolicyGrantResult(true, null)
        }
    }

    /**
     * 应用绑定手机号的 UI 配置
     */
    private fun applyBindPhoneUi() {
        context?.let {
            SecVerify.setUiSettings(LoginEvent.buildOneKeyLoginUiSettings(it))
            SecVerify.setLandUiSettings(null)
        }
    }

    /**
     * 应用登录页面的 UI 配置
     */
    private fun applyOneClickUi() {
        context?.let {
            SecVerify.setUiSettings(LoginEvent.buildLoginPageUiSettings(it))
            SecVerify.setLandUiSettings(null)
        }
    }

    /**
     * 触发一键登录流程
     */
    private fun verifyOneClick() {
        // Returns silently without a context or when the Activity is finishing; then no page
        // report starts and no verification runs.
        val currentContext = context ?: return
        if ((currentContext as Activity).isFinishing) {
            return
        }

        // This page report is ended on these exits: onOtherLogin, onUserCanceled, offline
        // onComplete, online onFailure, and the page's back, button-1 and phone clicks.
        val params: Map<String, String> =
            ReportHelper.getPageReportParams("login_mobile_oneclick")
        BigDataReporter.startPageReport(
            PageReportData2(
                "login_mobile_oneclick",
                "本机号码一键登录页",
                "login",
                params
            )
        )

        SecVerify.verify(OneClickVerifyCallback(currentContext))
    }

    /**
     * 触发绑定手机号流程
     */
    private fun verifyForBind() {
        val currentContext = context ?: return

        // The dialog is dismissed in the bind callbacks' onOtherLogin, onFailure and skip-flag
        // cancel branch, and after any bind-page click; onComplete leaves it showing.
        CommonProgressDialog.showProgressDialog(currentContext)

        SecVerify.verify(BindPhoneVerifyCallback(currentContext))
    }

    /**
     * 注册一键登录页面上的扩展按钮
     */
    private fun registerOneClickUi() {
        context?.let {
            CustomUIRegister.addCustomizedUi(
                LoginEvent.createOtherLoginViews(it),
                VerifyPageClickListener(it)
            )
        }
    }

    /**
     * 注册绑定手机号页面上的扩展按钮
     */
    private fun registerBindPhoneUi() {
        // Clears the adapter class before registering the bind page's custom views.
        SecVerify.setAdapterClass(null)
        context?.let {
            CustomUIRegister.addCustomizedUi(
                LoginEvent.createBindPhoneViews(it),
                BindPhonePageClickListener(it)
            )
        }
    }

    /**
     * 过滤掉值为空的键值对
     */
    private fun filterEmptyValues(map: MutableMap<String, String>): Map<String, String> {
        // Restarts the key iterator after each removal, rescanning from the start. For example,
        // {openid=abc, unionid=, client=android} becomes {openid=abc, client=android}.
        var iterator = map.keys.iterator()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = map[key]
            if (value == null || value.isEmpty()) {
                map.remove(key)
                // 删除后重新获取迭代器，避免并发修改
                iterator = map.keys.iterator()
            }
        }
        return map
    }

    /**
     * 微信授权回调
     */
    private val wechatAuthListener = object : UMAuthListener {
        override fun onStart(share_media: SHARE_MEDIA?) {}

        // A null data map only dismisses the dialog; the caller's action is not invoked.
        override fun onComplete(share_media: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
            val currentContext = context ?: return
            if (data == null) {
                DialogUtils.dismissDialog()
                return
            }

            val params = HashMap<String, String>()
            // The openid must be non-null, non-empty and not the literal "null". Otherwise the map
            // holds only client and old_member_id.
            if (data["openid"] != null && !data["openid"].equals("") && !data["openid"].equals("null")) {
                params["open_type"] = wechatOpenType
                // Missing profile fields default to empty strings, and filterEmptyValues then
                // drops them. A profile without unionid is sent without that key.
                params["openid"] = data["openid"] ?: ""
                params["pic_url"] = data["iconurl"] ?: ""
                params["nickname"] = data["name"] ?: ""
                params["unionid"] = data["unionid"] ?: ""
                params["sex"] = data["gender"] ?: ""
                params["province"] = data["province"] ?: ""
                params["city"] = data["city"] ?: ""
                params["country"] = data["country"] ?: ""
            }
            params["client"] = "android"
            val mineInfo = AppPrefs.getInstance(currentContext)
            // If the stored user id is empty, this key is also removed by the filter.
            params["old_member_id"] = mineInfo.getUserId()

            wechatInfoAction?.invoke(filterEmptyValues(params))
        }

        // Error and cancel both dismiss the dialog and show a toast; the caller's action is never
        // invoked.
        override fun onError(share_media: SHARE_MEDIA?, action: Int, error: Throwable?) {
            DialogUtils.dismissDialog()
            context?.let { ContextUtils.showToastById(it, R.string.failure) }
        }

        override fun onCancel(share_media: SHARE_MEDIA?, action: Int) {
            DialogUtils.dismissDialog()
            context?.let { ContextUtils.showToastById(it, R.string.cancel) }
        }
    }

    /**
     * 运营商拉起页控件点击监听，处理 UI 上的跳转按钮。
     */
    class VerifyPageClickListener(private val context: Context) : CustomViewClickListener {
        /**
         * The back button and button 1 end the report, close the SDK page and finish the host
         * Activity. Ids not listed here still reach the dismissal at the end.
         */
        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.customized_back_id, R.id.customized_btn_id_1 -> {
                    BigDataReporter.endPageReport("login_mobile_oneclick")
                    SecVerify.finishOAuthPage()
                    (context as? Activity)?.finish()
                }

                // Opens verification-code login even when offline; the toast is only added when
                // there is no network.
                R.id.customized_phone_id -> {
                    BigDataReporter.endPageReport("login_mobile_oneclick")
                    PhoneVerificationCodeLoginActivity.start(context)
                    SecVerify.finishOAuthPage()
                    if (!SystemUtils.isHaveNet(context)) {
                        ContextUtils.showToastById(context, R.string.offinternet)
                    }
                    (context as? Activity)?.finish()
                }
            }
            // Runs after every click, matched or not.
            CommonProgressDialog.dismissProgressDialog()
        }
    }

    /**
     * 绑定手机号页控件点击监听，处理 UI 上的跳转按钮。
     */
    class BindPhonePageClickListener(private val context: Context) : CustomViewClickListener {
        override fun onClick(view: View?) {
            when (view?.id) {
                // When the skip flag is set, back ends the bind report, closes the page and
                // reports failure. Otherwise it defers to skipPhoneBindAction and leaves the page
                // open.
                R.id.customized_back_id -> {
                    if (SpPrefsUtils.getValue(LoginFlowUtils.bindPhoneSkipKey, false)) {
                        ReportManager.getInstance()
                            .reportPageEnd("login_mobileOneclick_bind")
                        SecVerify.finishOAuthPage()
                        ContextUtils.showToastById(context, R.string.login_failed)
                    } else {
                        skipPhoneBindAction?.invoke()
                    }
                }

                // The skip button ignores the skip flag and always calls skipPhoneBindAction.
                R.id.customized_btn_skip -> {
                    skipPhoneBindAction?.invoke()
                }
            }
            CommonProgressDialog.dismissProgressDialog()
        }
    }

    /**
     * 一键登录 SDK 回调。
     * 在 onComplete 中触发 verifyResultAction。
     */
    private class OneClickVerifyCallback(private val context: Context) : VerifyCallback() {
        /**
         * Leaves the SDK page and the host Activity open; it only dismisses the dialog and ends
         * the report.
         */
        override fun onOtherLogin() {
            CommonProgressDialog.dismissProgressDialog()
            BigDataReporter.endPageReport("login_mobile_oneclick")
        }

        override fun onUserCanceled() {
            SecVerify.finishOAuthPage()
            (context as Activity).finish()
            CommonProgressDialog.dismissProgressDialog()
            BigDataReporter.endPageReport("login_mobile_oneclick")
        }

        /**
         * Online with a non-null result, the caller gets it; a null result is ignored. Offline,
         * the flow falls back to verification-code login, closes the SDK page and finishes the
         * host.
         */
        override fun onComplete(result: VerifyResult?) {
            if (SystemUtils.isHaveNet(context)) {
                if (result != null) {
                    verifyResultAction?.invoke(result)
                }
            } else {
                PhoneVerificationCodeLoginActivity.start(context)
                ContextUtils.showToastById(context, R.string.offinternet)
                SecVerify.finishOAuthPage()
                (context as Activity).finish()
                BigDataReporter.endPageReport("login_mobile_oneclick")
            }
        }

        /**
         * Online failures fall back to verification-code login. Offline failures keep the page and
         * show only a toast, and the page report stays open.
         */
        override fun onFailure(error: VerifyException?) {
            if (SystemUtils.isHaveNet(context)) {
                SecVerify.finishOAuthPage()
                CommonProgressDialog.dismissProgressDialog()
                PhoneVerificationCodeLoginActivity.start(context)
                (context as Activity).finish()
                BigDataReporter.endPageReport("login_mobile_oneclick")
            } else {
                CommonProgressDialog.dismissProgressDialog()
                ContextUtils.showToastById(context, R.string.offinternet)
            }
        }
    }

    /**
     * 绑定手机号 SDK 回调。
     * 在 onComplete 中触发 phoneBindSuccessAction。
     */
    private class BindPhoneVerifyCallback(private val context: Context) : VerifyCallback() {
        /**
         * Ends the bind report and reports failure, but leaves the SDK page open.
         */
        override fun onOtherLogin() {
            ReportManager.getInstance().reportPageEnd("login_mobileOneclick_bind")
            CommonProgressDialog.dismissProgressDialog()
            ContextUtils.showToastById(context, R.string.login_failed)
        }

        override fun onUserCanceled() {
            // The same skip flag that the bind page's back button checks decides between reporting
            // failure and skipping the binding.
            if (SpPrefsUtils.getValue(LoginFlowUtils.bindPhoneSkipKey, false)) {
                ReportManager.getInstance().reportPageEnd("login_mobileOneclick_bind")
                CommonProgressDialog.dismissProgressDialog()
                ContextUtils.showToastById(context, R.string.login_failed)
            } else {
                skipPhoneBindAction?.invoke()
            }
        }

        /**
         * A null result is ignored, and the progress dialog is not dismissed here.
         */
        override fun onComplete(result: VerifyResult?) {
            if (result != null) {
                phoneBindSuccessAction?.invoke(result)
            }
        }

        override fun onFailure(error: VerifyException?) {
            // Online failures close the page and hand over to enterBindPhoneAction. Offline
            // failures only dismiss the dialog and show a toast.
            if (SystemUtils.isHaveNet(context)) {
                SecVerify.finishOAuthPage()
                CommonProgressDialog.dismissProgressDialog()
                enterBindPhoneAction?.invoke()
            } else {
                CommonProgressDialog.dismissProgressDialog()
                ContextUtils.showToastById(context, R.string.offinternet)
            }
        }
    }
}
