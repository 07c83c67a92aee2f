/*
 * Runs a four-field password-reset form with fields for the phone number, the SMS code, a new
 * password and its repeat. When the phone field holds exactly 11 characters, the view model checks
 * the number. On success an observer stores a check code and unlocks the send-code button.
 * Clicking that button mixes the code with the phone number and requests an SMS, and a 60-second
 * countdown then locks and relabels the button. One text watcher shared by all four fields reads
 * verifyStep, which the focus listeners set, and enables the submit container only when no field
 * is empty. The submit container calls register, and the activity finishes when registerResult
 * emits.
 */
package com.kotlin.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import app.util.showSoftInput
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.api.ApiException
import com.kotlin.base.BaseVmActivity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.selfview.BazirimEditText
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.ToastHelper
import com.veldadex.mobimarketsim.utils.ClickThrottle
import com.veldadex.mobimarketsim.utils.CountdownTimer
import com.veldadex.mobimarketsim.utils.DialogUtils
import com.veldadex.mobimarketsim.utils.StringMixer
import com.veldadex.mobimarketsim.utils.DisplayUtils
/**
 * Acts as its own click listener, and onClick tells views apart by comparing the clicked view with
 * views looked up by id.
 */
class ForgetPassWordActivity : BaseVmActivity<LoginViewModel2>(), View.OnClickListener {
    /**
     * Computed once, on first access, and true only when the utility's language type equals 1;
     * every empty input field then aligns left instead of right.
     */
    private val isChineseLanguage: Boolean by lazy {
        val languageUtil = MultiLanguageUtil.getInstance()
        1 == languageUtil.languageType
    }

    // 记录当前的验证步骤，用于控制UI显示隐藏
    var verifyStep = STEP_PHONE

    // 签名 param
    private var phoneCheckCode: String? = null

