/*
 * Shows a custom toast from any thread by posting a ToastRunnable to the main looper, and holds
 * the toast currently on screen so the next one can cancel it. The same file also declares
 * LocationListener2, a callback base whose methods all do nothing until overridden.
 */
package com.kotlin.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastHelper {
    /** Java callers also reach the object as `ToastHelper.instance`. */
    @JvmField
    val instance: ToastHelper = this

    internal var currentToast: Toast? = null;

    @SuppressLint("InflateParams")
    fun showToast(
        context: Context?, message: String,
        gravity: Int
    ) {
        context?.let {
            if (context is Activity && context.isFinishing) {
                return
            }
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post(ToastRunnable(context, gravity, message))
        }
    }
}

/**
 * 回调基类，方法默认不做任何处理，子类按需重写
 */
open class LocationListener2 {

    open fun onStart() {
    }

    open fun onLocationChanged(location: LocationInfo) {
    }

    open fun onStop() {
    }

    open fun onDestroy() {
    }
}
