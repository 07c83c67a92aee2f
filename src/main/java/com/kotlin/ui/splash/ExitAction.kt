/*
 * Finishes the app's activities through MyApplication, then ends the process with status 0.
 */
package com.kotlin.ui.splash

import com.veldadex.mobimarketsim.common.MyApplication
import kotlin.system.exitProcess

internal val ExitAction = {
    MyApplication.finishAllActivities()
    exitProcess(0)
}
