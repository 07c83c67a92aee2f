/*
 * Maps rows of view type 1012 to the static item_sydevo_slide layout, so the adapter can inflate
 * them among the other HomeItem providers.
 */
package com.veldadex.mobimarketsim.ui.sydevo.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

/**
 * View type 1012 binds nothing. The row shows only what item_sydevo_slide itself defines, and
 * neither clicks nor long clicks are handled.
 */
@ItemProviderTag(
        viewType = 1012,
        layout = R.layout.item_sydevo_slide
)
public class SydeVoSlideProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context context;

    public SydeVoSlideProvider(Context context) {
        this.context = context;
    }
    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {

    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem item, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem item, int position) {
        return false;
    }

}
