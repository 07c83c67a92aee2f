/*
 * Callback receiving the NavigationTitleInfo of the item that was clicked.
 */
package com.veldadex.mobimarketsim.selfview.refreshview.callback;

import com.veldadex.mobimarketsim.bean.NavigationTitleInfo;

public interface ItemClickListener {
    void onItemClick(NavigationTitleInfo vo);
}
