/*
 * Adds a settable seat id to PageInfo. toString prints only the fields that are non-empty.
 */
package com.veldadex.mobimarketsim.utils.pagetrack.info;

import android.text.TextUtils;

public class SeatPageInfo extends PageInfo {

    private String seatId;

    // seatId 默认为空字符串
    public SeatPageInfo(String pageId, String pageValue) {
        this(pageId, pageValue, "");
    }

    public SeatPageInfo(String pageId, String pageValue, String seatId) {
        super(pageId, pageValue);
        this.seatId = seatId;
    }

    public String getSeatId() {
        return seatId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    @Override
    public String toString() {
        // Each non-empty field adds a labelled part. For example, pageId "p1", an empty pageValue
        // and seatId "s" give "pageId: p1 seatId: s". An empty pageId leaves a leading space.
        String pageInfo = "";
        if (!TextUtils.isEmpty(getPageId())) {
            pageInfo += "pageId: " + getPageId();
        }

        if (!TextUtils.isEmpty(getPageValue())) {
            pageInfo += " pageValue: " + getPageValue();
        }

        if (!TextUtils.isEmpty(getSeatId())) {
            pageInfo += " seatId: " + getSeatId();
        }

        return pageInfo;
    }
}
