/*
 * Provides the list row for view type 104 with layout item_bottom_useless, a bottom filler row in
 * the home recommend list that shows only its static layout. Binding sets nothing on the view, and
 * taps do nothing.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

/**
 * 底部无用view
 */
@ItemProviderTag(viewType = 104, layout = R.layout.item_bottom_useless)
public class BottomUselessProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;

    public BottomUselessProvider(Context context) {
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem data, int position) {
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        // Returning false reports the long press as not handled by this row.
        return false;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }
}
