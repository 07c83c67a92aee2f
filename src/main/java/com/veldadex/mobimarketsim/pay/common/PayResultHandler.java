/*
 * Shows a toast for a payment outcome and lets subclasses act on success. A null or FAILED status
 * shows the failure message. Only SUCCESS calls onPaySuccess, after its toast. A cancel shows its
 * own message and calls nothing else.
 */
package com.veldadex.mobimarketsim.pay.common;

import android.app.Activity;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.TipToast;

public abstract class PayResultHandler {

    private Activity activity;

    protected PayResultHandler(Activity activity) {
        this.activity = activity;
    }

    public void showPayResult(PayResult status) {
        if (status == PayResult.CANCEL) {
            TipToast.getInstance(activity).showTextResource(R.string.pay_cancel);
        } else if (status == PayResult.SUCCESS) {
            TipToast.getInstance(activity).showTextResource(R.string.pay_successful);
            onPaySuccess();
        } else {
            TipToast.getInstance(activity).showTextResource(R.string.pay_failure);
        }
    }

    protected abstract void onPaySuccess();

}
