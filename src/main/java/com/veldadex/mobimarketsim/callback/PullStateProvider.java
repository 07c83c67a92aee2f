package com.veldadex.mobimarketsim.callback;

/**
 * Lets a pull container ask whether each pull direction may keep scrolling.
 */
public interface PullStateProvider {

    /**
     * 下拉刷新时是否可以滚动
     * @return true:继续滚动; false:阻止继续滚动
     */
    boolean canPullDown();

    /**
     * 上拉加载时是否可以滚动
     * @return true:继续滚动; false:阻止继续滚动
     */
    boolean canPullUp();
}
