package com.veldadex.mobimarketsim.analytics.device;

import android.content.Context;

import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ClickReportUtils;

/**
 * Page codes for click reports, taken from the screen the context belongs to.
 */
public final class ClickReportHelper {

    private ClickReportHelper() {
    }

    /**
     * The page code of the screen, e.g. "goods_detail"; "unknown" for screens without one.
     */
    public static String getPageName(Context context) {
        return ClickReportUtils.getPageName(context);
    }

    public static String getPageId(Context context) {
        return ClickReportUtils.getPageName(context);
    }

    public static String getCurrentPage(Context context) {
        return ClickReportUtils.getPageName(context);
    }

    public static String getDeviceInfo(Context context) {
        return ClickReportUtils.getPageName(context);
    }

    /**
     * The page id recorded before the current one.
     */
    public static String getPrePageId(Context context) {
        return ReportHelper.getPreviousPageId();
    }
}
