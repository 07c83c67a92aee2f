package com.veldadex.mobimarketsim.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.bean.LogisInfo;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.util.List;

/**
 * The goods of one parcel in a logistics row: each goods' image and name.
 */
public class LogisticsAdapter4 extends BaseQuickAdapter<LogisInfo.GoodsBean, BaseViewHolder> {

    public LogisticsAdapter4(@Nullable List<LogisInfo.GoodsBean> data) {
        super(R.layout.item_logis_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LogisInfo.GoodsBean item) {
        AttachDraweeView goodsImage = helper.getView(R.id.iv_goods_img);
        FrescoImageHelper.loadImage(item.getGoods_image(), goodsImage);
        helper.setText(R.id.tv_goods_name, item.getGoods_name());
    }
}
