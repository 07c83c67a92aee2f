/*
 * Binds one voucher card: its price, title, spend limit, date range and points hint. It styles the
 * card by state: "1" offers claiming, "2" offers use, "3" is greyed out with no button. The
 * confirm button's action depends on its current label. The claim label calls exchangeVoucher, and
 * any other label follows the item's click_event. On the matching status code, exchangeVoucher
 * relabels the button and writes state 2 back into the item. Original label colors are saved in
 * view tags on the first bind, so restoreTextColor can undo the grey of state 3 when a recycled
 * view is bound again.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.ui.voucher.VoucherGoodsList;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.NetworkRequester;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ItemProviderTag(layout = R.layout.item_voucher_center, viewType = 103)
public class VoucherItemProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder holder, HomeItem data, int position) {
        TextView price = holder.getView(R.id.price);
        SelfFontTextView confirm = holder.getView(R.id.confirm);
        TextView tvShopLimit = holder.getView(R.id.tv_shop_limit);
        TextView txtLimit = holder.getView(R.id.txt_limit);
        TextView availableDate = holder.getView(R.id.available_date);
        LinearLayout ll_content = holder.getView(R.id.ll_content);
        LinearLayout linerVoucherb = holder.getView(R.id.liner_voucherb);
        TextView hintPoint = holder.getView(R.id.hint_point);
        // Each label's original text colors are saved in its tag on the first bind only. State 3
        // greys these labels, and a recycled view must get the originals back.
        if (tvShopLimit.getTag() == null) tvShopLimit.setTag(tvShopLimit.getTextColors());
        if (txtLimit.getTag() == null) txtLimit.setTag(txtLimit.getTextColors());
        if (hintPoint.getTag() == null) hintPoint.setTag(hintPoint.getTextColors());
        JSONObject  item = null;
        try {
            item = data.data;
            price.setText(item.optString("voucher_t_price"));
            price.getPaint().setFakeBoldText(true);
            tvShopLimit.setText(item.optString("voucher_t_title"));
            String limit = item.optString("voucher_t_limit");
            try {
                // A limit that parses to zero, such as "0" or "0.00", shows the no-limit text. Any
                // other number replaces "XX" in the limit text, so "100" puts 100 in its place.
                if (Double.parseDouble(limit) == 0){
                    txtLimit.setText(mContext.getResources().getString(R.string.use_no_limit));
                }else{
                    txtLimit.setText(mContext.getResources().getString(R.string.use_limit).replace("XX", limit));
                }
            } catch (NumberFormatException e){
                txtLimit.setText(mContext.getResources().getString(R.string.use_limit).replace("XX", limit));
            }
            // Start and end are in seconds, so they are multiplied by 1000 for Date's
            // milliseconds. A missing or non-numeric value clears the date text, and the state,
            // button and points binding below still runs.
            try {
                long sTime = Long.parseLong(item.optString("voucher_t_start_date"));
                long eTime = Long.parseLong(item.optString("voucher_t_end_date"));
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd",Locale.CHINA);
                availableDate.setText(dateFormat.format(new Date(sTime*1000)) + "—" + dateFormat.format(new Date(eTime*1000)));
            } catch (NumberFormatException e) {
                availableDate.setText("");
            }
            // A missing state counts as "1". Any value other than 1, 2 or 3 leaves the styling
            // this view had from its last bind.
            String state = item.optString("state", "1");
            // State 1 shows the claim label in white on the red button style and restores the
            // saved label colors. Tapping the card body only sends a click report.
            if (TextUtils.equals("1", state)){
                confirm.setVisibility(View.VISIBLE);
                linerVoucherb.setVisibility(View.VISIBLE);
                confirm.setText(mContext.getResources().getString(R.string.get_receive));
                confirm.setTextColor(mContext.getResources().getColor(R.color.white));
                ll_content.setBackground(mContext.getResources().getDrawable(R.drawable.voucher_bg_new_list));
                confirm.setBackground(mContext.getResources().getDrawable(R.drawable.round_textview_red1));
                restoreTextColor(tvShopLimit);
                restoreTextColor(txtLimit);
                restoreTextColor(hintPoint);
                holder.getView(R.id.liner_content).setOnClickListener(v -> {
                    ClickReportData clickReportData = new ClickReportData("center_voucher", "", "voucher", "", "", "");
                    ReportManager.getInstance().reportClickEvent(clickReportData);
                });
            }else if (TextUtils.equals("2", state)){
                linerVoucherb.setVisibility(View.VISIBLE);
                confirm.setVisibility(View.VISIBLE);
                confirm.setText(mContext.getResources().getString(R.string.use));
                confirm.setTextColor(mContext.getResources().getColor(R.color.red_f25656));
                confirm.setBackground(mContext.getResources().getDrawable(R.drawable.round_textview_voucher));
                ll_content.setBackground(mContext.getResources().getDrawable(R.drawable.voucher_bg_new_list));
                restoreTextColor(tvShopLimit);
                restoreTextColor(txtLimit);
                restoreTextColor(hintPoint);
                holder.getView(R.id.liner_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickReportData clickReportData = new ClickReportData("center_voucher", "", "voucher", "", "", "");
                        ReportManager.getInstance().reportClickEvent(clickReportData);
                    }
                } );
            }else if (TextUtils.equals("3", state)){
                linerVoucherb.setVisibility(View.INVISIBLE);
                ll_content.setBackground(mContext.getResources().getDrawable(R.drawable.voucher_bg_new_over));
                tvShopLimit.setTextColor(mContext.getResources().getColor(R.color.gray_9b9b9b));
                txtLimit.setTextColor(mContext.getResources().getColor(R.color.gray_9b9b9b));
                confirm.setVisibility(View.GONE);
                holder.getView(R.id.liner_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickReportData clickReportData = new ClickReportData("center_voucher", "", "voucher", "", "", "");
                        ReportManager.getInstance().reportClickEvent(clickReportData);
                        TipToast.getInstance(mContext).showText(mContext.getResources().getString(R.string.voucher_is_draw_over));
                    }
                });
                hintPoint.setTextColor(mContext.getResources().getColor(R.color.gray_9b9b9b));
            }
            com.finddreams.languagelib.MultiLanguageUtil languageManager = com.finddreams.languagelib.MultiLanguageUtil.getInstance();
            int clientLanguge = languageManager.getLanguageType();
            // Any points value other than exactly "0" shows the hint, so "0.0" shows it too.
            if (!item.optString("voucher_t_points").equals("0")){
                hintPoint.setVisibility(View.VISIBLE);
                // A language type other than 0 builds the hint from fixed inline text and makes
                // the summary row visible again, even after state 3 hid it. Type 0 appends the
                // use_point text to the number.
                if (clientLanguge != 0) {
                    linerVoucherb.setVisibility(View.VISIBLE);
                    hintPoint.setText("需要" + item.optString("voucher_t_points") + "积分");
                }else {
                    hintPoint.setText(item.optString("voucher_t_points") + mContext.getResources().getString(R.string.use_point));
                }
            }else {
                hintPoint.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener captures the item as it was at bind time.
        final JSONObject result = item;
        confirm.setOnClickListener(v -> {
            // Users who are not logged in are sent to the login screen, and no report is sent.
            if (AppPrefs.getInstance(mContext).isLoggedIn()) {
                ClickReportData clickReportData = new ClickReportData("center_voucher", "", "voucher", "", "", "");
                ReportManager.getInstance().reportClickEvent(clickReportData);
                // The button's current label decides the action: the claim label claims the
                // voucher, and any other label follows click_event. A successful claim changes the
                // label, so the next tap navigates instead.
                String exchangeString = confirm.getText().toString();
                if (exchangeString.equals(mContext.getResources().getString(R.string.get_receive))){
                    // The item is tagged on the button so a successful claim can set its state to
                    // 2. A later rebind then shows the use label.
                    confirm.setTag(result);
                    exchangeVoucher(confirm, result.optString("voucher_t_id"));
                }else{
                    // Without click_event the tap only reports.
                    if (result.optJSONObject("click_event") == null){
                        return;
                    }
                    String type = result.optJSONObject("click_event").optString("type", "");
                    String value = result.optJSONObject("click_event").optString("value", "");
                    // An empty or homepage type posts personal_need_refresh as true, then returns
                    // to Main with the activities above it cleared.
                    if (TextUtils.equals("homepage", type) || TextUtils.isEmpty(type)) {
                        Intent intent = new Intent();
                        LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(mContext, Main.class);
                        mContext.startActivity(intent);
                    }else if (type.equals("goods") || type.equals("goods_id")){
                        // Both goods and goods_id open goods detail with value as the goods id.
                        GoodsDetailActivity.Companion.start(mContext, value, new FromPageInfo("center_voucher_mine", "", ""), null);
                    }else if (TextUtils.equals("goods_list", type)){
                        //优惠券商品列表跳转
                        Intent intent = new Intent(mContext, VoucherGoodsList.class);
                        intent.putExtra("voucher_t_id", value);
                        mContext.startActivity(intent);
                    } else {
                        // Any other type is passed to IntentRouter with the raw type and value.
                        IntentRouter.openLinkWithParam(mContext, type, value);
                    }
                }

            } else requireLogin();
        });
    }

    @Override
    public void onClick(@NonNull BaseViewHolder holder,@NonNull HomeItem canvasBlock, int i) {

    }

    @Override
    public boolean onLongClick(@NonNull BaseViewHolder holder,@NonNull HomeItem canvasBlock, int i) {
        return false;
    }

    /**
     * Shows a cancelable loading dialog and sends the user key and voucher id to the claim
     * endpoint. The dialog is dismissed on both error and success. A network error shows the
     * offline message, and a success always shows the server's status_desc.
     */
    private void exchangeVoucher(SelfFontTextView textView, String voucher_id){
        DialogUtils.showCancelableDialog(mContext, true);
        Map<String,String> postParams = new HashMap<>();
        postParams.put("key", AppPrefs.getInstance(mContext).getUserKey());
        postParams.put("vid", voucher_id);
        NetworkRequester.getInstance(mContext.getApplicationContext()).getJsonWithTag(MyApplication.apiUrl+"bz_ctr=member_voucher&bz_func=voucherexchange_save", postParams, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(mContext).showTextResource(R.string.offinternet);
            }

            @Override
            public void onSuccess(JSONObject data) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(mContext).showText(data.optString("status_desc"));
                // Only code 215005 restyles the button to "use" and marks the item as state 2. Because the handler reads the
                // label, later taps navigate instead of claiming again. Other codes only show the
                // server message.
                if (data.optString("status_code").equals("215005")){
                    textView.setText(mContext.getResources().getString(R.string.use));
                    textView.setTextColor(mContext.getResources().getColor(R.color.red_f25656));
                    textView.setBackground(mContext.getResources().getDrawable(R.drawable.round_textview_voucher));
                    // Only a JSONObject tag is updated; the claim branch sets that tag just before
                    // calling this method.
                    if (textView.getTag() instanceof JSONObject) {
                        try {
                            ((JSONObject) textView.getTag()).put("state", "2");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Restores the colors saved at the start of convert. A view whose tag is not a ColorStateList
     * is left unchanged.
     */
    private void restoreTextColor(TextView view) {
        if (view.getTag() instanceof ColorStateList) view.setTextColor((ColorStateList) view.getTag());
    }

    /**
     * Sets the application's loginRequested flag before opening the login screen.
     */
    private void requireLogin() {
        MyApplication.loginRequested = true;
        LoginDefaultActivity.Companion.start(mContext);
    }
}
