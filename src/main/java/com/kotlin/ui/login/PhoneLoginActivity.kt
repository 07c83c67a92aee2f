/*
 * Phone-and-password login screen. It enables and colours the submit button from the typed
 * account, the password and the protocol checkbox for the current language, then asks
 * LoginViewModel to log in. The result comes back through two LiveData observers. The phone login
 * data becomes a LoginMessage used to load member info. The member data then finishes the other
 * activities, records the login, syncs cart and favorites, and may open the WeChat binding or
 * portrait page. Page reporting starts in onResume and ends in onPause under the same page key.
 */
package com.kotlin.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.util.hideSoftInput
import app.util.showSoftInput
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.api.domain.login.LoginMessage
import com.kotlin.api.domain.login.PhoneLoginData
import com.kotlin.base.BaseVmActivity
import com.kotlin.ui.login.utils.LoginFlowUtils
import com.kotlin.ui.login.utils.LoginProtocolSpans
import com.kotlin.utils.SpPrefsUtils
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.selfview.ToastHelper
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.mob.secverify.SecVerify
import kotlinx.android.synthetic.main.acitivty_phone_login.*

class PhoneLoginActivity : BaseVmActivity<LoginViewModel>(), View.OnClickListener {

    companion object {
        /**
         * With a null context the safe call skips startActivity, so nothing is launched.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, PhoneLoginActivity::class.java))
        }
    }

    // updateLoginButton can enable the button while the protocol box is unchecked, so the checkbox
    // is checked again here. When it is unchecked, a toast is shown and the method returns before
    // the button is disabled.
    private fun submitLogin() {
        if (isChineseLanguage()) {
            if (!cbProto.isChecked) {
                ToastHelper.getInstance().showResource(this, R.string.please_check_protocol_text)
                return
            }
        } else {
            if (!cbProtoUygur.isChecked) {
                ToastHelper.getInstance().showResource(this, R.string.please_check_protocol_text)
                return
            }
        }
        // The button is disabled and the spinner shown before the request, so repeated taps cannot
        // send a second login while one is pending.
        viewLoginContainer.isEnabled = false
        pbLoading.visibility = View.VISIBLE

        viewModel.loginWithPassword(
            account = etLoginName.text.toString(),
            password = etLoginPwd.text.toString(),
            merchantId = AppPrefs.getInstance(this).getUserId(),
        ) {
            // The trailing block passed to loginWithPassword undoes the disabled state; the
            // phone-login observer in observeViewModel also resets both views.
            viewLoginContainer.isEnabled = true
            pbLoading.visibility = View.GONE
        }
    }

    // Runs on every keystroke in either field and on every checkbox change.
    fun updateLoginButton() {

        // The length is counted on the untrimmed account. "13800000000" passes, but a 10- or
        // 12-character entry does not.
        val isPhoneComplete = etLoginName.text.toString().length == 11
        // The password is trimmed, so "   " counts as empty.
        val isPasswordFilled = etLoginPwd.text.trim().isNotEmpty()
        // Enabled state ignores the checkbox: 11 characters plus password "abc" with the box
        // unchecked gives an enabled button with the grey login_butbw background. Tapping it then
        // hits the protocol toast in submitLogin.
        viewLoginContainer.isEnabled = isPhoneComplete && isPasswordFilled

        val isChecked = if (isChineseLanguage()) cbProto.isChecked else cbProtoUygur.isChecked

        val btnImage =
            if (isPhoneComplete && isPasswordFilled && isChecked) R.drawable.btn_red_round
            else R.drawable.login_butbw

        viewLoginContainer.background = ContextCompat.getDrawable(this, btnImage)
    }

    override fun getLayoutId(): Int = R.layout.acitivty_phone_login

    override fun getViewModelClass(): Class<LoginViewModel> {
        return LoginViewModel::class.java
    }

    // Only the leaving window plays the exit animation; the revealed window is not animated.
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.login_out_down)
    }

    // Read lazily once per activity, so a language change while the screen is open is not seen.
    // Only languageType 1 takes the cbProto and left-aligned branch.
    private val chineseLanguage: Boolean by lazy {
        MultiLanguageUtil.getInstance().languageType == 1
    }

    private fun isChineseLanguage(): Boolean {
        return chineseLanguage
    }

    @SuppressLint("RtlHardcoded")
    override fun initView() {
        // Registers this activity with MyApplication, whose finishAllActivities is called once
        // member data arrives.
        MyApplication.addActivity(this)
        DisplayUtils.getStatusAndTitleBarHeight(clTitle)

        tvTitle.paint.isFakeBoldText = true
        // 协议文本可点击
        tvPersonalProto.movementMethod = LinkMovementMethod.getInstance()
        tvPersonalProto.text = LoginProtocolSpans.buildAgreeLoginSpans(this)
        // A transparent highlight stops the tapped span from being tinted.
        tvPersonalProto.highlightColor = ContextCompat.getColor(this, R.color.transparent)
        viewLoginContainer.isEnabled = false
        // Exactly one of the two protocol checkboxes is visible. INVISIBLE keeps the hidden one's
        // layout space, and submitLogin and updateLoginButton read the visible one.
        if (isChineseLanguage()) {
            cbProto.visibility = View.VISIBLE
            cbProtoUygur.visibility = View.INVISIBLE
        } else {
            cbProto.visibility = View.INVISIBLE
            cbProtoUygur.visibility = View.VISIBLE
        }
        // The keyboard is requested 500 ms after initView rather than immediately.
        etLoginName.postDelayed({
            etLoginName.showSoftInput()
        }, 500)
        // An empty field is aligned left for the chinese branch and right otherwise. The watcher
        // below centers any non-empty text, so typing "1" centers it, and deleting back to ""
        // restores the side alignment.
        listOf(etLoginName, etLoginPwd).forEach { text ->
            text.gravity =
                if (isChineseLanguage()) Gravity.LEFT or Gravity.CENTER_VERTICAL else Gravity.RIGHT or Gravity.CENTER_VERTICAL
            text.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    text.gravity =  if(!s.isNullOrEmpty()) Gravity.CENTER else {
                        if (isChineseLanguage()) Gravity.LEFT or Gravity.CENTER_VERTICAL else Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })

        }
        // Tapping the row around a field focuses it and reopens the keyboard with the same 500 ms
        // delay.
        viewName.setOnClickListener {
            etLoginName.requestFocus()
            etLoginName.postDelayed({
                etLoginName.showSoftInput()
            }, 500)
        }
        viewPwd.setOnClickListener {
            etLoginPwd.requestFocus()
            etLoginPwd.postDelayed({
                etLoginPwd.showSoftInput()
            }, 500)
        }

        ivBack.setOnClickListener(this)
        cbProto.setOnCheckedChangeListener { _, _ -> updateLoginButton() }
        cbProtoUygur.setOnCheckedChangeListener { _, _ -> updateLoginButton() }
        cbLoginSee.setOnCheckedChangeListener { buttonView, isChecked ->
            etLoginPwd.transformationMethod =
                if (isChecked) HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the password.
            etLoginPwd.setSelection(etLoginPwd.text.toString().length)
        }
        viewLoginContainer.setOnClickListener(this)
        ivClean.setOnClickListener(this)
        ivCleanPwd.setOnClickListener(this)
        tvResetPassword.setOnClickListener(this)

        etLoginName.apply {
            // Focus decides the clear button only when focus changes; the text watcher below shows
            // or hides it on every edit regardless of focus.
            onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    ivClean.visibility =
                        if (hasFocus && etLoginName.text.toString().length > 0) View.VISIBLE else View.INVISIBLE
                }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // This is the second watcher on etLoginName; the alignment watcher added in
                    // the loop above also runs.
                    var text = etLoginName.text.toString()
                    if (text.isEmpty()) {
                        // An empty field uses the app's title typeface, and typed text uses the
                        // default one.
                        etLoginName.typeface = MyApplication.getTitleTypeface()
                        ivClean.visibility = View.INVISIBLE
                    } else {
                        etLoginName.typeface = Typeface.DEFAULT
                        ivClean.visibility = View.VISIBLE
                        // Focus jumps to the password only when the length is exactly 11. Typing a
                        // 12th character does not refocus, and updateLoginButton disables the
                        // button again.
                        if (text.length == 11) {
                            etLoginPwd.isFocusable = true
                            etLoginPwd.isFocusableInTouchMode = true
                            etLoginPwd.requestFocus()
                        }
                    }
                    updateLoginButton()
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })


        }

        etLoginPwd.apply {
            onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    ivCleanPwd.visibility =
                        if (hasFocus && etLoginPwd.text.toString().length > 0) View.VISIBLE else View.INVISIBLE
                }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Mirrors the account watcher, without the length-based focus jump.
                    var password = etLoginPwd.text.toString()
                    if (password.isEmpty()) {
                        etLoginPwd.typeface = MyApplication.getTitleTypeface()
                        ivCleanPwd.visibility = View.INVISIBLE
                    } else {
                        etLoginPwd.typeface = Typeface.DEFAULT
                        ivCleanPwd.visibility = View.VISIBLE
                    }
                    updateLoginButton()
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })


        }
    }


    // Views are matched by reference; any other view passed in falls through with no effect.
    override fun onClick(v: View?) {
        if (v == ivBack) {
            etLoginName.hideSoftInput()
            finish()
        } else if (v == viewLoginContainer) {
            etLoginName.hideSoftInput()
            submitLogin()
        } else if (v == tvResetPassword) {
            ForgetPassWordActivity.start(this)
        } else if (v == ivClean) {
            // setText("") also fires the text watchers, which hide ivClean and recompute the
            // button; the explicit visibility line repeats that.
            etLoginName.setText("")
            ivClean.visibility = View.INVISIBLE
        } else if (v == ivCleanPwd) {
            etLoginPwd.setText("")
            ivCleanPwd.visibility = View.INVISIBLE

        }
    }

    override fun observeViewModel() {
        // The button and spinner are reset here too, since a successful result arrives through
        // this LiveData.
        viewModel.getPhoneLoginData().observe(this, Observer<PhoneLoginData> {
            viewLoginContainer.isEnabled = true
            pbLoading.visibility = View.GONE
            // loginType is "phone" and is assigned when the instance is constructed, before any
            // observer can run.
            val loginMessage = LoginMessage(
                it.key,
                it.userAvatar,
                it.userId,
                it.userName,
                loginType
            )
            // ifShowBindWX 0 passes isShow true to loadMemberInfo; any other value passes false.
            if (it.ifShowBindWX == 0) {
                proceedWithLogin(loginMessage, true)
            } else {
                proceedWithLogin(loginMessage, false)
            }
        })
        // Order matters: skip flags are updated from memberData before onLoginSuccess. Other
        // activities and the SecVerify OAuth page are closed before syncing starts.
        viewModel.getMemberData().observe(this, Observer { memberData ->
            LoginFlowUtils.updateSkipFlags(memberData)
            MyApplication.finishAllActivities()
            SecVerify.finishOAuthPage()
            LoginFlowUtils.onLoginSuccess(memberData.loginMessage)
            //同步购物车
            viewModel.syncCartGoods()
            //同步商品收藏/关注
            viewModel.syncFavorites()
            viewModel.checkMemberNew()
            //是没有绑定微信 前往绑定页面
            if (memberData.isNeedBindWX) {
                // WeChat binding takes precedence. The portrait page opens only when binding is
                // not needed and the stored needPortraitKey flag is true, which defaults to false
                // when unset.
                BindWeChatActivity.start(
                    this,
                    memberData.loginMessage,
                    fromExtra = PhoneLoginActivity::class.java.simpleName
                )
            } else if (SpPrefsUtils.getValue(
                    LoginFlowUtils.needPortraitKey, false
                )
            ) {
                //需要收集用户性别头像信息
                UserPortraitActivity.start(
                    this@PhoneLoginActivity,
                    memberData.loginMessage,
                    "phone",
                    memberData.memberInfo?.memberSex
                )
            }
        })
    }

    // Both callers pass isShow explicitly, so the default true is not used here.
    private fun proceedWithLogin(message: LoginMessage, isShow: Boolean = true) {
        viewModel.loadMemberInfo(message, isShow)
    }

    private val loginType = "phone"

    // Closes the page report opened in onResume under the same "login_mobile_password" key.
    override fun onPause() {
        super.onPause()
        ReportManager.getInstance().reportPageEnd(
            "login_mobile_password"
        )
    }

    // Reported on every resume, including returns from the reset-password page.
    override fun onResume() {
        super.onResume()
        ReportManager.getInstance().reportPageEvent(
            PageReportData(
                "login_mobile_password", "手机密码登录页", "login", ReportHelper.getPageParams(
                    "login_mobile_password"
                )
            )
        )
    }
}
