/*
 * Counts rapid consecutive clicks, restarting the count after a gap over 500 ms and passing counts
 * one through six to the callback.
 */
package com.kotlin.testmode

import android.os.SystemClock

class ClickCounter {
    private var clickTimes = ArrayList<Long>()
    fun doClick(continuousClickCountCallback: (Int)-> Unit) {
        val currentTime = SystemClock.uptimeMillis()
        if (clickTimes.size == 0) {
            clickTimes.add(currentTime)
        }else{
            //如果间隔时间大于一定时间则清空并重新计算
            if ( currentTime - clickTimes[clickTimes.size - 1] > 500) {
                clickTimes.clear()
            }
            clickTimes.add(currentTime)
        }
        // The seventh and later rapid clicks are silently ignored.
        if (clickTimes.size > 6) {
            return
        }

        continuousClickCountCallback(clickTimes.size)
    }
}
