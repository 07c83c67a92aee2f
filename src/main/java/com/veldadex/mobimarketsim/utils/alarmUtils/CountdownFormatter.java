package com.veldadex.mobimarketsim.utils.alarmUtils;

import android.content.Context;

import com.veldadex.mobimarketsim.R;

import java.util.Locale;

/**
 * Countdown texts. A time that has run out shows as zero.
 */
public class CountdownFormatter {

    private CountdownFormatter() {
    }

    /** "HH:mm:ss", the hours counted on past a day: 90061000 ms gives "25:01:01". */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /** "HH:mm:ss" under a day; from one day on the days come first, e.g. "2天 03:04:05". */
    public static String formatCountdown(Context context, long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long days = seconds / 86400;
        String time = formatDuration((seconds % 86400) * 1000);
        if (days == 0) {
            return time;
        }
        return context.getString(R.string.countdown_days, (int) days) + " " + time;
    }
}
