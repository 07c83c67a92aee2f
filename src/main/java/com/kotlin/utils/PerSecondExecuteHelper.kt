package com.kotlin.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 每秒在主线程执行一次任务，直到宿主页面销毁
 *
 * The host is the Activity (or other LifecycleOwner) behind the given context. Each task first runs
 * one second after it is handed over, then once per second, until the host is destroyed or the
 * task is cancelled. Handing over the same Runnable again for the same host keeps the one schedule
 * it already has.
 */
object PerSecondExecuteHelper {

    private const val INTERVAL_MILLIS = 1000L

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Tasks by host; a host without a lifecycle is kept under its context.
     */
    private val hostTasks = HashMap<Any, MutableList<Ticker>>()

    /**
     * 每秒执行一次 [runnable]，宿主销毁时停止
     */
    fun execute(context: Context, runnable: Runnable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { execute(context, runnable) }
            return
        }
        val host: Any = findHost(context) ?: context
        if (host is LifecycleOwner && host.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        if (host is Activity && host.isDestroyed) return
        val tickers = hostTasks[host] ?: mutableListOf<Ticker>().also {
            hostTasks[host] = it
            if (host is LifecycleOwner) {
                host.lifecycle.addObserver(HostObserver(host))
            }
        }
        // The same Runnable for the same host is scheduled only once
        if (tickers.any { it.task === runnable }) return
        val ticker = Ticker(host, runnable)
        tickers.add(ticker)
        mainHandler.postDelayed(ticker, INTERVAL_MILLIS)
    }

    /**
     * 停止 [runnable] 的每秒执行
     */
    fun cancel(context: Context, runnable: Runnable) {
        val host: Any = findHost(context) ?: context
        hostTasks[host]?.removeAll { ticker ->
            (ticker.task === runnable).also { if (it) mainHandler.removeCallbacks(ticker) }
        }
    }

    private fun stopHost(host: Any) {
        hostTasks.remove(host)?.forEach { mainHandler.removeCallbacks(it) }
    }

    private fun findHost(context: Context): Any? {
        var current: Context? = context
        while (current != null) {
            if (current is LifecycleOwner || current is Activity) return current
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }

    private class HostObserver(private val host: Any) : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                stopHost(host)
            }
        }
    }

    private class Ticker(private val host: Any, val task: Runnable) : Runnable {
        override fun run() {
            // An Activity without a lifecycle is checked on every tick instead
            if (host is Activity && host.isDestroyed) {
                stopHost(host)
                return
            }
            task.run()
            if (hostTasks[host]?.contains(this) == true) {
                mainHandler.postDelayed(this, INTERVAL_MILLIS)
            }
        }
    }
}
