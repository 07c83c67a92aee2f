/*
 * Binds one voucher, passed as a JSON string under the "str" argument, into a card showing the
 * first goods image, scope, spend threshold, validity dates, price, points and a receive/use
 * button. voucherStatus records whether the voucher is already received ("0" means not) and is
 * shared by the two click handlers and exchangeVoucher. For a logged-in user, an unreceived
 * voucher is exchanged through the server; a received one opens Main when voucher_t_obj is "1",
 * otherwise the category list for voucher_t_sc_id and the first goods entry's store_id. A
 * successful exchange flips voucherStatus to "1" and restyles the button; a logged-out user is
 * sent to login instead.
 */
package com.veldadex.mobimarketsim.ui.storeattention;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.SongTiTextViewN;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.ClassificationListAc;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherCenterfrg extends Fragment {
   /**
    * Captured in onCreateView and used by the click handlers and the network callbacks that run
    * later.
    */
   private Context context;
    ImageView goodsImage;
    SongTiTextViewN classText;
    TextView dateText;
    SongTiTextViewN priceText;
    SongTiTextViewN limitText;
    SongTiTextViewN getButton;
    SongTiTextViewN descText;
    /**
     * Parsed once in onCreateView and read again by each click listener.
     */
    JSONObject voucherJson;
    JSONObject goodsJson;
    View rootView;
    LinearLayout receiveLayout;
    LinearLayout useLayout;
    /**
     * Starts at "0", then takes is_use from the voucher and becomes "1" after a successful
     * exchange; any value other than "0" is treated as received.
     */
    String voucherStatus = "0";


    /**
     * Sets MyApplication.loginRequested before opening the login screen.
     */
    private void goToLogin() {
        MyApplication.loginRequested = true;
        LoginDefaultActivity.Companion.start(context);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         rootView = inflater.inflate(R.layout.fragment_voucher_centerfrg, container, false);
         context = getContext();
        goodsImage = rootView.findViewById(R.id.coucher_goods_image);
        classText = rootView.findViewById(R.id.voucher_classf);
        limitText = rootView.findViewById(R.id.can_use_m);
        dateText = rootView.findViewById(R.id.available_date);
        priceText = rootView.findViewById(R.id.voucher_price);
        getButton = rootView.findViewById(R.id.get_voucher);
        descText = rootView.findViewById(R.id.voucher_desc);
        receiveLayout = rootView.findViewById(R.id.liner_lingqu);
        useLayout = rootView.findViewById(R.id.liner2);
        // The voucher must be supplied as a JSON string under "str"; getArguments() is
        // dereferenced directly.
        String voucherStr = getArguments().getString("str");
        // One placeholder drawable covers loading, a null model and load errors.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.holder1)
                .fallback(R.drawable.holder1)
                .error(R.drawable.holder1);
        try {
            voucherJson = new JSONObject(voucherStr);
            JSONArray jsonArray = voucherJson.optJSONArray("goods_info");
            // Only the first goods entry is used; its store_id is needed later for the category
            // screen. A voucher without goods_info binds as one with no goods.
            goodsJson = jsonArray == null ? new JSONObject() : jsonArray.getJSONObject(0);
            String goodsImageUrl = goodsJson.optString("goods_image");
            // optString returns "" for a missing goods_image, so the load then gets an empty
            // string and the placeholder options apply.
            Glide.with(context).load("" + goodsImageUrl).apply(options).into(goodsImage);
            // Only a voucher_t_obj of "1" sets this text; any other value keeps the layout's own
            // text.
            if (voucherJson.optString("voucher_t_obj").equals("1")) {
                classText.setText(getResources().getString(R.string.voucher_all_canuse));
            }
            String limitCanuse = voucherJson.optString("voucher_t_limit");
            limitCanuse=limitCanuse.toString();
            // A zero threshold in any of the three string forms shows the no-limit text; any other
            // value is put in place of "XX", e.g. "50" gives use_limit with 50 where XX was.
            if (limitCanuse.equals("0") || limitCanuse.equals("0.00")||limitCanuse.equals("0.0")) {
                limitText.setText("" +context.getResources().getString(R.string.use_no_limit));
            } else {
                limitText.setText(context.getResources().getString(R.string.use_limit).replace("XX", limitCanuse));
            }
            // Timestamps are in seconds, so 86400 becomes 86400000 ms before Date; both are shown
            // as yyyy/MM/dd. A missing or empty date reads as 0 and leaves the date text empty.
            long startData = voucherJson.optLong("voucher_t_start_date");
            long endData = voucherJson.optLong("voucher_t_end_date");
            // The pattern uses the device's default time zone, so the shown day follows the
            // phone's zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
            String startText = format.format(new Date(startData * 1000L));
            String endText = format.format(new Date(endData * 1000L));
            dateText.setText(startData != 0 && endData != 0 ? startText + "—" + endText : "");
            priceText.setText("" + voucherJson.optString("voucher_t_price"));
             // A missing is_use counts as "0", so the button offers receiving.
             voucherStatus = voucherJson.optString("is_use", "0");
            if (voucherStatus.equals("0")) {
                getButton.setText(getResources().getString(R.string.get_receive));
                getButton.setTextColor(getResources().getColor(R.color.white));
                getButton.setBackground(getResources().getDrawable(R.drawable.round_voucher_jianb));
            } else {
                getButton.setText(getResources().getString(R.string.use));
                getButton.setTextColor(getResources().getColor(R.color.red_f25656));
                getButton.setBackground(getResources().getDrawable(R.drawable.round_textview_voucher));
            }
            // The raw points value is put before the use_point text, e.g. "10" followed by that
            // string.
            String desc=voucherJson.optString("voucher_t_points");
            descText.setText(desc+context.getResources().getString(R.string.use_point));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both this layout and useLayout run the same login, exchange and navigation logic; they
        // differ only in the order of the event post and the Intent creation.
        receiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.getInstance(context).isLoggedIn()) {
                    if (voucherStatus.equals("0")) {
                        exchangeVoucher("" + voucherJson.optString("voucher_t_id"));
                    } else {
                        if (voucherJson.optString("voucher_t_obj").equals("1")) {
                            Intent intent = new Intent();
                            // personal_need_refresh is posted with true before returning;
                            // FLAG_ACTIVITY_CLEAR_TOP brings an existing Main forward and closes
                            // activities above it.
                            LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setClass(context, Main.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, ClassificationListAc.class);
                            // The category id comes from the voucher and the store id from the
                            // first goods entry, which is empty when goods_info was absent.
                            intent.putExtra("gc_id", voucherJson.optString("voucher_t_sc_id"));
                            intent.putExtra("store_id", goodsJson.optString("store_id"));
                            context.startActivity(intent);

                        }
                    }
                }else {
                    goToLogin();
                }
            }
        });
        useLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.getInstance(context).isLoggedIn()) {
                    if (voucherStatus.equals("0")) {
                        exchangeVoucher("" + voucherJson.optString("voucher_t_id"));
                    }else {
                        if (voucherJson.optString("voucher_t_obj").equals("1")) {
                            LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setClass(context, Main.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, ClassificationListAc.class);
                            intent.putExtra("gc_id", voucherJson.optString("voucher_t_sc_id"));
                            intent.putExtra("store_id", goodsJson.optString("store_id"));
                            context.startActivity(intent);
                        }

                    }
                }else {
                    goToLogin();
                }
            }
        });
        // Tapping the image always returns to Main, whatever the login state or voucherStatus.
        goodsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(context, Main.class);
                context.startActivity(intent);
            }
        });

        return rootView;
    }
    /**
     * Shows a cancelable dialog, sends the user key and voucher id as "vid", and dismisses the
     * dialog on both success and error.
     */
    private void exchangeVoucher(String voucherId) {
        DialogUtils.showCancelableDialog(context, true);
        Map<String,String>map=new HashMap<>();
        map.put("key", AppPrefs.getInstance(context).getUserKey());
        map.put("vid",voucherId);
        NetworkRequester.getInstance(context.getApplicationContext()).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_voucher&bz_func=voucherexchange_save", map, new NetworkRequester.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                DialogUtils.dismissDialog();
                // status_desc is shown on every reply, whether or not the exchange took.
                TipToast.getInstance(context).showText(jsonObject.optString("status_desc"));
                // Only status_code 215005 marks the voucher as received; any other code leaves
                // voucherStatus "0", so the next tap tries the exchange again.
                if (jsonObject.optString("status_code").equals("215005")) {
                    voucherStatus="1";
                    getButton.setText(getResources().getString(R.string.use));
                    getButton.setTextColor(getResources().getColor(R.color.red_f25656));
                    getButton.setBackground(getResources().getDrawable(R.drawable.round_textview_voucher));
                }
            }
            @Override
            public void onErrors(Call networkError, Exception e) {
                DialogUtils.dismissDialog();
                // A network failure leaves voucherStatus and the button unchanged, so a later tap
                // retries the exchange.
                TipToast.getInstance(context).showTextResource(R.string.offinternet);
            }
        });
    }
}
