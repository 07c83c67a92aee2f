package com.veldadex.mobimarketsim.tracking.click;

import android.content.Context;

import com.veldadex.mobimarketsim.clickreport.ClickReportUtils;

/**
 * Page codes for click reports, taken from the screen the context belongs to.
 */
public final class ClickReportHelper {

    private ClickReportHelper() {
    }

    public static String getPageId(Context context) {
        return ClickReportUtils.getPageName(context);
    }

    public static String getPageSource(Context context) {
        return ClickReportUtils.getPageName(context);
    }
}
