/*
 * Both chain methods do nothing, so a popup holding this chain neither advances it nor queues
 * others.
 */
package com.veldadex.mobimarketsim.update.listener;

import com.veldadex.mobimarketsim.callback.popup.Popup;
import com.veldadex.mobimarketsim.callback.popup.PopupChain;

/**
* 弹窗链的空实现
* */
public class NoOpUpdateListener implements PopupChain {
    @Override
    public void dispatchNext() {
    }

    @Override
    public void enqueue(Popup popup) {
    }
}
