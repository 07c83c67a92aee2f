/*
 * Shows stores together with up to three of their top-selling goods, with a follow button on each
 * row. A row shows avatar, name, follower count, follow label and one image and price for each
 * goods slot; a goods image opens its detail page and the name's parent opens the store page. The
 * follow button always sends the add request. On success the store is removed from the shared list
 * at its bind-time position, the fragment tied to StoreAttentionActivity.currentPosition is
 * flagged to reload, and the list is rebound.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.store.StoreActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.storeattention.StoreAttentionActivity;
import com.veldadex.mobimarketsim.ui.storeattention.StoreAttentionFragment;
import com.veldadex.mobimarketsim.ui.storeattention.StoreRecommendFragment;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.HttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreWithGoodsAdapter extends RecyclerView.Adapter<StoreWithGoodsAdapter.StoreWithGoodsViewHolder> {

    private Context context;
    /**
     * Held by reference and shrunk by addFavorite, so the caller's list loses followed stores too.
     */
    private List<JSONObject> stores;

    public StoreWithGoodsAdapter(Context context, List<JSONObject> stores) {
        this.context = context;
        this.stores = stores;
    }

    @Override
    public StoreWithGoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_store_attention, parent, false);
        return new StoreWithGoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StoreWithGoodsViewHolder holder, final int position) {
        final JSONObject store = stores.get(position);
        // default_store_avatar is the placeholder passed for this row's avatar.
        FrescoImageHelper.loadImage(store.optString("store_avatar", ""), holder.storeIcon, R.drawable.default_store_avatar);
        holder.storeName.setText(store.optString("store_name", ""));

        // An empty value or the literal text "null" shows as "0"; for example store_collect "12"
        // becomes "12" followed by the third_store_attention_number text.
        String countStr = (TextUtils.isEmpty(store.optString("store_collect", "")) || "null".equals(store.optString("store_collect", "")))
                ? "0" : store.optString("store_collect", "");
        countStr += context.getString(R.string.third_store_attention_number);
        holder.collectCount.setText(countStr);

        // Only the exact value "0" shows the follow label; any other value shows followed.
        if (store.optString("store_fav", "").equals("0")) {
            holder.attentionButton.setText(R.string.follow);
            holder.attentionButton.setTag(0);
        } else {
            holder.attentionButton.setText(R.string.followed);
            holder.attentionButton.setTag(1);
        }

        try {
            // A store without goods_top_sales is bound as one with no goods, so all three slots
            // are cleared.
            JSONArray sales = store.optJSONArray("goods_top_sales");
            final JSONArray topSales = sales != null ? sales : new JSONArray();
            // optJSONObject returns null past the end. Such a slot is cleared: no image, no
            // price and no tap target. For example, a store with two goods leaves slot 3 empty.
            JSONObject goods1 = topSales.optJSONObject(0);
            JSONObject goods2 = topSales.optJSONObject(1);
            JSONObject goods3 = topSales.optJSONObject(2);
            FrescoImageHelper.loadImage(goods1 == null ? "" : goods1.optString("goods_image", ""), holder.goodsImage1, -1);
            FrescoImageHelper.loadImage(goods2 == null ? "" : goods2.optString("goods_image", ""), holder.goodsImage2, -1);
            FrescoImageHelper.loadImage(goods3 == null ? "" : goods3.optString("goods_image", ""), holder.goodsImage3, -1);
            holder.price1.setText(goods1 == null ? "" : "¥" + goods1.optString("goods_price", ""));
            holder.price2.setText(goods2 == null ? "" : "¥" + goods2.optString("goods_price", ""));
            holder.price3.setText(goods3 == null ? "" : "¥" + goods3.optString("goods_price", ""));
            // Passing null clears any listener left on a recycled row whose earlier store had
            // goods in this slot.
            holder.goodsImage1.setOnClickListener(goods1 == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the goods again from the captured array, which is already known to
                    // hold an entry at this index.
                    openGoodsDetail(topSales.optJSONObject(0).optString("goods_id", ""));
                }
            });
            holder.goodsImage2.setOnClickListener(goods2 == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGoodsDetail(topSales.optJSONObject(1).optString("goods_id", ""));
                }
            });
            holder.goodsImage3.setOnClickListener(goods3 == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGoodsDetail(topSales.optJSONObject(2).optString("goods_id", ""));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index at bind time; on success it is passed to stores.remove.
                addFavorite(store.optString("store_id", ""), position);
            }
        });
        ((View)holder.storeName.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreActivity.Companion.start(context, store.optString("store_id"), "", "", "", new FromPageInfo("", "", ""));
            }
        });
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    public int getPositionForLetter(char letter) {
        // Returns the first store in list order whose letters value starts with exactly this char;
        // -1 when none does.
        for (int i = 0; i < getItemCount(); i++) {
            if (stores.get(i).optString("letters", "").charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Caches the store header views and the three goods slots found once per inflated row.
     */
    public class StoreWithGoodsViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView storeIcon;
        TextView storeName;
        TextView attentionButton;
        TextView collectCount;
        SimpleDraweeView goodsImage1;
        SimpleDraweeView goodsImage2;
        SimpleDraweeView goodsImage3;
        TextView price1;
        TextView price2;
        TextView price3;

        public StoreWithGoodsViewHolder(View itemView) {
            super(itemView);
            storeIcon = itemView.findViewById(R.id.item_store_icon);
            goodsImage1 = itemView.findViewById(R.id.item_goods_img_1);
            goodsImage2 = itemView.findViewById(R.id.item_goods_img_2);
            goodsImage3 = itemView.findViewById(R.id.item_goods_img_3);
            storeName = itemView.findViewById(R.id.item_store_name);
            attentionButton = itemView.findViewById(R.id.item_store_attention);
            collectCount = itemView.findViewById(R.id.item_store_collect);
            price1 = itemView.findViewById(R.id.item_goods_price_1);
            price2 = itemView.findViewById(R.id.item_goods_price_2);
            price3 = itemView.findViewById(R.id.item_goods_price_3);
        }
    }

    /**
     * 新增收藏
     * @param storeId 店铺id
     * @param position 位置
     */
    private void addFavorite(String storeId, final int position) {
        // The progress dialog is dismissed in both callbacks.
        DialogUtils.showCancelableDialog(context, true);
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(context).getUserKey());
        params.put("store_id", storeId);
        HttpClient.getInstance(context).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_favorites&bz_func=favorites_store_add", params, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(context).showTextResource(R.string.get_out_time);
            }

            @Override
            public void onSuccess(JSONObject object) {
                DialogUtils.dismissDialog();
                // 602004 is the add request's success code; a null response is treated like a
                // timeout.
                if (object != null && object.optString("status_code", "").equals("602004")) {
                    // Tab 0 sets firstVisible on the recommend fragment and tab 1 sets
                    // needsRefresh on the attention fragment; other indexes set nothing.
                    switch (StoreAttentionActivity.currentPosition) {
                        case 0:
                            StoreRecommendFragment.firstVisible = true;
                            break;
                        case 1:
                            StoreAttentionFragment.needsRefresh = true;
                            break;
                        default:
                            break;
                    }
                    // The followed store leaves this list, removed by its bind-time index before
                    // every row is rebound.
                    stores.remove(position);
                    notifyDataSetChanged();
                } else if (object == null) {
                    TipToast.getInstance(context).showTextResource(R.string.get_out_time);
                } else {
                    TipToast.getInstance(context).showText(object.optString("status_desc", ""));
                }
            }
        });
    }

    private void openGoodsDetail(String goodsId) {
        // Only the goods id is passed; the other two arguments are null.
        GoodsDetailActivity.Companion.start(context, goodsId, null, null);
    }

}
