/*
 * Binds Goods items into item_groupbuy rows of a BaseQuickAdapter list, showing price, market
 * price and image, with the market price drawn struck through.
 */
package com.veldadex.mobimarketsim.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

public class GroupBuyAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {

    /**
     * BaseQuickAdapter inflates this layout for every row and passes each one to convert.
     */
    public GroupBuyAdapter() {
        super(R.layout.item_groupbuy);
    }

    @Override
    protected void convert(BaseViewHolder helper, Goods item) {
        // Both prices are shown exactly as the getters return them, with no formatting added here.
        helper.setText(R.id.goodsPrice, item.getGoodsPrice());
        helper.setText(R.id.goodsMarketPrice, item.getGoodsMarketPrice());
        FrescoImageHelper.loadImage(item.getGoodsImg(), (SimpleDraweeView) helper.getView(R.id.goodsImg), -1);
        TextView goodsMarketPrice = helper.getView(R.id.goodsMarketPrice);
        // Set on every bind because the same view is reused across items. Strike-through is
        // added to the paint's existing flags.
        goodsMarketPrice.getPaint().setFlags(goodsMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
