/*
 * Wraps android.util.Log so that every level, error included, prints only when AppConfig.debugFlag
 * is non-null and non-empty. The tag defaults to one fixed app tag, and d and i forward to debug
 * and info.
 */
package com.kotlin.utils

import android.util.Log
import com.veldadex.mobimarketsim.AppConfig

object AppLog {
    private const val defaultTag = "Mallbox Log"

    /** Callers also reach the object as `AppLog.instance`. */
    @JvmField
    val instance: AppLog = this
    /**
     * Read once when the object is first used, so changing debugFlag later has no effect on
     * logging.
     */
    private val debugEnabled: Boolean = !AppConfig.debugFlag.isNullOrEmpty()

    fun debug(tag: String = defaultTag, msg: String) {
        if (debugEnabled) {
            Log.d(tag, msg)
        }
    }

    fun info(tag: String = defaultTag, msg: String) {
        if (debugEnabled) {
            Log.i(tag, msg)
        }
    }

    fun warn(tag: String = defaultTag, msg: String) {
        if (debugEnabled) {
            Log.w(tag, msg)
        }
    }

    fun d(tag: String = defaultTag, msg: String) = debug(tag, msg)

    fun i(tag: String = defaultTag, msg: String) = info(tag, msg)

    fun error(tag: String = defaultTag, msg: String) {
        if (debugEnabled) {
            Log.e(tag, msg)
        }
    }
}
