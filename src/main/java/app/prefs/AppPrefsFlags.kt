/*
 * Reports whether the shared preferences store currently records a logged-in user.
 */
package app.prefs

import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs

object AppPrefsFlags {
    @JvmStatic
    fun isEnabled() = AppPrefs.getInstance(MyApplication.getAppContext()).run {
        return@run isLoggedIn()
    }
}
