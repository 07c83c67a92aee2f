/*
 * Binds one home list entry (view type 21) that shows goods in a horizontal RecyclerView. convert
 * reads the entry's "item" array into Goods objects and adds one more Goods at the end, built from
 * the entry's own top-level fields. It then hands the whole list to a new HomeSpecialAdapter.
 * Optional "configs" set the container's background and vertical padding, and clicks on the row
 * itself do nothing.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeSpecialAdapter;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ItemProviderTag(viewType = 21, layout = R.layout.item_home_horizontal)
public class HorizontalGoodsProvider3 extends BaseItemProvider<HomeItem, BaseViewHolder> {
    /**
     * Used for the layout manager and adapter; the padding code uses the base provider's mContext
     * instead.
     */
    private Context context;

    /**
     * Passed on to each HomeSpecialAdapter created in convert.
     */
    private FragmentDispatcher observable;

    public HorizontalGoodsProvider3(Context context, FragmentDispatcher observable) {
        this.context = context;

        this.observable = observable;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {}

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {

        // Null when the key is absent or not an array; size below then becomes 0 and the loop
        // never runs.
        final JSONArray jsonArray = item.data.optJSONArray("item");
        // A new layout manager and adapter are made on every bind, replacing whatever a recycled
        // row held before.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ((RecyclerView) helper.getView(R.id.recyclerView)).setLayoutManager(layoutManager);
        HomeSpecialAdapter specialAdapter = new HomeSpecialAdapter(context,  observable);
        LinearLayout linearLayout = helper.getView(R.id.ll_goods4);
        JSONObject jsonObject = item.data.optJSONObject("configs");
        if (jsonObject != null) {
            try {
                // A missing or empty background gives a transparent row. Otherwise
                // DisplayUtils.parseColor handles the value, and any exception it throws is caught
                // below, which also skips the padding step.
                if (jsonObject.optString("background").equals("")) {
                    linearLayout.setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    linearLayout.setBackgroundColor(DisplayUtils.parseColor(jsonObject.optString("background", "#00000000")));
                }


                if (jsonObject.optString("is_circle", "").equals("1")) {//是否是圆角
                    // Side padding is 10dp for "1" and 0 for "0"; top and bottom come from configs
                    // in dp, so top 8 becomes dip2px(8). Any other value leaves the padding the
                    // recycled view already had.
                    linearLayout.setPadding(DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, jsonObject.optInt("top", 0)), DisplayUtils.dip2px(mContext,10), DisplayUtils.dip2px(mContext,jsonObject.optInt("bottom", 0)));
                } else if(jsonObject.optString("is_circle", "").equals("0")) {
                    linearLayout.setPadding(0, DisplayUtils.dip2px(mContext, jsonObject.optInt("top", 0)), 0, DisplayUtils.dip2px(mContext,jsonObject.optInt("bottom", 0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ((RecyclerView) helper.getView(R.id.recyclerView)).setAdapter(specialAdapter);

        List<Goods> list = new ArrayList<>();
        Goods goods;
        int size = jsonArray == null ? 0 : jsonArray.length();
        for (int index = 0; index < size; index++) {
            JSONObject object = jsonArray.optJSONObject(index);
            goods = new Goods();
            goods.setGoodsImg(object.optString("image", ""));
            goods.setType(object.optString("type", ""));
            goods.setGoodsId(object.optString("data", ""));
            goods.setSeatId(object.optString("seat_id", ""));
            goods.setGoodsPrice(object.optString("goods_price", ""));
            goods.setGoodsMarketPrice(object.optString("goods_marketprice", ""));
            goods.setGoodsName(object.optString("goods_name",""));
            list.add(goods);
            // 末尾追加一个"查看更多"条目
            if (index == size - 1){
                // Reached only on the last pass, so 3 array elements give 4 Goods, while an empty
                // or absent array gives an empty list with no trailing entry.
                goods = new Goods();
                // The trailing entry gets "-1" as its image instead of a URL. Its other fields
                // come from the entry's top-level data, and its price is read from
                // "goods_promotion_price".
                goods.setGoodsImg("-1");
                goods.setGoodsId(item.data.optString("data",""));
                goods.setSeatId(item.data.optString("seat_id", ""));
                goods.setGoodsName(item.data.optString("goods_name",""));
                goods.setGoodsPrice(item.data.optString("goods_promotion_price",""));
                goods.setGoodsMarketPrice(item.data.optString("goods_marketprice", ""));
                goods.setType(item.data.optString("type",""));
                list.add(goods);
            }

        }

        // The raw Collection cast lets the List<Goods> through regardless of the adapter's
        // declared element type.
        specialAdapter.addData((Collection) list);
    }
}
