/*
 * Turns two epoch-second strings into one "yyyy/MM/dd-yyyy/MM/dd" range, multiplying each by 1000
 * to get milliseconds for Date.
 */
package app.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
fun formatDateRange(starttime: String, endtime: String) = "${
    SimpleDateFormat("yyyy/MM/dd").format(Date(starttime.toLong() * 1000))
}-${SimpleDateFormat("yyyy/MM/dd").format(Date(endtime.toLong() * 1000))}"
