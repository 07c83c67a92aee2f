package com.veldadex.mobimarketsim.ui.Home.recommend;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.d;
import com.chad.library.adapter.base.k.a;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

/**
 * View type 23 only inflates ui_home_recommend; binding and clicks do nothing.
 */
@ItemProviderTag(viewType = 23, layout = R.layout.ui_home_recommend)
public class RecommendProvider extends a<HomeItem, d> {

    @Override
    public void a(d helper, HomeItem item, int position) {

    }

    @Override
    public void onClick(d helper, HomeItem item, int position) {

    }

    @Override
    public boolean onLongClick(d helper, HomeItem item, int position) {
        // Returns false so the long click is not treated as handled.
        return false;
    }
}
