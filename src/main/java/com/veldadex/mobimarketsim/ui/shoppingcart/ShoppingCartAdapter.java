/*
 * Multi-type RecyclerView adapter for the cart screen. Each row is a HomeItem whose type field
 * selects one of the registered providers: package goods, cart items, logged-in and logged-out
 * empty states, request failure, scroll-to-bottom, hot recommendations, load-more and staggered
 * goods cards. The adapter expects a StaggeredGridLayoutManager. Every row except types 17 and 39
 * is stretched across all columns, so only those two types share the grid's columns.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Home.recommend.HotRecommendProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.LoadMoreProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.ScrollToBottomProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.StaggeredGoodsAdapter;
import com.veldadex.mobimarketsim.ui.shoppingcart.adapter.CartItemProvider;
import com.veldadex.mobimarketsim.ui.shoppingcart.adapter.LoginEmptyProvider;
import com.veldadex.mobimarketsim.ui.shoppingcart.adapter.NotLoginEmptyProvider;
import com.veldadex.mobimarketsim.ui.shoppingcart.adapter.PackageGoodsProvider;
import com.veldadex.mobimarketsim.ui.shoppingcart.adapter.RequestFailedProvider;

import java.util.List;

public class ShoppingCartAdapter extends MultipleItemRvAdapter<HomeItem, BaseViewHolder> {

    private Context context;

    public ShoppingCartAdapter(List<HomeItem> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public void registerItemProvider() {
        // Each view type must map to exactly one of these providers, and getViewType returns the
        // HomeItem type for that lookup.
        mProviderDelegate.registerProvider(new PackageGoodsProvider(context));
        mProviderDelegate.registerProvider(new CartItemProvider(context));
        mProviderDelegate.registerProvider(new LoginEmptyProvider(context));
        mProviderDelegate.registerProvider(new NotLoginEmptyProvider(context));
        mProviderDelegate.registerProvider(new RequestFailedProvider(context));
        mProviderDelegate.registerProvider(new ScrollToBottomProvider(context));
        mProviderDelegate.registerProvider(new HotRecommendProvider(context));
        mProviderDelegate.registerProvider(new LoadMoreProvider());
        mProviderDelegate.registerProvider(new StaggeredGoodsAdapter(context, getRecyclerView(),null));
    }

    @Override
    protected int getViewType(HomeItem item) {
        return item.type;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeItem item) {
        super.convert(holder, item);
        // The layout position minus the header count gives the index into the adapter's data.
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        int type = holder.getItemViewType();
        // Casting the layout manager fails unless the RecyclerView uses a
        // StaggeredGridLayoutManager.
        if (type != 17 && type != 39) {
            applyFullSpan((StaggeredGridLayoutManager) getRecyclerView().getLayoutManager(), position, holder.getConvertView());
        }
    }

    /**
     * Replaces the row's layout params with new full-span ones: full width, height wrapping the
     * content. Any margins set on the item's root view are lost.
     */
    private void applyFullSpan(StaggeredGridLayoutManager manager, int position, View view) {
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        lp.setFullSpan(true);
        view.setLayoutParams(lp);

    }
}
