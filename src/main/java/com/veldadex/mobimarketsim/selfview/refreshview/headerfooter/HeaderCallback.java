package com.veldadex.mobimarketsim.selfview.refreshview.headerfooter;

public interface HeaderCallback {
    void onReset();

    void onPrepare();

    void onMove(double offSet, int lastOffSet, int currentOffSet);

    void onRelease();

    /**
     * The refresh is over; copyRefresh tells whether it succeeded.
     */
    default void onStateChanged(boolean copyRefresh) {
    }

    /**
     * XRefreshViewHeader returns its measured height, which is 0 before layout.
     */
    int getHeaderHeight();

    void setRefreshTime(long time);
    void hide();

    void show();

    /**
     * Told when the owner turns pull-to-refresh on or off.
     */
    default void setPullRefreshEnabled(boolean enabled) {
    }
}
