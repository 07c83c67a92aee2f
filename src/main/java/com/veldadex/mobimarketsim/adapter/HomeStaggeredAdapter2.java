/*
 * Shows home feed HomeItem entries in a staggered grid, choosing one of nine registered providers
 * by each item's type field. The constructor stores the context and the FragmentDispatcher before
 * calling finishInitialize, because the providers built during registration read them. The
 * dispatcher goes only to RecommendGoodsProvider. On bind, every type except 17 and 39 is
 * stretched across all columns.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Home.recommend.CollocationRecommendProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.GroupBuyGoodsExposureProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.HotRecommendProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.LoadMoreProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendGoodsProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.ScrollToBottomProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.StaggeredGoodsAdapter;

import java.util.List;

public class HomeStaggeredAdapter2 extends MultipleItemRvAdapter<HomeItem,BaseViewHolder> {

    /**
     * Passed only to RecommendGoodsProvider when providers are registered.
     */
    private FragmentDispatcher clickListener;
    private Context context;
    public HomeStaggeredAdapter2(List<HomeItem> data, Context context, FragmentDispatcher clickListener) {
        super(data);
        this.context = context;
        this.clickListener = clickListener;
        // The providers created in registerItemProvider use context and clickListener, so both
        // fields are assigned before this call.
        finishInitialize();
    }

    @Override
    public void  registerItemProvider(){
        // The type each provider declares must match HomeItem.type values, or those items have no
        // provider.
        mProviderDelegate.registerProvider(new ScrollToBottomProvider(context));
        mProviderDelegate.registerProvider(new HotRecommendProvider(context));
        mProviderDelegate.registerProvider(new MessageItemProvider(context));
        mProviderDelegate.registerProvider(new LoadMoreProvider());
        mProviderDelegate.registerProvider(new StaggeredGoodsAdapter(context, getRecyclerView(),null));
        mProviderDelegate.registerProvider(new GroupBuyGoodsExposureProvider(context,null));
        mProviderDelegate.registerProvider(new PaySuccessfulProvider(context));
        mProviderDelegate.registerProvider(new CollocationRecommendProvider(context));
        mProviderDelegate.registerProvider(new RecommendGoodsProvider(context, clickListener));
    }

    @Override
    protected int getViewType(HomeItem data) {
        return data.type;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItem item) {
        super.convert(helper, item);
        // Subtracts header rows to get the data index; for example, layout position 3 with one
        // header gives 2.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        // 除类型 17、39 外，其余条目占满整行
        if(helper.getItemViewType() != 17 && helper.getItemViewType() != 39){

            // The cast needs the RecyclerView returned by getRecyclerView() to use a StaggeredGridLayoutManager;
            // any other manager throws ClassCastException.
            setStaggeredItemSpanCount((StaggeredGridLayoutManager) getRecyclerView().getLayoutManager(), position, helper.getConvertView());
        }
    }
    /**
     * Sets MATCH_PARENT width, WRAP_CONTENT height and full span on the view, replacing its
     * existing layout params.
     */
    private void setStaggeredItemSpanCount(StaggeredGridLayoutManager layoutManager, int position, View view) {
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
        );
        lp.setFullSpan(true);
        view.setLayoutParams(lp);
    }
}
