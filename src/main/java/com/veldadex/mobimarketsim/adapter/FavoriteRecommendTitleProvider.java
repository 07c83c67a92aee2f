package com.veldadex.mobimarketsim.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

/**
 * The header above the recommended goods of the favourites page (view type 1008).
 */
@ItemProviderTag(viewType = 1008, layout = R.layout.layout_hot_recommend)
public class FavoriteRecommendTitleProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;

    public FavoriteRecommendTitleProvider(Context context) {
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        helper.itemView.setTag(R.id.recycler_item_data, item);
        BazirimTextView title = helper.getView(R.id.good_title);
        title.setText(context.getResources().getString(R.string.recommend_foryou));
        title.getPaint().setFakeBoldText(true);
    }
}
