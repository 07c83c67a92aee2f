/*
 * Asks the user to confirm withdrawing a refund (type 1) or an after-sale return (type 2) and
 * sends the withdrawal to the server. onCreate picks the prompt text by refundType and wires the
 * yes and no buttons. Yes recolours the buttons and calls revokeRefund, which reports a click
 * event, shows a loading dialog and sends the request. The response handling hides the loading
 * dialog, shows a toast, tells the RefundResultListener whether the withdrawal went through and
 * closes this dialog.
 */
package com.veldadex.mobimarketsim.selfview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.clickreport.ClickReportUtils;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.NetworkRequester;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RefundCancelDialog extends Dialog implements View.OnClickListener {
    /**
     * orderId goes into both the request and the click report, goodsId only into the report,
     * refundId only into the request, and recId only into the report extras.
     */
    private String orderId,
            recId,
            refundId,
            goodsId;
    /**
     * 1 selects the refund prompt and event name, 2 the after-sale prompt; other values keep the
     * layout's default visibility and use the return event name.
     */
    private int refundType;
    private Context context;
    private RefundResultListener listener;

    public RefundCancelDialog(Context context, int themeResId, String orderId, String recId, String refundId, String goodsId, int refundType) {
        super(context, themeResId);
        this.context = context;
        this.orderId = orderId;
        this.refundType = refundType;
        this.goodsId = goodsId;
        this.refundId = refundId;
        this.recId = recId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_detail_cancel_no:
                dismiss();
                break;
            case R.id.order_detail_cancel_yes:
                revokeRefund(orderId);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_refund_cancel);
        setCanceledOnTouchOutside(true);
        if (refundType == 2) {
            findViewById(R.id.sale_confirm).setVisibility(View.VISIBLE);
            findViewById(R.id.refund_confirm).setVisibility(View.GONE);
        } else if (refundType == 1) {
            findViewById(R.id.sale_confirm).setVisibility(View.GONE);
            findViewById(R.id.refund_confirm).setVisibility(View.VISIBLE);
        }
        // The yes button has its own listener: it marks yes red and no grey, then starts the
        // withdrawal.
        findViewById(R.id.order_detail_cancel_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SongTiTextView) findViewById(R.id.order_detail_cancel_yes)).setTextColor(ContextCompat.getColor(context, R.color.red_cc0000));
                ((SongTiTextView) findViewById(R.id.order_detail_cancel_no)).setTextColor(ContextCompat.getColor(context, R.color.black_4a4a4a));
                revokeRefund(orderId);
            }
        });
        findViewById(R.id.order_detail_cancel_no).setOnClickListener(this);
    }

    private void revokeRefund(final String orderId) {
        // The click report carries the page name, order id and goods id, plus rec_id as an extra.
        ClickReportData clickReportData = new ClickReportData(ClickReportUtils.getPageName(context), "", "", this.orderId, goodsId, "order");
        if (refundType == 1)
            clickReportData.setEventName("EVENT_CLICK_ORDER_CANCEL_REFUND");
        else
            clickReportData.setEventName("EVENT_CLICK_ORDER_CANCEL_RETURN");

        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("rec_id", recId);
        clickReportData.setExtraParams(hashMap);

        ReportManager.getInstance().reportClickEvent(clickReportData);
        // A cancelable loading dialog stays up until a response branch dismisses it.
        DialogUtils.showCancelableDialog(context, true);
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(context.getApplicationContext()).getUserKey());
        params.put("order_id", orderId);
        params.put("refund_id", refundId);
        // The order id travels both in the URL and in the parameters.
        NetworkRequester.getInstance(context).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_refund&bz_func=revoke_refund_return&order_id=" + orderId,
                params, new NetworkRequester.ResponseCallback() {
                    @Override
                    public void onErrors(okhttp3.Call errorType, Exception error) {
                        // A network error counts as failure: offline toast, onFail, then this
                        // dialog closes.
                        DialogUtils.dismissDialog();
                        TipToast.getInstance(context).showTextResource(R.string.offinternet);
                        if (null != listener) {
                            listener.onFail();
                        }
                        dismiss();
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        // A null body only hides the loading dialog and shows a timeout toast; no
                        // listener is called and this dialog stays open.
                        if (null == data) {
                            DialogUtils.dismissDialog();
                            TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                            return;
                        }
                        // Only status_code "1004024" counts as success; any other code, including
                        // a missing one (default ""), reports failure. Both branches toast
                        // status_desc.
                        if (data.optString("status_code", "").equals("1004024")) {
                            TipToast.getInstance(context).showText(data.optString("status_desc", ""));
                            if (null != listener) {
                                listener.onSucceed();
                            }
                        } else {
                            TipToast.getInstance(context).showText(data.optString("status_desc", ""));
                            if (null != listener) {
                                listener.onFail();
                            }
                        }
                        // Both status branches end by closing the loading dialog and this dialog.
                        DialogUtils.dismissDialog();
                        dismiss();
                    }
                });
    }

    public void setResultListener(RefundResultListener listener) {
        this.listener = listener;
    }

    public interface RefundResultListener {
        void onSucceed();

        void onFail();
    }
}
