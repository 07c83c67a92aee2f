/*
 * Listener told when a video is shown and when it is hidden.
 */
package com.veldadex.mobimarketsim.callback;

public interface PairListener {
    void onVideoShown();
    void onVideoHidden();
}
