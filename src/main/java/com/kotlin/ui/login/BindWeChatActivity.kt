/*
 * Shows a screen after login that asks the user to link a WeChat account, where they can authorize
 * through the Umeng share SDK, skip, or go back. Tapping the bind button runs WeChat
 * authorization. A complete result with an openid is sent to the view model along with the login
 * key from the launch intent. When the view model posts a result, the loading dialog closes and
 * the back handling runs. That handling splits on the stored wx_bind_skip flag: when it is set,
 * the session is cleared and a login screen is opened; otherwise login goes on to the portrait
 * page or to login success.
 */
package com.kotlin.ui.login

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import app.util.ContextUtils
import com.kotlin.api.domain.login.DefaultResult
import com.kotlin.api.domain.login.LoginMessage
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.thirdpart.push.jpush.JPushHelper
import com.kotlin.ui.login.utils.LoginAuthHelper
import com.kotlin.ui.login.utils.LoginFlowUtils
import com.kotlin.ui.login.utils.LoginManager
import com.kotlin.utils.SpPrefsUtils
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.event.MemberStatusEvent
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.ui.Shoppingcart
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent
import com.veldadex.mobimarketsim.utils.DialogUtils
import com.veldadex.mobimarketsim.utils.ListenerManager
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.umeng.message.PushAgent
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import org.greenrobot.eventbus.EventBus

/**
 * Acts as its own click listener, so a single onClick serves all three buttons.
 */
class BindWeChatActivity : BaseVmActivity<ThirdPartyLoginViewModel>(), View.OnClickListener {

    /**
     * Holds the extra keys that start writes and that onBackPressed, onClick and the WeChat
     * callback read back from the intent.
     */
    companion object Launcher {
        const val LOGIN_MESSAGE = "login_message"
        const val IS_NEED_PORTRAIT = "is_need_portrait"
        const val IS_NEED_PREFERENCE = "is_need_preference"
        const val SEX = "sex"
        const val FROM_ACTIVITY = ""

        /**
         * 启动绑定微信页面
         *
         * @param context         上下文
         * @param message         登录信息
         * @param isNeedPortrait  是否需要用户画像
         * @param isNeedPreference 是否需要用户偏好
         * @param gender          用户性别
         * @param fromExtra            来源
         */
        @JvmOverloads
        fun start(
            context: Context?,
            message: LoginMessage?,
            isNeedPortrait: Boolean? = SpPrefsUtils.getValue(LoginFlowUtils.needPortraitKey, false),
            isNeedPreference: Boolean? = SpPrefsUtils.getValue(LoginFlowUtils.needPreferenceKey, false),
            gender: String? = "",
            fromExtra: String? = "other"
        ) {
            // The default flags are read from stored preferences each time start is called without
            // them, and @JvmOverloads gives Java callers the shorter overloads; a null context
            // launches nothing.
            if (context == null) return
            val intent = Intent(context, BindWeChatActivity::class.java)
            intent.putExtra(LOGIN_MESSAGE, message)
            intent.putExtra(IS_NEED_PORTRAIT, isNeedPortrait)
            intent.putExtra(IS_NEED_PREFERENCE, isNeedPreference)
            intent.putExtra(SEX, gender)
            intent.putExtra(FROM_ACTIVITY, fromExtra)
            context.startActivity(intent)
        }
    }


    override fun initView() {
        // Adds this activity to MyApplication's list, the same class whose finishAllActivities is
        // called on logout and on skip.
        MyApplication.addActivity(this)

        // 设置状态栏高度
        DisplayUtils.getStatusAndTitleBarHeight(findViewById<RelativeLayout>(R.id.rlTitlebar))

        // 初始化点击事件
        val clickViews =
            arrayOf(
                findViewById<ImageView>(R.id.ivBack),
                findViewById<BazirimTextView>(R.id.tvGoBind),
                findViewById<BazirimTextView>(R.id.tvSkip)
            )
        for (view in clickViews) {
            view.setOnClickListener(this)
        }

        // 开启 wx_bind_skip 时隐藏跳过按钮
        val tvSkip = findViewById<BazirimTextView>(R.id.tvSkip)
        // The flag is read once, when the view is built; when it is set the user can only bind or
        // go back, and going back then logs them out (see onBackPressed).
        tvSkip.visibility =
            if (SpPrefsUtils.getValue(LoginFlowUtils.wxBindSkipKey, false)) View.GONE else View.VISIBLE
    }

