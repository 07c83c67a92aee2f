/*
 * Runs a screen where the user binds or changes a phone number using an SMS code. initView puts
 * one click listener on five views and one TextWatcher on both inputs. The watcher enables the
 * get-code and commit buttons from the field contents. A successful register result starts a
 * 60-second countdown that locks the get-code button, and the shared isCounting flag stops the
 * watcher from unlocking it early. The loginResult observer, the skip button and back handling
 * each either call finish() or hand off to proceedNext, depending on the launch extras and the
 * stored skip preference.
 */
package com.kotlin.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.prefs.UserPrefs
import app.util.ContextUtils
import app.util.hideSoftInput
import app.util.showSoftInput
import com.kotlin.api.domain.login.DefaultResult
import com.kotlin.api.domain.login.LoginMessage
import com.kotlin.base.BaseVmActivity
import com.kotlin.ui.login.utils.LoginFlowUtils
import com.kotlin.utils.SpPrefsUtils
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.selfview.BazirimEditText
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.CountdownTimer
import com.veldadex.mobimarketsim.utils.DialogUtils
import kotlin.jvm.JvmOverloads

class BindPhoneActivity : BaseVmActivity<LoginViewModel>(), View.OnClickListener {

    override fun getViewModelClass(): Class<LoginViewModel> = LoginViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_bind_phone

    /**
     * Holds 1 while the phone field has focus and 0 otherwise, as set by FocusListener. The
     * watcher reads it so the clear icon shows only for the focused phone field. It starts at 1 so
     * the icon can appear before any focus event has fired.
     */
    var focusState = 1
    /**
     * This is true from a register result until the countdown reaches zero. While it is set, the
     * watcher leaves tvPhoneGetCode alone, so typing cannot re-enable the button during the
     * countdown.
     */
    private var isCounting = false
    override fun initView() {
        // Registers this screen with MyApplication; proceedNext later calls
        // MyApplication.finishAllActivities().
        MyApplication.addActivity(this)
        val mViews = arrayOf(
            findViewById<View>(R.id.tvPhoneGetCode),
            findViewById<View>(R.id.tvBindPhoneCommit),
            findViewById<View>(R.id.ivBack),
            findViewById<View>(R.id.tvSkip),
            findViewById<View>(R.id.ivPhoneClear)
        )
        // All five views share this activity as their listener, and onClick tells them apart by
        // comparing the clicked view with each looked-up view.
        for (mView in mViews) {
            mView.setOnClickListener(this)
        }

        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The same watcher is attached to both fields, so it ignores its arguments and
            // re-reads both fields to rebuild the whole form state. A non-empty field uses the
            // default typeface, and an empty one falls back to the title typeface.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val etPhoneNumber = findViewById<BazirimEditText>(R.id.etPhoneNumber)
                etPhoneNumber.typeface =
                    if (etPhoneNumber.text.toString().isNotEmpty())
                        Typeface.DEFAULT
                    else MyApplication.getTitleTypeface()

                // Only the length is checked, not the characters. For example, 11 characters
                // enable get-code (unless a countdown runs), while 10 or 12 disable both buttons.
                if (etPhoneNumber.text.toString().length == 11) {
                    if (!isCounting) {
                        val tvPhoneGetCode = findViewById<BazirimTextView>(R.id.tvPhoneGetCode)
                        tvPhoneGetCode.isClickable = true
                        tvPhoneGetCode.setTextColor(
                            ContextCompat.getColor(
                                this@BindPhoneActivity,
                                R.color.red_ef2a27
                            )
                        )
                        tvPhoneGetCode.setBackgroundResource(R.drawable.phone_bind_acode_light_bg)
                    }
                    val etPhoneCode = findViewById<BazirimEditText>(R.id.etPhoneCode)
                    // Commit becomes clickable only when the phone has 11 characters and the code
                    // is non-empty; the four-character minimum is enforced later in onClick.
                    if (etPhoneCode.text.toString().isNotEmpty()) {
                        findViewById<BazirimTextView>(R.id.tvBindPhoneCommit).apply {
                            setBackgroundResource(R.drawable.btn_red_round_18)
                            isClickable = true
                        }
                    } else {
                        findViewById<BazirimTextView>(R.id.tvBindPhoneCommit).apply {
                            setBackgroundResource(R.drawable.btn_red_round_30_18)
                            isClickable = false
                        }
                    }

                } else {
                    findViewById<BazirimTextView>(R.id.tvBindPhoneCommit).apply {
                        setBackgroundResource(R.drawable.btn_red_round_30_18)
                        isClickable = false
                    }

                    findViewById<BazirimTextView>(R.id.tvPhoneGetCode).apply {
                        isClickable = false
                        setTextColor(
                            ContextCompat.getColor(
                                this@BindPhoneActivity, R.color.gray_9b9b9b
                            )
                        )
                        setBackgroundResource(R.drawable.phone_bind_acode_bg)
                    }

                }
                val etPhoneCode = findViewById<BazirimEditText>(R.id.etPhoneCode)
                etPhoneCode.typeface =
                    if (etPhoneCode.text.toString().isNotEmpty())
                        Typeface.DEFAULT
                    else MyApplication.getTitleTypeface()
                // Deleting the phone text hides the icon, and so does leaving the field, since
                // focusState then becomes 0.
                findViewById<ImageView>(R.id.ivPhoneClear).apply {
                    visibility = if (focusState == 1 && etPhoneNumber.text.toString().isNotEmpty())
                        View.VISIBLE
                    else View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        }

        val views = arrayOf(
            findViewById<View>(R.id.tvPhoneGetCode),
            findViewById<View>(R.id.tvBindPhoneCommit)
        )
        // This must run after the setOnClickListener loop above, because setting a click listener
        // makes a view clickable again.
        for (mView in views) {
            mView.isClickable = false
        }
        val editTexts = arrayOf(
            findViewById<View>(R.id.etPhoneNumber),
            findViewById<View>(R.id.etPhoneCode)
        )
        // The cast relies on both IDs referring to EditText views.
        for (editText in editTexts) {
            (editText as EditText).addTextChangedListener(textWatcher)
        }
        findViewById<EditText>(R.id.etPhoneNumber).apply {
            // Opens the keyboard on the phone field 200 ms after setup, through the view's own
            // message queue.
            postDelayed(ShowInputRunnable(this), 200)
            // 设置焦点改变监听器
            onFocusChangeListener = FocusListener(this, this@BindPhoneActivity)
        }
        // Skip is hidden once the skip preference is stored or when the screen was opened with
        // fromPerson set.
        findViewById<TextView>(R.id.tvSkip).apply {
            visibility = if (SpPrefsUtils.getValue(LoginFlowUtils.bindPhoneSkipKey, false)
                || intent.getBooleanExtra(EXTRA_FROM_PERSON, false)
            ) View.GONE
            else View.VISIBLE
        }
    }

