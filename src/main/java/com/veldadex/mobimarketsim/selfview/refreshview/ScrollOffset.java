/*
 * Running scroll offset summed from deltas by addOffset, with checks against zero or a negated
 * threshold.
 */
package com.veldadex.mobimarketsim.selfview.refreshview;

public class ScrollOffset {
    public int offset;

    /**
     * 偏移是否小于0
     */
    public boolean isOffsetNegative() {
        return offset < 0;
    }

    /**
     * 添加距离
     */
    public void addOffset(int offset) {
        this.offset += offset;
    }

    public boolean isBeyond(int threshold) {
        // For example, isBeyond(40) is true at -41 but not at -40.
        return offset < -threshold;
    }

    public boolean isOffsetPositive(){
        return this.offset > 0;
    }
}
