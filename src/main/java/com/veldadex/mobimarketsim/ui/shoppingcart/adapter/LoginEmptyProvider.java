/*
 * Renders the cart placeholder row for view type 72, with layout layout_login_empty, and turns a
 * tap on its go-home text into a GoHomeEvent on the default EventBus.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.GoHomeEvent;

import org.greenrobot.eventbus.EventBus;

@ItemProviderTag(layout = R.layout.layout_login_empty, viewType = 72)
public class LoginEmptyProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;

    public LoginEmptyProvider(Context context) {
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {

        // Keeps the HomeItem on the row view under recycler_item_data, so code that holds only the
        // view can read it back.
        helper.itemView.setTag(R.id.recycler_item_data, item);

        helper.getView(R.id.tv_goto_home_fragment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts an empty event; whichever subscriber receives it decides where to
                // navigate.
                EventBus.getDefault().post(new GoHomeEvent());
            }
        });
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        // Returns false, so a long press on the row is reported as not handled.
        return false;
    }
}
