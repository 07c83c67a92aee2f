/*
 * Drives a RecyclerView of mixed home items, where each HomeItem's type selects the provider that
 * binds it. The providers are registered once in registerItemProvider, and several of them receive
 * the shared context and FragmentDispatcher. After the provider binds an item, convert makes the
 * item span the full width of the staggered grid. Items of type 1015, 1033 or 17 are the exception
 * and stay in a single column.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Home.recommend.LoadMoreProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.ScrollToBottomProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.SimilarGoodsProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.StaggeredGoodsAdapter;
import com.veldadex.mobimarketsim.ui.sydevo.provider.SydeVoRecommendProvider;
import com.veldadex.mobimarketsim.ui.sydevo.provider.SydeVoSlideProvider;

import java.util.List;

public class GoodsListAdapter extends MultipleItemRvAdapter<HomeItem, BaseViewHolder> {
    private Context context;
    private RecyclerView recyclerView;
    private FragmentDispatcher dispatcher;

    public GoodsListAdapter(List<HomeItem> data, Context context, RecyclerView recyclerView, FragmentDispatcher dispatcher) {
        super(data);
        this.context = context;
        this.recyclerView = recyclerView;
        this.dispatcher = dispatcher;
    }

    /**
     * Leaves recyclerView null, so StaggeredGoodsAdapter is built with a null RecyclerView when
     * this constructor is used.
     */
    public GoodsListAdapter(List<HomeItem> data, Context context, FragmentDispatcher dispatcher) {
        super(data);
        this.context = context;
        this.dispatcher = dispatcher;
    }

    /**
     * getViewType returns HomeItem.type, which is matched against the types of the six providers
     * registered here.
     */
    @Override
    public void registerItemProvider() {
        //多条目种类
        mProviderDelegate.registerProvider(new StaggeredGoodsAdapter(context, recyclerView, dispatcher));
        mProviderDelegate.registerProvider(new ScrollToBottomProvider(context));
        mProviderDelegate.registerProvider(new SydeVoRecommendProvider(context));
        mProviderDelegate.registerProvider(new SydeVoSlideProvider(context));
        mProviderDelegate.registerProvider(new LoadMoreProvider());
        mProviderDelegate.registerProvider(new SimilarGoodsProvider(context, dispatcher));
    }


    @Override
    protected int getViewType(HomeItem item) {
        return item.type;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItem item) {
        // The provider for the item's type binds it first, and the span change below is applied
        // afterwards.
        super.convert(helper, item);
        // Subtracts the header rows, so with one header, a holder at layout position 3 is data
        // item 2.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();//position位置
        //类型选择：除以下类型外的条目独占一行
        if (helper.getItemViewType() != 1015
                && helper.getItemViewType() != 1033
                && helper.getItemViewType() != 17)
        {
            // The cast requires the layout manager returned through getRecyclerView() to be a
            // StaggeredGridLayoutManager; any other manager throws ClassCastException. The three
            // grid types need no reset, because recycled holders keep their view type.
            applyFullSpan((StaggeredGridLayoutManager) getRecyclerView().getLayoutManager(), position, helper.getConvertView());
        }
    }

    /**
     * 设置瀑布流的 Span
     */
    private void applyFullSpan(StaggeredGridLayoutManager manager, int position, View itemView) {
        //使用StaggeredGridLayoutManager.LayoutParams
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setFullSpan(true);//采用独占一行的方式
        // A new params object is set on every bind, so the width becomes MATCH_PARENT and the
        // height WRAP_CONTENT, whatever the item layout declared.
        itemView.setLayoutParams(layoutParams);
    }
}