    companion object Launcher {
        const val STEP_PHONE = 0x001 //verify phone,
        const val STEP_VERIFY_CODE = 0x002 //verify code,
        const val STEP_PASSWORD = 0x003 // verify password
        const val STEP_REPASSWORD = 0x004 // verify rePassword

        /**
         * Compared with ApiException.code in the phone-check callback; on a match the phone hint
         * is shown and the phone clear icon is hidden.
         */
        const val PHONE_REGISTERED_CODE = 101026
        /**
         * A null context makes this a no-op because of the safe call.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ForgetPassWordActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_pass_word
    }

    override fun getViewModelClass(): Class<LoginViewModel2> {
        return LoginViewModel2::class.java
    }

    @SuppressLint("SetTextI18n")
    override fun observeViewModel() {
        // Runs only when checkPhoneResult emits. phoneCheckCode stays null until then, and the
        // send-code click later mixes whatever is stored here into its request.
        viewModel.checkPhoneResult.observe(this, {
            // 当手机号验证通过时,显示手机号通过验证图标，隐藏手机清除按钮、未通过验证提示，发送按钮可用
            findViewById<ImageView>(R.id.ivPhoneAvaliable).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivClearPhone).visibility = View.INVISIBLE
            findViewById<BazirimTextView>(R.id.tvPhoneHint).visibility = View.GONE
            // 验证码按钮是否可用
            setVerificationButton(true)
            phoneCheckCode = it.code
        })
        viewModel.smsCodeResult.observe(this, {
            // dismiss spinner
            DialogUtils.dismissDialog()
            ToastHelper.getInstance().showResource(this, R.string.verification_code_already_send_text)
            // Counts down from 60 and relabels the locked button on each tick, for example "59s",
            // then "58s". At zero the button is re-enabled only if the phone-valid icon is still
            // visible, so a phone edit during the countdown leaves it locked. The updates go
            // through runOnUiThread so that views are touched on the main thread.
            CountdownTimer.start(60, object : CountdownTimer.TickListener {
                override fun onTick(seconds: Int) {
                    runOnUiThread {
                        if (seconds <= 0) {
                            setVerificationButton(findViewById<ImageView>(R.id.ivPhoneAvaliable).visibility == View.VISIBLE)
                        } else {
                            setVerificationButton(
                                isEnable = false,
                                content = "${seconds}s"
                            )
                        }
                    }
                }
            })
        })
        // Any emission of registerResult closes the page; nothing else in this class reacts to a
        // successful reset.
        viewModel.registerResult.observe(this, {
            // 成功后直接finish掉当前Activity
            finish()
        })
    }

    @SuppressLint("RtlHardcoded")
    override fun initView() {
        DisplayUtils.getStatusAndTitleBarHeight(findViewById<LinearLayout>(R.id.llTitle))
        // All of these share onClick. tvVerificationCode is not in this list; it gets the listener
        // only when setVerificationButton(true) runs.
        listOf(
            findViewById<ImageView>(R.id.ivBack),
            findViewById<ImageView>(R.id.ivClearPhone),
            findViewById<ImageView>(R.id.ivClearVerifyCode),
            findViewById<ImageView>(R.id.ivCleanPassWordOne),
            findViewById<ImageView>(R.id.ivCleanPassWordTwo),
            findViewById<View>(R.id.viewRegisterContainer)
        ).forEach { it.setOnClickListener(this) }
        // The submit container starts disabled. Only the shared watcher below enables it, once all
        // four fields hold text.
        findViewById<View>(R.id.viewRegisterContainer).isEnabled = false
        // 显示/隐藏密码
        findViewById<CheckBox>(R.id.cbRegistpwseeOne).setOnCheckedChangeListener { _, isChecked ->
            findViewById<BazirimEditText>(R.id.etPassword).apply {
                // Switching the transformation method moves the cursor, so the selection is set
                // back to the end of the text afterwards.
                if (isChecked) {
                    setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                } else {
                    setTransformationMethod(PasswordTransformationMethod.getInstance())
                }
                //调用setTransformationMethod方法后重新设置一下光标位置
                setSelection(text.toString().length)
            }
        }
        findViewById<CheckBox>(R.id.cbRegistpwseeTwo).setOnCheckedChangeListener { _, isChecked ->
            findViewById<BazirimEditText>(R.id.etRepassword).apply {
                if (isChecked) {
                    setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                } else {
                    setTransformationMethod(PasswordTransformationMethod.getInstance())
                }
                //调用setTransformationMethod方法后重新设置一下光标位置
                setSelection(text.toString().length)
            }
        }

        // 自动打开键盘
        findViewById<BazirimEditText>(R.id.etPhone).apply {
            postDelayed({ this.showSoftInput() }, 500)
        }

        // 文本对齐
        listOf(
            findViewById<BazirimEditText>(R.id.etPhone),
            findViewById<BazirimEditText>(R.id.etVerificationCode),
            findViewById<BazirimEditText>(R.id.etPassword),
            findViewById<BazirimEditText>(R.id.etRepassword)
        ).forEach { it ->
            it.gravity = if (isChineseLanguage) Gravity.CENTER_VERTICAL or Gravity.LEFT else Gravity.CENTER_VERTICAL or Gravity.RIGHT
            // Keeps the alignment in step with the content: an empty field uses the
            // language-dependent side, and any text centers it. For example, typing the first
            // digit switches to Gravity.CENTER, and deleting the last one restores the left or
            // right alignment.
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // 当输入框文字输入后 水平方式改为居中
                    it.gravity = if (s.isNullOrEmpty()) {
                        if (isChineseLanguage) Gravity.CENTER_VERTICAL or Gravity.LEFT else Gravity.CENTER_VERTICAL or Gravity.RIGHT
                    } else {
                        Gravity.CENTER
                    }
                }
            })
        }

        // 点击手机框扩展点击范围
        findViewById<View>(R.id.viewPhone).setOnClickListener {
            val editText = findViewById<BazirimEditText>(R.id.etPhone)
            editText.requestFocus()
            editText.postDelayed({ editText.showSoftInput() }, 500)
        }
        // 点击验证码框扩展点击范围
        findViewById<View>(R.id.viewVerificationCode).setOnClickListener {
            val editText = findViewById<BazirimEditText>(R.id.etVerificationCode)
            editText.requestFocus()
            editText.postDelayed({ editText.showSoftInput() }, 500)
        }
        // 点击密码框扩展点击范围
        findViewById<View>(R.id.viewPwd).setOnClickListener {
            val editText = findViewById<BazirimEditText>(R.id.etPassword)
            editText.requestFocus()
            editText.postDelayed({ editText.showSoftInput() }, 500)
        }
        // 点击重输入密码框扩展点击范围
        findViewById<View>(R.id.viewRepwd).setOnClickListener {
            val editText = findViewById<BazirimEditText>(R.id.etRepassword)
            editText.requestFocus()
            editText.postDelayed({ editText.showSoftInput() }, 500)
        }


        val etPhone = findViewById<BazirimEditText>(R.id.etPhone)
        val ivClearPhone = findViewById<ImageView>(R.id.ivClearPhone)
        // Each call pairs a field with its clear icon and step constant. Focusing a field writes
        // that step into verifyStep, which the shared watcher reads to know which field is being
        // edited.
        setupFocusListener(etPhone, ivClearPhone, STEP_PHONE)

        val etVerificationCode = findViewById<BazirimEditText>(R.id.etVerificationCode)
        val ivClearVerifyCode = findViewById<ImageView>(R.id.ivClearVerifyCode)
        setupFocusListener(etVerificationCode, ivClearVerifyCode, STEP_VERIFY_CODE)

        val etPassword = findViewById<BazirimEditText>(R.id.etPassword)
        val ivCleanPassWordOne = findViewById<ImageView>(R.id.ivCleanPassWordOne)
        setupFocusListener(etPassword, ivCleanPassWordOne, STEP_PASSWORD)

        val etRepassword = findViewById<BazirimEditText>(R.id.etRepassword)
        val ivCleanPassWordTwo = findViewById<ImageView>(R.id.ivCleanPassWordTwo)
        setupFocusListener(etRepassword, ivCleanPassWordTwo, STEP_REPASSWORD)

        // One watcher instance is added to all four fields. It is not told which field changed, so
        // afterTextChanged chooses the branch from verifyStep instead of from the Editable's
        // owner.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                when (verifyStep) {
                    STEP_PHONE -> {
                        val editText = findViewById<BazirimEditText>(R.id.etPhone)
                        val imageView = findViewById<ImageView>(R.id.ivClearPhone)
                        refreshClearIcon(
                            editText,
                            imageView
                        )
                        // Only an exact length of 11 starts a check; 10 or 12 characters take the
                        // else branch. The trailing lambda does nothing when
                        // ClickThrottle.isRapidClick() is true. Otherwise it shows the hint and
                        // hides the clear icon if the value is an ApiException carrying
                        // PHONE_REGISTERED_CODE, and it keeps the clear icon visible in every
                        // other case. In all cases it hides the valid icon and locks the send
                        // button.
                        if (s.length == 11) {
                            viewModel.checkPhone(s.toString()) {
                                if (ClickThrottle.isRapidClick()) return@checkPhone
                                findViewById<ImageView>(R.id.ivClearPhone).visibility = View.VISIBLE
                                if (it is ApiException) {
                                    if (PHONE_REGISTERED_CODE == it.code) {
                                        findViewById<BazirimTextView>(R.id.tvPhoneHint).visibility =
                                            View.VISIBLE
                                        findViewById<ImageView>(R.id.ivClearPhone).visibility =
                                            View.GONE
                                    } else {
                                        findViewById<BazirimTextView>(R.id.tvPhoneHint).visibility =
                                            View.GONE
                                        findViewById<ImageView>(R.id.ivClearPhone).visibility =
                                            View.VISIBLE
                                    }
                                }
                                findViewById<ImageView>(R.id.ivPhoneAvaliable).visibility =
                                    View.GONE
                                setVerificationButton(false)
                            }
                        } else {
                            // A length other than 11 resets the phone state, so a number that was
                            // valid before and is then edited can no longer send a code.
                            setVerificationButton(false)
                            findViewById<BazirimTextView>(R.id.tvPhoneHint).visibility = View.GONE
                            findViewById<ImageView>(R.id.ivPhoneAvaliable).visibility = View.GONE
                        }
                    }

                    STEP_VERIFY_CODE -> {
                        val editText = findViewById<BazirimEditText>(R.id.etVerificationCode)
                        val imageView = findViewById<ImageView>(R.id.ivClearVerifyCode)
                        refreshClearIcon(
                            editText,
                            imageView
                        )
                    }

                    STEP_PASSWORD -> {
                        val editText = findViewById<BazirimEditText>(R.id.etPassword)
                        val imageView = findViewById<ImageView>(R.id.ivCleanPassWordOne)
                        refreshClearIcon(
                            editText,
                            imageView
                        )
                    }

                    STEP_REPASSWORD -> {
                        val editText = findViewById<BazirimEditText>(R.id.etRepassword)
                        val imageView = findViewById<ImageView>(R.id.ivCleanPassWordTwo)
                        refreshClearIcon(
                            editText,
                            imageView
                        )
                    }
                }

                // 所有输入框都不为空时注册按钮才可用
                val phone = findViewById<BazirimEditText>(R.id.etPhone).text.toString()
                val validateCode = findViewById<BazirimEditText>(R.id.etVerificationCode).text.toString()
                val password = findViewById<BazirimEditText>(R.id.etPassword).text.toString()
                val rePassword = findViewById<BazirimEditText>(R.id.etRepassword).text.toString()
                // hasEmptyField returns true when any field is empty, so a true isFinish means the
                // form is incomplete. For example, four non-empty fields give false and enable the
                // container. The two passwords are not compared here; both are passed to register
                // as passWord and confirmPwd.
                val isFinish = hasEmptyField(phone, validateCode, password, rePassword)
                if (!isFinish) {
                    findViewById<View>(R.id.viewRegisterContainer).apply {
                        isEnabled = true
                        setBackgroundResource(R.drawable.btn_red_round)
                        // The click listener is attached and removed together with isEnabled, so a
                        // disabled container does not reach onClick through this path.
                        setOnClickListener(this@ForgetPassWordActivity)
                    }
                } else {
                    findViewById<View>(R.id.viewRegisterContainer).apply {
                        isEnabled = false
                        setBackgroundResource(R.drawable.login_butbw)
                        setOnClickListener(null)
                    }
                }

            }
        }
        listOf(
            findViewById<BazirimEditText>(R.id.etPhone),
            findViewById<BazirimEditText>(R.id.etVerificationCode),
            findViewById<BazirimEditText>(R.id.etPassword),
            findViewById<BazirimEditText>(R.id.etRepassword)
        ).forEach { it.addTextChangedListener(textWatcher) }
    }

    /**
     * A when with a subject compares by equals, and the first branch whose looked-up view matches
     * v runs. A null v matches no branch.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> {
                finish()
            }

            findViewById<ImageView>(R.id.ivClearPhone) -> {
                findViewById<BazirimEditText>(R.id.etPhone).setText("")
                findViewById<ImageView>(R.id.ivClearPhone).visibility = View.INVISIBLE
            }

            // Shows a cancelable spinner and locks the button before the request. The trailing
            // lambda removes the spinner and unlocks the button, while the countdown starts only
            // from the smsCodeResult observer.
            findViewById<BazirimTextView>(R.id.tvVerificationCode) -> {
                // show spinner
                DialogUtils.showCancelableDialog(this, true)
                //  set tv not clickable
                setVerificationButton(false)
                viewModel.sendSms(
                    mobile = findViewById<BazirimEditText>(R.id.etPhone).text.toString(),
                    smsCode = StringMixer.mix(phoneCheckCode, findViewById<BazirimEditText>(R.id.etPhone).text.toString())
                ) {
                    // dismiss spinner 并恢复按钮
                    DialogUtils.dismissDialog()
                    setVerificationButton(true)
                }
            }

            findViewById<ImageView>(R.id.ivClearVerifyCode) -> {
                findViewById<BazirimEditText>(R.id.etVerificationCode).setText("")
                findViewById<ImageView>(R.id.ivClearVerifyCode).visibility = View.INVISIBLE
            }

            findViewById<ImageView>(R.id.ivCleanPassWordOne) -> {
                findViewById<BazirimEditText>(R.id.etPassword).setText("")
                findViewById<ImageView>(R.id.ivCleanPassWordOne).visibility = View.INVISIBLE
            }

            findViewById<ImageView>(R.id.ivCleanPassWordTwo) -> {
                findViewById<BazirimEditText>(R.id.etRepassword).setText("")
                findViewById<ImageView>(R.id.ivCleanPassWordTwo).visibility = View.INVISIBLE
            }

            // Shows progress, disables the container and stops any running countdown before the
            // request. The trailing lambda re-enables the container, hides progress and unlocks
            // the send button only if the phone-valid icon is still visible.
            findViewById<View>(R.id.viewRegisterContainer) -> {
                // register action
                findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
                findViewById<View>(R.id.viewRegisterContainer).isEnabled = false
                CountdownTimer.stop()
                viewModel.register(
                    mobile = findViewById<BazirimEditText>(R.id.etPhone).text.toString(),
                    smsCode = findViewById<BazirimEditText>(R.id.etVerificationCode).text.toString(),
                    passWord = findViewById<BazirimEditText>(R.id.etPassword).text.toString(),
                    confirmPwd = findViewById<BazirimEditText>(R.id.etRepassword).text.toString()
                ) {
                    findViewById<View>(R.id.viewRegisterContainer).isEnabled = true
                    findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
                    setVerificationButton(findViewById<ImageView>(R.id.ivPhoneAvaliable).visibility == View.VISIBLE)
                }
            }
        }
    }


    /**
     * 控制验证码按钮样式
     * @param isEnable 是否可用（点击）
     * @param content 按钮显示文字
     */
    fun setVerificationButton(isEnable: Boolean, content: String = resources.getString(R.string.send_vcode)){
        // The default label is read from resources on every call. Locking removes the click
        // listener as well as changing the style, so the grey state cannot start a new send.
        findViewById<BazirimTextView>(R.id.tvVerificationCode).apply {
            text = content
            if(isEnable){
                setOnClickListener(this@ForgetPassWordActivity)
                setBackgroundResource(R.drawable.shape_stroke_eb1818_23)
                setTextColor(ContextCompat.getColor(this@ForgetPassWordActivity,R.color.red_eb1818))
            } else {
                setOnClickListener(null)
                setBackgroundResource(R.drawable.shape_stroke_c2c2c2_23)
                setTextColor(ContextCompat.getColor(this@ForgetPassWordActivity,R.color.black_ffc2c2c2))
            }
        }
    }

    /**
     * 设置输入框的焦点监听
     * @param target 聚焦输入框
     * @param clearIcon 输入框对应的清除按钮
     * @param step 当前聚焦输入框类型
     */
    private fun setupFocusListener(target: BazirimEditText, clearIcon: ImageView, step: Int) {
        // Each focus change first hides all four clear icons, so at most one icon shows
        // afterwards. The phone icon is never shown here; only the watcher and the phone-check
        // callback show it.
        target.setOnFocusChangeListener { _, hasFocus ->
            hideClearIcons() // 避免同时显示多个清除按钮
            if (hasFocus) {
                verifyStep = step // 更新当前验证步骤
                // For the other fields, gaining focus shows the icon only if the field already has
                // text, for example after moving back to a password that was filled earlier.
                if (step != STEP_PHONE) {
                    if (!TextUtils.isEmpty(target.text.toString())) {
                        clearIcon.visibility = View.VISIBLE
                    } else {
                        clearIcon.visibility = View.INVISIBLE
                    }
                }
            } else {
                if (step != STEP_PHONE) {
                    clearIcon.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * 统一隐藏所有清除按钮
     */
    private fun hideClearIcons() {
        // Covers exactly the four clear icons the focus listeners and the watcher manage.
        listOf(
            findViewById<ImageView>(R.id.ivClearPhone),
            findViewById<ImageView>(R.id.ivClearVerifyCode),
            findViewById<ImageView>(R.id.ivCleanPassWordOne),
            findViewById<ImageView>(R.id.ivCleanPassWordTwo)
        ).forEach { it.visibility = View.INVISIBLE }
    }

    /**
     * An empty field gets MyApplication.titleTypeface and a hidden icon. Any text switches it to
     * Typeface.DEFAULT and shows the icon. INVISIBLE keeps the icon's space in the layout.
     */
    fun refreshClearIcon(editText: BazirimEditText, imageView: ImageView) {
        if (editText.text.toString().isEmpty()) {
            editText.typeface = MyApplication.titleTypeface
            imageView.visibility = View.INVISIBLE
        } else {
            editText.typeface = Typeface.DEFAULT
            imageView.visibility = View.VISIBLE
        }
    }

    /**
     * 验证是否有空字符串
     * @param strings 字符串数组
     * @return 是否有空字符串， true-有空字符串
     */
    fun hasEmptyField(vararg strings: String): Boolean {
        // Returns at the first empty string. A call with no arguments returns false, and a field
        // that holds only spaces counts as filled.
        for (s in strings) {
            if (s.isEmpty()) {
                return true
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Reports the page each time it resumes. The key "login_password_reset" must match the one
        // passed to reportPageEnd in onPause so the two calls pair up.
        ReportManager.getInstance().reportPageEvent(
            PageReportData(
            "login_password_reset",
            "重置密码页",
            "login",
            ReportHelper.getPageParams("login_password_reset")
        ))
    }

    override fun onPause() {
        super.onPause()
        ReportManager.getInstance().reportPageEnd("login_password_reset")
    }

    override fun onDestroy() {
        // CountdownTimer is called as a shared object, so it is stopped here. Otherwise its
        // listener would keep reaching into this activity's views after destruction.
        CountdownTimer.stop()
        super.onDestroy()
    }
}
