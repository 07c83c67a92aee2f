/*
 * Lists vouchers from a JSONArray. Each row shows the voucher's first goods with prices, a
 * usage-limit line, a points cost, and a button whose look and action depend on a per-position
 * state string kept in voucherStates. Binding writes that state through putState, and click
 * handlers read it when the tap happens. A logged-out tap opens login. When logged in, state "1"
 * sends an exchange request that switches the row to state "2" on success, state "2" opens the
 * voucher's click_event destination, and state "3" only shows a toast. Tapping the image opens the
 * goods detail page.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.ui.voucher.VoucherGoodsList;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextViewN;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.NetworkRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherGoodsAdapter extends RecyclerView.Adapter<VoucherGoodsAdapter.VoucherViewHolder> {
    private Context context;
    /**
     * Held as passed in; getItemCount reads its length on every call.
     */
    private JSONArray vouchers;
    /**
     * Both fields are overwritten by every bind, so click handlers avoid them: the button re-reads
     * vouchers by position, and the image uses a local copy.
     */
    private JSONObject currentVoucher, currentGoods;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Indexed by adapter position and holding strings such as "0" to "3". Values are compared
     * through toString because the list is raw.
     */
    List voucherStates = new ArrayList<>();
    @Override
    public int getItemCount() {
        return vouchers.length();
    }

    public VoucherGoodsAdapter(Context context, JSONArray vouchers) {
        this.context = context;
        this.vouchers = vouchers;
        voucherStates.clear();
    }

    @NonNull
    @Override
    public VoucherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_voucher_goods, parent, false);
        return new VoucherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VoucherViewHolder holder, int position) {
        try {
            // A non-object entry throws JSONException, which is caught below. The row then keeps
            // the views from its previous use, and only the strike-through is applied.
            currentVoucher = vouchers.getJSONObject(position);
            JSONArray goods_info = currentVoucher.optJSONArray("goods_info");
            if (goods_info == null || goods_info.length() == 0) {
                // A row without goods is marked "0" and its image, prices and click handlers are
                // cleared; returning here also skips the strike-through below.
                putState(position, "0");
                holder.image.setImageURI((String) null);
                holder.activityPrice.setText("");
                holder.normalPrice.setText("");
                holder.buyPrice.setText("");
                holder.buttonContainer.setOnClickListener(null);
                holder.image.setOnClickListener(null);
                return;
            }
            // Only the first goods entry of a voucher is displayed.
            currentGoods = goods_info.getJSONObject(0);
            FrescoImageHelper.loadImageWithCornerRadii("" + currentGoods.optString("goods_image"),
                    holder.image,-1,10f,10f,10f,10f);
            holder.activityPrice.setText("¥" + currentGoods.optString("goods_price"));
            holder.normalPrice.setText("¥" + currentGoods.optString("goods_marketprice"));
            holder.buyPrice.setText("" + currentVoucher.optString("voucher_t_price"));
            String limit = currentVoucher.optString("voucher_t_limit").toString();
            // Only these three spellings count as no limit. For example, "50" gives the use_limit
            // text with XX replaced by "50", and "0.000" takes that path too.
            if (limit.equals("0") || limit.equals("0.00") || limit.equals("0.0")) {
                holder.limitText.setText("" + context.getResources().getString(R.string.use_no_limit));
            } else {
                holder.limitText.setText(context.getResources().getString(R.string.use_limit).replace("XX", limit));
            }
            holder.pointsText.setText(currentVoucher.optString("voucher_t_points") + context.getResources().getString(R.string.use_point));

            // A voucher without a state key defaults to "1" and is shown as claimable.
            String state = currentVoucher.optString("state","1");
            putState(position, state);
            // The overlay is hidden before the state branches, so only a state "3" row shows it
            // after recycling. States other than "1" to "3" leave the button as the recycled view
            // had it.
            holder.drawOverImage.setVisibility(View.GONE);
            if (voucherStates.get(position).toString().equals("1")) {
                holder.getVoucherButton.setText(context.getResources().getString(R.string.get_receive));
                holder.getVoucherButton.setTextColor(context.getResources().getColor(R.color.white));
                holder.getVoucherButton.setBackground(context.getResources().getDrawable(R.drawable.round_voucher_jianb));
            } else if (voucherStates.get(position).toString().equals("2")) {
                holder.getVoucherButton.setText(context.getResources().getString(R.string.use));
                holder.getVoucherButton.setTextColor(context.getResources().getColor(R.color.red_f25656));
                holder.getVoucherButton.setBackground(context.getResources().getDrawable(R.drawable.round_textview_voucher));
            } else if (voucherStates.get(position).toString().equals("3")) {
                holder.getVoucherButton.setText(context.getResources().getString(R.string.draw_over));
                holder.drawOverImage.setVisibility(View.VISIBLE);
                // Language type 1 selects the draw_over_h overlay, and every other type selects
                // draw_over_w.
                if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1) {
                    holder.drawOverImage.setBackground(context.getResources().getDrawable(R.drawable.draw_over_h));
                }else{
                    holder.drawOverImage.setBackground(context.getResources().getDrawable(R.drawable.draw_over_w));
                }
                holder.getVoucherButton.setBackground(context.getResources().getDrawable(R.drawable.goods_voucher_draw_over_bk));
                holder.getVoucherButton.setTextColor(context.getResources().getColor(R.color.white));
                holder.getVoucherButton.setText(context.getResources().getString(R.string.draw_over));
            }
            // The handler captures the bind-time position but reads the state at tap time, so a
            // successful exchange changes what the next tap does without a rebind.
            holder.buttonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppPrefs.getInstance(context).isLoggedIn()) {
                        //根据状态做不同操作
                        if (voucherStates.get(position).toString().equals("1")) {
                            //领取优惠券
                            exchangeVoucher(""+vouchers.optJSONObject(position).optString("voucher_t_id"),holder.getVoucherButton,position);
                        } else if (voucherStates.get(position).toString().equals("2")) {
                            //跳转到活动链接
                            if (vouchers.optJSONObject(position).optJSONObject("click_event") == null) return;
                            String type = vouchers.optJSONObject(position).optJSONObject("click_event").optString("type","");
                            String value = vouchers.optJSONObject(position)
                                    .optJSONObject("click_event").optString("value","");
                            // An empty or "homepage" type posts a refresh event, then returns to
                            // Main with CLEAR_TOP.
                            if (TextUtils.equals("homepage",type) || TextUtils.isEmpty(type)) {
                                Intent intent = new Intent();
                                LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClass(context, Main.class);
                                context.startActivity(intent);
                            } else if (type.equals("goods")||
                                    type.equals("goods_id")) {
                                GoodsDetailActivity.Companion.start(context, value, new FromPageInfo("center_voucher_mine","",""), null);
                            } else if (TextUtils.equals("goods_list",type)) {
                                Intent intent = new Intent(context, VoucherGoodsList.class);
                                intent.putExtra("voucher_t_id",value);
                                context.startActivity(intent);
                            } else {
                                // Any other type is passed with its value to the link router.
                                IntentRouter.openLinkWithParam(context, type, value);
                            }
                        } else if (voucherStates.get(position).toString().equals("3")){
                            TipToast.getInstance(context).showText(context.getResources().getString(R.string.voucher_is_draw_over));
                        }
                    } else {
                        navigateToLogin();
                    }
                }
            });
            // A local copy pins this row's goods, so a later bind that reassigns currentGoods does
            // not change what this image opens.
            JSONObject boundGoods = currentGoods;
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.Companion.start(context, boundGoods.optString("goods_id"),null, null);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try, so it also applies when parsing failed. The empty-goods early return
        // skips it. setFlags replaces all paint flags with these two.
        holder.normalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    // Stores the state of the item at the given position, replacing any earlier value
    private void putState(int position, String state) {
        // Positions bound out of order are padded with "0" first. For example, with size 1,
        // putState(3, "2") adds "0" twice to reach size 3, then appends "2" to make size 4.
        while (voucherStates.size() < position) {
            voucherStates.add("0");
        }
        if (position < voucherStates.size()) {
            voucherStates.set(position, state);
        } else {
            voucherStates.add(state);
        }
    }

    /**
     * The loginRequested flag is set before the login screen starts.
     */
    private void navigateToLogin() {
        //跳转登录页
        MyApplication.loginRequested = true;
        LoginDefaultActivity.Companion.start(context);
    }
    /**
     * Looks up each row's views once when the row is inflated, and reuses them on every later
     * bind.
     */
    class VoucherViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        SongTiTextViewN getVoucherButton;
        TextView normalPrice;
        SongTiTextView activityPrice;
        SongTiTextViewN buyPrice;
        SongTiTextViewN limitText;
        SongTiTextViewN pointsText;
        LinearLayout buttonContainer;
        ImageView drawOverImage;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_stagger_iv_icon);
            getVoucherButton = itemView.findViewById(R.id.get_voucher);
            normalPrice = itemView.findViewById(R.id.normal_pice);
            activityPrice = itemView.findViewById(R.id.activity_pice);
            buyPrice = itemView.findViewById(R.id.buy_pice);
            limitText = itemView.findViewById(R.id.content_1);
            pointsText = itemView.findViewById(R.id.content_2);
            buttonContainer = itemView.findViewById(R.id.liner_button);
            drawOverImage = itemView.findViewById(R.id.draw_over_image);
        }
    }

    private void exchangeVoucher(String voucherId,TextView textView,int position){
        // The dialog opened here is dismissed in both the error and the success callbacks.
        DialogUtils.showCancelableDialog(context,true);
        Map<String,String> map = new HashMap<>();
        map.put("key",AppPrefs.getInstance(context).getUserKey());
        map.put("vid",voucherId);
        NetworkRequester.getInstance(context.getApplicationContext())
                .getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_voucher&bz_func=voucherexchange_save", map, new NetworkRequester.ResponseCallback() {
                    @Override
                    public void onErrors(Call error,Exception e) {
                        DialogUtils.dismissDialog();
                        // A failed request leaves the state and button unchanged.
                        TipToast.getInstance(context).showTextResource(R.string.offinternet);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        DialogUtils.dismissDialog();
                        // Only status code 215005 counts as a successful claim. Any other code
                        // leaves the row in state "1", and status_desc is shown either way.
                        if (response.optString("status_code").equals("215005")) {
                            textView.setText(context.getResources().getString(R.string.use));
                            textView.setTextColor(context.getResources().getColor(R.color.red_f25656));
                            textView.setBackground(context.getResources().getDrawable(R.drawable.round_textview_voucher));
                            // set is enough here because binding this position has already made
                            // the list long enough.
                            voucherStates.set(position,"2");
                        }
                        TipToast.getInstance(context).showText(response.optString("status_desc"));
                    }
                });
    }

}
