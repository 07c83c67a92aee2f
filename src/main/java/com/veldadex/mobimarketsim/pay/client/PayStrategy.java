/*
 * Base class for payment strategies. The constructor keeps the response's "datas" object as data,
 * which execute then uses to launch the payment.
 */
package com.veldadex.mobimarketsim.pay.client;

import android.app.Activity;

import org.json.JSONObject;

abstract class PayStrategy {
    protected Activity activity;
    JSONObject data;
    PayStrategy(Activity activity, JSONObject response) {
        this.data = response.optJSONObject("datas");
        this.activity = activity;
    }
    protected abstract void execute();
}
