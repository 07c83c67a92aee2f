/*
 * Binds the header row of view type 1011 by setting fake bold on its recommend_text view. The
 * HomeItem's data is never read and taps are not handled.
 */
package com.veldadex.mobimarketsim.ui.sydevo.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

@ItemProviderTag(
        viewType = 1011,
        layout = R.layout.item_sydevo_recommend
)
public class SydeVoRecommendProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context context;

    public SydeVoRecommendProvider(Context context) {
        this.context = context;
    }
    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        //推荐好货固定加粗
        BazirimTextView recommendText=(BazirimTextView)helper.getView(R.id.recommend_text);
        // Fake bold strokes the current typeface on the view's paint instead of switching fonts.
        // Setting it on every bind keeps recycled holders the same.
        recommendText.getPaint().setFakeBoldText(true);
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem item, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem item, int position) {
        return false;
    }

}
