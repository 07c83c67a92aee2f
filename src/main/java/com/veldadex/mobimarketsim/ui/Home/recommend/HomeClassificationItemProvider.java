/*
 * Registers layout item_home_classification under view type 20 for a multi-type list of HomeItem
 * rows. Binding and tapping do nothing, and long-press returns false so the press is not consumed.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

@ItemProviderTag(
        viewType = 20,
        layout = R.layout.item_home_classification
)
public class HomeClassificationItemProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {


    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {

    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }
}
