/*
 * Shows a list of preference items, lets the user toggle them, submits the chosen ids, and then
 * finishes the login flow. loadData requests the preferences with the key from the LoginMessage
 * extra, and the preferences observer installs a PreferenceAdapter. Item clicks update
 * selectedCount and selectedIds, which btEnter reads to build a comma-joined id string for
 * checkFavorite. When results emits, or when the user taps skip, completeLogin runs. completeLogin
 * uses the login type extra to decide whether to call onLoginSuccess, trigger the sync calls and
 * close the page.
 */
package com.kotlin.ui.login

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.Observer
import com.kotlin.api.domain.login.LoginMessage
import com.kotlin.api.domain.login.UserPreferenceData
import com.kotlin.base.BaseVmActivity
import com.kotlin.ui.login.oneclick.PreferenceAdapter
import com.kotlin.ui.login.utils.LoginFlowUtils
import com.kotlin.utils.SpPrefsUtils
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.report.model.PageReportData
import com.veldadex.mobimarketsim.selfview.ToastHelper
import com.veldadex.mobimarketsim.selfview.recyclerview.SpacingItemDecoration
import com.veldadex.mobimarketsim.utils.DialogUtils
import com.veldadex.mobimarketsim.utils.DisplayUtils
import kotlinx.android.synthetic.main.activity_user_preference.*

/**
 * 用户偏好选择页
 */
class UserPreferenceActivity : BaseVmActivity<LoginViewModel6>(), View.OnClickListener {

    // 已选择数量
    private var selectedCount = 0
    // 已选择的偏好
    private var selectedIds = arrayListOf<String>()

    override fun initView() {
        // 全屏显示
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Registers with MyApplication, the same object whose finishAllActivities is called in
        // finishIfNeeded.
        MyApplication.addActivity(this)

        val clickViews = arrayOf<TextView>(tvSkip, btEnter)
        clickViews.forEach { it.setOnClickListener(this) }
        // 设置item间距
        rvUserImage.addItemDecoration(SpacingItemDecoration(hashMapOf(
            "left_decoration" to DisplayUtils.dpToPx(this, 10f),
            "bottom_decoration" to DisplayUtils.dpToPx(this, 5f)
        )))

        // The skip link is hidden when the stored skip flag is true; it defaults to visible when
        // the key is absent.
        val skipPreference = SpPrefsUtils.getValue(LoginFlowUtils.preferenceSkipKey, false)
        tvSkip.visibility = if (skipPreference) View.GONE else View.VISIBLE
    }

