/*
 * Contract for a footer driven by XRefreshView: attachment, lifecycle notifications, visibility
 * control, and queries for its height and showing state.
 */
package com.veldadex.mobimarketsim.selfview.refreshview.headerfooter;

import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;

public interface FooterCallback {
    void attachTo(XRefreshView refreshLayout);

    void onReset();

    void onLoading();

    void onComplete();

    void onEnabledChanged(boolean enabled);

    void setFooterVisible(boolean visible);

    void onNormal();

    int getFooterHeight();

    boolean isShowing();
}
