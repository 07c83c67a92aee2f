/*
 * Registers a fixed new-user guide layout for its view type. convert writes nothing into it, so
 * the row shows only what the layout itself contains, and row taps and long presses are not acted
 * on.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

@ItemProviderTag(viewType = 1021, layout = R.layout.item_newuser_top_guide)
public class NewUserTopGuideProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;


    public NewUserTopGuideProvider(Context context) {
        this.context = context;

    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem data, int position) {

    }


    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {

        return false;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {
    }

}
