/*
 * Binds a hot-recommendation row only by tagging it with its item and bolding its title view.
 * Clicks and long clicks do nothing.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

@ItemProviderTag(viewType = 75, layout = R.layout.layout_hot_recommend)
public class HotRecommendProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context context;

    public HotRecommendProvider(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        // The tag under recycler_item_data lets code that holds only the row view, such as
        // VideoTemplateProvider2, read the item back.
        helper.itemView.setTag(R.id.recycler_item_data, item);
        ((BazirimTextView) helper.getView(R.id.good_title)).getPaint().setFakeBoldText(true);
    }
}
