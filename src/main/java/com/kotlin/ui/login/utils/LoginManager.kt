/*
 * Runs an action at once when AppPrefsFlags.isEnabled() is true. Otherwise it opens the login
 * screen and keeps the action in one shared slot until invokePendingCallback runs it. Only one
 * action is held, and a later request replaces an earlier one.
 */
package com.kotlin.ui.login.utils

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.kotlin.ui.login.LoginDefaultActivity
import app.prefs.AppPrefsFlags

object LoginManager {

    private var pendingCallback: (() -> Unit)? = null

    /**
     * 条件满足时直接执行回调；否则打开登录页并暂存回调，由 invokePendingCallback 执行。
     */
    fun doAfterLoginComplete(context: Context, callback: (() -> Unit)? = null) {
        if (AppPrefsFlags.isEnabled()) {
            callback?.invoke()
        } else {
            LoginDefaultActivity.start(context)
            callback?.let {
                pendingCallback = it
                // A context that is not a LifecycleOwner gets no observer, so its callback stays
                // held until it is invoked or replaced.
                val lifecycle = (context as? LifecycleOwner)?.lifecycle
                // Removes itself on the first resume after a pause, clearing
                // pendingCallback if it still holds this callback.
                lifecycle?.addObserver(object : LifecycleObserver {
                    private var paused = false
                    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                    fun onPause() { paused = true }
                    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                    fun onResume() {
                        if (paused) {
                            if (pendingCallback === it) pendingCallback = null
                            lifecycle.removeObserver(this)
                        }
                    }
                })
            }
        }
    }

    fun invokePendingCallback() {
        // The slot is cleared after invoking, so a callback runs at most once. An empty slot does
        // nothing.
        pendingCallback?.invoke()
        pendingCallback = null
    }
}
