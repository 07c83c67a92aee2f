/*
 * Shows a list of LikeInfo entries, each row a rounded image with a title, and marks each row as
 * selected or not from the item's isIscheck flag. BaseQuickAdapter inflates item_user_like and
 * calls convert for each bound row.
 */
package com.veldadex.mobimarketsim.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.model.LikeInfo;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.List;

public class LikeAdapter extends BaseQuickAdapter<LikeInfo, BaseViewHolder> {

    public LikeAdapter(@Nullable List<LikeInfo> data) {
        super(R.layout.item_user_like, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LikeInfo item) {
        SimpleDraweeView imageView = helper.getView(R.id.image);
        DisplayUtils.setCornerRadii(imageView, 5, 5, 5, 5);
        FrescoImageHelper.loadImageWithRounding(item.getImage(), imageView, -1, true);
        helper.setText(R.id.text, item.getTitle());

        // Both branches set the border and the icon, so a recycled row never keeps the previous
        // item's selection look.
        if (item.isIscheck()) {
            imageView.setBackgroundResource(R.drawable.bg_portrait_border_sel);
            helper.setImageResource(R.id.select_img, R.drawable.portrait_sel_ico);
        } else {
            imageView.setBackgroundResource(R.drawable.bg_portrait_border_unsel);
            helper.setImageResource(R.id.select_img, R.drawable.portrait_nor_ico);
        }
        // Taps on rl go to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.rl);
    }
}
