package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Home.recommend.LoadMoreProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.ScrollToBottomProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.StaggeredGoodsAdapter;

import java.util.List;

/**
 * Multi-type list of the favourites page; each row's view type comes from HomeItem.type:
 * 1007 favourite goods, 1009 empty favourites, 1008 recommendation header, 17 recommended goods,
 * 40 load-more footer and 1002 end-of-list footer.
 */
public class FavoriteStaggeredAdapter extends MultipleItemRvAdapter<HomeItem, BaseViewHolder> {

    private Context context;

    public FavoriteStaggeredAdapter(List<HomeItem> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new FavoriteGoodsProvider(context));
        mProviderDelegate.registerProvider(new FavoriteEmptyProvider(context));
        mProviderDelegate.registerProvider(new FavoriteRecommendTitleProvider(context));
        mProviderDelegate.registerProvider(new StaggeredGoodsAdapter(context, getRecyclerView(), null));
        mProviderDelegate.registerProvider(new LoadMoreProvider());
        mProviderDelegate.registerProvider(new ScrollToBottomProvider(context));
    }

    @Override
    protected int getViewType(HomeItem item) {
        return item.type;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeItem item) {
        super.convert(holder, item);
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        // Recommended goods keep one column of the two; every other row spans the full width.
        if (holder.getItemViewType() != 17) {
            applyFullSpan((StaggeredGridLayoutManager) getRecyclerView().getLayoutManager(), position, holder.getConvertView());
        }
    }

    /**
     * Replaces the row's layout params: full width, wrap-content height and full span.
     */
    private void applyFullSpan(StaggeredGridLayoutManager layoutManager, int position, View itemView) {
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        lp.setFullSpan(true);
        itemView.setLayoutParams(lp);
    }
}
