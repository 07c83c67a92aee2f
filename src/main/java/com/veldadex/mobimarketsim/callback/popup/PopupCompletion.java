/*
 * Callback invoked to signal that a popup has finished.
 */
package com.veldadex.mobimarketsim.callback.popup;

public interface PopupCompletion {
    void finish();
}