    override fun getLayoutId() = R.layout.activity_bind_wechat

    override fun observeViewModel() {
        // Every value posted to thirdPartyResult closes the loading dialog and runs onBackPressed,
        // so what follows a bind depends on wx_bind_skip just as it does for a back press.
        viewModel.thirdPartyResult.observe(this, Observer<DefaultResult> {
            DialogUtils.dismissDialog()
            onBackPressed()
        })
    }

    private fun authorizeWeChat() {
        if (!LoginAuthHelper.isWechatInstalled(this)) {
            //如果没安装微信
            ContextUtils.showToastById(this, R.string.no_install_weixin)
            return
        }

        // Configures Umeng to authorize whenever user info is requested, then asks for the WeChat
        // profile; the result comes back through the listener below.
        val umShareAPI = UMShareAPI.get(this)
        val umShareConfig = UMShareConfig()
        umShareConfig.isNeedAuthOnGetUserInfo(true)
        umShareAPI.shareConfig = umShareConfig
        umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA?) {
            }

            override fun onComplete(
                platform: SHARE_MEDIA?,
                action: Int,
                data: Map<String, String>?
            ) {
                // Results with no data, from another platform, or without an openid are dropped
                // silently, with no dialog shown and the screen left as it was.
                if (data.isNullOrEmpty()) return
                if (platform != SHARE_MEDIA.WEIXIN) return
                if (data["openid"].isNullOrEmpty()) return
                DialogUtils.showCancelableDialog(this@BindWeChatActivity, true)

                // If the login extra is absent, an empty LoginMessage is used and its key is
                // passed on as it is.
                val message = intent.getParcelableExtra<LoginMessage>(LOGIN_MESSAGE)
                    ?: LoginMessage()
                // Fields are looked up by the Umeng result keys, so any missing key other than
                // openid is passed as null.
                viewModel.loginWithWechat(
                    data["openid"],
                    data["name"],
                    data["iconurl"],
                    data["unionid"],
                    data["gender"],
                    data["province"],
                    data["city"],
                    data["country"],
                    message.key,
                    ClearCacheAction
                )
            }

