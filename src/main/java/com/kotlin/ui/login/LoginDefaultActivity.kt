package com.kotlin.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.util.ContextUtils
import app.util.hideSoftInput
import com.kotlin.api.domain.login.DefaultResult
import com.kotlin.api.domain.login.LoginMessage
import com.kotlin.api.domain.login.MemberData
import com.kotlin.api.domain.login.PhoneLoginData
import com.kotlin.base.BaseVmActivity
import com.kotlin.ui.login.utils.LoginAuthHelper
import com.kotlin.ui.login.utils.LoginFlowUtils
import com.kotlin.ui.login.utils.LoginProtocolSpans
import com.kotlin.utils.SpPrefsUtils
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.selfview.ToastHelper
import com.veldadex.mobimarketsim.ui.RegisterPro
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.mob.secverify.OperationCallback
import com.mob.secverify.SecVerify
import com.mob.secverify.common.exception.VerifyException
import com.mob.secverify.ui.component.CommonProgressDialog

/**
 * 登录页：手机号 + 验证码 / 手机号 + 密码登录，本机号码一键登录与微信登录，注册与忘记密码入口。
 * Every "login required" action of the app opens this screen. After the server accepts the login,
 * the member profile is loaded, the member is saved and the login event posted
 * (LoginFlowUtils.onLoginSuccess), the guest cart and favorites are uploaded, the follow-up page
 * (bind WeChat, user portrait) is opened when the profile asks for it, and the screen closes.
 */
open class LoginDefaultActivity : BaseVmActivity<LoginViewModel>(), View.OnClickListener {

