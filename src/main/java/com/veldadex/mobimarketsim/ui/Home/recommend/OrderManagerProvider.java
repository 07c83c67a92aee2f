/*
 * Binds the row for view type 1002 with the item_order_manager_new layout, and binding only stores
 * the HomeItem on the row view under recycler_item_data. Both click entry points, the
 * View.OnClickListener one and the provider one, do nothing. Long clicks return false, so they are
 * not consumed.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

@ItemProviderTag(viewType = 1002, layout = R.layout.item_order_manager_new)
public class OrderManagerProvider extends BaseItemProvider<HomeItem, BaseViewHolder> implements View.OnClickListener {
    private Context context;

    public OrderManagerProvider(Context context) {
        this.context = context;
    }


    @Override
    public void convert(BaseViewHolder helper, final HomeItem item, int position) {
        helper.itemView.setTag(R.id.recycler_item_data,item);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }
}
