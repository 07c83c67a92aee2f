/*
 * One step of a popup sequence: attached to a chain, then executed.
 */
package com.veldadex.mobimarketsim.callback.popup;

import androidx.annotation.NonNull;

public interface Popup {

    void execute();

    void attach(@NonNull PopupChain chain);
}
