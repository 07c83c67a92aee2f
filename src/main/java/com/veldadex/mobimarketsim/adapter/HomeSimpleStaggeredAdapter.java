/*
 * Shows HomeItem entries in a staggered grid through the multi-type adapter, which picks a
 * registered provider from each item's type field. Four voucher and scroll-to-bottom providers are
 * registered. On each bind, every view type except 17 and 39 is given full-span layout params so
 * it fills the whole row.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Home.recommend.ScrollToBottomProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.VoucherGoodsProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.VoucherItemProvider;
import com.veldadex.mobimarketsim.ui.Home.recommend.VoucherStoreProvider;

import java.util.List;

public class HomeSimpleStaggeredAdapter extends MultipleItemRvAdapter<HomeItem,BaseViewHolder> {

    private Context context;
    public HomeSimpleStaggeredAdapter(List<HomeItem> data,Context context) {
        super(data);
        this.context = context;
    }
    /**
     * Replaces the item view's layout params with MATCH_PARENT width, WRAP_CONTENT height and full
     * span. Any params set earlier, such as margins, are lost.
     */
    private void setStaggeredItemSpanCount(View view) {
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
        );
        lp.setFullSpan(true);
        view.setLayoutParams(lp);
    }
    @Override
    public void registerItemProvider(){
        // Each provider declares its own view type, and HomeItem.type values must match those
        // types for the item to be drawn by that provider.
        mProviderDelegate.registerProvider(new VoucherGoodsProvider());
        mProviderDelegate.registerProvider(new VoucherStoreProvider());
        mProviderDelegate.registerProvider(new VoucherItemProvider());
        mProviderDelegate.registerProvider(new ScrollToBottomProvider(context));
    }
    @Override
    protected int getViewType(HomeItem data) {
        // The item's type field alone decides which provider draws it.
        return data.type;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItem item) {
        super.convert(helper, item);
        // 除类型 17、39 外，其余条目占满整行
        if(helper.getItemViewType() != 17 && helper.getItemViewType() != 39){
            // This runs on every bind, so a recycled view gets full span again. Types 17 and 39
            // keep whatever params they already have.
            setStaggeredItemSpanCount(helper.itemView);
        }
    }
}
