package com.veldadex.mobimarketsim.utils;

import android.util.Log;

import com.veldadex.mobimarketsim.AppConfig;

/**
 * Debug logging (the older name DebugLogger is this class). Nothing is written unless
 * AppConfig.debugFlag is set.
 */
public class Logger2 {

    private Logger2() {
    }

    public static void e(String tag, String msg) {
        if (enabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        if (enabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /** Logs a message with the place it belongs to, e.g. a response and its url. */
    public static void log(String tag, String msg, String where) {
        if (enabled()) {
            Log.i(tag, msg + " <- " + where);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    private static boolean enabled() {
        return AppConfig.debugFlag != null && !AppConfig.debugFlag.isEmpty();
    }
}
