/*
 * Shows a swipeable banner of goods from a JSON array, one inflated card per page. With more than
 * one goods entry the count is Integer.MAX_VALUE and each position maps back into the array by
 * modulo, which makes the banner loop. Each card shows image, name, promotion price and
 * struck-through market price, and a tap both reports a click and opens the goods page, passing
 * along where the user came from.
 */
package com.veldadex.mobimarketsim.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import app.util.TextViewStyler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现页商品banner
 *
 */
public class GoodsBannerPagerAdapter extends PagerAdapter {
    private JSONArray goodsList;
    private Context context;
    /**
     * Passed on as "fromPageValue" in the bundle of every goods page opened from this banner.
     */
    private String fromPageValue;

    public GoodsBannerPagerAdapter(Context context, JSONArray goodsList, String fromPageValue) {
        this.goodsList = goodsList;
        this.fromPageValue = fromPageValue;
        this.context = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // A single item gives one page so it cannot be swiped; any other length gives a virtually
        // endless count for looping.
        return goodsList.length() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.item_discover_goods, null);
        SimpleDraweeView picView = view.findViewById(R.id.iv_discover_goods_pic);//商品图片
        TextView nameView = view.findViewById(R.id.tv_discover_goods_name);//名称
        TextView priceView = view.findViewById(R.id.tv_discover_goods_price);//售价
        TextView priceAppView = view.findViewById(R.id.tv_price_app);//售价
        TextView originPriceView = view.findViewById(R.id.tv_discover_goods_tv_price);//原价
        TextViewStyler.applyBold(priceAppView);
        // Folds the virtual position into the array; with 3 goods, position 7 shows index 1.
        final int index = position % goodsList.length();
        final JSONObject item = goodsList.optJSONObject(index);
        //商品图片
        DisplayUtils.setCornerRadii(picView, 5, 5, 5, 5);
        FrescoImageHelper.loadUri(item.optString("goods_image"), picView);
        //商品名称
        nameView.setText(item.optString("goods_name"));

        //售价
        priceView.setText(DisplayUtils.formatPrice(item.optString("goods_promotion_price")));
        // The market price gets a yuan sign prefix and falls back to an empty value, giving just
        // the sign.
        originPriceView.setText("\u00A5" + item.optString("goods_marketprice", ""));
        //中划线
        TextViewStyler.applyStrikeThrough(originPriceView);
        //点击事件
        ClickReportData clickData = new ClickReportData(ReportHelper.getPageId(), "click", "",
                item.optString("seat_id"), item.optString("goods_name"), "", ReportHelper.getParamsFromJson(item));
        view.setOnClickListener(new ReportClickListener(clickData) {
            @Override
            protected void onClick(View v, String reportReturnData) {
                //跳转页面
                PageInfo pageInfo = PageResolver.resolve(3);
                Bundle bundle = new Bundle();
                bundle.putString("fromPageId", pageInfo.getPageId());
                bundle.putString("fromPageValue", fromPageValue);
                bundle.putString("fromPageSeatId", item.optString("seat_id"));
                // Opens the "goods" route with the item's goods_id plus the origin bundle.
                IntentRouter.openRoute(context, "goods", item.optString("goods_id"), bundle);
            }
        });
        // The view itself is the page key, matching isViewFromObject and removed again in
        // destroyItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
