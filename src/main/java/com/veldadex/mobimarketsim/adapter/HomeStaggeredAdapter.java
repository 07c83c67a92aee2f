package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.d;
import com.chad.library.adapter.base.e;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Home.provider.BottomUselessProvider;
import com.veldadex.mobimarketsim.ui.Home.provider.GroupBuyGoodsExposureProvider;
import com.veldadex.mobimarketsim.ui.Home.provider.HotRecommendProvider;
import com.veldadex.mobimarketsim.ui.Home.provider.LoadMoreProvider;
import com.veldadex.mobimarketsim.ui.Home.provider.ScrollToBottomProvider;
import com.veldadex.mobimarketsim.ui.Home.provider.StaggeredGoodsAdapter;

import java.util.List;

/**
 * Multi-type list for the home page. The view type of each row comes from HomeItem.type.
 */
public class HomeStaggeredAdapter extends e<HomeItem, d> {

    private Context context;
    private FragmentDispatcher listener;

    public HomeStaggeredAdapter(List<HomeItem> data, Context context) {
        super(data);
        this.context = context;
    }

    public HomeStaggeredAdapter(List<HomeItem> data, Context context, FragmentDispatcher listener) {
        super(data);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void J() {
        W.a(new ScrollToBottomProvider(context));
        W.a(new HotRecommendProvider(context));
        W.a(new MessageItemProvider(context));
        W.a(new OpenNotificationProvider());
        W.a(new LogisticsPromotionProvider());

        W.a(new LoadMoreProvider());
        // This provider receives the same listener as the group-buy provider and may get null from
        // the two-argument constructor.
        W.a(new StaggeredGoodsAdapter(context, u(), listener));
        W.a(new GroupBuyGoodsExposureProvider(context, listener));
        W.a(new BottomUselessProvider(context));
    }

    @Override
    protected int d(HomeItem item) {
        return item.type;
    }

    @Override
    protected void a(d helper, HomeItem item) {
        super.a(helper, item);
        int position = helper.getLayoutPosition() - l();

        // 除这两种类型外，其余条目占满整行
        if (helper.getItemViewType() != 17
                && helper.getItemViewType() != 39) {
            applyFullSpan((StaggeredGridLayoutManager) u().getLayoutManager(), position, helper.c());
        }
    }

    /**
     * Replaces the item's layout params outright: full width, wrap-content height and full span.
     * Any margins the item view had in its old params are lost.
     */
    private void applyFullSpan(StaggeredGridLayoutManager layoutManager, int position, View itemView) {
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setFullSpan(true);
        itemView.setLayoutParams(lp);
    }
}
