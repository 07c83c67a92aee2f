/*
 * Formats times for display: a date by pattern, a zero-padded clock-style duration, a relative
 * "ago" label built from string resources, and checks for the same year or a different calendar
 * day. formatDuration builds its result from three formatTimeUnit calls, which pad each part and
 * append the colon separators.
 */
package app.util

import android.content.Context
import com.veldadex.mobimarketsim.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun formatDate(time: Long, format: String): String {
    // The pattern is always applied with Locale.CHINA, whatever the device locale; time is epoch
    // milliseconds.
    val sdf = SimpleDateFormat(format, Locale.CHINA)
    return sdf.format(Date(time))
}

fun formatDuration(time: Long): String {
    // hours is the hour within the day, minutes the minute within the hour and millisOfMinute the
    // leftover milliseconds. Whole days are dropped, so 90061000 ms gives "01:01:01".
    val hours = time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)
    val minutes = time % (1000 * 60 * 60) / (1000 * 60)
    val millisOfMinute = time % (1000 * 60)

    return formatTimeUnit(hours.toInt(), "hh") +
            formatTimeUnit(minutes.toInt(), "mm") +
            formatTimeUnit(Math.floor(millisOfMinute.toDouble() / 1000).toInt(), "ss")
}

fun isSameYear(time: Long): Boolean {
    // The current year and the year of time are both read in the default time zone.
    val calendar = Calendar.getInstance()
    val year = calendar.get(Calendar.YEAR)
    calendar.timeInMillis = time
    val c_year = calendar.get(Calendar.YEAR)
    return c_year == year
}

/**
 * Zero or negative t gives "00", 1 to 9 is padded to "05" style, and larger values are kept as is;
 * "hh" and "mm" get a trailing colon, while any other bitName gets none.
 */
fun formatTimeUnit(t: Int, bitName: String): String {
    var tStr = ""
    if (t > 0) {  //大于0
        tStr = "$t"
        if (t < 10) {  //大于0时，小于10的补0
            tStr = "0$t"
        }
    } else {
        tStr = "00"
    }
    return when (bitName) {
        "hh" -> tStr + ":"
        "mm" -> tStr + ":"
        else -> tStr
    }
}

fun formatTimeAgo(timestamp: Long, context: Context): String {
    // timestamp is in seconds, unlike the millisecond inputs elsewhere here. For example, 125 s
    // elapsed takes the minute branch with 2, and exactly 3600 s still counts as 60 minutes.
    val elapsedSeconds: Long = System.currentTimeMillis() / 1000 - timestamp
    return when {
        elapsedSeconds > 3600 -> {
            context.resources.getString(R.string.hint_onehour_ogo)
        }
        elapsedSeconds > 60 -> {
            ContextUtils.replaceResourceString(context, R.string.hint_minute_ogo, "xx", elapsedSeconds / 60)
        }
        else -> {
            ContextUtils.replaceResourceString(context, R.string.hint_second_ogo, "xx", elapsedSeconds)
        }
    }
}

fun isDifferentDay(date1: Long, date2: Long): Boolean {
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    return try {
        val dateStr1 = format.format(date1)
        val dateStr2 = format.format(date2)
        // Formatting and then parsing cuts each time down to local midnight, so unequal results
        // mean different calendar days; any parse failure returns false.
        format.parse(dateStr1) != format.parse(dateStr2)
    } catch (e: Exception) {
        false
    }
}
