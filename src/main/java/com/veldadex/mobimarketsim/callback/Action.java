/*
 * Parameterless callback; PopupQueue runs one when its queue is empty.
 */
package com.veldadex.mobimarketsim.callback;

public interface Action {
    void run();
}
