/*
 * Supplies a static end-of-list row for view type 1001 by inflating item_scroll_to_bottom_white.
 * Binding, taps and long presses change nothing, so the layout alone decides what the row shows.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

@ItemProviderTag(
        layout = R.layout.item_scroll_to_bottom_white,
        viewType = 1001
)
public class ScrollToBottomProvider3 extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context context;

    public ScrollToBottomProvider3(Context context) {
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }
}
