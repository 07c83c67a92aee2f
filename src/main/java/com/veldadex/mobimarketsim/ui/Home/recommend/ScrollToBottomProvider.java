/*
 * Binds the end-of-list footer row and pushes it down so it sits at the bottom of a short list.
 * The row is hidden while bound, then either given fixed padding from the item's paddingBottom or
 * adjusted after layout against the RecyclerView height, and shown again.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

@ItemProviderTag(layout = R.layout.item_scroll_to_bottom_new, viewType = 1002)
public class ScrollToBottomProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;
    /**
     * Null when built with the one-argument constructor, in which case the posted step only shows
     * the row.
     */
    private RecyclerView recyclerView;

    public ScrollToBottomProvider(Context context) {
        this.context = context;
    }

    public ScrollToBottomProvider(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem homeItem, int position) {
        helper.itemView.setTag(R.id.recycler_item_data, homeItem);
        // Hidden first so the footer is not seen before its padding is settled.
        helper.itemView.setVisibility(View.INVISIBLE);
        if (homeItem.data != null && homeItem.data.optInt("paddingBottom") != 0) {
            helper.itemView.setVisibility(View.VISIBLE);
            int bottomPadding = DisplayUtils.dip2px(MyApplication.getAppContext(), (float) homeItem.data.optInt("paddingBottom"));
            // This branch pads ll_root with 16dp on top and the given dp at the bottom, and leaves
            // in place any top padding on itemView from an earlier adjustment.
            helper.getView(R.id.ll_root).setPadding(0, DisplayUtils.dip2px(MyApplication.getAppContext(), 16f), 0, bottomPadding);

        } else {

            adjustBottomPadding(helper);
        }

    }

    // Stretches the top padding so the footer reaches the bottom of the list
    private void adjustBottomPadding(BaseViewHolder helper) {
        // Posted so it runs after layout, when the list height and the row's bottom are known.
        helper.itemView.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null) {
                    helper.itemView.setVisibility(View.VISIBLE);
                    return;
                }
                // Gap between the row's bottom and the list's bottom, negative when the row ends
                // below the list.
                int marginBottom = recyclerView.getHeight() - helper.itemView.getBottom();
                // Skips the change when it would make the top padding negative. Example:
                // paddingTop 50 and marginBottom -100 give 50 < 100, so nothing changes.
                if (helper.itemView.getPaddingTop() < -marginBottom) {
                    helper.itemView.setVisibility(View.VISIBLE);
                    return;
                }
                // Example: list height 2000, row bottom 1800 and paddingTop 0 give marginBottom
                // 200 and a new top padding of 200, so the row ends at the list's bottom.
                int paddingTop = helper.itemView.getPaddingTop() + marginBottom;
                helper.itemView.setPadding(0, paddingTop, 0, helper.itemView.getPaddingBottom());
                helper.itemView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem homeItem, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem homeItem, int position) {
        return false;
    }
}
