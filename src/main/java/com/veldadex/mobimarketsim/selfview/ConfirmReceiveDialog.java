/*
 * Asks the user to confirm that an order was received. On yes, it reports a click event and sends
 * the user key and order id to the confirm_receive endpoint. A 405002 status posts an order_sign
 * bus event and shows a custom success toast. It then builds a goods summary into goodsJson, and
 * 3500 ms later the handler passes orderId and that summary to the result listener. The dialog
 * closes at once, so the network callbacks and the delayed message run after it is gone, using the
 * fields this object keeps.
 */
package com.veldadex.mobimarketsim.selfview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.clickreport.ClickReportUtils;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmReceiveDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String orderId;

    private OnResultListener resultListener;
    private XListView.XListViewListener listDataListener;
    private String goodsJson;


    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the dialog. The message's what value is ignored; any message delivers the stored orderId and
     * the goodsJson written by the success callback. Being a field, it outlives dismiss, so the
     * listener still fires after the dialog has closed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (resultListener != null && context != null) {
                resultListener.onResult(orderId, goodsJson);
            }
        }
    };

    public ConfirmReceiveDialog(Context context, int themeResId, String orderId) {
        super(context, themeResId);
        this.context = context;
        this.orderId = orderId;
    }

    public ConfirmReceiveDialog(Context context, int themeResId, String orderId, XListView.XListViewListener listener) {
        super(context, themeResId);
        this.context = context;
        this.orderId = orderId;
        this.listDataListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_no:
                ((SongTiTextView) findViewById(R.id.confirm_no))
                        .setTextColor(ContextCompat.getColor(context, R.color.red_cc0000));
                ((SongTiTextView) findViewById(R.id.confirm_yes))
                        .setTextColor(ContextCompat.getColor(context, R.color.black_4a4a4a));
                dismiss();
                break;
            case R.id.confirm_yes:
                ((SongTiTextView) findViewById(R.id.confirm_yes))
                        .setTextColor(ContextCompat.getColor(context, R.color.red_cc0000));
                ((SongTiTextView) findViewById(R.id.confirm_no))
                        .setTextColor(ContextCompat.getColor(context, R.color.black_4a4a4a));
                // The request starts before dismiss; its callbacks and the delayed handler message
                // arrive after the dialog has closed.
                submitReceive(orderId);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_receive);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.confirm_yes).setOnClickListener(this);
        findViewById(R.id.confirm_no).setOnClickListener(this);
    }


    /**
     * Reports the click before sending the request. Both callbacks call DialogUtils.dismissDialog
     * to close the shared loading dialog before reacting.
     */
    private void submitReceive(final String orderId) {
        ClickReportData data = new ClickReportData(
                ClickReportUtils.getPageName(context),
                "",
                "EVENT_CLICK_ORDER_RECEIVE",
                orderId,
                "", "order");
        ReportManager.getInstance().reportClickEvent(data);
        Map<String, String> map = new HashMap<String, String>();
        AppPrefs appPrefs = AppPrefs.getInstance(context.getApplicationContext());
        map.put("key", appPrefs.getUserKey());
        map.put("order_id", orderId);
        NetworkRequester.getInstance(context).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_order&bz_func=confirm_receive", map, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(Call error, Exception exception) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(context).showTextResource(R.string.offinternet);
            }

            @Override
            public void onSuccess(JSONObject response) {
                DialogUtils.dismissDialog();
                // Posted for every non-error reply, including a null body or a failing status, so
                // listeners refresh even when receipt was not confirmed.
                LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                if (response == null) {
                    TipToast.getInstance(context).showTextResource(R.string.offinternet);
                    return;
                }
                // A missing status_code becomes an empty string, which falls to the else branch
                // and shows status_desc, itself empty when absent.
                String statusCode = response.optString("status_code", "");
                if (statusCode.equals("405002")) {
                    LiveEventBusHelper.INSTANCE.postTyped("order_sign", true, Boolean.class);
                    // 显示弹窗
                    View layout = LayoutInflater.from(context).inflate(R.layout.dialog_delivery_success,null);
                    DisplayUtils.showCustomToast(context,layout);
                    goodsJson = buildGoodsJson(response);
                    // goodsJson is assigned first, so the handler reads the finished value; the
                    // 3500 ms delay lets the success toast stay visible before the listener runs.
                    handler.sendEmptyMessageDelayed(0, 3500);
                } else {
                    TipToast.getInstance(context).showText(response.optString("status_desc", ""));
                }
            }
        });
    }


    /**
     * Turns datas.order.extend_order_goods into a JSON array of maps holding goods_id, goods_name
     * and goods_img, which is read from goods_image. For example, two goods give a two-element
     * array; key order inside each object follows HashMap rather than the input. Returns an empty
     * string when the array is missing or empty.
     */
    public String buildGoodsJson(JSONObject response) {
        String goodsJson = "";
        try {
            // 商品JOSN
            List<Map<String, String>> goodsJsonData = new ArrayList<Map<String, String>>();
            // optJSONObject returns null for a missing key, so a reply without datas or order
            // throws a NullPointerException here, and the catch turns it into the empty-string
            // result.
            JSONObject itemJson = response.optJSONObject("datas").optJSONObject("order");

            JSONArray extendGoodsJson = itemJson.optJSONArray("extend_order_goods");
            if (extendGoodsJson != null && extendGoodsJson.length() > 0) {
                for (int i = 0; i < extendGoodsJson.length(); i++) {
                    Map item = new HashMap<String, String>();
                    // A non-object array element makes optJSONObject return null and throw here,
                    // which abandons the whole list and leaves the result empty.
                    item.put("goods_id", extendGoodsJson.optJSONObject(i).optString("goods_id", ""));
                    item.put("goods_name", extendGoodsJson.optJSONObject(i).optString("goods_name", ""));
                    item.put("goods_img", extendGoodsJson.optJSONObject(i).optString("goods_image", ""));
                    goodsJsonData.add(item);
                }
                goodsJson = new Gson().toJson(goodsJsonData);
            }
        } catch (Exception e) {
        }
        return goodsJson;
    }

    public interface OnResultListener {
        void onResult(String orderId, String goodsJsonData);
    }

    /**
     * The handler reads this field when the delayed message arrives; with no listener set by then,
     * the message is dropped.
     */
    public void setOnResultListener(OnResultListener listener) {
        this.resultListener = listener;

    }
}
