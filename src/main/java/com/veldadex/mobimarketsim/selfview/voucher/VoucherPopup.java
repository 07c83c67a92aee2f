/*
 * Pops up a list of vouchers and lets the user claim one. initView wires the list and the back
 * button and sets the title. bindData needs the listView from initView: it builds a VoucherAdapter
 * over the same JSONArray and sends each get click either to login or to exchangeVoucher. A claim
 * sends the user key and voucher id to the server; on a 215005 reply that reports receipt, it
 * marks the voucher object in place and refreshes the list.
 */
package com.veldadex.mobimarketsim.selfview.voucher;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.XListView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.popup.BasePopup;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherPopup extends BasePopup {

    private JSONArray vouchers;
    private Activity activity;
    private XListView listView;
    private VoucherAdapter adapter;

    public VoucherPopup(Activity context, JSONArray vouchers) {
        super(context, R.layout.popup_goodsinfo_voucher);
        this.vouchers = vouchers;
        activity = context;

    }

    @Override
    protected void initView(View mView) {
        listView = mView.findViewById(R.id.listview);
        // Both pull gestures are turned off, so the list only scrolls through the vouchers passed
        // in.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        ImageView backImg = mView.findViewById(R.id.btn_1);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView pageTitleText = mView.findViewById(com.sdk.R.id.title);
        pageTitleText.setText(activity.getResources().getString(R.string.apply_voucher));
    }

    @Override
    protected void bindData() {
        adapter = new VoucherAdapter(activity, vouchers);
        listView.setAdapter(adapter);
        adapter.setOnGetVoucherClickListener(new VoucherAdapter.OnGetVoucherClickListener() {
            @Override
            public void onGetVoucherClick(JSONObject voucher) {
                // Logged-out users are sent to the login screen and no request is made, so they
                // must tap again after logging in.
                if (AppPrefs.getInstance(activity).isLoggedIn()) {
                    exchangeVoucher(voucher);
                } else {
                    LoginDefaultActivity.Companion.start(activity);
                }
            }
        });

    }

    /**
     * 兑换优惠券
     */
    private void exchangeVoucher(JSONObject voucher) {
        // The dialog shown here is dismissed in both callbacks below, so each outcome must end in
        // one of them.
        DialogUtils.showCancelableDialog(activity, true);
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(activity).getUserKey());
        params.put("vid", voucher.optString("voucher_t_id"));
        HttpClient.getInstance(activity.getApplicationContext()).getJsonWithTag(
                MyApplication.apiUrl + "bz_ctr=member_voucher&bz_func=voucherexchange_save",
                params, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // This goes out for every successful response, before status_code is
                        // checked, so the shopping_cart_need_refresh event is posted even when the
                        // claim is refused.
                        LiveEventBusHelper.INSTANCE.postTyped("shopping_cart_need_refresh", true, Boolean.class);
                        DialogUtils.dismissDialog();
                        String msg = object.optString("status_desc");
                        // The server's status_desc is shown whatever the code, so refusal messages
                        // reach the user as well.
                        TipToast.getInstance(activity).showTextWithNewView(msg);
                        // Only 215005 is handled as a claim; any other code ends after the
                        // message.
                        if (object.optString("status_code").equals("215005")) {

                            if (object.optJSONObject("datas") != null) {
                                if (TextUtils.equals("1", object.optJSONObject("datas").optString("if_receive"))) {
                                    try {
                                        // voucher is the object held in the adapter's array, so
                                        // writing if_receive here and then calling
                                        // notifyDataSetChanged switches its row to the received
                                        // state.
                                        voucher.put("if_receive", "1");
                                        adapter.notifyDataSetChanged();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The click report with voucher_id is sent for every 215005 reply,
                            // even when datas does not confirm receipt.
                            Map<String, String> map = new HashMap<>();
                            map.put("voucher_id", voucher.optString("voucher_t_id"));
                            ReportManager.getInstance().reportClickEvent(new ClickReportData(
                                    "cart", "",
                                    "EVENT_CLICK_VOUCHER_CART", "", "", "",
                                    map));
                        }
                    }

                    @Override
                    public void onErrors(Call volleyError, Exception e) {
                        // Any request failure shows the generic offline message instead of a text
                        // from the server.
                        DialogUtils.dismissDialog();
                        TipToast.getInstance(activity).showTextWithNewView(activity.getResources().getString(R.string.offinternet));
                    }
                });
    }

}
