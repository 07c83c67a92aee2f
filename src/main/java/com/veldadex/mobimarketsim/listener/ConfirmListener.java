package com.veldadex.mobimarketsim.listener;

/**
 * Confirm / cancel answer of a two-button dialog.
 */
public interface ConfirmListener {
    void onConfirm();

    void cancel();
}
