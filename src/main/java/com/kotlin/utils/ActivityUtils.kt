/*
 * Routes the app back to its Main screen. One method finishes every other activity on the
 * ActivityStack list and selects a tab on Main. One checks whether that list holds a Main. One
 * starts Main in a fresh task. The first two only see activities that ActivityStack tracks.
 */
package com.kotlin.utils

import android.content.Context
import android.content.Intent
import com.veldadex.mobimarketsim.common.ActivityStack
import com.veldadex.mobimarketsim.ui.Main

object ActivityUtils {

/*
 *  -----------------------------------------------------
 *  # 应用程序跳转路由！
 *  -----------------------------------------------------
 */

/**
 * 重置栈，保留 [com.veldadex.mobimarketsim.ui.Main] 并重置为指定 TAB。
 */
@JvmStatic
fun resetToTab(targetTab: MainTab?) {
    val activityStack = ActivityStack.getInstance().activityStack
    for (i in activityStack.indices) {
        val activity = activityStack[i]
        if (activity is Main) {
            // 强制重置 Tab
            val mainActivity = activity as? Main
            // Tabs map to indices 0 to 4 in enum order, and only PERSON passes true as the second
            // argument. A null tab keeps Main's current tab, while all other activities are still
            // finished.
            when (targetTab) {
                MainTab.HOME -> mainActivity?.switchTab(0, false)
                MainTab.CATEGORY -> mainActivity?.switchTab(1, false)
                MainTab.DISCOVERY -> mainActivity?.switchTab(2, false)
                MainTab.SHOPPING_CART -> mainActivity?.switchTab(3, false)
                MainTab.PERSON -> mainActivity?.switchTab(4, true)
                null -> Unit
            }
        } else {
            activity?.finish()
        }
    }
}

/**
 * 检测堆栈是否存在 [Main]
 */
@JvmStatic
fun hasMainActivity(): Boolean {
    val activityStack = ActivityStack.getInstance().activityStack
    for (aty in activityStack) {
        if (aty is Main) return true
    }
    return false
}

/**
 * 在新任务栈中打开主页面
 */
@JvmStatic
fun openMain(context: Context) {
    val intent = Intent(context, Main::class.java)
    // CLEAR_TASK with NEW_TASK empties the existing task so Main starts as its only activity, and
    // NEW_TASK also lets a non-activity context start it.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    intent.putExtra("selected", 1)
    context.startActivity(intent)
}
}
