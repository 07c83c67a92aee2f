package com.veldadex.mobimarketsim.listener;

/**
 * Told when something the page shows has changed and the page should refresh it (for example the
 * user confirmed to stop following a store).
 */
public interface RefreshListener {
    void onRefresh();
}
