/*
 * Parameterless callback signalled through onCallback, carrying no data.
 */
package com.veldadex.mobimarketsim.callback;

public interface SimpleCallback {
    void onCallback();
}