    companion object {
        const val LOGIN_TYPE_PHONE = "phone"
        const val LOGIN_TYPE_WECHAT = "wechat"
        private const val PHONE_LENGTH = 11
        private const val CODE_COUNTDOWN_MILLIS = 60_000L

        /**
         * 打开登录页。A null context starts nothing; a context that is no Activity starts the
         * screen in a new task.
         */
        @JvmStatic
        fun start(context: Context?) {
            context?.startActivity(loginIntent(context, LoginDefaultActivity::class.java))
        }

        internal fun loginIntent(context: Context, screen: Class<out Activity>): Intent =
            Intent(context, screen).apply {
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
    }

    private lateinit var clTitle: ConstraintLayout
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvOneClickLogin: TextView
    private lateinit var etLoginPhone: EditText
    private lateinit var ivClearPhone: ImageView
    private lateinit var etSmsCode: EditText
    private lateinit var tvGetCode: TextView
    private lateinit var etLoginPassword: EditText
    private lateinit var cbPasswordVisible: CheckBox
    private lateinit var tvSwitchLoginMode: TextView
    private lateinit var tvLogin: TextView
    private lateinit var pbLoading: ProgressBar
    private lateinit var cbProto: CheckBox
    private lateinit var tvPersonalProto: TextView
    private lateinit var tvRegister: TextView
    private lateinit var tvForgetPassword: TextView
    private lateinit var tvWechatLogin: TextView

    /** Page id of the page reports (onResume / onPause). */
    protected open val pageId = "login"
    protected open val pageTitle = "登录页"

    /** Whether the operator one-click login is offered (only once SecVerify's pre-verify passes). */
    protected open val offersOneClick = true

    // false: phone + SMS code, true: phone + password.
    private var passwordMode = false
    // Stored as the member's user type once the login completes.
    private var loginType = LOGIN_TYPE_PHONE
    private var codeCountDown: CountDownTimer? = null
    // A code request is on its way: the send button stays disabled.
    private var smsPending = false

    override fun getLayoutId(): Int = R.layout.activity_login_default

    override fun getViewModelClass(): Class<LoginViewModel> = LoginViewModel::class.java

    override fun initView() {
        // Registered so that the end of the login flow (MyApplication.finishAllActivities) also
        // closes this screen when the login completes on a page opened from here.
        MyApplication.addActivity(this)

        clTitle = findViewById(R.id.clTitle)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        tvOneClickLogin = findViewById(R.id.tvOneClickLogin)
        etLoginPhone = findViewById(R.id.etLoginPhone)
        ivClearPhone = findViewById(R.id.ivClearPhone)
        etSmsCode = findViewById(R.id.etSmsCode)
        tvGetCode = findViewById(R.id.tvGetCode)
        etLoginPassword = findViewById(R.id.etLoginPassword)
        cbPasswordVisible = findViewById(R.id.cbPasswordVisible)
        tvSwitchLoginMode = findViewById(R.id.tvSwitchLoginMode)
        tvLogin = findViewById(R.id.tvLogin)
        pbLoading = findViewById(R.id.pbLoading)
        cbProto = findViewById(R.id.cbProto)
        tvPersonalProto = findViewById(R.id.tvPersonalProto)
        tvRegister = findViewById(R.id.tvRegister)
        tvForgetPassword = findViewById(R.id.tvForgetPassword)
        tvWechatLogin = findViewById(R.id.tvWechatLogin)

        DisplayUtils.getStatusAndTitleBarHeight(clTitle)
        tvTitle.paint.isFakeBoldText = true
        tvTitle.text = getString(R.string.login)

        // 协议文案，书名号内可点击
        tvPersonalProto.movementMethod = LinkMovementMethod.getInstance()
        tvPersonalProto.highlightColor = ContextCompat.getColor(this, R.color.transparent)
        tvPersonalProto.text = try {
            LoginProtocolSpans.buildAgreeLoginSpans(this)
        } catch (e: IndexOutOfBoundsException) {
            // The agreement text of the current language holds no bracketed titles to link.
            getString(R.string.agree_login_protocol)
        }

        etLoginPhone.hint = getString(R.string.input_phone)
        etSmsCode.hint = getString(R.string.verification_hint)
        etLoginPassword.hint = getString(R.string.please_input_password)
        etLoginPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        tvGetCode.text = getString(R.string.send_vcode)
        tvLogin.text = getString(R.string.login)
        tvOneClickLogin.text = getString(R.string.sec_verify_demo_one_key_login)
        tvWechatLogin.text = getString(R.string.wechat_login)
        tvRegister.text = getString(R.string.register_account)
        tvForgetPassword.text = getString(R.string.forget_password)
        pbLoading.visibility = View.GONE
        ivClearPhone.visibility = View.INVISIBLE
        // Shown once the operator pre-verification passes.
        tvOneClickLogin.visibility = View.GONE
        showLoginMode()
    }

    override fun initListener() {
        listOf(
            ivBack, tvOneClickLogin, ivClearPhone, tvGetCode, tvSwitchLoginMode, tvLogin, tvRegister,
            tvForgetPassword, tvWechatLogin
        ).forEach { it.setOnClickListener(this) }

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                ivClearPhone.visibility = if (etLoginPhone.text.isEmpty()) View.INVISIBLE else View.VISIBLE
                updateButtons()
            }
        }
        etLoginPhone.addTextChangedListener(watcher)
        etSmsCode.addTextChangedListener(watcher)
        etLoginPassword.addTextChangedListener(watcher)

