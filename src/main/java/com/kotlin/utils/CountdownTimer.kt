/*
 * Splits a millisecond duration into zero-padded day, hour, minute and second strings, recomputed
 * each time millis is set.
 */
package com.kotlin.utils

/**
 *  -------------------------------------------------------
 *  # 倒计时辅助工具
 *  -------------------------------------------------------
 */
class CountdownTimer @JvmOverloads constructor(private val showDays: Boolean = true) {

    private fun recalculate() {
        // Example: millis 90,061,000 gives 1 day, 1 h, 1 min and 1 s, so the texts are "1", "01",
        // "01" and "01". With showDays false, days stays 0 and hours becomes 25.
        val days = if (showDays) (millis) / (1000 * 60 * 60 * 24) else 0L
        val hours = (millis - 1000 * 60 * 60 * 24 * days) / (1000 * 60 * 60)
        val minutes = (millis - 1000 * 60 * 60 * 24 * days - 1000 * 60 * 60 * hours) / (1000 * 60)
        val seconds =
            (millis - 1000 * 60 * 60 * 24 * days - 1000 * 60 * 60 * hours - 1000 * 60 * minutes) / 1000

        // The day text is empty at zero or below, and negative hours, minutes or seconds from
        // negative millis show as "00".
        daysText = if (days <= 0) "" else days.toString()
        hoursText = if (hours < 0) "00" else if (hours < 10) "0${hours}" else hours.toString()
        minutesText =
            if (minutes < 0) "00" else if (minutes < 10) "0${minutes}" else minutes.toString()
        secondsText =
            if (seconds < 0) "00" else if (seconds < 10) "0${seconds}" else seconds.toString()
    }

    var millis: Long = 0
        set(value) {
            field = value
            recalculate()
        }

    var daysText: String = ""
        private set
    var hoursText: String = ""
        private set
    var minutesText: String = ""
        private set
    var secondsText: String = ""
        private set
}
