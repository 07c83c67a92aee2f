/*
 * Builds an Alipay order string from the "pay_info" object in the server response and adds the
 * server-supplied signature to it. It then runs the Alipay PayTask on a background thread and
 * reports the outcome through PayManager.postPayResult. execute is the entry point: it calls
 * buildOrderString, then pay. The seller_id and partner values arrive encrypted and are decrypted
 * with RsaCipher before they go into the string. Any exception while the order is built is
 * printed, and no result is posted.
 */
package com.veldadex.mobimarketsim.pay.client;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.veldadex.mobimarketsim.alipay.AlipayResult;
import com.veldadex.mobimarketsim.pay.common.PayResult;
import com.veldadex.mobimarketsim.utils.FileUtils;
import com.veldadex.mobimarketsim.utils.RsaCipher;

import org.json.JSONObject;

class AlipayStrategy extends PayStrategy {

    AlipayStrategy(Activity activity, JSONObject response) {
        super(activity, response);
    }

    /**
     * create the order info. 创建订单信息
     */
    private String buildOrderString() throws Exception {
        String orderInfo = null;
        // data is the "datas" object kept by PayStrategy. If "pay_info" is missing, obj is null
        // and the next call throws a NullPointerException, which execute catches and prints.
        JSONObject obj = data.optJSONObject("pay_info");
        String sellerId = obj.optString("seller_id");
        String partnerId = obj.optString("partner");
        // Each encrypted value is passed through FileUtils.encodeString and then decrypted with
        // the embedded key. A decryption failure throws out of this method, so pay is never
        // reached.
        byte[] decodeBytes = RsaCipher.decryptByPublicKey(FileUtils.encodeString(sellerId), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDVLsMeoWj4IljBnSP/kKY/wMKMj1/LhLHpqbXyR0cX2V6HcE559gUPZMCjMOIlY5f8C7FCrLChP/2dkhyMiH5vxKJ/xbwsERCfkZgapACQ5fcooeudFkP8Gd4Y644A2yB4/oN6953WjTZ50yDwMp19tIRSuA5nYqNYcBLXYJRwGQIDAQAB");
        byte[] decodeBytes2 = RsaCipher.decryptByPublicKey(FileUtils.encodeString(partnerId), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDVLsMeoWj4IljBnSP/kKY/wMKMj1/LhLHpqbXyR0cX2V6HcE559gUPZMCjMOIlY5f8C7FCrLChP/2dkhyMiH5vxKJ/xbwsERCfkZgapACQ5fcooeudFkP8Gd4Y644A2yB4/oN6953WjTZ50yDwMp19tIRSuA5nYqNYcBLXYJRwGQIDAQAB");
        // new String(byte[]) decodes with the platform default charset.
        sellerId = new String(decodeBytes);
        partnerId = new String(decodeBytes2);
        // Every field is written as key="value" and joined with &, for example
        // partner="P"&seller_id="S"&out_trade_no="123".
        partnerId = "partner=" + "\"" + partnerId + "\"";
        orderInfo = partnerId + "&seller_id=\"" + sellerId + "\"";
        // Values from pay_info are inserted verbatim. optString returns "" for a missing key, so a
        // missing field still appears, as subject="".
        orderInfo = orderInfo + "&out_trade_no=\"" + obj.optString("out_trade_no") + "\"";
        orderInfo = orderInfo + "&subject=\"" + obj.optString("subject") + "\"";
        orderInfo = orderInfo + "&body=\"" + obj.optString("body") + "\"";
        orderInfo = orderInfo + "&total_fee=\"" + obj.optString("total_fee") + "\"";
        orderInfo = orderInfo + "&notify_url=\"" + obj.optString("notify_url") + "\"";
        orderInfo = orderInfo + "&service=\"" + obj.optString("service") + "\"";
        orderInfo = orderInfo + "&payment_type=\"" + obj.optString("payment_type") + "\"";
        orderInfo = orderInfo + "&_input_charset=\"" + obj.optString("_input_charset") + "\"";
        // Unlike the fixed fields above, these two optional fields are added only when the server
        // sends a non-empty value.
        if (!TextUtils.isEmpty(obj.optString("enable_paymethod"))) {
            orderInfo = orderInfo + "&enable_paymethod=\"" + obj.optString("enable_paymethod") + "\"";
        }
        if (!TextUtils.isEmpty(obj.optString("hb_fq_param"))) {
            orderInfo = orderInfo + "&hb_fq_param=\"" + obj.optString("hb_fq_param") + "\"";
        }
        return orderInfo;
    }

    /**
     * 取服务端签名，拼接订单信息并发起支付
     */
    @Override
    public void execute() {
        // The signature comes ready-made from the server. If "sign" is absent, the literal "0" is
        // sent instead.
        String sign = data.optString("sign", "0");
        try {
            String orderInfo = buildOrderString();
            pay(sign, orderInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pay(String sign, String orderInfo) {
        // sign and sign_type must come after all order fields, since they are appended to the
        // complete string.
        final String signedOrder = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        // PayTask.pay blocks until the payment UI returns, so it runs on a new thread. The result
        // is therefore posted from that worker thread, not the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                AlipayResult result = new AlipayResult(alipay.pay(signedOrder, true));
                String resultStatus = result.getResultStatus();
                // resultStatus 为“8000”或“9000”时视为支付成功
                if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "9000")) {
                    PayManager.postPayResult(PayResult.SUCCESS);
                } else {
                    // Every other status, including a null one, is posted as FAILED. This path
                    // never produces a CANCEL result.
                    PayManager.postPayResult(PayResult.FAILED);
                }
            }
        }).start();
    }
}
