/*
 * Callback that delivers a single boolean result to its implementer.
 */
package com.veldadex.mobimarketsim.callback;

public interface BoolCallback {
    void onResult(boolean result);
}
