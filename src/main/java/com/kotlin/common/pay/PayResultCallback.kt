/*
 * Implemented by stack entries wanting pay outcomes; notifyPayResult calls the last matching one.
 */
package com.kotlin.common.pay

//需要回调的类继承这个接口，通过精准栈获取
interface PayResultCallback {
    fun onPayResult(payResult: PayResult)
}
