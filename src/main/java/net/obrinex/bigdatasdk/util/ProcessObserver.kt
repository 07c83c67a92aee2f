/*
 * Reports process-wide foreground and background switches through ProcessLifecycleOwner, invoking
 * the two lambdas given to register on ON_START and ON_STOP.
 */
package net.obrinex.bigdatasdk.util

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

class ProcessObserver {

    /* 进程切换到后台时的回调 */
    private var backgroundAction: (() -> Unit)? = null

    /* 进程切换到前台时的回调 */
    private var foregroundAction: (() -> Unit)? = null

    /* 进程的生命周期观察者对象 */
    private val lifecycleObserver = object : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onForeground() {
            foregroundAction?.invoke()
            SdkLogger.info(this@ProcessObserver.logTag(), "进程切换到前台")
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onBackground() {
            backgroundAction?.invoke()
            SdkLogger.info(this@ProcessObserver.logTag(), "进程切换到后台")
        }
    }

    private val lifecycleLazy by lazy {
        ProcessLifecycleOwner.get().lifecycle
    }

    fun register(onForeground: () -> Unit, onBackground: () -> Unit) {
        // Posted to the main thread because lifecycle observers must be added there. The lambdas
        // are set first so that, if the process is already started, the catch-up ON_START runs the
        // new foreground action at once.
        Handler(Looper.getMainLooper()).post {
            this.foregroundAction = onForeground
            this.backgroundAction = onBackground
            lifecycleLazy.addObserver(lifecycleObserver)
        }
    }

    fun unregister() {
        // Also posted, so a register followed by an unregister runs in call order on the main
        // looper.
        Handler(Looper.getMainLooper()).post {
            this.foregroundAction = null
            this.backgroundAction = null
            lifecycleLazy.removeObserver(lifecycleObserver)
        }
    }
}