    override fun onClick(v: View?) {
        when (v) {
            tvSkip -> {
                completeLogin()
            }
            btEnter -> {
                // Submitting needs at least one selected item; otherwise only a toast is shown and
                // no request is made.
                if (selectedCount > 0) {
                    DialogUtils.showLoadingDialog(this, true)
                    // A missing extra falls back to a default LoginMessage, so key is read from an
                    // empty message rather than throwing.
                    val loginMessage = intent.getParcelableExtra<LoginMessage>(LOGIN_MESSAGE) ?: LoginMessage()

                    // For selectedIds ["a", "b"] this builds "a,b,", and removeSuffix below turns
                    // it into "a,b".
                    val stringBuffer = StringBuilder()
                    selectedIds.forEach {
                        stringBuffer.append("$it,")
                    }
                    // The loading dialog is dismissed both by this callback and by the results
                    // observer.
                    viewModel.checkFavorite(loginMessage.key, stringBuffer.removeSuffix(",").toString()) {
                        DialogUtils.dismissDialog()
                    }

                } else{
                    ToastHelper.getInstance().showResource(
                        this@UserPreferenceActivity,
                        R.string.pelase_choose_you_like
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with reportPageEnd in onPause, so each visible period is reported as one page
        // view.
        ReportManager.getInstance().reportPageEvent(
            PageReportData(
                "preference_select",
                "偏好选择页",
                "preference_select ",
                ReportHelper.getPageParams("preference_select")
            )
        )
    }

    override fun onPause() {
        super.onPause()
        ReportManager.getInstance().reportPageEnd("preference_select")
    }

    override fun getLayoutId(): Int = R.layout.activity_user_preference

    override fun loadData() {
        val loginMessage =
            intent.getParcelableExtra<LoginMessage>(LOGIN_MESSAGE) ?: LoginMessage()
        viewModel.loadPreferences(loginMessage.key)
    }

    override fun getViewModelClass(): Class<LoginViewModel6> = LoginViewModel6::class.java

    override fun observeViewModel() {
        viewModel.run {
            preferences.observe(this@UserPreferenceActivity, Observer {
                // A null or empty list leaves the adapter unset, so nothing can be selected and
                // btEnter only shows the toast.
                if (!it.isNullOrEmpty()) {
                    rvUserImage.adapter = PreferenceAdapter(it.toMutableList()).apply {
                        setItemClickListener(createItemCheckListener())
                    }
                }
            })

            // Any emitted value is treated as completion, whatever it contains.
            results.observe(this@UserPreferenceActivity, Observer {
                DialogUtils.dismissDialog()
                completeLogin()
            })
        }
    }

    // The branch is chosen from isCheck before it is flipped, so each tap counts an unchecked item
    // up and a checked item down. A null id is stored as an empty string. remove drops only the
    // first matching entry.
    private fun createItemCheckListener(): (Int, UserPreferenceData) -> Unit {
        return { index, item ->
            // 更新已选择的偏好
            if (!item.isCheck) {
                selectedCount += 1
                selectedIds.add(item.id.orEmpty())
            } else {
                selectedCount -= 1
                selectedIds.remove(item.id.orEmpty())
            }
            setEnterButtonBackground(selectedCount > 0)

            // 更新item的状态
            (rvUserImage.adapter as PreferenceAdapter).data[index].isCheck = !item.isCheck
            (rvUserImage.adapter as PreferenceAdapter).notifyItemChanged(index, 0)

            // 上报
            val reportManager = ReportManager.getInstance()
            // The current page parameters are extended with the item's title before the click is
            // reported.
            val params = ReportHelper.getCurrentPageParams()
            params["title_han"] = item.titleHan
            reportManager.reportClickEvent(
                ClickReportData(
                    "preference_select",
                    "click",
                    "",
                    "preference_select",
                    "偏好选择",
                    "",
                    params
                )
            )
        }
    }

    // finish is called in every case; finishAllActivities runs first, but only when AppPrefs
    // reports the user as logged in.
    private fun finishIfNeeded() {
        if (AppPrefs.getInstance(this).isLoggedIn) {
            MyApplication.finishAllActivities()
        }
        finish()
    }

    private fun setEnterButtonBackground(active: Boolean) {
        btEnter.setBackgroundResource(if (active) R.drawable.login_butbkred else R.drawable.por_in_nor_btn)
    }

    private fun completeLogin() {
        // The flag is cleared before the login type is checked, so it is reset even for types that
        // do nothing more.
        SpPrefsUtils.putValue(LoginFlowUtils.needPreferenceKey, false)
        val loginType = intent.getStringExtra(LOGIN_TYPE)
        // Only "phone" and "weixin" go on to the success path. For a null or any other type, the
        // activity stays open.
        when (loginType) {
            "phone", "weixin" -> {
                val loginMessage =
                    intent.getParcelableExtra<LoginMessage>(LOGIN_MESSAGE)
                        ?: LoginMessage()
                LoginFlowUtils.onLoginSuccess(loginMessage)
                viewModel.run {
                    syncFavorites()
                    syncCart()
                    syncMemberStatus()
                }
                finishIfNeeded()
            }
        }
    }

    // Back presses are ignored, so the user must leave this page by skipping or submitting.
    override fun onBackPressed() {}

    companion object {

        // 登录信息
        const val LOGIN_MESSAGE = "login_message"

        const val LOGIN_TYPE = "login_type"

        /**
         * A null context makes this a no-op. Null loginMessage or loginType values are still put
         * as extras, and the activity falls back to a default message and skips completion.
         */
        fun start(context: Context?, loginMessage: LoginMessage?, loginType: String?) {
            context?.run {
                val intent = Intent(this, UserPreferenceActivity::class.java)
                intent.putExtra(LOGIN_MESSAGE, loginMessage)
                intent.putExtra(LOGIN_TYPE, loginType)
                startActivity(intent)
            }
        }
    }
}
