/*
 * Drives the home feed with one adapter that hands each HomeItem to a provider chosen by the
 * item's type field. The constructor stores the context and an optional FragmentDispatcher, then
 * finishes initialization, which registers the nine providers; several of them take the context
 * and listener. On each bind the matching provider fills the row, and every row except two view
 * types is then set to span the full width of the staggered grid.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Home.recommend.BottomUselessProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.GroupBuyGoodsExposureProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.HotRecommendProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.LoadMoreProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.ScrollToBottomProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.StaggeredGoodsAdapter;

import java.util.List;

public class HomeStaggeredAdapter extends MultipleItemRvAdapter<HomeItem, BaseViewHolder> {

    private Context context;
    private FragmentDispatcher listener;

    /**
     * Without a listener, the providers that take one are built with null.
     */
    public HomeStaggeredAdapter(List<HomeItem> data, Context context) {
        super(data);
        this.context = context;
        // Runs after the fields are assigned because registerItemProvider reads context and
        // listener.
        finishInitialize();
    }

    public HomeStaggeredAdapter(List<HomeItem> data, Context context, FragmentDispatcher listener) {
        super(data);
        this.context = context;
        this.listener = listener;
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new ScrollToBottomProvider(context));
        mProviderDelegate.registerProvider(new HotRecommendProvider(context));
        mProviderDelegate.registerProvider(new MessageItemProvider(context));
        mProviderDelegate.registerProvider(new OpenNotificationProvider());
        mProviderDelegate.registerProvider(new LogisticsPromotionProvider());

        mProviderDelegate.registerProvider(new LoadMoreProvider());
        mProviderDelegate.registerProvider(new StaggeredGoodsAdapter(context, getRecyclerView(), listener));
        mProviderDelegate.registerProvider(new GroupBuyGoodsExposureProvider(context, listener));
        mProviderDelegate.registerProvider(new BottomUselessProvider(context));
    }

    @Override
    protected int getViewType(HomeItem item) {
        return item.type;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItem item) {
        super.convert(helper, item);
        // Index into the data list: with one header, layout position 5 gives position 4.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();

        // 除这两种类型外，其余条目占满整行
        if (helper.getItemViewType() != 17
                && helper.getItemViewType() != 39) {
            // RecyclerView reuses a holder only for the same view type, so the full-span params
            // set here never carry over to rows of types 17 or 39.
            applyFullSpan((StaggeredGridLayoutManager) getRecyclerView().getLayoutManager(), position, helper.getConvertView());
        }
    }

    /**
     * Replaces the row's layout params with new ones (MATCH_PARENT width, WRAP_CONTENT height)
     * flagged full span, so any params the row had before are dropped.
     */
    private void applyFullSpan(StaggeredGridLayoutManager layoutManager, int position, View itemView) {
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setFullSpan(true);
        itemView.setLayoutParams(lp);
    }
}
