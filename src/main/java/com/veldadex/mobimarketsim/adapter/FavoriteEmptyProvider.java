package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

/**
 * The empty favourites row (view type 1009). A logged-out user also gets a link to the login page.
 */
@ItemProviderTag(viewType = 1009, layout = R.layout.view_type_collect_goods_empty)
public class FavoriteEmptyProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;

    public FavoriteEmptyProvider(Context context) {
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        helper.itemView.setTag(R.id.recycler_item_data, item);
        View loginView = helper.getView(R.id.tvGotoLogin);
        if (AppPrefs.getInstance(context).isLoggedIn()) {
            loginView.setVisibility(View.GONE);
        } else {
            loginView.setVisibility(View.VISIBLE);
        }
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginDefaultActivity.Companion.start(context);
            }
        });
    }
}
