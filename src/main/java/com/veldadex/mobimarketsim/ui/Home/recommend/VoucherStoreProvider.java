/*
 * Binds a voucher card (title, spending limit, price, point cost and a claim/use button), plus up
 * to three goods previews from goods_info. The item's "state" picks the button: "1" claim, "2"
 * use, "3" claimed out with greyed text and an overlay. When tapped, the card checks login and
 * then acts on the button's current text, not on state: it claims through exchangeVoucher, routes
 * by click_event, or shows a toast. The item's JSONObject is stored as the button's tag, so a
 * successful claim can switch the button and set the item's state to "2" for later binds.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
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
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.NetworkRequester;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered for view type 101 with the item_voucher_store layout.
 */
@ItemProviderTag(viewType = 101, layout = R.layout.item_voucher_store)
public class VoucherStoreProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        // One Glide option set is shared by all goods images: holder1 is shown while loading, for
        // a null URL and on error.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.holder1).fallback(R.drawable.holder1).error(R.drawable.holder1);
        ImageView storeImg1 = helper.getView(R.id.store_img1);
        ImageView storeImg2 = helper.getView(R.id.store_img2);
        ImageView storeImg3 = helper.getView(R.id.store_img3);

        SongTiTextView voucherGoodsName = helper.getView(R.id.voucher_goods_name);
        SongTiTextView voucherCanUseMoney = helper.getView(R.id.voucher_canuse_momey);

        SongTiTextViewN voucherPrice = helper.getView(R.id.voucher_pice);
        SongTiTextView voucherPoints = helper.getView(R.id.voucher_points);
        SongTiTextViewN getVoucherButton = helper.getView(R.id.get_voucher);
        SongTiTextViewN storeGoodsName1 = helper.getView(R.id.store_goods_name1);
        SongTiTextViewN storeGoodsName2 = helper.getView(R.id.store_goods_name2);
        SongTiTextViewN storeGoodsName3 = helper.getView(R.id.store_goods_name3);
        SongTiTextViewN storeGoodsPrice1 = helper.getView(R.id.store_goods_pice1);
        SongTiTextViewN storeGoodsPrice2 = helper.getView(R.id.store_goods_pice2);
        SongTiTextViewN storeGoodsPrice3 = helper.getView(R.id.store_goods_pice3);

        LinearLayout liner11 = helper.getView(R.id.liner_11);
        LinearLayout liner22 = helper.getView(R.id.liner_22);
        LinearLayout liner33 = helper.getView(R.id.liner_33);
        LinearLayout linClick = helper.getView(R.id.lin1_click);
        try {
            final JSONObject data = item.data;

            voucherGoodsName.setText(data.optString("voucher_t_title") + "");
            String voucherLimit = data.optString("voucher_t_limit");
            // The limit is compared as text: "0", "0.0" and "0.00" mean no limit. Any other value,
            // e.g. "50", replaces XX in use_limit. A value like "0.000" therefore takes the limit
            // branch.
            if (voucherLimit.equals("0") || voucherLimit.equals("0.00")||voucherLimit.equals("0.0")) {
                voucherCanUseMoney.setText(mContext.getResources().getString(R.string.use_no_limit) + "");
            } else {
                voucherCanUseMoney.setText(mContext.getResources().getString(R.string.use_limit).replace("XX", voucherLimit));
            }

            voucherPrice.setText(data.optString("voucher_t_price") + "");
            voucherPoints.setText(data.optString("voucher_t_points") + mContext.getResources().getString(R.string.use_point));
            // A missing state defaults to "1", the claim button.
            String state = data.optString("state", "1");
            // The overlay is hidden and text colours restored before branching, because state "3"
            // greys them and a recycled view would otherwise keep the grey.
            helper.getView(R.id.draw_over_image).setVisibility(View.GONE);
            restoreTextColor(voucherGoodsName);
            restoreTextColor(voucherCanUseMoney);
            restoreTextColor(helper.getView(R.id.money_logo));
            restoreTextColor(voucherPrice);
            restoreTextColor(voucherPoints);
            // The button text set here is what the click listener later compares against, so the
            // three texts also select the click behaviour.
            if (TextUtils.equals("1", state)) {
                getVoucherButton.setText(mContext.getResources().getString(R.string.get_receive));
                getVoucherButton.setTextColor(mContext.getResources().getColor(R.color.white));
                getVoucherButton.setBackground(mContext.getResources().getDrawable(R.drawable.round_voucher_jianb));
            } else if (TextUtils.equals("2", state)) {
                getVoucherButton.setText(mContext.getResources().getString(R.string.use));
                getVoucherButton.setTextColor(mContext.getResources().getColor(R.color.red_f25656));
                getVoucherButton.setBackground(mContext.getResources().getDrawable(R.drawable.round_textview_voucher));

            } else if (TextUtils.equals("3", state)) {
                ImageView drawOverImage = helper.getView(R.id.draw_over_image);
                drawOverImage.setVisibility(View.VISIBLE);
                // Language type 1 selects the draw_over_han overlay; any other type selects
                // draw_over_wei.
                if (com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType() == 1) {
                    drawOverImage.setBackground(mContext.getResources().getDrawable(R.drawable.draw_over_han));
                } else {
                    drawOverImage.setBackground(mContext.getResources().getDrawable(R.drawable.draw_over_wei));
                }
                voucherGoodsName.setTextColor(mContext.getResources().getColor(R.color.gray));
                voucherCanUseMoney.setTextColor(mContext.getResources().getColor(R.color.gray));
                TextView moneyLogo = helper.getView(R.id.money_logo);
                moneyLogo.setTextColor(mContext.getResources().getColor(R.color.gray));
                voucherPrice.setTextColor(mContext.getResources().getColor(R.color.gray));
                voucherPoints.setTextColor(mContext.getResources().getColor(R.color.gray));
                getVoucherButton.setBackground(mContext.getResources().getDrawable(R.drawable.goods_voucher_draw_over_bk));
                getVoucherButton.setTextColor(mContext.getResources().getColor(R.color.white));
                getVoucherButton.setText(mContext.getResources().getString(R.string.draw_over));
            }
            // The first goods image is reset to the placeholder before any goods data is applied.
            storeImg1.setImageResource(R.drawable.holder1);

            // The listener checks the button text at tap time, so after a successful claim a
            // second tap goes straight to the "use" branch without a rebind.
            linClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users who are not logged in are always sent to login, whatever the button
                    // shows.
                    if (AppPrefs.getInstance(mContext).isLoggedIn()) {
                        if (getVoucherButton.getText().toString().equals(mContext.getResources().getString(R.string.get_receive))) {
                            // Tags the button with this item's data so that exchangeVoucher's
                            // success callback can write state "2" into the same JSONObject.
                            getVoucherButton.setTag(data);
                            exchangeVoucher(data.optString("voucher_t_id") + "", getVoucherButton);
                        } else if (getVoucherButton.getText().toString().equals(mContext.getResources().getString(R.string.use))) {
                            // Without a click_event object, the "use" tap does nothing.
                            if (data.optJSONObject("click_event") == null) {
                                return;
                            }
                            String type = data.optJSONObject("click_event").optString("type", "");
                            String value = data.optJSONObject("click_event").optString("value", "");
                            // An empty type or "homepage" falls through to reopening Main; every
                            // other type routes below.
                            if (!TextUtils.isEmpty(type) && !TextUtils.equals("homepage", type)) {
                                if (type.equals("goods") || type.equals("goods_id")) {
                                    // For "goods" and "goods_id", value is the goods id, opened
                                    // with the center_voucher_mine source.
                                    GoodsDetailActivity.Companion.start(mContext, value,
                                            new FromPageInfo("center_voucher_mine", "", ""), null);
                                } else if (TextUtils.equals("goods_list", type)) {
                                    Intent intent = new Intent(mContext, VoucherGoodsList.class);
                                    // For "goods_list", value is passed as the voucher_t_id extra.
                                    intent.putExtra("voucher_t_id", value);
                                    mContext.startActivity(intent);
                                } else {
                                    // Any other type is handed to IntentRouter with its value.
                                    IntentRouter.openLinkWithParam(mContext, type, value);
                                }
                            } else {
                                Intent intent = new Intent();
                                // Posts personal_need_refresh = true, then brings Main forward
                                // with CLEAR_TOP so activities above it are closed.
                                LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClass(mContext, Main.class);
                                mContext.startActivity(intent);
                            }
                        } else if (getVoucherButton.getText().toString().equals(mContext.getResources().getString(R.string.draw_over))) {
                            // A claimed-out voucher only shows a toast.
                            TipToast.getInstance(mContext).showText(mContext.getResources().getString(R.string.voucher_is_draw_over));
                        }
                    } else {
                        goToLogin();
                    }
                }
            });

            // All three goods rows are hidden first, so a recycled view does not keep rows from
            // another item; a missing goods_info returns with all of them hidden.
            liner11.setVisibility(View.GONE);
            liner22.setVisibility(View.GONE);
            liner33.setVisibility(View.GONE);
            JSONArray dataList = data.optJSONArray("goods_info");

            if (dataList == null) {
                return;
            }
            // Only indices 0 to 2 fill rows. Example: 5 entries show the first three, and 2
            // entries leave the third row hidden.
            int lenght = dataList.length();

            if (lenght > 0) {
                for (int i = 0; i < lenght; i++) {
                    // getJSONObject and getString throw JSONException for a missing entry or
                    // goods_image; the outer catch then ends the bind, so later entries are not
                    // shown.
                    JSONObject jsonObject = dataList.getJSONObject(i);
                    if (i == 0) {
                        liner11.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(jsonObject.getString("goods_image"))
                                .apply(options)
                                .into(storeImg1);
                        storeGoodsName1.setText(jsonObject.optString("goods_name") + "");
                        // The price is shown with the ¥ sign (U+00A5) in front of goods_price as
                        // given.
                        storeGoodsPrice1.setText("\u00A5" + jsonObject.optString("goods_price"));
                        // Each listener captures its own entry and opens goods detail by goods_id
                        // with no source info.
                        storeImg1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GoodsDetailActivity.Companion.start(mContext, jsonObject.optString("goods_id"), null, null);
                            }
                        });
                    } else if (i == 1) {
                        liner22.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(jsonObject.getString("goods_image"))
                                .apply(options)
                                .into(storeImg2);
                        storeGoodsName2.setText(jsonObject.optString("goods_name") + "");
                        storeGoodsPrice2.setText("\u00A5" + jsonObject.optString("goods_price"));
                        storeImg2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GoodsDetailActivity.Companion.start(mContext, jsonObject.optString("goods_id"), null, null);
                            }
                        });
                    } else if (i == 2) {
                        liner33.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(jsonObject.getString("goods_image"))
                                .apply(options)
                                .into(storeImg3)
                                .onLoadFailed(mContext.getResources().getDrawable(R.drawable.holder));
                        storeGoodsName3.setText(jsonObject.optString("goods_name") + "");
                        storeGoodsPrice3.setText("\u00A5" + jsonObject.optString("goods_price"));
                        storeImg3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GoodsDetailActivity.Companion.start(mContext, jsonObject.optString("goods_id"), null, null);
                            }
                        });

                    }
                }
            }
        } catch (Exception e) {
            // Any failure in binding is only printed; views set before it keep their new values.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(BaseViewHolder baseViewHolder, HomeItem item, int i) {
    }

    @Override
    public boolean onLongClick(BaseViewHolder baseViewHolder, HomeItem item, int i) {
        // Returns false, so this provider takes no long-click action.
        return false;
    }

    // Exchanges the voucher; on success the button switches to the "use" state.
    private void exchangeVoucher(String vId, final TextView textView) {
        // The cancelable progress dialog is dismissed in both the error and the success callback.
        DialogUtils.showCancelableDialog(mContext, true);
        Map<String, String> params = new HashMap<>();
        // The user key comes from prefs; this method is only reached from the logged-in branch of
        // the card listener.
        params.put("key", AppPrefs.getInstance(mContext).getUserKey());
        params.put("vid", vId);
        NetworkRequester.getInstance(mContext.getApplicationContext())
                .getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_voucher&bz_func=voucherexchange_save", params, new NetworkRequester.ResponseCallback() {
                    @Override
                    public void onErrors(okhttp3.Call networkError, Exception e) {
                        DialogUtils.dismissDialog();
                        // On network failure the button keeps its claim text, so the user can tap
                        // again.
                        TipToast.getInstance(mContext).showTextResource(R.string.offinternet);
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        DialogUtils.dismissDialog();
                        // Only status_code 215005 switches the button to "use", with the same
                        // styling as state "2", and marks the item as state 2. status_desc is
                        // shown as a toast for every response.
                        if (json.optString("status_code").equals("215005")) {
                            textView.setText(mContext.getResources().getString(R.string.use));
                            textView.setTextColor(mContext.getResources().getColor(R.color.red_f25656));
                            textView.setBackground(mContext.getResources().getDrawable(R.drawable.round_textview_voucher));
                            // Only the JSONObject tag set by the card listener is updated; writing
                            // state "2" changes item.data itself, so the next bind of this item
                            // shows "use".
                            if (textView.getTag() instanceof JSONObject) {
                                try {
                                    ((JSONObject) textView.getTag()).put("state", "2");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        TipToast.getInstance(mContext).showText(json.optString("status_desc"));
                    }
                });
    }

    // Keeps the layout's text colour on first bind and puts it back on later binds.
    private void restoreTextColor(TextView view) {
        // R.id.voucher_goods_name serves only as a tag key, and each view keeps its own saved
        // colours. The first call saves the layout's ColorStateList, and later calls put it back.
        // convert calls this before greying, so the saved value is never the grey.
        Object saved = view.getTag(R.id.voucher_goods_name);
        if (saved instanceof ColorStateList) {
            view.setTextColor((ColorStateList) saved);
        } else {
            view.setTag(R.id.voucher_goods_name, view.getTextColors());
        }
    }

    private void goToLogin() {
        // The loginRequested flag is raised before the login screen is started.
        MyApplication.loginRequested = true;
        LoginDefaultActivity.Companion.start(mContext);
    }
}
