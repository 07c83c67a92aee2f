/*
 * Shows recommended goods from a JSONArray; each bind builds a fresh Goods from that row's JSON,
 * fills in the name, prices and image, and installs new listeners. A long press opens an overlay
 * panel made of goodsBg and btn_ll. A tap opens goods detail. Either panel button hides the panel,
 * and the similarity button also opens the similar-goods screen. A first-time guide on row 0
 * depends on an AppPrefs flag that is cleared when row 10 is bound.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import org.json.JSONArray;

public class RecommendGoodsAdapter extends BaseAdapter {
    private Context context;
    private JSONArray goodsJson;

    public RecommendGoodsAdapter(Context context, JSONArray goodsJson) {
        this.context = context;
        this.goodsJson = goodsJson;
    }

    @Override
    public int getCount() {
        // The count is the array length read on every call, so the array must be non-null.
        return goodsJson.length();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private class ViewHolder {
        TextView goodsNameView;
        TextView goodsPriceView;
        TextView goodsMarketPriceView;
        SimpleDraweeView goodsImageView;
        View goSimilarityView;
        View cancelView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_home_recommend, null);
            holder = new ViewHolder();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Views are looked up on every bind, even for recycled rows.
        holder.goodsNameView = view.findViewById(R.id.goodsName);
        holder.goodsPriceView = view.findViewById(R.id.goodsPrice);
        holder.goodsMarketPriceView = view.findViewById(R.id.goodsMarketPrice);
        holder.goodsImageView = view.findViewById(R.id.goodsImg);
        // setFlags replaces all paint flags with strike-through plus anti-alias.
        holder.goodsMarketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        Goods goods = new Goods();
        // Each bind copies the row's JSON fields by position into a new Goods. Only id, common id,
        // seat id, image, prices and name are read.
        goods.setGoodsId(goodsJson.optJSONObject(i).optString("goods_id"));
        goods.setGoodsCommonId(goodsJson.optJSONObject(i).optString("goods_commonid"));
        goods.setSeatId(goodsJson.optJSONObject(i).optString("seat_id"));
        goods.setGoodsImg(goodsJson.optJSONObject(i).optString("goods_image"));
        goods.setGoodsPrice(goodsJson.optJSONObject(i).optString("goods_price"));
        goods.setGoodsMarketPrice(goodsJson.optJSONObject(i).optString("goods_marketprice"));
        goods.setGoodsName(goodsJson.optJSONObject(i).optString("goods_name"));
        // The panel buttons are hidden on each bind, so a recycled row does not keep a panel
        // opened by a long press on another item.
        view.findViewById(R.id.btn_ll).setVisibility(View.GONE);
        // The guide shows only on row 0 while the first-show flag is set. The flag is cleared only
        // when row 10 is bound, so a list with fewer than 11 rows never clears it.
        if (i == 0 && AppPrefs.getInstance(context.getApplicationContext()).isFirstShowRecommend()) {
            view.findViewById(R.id.goodsBg).setVisibility(View.VISIBLE);
            view.findViewById(R.id.first_hint).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.goodsBg).setVisibility(View.GONE);
            view.findViewById(R.id.first_hint).setVisibility(View.GONE);
            if (i == 10) {
                AppPrefs.getInstance(context.getApplicationContext()).setFirstShowRecommend(false);
            }
        }
        holder.goodsNameView.setText(goods.getGoodsName());
        holder.goodsPriceView.setText("￥" + goods.getGoodsPrice());
        holder.goodsMarketPriceView.setText("￥" + goods.getGoodsMarketPrice());
        FrescoImageHelper.loadImage(goods.getGoodsImg(), holder.goodsImageView, -1);
        holder.goSimilarityView = view.findViewById(R.id.go_similarity);
        holder.cancelView = view.findViewById(R.id.cancel);
        // New listeners are created on each bind and capture this row's Goods and view, replacing
        // those set on a reused view.
        SimilarityClickListener listener = new SimilarityClickListener(goods, view);
        holder.goSimilarityView.setOnClickListener(listener);
        holder.cancelView.setOnClickListener(listener);
        GoodsItemListener goodsItemListener = new GoodsItemListener(goods, view);
        view.setOnClickListener(goodsItemListener);
        view.setOnLongClickListener(goodsItemListener);
        return view;
    }

    /**
     * goodsBg and btn_ll are shown or hidden together. The Boolean is unboxed, so null throws.
     */
    private void setPanelVisible(Boolean visible, View view) {
        View goodsBg = view.findViewById(R.id.goodsBg);
        View btnLl = view.findViewById(R.id.btn_ll);
        if (visible) {
            goodsBg.setVisibility(View.VISIBLE);
            btnLl.setVisibility(View.VISIBLE);
        } else {
            goodsBg.setVisibility(View.GONE);
            btnLl.setVisibility(View.GONE);
        }
    }

    private class SimilarityClickListener implements View.OnClickListener {
        Goods goods;
        View itemView;

        private SimilarityClickListener(Goods goods, View view) {
            this.goods = goods;
            this.itemView = view;
        }

        @Override
        public void onClick(View view) {
            // Both the cancel button and the similarity button close the panel first.
            setPanelVisible(false, itemView);
            int id = view.getId();
            if (id == R.id.go_similarity) {
                // The seat id goes into the third FromPageInfo field, and the other two are empty.
                SimilarityGoodsActivity.Companion.start(context, goods.getGoodsId(), goods.getGoodsCommonId(), new FromPageInfo("", "", goods.getSeatId() + ""));
            }
        }
    }

    private class GoodsItemListener implements View.OnLongClickListener, View.OnClickListener {
        Goods goods;
        View itemView;

        private GoodsItemListener(Goods goods, View item) {
            this.goods = goods;
            this.itemView = item;
        }

        /**
         * Opens the panel on the row this listener was built for.
         */
        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so the platform does not deliver the
            // ordinary click on release.
            setPanelVisible(true, itemView);
            return true;
        }

        @Override
        public void onClick(View view) {
            String goodsId = goods.getGoodsId();
            // Only the goods id is passed; the other two arguments are null.
            GoodsDetailActivity.Companion.start(context, goodsId, null, null);
        }
    }
}
