/*
 * Renders a home-feed block as a two-column staggered grid of product cards. Each bind copies the
 * block's shared "configs" and one entry of its "item" array into a new HomeItem of view type 17.
 * Those items are handed to a freshly built HomeExposureAdapter on the nested RecyclerView.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeExposureAdapter;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表
 */
@ItemProviderTag(viewType = 76, layout = R.layout.item_goods_all)
public class AllGoodsProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;

    public AllGoodsProvider(Context context) {
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {

        // The bound item is stored on the row view under recycler_item_data so that code outside
        // the adapter can look it up later.
        helper.itemView.setTag(R.id.recycler_item_data,item);
        RecyclerView rvGoodsAll = helper.getView(R.id.rv_goods_all);
        // The same configs object is reused as the background source and placed into every child
        // item, so all cards see identical settings.
        JSONObject configs = item.data.optJSONObject("configs");
        // When "background" is absent the grid falls back to the light grey "#f3f3f3".
        rvGoodsAll.setBackgroundColor(DisplayUtils.parseColor(configs.optString("background","#f3f3f3")));

        List<HomeItem> homeItemList = new ArrayList();
        JSONArray jsonArray = item.data.optJSONArray("item");
        // A missing "item" array stops the loop at once and leaves an empty list; the grid is
        // still configured and shows no cards.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("configs",configs);
                object.put("item",jsonArray.optJSONObject(i));
                // View type 17 selects how the exposure adapter lays out each child. The trailing
                // null is passed as-is.
                HomeItem homeItem = new HomeItem(17,object,null);
                homeItemList.add(homeItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Layout manager and adapter are created again on every bind, so nothing from a recycled
        // row's previous data carries over.
        rvGoodsAll.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        HomeExposureAdapter homeExposureAdapter = new HomeExposureAdapter(homeItemList, context, rvGoodsAll,null);
        rvGoodsAll.setAdapter(homeExposureAdapter);

    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }
}
