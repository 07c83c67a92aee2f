/*
 * Splits a count of seconds into zero-padded hour, minute and second strings. Setting totalSeconds
 * recomputes all three text properties at once, so they are read-only from outside and always
 * match the last value set.
 */
package com.kotlin.utils

import java.text.NumberFormat

class DurationFormatter {

    /**
     * Example: 3725 gives "01", "02" and "05"; any negative value gives "00" for all three.
     */
    var totalSeconds: Long = 0L
        set(value) {
            field = value
            // 更新时立即计算时分秒
            refreshText()
        }

    var hoursText: String = ""
        private set
    var minutesText: String = ""
        private set
    var secondsText: String = ""
        private set

    private fun refreshText() {
        hoursText = hours(totalSeconds).twoDigits()
        minutesText = minutes(totalSeconds).twoDigits()
        secondsText = seconds(totalSeconds).twoDigits()
    }

    // 计算时分秒（使用简单算法）
    private fun hours(totalSeconds: Long): Long =
        if (totalSeconds >= 0) totalSeconds / 3600 else 0

    private fun minutes(totalSeconds: Long): Long =
        if (totalSeconds >= 0) (totalSeconds % 3600) / 60 else 0

    private fun seconds(totalSeconds: Long): Long =
        if (totalSeconds >= 0) (totalSeconds % 3600) % 60 else 0

    /**
     * At least two digits and no grouping, so 5 becomes 05 while 123 hours stays 123.
     */
    private fun Long.twoDigits(): String {
        val numberFormat = NumberFormat.getInstance().apply {
            isGroupingUsed = false
            maximumIntegerDigits = 40
            minimumIntegerDigits = 2
        }
        return numberFormat.format(this)
    }
}
