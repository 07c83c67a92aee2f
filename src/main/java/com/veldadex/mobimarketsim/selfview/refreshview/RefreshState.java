/*
 * Seven states shared by pull-to-refresh and load-more; FINISHED and RELEASE_TO_LOADMORE carry no
 * description.
 */
package com.veldadex.mobimarketsim.selfview.refreshview;

public enum RefreshState {
    /**
     * 就绪状态
     */
    STATE_READY,

    /**
     * 下拉刷新状态
     */
    STATE_REFRESHING,

    /**
     * 正常状态
     */
    STATE_NORMAL,

    /**
     * 加载更多中
     */
    STATE_LOADING,

    /**
     * 加载完成
     */
    STATE_COMPLETE,

    STATE_FINISHED,

    STATE_RELEASE_TO_LOADMORE
}
