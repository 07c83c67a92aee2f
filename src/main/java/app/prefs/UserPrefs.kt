package app.prefs

import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs

object UserPrefs {
    @JvmStatic
    fun getUserIdAsString() = AppPrefs.getInstance(MyApplication.getAppContext()).run {
        return@run getUserId().toString()
    }

    /**
     * Inside run the receiver's member getUserId wins over this object's function, so this does not
     * recurse.
     */
    @JvmStatic
    fun getUserId() = AppPrefs.getInstance(MyApplication.getAppContext()).run {
        return@run getUserId()
    }

    @JvmStatic
    fun getUserKey() = AppPrefs.getInstance(MyApplication.getAppContext()).run {
        return@run getUserKey()
    }

    /** Property forms of the two getters, as Kotlin callers read them. */
    val userId @JvmName("userId") get() = getUserId()
    val userKey @JvmName("userKey") get() = getUserKey()
}
