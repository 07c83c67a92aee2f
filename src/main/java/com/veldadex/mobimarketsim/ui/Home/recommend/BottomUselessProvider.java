package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.d;
import com.chad.library.adapter.base.k.a;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

/**
 * 底部无用view
 */
@ItemProviderTag(viewType = 104, layout = R.layout.item_bottom_useless)
public class BottomUselessProvider extends a<HomeItem, d> {

    private Context context;

    public BottomUselessProvider(Context context) {
        this.context = context;
    }

    /**
     * Binds nothing. The row only shows the item_bottom_useless layout for view type 104.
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
