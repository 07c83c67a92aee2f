package com.veldadex.mobimarketsim.ui.shoppingcart;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.d;
import com.chad.library.adapter.base.e;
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

/**
 * Multi-type cart list adapter; each row's view type comes from HomeItem.type.
 */
public class ShoppingCartAdapter extends e<HomeItem, d> {

    private Context context;

    public ShoppingCartAdapter(List<HomeItem> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public void J() {
        W.a(new PackageGoodsProvider(context));
        W.a(new CartItemProvider(context));
        W.a(new LoginEmptyProvider(context));
        W.a(new NotLoginEmptyProvider(context));
        W.a(new RequestFailedProvider(context));
        W.a(new ScrollToBottomProvider(context));
        W.a(new HotRecommendProvider(context));
        W.a(new LoadMoreProvider());
        W.a(new StaggeredGoodsAdapter(context, u(),null));
    }

    @Override
    protected int d(HomeItem item) {
        // The type must be one a registered provider handles.
        return item.type;
    }

    @Override
    protected void a(d holder, HomeItem item) {
        super.a(holder, item);
        int position = holder.getLayoutPosition() - l();
        int type = holder.getItemViewType();
        // Every view type except 17 and 39 spans the full width of the staggered grid. Those two
        // keep single-column layout.
        if (type != 17 && type != 39) {
            // The RecyclerView must use a StaggeredGridLayoutManager or this cast throws
            // ClassCastException.
            applyFullSpan((StaggeredGridLayoutManager) u().getLayoutManager(), position, holder.c());
        }
    }

    /**
     * Replaces the view's layout params outright: full span, width MATCH_PARENT, height
     * WRAP_CONTENT. Any margins set earlier are lost.
     */
    private void applyFullSpan(StaggeredGridLayoutManager manager, int position, View view) {
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        lp.setFullSpan(true);
        view.setLayoutParams(lp);

    }
}
