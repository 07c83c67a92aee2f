/*
 * Renders the cart placeholder row for view type 73, with layout layout_not_login_empty, and opens
 * the login screen when its login text is tapped.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

@ItemProviderTag(layout = R.layout.layout_not_login_empty, viewType = 73)
public class NotLoginEmptyProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;

    public NotLoginEmptyProvider(Context context) {
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {

        // Keeps the HomeItem on the row view under recycler_item_data, so code that holds only the
        // view can read it back.
        helper.itemView.setTag(R.id.recycler_item_data, item);

        helper.getView(R.id.tv_goto_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the login screen with the context passed into the constructor.
                LoginDefaultActivity.Companion.start(context);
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
