/*
 * Maps a pay type to its strategy: wxpay goes to WxPayTask, and alipay and flower_divide both go
 * to AlipayStrategy. upacp goes to UnionPayStrategy, and every other type, including dfpay, falls
 * back to WxPayTask.
 */
package com.veldadex.mobimarketsim.pay.client;

import android.app.Activity;

import androidx.annotation.NonNull;

import org.json.JSONObject;

class PayStrategyFactory {
    static PayStrategy create(@NonNull String type, @NonNull Activity activity, @NonNull JSONObject response) {
        switch (type) {
            case PayManager.TYPE_WXPAY: {
                return new WxPayTask(activity, response);
            }
            case PayManager.TYPE_FLOWER_DIVIDE:
            case PayManager.TYPE_ALIPAY: {
                return new AlipayStrategy(activity, response);
            }
            case PayManager.TYPE_UPACP: {
                return new UnionPayStrategy(activity, response);
            }
        }
        return new WxPayTask(activity, response);
    }
}
