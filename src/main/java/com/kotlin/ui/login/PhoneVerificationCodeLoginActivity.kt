package com.kotlin.ui.login

import android.content.Context

/**
 * 手机验证码登录页。Opened when the operator one-click login is not available or the user chooses
 * another way to log in: phone + SMS code, WeChat, register. Its "password login" link opens
 * PhoneLoginActivity. The login itself runs as on LoginDefaultActivity.
 */
class PhoneVerificationCodeLoginActivity : LoginDefaultActivity() {

    companion object {
        /** A null context starts nothing. */
        @JvmStatic
        fun start(context: Context?) {
            context?.startActivity(loginIntent(context, PhoneVerificationCodeLoginActivity::class.java))
        }
    }

    override val pageId = "login_mobile_verificationCode"
    override val pageTitle = "手机验证码登录页"

    // The one-click page is where this screen is opened from; it is not offered again.
    override val offersOneClick = false

    override fun switchLoginMode() {
        PhoneLoginActivity.start(this)
    }
}
