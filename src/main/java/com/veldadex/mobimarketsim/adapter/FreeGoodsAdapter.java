package com.veldadex.mobimarketsim.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.d;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.model.FreeGoods;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.util.List;

/**
 * 免费送的商品清单适配器
 */

public class FreeGoodsAdapter extends BaseQuickAdapter<FreeGoods, d> {


    public FreeGoodsAdapter(@Nullable List<FreeGoods> data) {
        super(R.layout.item_free_good, data);
    }

    /**
     * Fills one item_free_good row from a FreeGoods entry. The goods image is loaded rounded
     * through FrescoImageHelper.
     */
    @Override
    protected void a(d helper, FreeGoods item) {
        helper.a(R.id.txt_addorder_goods_name, item.getGoodsName());
        helper.a(R.id.goodsCount, item.getGoodsCount());
        helper.a(R.id.spec_info, item.getGoodsSpec());
        SimpleDraweeView goodsImg = (SimpleDraweeView) helper.c(R.id.img_add_order_goods);
        FrescoImageHelper.loadImageWithRounding(item.getGoodsImage(), goodsImg, -1, true);
    }

}
