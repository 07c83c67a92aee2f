/*
 * Binds a JSONArray of vouchers to RecyclerView rows. Each row shows the voucher's title, spending
 * limit, face value, points cost, a claim or use button and up to three goods tiles. useStates
 * records each row's claimed state: onBindViewHolder fills it from is_use and exchangeVoucher
 * updates it when a claim succeeds. Tapping a row sends a logged-out user to login. For a
 * logged-in user, an unclaimed voucher is claimed through the voucherexchange_save API, and a
 * claimed one opens the destination named in its voucher_t_urldata.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.ui.special.SpecialActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextViewN;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.ClassificationListAc;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.SeatPageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoucherStoreAdapter extends RecyclerView.Adapter<VoucherStoreAdapter.VoucherViewHolder> {

    private Context context;
    /**
     * The adapter's data, kept as the passed reference; the row count is its length.
     */
    private JSONArray vouchers;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * 当前优惠券;
     */
    private JSONObject currentVoucher;
    /**
     * 第一个商品;
     */
    private JSONObject firstGoods;
    // 各位置的领取状态，"0" 为未领取;
    List useStates=new ArrayList();

    public VoucherStoreAdapter(Context context, JSONArray voucher_list) {
        this.context = context;
        this.vouchers = voucher_list;
    }

    @Override
    public int getItemCount() {
        return vouchers.length();
    }

    /**
     * 跳转登录;
     */
    private void openLogin() {
        MyApplication.loginRequested = true;
        LoginDefaultActivity.Companion.start(context);
    }

    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for its layout params but without attaching, since RecyclerView
        // adds the view itself.
        return new VoucherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_voucher_store, parent, false));
    }

    @Override
    public void onBindViewHolder(VoucherViewHolder holder, final int position) {
        // The same drawable is shown while loading, for a null model and on error. The third tile
        // overrides the error image below.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.holder1)
                .fallback(R.drawable.holder1)
                .error(R.drawable.holder1);
        // Any exception while binding is printed and ends the bind, leaving the rest of the row as
        // the recycled view last showed it.
        try {
            currentVoucher = vouchers.getJSONObject(position);

            JSONArray array = currentVoucher.optJSONArray("goods_info");
            // Rows without "goods_info" are bound with an empty goods list.
            if (array == null) {
                array = new JSONArray();
            }
            // An empty goods array leaves firstGoods as an empty object.
            firstGoods = array.length() > 0 ? array.getJSONObject(0) : new JSONObject();
            // Per-row copy for the click listener, since firstGoods is overwritten by the next
            // bind.
            final JSONObject rowFirstGoods = firstGoods;
            holder.goodsNameView.setText("" + currentVoucher.optString("voucher_t_title"));

            // The limit text is used unless the value is "0", "0.00" or "0.0". For example, "100"
            // replaces XX in use_limit with 100, while "0.000" would still be shown as a limit.
            String limit_number = currentVoucher.optString("voucher_t_limit").toString();
            if (!limit_number.equals("0") && !limit_number.equals("0.00") && !limit_number.equals("0.0")) {
                holder.canUseView.setText(context.getResources().getString(R.string.use_limit).replace("XX", limit_number));
            } else {
                holder.canUseView.setText("" + context.getResources().getString(R.string.use_no_limit));
            }
            holder.priceView.setText("" + currentVoucher.optString("voucher_t_price"));
            holder.pointsView.setText(currentVoucher.optString("voucher_t_points") + context.getResources().getString(R.string.use_point));
            // A missing is_use defaults to "0", which means unclaimed.
            String is_use = currentVoucher.optString("is_use", "0");
            // Entries up to this position are appended when missing, so rows may bind in any
            // order.
            if (position < useStates.size()) {
                useStates.set(position, is_use);
            } else {
                // For example, binding position 3 into an empty list adds this row's is_use four
                // times. Positions 0 to 2 keep that value until their own bind overwrites it.
                while (useStates.size() <= position) {
                    useStates.add(is_use);
                }
            }
            // The tag records which position the button now shows; exchangeVoucher checks it
            // before restyling the button.
            holder.getVoucherButton.setTag(position);
            if (useStates.get(position).toString().equals("0")) {
                // 0：未领取
                holder.getVoucherButton.setText(context.getResources().getString(R.string.get_receive));
                holder.getVoucherButton.setTextColor(context.getResources().getColor(R.color.white));
                holder.getVoucherButton.setBackground(context.getResources().getDrawable(R.drawable.round_voucher_jianb));
            } else {
                // 1：已领取
                holder.getVoucherButton.setText(context.getResources().getString(R.string.use));
                holder.getVoucherButton.setTextColor(context.getResources().getColor(R.color.red_f25656));
                holder.getVoucherButton.setBackground(context.getResources().getDrawable(R.drawable.round_textview_voucher));
            }
            //初始默认图片;

            holder.storeImg1.setImageResource(R.drawable.holder1);


            // The listener is replaced on every bind and captures this position and holder.
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppPrefs.getInstance(context).isLoggedIn()) {
                        // useStates is read again at click time, so a claim that succeeded after
                        // binding counts as claimed.
                        if (useStates.get(position).toString().equals("0")) {
                            exchangeVoucher("" + vouchers.optJSONObject(position).optString("voucher_t_id"), holder.getVoucherButton, position);
                        } else {
                            //点击跳转页面;
                            JSONObject urldata_json = vouchers.optJSONObject(position).optJSONObject("voucher_t_urldata");
                            //转跳首页;
                            if (TextUtils.isEmpty(urldata_json.optString("type"))) {
                                Intent intent = new Intent();
                                //发送通知更新个人中心界面;
                                LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                                // CLEAR_TOP returns to an existing Main instance in the task
                                // instead of stacking a new one on top.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClass(context, Main.class);
                                context.startActivity(intent);
                                //转跳商品分类;
                            } else if (urldata_json.optString("type").equals("gc_id")) {
                                Intent intent = new Intent();
                                intent.setClass(context, ClassificationListAc.class);
                                intent.putExtra("gc_id", urldata_json.optString("value"));
                                // The category list is scoped to the store of this row's first
                                // goods, or to an empty string when the row had no goods.
                                intent.putExtra("store_id", rowFirstGoods.optString("store_id"));
                                context.startActivity(intent);
                            } else if (urldata_json.optString("type").equals("goods")) {
                                //转跳商品详情;
                                GoodsDetailActivity.Companion.start(context, urldata_json.optString("value"),null,null);
                            } else if (urldata_json.optString("type").equals("special")) {
                                //专题
                                SeatPageInfo seatPageInfo = PageResolver.resolve(1);
                                // PageResolver.resolve(1) supplies the page id, page value and
                                // seat id that are handed to the special page as its source.
                                SpecialActivity.start(context, urldata_json.optString("value"),
                                        new FromPageInfo(seatPageInfo.getPageId(),seatPageInfo.getPageValue(),seatPageInfo.getSeatId()));
                            }
                        }
                    } else {
                        openLogin();
                    }
                }
            });

            // All three tiles are hidden first, so a recycled row never shows tiles left over from
            // a row with more goods.
            holder.layout1.setVisibility(View.GONE);
            holder.layout2.setVisibility(View.GONE);
            holder.layout3.setVisibility(View.GONE);
            int length = array.length();
            if (length > 0) {
                // Only indices 0 to 2 have tiles; later goods are looped over but not shown.
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (i == 0) {
                        holder.layout1.setVisibility(View.VISIBLE);
                        // A missing "goods_image" loads an empty path, and the remaining tiles are
                        // still bound.
                        Glide.with(context).load(jsonObject.optString("goods_image")).apply(options).into(holder.storeImg1);
                        holder.storeGoodsName1.setText("" + jsonObject.optString("goods_name"));
                        holder.storeGoodsPrice1.setText("\u00a5" + jsonObject.optString("goods_price"));
                        // Each tile opens the goods detail for its own goods_id, captured from
                        // jsonObject.
                        holder.storeImg1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GoodsDetailActivity.Companion.start(context, jsonObject.optString("goods_id"),null,null);
                            }
                        });
                    }
                    if (i == 1) {
                        holder.layout2.setVisibility(View.VISIBLE);
                        Glide.with(context).load(jsonObject.optString("goods_image")).apply(options).into(holder.storeImg2);
                        holder.storeGoodsName2.setText("" + jsonObject.optString("goods_name"));
                        holder.storeGoodsPrice2.setText("\u00a5" + jsonObject.optString("goods_price"));
                        holder.storeImg2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GoodsDetailActivity.Companion.start(context, jsonObject.optString("goods_id"),null,null);
                            }
                        });
                    }
                    if (i == 2) {
                        holder.layout3.setVisibility(View.VISIBLE);
                        // This tile replaces the error image from options with a different
                        // drawable.
                        Glide.with(context).load(jsonObject.optString("goods_image")).apply(options).error(R.drawable.holder).into(holder.storeImg3);
                        holder.storeGoodsName3.setText("" + jsonObject.optString("goods_name"));
                        holder.storeGoodsPrice3.setText("\u00a5" + jsonObject.optString("goods_price"));
                        holder.storeImg3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GoodsDetailActivity.Companion.start(context, jsonObject.optString("goods_id"),null,null);
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    class VoucherViewHolder extends RecyclerView.ViewHolder {
        ImageView storeImg1, storeImg2, storeImg3;
        SongTiTextView goodsNameView, canUseView,pointsView;
        SongTiTextViewN storeGoodsName1, storeGoodsName2, storeGoodsName3, priceView, storeGoodsPrice1, storeGoodsPrice2, storeGoodsPrice3, getVoucherButton;
        TextView titleView;
        LinearLayout layout1, layout2, layout3, clickLayout;

        /**
         * Looks up the row's views once. Each numbered image, name, price and layout set forms one
         * goods tile.
         */
        public VoucherViewHolder(View view) {
            super(view);
            storeImg1 = (ImageView) view.findViewById(R.id.store_img1);
            storeImg2 = (ImageView) view.findViewById(R.id.store_img2);
            storeImg3 = (ImageView) view.findViewById(R.id.store_img3);
            goodsNameView = (SongTiTextView) view.findViewById(R.id.voucher_goods_name);
            canUseView = (SongTiTextView) view.findViewById(R.id.voucher_canuse_momey);
            priceView = (SongTiTextViewN) view.findViewById(R.id.voucher_pice);
            pointsView = (SongTiTextView) view.findViewById(R.id.voucher_points);
            getVoucherButton = (SongTiTextViewN) view.findViewById(R.id.get_voucher);
            storeGoodsName1 = (SongTiTextViewN) view.findViewById(R.id.store_goods_name1);
            storeGoodsName2 = (SongTiTextViewN) view.findViewById(R.id.store_goods_name2);
            storeGoodsName3 = (SongTiTextViewN) view.findViewById(R.id.store_goods_name3);
            storeGoodsPrice1 = (SongTiTextViewN) view.findViewById(R.id.store_goods_pice1);
            storeGoodsPrice2 = (SongTiTextViewN) view.findViewById(R.id.store_goods_pice2);
            storeGoodsPrice3 = (SongTiTextViewN) view.findViewById(R.id.store_goods_pice3);
            layout1 = (LinearLayout) view.findViewById(R.id.liner_11);
            layout2 = (LinearLayout) view.findViewById(R.id.liner_22);
            layout3 = (LinearLayout) view.findViewById(R.id.liner_33);
            clickLayout = (LinearLayout) view.findViewById(R.id.lin1_click);
        }
    }

    //领取兑换优惠券
    private void exchangeVoucher(String vid, TextView exchangeBt, int item_key) {
        DialogUtils.showCancelableDialog(context, true);
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(context).getUserKey());
        params.put("vid", vid);
        NetworkRequester.getInstance(context.getApplicationContext())
                .getJsonWithTag(
                        MyApplication.apiUrl + "bz_ctr=member_voucher&bz_func=voucherexchange_save",
                        params, new NetworkRequester.ResponseCallback() {
                    @Override
                    public void onErrors(okhttp3.Call error, Exception exception) {
                        DialogUtils.dismissDialog();
                        TipToast.getInstance(context).showTextResource(R.string.offinternet);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        DialogUtils.dismissDialog();
                        if (response.optString("status_code").equals("215005")) {
                            // Stores the Integer 1, which the toString comparison with "0" treats
                            // as claimed.
                            useStates.set(item_key,1);
                            if (Integer.valueOf(item_key).equals(exchangeBt.getTag())) {
                                exchangeBt.setText(context.getResources().getString(R.string.use));
                                exchangeBt.setTextColor(context.getResources().getColor(R.color.red_f25656));
                                exchangeBt.setBackground(context.getResources().getDrawable(R.drawable.round_textview_voucher));
                            }
                        }
                        TipToast.getInstance(context).showText(response.optString("status_desc"));
                    }
                });
    }
}
