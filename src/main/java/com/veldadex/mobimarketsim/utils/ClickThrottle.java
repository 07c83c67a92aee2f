package com.veldadex.mobimarketsim.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps: a tap within 500 ms of the last accepted one counts as too fast.
 */
public class ClickThrottle {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    private ClickThrottle() {
    }

    /** True when the tap came too soon after the last accepted one (and is to be ignored). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isRapidClick() {
        return isFastClick();
    }
}
