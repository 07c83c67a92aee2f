/*
 * Runs work on the Android main thread through one shared Handler bound to the main Looper. Work
 * runs at once when the caller is already on that thread and is queued otherwise. The removal
 * methods cancel only work posted through this same handler.
 */
package com.jalnodor.voice.utils

import android.os.Handler
import android.os.Looper

object HandlerUtil {
    private val mainHandler = Handler(Looper.getMainLooper())
    fun isMainThread() = Thread.currentThread() == Looper.getMainLooper().thread

    /**
     * 在主线程中执行任务，当前已在主线程时立即执行
     */
    fun postInMainThread(runnable: Runnable?) {
        if (Looper.getMainLooper()
                .thread === Thread.currentThread()
        ) { //运行在主线程中,立即执行
            runnable?.run()
        } else { //运行在子线程中
            runnable?.let {
                mainHandler.post(it)
            }
        }
    }

    /**
     * 删除 callback
     */
    fun removeCallbacks(runnable: Runnable) {
        mainHandler.removeCallbacks(runnable)
    }

    /**
     * 移除全部的消息和 callback
     */
    fun removeCallbacksAndMessages() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 延迟在主线程中执行任务
     */
    fun postInMainThread(runnable: Runnable?, delay: Long) {
        // Always posts to the queue, even when called on the main thread; a null runnable is
        // ignored.
        runnable?.let {
            mainHandler.postDelayed(it, delay)
        }
    }
}
