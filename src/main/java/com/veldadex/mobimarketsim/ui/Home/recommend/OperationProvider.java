package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.IntentRouter;

/**
 * Binds view type 27: one operation (运营位) image that opens its route, keys image1, image1_type
 * and image1_data as in the other image rows.
 */
@ItemProviderTag(layout = R.layout.item_home_operation, viewType = 27)
public class OperationProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private FragmentDispatcher host;

    public OperationProvider(FragmentDispatcher host) {
        this.host = host;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem data, int position) {
        helper.itemView.setTag(R.id.recycler_item_data, data);
        ((SimpleDraweeView) helper.getView(R.id.img1)).setImageURI(data.data.optString("image1"));
        helper.getView(R.id.img1).setOnClickListener(v -> IntentRouter.openRoute(mContext,
                data.data.optString("image1_type"), data.data.optString("image1_data"), new Bundle()));
    }
}
