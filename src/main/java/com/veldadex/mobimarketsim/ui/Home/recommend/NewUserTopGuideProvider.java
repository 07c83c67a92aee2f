package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.d;
import com.chad.library.adapter.base.k.a;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

/**
 * Static guide row for view type 1021.
 */
@ItemProviderTag(viewType = 1021, layout = R.layout.item_newuser_top_guide)
public class NewUserTopGuideProvider extends a<HomeItem, d> {

    private Context context;


    public NewUserTopGuideProvider(Context context) {
        this.context = context;

    }

    /**
     * Binding sets nothing, so the row shows item_newuser_top_guide exactly as inflated, whatever
     * the item holds.
     */
    @Override
    public void a(d helper, HomeItem data, int position) {

    }


    @Override
    public boolean onLongClick(d helper, HomeItem data, int position) {

        return false;
    }

    @Override
    public void onClick(d helper, HomeItem data, int position) {
    }

}
