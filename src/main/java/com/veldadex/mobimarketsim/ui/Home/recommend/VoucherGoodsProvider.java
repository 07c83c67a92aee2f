/*
 * Binds a row that shows item.items in a two-column vertical staggered grid nested inside the
 * outer list. The inner list's own scrolling and nested scrolling are turned off.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.VoucherGoodsAdapter;
import com.veldadex.mobimarketsim.selfview.recyclerview.ExStaggeredGridLayoutManager;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;

@ItemProviderTag(
        viewType = 102,
        layout = R.layout.item_voucher_goods_list
)
public class VoucherGoodsProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        RecyclerView recyclerView= helper.getView(R.id.recyclerview);
        // A new layout manager and adapter are created on every bind; isScrollEnabled is
        // overridden to return false.
        recyclerView.setLayoutManager(new ExStaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL){
            @Override
            public boolean isScrollEnabled() {
                return false;
            }
        });;
        // Made non-focusable so the inner grid does not take focus when it is bound.
        recyclerView.setFocusable(false);
        // Tells RecyclerView that adapter content changes do not change the grid's own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new VoucherGoodsAdapter(mContext,item.items));

    }

    @Override
    public void onClick(BaseViewHolder baseViewHolder, HomeItem item, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder baseViewHolder, HomeItem item, int position) {
        return false;
    }
}
