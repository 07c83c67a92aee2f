/*
 * Single-method predicate for pull-to-refresh eligibility, queried through canRefresh.
 */
package com.veldadex.mobimarketsim.selfview.refreshview.callback;

public interface RefreshCheck {
    /**
     * 该View是否可以下拉
     *
     * @return 可以下拉则返回true，否则false
     */
    boolean canRefresh();
}
