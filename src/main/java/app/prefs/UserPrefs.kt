package app.prefs

import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.OperateSharePreferences

fun getUserIdAsString() = OperateSharePreferences.getInstance(MyApplication.getAppContext()).run {
    return@run isPersonalRecommendEnabled().toString()
}

/**
 * Inside run the receiver's member getUserId wins over this top-level function, so this does not
 * recurse.
 */
fun getUserId() = OperateSharePreferences.getInstance(MyApplication.getAppContext()).run {
    return@run getUserId()
}

fun getUserKey() = OperateSharePreferences.getInstance(MyApplication.getAppContext()).run {
    return@run getUserKey()
}
