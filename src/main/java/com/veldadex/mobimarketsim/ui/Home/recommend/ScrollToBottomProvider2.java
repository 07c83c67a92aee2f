/*
 * Supplies the row for view type 1000, which the annotation pairs with the item_scroll_to_bottom
 * layout. convert binds nothing, so the row shows that layout as inflated, and clicks are ignored.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

@ItemProviderTag(viewType = 1000,
        layout = R.layout.item_scroll_to_bottom)
public class ScrollToBottomProvider2 extends BaseItemProvider<HomeItem, BaseViewHolder> {


    private Context context;


    public ScrollToBottomProvider2(Context context) {

        this.context = context;

    }


    /**
     * No data is bound, so a recycled row needs no reset.
     */
    @Override
    public void convert(BaseViewHolder helper, HomeItem data, int position) {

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
