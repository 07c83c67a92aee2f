package app.prefs

import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.OperateSharePreferences

/**
 * Returns the login state held in the shared preferences.
 */
fun AppPrefsFlags() = OperateSharePreferences.getInstance(MyApplication.getAppContext()).run {
    return@run isLoggedIn()
}
