/*
 * Runs a debug screen that shows which API base URL the app uses, lists user and device
 * identifiers with copy buttons, and lets the tester switch servers. initView maps
 * MyApplication.apiBaseUrl onto the test, pre-release or release radio button plus the HTTPS
 * checkbox, or into the custom field when no preset matches. The switch button turns those widgets
 * back into a URL and asks for confirmation. It then clears the push alias, the customer-service
 * user and login state, stores the URL under "test_model_api_url", asks ActivityStack to finish
 * activities and restarts the process. The URL strings here must match exactly for the round trip
 * to select the right controls.
 */
package com.kotlin.testmode

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import app.prefs.UserPrefs
import app.util.ContextUtils
import cn.jpush.android.api.JPushInterface
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.thirdpart.push.jpush.JPushHelper
import com.kotlin.utils.SpPrefsUtils
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.ActivityStack
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import net.obrinex.bigdatasdk.BigDataSdk

class TestModelActivity : BaseVmActivity<TestModelViewModel>(){
    /**
     * The when block both sets the controls and yields the label. Matching is by exact string, so
     * a URL without the trailing slash falls into the custom branch.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        //当前环境
        findViewById<TextView>(R.id.tvCurrentApi).text = "当前环境为:" + when(MyApplication.apiBaseUrl){
            "http://test.shop.example/mobile_app/" -> {
                findViewById<RadioButton>(R.id.rbTestApi).isChecked = true
                "测试环境"
            }
            "https://test.shop.example/mobile_app/" -> {
                // The HTTPS variant also ticks the checkbox, so pressing the switch button
                // unchanged rebuilds the same scheme.
                findViewById<RadioButton>(R.id.rbTestApi).isChecked = true
                findViewById<CheckBox>(R.id.cbUseHttps).isChecked = true
                "测试环境"
            }
            "http://releaseweb.shop.example/mobile_app/" -> {
                findViewById<RadioButton>(R.id.rbReadyReleaseApi).isChecked = true
                "预发布环境"
            }
            "https://releaseweb.shop.example/mobile_app/" -> {
                findViewById<RadioButton>(R.id.rbReadyReleaseApi).isChecked = true
                findViewById<CheckBox>(R.id.cbUseHttps).isChecked = true
                "预发布环境"
            }
            "http://api.shop.example/mobile_app/" -> {
                findViewById<RadioButton>(R.id.rbReleaseApi).isChecked = true
                "正式环境"
            }
            "https://api.shop.example/mobile_app/" -> {
                findViewById<RadioButton>(R.id.rbReleaseApi).isChecked = true
                findViewById<CheckBox>(R.id.cbUseHttps).isChecked = true
                "正式环境"
            }
            else -> {
                // Unknown URLs fill the custom field. A non-empty custom field overrides the radio
                // buttons in the switch handler, so no radio button is checked here.
                findViewById<EditText>(R.id.etCustomApi).setText(MyApplication.apiBaseUrl)
                "自定义环境"
            }
        }

        //当前设备信息
        findViewById<TextView>(R.id.tvUserId).text = AppPrefs.getInstance(this@TestModelActivity).userId
        // This and the following labels are set once, when the view is initialised, and are not
        // refreshed afterwards. The copy buttons read these label texts back.
        findViewById<TextView>(R.id.tvUserToken).text = UserPrefs.getUserKey()
        // An absent cache entry shows as an empty string because of the default argument.
        findViewById<TextView>(R.id.tvUserDeviceToken).text = SpPrefsUtils.getValue("umeng_device_token_cache","")
        findViewById<TextView>(R.id.tvUserDeviceJPushId).text = JPushInterface.getRegistrationID(this@TestModelActivity)
        findViewById<TextView>(R.id.tvDeviceIdV1).text = BigDataSdk.getDeviceId(this@TestModelActivity)
        findViewById<TextView>(R.id.tvDeviceIdV2).text = BigDataSdk.getDeviceIdV2(this@TestModelActivity)
    }

    override fun getViewModelClass(): Class<TestModelViewModel> = TestModelViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_test_model

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        // Each copy button copies whatever its paired label currently shows, so an empty label
        // copies an empty string.
        findViewById<TextView>(R.id.tvCopyUserId).setOnClickListener {
            val text = findViewById<TextView>(R.id.tvUserId).text
            ContextUtils.copyText(this@TestModelActivity,text.toString())
            ContextUtils.showToast(this@TestModelActivity,"复制userId成功")
        }

        findViewById<TextView>(R.id.tvCopyUserToken).setOnClickListener {
            val text = findViewById<TextView>(R.id.tvUserToken).text
            ContextUtils.copyText(this@TestModelActivity,text.toString())
            ContextUtils.showToast(this@TestModelActivity,"复制userToken成功")
        }

        findViewById<TextView>(R.id.tvCopyUserDeviceToken).setOnClickListener {
            val text = findViewById<TextView>(R.id.tvUserDeviceToken).text
            ContextUtils.copyText(this@TestModelActivity,text.toString())
            ContextUtils.showToast(this@TestModelActivity,"复制deviceToken成功")
        }

        findViewById<TextView>(R.id.tvCopyUserJPushId).setOnClickListener {
            val text = findViewById<TextView>(R.id.tvUserDeviceJPushId).text
            ContextUtils.copyText(this@TestModelActivity,text.toString())
            ContextUtils.showToast(this@TestModelActivity,"复制JPushId成功")
        }

        findViewById<TextView>(R.id.tvCopyDeviceIdV1).setOnClickListener {
            val text = findViewById<TextView>(R.id.tvDeviceIdV1).text
            ContextUtils.copyText(this@TestModelActivity,text.toString())
            ContextUtils.showToast(this@TestModelActivity,"复制DeviceIdV1成功")
        }

        findViewById<TextView>(R.id.tvCopyDeviceIdV2).setOnClickListener {
            val text = findViewById<TextView>(R.id.tvDeviceIdV2).text
            ContextUtils.copyText(this@TestModelActivity,text.toString())
            ContextUtils.showToast(this@TestModelActivity,"复制DeviceIdV2成功")
        }

        findViewById<Button>(R.id.btnModifyApi).setOnClickListener {
            // A non-empty custom URL overrides the radio buttons entirely. Otherwise the checked
            // preset and the HTTPS box pick one of six fixed URLs; for example, release checked
            // with HTTPS ticked gives the https api host.
            val apiUrl = if(findViewById<EditText>(R.id.etCustomApi).text.isNullOrEmpty()){
                if(findViewById<RadioButton>(R.id.rbTestApi).isChecked){
                    if(findViewById<CheckBox>(R.id.cbUseHttps).isChecked){
                        "https://test.shop.example/mobile_app/"
                    }else{
                        "http://test.shop.example/mobile_app/"
                    }
                }else if(findViewById<RadioButton>(R.id.rbReadyReleaseApi).isChecked){
                    if(findViewById<CheckBox>(R.id.cbUseHttps).isChecked){
                        "https://releaseweb.shop.example/mobile_app/"
                    }else{
                        "http://releaseweb.shop.example/mobile_app/"
                    }
                }else if(findViewById<RadioButton>(R.id.rbReleaseApi).isChecked){
                    if(findViewById<CheckBox>(R.id.cbUseHttps).isChecked){
                        "https://api.shop.example/mobile_app/"
                    }else{
                        "http://api.shop.example/mobile_app/"
                    }
                }else{
                    // With no preset checked and no custom text the result is null, which the
                    // check below rejects.
                    null
                }
            }else{
                findViewById<EditText>(R.id.etCustomApi).text.toString()
            }
            // This stops with an error toast before any state is touched, so an empty choice
            // leaves the current environment and login intact.
            if(apiUrl.isNullOrEmpty()){
                ContextUtils.showToast(this@TestModelActivity,"更改环境有误")
                return@setOnClickListener
            }

            //展示弹窗询问
            CommonDialogFragment.newInstance().apply {
                setMessage("确认更改服务器地址为"+apiUrl+"吗?切换环境后需重启APP生效,并会自动退出登录")
                setNegativeText("取消")
                setPositiveText("确认")
                // Everything below runs only from the confirm button. The alias, stored URL,
                // customer-service user and login fields are all handled before the activities are
                // finished. The restart is then posted 500 ms later through the back button view.
                setPositiveListener {
                    //删除别名
                    JPushHelper.deleteAlias()

                    //保存环境
                    SpPrefsUtils.putValue("test_model_api_url",apiUrl)

                    //清空七鱼SDK信息
                    QiyuServiceHelper.clearUserInfo(this@TestModelActivity)

                    //清空登录信息
                    AppPrefs.getInstance(applicationContext).isSessionLogin = false
                    AppPrefs.getInstance(applicationContext).sessionUserId = ""
                    AppPrefs.getInstance(applicationContext).sessionPassword = ""

                    // Login flags and identifiers are reset through the instance for this activity
                    // as well as for the application context, and messageId is set to 0.
                    AppPrefs.getInstance(this@TestModelActivity).isLoggedIn = false
                    AppPrefs.getInstance(this@TestModelActivity).userKey = ""
                    AppPrefs.getInstance(this@TestModelActivity).userName = ""
                    AppPrefs.getInstance(this@TestModelActivity).messageId = 0
                    AppPrefs.getInstance(this@TestModelActivity).userType = ""
                    AppPrefs.getInstance(this@TestModelActivity).userId = ""
                    // newUserPrice is reset to "1" unless miniProgramType equals "1", in which
                    // case the stored value is kept.
                    if("1" != MyApplication.miniProgramType){
                        AppPrefs.getInstance(this@TestModelActivity).newUserPrice = "1"
                    }

                    //关闭所有页面
                    ActivityStack.getInstance().finishAllActivity()

                    //重启App
                    findViewById<ImageView>(R.id.ivBack).postDelayed({ doRebootProcess() },500)
                }
                // The dialog is attached through the activity's fragment manager, and nothing in
                // the confirm block runs until the tester confirms.
                show(supportFragmentManager)
            }
        }
    }

    /** 重启App：从启动页重新打开，并结束当前进程，让新的接口地址在新进程里生效 */
    private fun doRebootProcess() {
        // If there is no launch intent, no new activity starts, but the process is still killed.
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            // NEW_TASK is needed to start from the application context, and CLEAR_TASK drops any
            // remaining task stack.
            it.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
            applicationContext.startActivity(it)
        }
        // Killing the process discards in-memory state such as the current
        // MyApplication.apiBaseUrl.
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    companion object{
        @JvmStatic
        fun start(context: Context?) {
            // A null context does nothing.
            context?.apply {
                startActivity(Intent(this,TestModelActivity::class.java))
            }
        }
    }
}
