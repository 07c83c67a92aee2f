/*
 * Receives Umeng share results and reacts according to what was shared. onResult shows a
 * per-platform success toast, then, for app or goods shares by a logged-in user, calls a points
 * endpoint and shows a points dialog if the server granted them; for friend payment it asks the
 * server for the payment state and posts the outcome through PayManager. onError shows a failure
 * toast, or a notice that WeChat is not installed. The activity, target and payment number are
 * fixed at construction and read by these later callbacks.
 */
package com.veldadex.mobimarketsim.utils.share;

import android.app.Activity;
import android.view.Gravity;

import com.kotlin.common.dialog.AddPointsDialog;
import com.kotlin.ui.login.utils.LoginAuthHelper;
import com.kotlin.utils.ToastHelper;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.pay.common.PayResult;
import com.veldadex.mobimarketsim.pay.client.PayManager;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ShareCallback implements UMShareListener {
    /**
     * 分享目标类型
     */
    public enum ShareTarget {
        /**
         * 分享商品
         */
        GOODS,
        /**
         * 分享App
         */
        APP,
        /**
         * 朋友代付
         */
        FRISENDSPAY,
        /**
         * 其他
         */
        OTHER
    }

    /**
     * Decides which follow-up onResult and addPoint perform; OTHER leads to none.
     */
    private ShareTarget shareWhat;
    private Activity context;
    /**
     * Payment number sent with the pay-state query for FRISENDSPAY shares.
     */
    private String pay_sn;

    /**
     * Creates a listener with no activity, target or payment number set.
     */
    public ShareCallback() {

    }

    public ShareCallback(Activity context, ShareTarget shareWhat) {
        this.shareWhat = shareWhat;
        this.context = context;
    }

    public ShareCallback(Activity context, ShareTarget shareWhat, String pay_sn) {
        this.shareWhat = shareWhat;
        this.context = context;
        this.pay_sn = pay_sn;
    }

    /**
     * Sends the user's key to the given points URL. Network errors are ignored; on a response it
     * shows the dialog only while the activity is alive and datas.add_point_status is true, using
     * datas.add_points, or 10 for goods and 20 for the app when that field is absent or not a
     * number.
     */
    private void addPoint(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(MyApplication.getAppContext()).getUserKey());
        HttpClient.getInstance(MyApplication.getAppContext()).getJsonWithTag(url, params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(Call error, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject json) {
                if (context == null || context.isFinishing()) return;
                if (json.optJSONObject("datas") != null
                        && json.optJSONObject("datas").optBoolean("add_point_status")) {
                    switch (shareWhat) {
                        case GOODS:
                            displayAddPointDialog(json.optJSONObject("datas").optInt("add_points", 10));
                            break;
                        case APP:
                            displayAddPointDialog(json.optJSONObject("datas").optInt("add_points", 20));
                            break;
                        case OTHER:
                            break;
                        case FRISENDSPAY:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Shows the points dialog with the fixed first argument 3 and the awarded score, both passed
     * as strings.
     */
    private void displayAddPointDialog(int score) {
        new AddPointsDialog(context, String.valueOf(3), String.valueOf(score)).show();
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // WeChat friend and moments shares have their own success texts; for any other platform
        // the text starts with the platform enum's name.
        if (platform == SHARE_MEDIA.WEIXIN) {
            TipToast.getInstance(MyApplication.getAppContext()).showTextWithNewView(context.getResources().getString(R.string.share_weixin_success_text));
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            TipToast.getInstance(MyApplication.getAppContext()).showTextWithNewView(context.getResources().getString(R.string.share_weixin_circle_success_text));
        } else {
            TipToast.getInstance(MyApplication.getAppContext()).showTextWithNewView(platform + context.getResources().getString(R.string.share_success));
        }

        // Points are requested only for logged-in users, and goods and app shares use different
        // endpoints.
        switch (shareWhat) {
            case APP:
                if (AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn()) {
                    addPoint(MyApplication.apiUrl
                            + "bz_ctr=index&bz_func=add_share_points");
                }
                break;
            case GOODS:
                if (AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn()) {
                    addPoint(MyApplication.apiUrl
                            + "bz_ctr=index&bz_func=add_goods_share_points");
                }
                break;
            case FRISENDSPAY:
                getPayState();
                break;
            case OTHER:
                break;
        }
    }

    /**
     * Queries the pay state for pay_sn with the user's key; a network error or a null body shows
     * the network-error toast.
     */
    private void getPayState() {
        Map<String, String> params = new HashMap<>();
        params.put("pay_sn", pay_sn);
        params.put("key", AppPrefs.getInstance(MyApplication.getAppContext()).getUserKey());
        HttpClient.getInstance(MyApplication.getAppContext()).getJsonWithTag(MyApplication.apiUrl
                + "bz_ctr=member_payment&bz_func=getPayState", params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(Call error, Exception e) {
                TipToast.getInstance(MyApplication.getAppContext()).showTextWithNewView(
                        MyApplication.getAppContext().getResources().getString(R.string.network_error_try_again_later));
            }

            @Override
            public void onSuccess(JSONObject json) {
                if (json != null) {
                    // Status codes are compared as strings; "102002" ends handling with no
                    // message.
                    if (json.optString("status_code", "").equals("102002")) return;
                    if (json.optString("status_code", "").equals("1002001")) {
                        // Under "1002001", a pay_state of "1" posts SUCCESS and any other value,
                        // including a missing one, posts FAILED.
                        switch (json.optJSONObject("datas").optString("pay_state", "")) {
                            case "1":
                                PayManager.postPayResult(PayResult.SUCCESS);
                                break;
                            default:
                                PayManager.postPayResult(PayResult.FAILED);
                                break;
                        }
                    } else {
                        // Any other status shows the server's status_desc text.
                        TipToast.getInstance(MyApplication.getAppContext()).showTextWithNewView(json.optString("status_desc"));
                    }
                } else {
                    TipToast.getInstance(MyApplication.getAppContext()).showTextWithNewView(
                            MyApplication.getAppContext().getResources().getString(R.string.network_error_try_again_later));
                }
            }
        });
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        //分享失败的时候弹出
        if (!LoginAuthHelper.INSTANCE.isWechatInstalled(MyApplication.getAppContext())) {
            ToastHelper.instance.showToast(MyApplication.getAppContext(),
                    context.getResources().getString(R.string.no_install_weixin), Gravity.CENTER);
        } else {
            if (platform == SHARE_MEDIA.WEIXIN) {
                TipToast.getInstance(MyApplication.getAppContext()).showText(context.getResources().getString(R.string.share_weixin_fail_text));
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                TipToast.getInstance(MyApplication.getAppContext()).showText(context.getResources().getString(R.string.share_weixin_circle_fail_text));
            } else {
                TipToast.getInstance(MyApplication.getAppContext()).showText(context.getResources().getString(R.string.share_failed));
            }
        }
    }

    /**
     * Cancellation shows nothing; SharePopup calls this on every dismissal of its menus.
     */
    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }

}
