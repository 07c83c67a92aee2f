/*
 * On dialog confirmation, asks the fragment held by the originating listener to dial that
 * listener's stored number.
 */
package com.veldadex.mobimarketsim.ui.fragment;

import com.veldadex.mobimarketsim.selfview.CallUsDialog;

class DialConfirmCallback implements CallUsDialog.ConfirmCallback {
    final DialClickListener outer;

    DialConfirmCallback(DialClickListener outerListener) {
        outer = outerListener;
    }

    @Override
    public void onConfirm() {
        outer.fragment.dial(outer.phoneNumber);
    }
}
