/*
 * Renders a JSONArray as grid cells in one of two modes chosen by viewType. Mode "0" shows a
 * category name and picture. Mode "1" shows square goods cells with name, price and image, plus a
 * reporting click that routes to the goods page. style picks the module id on the click report and
 * the fromPageId passed to the route, while fromPageValue is forwarded unchanged. viewType is set
 * once in the constructor, so the holder built at inflation always matches the mode used when
 * binding.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportParams;
import com.veldadex.mobimarketsim.clickreport.ClickReportUtils;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import org.json.JSONArray;

public class RecommendGridAdapter extends BaseAdapter {
    private Context context;
    private String viewType;
    /**
     * May be null, in which case getCount reports no cells.
     */
    private JSONArray goodsArray;
    private static final String TYPE_CLASS = "0";
    private static final String TYPE_GOODS = "1";
    /**
     * Captured once at construction and used to size goods cells in getView.
     */
    private int screenWidth;
    private String fromPageValue;
    /**
     * The three-argument constructor passes -1. Values 0 and 1 set module ids; any other value
     * leaves the module id unset and routes as "similar".
     */
    private int style;

    public RecommendGridAdapter(Context context, JSONArray goodsArray,
                                String viewType) {
        // Shorter constructors chain down to the five-argument one, filling style with -1 and
        // fromPageValue with "".
        this(context, goodsArray, viewType, -1);
    }

    public RecommendGridAdapter(Context context, JSONArray goodsArray,
                                String viewType, int style) {
        this(context, goodsArray, viewType, style, "");
    }

    public RecommendGridAdapter(Context context, JSONArray jsonArray, String viewType, int style, String fromPageValue) {
        super();
        this.context = context;
        this.goodsArray = jsonArray;
        this.viewType = viewType;
        this.screenWidth = DisplayUtils.getScreenWidth(context);
        this.style = style;
        this.fromPageValue = fromPageValue;
    }

    @Override
    public int getCount() {
        if (goodsArray == null) {
            return 0;
        } else {
            return goodsArray.length();
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GridViewHolder();
            // Category cells use a layout without a price view, so priceView stays null in that
            // mode and is touched only for goods.
            if (viewType.equals(TYPE_CLASS)) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_classification_gridview, null);
                viewHolder.titleView = (TextView) convertView
                        .findViewById(R.id.textView1);
                viewHolder.imageView = (AttachDraweeView) convertView
                        .findViewById(R.id.imageView1);
            } else if (viewType.equals(TYPE_GOODS)) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_goodsinfo_gridview, null);
                viewHolder.titleView = (TextView) convertView
                        .findViewById(R.id.textView1);
                viewHolder.priceView = (TextView) convertView
                        .findViewById(R.id.textView2);
                viewHolder.imageView = (AttachDraweeView) convertView
                        .findViewById(R.id.imageView1);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder) convertView.getTag();
        }

        if (viewType.equals(TYPE_CLASS)) {
            viewHolder.titleView.setGravity(Gravity.CENTER);
            viewHolder.titleView.setText(goodsArray.optJSONObject(position)
                    .optString("gc_name"));

            FrescoImageHelper.loadImage(goodsArray.optJSONObject(position)
                    .optString("pic"), viewHolder.imageView, -1);
        } else if (viewType.equals(TYPE_GOODS)) {
            // Each side is a third of the screen width less 34dp, using integer division. With a
            // 1080px screen and 102px for the margin, (1080 - 102) / 3 = 326px.
            viewHolder.imageView.getLayoutParams().width = (screenWidth - DisplayUtils.dp2px(context, 34)) / 3;
            viewHolder.imageView.getLayoutParams().height = (screenWidth - DisplayUtils.dp2px(context, 34)) / 3;
            viewHolder.titleView.setText(goodsArray.optJSONObject(position)
                    .optString("goods_name"));
            viewHolder.priceView.setText(DisplayUtils.formatPrice(goodsArray
                    .optJSONObject(position).optString("goods_price")));
            FrescoImageHelper.loadImage(goodsArray.optJSONObject(position)
                    .optString("goods_image_url"), viewHolder.imageView, -1);

            // The report is rebuilt on each bind from this position's seat_id, goods_id and
            // goods_name, with goods parameters parsed from the same object.
            ClickReportData clickReportData = new ClickReportData(ClickReportUtils.getPageName(context),
                    goodsArray.optJSONObject(position).optString("seat_id"),
                    "EVENT_CLICK_GOODS", goodsArray.optJSONObject(position).optString("goods_id"),
                    goodsArray.optJSONObject(position).optString("goods_name"),
                    "goods",
                    ReportParams.parseGoodsJson(goodsArray.optJSONObject(position)));
            // Only styles 0 and 1 set a module id; the default -1 falls through with none.
            switch (style){
                case 0:
                    clickReportData.setModuleId("RECOMMEND_GOODS_DETAIL_NEW");
                    break;

                case 1:
                    clickReportData.setModuleId("RECOMMEND_GOODS_DETAIL_SIMILAR");
                    break;
            }

            // The listener is replaced on each bind, so the captured position always matches the
            // goods now shown in the recycled cell.
            convertView.setOnClickListener(new ReportClickListener(clickReportData) {
                @Override
                protected void onClick(View v, String pageId) {
                    //最新跳pageId = recommend_goods_detail_new
                    //根据Id跳pageId = recommend_goods_detail_similar
                    Bundle bundle = new Bundle();
                    // Style 0 routes as "recommend_goods_detail_new"; every other style, including
                    // the default -1, routes as "recommend_goods_detail_similar".
                    if(style == 0){
                        bundle.putString("fromPageId", "recommend_goods_detail_new");
                    }else{
                        bundle.putString("fromPageId", "recommend_goods_detail_similar");
                    }
                    bundle.putString("fromPageValue", fromPageValue);
                    bundle.putString("fromPageSeatId", goodsArray.optJSONObject(position)
                            .optString("seat_id"));
                    // The route type is always "goods", whichever page the grid sits on.
                    IntentRouter.openRoute(context, "goods", goodsArray.optJSONObject(position)
                            .optString("goods_id"), bundle);
                }
            });

        }
        return convertView;
    }

    /**
     * Shared by both modes; priceView is filled only for goods cells.
     */
    static class GridViewHolder {
        TextView titleView;
        TextView priceView;
        AttachDraweeView imageView;
    }

}
