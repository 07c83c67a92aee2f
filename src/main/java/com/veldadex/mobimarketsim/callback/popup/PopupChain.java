/*
 * Sequence that accepts popups and dispatches the next one on demand.
 */
package com.veldadex.mobimarketsim.callback.popup;

public interface PopupChain {
    void enqueue(Popup item);
    void dispatchNext();
}
