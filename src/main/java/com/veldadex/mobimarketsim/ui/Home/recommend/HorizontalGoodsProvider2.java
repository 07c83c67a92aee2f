/*
 * Binds a home-feed block as a horizontally scrolling strip of goods. The block's "item" entries
 * become Goods objects, and after the last entry one extra Goods built from the block's own fields
 * is appended with price "-1". Background and padding come from the optional "configs" object. A
 * new HorizontalGoodsAdapter, given the shared FragmentDispatcher, receives the finished list.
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
import com.veldadex.mobimarketsim.adapter.HorizontalGoodsAdapter;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ItemProviderTag(viewType = 22,layout = R.layout.item_home_horizontal)
public class HorizontalGoodsProvider2 extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;
    private FragmentDispatcher listener;

    public HorizontalGoodsProvider2(Context context, FragmentDispatcher listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper,final HomeItem data, int position) {

        // Tags the row with its item so code outside the adapter can find which block a view
        // shows.
        helper.itemView.setTag(R.id.recycler_item_data, data);
        // The loop below reads the length of this array directly; optJSONArray returns null when
        // the key is missing, so a missing "item" array is treated as empty.
        JSONArray jsonArray=data.data.optJSONArray("item");
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        // A new horizontal layout manager and adapter are built on each bind, so a recycled row
        // starts from fresh state.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView rv_recommend=helper.getView(R.id.recyclerView);
        rv_recommend.setLayoutManager(manager);
        HorizontalGoodsAdapter horizontalGoodsAdapter=new HorizontalGoodsAdapter(context,listener);

        LinearLayout llGoods4 = helper.getView(R.id.ll_goods4);

        JSONObject configs = data.data.optJSONObject("configs");
        if (configs != null) {
            try {
                // An empty or missing background makes the strip fully transparent instead of
                // being parsed.
                if (configs.optString("background").equals("")){
                    llGoods4.setBackgroundColor(Color.parseColor("#00000000"));
                }else{
                    llGoods4.setBackgroundColor(DisplayUtils.parseColor(configs.optString("background", "#00000000")));
                }

                // "1" gives 10 dp side padding plus rounded cards, and "0" removes the side
                // padding. In both cases top and bottom padding come from "top" and "bottom" in
                // dp. Any other value leaves the padding unchanged from the previous bind of this
                // recycled view.
                if (configs.optString("is_circle", "").equals("1")) {
                    llGoods4.setPadding(DisplayUtils.dpToPx(mContext, 10.0f),
                            DisplayUtils.dpToPx(mContext, configs.optInt("top", 0)),
                            DisplayUtils.dpToPx(mContext, 10.0f),
                            DisplayUtils.dpToPx(mContext, configs.optInt("bottom", 0)));
                    horizontalGoodsAdapter.setRoundCorners(true);
                } else if (configs.optString("is_circle", "").equals("0")) {
                    llGoods4.setPadding(0,
                            DisplayUtils.dpToPx(mContext, configs.optInt("top", 0)),
                            0,
                            DisplayUtils.dpToPx(mContext, configs.optInt("bottom", 0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        rv_recommend.setAdapter(horizontalGoodsAdapter);
        // The "more" image URL is taken from the block itself, and an empty string is passed when
        // it is absent.
        horizontalGoodsAdapter.setMoreImageUrl(data.data.optString("more_img",""));

        List<Goods> goodsList=new ArrayList<>();

        // len is read once before the loop; the extra trailing item is added inside the loop
        // rather than to the array.
        for (int i = 0, len = jsonArray.length(); i <len; i++) {

            // Every field falls back to an empty string, and the spec is always blank.
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            Goods goods = new Goods();
            goods.setSeatId(jsonObject.optString("seat_id",""));
            goods.setGoodsImg(jsonObject.optString("goods_image",""));
            goods.setGoodsId(jsonObject.optString("goods_id",""));
            goods.setGoodsName(jsonObject.optString("goods_name",""));
            goods.setGoodsPrice(jsonObject.optString("goods_promotion_price",""));
            goods.setGoodsMarketPrice(jsonObject.optString("goods_marketprice",""));
            goods.setGoodsImageMarkId(jsonObject.optString("mark_id",""));
            goods.setGoodsImageMarkType(jsonObject.optString("mark_type",""));
            goods.setGoodsImageMarkCover(jsonObject.optString("mark_cover",""));
            goods.setGoodsImageVideoMark(jsonObject.optString("videomark",""));
            goods.setGoodsSpec("");
            goods.setType("goods");
            goodsList.add(goods);

            // 末尾追加一项，价格为"-1"作为标记
            if (i==len-1){
                Goods goods1 = new Goods();
                goods1.setGoodsPrice("-1");
                goods1.setSeatId(data.data.optString("seat_id",""));
                goods1.setGoodsImg(data.data.optString("imgs",""));
                goods1.setGoodsId(data.data.optString("value",""));
                goods1.setGoodsName(data.data.optString("goods_name",""));
                goods1.setGoodsMarketPrice(data.data.optString("goods_marketprice",""));
                goods1.setGoodsImageMarkId(data.data.optString("mark_id",""));
                goods1.setGoodsImageMarkType(data.data.optString("mark_type",""));
                goods1.setGoodsImageMarkCover(data.data.optString("mark_cover",""));
                goods1.setGoodsImageVideoMark(data.data.optString("videomark",""));
                goods1.setGoodsSpec("");
                goods1.setType(data.data.optString("type",""));
                goodsList.add(goods1);

            }
        }

        // The list goes in with one call after the adapter is attached, so the strip is redrawn
        // once with the complete data.
        horizontalGoodsAdapter.setNewData(goodsList);
    }



    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {


    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }
}
