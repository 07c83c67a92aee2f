/*
 * Renders the request-failed placeholder row for view type 74, with layout layout_request_failed,
 * and turns a tap on its refresh text into a RefreshEvent on the default EventBus. The subscriber
 * that reloads the list is outside this provider.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

@ItemProviderTag(layout = R.layout.layout_request_failed, viewType = 74)
public class RequestFailedProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;

    public RequestFailedProvider(Context context) {
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        // Keeps the HomeItem on the row view under recycler_item_data, so code that holds only the
        // view can read it back.
        helper.itemView.setTag(R.id.recycler_item_data, item);

        helper.getView(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts an empty event; subscribers decide what the refresh does.
                EventBus.getDefault().post(new RefreshEvent());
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
