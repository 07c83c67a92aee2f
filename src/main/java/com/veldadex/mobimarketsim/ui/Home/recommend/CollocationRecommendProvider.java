package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.text.TextPaint;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.d;
import com.chad.library.adapter.base.k.a;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

@ItemProviderTag(viewType = 1005,layout = R.layout.collocation_recommend)
public class CollocationRecommendProvider extends a<HomeItem, d> {

    private Context context;

    public CollocationRecommendProvider(Context context) {
        this.context = context;
    }


    /**
     * The item is ignored. Binding only makes the title bold, and no item tag is set on the view,
     * unlike the other providers.
     */
    @Override
    public void a(d helper, HomeItem item, int position) {
        BazirimTextView title = helper.c(R.id.img_more_title);
        TextPaint paint = title.getPaint();
        paint.setFakeBoldText(true);
    }

    @Override
    public void onClick(d helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(d helper, HomeItem data, int position) {
        return false;
    }
}
