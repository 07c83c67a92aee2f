/*
 * Reads "bz_data" from the response, decodes it with CodecUtil into JSON, and starts the UnionPay
 * SDK with its "tn" value and MyApplication.apiCode. Any decode or parse failure is printed, and
 * no result is posted.
 */
package com.veldadex.mobimarketsim.pay.client;

import android.app.Activity;

import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.utils.CodecUtil;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

class UnionPayStrategy extends PayStrategy {
    public UnionPayStrategy(Activity activity, JSONObject response) {
        super(activity, response);
    }

    @Override
    protected void execute() {
        try {
            String _data = data.optString("bz_data");
            String dataStr = CodecUtil.decode(_data);
            JSONObject json = new JSONObject(dataStr);
            // A missing tn is passed on as an empty string.
            String tn = json.optString("tn", "");
            // Forces language index 0 before the SDK screen opens. PayManager.onPayResult later
            // restores the index it saved.
            com.finddreams.languagelib.MultiLanguageUtil.getInstance().updateLanguage(0);
            // 参数tn为支付流水号，最后一个参数为接入模式
            UPPayAssistEx.startPay(activity, null, null, tn, MyApplication.apiCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
