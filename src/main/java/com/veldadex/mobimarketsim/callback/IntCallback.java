/*
 * Callback that delivers a single int result to its implementer.
 */
package com.veldadex.mobimarketsim.callback;

public interface IntCallback {
    void onResult(int result);
}
