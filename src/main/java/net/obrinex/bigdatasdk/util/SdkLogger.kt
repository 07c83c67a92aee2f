/*
 * Wraps android.util.Log so that error, info and debug output is written only while enabled is
 * true, which is false by default. The tag defaults to "BigDataSDK".
 */
package net.obrinex.bigdatasdk.util

import android.util.Log

object SdkLogger {
    private const val TAG = "BigDataSDK"
    var enabled = false

    fun error(tag: String = TAG, msg: String) {
        if (enabled) {
            Log.e(tag, msg)
        }
    }

    fun info(tag: String = TAG, msg: String) {
        if (enabled) {
            Log.i(tag, msg)
        }
    }

    fun debug(tag: String = TAG, msg: String) {
        if (enabled) {
            Log.d(tag, msg)
        }
    }
}
