/*
 * Callback interface whose single result is a boxed Boolean, so it may be null.
 */
package com.veldadex.mobimarketsim.callback2;

public interface BooleanCallback {
    void onResult(Boolean success);
}