    // 自定义焦点改变监听器
    private class FocusListener(
        private val editText: EditText,
        private val activity: BindPhoneActivity
    ) : View.OnFocusChangeListener {
        /**
         * Keeps focusState in step with the phone field, and shows or hides the clear icon when
         * focus changes, since the watcher only runs on text changes.
         */
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                activity.focusState = 1
                // 有焦点时显示 ivPhoneClear
                activity.findViewById<ImageView>(R.id.ivPhoneClear).visibility =
                    if (editText.text?.toString()?.isNotEmpty() == true) View.VISIBLE else View.GONE
            } else {
                activity.focusState = 0
                // 失去焦点时隐藏 ivPhoneClear
                activity.findViewById<ImageView>(R.id.ivPhoneClear).visibility = View.GONE
            }
        }
    }

    // 弹出软键盘
    private class ShowInputRunnable(
        private val editText: EditText
    ) : Runnable {
        /**
         * Posted from initView so the keyboard request happens after the 200 ms delay rather than
         * during setup.
         */
        override fun run() {
            editText.showSoftInput()
        }
    }

    override fun onClick(view: View?) {
        // A null view matches none of the branches, so nothing happens.
        when (view) {
            findViewById<View>(R.id.ivBack) -> {
                onBackPressed()
            }

            findViewById<View>(R.id.tvSkip) -> {
                // "0" is also the default fromLogin in start, so a default launch just closes
                // here, while any other value continues the login flow.
                if (intent.getStringExtra(EXTRA_FROM_LOGIN) == "0") {
                    finish()
                } else {
                    BindPhoneActivity.proceedNext(this)
                }
            }

            findViewById<View>(R.id.tvPhoneGetCode) -> {
                DialogUtils.showCancelableDialog(this@BindPhoneActivity, true)
                // The button is disabled before the request so repeated taps cannot send several
                // requests; the completion callback dismisses the dialog and enables it again.
                findViewById<View>(R.id.tvPhoneGetCode).isClickable = false
                viewModel.register(
                    findViewById<EditText>(R.id.etPhoneNumber).text.toString(),
                    findViewById<EditText>(R.id.etPhoneCode).text.toString(),
                    "4"
                ) {
                    DialogUtils.dismissDialog()
                    findViewById<View>(R.id.tvPhoneGetCode).isClickable = true
                }
            }

            findViewById<View>(R.id.tvBindPhoneCommit) -> {
                // A code such as "123" shows the hint toast and returns before any dialog or
                // request.
                if (findViewById<EditText>(R.id.etPhoneCode).text.toString().length < 4) {
                    ContextUtils.showToastById(this@BindPhoneActivity, R.string.verification_hint)
                    return
                }
                DialogUtils.showCancelableDialog(this@BindPhoneActivity, true)
                val loginMessage = intent.getParcelableExtra<LoginMessage>(EXTRA_LOGIN_MESSAGE) ?: LoginMessage()
                // A null or empty key in the LoginMessage falls back to the stored user key, and
                // orEmpty passes "" if that is null too.
                val keyFromLogin = if (loginMessage.key.isNullOrEmpty()) {
                    UserPrefs.getUserKey()
                } else {
                    loginMessage.key
                }
                viewModel.loginWithSms(keyFromLogin.orEmpty(), findViewById<EditText>(R.id.etPhoneNumber).text.toString(), findViewById<EditText>(R.id.etPhoneCode).text.toString()) {
                    DialogUtils.dismissDialog()
                }
            }

            findViewById<View>(R.id.ivPhoneClear) -> {
                // Clearing the text fires the watcher, which hides the clear icon and disables
                // both buttons.
                findViewById<EditText>(R.id.etPhoneNumber).setText("")
            }
        }
    }

    override fun initData() {
        val phoneFromIntent = intent.getStringExtra(EXTRA_REAL_PHONE) ?: ""
        findViewById<TextView>(R.id.tvTitle).apply {
            // Only a phone extra of exactly 11 characters selects the modify title. A missing
            // extra becomes "" and shows the bind title.
            if (phoneFromIntent.isNotEmpty() && phoneFromIntent.length == 11) {
                text = resources.getText(R.string.modify_phone_number)
            } else {
                text = resources.getText(R.string.phone_bind)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun observeViewModel() {
        // Each register result greys out the button and sets isCounting before the timer starts,
        // so the watcher stops touching the button right away.
        viewModel.registerResult.observe(this, Observer<DefaultResult> {
            DialogUtils.dismissDialog()

            findViewById<TextView>(R.id.tvPhoneGetCode).apply {
                setTextColor(ContextCompat.getColor(this@BindPhoneActivity, R.color.gray_9b9b9b))
                setBackgroundResource(R.drawable.phone_bind_acode_bg)
                val countdownTime = 60 // 设置倒计时时间
                isCounting = true
                CountdownTimer.start(countdownTime, object : CountdownTimer.TickListener {
                    override fun onTick(remainingTime: Int) {
                        // The view updates go through runOnUiThread, so they run on the main
                        // thread whichever thread calls onTick.
                        runOnUiThread {
                            // A positive value such as 45 shows "45s" and keeps the button locked.
                            // At zero the button returns to its red send-again state, isCounting
                            // is cleared and the timer stops.
                            if (remainingTime > 0) {
                                text = "${remainingTime}s"
                                isClickable = false
                            } else {
                                text = resources.getString(R.string.send_agin)
                                setTextColor(ContextCompat.getColor(this@BindPhoneActivity, R.color.red))
                                setBackgroundResource(R.drawable.phone_bind_acode_light_bg)
                                isClickable = true
                                isCounting = false
                                CountdownTimer.stop()
                            }
                        }
                    }
                })
            }
        })
        // Uses the same branching as the skip button: finish for fromLogin "0", otherwise continue
        // the flow.
        viewModel.loginResult.observe(this, Observer<DefaultResult> {
            DialogUtils.dismissDialog()
            if (intent.getStringExtra(EXTRA_FROM_LOGIN) == "0") {
                finish()
            } else {
                BindPhoneActivity.proceedNext(this)
            }
        })
    }

    /**
     * super is not called, so this method alone decides where back goes. The screen finishes when
     * fromLogin is "0" or the skip preference is set; otherwise back continues through proceedNext
     * like a skip.
     */
    override fun onBackPressed() {
        if (intent
                .getStringExtra(EXTRA_FROM_LOGIN) == "0" || SpPrefsUtils.getValue(
                LoginFlowUtils.bindPhoneSkipKey,
                false
            )
        ) {
            // The login_failed toast appears only when the skip preference is set and the screen
            // was not opened with fromPerson set.
            if (SpPrefsUtils.getValue(
                    LoginFlowUtils.bindPhoneSkipKey,
                    false
                ) && !intent.getBooleanExtra(EXTRA_FROM_PERSON, false)
            ) {
                ContextUtils.showToastById(this@BindPhoneActivity, R.string.login_failed)
            }
            finish()
        } else {
            BindPhoneActivity.proceedNext(this)
        }
    }

    override fun onDestroy() {
        // Stopped before destruction so no further ticks try to update this screen's views.
        CountdownTimer.stop()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the page event sent in onResume under the same page id, and hides the
        // keyboard whenever the screen goes to the background.
        ReportManager.getInstance().reportPageEnd("login_verificationCode_bind")
        findViewById<EditText>(R.id.etPhoneNumber).hideSoftInput()
    }

    override fun onResume() {
        super.onResume()
        ReportManager.getInstance().reportPageEvent(
            PageReportData(
                "login_verificationCode_bind",
                "手机验证码绑定页",
                "login_verificationCode_bind",
                ReportHelper.getPageParams("login_verificationCode_bind")
            )
        )
    }


    companion object {
        /**
         * JvmOverloads generates Java overloads for the trailing defaults. A null context starts
         * nothing, and the default fromLogin "0" makes the screen just finish once binding is
         * done.
         */
        @JvmOverloads
        fun start(
            c: Context?,
            message: LoginMessage? = null,
            from: String? = "",
            phone: String? = "",
            fromLogin: String? = "0",
            fromPerson: Boolean = false
        ) {
            if (c != null) {
                val intent = Intent(c, BindPhoneActivity::class.java).apply {
                    putExtra(EXTRA_LOGIN_MESSAGE, message)
                    // The from argument is stored under EXTRA_SEX, and proceedNext forwards it to
                    // UserPortraitActivity.
                    putExtra(EXTRA_SEX, from)
                    putExtra(EXTRA_REAL_PHONE, phone)
                    putExtra(EXTRA_FROM_LOGIN, fromLogin)
                    putExtra(EXTRA_FROM_PERSON, fromPerson)
                }
                c.startActivity(intent)
            }
        }

        const val EXTRA_LOGIN_MESSAGE = "login_message"
        const val EXTRA_SEX = "sex"
        const val EXTRA_REAL_PHONE = "real_phone"
        const val EXTRA_FROM_LOGIN = "from_login"
        const val EXTRA_FROM_PERSON = "from_person"

        /**
         * If the portrait preference is set, this opens UserPortraitActivity with the login
         * message, "phone" and the EXTRA_SEX value. Otherwise, when a LoginMessage extra is
         * present, it completes the login, syncs favorites and cart, and closes all registered
         * activities. Without that extra nothing happens and this screen stays open.
         */
        private fun proceedNext(activity: BindPhoneActivity) {
            val needUpdatePortrait = SpPrefsUtils.getValue(LoginFlowUtils.needPortraitKey, false)
            if (needUpdatePortrait) {
                UserPortraitActivity.start(activity,activity.intent.getParcelableExtra(EXTRA_LOGIN_MESSAGE),"phone",activity.intent.getStringExtra(
                    EXTRA_SEX))
            } else {
                activity.intent.getParcelableExtra<LoginMessage>(EXTRA_LOGIN_MESSAGE)?.let {
                    LoginFlowUtils.onLoginSuccess(it)
                    activity.viewModel.syncFavorites()
                    activity.viewModel.syncCart()
                    MyApplication.finishAllActivities()
                }
            }
        }
    }
}
