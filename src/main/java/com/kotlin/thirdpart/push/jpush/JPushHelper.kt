/*
 * Sets and clears the JPush alias for the app context, adding an environment prefix to the alias
 * before it is set.
 */
package com.kotlin.thirdpart.push.jpush

import android.os.Handler
import android.os.Looper

import cn.jpush.android.api.JPushInterface

import com.veldadex.mobimarketsim.AppConfig
import com.veldadex.mobimarketsim.common.MyApplication

object JPushHelper {

/**
 * 设置别名
 */
@JvmStatic
fun setAlias(alias: String?) {
    // Null or empty aliases are ignored, so nothing is scheduled.
    if (alias.isNullOrEmpty()) return
    // Runs on the main thread 10 000 ms later. Nothing cancels it, so each call schedules its own
    // setAlias.
    Handler(Looper.getMainLooper()).postDelayed({
        // For alias 42 in production this gives BAZIRIM_MESSAGE_PRO_42; any other environment
        // gives BAZIRIM_MESSAGE_TEST_42.
        val newAlias = "BAZIRIM_MESSAGE_${if (AppConfig.currentEnv == AppConfig.productionEnv) "PRO" else "TEST"}_${alias}"
        JPushInterface.setAlias(MyApplication.getAppContext(), 0, newAlias)
    }, 10 * 1000L)

}

/**
 * 删除别名
 */
@JvmStatic
fun deleteAlias() {
    JPushInterface.deleteAlias(MyApplication.getAppContext(), -1)
}
}
