/*
 * Starts a payment for one pay_sn and broadcasts its outcome. requestPay shows a loading dialog
 * and calls the member_payment pay endpoint with pay_sn, pay_type, an optional period and the user
 * key. A response that contains "datas" is passed to the strategy PayStrategyFactory picks for
 * that pay type. Outcomes come either from those strategies or from onPayResult reading a result
 * Intent, and all of them go out through postPayResult. The TYPE constants are shared with the
 * picker view and the factory.
 */
package com.veldadex.mobimarketsim.pay.client;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.pay.common.PayResult;
import com.veldadex.mobimarketsim.selfview.LoadingDialog;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.OrderUnpay;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 支付管理类
 */
@Deprecated
public class PayManager {
    public static final String TYPE_WXPAY = "wxpay";
    public static final String TYPE_ALIPAY = "alipay";
    public static final String TYPE_UPACP = "upacp";
    public static final String TYPE_DFPAY = "dfpay";
    public static final String TYPE_FLOWER_DIVIDE = "flower_divide";

    private Activity activity;
    private String paySn;

    /**
     * The language index is captured at construction. onPayResult restores it, because
     * UnionPayStrategy switches to index 0 before opening its SDK.
     */
    private int languageIndex = com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType();

    public PayManager(Activity activity, @NonNull String paySn) {
        this.activity = activity;
        this.paySn = paySn;
    }

    /**
     * 调起支付
     */
    public void pay(String payType) {
        // Same as requestPay with no installment period.
        requestPay(payType, "");
    }
    public void requestPay(String payType, String period) {
        // Sets the static OrderUnpay.needsRefresh flag before the request, whatever the outcome.
        OrderUnpay.needsRefresh = true;
        LoadingDialog loadingPopup = new LoadingDialog(activity);
        loadingPopup.show();
        // Dismissing the dialog, whether by the user or by either callback, cancels requests
        // tagged with this activity. A canceled call then reaches onErrors, which returns at its
        // first line.
        loadingPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                com.veldadex.okhttputils.OkHttpManager.getInstance().cancelTag(activity);
            }
        });
        Map map = new HashMap<String, String>();
        map.put("pay_sn", paySn);
        map.put("pay_type", payType);
        // period is sent only when non-empty, so pay() never includes it.
        if (!TextUtils.isEmpty(period)) {
            map.put("period", period);
        }
        map.put("key", AppPrefs.getInstance(activity).getUserKey());

        HttpClient.getInstance(activity).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_payment&bz_func=pay", map, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call call, Exception e) {
                // Cancellation caused by dismissing the dialog ends silently, with no toast.
                if (call.isCanceled()) return;
                loadingPopup.dismiss();
                DialogUtils.dismissDialog();
                TipToast.getInstance(activity).showTextResource(R.string.get_out_time);
            }
            @Override
            public void onSuccess(JSONObject response) {
                loadingPopup.dismiss();
                if (response == null) {
                    TipToast.getInstance(activity).showTextResource(R.string.get_out_time);
                } else {
                    // This status code opens the login screen instead of paying, and no pay result
                    // is posted.
                    if (response.optString("status_code", "").equals("102002")) {
                        LoginDefaultActivity.Companion.start(activity);
                    } else {
                        // The strategy is chosen by the pay type that was requested, not by
                        // anything in the response. A missing "datas" object shows status_desc and
                        // posts FAILED.
                        if (response.optJSONObject("datas") != null) {
                            PayStrategyFactory.create(payType, activity, response).execute();
                        } else {
                            TipToast.getInstance(activity).showText(response.optString("status_desc"));
                            postPayResult(PayResult.FAILED);
                        }
                    }
                }
            }
        });
    }

    /**
     * 支付结果分发处理
     */
    public void onPayResult(Intent data) {
        // The language is restored first, even when the Intent carries no extras and the method
        // returns early.
        com.finddreams.languagelib.MultiLanguageUtil.getInstance().updateLanguage(languageIndex);
        if (data == null || data.getExtras() == null) return;
        // Starts as FAILED, so any pay_result other than "success" or "cancel", including a
        // missing one, is reported as a failure.
        PayResult payStatus = PayResult.FAILED;
        String resultStr = data.getExtras().getString("pay_result");
        if (TextUtils.equals(resultStr, "success")) {
            payStatus = PayResult.SUCCESS;
        } else if (TextUtils.equals(resultStr, "cancel")) {
            payStatus = PayResult.CANCEL;
        }
        postPayResult(payStatus);
    }

    /**
     * 发送支付状态更新事件
     */
    public static void postPayResult(PayResult payResult) {
        // The result is posted to EventBus, and a true value is sent on the "order_pay" channel
        // for every outcome. The method is static so strategies can call it, including from the
        // Alipay worker thread.
        EventBus.getDefault().post(payResult);
        LiveEventBusHelper.instance.postTyped("order_pay", true, Boolean.class);
    }

    public String getPaySn() {
        return this.paySn;
    }
}
