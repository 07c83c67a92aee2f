/*
 * Supplies the row for view type 999, which the annotation pairs with the no-padding
 * scroll-to-bottom layout. convert binds nothing, so the row shows that layout as inflated, and
 * clicks are ignored.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

@ItemProviderTag(viewType = 999,
        layout = R.layout.item_scroll_to_bottom_no_padding)
public class ScrollToBottomNoPaddingProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {


    private Context context;


    public ScrollToBottomNoPaddingProvider(Context context) {
        this.context = context;

    }

    /**
     * No data is bound, so a recycled row needs no reset.
     */
    @Override
    public void convert(BaseViewHolder d, HomeItem data, int i) {

    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    /**
     * Returning false leaves long presses unconsumed.
     */
    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }
}
