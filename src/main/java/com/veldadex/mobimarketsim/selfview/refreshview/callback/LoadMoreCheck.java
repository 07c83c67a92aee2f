/*
 * Single-method predicate answering whether more items may now be loaded.
 */
package com.veldadex.mobimarketsim.selfview.refreshview.callback;

public interface LoadMoreCheck {
    boolean canLoadMore();
}
