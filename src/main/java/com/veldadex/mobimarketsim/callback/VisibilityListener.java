/*
 * Listener told whether something became visible or hidden.
 */
package com.veldadex.mobimarketsim.callback;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
