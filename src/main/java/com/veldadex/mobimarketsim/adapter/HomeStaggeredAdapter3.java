/*
 * Renders a home feed in a staggered grid, choosing a row layout by each HomeItem's type. Four
 * item providers are registered, and the library picks the provider whose view type matches the
 * item's type field. After binding, rows of most types are forced to span the full grid width,
 * while two types stay single-column cells.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Home.recommend.DiscountGoodsProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.DiscountGoodsProvider2;
import com.veldadex.mobimarketsim.ui.Home.recommend.LoadMoreProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.ScrollToBottomProvider;

import java.util.List;

public class HomeStaggeredAdapter3 extends MultipleItemRvAdapter<HomeItem, BaseViewHolder> {
    private Context context;

    public HomeStaggeredAdapter3(List<HomeItem> data, Context context) {
        // The context must be set before finishInitialize, because that is where the library calls
        // registerItemProvider, and the providers are built with it.
        super(data);
        this.context = context;
        finishInitialize();
    }

    /**
     * Gives the row new layout params with full span, so it spans every column of the staggered
     * grid, wrapping its height.
     */
    private void setStaggeredItemSpanCount(View itemView) {
        StaggeredGridLayoutManager.LayoutParams lp =
                new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setFullSpan(true);
        itemView.setLayoutParams(lp);
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new ScrollToBottomProvider(context));
        mProviderDelegate.registerProvider(new LoadMoreProvider());
        mProviderDelegate.registerProvider(new DiscountGoodsProvider(context));
        mProviderDelegate.registerProvider(new DiscountGoodsProvider2(context));
    }

    @Override
    protected int getViewType(HomeItem homeBean) {
        // The type field picks the provider; an item is drawn by the provider registered for that
        // same type.
        return homeBean.type;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItem item) {
        // Super lets the matching provider bind the row before its span is adjusted.
        super.convert(helper, item);
        // every view type except 17 and 39 spans the full width
        if (helper.getItemViewType() != 17
                && helper.getItemViewType() != 39) {
            // An item of type 17 keeps its default single-column cell, while type 5, say, is
            // stretched across the grid.
            setStaggeredItemSpanCount(helper.getConvertView());
        }
    }
}
