/*
 * Binds a list of FreeGoods into item_free_good rows. For each row, BaseQuickAdapter calls
 * convert, which copies the item's name, count and spec into three text views. It then loads the
 * item's image into a SimpleDraweeView through FrescoImageHelper, with rounding enabled.
 */
package com.veldadex.mobimarketsim.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.model.FreeGoods;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.util.List;

/**
 * 免费送的商品清单适配器
 */

public class FreeGoodsAdapter extends BaseQuickAdapter<FreeGoods, BaseViewHolder> {


    public FreeGoodsAdapter(@Nullable List<FreeGoods> data) {
        super(R.layout.item_free_good, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FreeGoods item) {
        helper.setText(R.id.txt_addorder_goods_name, item.getGoodsName());
        helper.setText(R.id.goodsCount, item.getGoodsCount());
        helper.setText(R.id.spec_info, item.getGoodsSpec());
        SimpleDraweeView goodsImg = helper.getView(R.id.img_add_order_goods);
        FrescoImageHelper.loadImageWithRounding(item.getGoodsImage(), goodsImg, -1, true);
    }

}
