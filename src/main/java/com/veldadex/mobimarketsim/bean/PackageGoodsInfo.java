/*
 * Value holder for one goods entry: a goods id, an add time, a price string and a count, plus a
 * page id, page value and seat id recording where it came from. Fields are filled by the
 * seven-argument constructor, or by setters after the empty one; no method combines or checks
 * them.
 */
package com.veldadex.mobimarketsim.bean;

import androidx.annotation.Nullable;

/**
 * Neither equals nor hashCode is overridden, so two instances with equal fields are still
 * different keys in a set or map.
 */
public class PackageGoodsInfo {

    private Long goodsid;
    private Long packageAddTime;
    private String goodsprice;
    private int addCount;
    private String fromPageId;
    @Nullable
    private String fromPageValue;
    @Nullable
    private String fromSeatId;

    /**
     * Stores each argument as given, in field order; goodsid and packageAddTime are boxed Long and
     * may be null.
     */
    public PackageGoodsInfo(final Long goodsid, final Long packageAddTime, final String goodsprice, final int addCount, final String fromPageId, @Nullable final String fromPageValue, @Nullable final String fromSeatId) {
        this.goodsid = goodsid;
        this.packageAddTime = packageAddTime;
        this.goodsprice = goodsprice;
        this.addCount = addCount;
        this.fromPageId = fromPageId;
        this.fromPageValue = fromPageValue;
        this.fromSeatId = fromSeatId;
    }

    /**
     * Leaves every reference field null and addCount 0.
     */
    public PackageGoodsInfo() {
    }

    public int getAddCount() {
        return addCount;
    }

    public String getFromPageId() {
        return fromPageId;
    }

    @Nullable
    public String getFromPageValue() {
        return fromPageValue;
    }

    @Nullable
    public String getFromSeatId() {
        return fromSeatId;
    }

    public Long getGoodsid() {
        return goodsid;
    }

    public String getGoodsprice() {
        return goodsprice;
    }

    public Long getPackageAddTime() {
        return packageAddTime;
    }

    public void setAddCount(final int addCount) {
        this.addCount = addCount;
    }

    public void setFromPageId(final String fromPageId) {
        this.fromPageId = fromPageId;
    }

    public void setFromPageValue(@Nullable final String fromPageValue) {
        this.fromPageValue = fromPageValue;
    }

    public void setFromSeatId(@Nullable final String fromSeatId) {
        this.fromSeatId = fromSeatId;
    }

    public void setGoodsid(final Long goodsid) {
        this.goodsid = goodsid;
    }

    public void setGoodsprice(final String goodsprice) {
        this.goodsprice = goodsprice;
    }

    public void setPackageAddTime(final Long packageAddTime) {
        this.packageAddTime = packageAddTime;
    }
}
