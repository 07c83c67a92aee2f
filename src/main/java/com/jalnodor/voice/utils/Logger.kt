/*
 * Logcat wrapper gated by one global switch that init sets. The d overloads and the one-argument e
 * overload split long messages into chunks of at most MAX_LOG_LENGTH characters.
 */
package com.jalnodor.voice.utils

import android.util.Log

object Logger {
    const val TAG = "JalnodorVoice"
    private const val MAX_LOG_LENGTH = 3000 // 每次打印的长度

    /**
     * Every logging method returns at once when this is false. The field is public and mutable, so
     * it can also change without init.
     */
    var B_LOG_OPEN = true

    fun init(printLog: Boolean) {
        B_LOG_OPEN = printLog
    }

    fun d(msg: String?) {
        d(TAG, msg)
    }

    fun i(msg: String?) {
        if (!B_LOG_OPEN) return
        // A null msg throws NullPointerException here while logging is on, whereas the d overloads
        // skip a null msg.
        Log.i(TAG, msg!!)
    }

    /**
     * 分段打印出较长log
     */
    fun d(tag: String?, msg: String?) {
        if (!B_LOG_OPEN) return
        msg?.let {
            // The loop runs length/3000 + 1 times, so a 6500-character message prints the ranges
            // 0–3000, 3000–6000 and 6000–6500.
            for (i in 0..msg.length / MAX_LOG_LENGTH) {
                val start = i * MAX_LOG_LENGTH // 开始截取的位置
                val end = ((i + 1) * MAX_LOG_LENGTH).coerceAtMost(msg.length) // 结束截取的位置
                Log.d(tag, msg.substring(start, end))
            }
        }
    }

    fun i(tag: String?, msg: String?) {
        if (!B_LOG_OPEN) return
        Log.i(tag, msg!!)
    }

    fun e(tag: String?, msg: String?, t: Throwable?) {
        if (!B_LOG_OPEN) return
        msg?.let {
            Log.e(tag, msg, t)
        }
    }

    /**
     * 分段打印出较长log
     */
    fun e(msg: String?) {
        if (!B_LOG_OPEN) return
        msg?.let {
            for (i in 0..msg.length / MAX_LOG_LENGTH) {
                val start = i * MAX_LOG_LENGTH // 开始截取的位置
                val end = ((i + 1) * MAX_LOG_LENGTH).coerceAtMost(msg.length) // 结束截取的位置
                Log.e(TAG, msg.substring(start, end))
            }
        }
    }

    fun e(tag: String?, msg: String?) {
        if (!B_LOG_OPEN) return
        Log.e(tag, msg!!)
    }
}
