/*
 * Mutable pair of a page id and a page value. PageResolver reads both through the getters to build
 * a SeatPageInfo. Neither field is checked for null.
 */
package com.veldadex.mobimarketsim.utils.pagetrack.info;

public class PageInfo {
    private String pageId;
    private String pageValue;

    public PageInfo(String pageId, String pageValue) {
        this.pageId = pageId;
        this.pageValue = pageValue;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageValue() {
        return pageValue;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageValue(String pageValue) {
        this.pageValue = pageValue;
    }
}
