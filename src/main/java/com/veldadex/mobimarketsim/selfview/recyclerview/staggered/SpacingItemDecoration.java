/*
 * Styles items of a staggered two-column grid when the grid asks for their offsets, by setting
 * background drawables and padding on the item views themselves instead of filling outRect. For
 * one set of view types it styles the contentRoot view and, if present, the cornersView; for a
 * second set it styles fine_goods_liner_all only. The choice depends on the item's span index and
 * its content view's tag. A "rect" tag gets a plain white background plus spacing padding.
 * "isperson" (first set only) and any other tag get column-specific shadow drawables with zero
 * padding. Other view types are left unchanged.
 */
package com.veldadex.mobimarketsim.selfview.recyclerview.staggered;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Pixel size used for the "rect" padding, computed once when the decoration is created.
     */
    private int spacing = DisplayUtils.dpToPx(MyApplication.getAppContext(), 10.0F);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call sets outRect to zero and nothing below changes it, so all visible spacing
        // comes from item padding.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // column为0第一列在左侧 column为1 第二列在右侧
        int column = ((StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams()).getSpanIndex();
        if (parent.getAdapter() == null)return;
        int viewType = parent.getAdapter().getItemViewType(position);
        if (viewType == 17 || viewType == 1022 || viewType == 1029 || viewType == 1030 || viewType == 1031 || viewType == 1032 || viewType == 1034 || viewType == 1000035 || viewType == 1000009) {
            View contentView = view.findViewById(R.id.contentRoot);
            View cornerView = view.findViewById(R.id.cornersView);
            // This return ends the whole method, so the second view-type check is skipped as well.
            if (contentView == null)return;
            if (column == 0){
                // String.valueOf turns a null tag into "null", so an untagged view falls through
                // to the final else branch.
                if(TextUtils.equals("isperson",String.valueOf(contentView.getTag()))) {
                    contentView.setBackgroundResource(R.drawable.shape_gradient_shadow_left_margin_person_5_radius_5);
                    if (cornerView != null) {
                        cornerView.setBackgroundResource(R.drawable.shape_gradient_shadow_left_margin_5_radius_5_shadow);
                    }
                    // Padding is reset explicitly because a recycled item view keeps the padding
                    // from an earlier "rect" bind.
                    view.setPadding(0,0,0,0);
                }else if (TextUtils.equals("rect",String.valueOf(contentView.getTag()))){
                    // With spacing at 30 px this gives left 30, top 30, right 15; the right column
                    // mirrors it as 15, 30, 30, so the two inner halves add up to one full spacing
                    // between the columns.
                    view.setPadding(spacing,spacing,spacing/2,0);
                    contentView.setBackgroundResource(R.drawable.shape_solid_ffffff);
                    if (cornerView != null) {
                        cornerView.setBackgroundResource(R.drawable.shape_solid_shadow);
                    }
                }else {
                    contentView.setBackgroundResource(R.drawable.shape_gradient_shadow_left_margin_5_radius_5);
                    if (cornerView != null) {
                        cornerView.setBackgroundResource(R.drawable.shape_gradient_shadow_left_margin_5_radius_5_shadow);
                    }
                    view.setPadding(0,0,0,0);
                }
            }else {
                if(TextUtils.equals("isperson",String.valueOf(contentView.getTag()))) {
                    contentView.setBackgroundResource(R.drawable.shape_gradient_shadow_right_margin_person_5_radius_5);
                    if (cornerView != null) {
                        cornerView.setBackgroundResource(R.drawable.shape_gradient_shadow_left_margin_5_radius_5_shadow);
                    }
                    view.setPadding(0,0,0,0);
                }else if (TextUtils.equals("rect",String.valueOf(contentView.getTag()))){
                    view.setPadding(spacing/2,spacing,spacing,0);
                    contentView.setBackgroundResource(R.drawable.shape_solid_ffffff);
                    if (cornerView != null) {
                        cornerView.setBackgroundResource(R.drawable.shape_solid_shadow);
                    }
                }else {
                    contentView.setBackgroundResource(R.drawable.shape_gradient_shadow_right_margin_5_radius_5);
                    if (cornerView != null) {
                        cornerView.setBackgroundResource(R.drawable.shape_gradient_shadow_left_margin_5_radius_5_shadow);
                    }
                    view.setPadding(0,0,0,0);
                }
            }
        }
        // A separate check rather than else-if; these types style only fine_goods_liner_all and
        // have no corner view.
        if (viewType == 1015 || viewType == 1033){
            View contentView = view.findViewById(R.id.fine_goods_liner_all);
            if(contentView == null)return;
            if (column == 0){
                if (TextUtils.equals("rect",String.valueOf(contentView.getTag()))){
                    view.setPadding(spacing,spacing,spacing/2,0);
                    contentView.setBackgroundResource(R.drawable.shape_solid_ffffff);
                }else {
                    contentView.setBackgroundResource(R.drawable.shape_gradient_shadow_left_margin_5_radius_5);
                    view.setPadding(0,0,0,0);
                }
            }else {
                if (TextUtils.equals("rect", String.valueOf(contentView.getTag()))) {
                    view.setPadding(spacing / 2, spacing, spacing, 0);
                    contentView.setBackgroundResource(R.drawable.shape_solid_ffffff);
                } else {
                    contentView.setBackgroundResource(R.drawable.shape_gradient_shadow_right_margin_5_radius_5);
                    view.setPadding(0, 0, 0, 0);
                }
            }
        }

    }

}
