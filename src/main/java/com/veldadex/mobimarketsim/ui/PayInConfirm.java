/*
 * Waits for a payment's outcome by asking the server for the pay state of the pay serial from the
 * intent, once a second. It shows the order summary stored in AppPrefs and finishes if none
 * exists. The payDone and requesting flags, shared between the poll runnable and the response
 * callback, stop polling after a final answer and keep requests from overlapping. A paid state
 * opens a success screen (the group-buy variant when flagged), a session code opens login, and any
 * other status code opens PayFailed. Each paid-state response also refreshes the member's new-user
 * status.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.event.MemberStatusEvent;
import com.veldadex.mobimarketsim.model.OrderInfo;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PayInConfirm extends BaseActivity implements View.OnClickListener {
    /**
     * Intent keys set by the static starters below and read in initUI and on success.
     */
    private static final String EXTRA_PAY_SN = "PAY_SN_FOR_GET_PAY_STATE";
    private static final String EXTRA_IS_GROUP_BUY = "IS_GROUP_BUY_GOODS";
    private static final String EXTRA_BUBBLE_OBJ = "bubble_obj";

    private TextView userNameView;
    private TextView userPhoneView;
    private TextView userAddressView;
    private TextView payMoneyView;

    private String paySn;

    /**
     * Set only when a final answer arrives; once true, the poll loop stops rescheduling.
     */
    private boolean payDone = false;
    /**
     * True while a pay-state request is in flight, so a tick that lands during a slow response
     * skips querying but still reschedules.
     */
    private boolean requesting = false;

    private Handler handler = new Handler();
    /**
     * Each tick queries if no request is pending and then reposts itself 1000 ms later. For
     * example, a 2.5 s response spans two ticks that only reschedule. Once payDone is true, the
     * next tick removes itself and the loop ends.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!payDone) {
                if (!requesting) {
                    queryPayState();
                }
                handler.postDelayed(this, 1000);
            } else {
                handler.removeCallbacks(this);
            }
        }
    };

    /**
     * paySn is both the AppPrefs lookup key and the query parameter. With no stored order the
     * activity finishes, and onDestroy then removes the already-scheduled poll.
     */
    private void initUI() {
        paySn = getIntent().getStringExtra(EXTRA_PAY_SN);
        OrderInfo orderInfo = AppPrefs.getInstance(PayInConfirm.this).getOrderInfo(paySn);
        if (orderInfo == null) {
            finish();
            return;
        }
        userNameView.setText(orderInfo.getUserName());
        userPhoneView.setText(orderInfo.getUserPhone());
        userAddressView.setText(orderInfo.getUserAddress());
        payMoneyView.setText(orderInfo.getUserPayMoney());
    }

    private void initViews() {
        View topView = findViewById(R.id.top_view);
        DisplayUtils.getStatusAndTitleBarHeight(topView);
        ImageView backButton = findViewById(R.id.btn_2);
        userNameView = findViewById(R.id.tv_order_user_name);
        userPhoneView = findViewById(R.id.tv_order_user_phone);
        userAddressView = findViewById(R.id.tv_order_user_address);
        payMoneyView = findViewById(R.id.tv_order_user_pay_money);
        backButton.setOnClickListener(this);
        initUI();
    }

    /**
     * The first query runs 1000 ms after creation, not immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_in_confirm);
        initViews();
        overridePendingTransition(R.anim.anim_enter_in, R.anim.anim_enter_out);
        handler.postDelayed(pollRunnable, 1000);
    }

    /**
     * Removes the pending poll and cancels this activity's tagged requests, so no callback works
     * on a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(pollRunnable);
        HttpClient.getInstance(PayInConfirm.this).cancelRequests(PayInConfirm.this);
    }

    /**
     * Marks a request in flight, then sends pay_sn and the user key. Every callback path clears
     * requesting before deciding anything else.
     */
    private void queryPayState() {
        requesting = true;
        String url = MyApplication.apiUrl + "bz_ctr=member_payment&bz_func=getPayState";
        Map<String, String> params = new HashMap<>();
        params.put("pay_sn", paySn);
        params.put("key", AppPrefs.getInstance(PayInConfirm.this).getUserKey());
        HttpClient.getInstance(PayInConfirm.this).getJsonWithTag(url, params,
                new HttpClient.ResponseCallback() {
                    @Override
                    public void onErrors(okhttp3.Call error, Exception exception) {
                        requesting = false;
                        TipToast.getInstance(PayInConfirm.this).showTextResource(R.string.get_out_time);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        requesting = false;
                        if (response == null) {
                            TipToast.getInstance(PayInConfirm.this).showTextResource(R.string.get_out_time);
                            return;
                        }
                        // "102002" ends polling and sends the user to log in. "1002001" carries
                        // the pay state. Any other code is treated as a failed payment.
                        String statusCode = response.optString("status_code", "");
                        if (statusCode.equals("102002")) {
                            payDone = true;
                            getWindow().getDecorView().setDrawingCacheEnabled(false);
                            // 重新登录
                            LoginDefaultActivity.Companion.start(PayInConfirm.this);
                        } else if (statusCode.equals("1002001")) {
                            // Runs on every "1002001" response, so member info is refetched on
                            // each tick while payment is still pending.
                            fetchMemberInfo();
                            JSONObject datas = response.optJSONObject("datas");
                            // A pay_state other than "1" leaves payDone false, so the next tick
                            // queries again.
                            String pay_state = datas.optString("pay_state", "");
                            if (pay_state.equals("1")) {//支付成功
                                payDone = true;
                                // This screen finishes before the success screen opens, so it is
                                // not left behind in the stack.
                                PayInConfirm.this.finish();
                                // The group-buy flag picks FightGroupPaySuccessActivity. Otherwise
                                // the success screen also gets the bubble extra, which is null
                                // unless startWithBubble was used.
                                if (getIntent().getBooleanExtra(EXTRA_IS_GROUP_BUY, false)) {
                                    Intent intent = new Intent(PayInConfirm.this, FightGroupPaySuccessActivity.class);
                                    intent.putExtra("pay_sn", paySn);
                                    startActivity(intent);
                                } else {
                                    PaySucessful.startWithPayIdAndBubble(PayInConfirm.this, paySn, getIntent().getStringExtra(EXTRA_BUBBLE_OBJ));
                                }
                            }
                        } else {//支付失败
                            // The server's status_desc is shown as a toast before PayFailed opens
                            // for the same pay serial.
                            payDone = true;

                            String status_desc = response.optString("status_desc");
                            TipToast.getInstance(PayInConfirm.this).showText(status_desc);
                            PayInConfirm.this.finish();
                            PayFailed.start(PayInConfirm.this, paySn);
                        }
                    }
                });
    }

    // 获取用户信息
    public void fetchMemberInfo() {
        // Fetches the member's new-user flag. Errors are ignored, and only a "202001" response is
        // used.
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());

        String url = MyApplication.apiUrl + "&bz_ctr=index&bz_func=member_info_for_new";
        HttpClient.getInstance(this).getJsonWithTag(url, params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception exception) {
            }

            @Override
            public void onSuccess(JSONObject json) {
                if (json != null && TextUtils.equals("" + json.optString("status_code", ""), "202001")) {
                    JSONObject datas = json.optJSONObject("datas");
                    String member_is_new = datas == null ? "" : datas.optString("member_is_new", "");

                    // Only "1" or "0" are accepted; any other value, including empty when datas is
                    // missing, changes nothing.
                    if (TextUtils.equals("1", member_is_new) || TextUtils.equals("0", member_is_new)) {
                        // Compares as strings and posts MemberStatusEvent only when the value
                        // changed, but saves the value to AppPrefs on every accepted response.
                        if (!TextUtils.equals("" + MyApplication.miniProgramType, "" + member_is_new)) {
                            MyApplication.miniProgramType = member_is_new;
                            EventBus.getDefault().post(new MemberStatusEvent(member_is_new + ""));
                        }
                        AppPrefs.getInstance(PayInConfirm.this).setNewUserPrice(member_is_new + "");
                    }
                }
            }
        });
    }

    /**
     * System back clears all tracked activities before the normal back handling.
     */
    @Override
    public void onBackPressed() {
        MyApplication.finishAllActivities();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The on-screen back button only finishes this activity, unlike system back, which clears
        // all tracked activities.
        if (v.getId() == R.id.btn_2) {
            finish();
        }
    }

    /**
     * Starts without the group-buy flag and without a bubble extra.
     */
    public static void start(Context context, String payId) {
        startWithGroupFlag(context, payId, false);
    }

    public static void startWithGroupFlag(Context context, String paySn, boolean isGroupBuy) {
        Intent intent = new Intent(context, PayInConfirm.class);
        intent.putExtra(EXTRA_PAY_SN, paySn);
        intent.putExtra(EXTRA_IS_GROUP_BUY, isGroupBuy);
        context.startActivity(intent);
    }

    /**
     * 附带bubbleObj参数启动
     */
    public static void startWithBubble(Context context, String paySn, boolean isGroupBuy, String bubbleObj) {
        // Same as startWithGroupFlag, plus the bubble string that a successful non-group payment
        // forwards to PaySucessful.
        Intent intent = new Intent(context, PayInConfirm.class);
        intent.putExtra(EXTRA_PAY_SN, paySn);
        intent.putExtra(EXTRA_IS_GROUP_BUY, isGroupBuy);
        intent.putExtra(EXTRA_BUBBLE_OBJ, bubbleObj);
        context.startActivity(intent);
    }
}
