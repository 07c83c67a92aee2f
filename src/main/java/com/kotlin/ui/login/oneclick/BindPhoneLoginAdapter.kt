package com.kotlin.ui.login.oneclick

import android.view.View
import android.widget.TextView
import com.finddreams.languagelib.MultiLanguageUtil
import com.veldadex.mobimarketsim.R
import com.mob.secverify.SecVerify
import com.mob.secverify.ui.component.LoginAdapter

/**
 * 本机号码一键绑定手机号授权页（LoginAuthHelper.startPhoneBind）。
 * The back button, title and skip button are the customized views of
 * LoginEvent.createBindPhoneViews; this adapter fits the operator's page to them.
 */
class BindPhoneLoginAdapter : LoginAdapter() {

    override fun onCreate() {
        super.onCreate()
        // 设置整个app的语言
        MultiLanguageUtil.getInstance().updateLanguage(MultiLanguageUtil.getInstance().languageType)
        // The customized views bring their own title row, so the SDK's title bar is hidden.
        titlelayout?.visibility = View.GONE
        // 登录按钮改为绑定
        (loginBtn as? TextView)?.text = activity?.resources?.getString(R.string.phone_bind)
    }

    override fun onResume() {
        super.onResume()
        securityPhoneText?.paint?.isFakeBoldText = true
    }

    /**
     * Closes the SDK authorization page together with this adapter.
     */
    override fun onDestroy() {
        super.onDestroy()
        SecVerify.finishOAuthPage()
    }
}