            // Failure and cancel only show a toast, which leaves the user free to tap bind again.
            override fun onError(platform: SHARE_MEDIA?, action: Int, error: Throwable?) {
                ContextUtils.showToastById(this@BindWeChatActivity, R.string.failure)
            }

            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                ContextUtils.showToastById(this@BindWeChatActivity, R.string.cancel)
            }
        })
    }

    override fun getViewModelClass(): Class<ThirdPartyLoginViewModel> {
        return ThirdPartyLoginViewModel::class.java
    }

    override fun onBackPressed() {
        // With the flag set, the whole session is torn down and the user is returned to login;
        // without it, login carries on.
        if (SpPrefsUtils.getValue(LoginFlowUtils.wxBindSkipKey, false)) {
            ContextUtils.showToastById(this, R.string.login_failed)
            // 删除推送别名
            val umengPushAgent = PushAgent.getInstance(this)
            // The alias removed is the stored user id, which is read before the prefs fields below
            // are cleared; if the clearing came first, an empty alias would be removed.
            umengPushAgent.deleteAlias(
                AppPrefs.getInstance(this).userId,
                "BAZIRIM_MESSAGE",
                DeleteAliasCallback
            )
            JPushHelper.deleteAlias()
            QiyuServiceHelper.clearUserInfo(this)

            // Resets every stored session and user field, so later reads see a logged-out user.
            val prefs = AppPrefs.getInstance(this)
            prefs.isSessionLogin = false
            prefs.sessionUserId = ""
            prefs.sessionPassword = ""
            prefs.isLoggedIn = false
            prefs.userKey = ""
            prefs.userName = ""
            prefs.messageId = 0
            prefs.userType = ""
            prefs.userId = ""

            ListenerManager.getInstance().notifyListeners(0)
            // 通知刷新我的页面
            LiveEventBusHelper.post("personal_need_refresh", true)
            // 通知刷新购物车
            Shoppingcart.needRefresh = true
            EventBus.getDefault().postSticky(CartSyncEvent())
            // 通知登录状态变化
            LiveEventBusHelper.post("login_status_change", true)
            // Runs whatever callback LoginManager holds, only after the logged-out state has been
            // stored and broadcast.
            LoginManager.invokePendingCallback()
            // 状态不为 "1" 时重置为 "1" 并发出通知
            if (!TextUtils.equals("1", MyApplication.miniProgramType + "")) {
                MyApplication.miniProgramType = "1"
                AppPrefs.getInstance(this).newUserPrice = "1"
                EventBus.getDefault().post(MemberStatusEvent("1"))
            }

            MyApplication.loginFlag = false
            // Closes the registered activities, then opens a login screen chosen by the source
            // extra; an unknown or missing source goes to LoginDefaultActivity.
            MyApplication.finishAllActivities()
            when (intent.getStringExtra(FROM_ACTIVITY)) {
                "LoginDefaultActivity" -> LoginDefaultActivity.start(this)
                "PhoneVerificationCodeLoginActivity" -> PhoneVerificationCodeLoginActivity.start(this)
                "PhoneLoginActivity" -> PhoneLoginActivity.start(this)
                else -> LoginDefaultActivity.start(this)
            }
        } else {
            // Goes to the portrait page with the login message, "phone" and the gender extra when
            // the portrait extra is true; otherwise it completes login with the message.
            if (intent.getBooleanExtra(IS_NEED_PORTRAIT, false))
                UserPortraitActivity.start(
                    this,
                    intent.getParcelableExtra(LOGIN_MESSAGE),
                    "phone",
                    intent.getStringExtra(SEX)
                )
            else LoginFlowUtils.onLoginSuccess(intent.getParcelableExtra(LOGIN_MESSAGE))
        }
        // After either path, super.onBackPressed closes this screen, and any exception it throws
        // is discarded.
        try {
            super.onBackPressed()
        } catch (ignored: Exception) {
        }
    }

    override fun onClick(view: View?) {
        when (view) {
            // Each click looks the buttons up again and matches the clicked view against them; the
            // back icon runs the same handling as the system back key.
            findViewById<ImageView>(R.id.ivBack) -> onBackPressed()
            findViewById<BazirimTextView>(R.id.tvGoBind) -> authorizeWeChat()
            // Skip makes the same portrait-or-success choice as back without the flag, but the
            // success path also closes all registered activities, while the portrait path leaves
            // this screen open.
            findViewById<BazirimTextView>(R.id.tvSkip) -> {
                if (intent.getBooleanExtra(IS_NEED_PORTRAIT, false)) {
                    UserPortraitActivity.start(
                        this,
                        intent.getParcelableExtra(LOGIN_MESSAGE),
                        "phone",
                        intent.getStringExtra(SEX)
                    )
                } else {
                    LoginFlowUtils.onLoginSuccess(intent.getParcelableExtra(LOGIN_MESSAGE))
                    MyApplication.finishAllActivities()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Ends the page report started in onResume, so each visible stretch of the page is
        // reported under the same login_wechat_bind id.
        ReportManager.getInstance().reportPageEnd("login_wechat_bind")
    }

    override fun onResume() {
        super.onResume()
        ReportManager.getInstance().reportPageEvent(
            PageReportData(
                "login_wechat_bind",
                "微信绑定页",
                "login",
                ReportHelper.getPageParams("login_wechat_bind")
            )
        )
    }
}
