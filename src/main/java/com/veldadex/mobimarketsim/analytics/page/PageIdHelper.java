package com.veldadex.mobimarketsim.analytics.page;

import com.veldadex.mobimarketsim.pagetitle.PageTitles;

/**
 * The page name reported with a page view, looked up from the page code.
 */
public final class PageIdHelper {

    private PageIdHelper() {
    }

    public static String getPageId(String pageCode) {
        return PageTitles.getPageTitle(pageCode);
    }
}
