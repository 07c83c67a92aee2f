/*
 * Binds the first-level category list. Each row shows the category name, styled by whether the
 * item is selected, on a background chosen by its bgType, and passes taps on to a
 * CategoryClickListener as the category id. Selection and background type come from the
 * GoodsCategoryBean.TopLevel items themselves.
 */
package com.veldadex.mobimarketsim.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.model.GoodsCategoryBean;

import java.util.List;

public class TopLevelAdapter extends BaseQuickAdapter<GoodsCategoryBean.TopLevel, BaseViewHolder> {

    private CategoryClickListener listener;

    public TopLevelAdapter(@Nullable List<GoodsCategoryBean.TopLevel> data) {
        super(R.layout.item_top_level, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, GoodsCategoryBean.TopLevel item) {
        View selectedLine = helper.getView(R.id.view_selected_line); //选中时显示的竖线
        TextView tvTitle = helper.getView(R.id.tv_top_level_name);
        LinearLayout llRoot = helper.getView(R.id.ll_top_level_root); // 根布局

        // Both branches set the line visibility, text colour and text size, so a recycled row
        // never keeps the selected styling of an earlier item.
        if (item.isSelected()) { //如果是选中项，显示竖线
            selectedLine.setVisibility(View.VISIBLE);
            tvTitle.setTextColor(Color.parseColor("#EF2A27"));
            tvTitle.setTextSize(16f);
        }else { //不是选中项，不显示竖线
            selectedLine.setVisibility(View.INVISIBLE);
            tvTitle.setTextColor(Color.parseColor("#9A9A9A"));
            tvTitle.setTextSize(12f);
        }

        // 根据背景类型设置背景
        if (item.getBgType() == 0) {
            // bgType 0 uses the choose background; 1 and 2 use the right_top_5 and right_bottom_5
            // shapes; any other value uses the plain f7f7f7 shape.
            llRoot.setBackgroundResource(R.drawable.shape_category_choose_bg);
        }else {
            if (item.getBgType() == 1) {
                llRoot.setBackgroundResource(R.drawable.shape_solid_f7f7f7_right_top_5);
            } else if (item.getBgType() == 2) {
                llRoot.setBackgroundResource(R.drawable.shape_solid_f7f7f7_right_bottom_5);
            } else {
                llRoot.setBackgroundResource(R.drawable.shape_solid_f7f7f7);
            }
        }

        tvTitle.setText(item.getCategory_name());

        // A new listener on each bind captures this item, so the id sent belongs to the row's
        // current category. With no listener set, taps do nothing.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCategoryClick(item.getId());
                }
            }
        });

    }

    // 一级分类点击回调
    public interface CategoryClickListener{
        void onCategoryClick(String category_id); // 回调点击的一级分类的id
    }

    public void setListener(CategoryClickListener listener) {
        this.listener = listener;
    }
}
