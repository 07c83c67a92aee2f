/*
 * Item model for a multi-type list. getItemType, required by the MultiItemEntity interface,
 * returns the type given to the constructor, which a multi-type adapter reads to choose the view
 * type. getITEM_TYPE returns the same value. The three entrance-info slots stay null until their
 * setters run.
 */
package com.veldadex.mobimarketsim.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultipleInfo implements MultiItemEntity {
    public static final int SPIKE = 2;
    public static final int QB = 1;
    public static final int SGT = 0;
    public static final int ADVERTISING = 3;
    private MultipleentranceInfo multipleentranceInfo;
    private MultipleentranceInfo multipleentranceInfo_type1;
    private MultipleentranceInfo multipleentranceInfo_type2;
    private int ITEM_TYPE;
    /**
     * The argument is stored unchecked, so values outside 0 to 3 are accepted, and setITEM_TYPE
     * can change it later.
     */
    public MultipleInfo(int typeTwo) {
        ITEM_TYPE = typeTwo;
    }
    public int getITEM_TYPE() {
        return ITEM_TYPE;
    }
    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }
    public MultipleentranceInfo getMultipleentranceInfo() {
        return multipleentranceInfo;
    }
    public MultipleentranceInfo getMultipleentranceInfo_type1() {
        return multipleentranceInfo_type1;
    }
    public MultipleentranceInfo getMultipleentranceInfo_type2() {
        return multipleentranceInfo_type2;
    }
    public void setITEM_TYPE(int ITEM_TYPE) {
        this.ITEM_TYPE = ITEM_TYPE;
    }
    public void setMultipleentranceInfo(MultipleentranceInfo multipleentranceInfo) {
        this.multipleentranceInfo = multipleentranceInfo;
    }
    public void setMultipleentranceInfo_type1(MultipleentranceInfo multipleentranceInfo_type1) {
        this.multipleentranceInfo_type1 = multipleentranceInfo_type1;
    }
    public void setMultipleentranceInfo_type2(MultipleentranceInfo multipleentranceInfo_type2) {
        this.multipleentranceInfo_type2 = multipleentranceInfo_type2;
    }

}
