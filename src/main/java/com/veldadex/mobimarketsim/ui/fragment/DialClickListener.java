/*
 * Handles dial-button clicks by showing a CallUsDialog with the number. Both the fragment and the
 * number are kept as fields, so DialConfirmCallback can read them back once the dialog is
 * confirmed.
 */
package com.veldadex.mobimarketsim.ui.fragment;

import android.view.View;

import com.veldadex.mobimarketsim.selfview.CallUsDialog;

class DialClickListener implements View.OnClickListener {
    final ContactPhone fragment;
    final String phoneNumber;

    DialClickListener(ContactPhone dialFragment, String phone) {
        fragment = dialFragment;
        phoneNumber = phone;
    }

    @Override
    public void onClick(View view) {
        CallUsDialog dialog = new CallUsDialog(fragment.getContext(), phoneNumber + "");
        dialog.setConfirmListener(new DialConfirmCallback(this));
        dialog.show();
    }
}
