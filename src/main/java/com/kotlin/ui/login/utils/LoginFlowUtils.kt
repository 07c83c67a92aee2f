/*
 * Turns the member info returned at login into six boolean flags stored through SpPrefsUtils,
 * resets those same flags to fixed values, and runs the shared work after a login succeeds.
 * updateSkipFlags and resetSkipFlags write the same six keys, so readers see whichever ran last.
 * onLoginSuccess marks the cart and personal screens for refresh and closes the SecVerify
 * authorization page. It then stores the login fields in AppPrefs, notifies listeners, runs any
 * callback held by LoginManager and sets the user id as a push alias.
 */
package com.kotlin.ui.login.utils

import app.util.ContextUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.api.domain.login.LoginMessage
import com.kotlin.api.domain.login.MemberData
import com.kotlin.thirdpart.push.jpush.JPushHelper
import com.kotlin.utils.SpPrefsUtils
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.ui.Shoppingcart
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.statistics.StatisticsAgent
import com.mob.secverify.SecVerify
import com.umeng.message.PushAgent
import org.greenrobot.eventbus.EventBus

object LoginFlowUtils {

const val userPortraitSkipKey = "user_portrait_skip"
const val bindPhoneSkipKey = "bind_phone_skip"
const val preferenceSkipKey = "preference_skip"
const val wxBindSkipKey = "wx_bind_skip"
const val needPortraitKey = "need_portrait"
const val needPreferenceKey = "need_preference"

fun updateSkipFlags(memberData: MemberData) {
    // Returns without writing any flag when memberInfo is null, so the stored flags keep their
    // previous values.
    val memberInfo = memberData.memberInfo ?: return

    val personasStatus = memberInfo.personasStatus
    var isSkipPortrait = false
    // A step is skipped for any value other than exactly "0", including null or empty. For example
    // "1" gives true and "0" gives false. The next three fields follow the same rule.
    if (personasStatus.isNullOrEmpty() || personasStatus != "0") {
        isSkipPortrait = true
    }

    val bindPhone = memberInfo.bindPhone
    var isSkipBindPhone = false
    if (bindPhone.isNullOrEmpty() || bindPhone != "0") {
        isSkipBindPhone = true
    }

    val preference = memberInfo.preference
    var isSkipPreference = false
    if (preference.isNullOrEmpty() || preference != "0") {
        isSkipPreference = true
    }

    val wxBind = memberInfo.wxBind
    var isSkipWxBind = false
    if (wxBind.isNullOrEmpty() || wxBind != "0") {
        isSkipWxBind = true
    }

    val memberSex = memberInfo.memberSex
    var isPortraitNeeded = true
    // Needed when memberSex is null, empty or the text "null". Otherwise it is needed only when
    // memberYears is one of those. For example sex "1" with years "1990" gives false.
    isPortraitNeeded = if (memberSex.isNullOrEmpty() || memberSex == "null") {
        true
    } else {
        val memberYears = memberInfo.memberYears
        memberYears.isNullOrEmpty() || memberYears == "null"
    }

    val preferenceStatus = memberInfo.preferenceStatus
    var isPreferenceNeeded = false
    // Opposite polarity from the skip checks: needed unless the status is exactly "1".
    if (preferenceStatus.isNullOrEmpty() || preferenceStatus != "1") {
        isPreferenceNeeded = true
    }

    SpPrefsUtils.putValue(userPortraitSkipKey, isSkipPortrait)
    SpPrefsUtils.putValue(bindPhoneSkipKey, isSkipBindPhone)
    SpPrefsUtils.putValue(preferenceSkipKey, isSkipPreference)
    SpPrefsUtils.putValue(wxBindSkipKey, isSkipWxBind)
    SpPrefsUtils.putValue(needPortraitKey, isPortraitNeeded)
    SpPrefsUtils.putValue(needPreferenceKey, isPreferenceNeeded)
}

/**
 * Writes fixed values without reading any member data. Portrait and phone are skipped, preference
 * and wx bind are not skipped, and both needs are true.
 */
fun resetSkipFlags() {
    SpPrefsUtils.putValue(userPortraitSkipKey, true)
    SpPrefsUtils.putValue(bindPhoneSkipKey, true)
    SpPrefsUtils.putValue(preferenceSkipKey, false)
    SpPrefsUtils.putValue(wxBindSkipKey, false)
    SpPrefsUtils.putValue(needPortraitKey, true)
    SpPrefsUtils.putValue(needPreferenceKey, true)
}

/**
 * 登录成功后需要执行的公共逻辑。
 */
fun onLoginSuccess(loginMessage: LoginMessage?) {

    // These run before the null check, so the refresh signals and closing the SecVerify page
    // happen even when loginMessage is null.
    Shoppingcart.needRefresh = true
    LiveEventBus.get("personal_need_refresh", Boolean::class.javaObjectType).post(true)
    SecVerify.finishOAuthPage()
    loginMessage?.let { message ->
        val loginState = AppPrefs.getInstance(MyApplication.getAppContext())
        loginState.userKey = message.key
        loginState.userName = message.userName
        loginState.userHeadPic = message.userAvatar
        loginState.userId = message.userId
        loginState.isLoggedIn = true
        loginState.userType = message.userType
        // Reads isLoggedIn back after setting it to true above.
        StatisticsAgent.setUserData(message.userId, loginState.isLoggedIn, message.userType)
        EventBus.getDefault().postSticky(CartSyncEvent())

        LiveEventBus.get("login_status_change", Boolean::class.javaObjectType).post(true)
        // Comes after the login fields are saved and the status is posted, so a callback queued by
        // doAfterLoginComplete sees the new state.
        LoginManager.invokePendingCallback()

        PushAgent.getInstance(MyApplication.getAppContext())
            .setAlias(message.userId, "BAZIRIM_MESSAGE", PushAliasCallback)

        JPushHelper.setAlias(message.userId)
        MyApplication.getAppContext()?.let { ContextUtils.showToastById(it, R.string.login_success) }
    }
}
}
