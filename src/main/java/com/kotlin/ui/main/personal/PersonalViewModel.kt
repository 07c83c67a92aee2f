/*
 * Loads the data for a personal page and publishes each result through its own LiveData for the UI
 * to observe. Each private loader starts one request via launch and stores its apiData() into the
 * matching field. loadAll fires every loader but runs the user, order-count, logistics and message
 * requests only when AppPrefs reports a login. loadLoggedInData refreshes only those four plus the
 * service config. The loaders impose no order, so observers may receive values in any order.
 */
package com.kotlin.ui.main.personal

import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.activitylist.RedemptionEntranceData
import com.kotlin.api.domain.main.personal.PersonalLogisticsData
import com.kotlin.api.domain.main.personal.PersonalMemberApiData
import com.kotlin.api.domain.main.personal.PersonalMessageData
import com.kotlin.api.domain.main.personal.PersonalOrderCount
import com.kotlin.api.domain.main.personal.PersonalShareData
import com.kotlin.api.domain.main.personal.PersonalSlideData
import com.kotlin.api.domain.main.personal.PersonalSpecialData
import com.kotlin.api.domain.main.personal.PersonalTopBgData
import com.kotlin.api.domain.main.personal.PersonalUserData
import com.kotlin.api.domain.service.RobotServiceApiData
import com.kotlin.base.BaseViewModel
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import app.prefs.AppPrefsFlags
import app.prefs.UserPrefs

class PersonalViewModel : BaseViewModel() {

    /**
     * Each field is written only by its own loader. Because value is assigned directly, launch
     * must run these blocks on the main thread, since LiveData.setValue rejects other threads.
     */
    var user = MutableLiveData<PersonalUserData>()
    var slide = MutableLiveData<PersonalSlideData>()
    var shareList = MutableLiveData<List<PersonalShareData>>()
    var memberList = MutableLiveData<List<PersonalMemberApiData>>()
    var orderCount = MutableLiveData<PersonalOrderCount>()
    var logistics = MutableLiveData<PersonalLogisticsData>()
    var message = MutableLiveData<PersonalMessageData>()
    var topBg = MutableLiveData<PersonalTopBgData>()
    var special = MutableLiveData<PersonalSpecialData>()
    val service = MutableLiveData<RobotServiceApiData>()
    val redemptionEntrance = MutableLiveData<RedemptionEntranceData>()

    var pageTag = ""

    private fun loadLogistics() = launch({
        val result = ApiClient.apiService.getRecentDelivery(UserPrefs.userKey, "1")
        logistics.value = result.apiData()
    }, {})

    private fun loadMembers() = launch({
        val result = ApiClient.apiService.getMemberCenterSetting(UserPrefs.userKey)
        memberList.value = result.apiData()
    }, {})

    private fun loadMessage() = launch({
        val result = ApiClient.apiService.getMemberMessage(UserPrefs.userKey)
        message.value = result.apiData()
    }, {})

    private fun loadOrderCount() = launch({
        val result = ApiClient.apiService.getOrderCount(UserPrefs.userKey)
        orderCount.value = result.apiData()
    }, {})

    /**
     * Unlike the other loaders, its second block clears service to null instead of doing nothing,
     * and it passes isShowLoading = false.
     */
    private fun loadService() = launch({
        val result = ApiClient.apiService.getRobotConfig()
        service.value = result.apiData()
    }, {
        service.value = null
    }, isShowLoading = false)

    private fun loadShare() = launch({
        val result = ApiClient.apiService.getAppShareInfo()
        shareList.value = result.apiData()
    }, {})

    private fun loadSlide() = launch({
        val result = ApiClient.apiService.getMemberCenterSlide(UserPrefs.userKey)
        slide.value = result.apiData()
    }, {})

    private fun loadSpecial() = launch({
        val result = ApiClient.apiService.getPersonalSpecialData()
        special.value = result.apiData()
    }, {})

    private fun loadTopBg() = launch({
        val result = ApiClient.apiService.getPersonalTopBg()
        topBg.value = result.apiData()
    }, {})


    private fun loadUser() = launch({
        val result = ApiClient.apiService.getMemberIndex(UserPrefs.userKey)
        user.value = result.apiData()
    }, {})

    /**
     * Slide and member settings are still requested with UserPrefs.userKey when logged out; only
     * the user, order count, logistics and message calls depend on the login check.
     */
    fun loadAll() {
        if (AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn) {
            loadUser()
            loadOrderCount()
            loadLogistics()
            loadMessage()
        }
        loadService()
        loadSpecial()
        loadSlide()
        loadShare()
        loadMembers()
        loadTopBg()
    }

    // 仅在已登录时刷新用户相关数据（不刷 slide/share/member 等）
    fun loadLoggedInData() {
        // Unlike loadAll, this also reloads service but leaves special and topBg unchanged, and it
        // does nothing at all when logged out.
        if (AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn) {
            loadUser()
            loadOrderCount()
            loadLogistics()
            loadMessage()
            loadService()
        }
    }

    fun loadRedemptionEntrance() {
        launch({
            // 开关未开启或两个提示都已关闭时，下发空的入口数据
            if (!AppPrefsFlags.isEnabled() || (com.kotlin.utils.SpPrefsUtils.getValue(com.kotlin.utils.SpPrefsUtils.HAVE_CLOSE_PERSONAL_REDEMPTION_HINT, false) &&
                    com.kotlin.utils.SpPrefsUtils.getValue(com.kotlin.utils.SpPrefsUtils.HAVE_CLOSE_PERSONAL_PRESELL_HINT, false))
            ) {
                // For example, with the flag enabled, a closed redemption hint and an open presell
                // hint make the AND false, so the else branch fetches. If both hints are closed,
                // or the flag is off, this blank entrance with an empty list is published without
                // any request.
                redemptionEntrance.value = RedemptionEntranceData("", "", "", "", ArrayList())
            } else {
                redemptionEntrance.value = ApiClient.apiService.getRedemptionEntrance("2").apiData()
            }
        }, isShowLoading = false)
    }
}
