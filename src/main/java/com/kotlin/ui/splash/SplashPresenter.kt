package com.kotlin.ui.splash

import android.text.TextUtils
import android.util.Log
import com.kotlin.api.ApiClient
import com.kotlin.base.BaseViewModel
import com.kotlin.utils.SpPrefsUtils
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.event.MemberStatusEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.obrinex.bigdatasdk.BigDataSdk
import org.greenrobot.eventbus.EventBus

/**
 * 闪屏页启动配置：客服分组、登录页顶部背景、新老用户状态、设备信息上报
 */
class SplashPresenter : BaseViewModel() {

    private val TAG: String = SplashPresenter::class.java.simpleName

    /**
     * The splash finishes 50 ms after these calls, which clears this ViewModel and would cancel
     * viewModelScope. The start-up requests run in GlobalScope instead, so they finish after the
     * splash is gone. Failures are logged only; no toast is shown during start-up.
     */
    private fun launchDetached(block: suspend () -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                block()
            } catch (e: Exception) {
                Log.e(TAG, e.message.toString())
            }
        }
    }

    /**
     * 获取客服分组，进入七鱼会话时各页面从 MyApplication.serviceGroup 取分组
     */
    fun fetchServiceGroup() {
        launchDetached {
            MyApplication.serviceGroup = ApiClient.apiService.getKefuEntrance().apiData()
        }
    }

    /**
     * 获取登录页顶部背景图，status 为 1 时启用，否则登录页显示默认背景
     */
    fun fetchLoginTop() {
        launchDetached {
            val data = ApiClient.apiService.getLoginTop().apiData()
            MyApplication.LOGIN_BACKGROUND_URL = if ((data.status ?: 0) == 1) data.topImage ?: "" else ""
        }
    }

    /**
     * 查询新老用户状态，结果存入偏好并同步 MyApplication.miniProgramType
     */
    fun fetchMemberStatus() {
        launchDetached {
            val memberNew = ApiClient.apiService.getIsNewUser().apiData()
            AppPrefs.getInstance(MyApplication.getAppContext()).setNewUserPrice(memberNew.memberIsNew)
            // Only a changed value is posted, so lists showing new-user prices redraw once.
            if (!TextUtils.equals(MyApplication.miniProgramType, memberNew.memberIsNew)) {
                MyApplication.miniProgramType = memberNew.memberIsNew
                EventBus.getDefault().post(MemberStatusEvent(memberNew.memberIsNew))
            }
        }
    }

    /**
     * 上报设备标识（推广统计），成功一次后不再上报
     */
    fun uploadDeviceInfoIfNeeded() {
        if (SpPrefsUtils.getValue(SpPrefsUtils.IS_UPLOAD_DEVICE_INFO_SUCCESS, false)) {
            return
        }
        // The identifiers are read on the SDK's work thread; the request itself runs on Main.
        BigDataSdk.fetchDeviceId(MyApplication.getAppContext()) { identity ->
            launchDetached {
                ApiClient.apiService.promoteApp(
                    identity.IMEIByDeviceIdMethod,
                    identity.IMEIByGetImeiMethod,
                    identity.OAID,
                    identity.androidId
                ).statusCode.let { code ->
                    // Any answer with status "0" counts as uploaded.
                    if (code == "0") {
                        SpPrefsUtils.putValue(SpPrefsUtils.IS_UPLOAD_DEVICE_INFO_SUCCESS, true)
                    }
                }
            }
        }
    }
}
