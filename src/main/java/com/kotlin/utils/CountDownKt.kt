package com.kotlin.utils

import android.content.Context

/**
 * 显示倒计时
 *
 * @param context 上下文
 * @param count 倒计时的秒数
 * @param onCountDown [count]倒计时的回调
 */
fun showCountDown(context: Context, count: Int, onCountDown: (count:Int) -> Unit) {
    // The callback gets count at once, then count-1 on each tick down to 0.
    var currentCount = count;
    onCountDown(currentCount)
    PerSecondExecuteHelper.execute(context, Runnable {
        // Ticks after 0 do nothing.
        currentCount --
        if (currentCount < 0) return@Runnable
        onCountDown(currentCount)
    })
}
