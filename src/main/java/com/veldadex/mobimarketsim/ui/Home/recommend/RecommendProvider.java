/*
 * Registers view type 23 with the ui_home_recommend layout; it binds no data and handles no
 * clicks, so the row shows only what the layout itself draws.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

@ItemProviderTag(viewType = 23, layout = R.layout.ui_home_recommend)
public class RecommendProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {

    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem item, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem item, int position) {
        // Returns false so the long press is not treated as handled.
        return false;
    }
}
