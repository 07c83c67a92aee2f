/*
 * Binds LikeTitle tabs from the item_selectbar_like layout. A checked tab shows the iv_choose
 * marker and red text, and an unchecked tab hides the marker and uses gray text. An isGLtitle tab
 * shows the fixed like_sel_img image at 126 by 25. Any other tab shows a remote image scaled to a
 * height of 25 when getIsShow is "2", or plain title text otherwise.
 */
package com.veldadex.mobimarketsim.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.model.LikeTitle;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.util.List;

public class LikeTitleAdapter extends BaseQuickAdapter<LikeTitle,BaseViewHolder> {

    public LikeTitleAdapter(@Nullable List<LikeTitle> datas) {
        super(R.layout.item_selectbar_like,datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, LikeTitle item) {
        // Registers rl_view for child clicks, so taps arrive through the adapter's item-child
        // click listener.
        helper.addOnClickListener(R.id.rl_view);

        if (item.isCheck()){
            // In this library, setVisible false makes a view INVISIBLE so it still takes space,
            // while setGone false makes it GONE.
            helper.setVisible(R.id.iv_choose, true);
            helper.setTextColor(R.id.tab_text, mContext.getResources().getColor(R.color.red_eb1818));
        }else {
            helper.setVisible(R.id.iv_choose, false);
            helper.setTextColor(R.id.tab_text, mContext.getResources().getColor(R.color.gray_787878));
        }
        if (item.isGLtitle()) {
            helper.setVisible(R.id.tab_text2, false);
            helper.setGone(R.id.tab_text, false);
            helper.setGone(R.id.tab_img, true);
            // Uses a fixed local drawable and a fixed 126 by 25 size, both passed through dip2px.
            SimpleDraweeView id_tab_img = helper.getView(R.id.tab_img);
            id_tab_img.setImageResource(R.drawable.like_sel_img);
            ViewGroup.LayoutParams layoutParams = id_tab_img.getLayoutParams();
            layoutParams.width = DisplayUtils.dip2px(mContext, 126f);
            layoutParams.height = DisplayUtils.dip2px(mContext, 25f);
            id_tab_img.setLayoutParams(layoutParams);
        } else {
            helper.setGone(R.id.tab_text2, false);
            helper.setVisible(R.id.tab_text, true);
            // getIsShow must not be null, because equals is called on it.
            if (item.getIsShow().equals("2")) {
                helper.setGone(R.id.tab_text, false);
                helper.setVisible(R.id.tab_img, true);
                SimpleDraweeView id_tab_img = helper.getView(R.id.tab_img);
                // A zero width or height would make the ratio meaningless or divide by zero, so
                // the image is loaded at the view's current size.
                if (item.getHeight() == 0 || item.getWidth() == 0) {
                    FrescoImageHelper.loadImageWithRounding(item.getImgurl(), id_tab_img, -1,false);
                    return;
                }
                // Scales the image width to a height of dip2px(25) while keeping the aspect ratio.
                // For example, a 200 by 50 image with a 25 height of 75 px gives 200 × 75 / 50 =
                // 300.
                int imageWidth = (int) ((float) item.getWidth() * DisplayUtils.dip2px(mContext, 25f)) / item.getHeight();
                // Integer division gives 0 when width × heightPx is less than height, for example
                // 1 × 75 / 100.
                if (imageWidth == 0) {
                    FrescoImageHelper.loadImageWithRounding(item.getImgurl(), id_tab_img, -1,false);
                } else {
                    ViewGroup.LayoutParams layoutParams = id_tab_img.getLayoutParams();
                    layoutParams.width = imageWidth;
                    layoutParams.height =DisplayUtils.dip2px(mContext, 25f);
                    id_tab_img.setLayoutParams(layoutParams);
                    FrescoImageHelper.loadImageWithRounding(item.getImgurl(), id_tab_img, -1,false);

                }
            } else {
                helper.setGone(R.id.tab_img, false);
                helper.setVisible(R.id.tab_text, true);
                helper.setText(R.id.tab_text,item.getTitle());
            }
        }
    }
}
