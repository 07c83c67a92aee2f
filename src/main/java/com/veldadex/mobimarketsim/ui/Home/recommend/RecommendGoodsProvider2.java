/*
 * Binds one recommended-goods card: it applies the configured background, padding, corners and
 * frame, shows the name and two prices from "goods_data", and sizes and loads the goods image at
 * full screen width and half that height. The image also gets exposure report data, and a click
 * area routes by the item's "type" and "data". Corners and frame background are reset at the start
 * of every bind, since the holder may be reused.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportClickListeners.ReportClickListener;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.FCardView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import org.json.JSONObject;

@ItemProviderTag(layout = R.layout.item_recommend_goods_new, viewType = 18)
public class RecommendGoodsProvider2 extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context                          context;//上下文
    /**
     * Fixed at construction: width is the screen width and height half of it, e.g. 1080 x 540 px.
     */
    private int                              itemWidth;//item宽度和高度
    private int                              itemHeight;
    /**
     * Exposure target handed to the goods image; may be null, in which case no observable is set.
     */
    private FragmentDispatcher               host;

    public RecommendGoodsProvider2(Context context, FragmentDispatcher host) {
        this.context = context;
        itemWidth = DisplayUtils.getScreenWidth(context);
        itemHeight = DisplayUtils.getScreenWidth(context) / 2;
        this.host = host;
    }


    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        //商品数据绑定
        helper.itemView.setTag(R.id.recycler_item_data, item);
        LinearLayout card = helper.getView(R.id.card);
        LinearLayout ll = helper.getView(R.id.ll1);
        FCardView clickView = helper.getView(R.id.click_view);
        JSONObject configs = item.data.optJSONObject("configs");
        // Reset before reading configs so a reused holder does not keep rounded corners or the
        // framed background from an item that set "is_circle" to "1".
        clickView.setCorner(0f);
        ll.setBackgroundDrawable(null);
        if (configs != null) {
            try {
                // An empty or missing background gives a fully transparent color; otherwise
                // DisplayUtils parses the configured value.
                if (configs.optString("background").equals("")) {
                    card.setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    card.setBackgroundColor(DisplayUtils.parseColor(configs.optString("background", "#00000000")));
                }
                // "1" adds 10dp side padding, rounded corners and the framed background. "0"
                // clears the side padding. Any other value leaves padding as this recycled view
                // last had it; corners and background start cleared on every bind.
                if (configs.optString("is_circle", "").equals("1")) {
                    card.setPadding(DisplayUtils.dip2px(mContext, 10f),
                            DisplayUtils.dip2px(mContext, (float) configs.optInt("top", 0)),
                            DisplayUtils.dip2px(mContext, 10f),
                            DisplayUtils.dip2px(mContext, (float) configs.optInt("bottom", 0)));
                    clickView.setCorner(12f);
                    ll.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home10_bacgroud));
                } else if (configs.optString("is_circle", "").equals("0")) {
                    card.setPadding(0, DisplayUtils.dip2px(mContext, (float) configs.optInt("top", 0)),
                            0,
                            DisplayUtils.dip2px(mContext, (float) configs.optInt("bottom", 0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Name and prices come from the nested "goods_data" object, while the image, seat_id,
        // report name and route fields are read from the top level of item.data.
        JSONObject data = item.data.optJSONObject("goods_data");
        helper.setText(R.id.tv_goods_name,data.optString("goods_name",""));
        helper.setText(R.id.tv_goods_sprice,"\uffe5"+data.optString("goods_promotion_price",""));
        helper.setText(R.id.goods_market_price,"\uffe5"+data.optString("goods_marketprice",""));
        // 布局参数
        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.goods_img).getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        AttachDraweeView draweeView = helper.getView(R.id.goods_img);
        if (host != null) {
            // The observable is set only when the host has no fragment, or its fragment is visible
            // and marked visible to the user; otherwise this bind leaves it as it was.
            if (host.getFragment() != null && host.getFragment().isVisible() && host.getFragment().getUserVisibleHint()) {
                draweeView.setObservable(host);
            } else if (host.getFragment() == null) {
                draweeView.setObservable(host);
            }
        }
        draweeView.setLayoutParams(layoutParams);
        // The -1 argument is passed through to FrescoImageHelper unchanged.
        FrescoImageHelper.loadImage(item.data.optString("image", ""),draweeView,-1);
        draweeView.setTemplateData(new TemplateReportData(
                ReportHelper.getPageId(),
                "exposure",
                item.data.optString("seat_id", ""),
                item.data.optString("goods_name", ""),
                "",
                ReportHelper.getParamsFromJson(item.data)
        ));
        ClickReportData clickData=new ClickReportData(
                ReportHelper.getPageId(),
                "click",
                "",
                item.data.optString("seat_id",""),
                item.data.optString("goods_name"),
                "",
                ReportHelper.getParamsFromJson(item.data)
        );
        // The whole click_view area routes, and the bundle carries the seat id under
        // "fromPageSeatId" for the opened page.
        helper.getView(R.id.click_view).setOnClickListener(new ReportClickListener(clickData) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id",""));
                IntentRouter.openRoute(v.getContext(), item.data.optString("type"), item.data.optString("data"), bundle);
            }
        });
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

}
