package com.kotlin.utils

/**
 * 回调基类，方法默认不做任何处理，子类按需重写
 */
open class ToastHelper {

    /**
     * All four callbacks do nothing unless a subclass overrides them.
     */
    open fun onStart() {
    }

    open fun onLocationChanged(location: LocationInfo) {
    }

    open fun onStop() {
    }

    open fun onDestroy() {
    }
}
