/*
 * Binds the row for view type 1005 with the collocation_recommend layout, and binding only makes
 * the title render in fake bold. Clicks do nothing, and long clicks return false, so the event is
 * not consumed.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.text.TextPaint;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

@ItemProviderTag(viewType = 1005,layout = R.layout.collocation_recommend)
public class CollocationRecommendProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;

    public CollocationRecommendProvider(Context context) {
        this.context = context;
    }


    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        BazirimTextView title = helper.getView(R.id.img_more_title);
        // Fake bold is set on the view's own paint, so it applies to whatever typeface the view
        // uses. It is set again on every bind.
        TextPaint paint = title.getPaint();
        paint.setFakeBoldText(true);
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }
}