        cbPasswordVisible.setOnCheckedChangeListener { _, isChecked ->
            etLoginPassword.transformationMethod =
                if (isChecked) HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()
            etLoginPassword.setSelection(etLoginPassword.text.length)
        }
        cbProto.setOnCheckedChangeListener { _, _ -> updateButtons() }
    }

    override fun initData() {
        if (!offersOneClick) return
        // One-click login is offered only where the operator can verify this phone's number.
        SecVerify.preVerify(object : OperationCallback<Any?>() {
            override fun onComplete(data: Any?) {
                if (!isFinishing) tvOneClickLogin.visibility = View.VISIBLE
            }

            override fun onFailure(e: VerifyException) {
                if (!isFinishing) tvOneClickLogin.visibility = View.GONE
            }
        })
    }

    override fun observeViewModel() {
        viewModel.loginSmsResult.observe(this, Observer<DefaultResult> { result ->
            smsPending = false
            if (result.cantSendSms == true) {
                // The server refuses to text a code (too many requests, ...): its reason is shown.
                updateButtons()
                ContextUtils.showToast(this, result.cantSendReason.orEmpty())
                return@Observer
            }
            ContextUtils.showToastById(this, R.string.verification_code_already_send_text)
            etSmsCode.requestFocus()
            startCodeCountDown()
        })
        viewModel.getPhoneLoginData().observe(this, Observer<PhoneLoginData> { data ->
            val message = LoginMessage(data.key, data.userAvatar, data.userId, data.userName, loginType)
            // if_show_bind_wx 0: the member is asked to bind WeChat after login.
            viewModel.loadMemberInfo(message, data.ifShowBindWX == 0) { setLoading(false) }
        })
        viewModel.getMemberData().observe(this, Observer<MemberData> { memberData ->
            completeLogin(memberData)
        })
    }

    override fun onClick(v: View?) {
        when (v) {
            ivBack -> onBackPressed()
            tvOneClickLogin -> startOneClickLogin()
            ivClearPhone -> etLoginPhone.setText("")
            tvGetCode -> requestSmsCode()
            tvSwitchLoginMode -> switchLoginMode()
            tvLogin -> submitLogin()
            tvRegister -> startActivity(Intent(this, RegisterPro::class.java).putExtra("type", "1"))
            tvForgetPassword -> ForgetPassWordActivity.start(this)
            tvWechatLogin -> startWechatLogin()
        }
    }

    /** 验证码登录 / 密码登录 切换 */
    protected open fun switchLoginMode() {
        passwordMode = !passwordMode
        showLoginMode()
    }

    private fun showLoginMode() {
        val codeVisibility = if (passwordMode) View.GONE else View.VISIBLE
        val passwordVisibility = if (passwordMode) View.VISIBLE else View.GONE
        etSmsCode.visibility = codeVisibility
        tvGetCode.visibility = codeVisibility
        etLoginPassword.visibility = passwordVisibility
        cbPasswordVisible.visibility = passwordVisibility
        tvForgetPassword.visibility = passwordVisibility
        tvSwitchLoginMode.text =
            getString(if (passwordMode) R.string.login_by_sms_code else R.string.login_by_password)
        updateButtons()
    }

    private fun phoneNumber() = etLoginPhone.text.toString().trim()

    private fun updateButtons() {
        val phoneComplete = phoneNumber().length == PHONE_LENGTH
        val secretFilled =
            if (passwordMode) etLoginPassword.text.toString().isNotEmpty()
            else etSmsCode.text.toString().trim().isNotEmpty()
        // The agreement is checked again on tap (with a hint), so the button only needs the input.
        tvLogin.isEnabled = phoneComplete && secretFilled && pbLoading.visibility != View.VISIBLE
        tvLogin.setBackgroundResource(
            if (tvLogin.isEnabled && cbProto.isChecked) R.drawable.btn_red_round else R.drawable.login_butbw
        )
        if (codeCountDown == null && !smsPending) tvGetCode.isEnabled = phoneComplete
    }

    private fun agreementAccepted(): Boolean {
        if (!cbProto.isChecked) {
            ToastHelper.getInstance().showResource(this, R.string.please_check_protocol_text_login)
            return false
        }
        return true
    }

    private fun requestSmsCode() {
        val phone = phoneNumber()
        if (phone.length != PHONE_LENGTH) {
            ContextUtils.showToastById(this, R.string.please_input_correct_phone)
            return
        }
        // Disabled until the answer: a refused request enables it again, a sent code starts the
        // countdown.
        smsPending = true
        tvGetCode.isEnabled = false
        viewModel.sendLoginSms(phone) {
            smsPending = false
            updateButtons()
        }
    }

    private fun startCodeCountDown() {
        codeCountDown?.cancel()
        tvGetCode.isEnabled = false
        codeCountDown = object : CountDownTimer(CODE_COUNTDOWN_MILLIS, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                tvGetCode.text = "${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() {
                codeCountDown = null
                tvGetCode.text = getString(R.string.send_agin)
                updateButtons()
            }
        }.start()
    }

    private fun submitLogin() {
        if (!agreementAccepted()) return
        val phone = phoneNumber()
        if (phone.length != PHONE_LENGTH) {
            ContextUtils.showToastById(this, R.string.please_input_correct_phone)
            return
        }
        etLoginPhone.hideSoftInput()
        loginType = LOGIN_TYPE_PHONE
        setLoading(true)
        if (passwordMode) {
            viewModel.loginWithPassword(
                account = phone,
                password = etLoginPassword.text.toString(),
                merchantId = AppPrefs.getInstance(this).getUserId()
            ) { setLoading(false) }
        } else {
            val code = etSmsCode.text.toString().trim()
            if (code.isEmpty()) {
                setLoading(false)
                ContextUtils.showToastById(this, R.string.verification_hint)
                return
            }
            viewModel.loginWithSmsCode(phone, code) { setLoading(false) }
        }
    }

    /**
     * 本机号码一键登录。LoginAuthHelper opens the operator's page; when the operator cannot verify
     * (no SIM, no data network, not available here) it falls back to the SMS code login screen.
     */
    private fun startOneClickLogin() {
        if (!agreementAccepted()) return
        loginType = LOGIN_TYPE_PHONE
        LoginAuthHelper.startOneClickLogin(this) { result ->
            setLoading(true)
            viewModel.oneClickLogin(result.token, result.opToken, result.operator) {
                setLoading(false)
                CommonProgressDialog.dismissProgressDialog()
            }
        }
    }

    /** 微信登录：LoginAuthHelper fetches the WeChat profile, the shop API logs its member in. */
    private fun startWechatLogin() {
        if (!agreementAccepted()) return
        LoginAuthHelper.startWechatLogin(this) { params ->
            loginType = LOGIN_TYPE_WECHAT
            setLoading(true)
            viewModel.loginWithWechat(params) { setLoading(false) }
        }
    }

    private fun setLoading(loading: Boolean) {
        pbLoading.visibility = if (loading) View.VISIBLE else View.GONE
        updateButtons()
    }

    /**
     * The member's profile is loaded: the login is stored and announced, guest data is uploaded,
     * and the page the profile still asks for is opened.
     */
    private fun completeLogin(memberData: MemberData) {
        setLoading(false)
        val message = memberData.loginMessage
        val memberInfo = memberData.memberInfo
        LoginFlowUtils.updateSkipFlags(memberData)
        // A WeChat account without a phone number binds one first; the bind page completes the
        // login (bound or skipped).
        if (loginType == LOGIN_TYPE_WECHAT && memberInfo?.bindPhone == "0") {
            BindPhoneActivity.start(this, message, memberInfo?.memberSex, "", "1")
            finish()
            return
        }
        MyApplication.finishAllActivities()
        SecVerify.finishOAuthPage()
        // Saves the member, posts login_status_change and runs the action that waited for login.
        LoginFlowUtils.onLoginSuccess(message)
        viewModel.syncCartGoods()
        viewModel.syncFavorites()
        viewModel.checkMemberNew()
        if (memberData.isNeedBindWX) {
            BindWeChatActivity.start(
                this,
                message,
                gender = memberInfo?.memberSex,
                fromExtra = javaClass.simpleName
            )
        } else if (SpPrefsUtils.getValue(LoginFlowUtils.needPortraitKey, false)) {
            UserPortraitActivity.start(this, message, loginType, memberInfo?.memberSex)
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The WeChat authorisation answers through the share SDK.
        LoginAuthHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Leaving without logging in drops the actions that waited for this login.
        MyApplication.loginRedirectPending = false
        MyApplication.loginRefreshPending = false
        super.onBackPressed()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.login_out_down)
    }

    override fun onDestroy() {
        codeCountDown?.cancel()
        codeCountDown = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        ReportManager.getInstance().reportPageEvent(
            PageReportData(pageId, pageTitle, "login", ReportHelper.getPageParams(pageId))
        )
    }

    override fun onPause() {
        super.onPause()
        ReportManager.getInstance().reportPageEnd(pageId)
    }
}
