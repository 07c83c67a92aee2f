/*
 * Binds one home-feed tile that promotes a featured goods market, and opens that market when it is
 * tapped. convert reads three parts of the row's JSON: "configs" for the background and corner
 * style, "backgroundType" for the colour theme, and "item" for the image, texts and seat id. It
 * fills the recycled views from these values. onClick reads the same "item" object again to report
 * the click and launch the market screen with its rank and seat id. The only state kept between
 * calls is the half width computed once in the constructor.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.kotlin.ui.finegoodsmarket.SydeVoMarketActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.LayoutInfo;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The adapter sends rows of view type 1029 to this provider and inflates item_goods_market for
 * them.
 */
@ItemProviderTag(layout = R.layout.item_goods_market, viewType = 1029)
public class GoodsMarketProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    /**
     * These are the values of the row's "backgroundType" field; convert gives 0, 1 and 2 their own
     * theme and sends 3 and every other value to the green branch.
     */
    public static final int COLOR_RED = 0;
    public static final int COLOR_ORANGE = 1;
    public static final int COLOR_BLUE = 2;
    public static final int COLOR_GREEN = 3;

    private Context context;
    /**
     * Width in pixels given to the image in the rounded ("circle") style; it is fixed at
     * construction, so it does not follow later screen changes.
     */
    private int itemWidth;


    public GoodsMarketProvider(Context context) {
        this.context = context;
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int horizontalPadding = DisplayUtils.dpToPx(context, 30);
        int realWidth = screenWidth - horizontalPadding;
        // Two tiles share the screen width minus 30 dp of padding. For example, on a 1080 px
        // screen where 30 dp is 90 px, the width is 990 px and the shift halves it to 495 px.
        itemWidth = realWidth >> 1;
    }

    @Override
    public void convert(BaseViewHolder holder, HomeItem item, int position) {
        JSONObject configObj = item.data.optJSONObject("configs");
        JSONObject contentObj = item.data.optJSONObject("item");
        // A missing "item" becomes an empty object, so every later optString falls back to ""
        // instead of failing on null.
        if (contentObj == null) contentObj = new JSONObject();
        int colorType = item.data.optInt("backgroundType", 0);

        try {
            // Without "configs" the row is styled white and rounded, with zero top and bottom
            // spacing; the catch exists because put declares a checked JSONException.
            if (configObj == null) {
                configObj = new JSONObject();
                configObj.put("background", "#ffffff");
                configObj.put("is_circle", "1");
                configObj.put("top", "0");
                configObj.put("bottom", "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConstraintLayout layout = holder.getView(R.id.cl_layout);
        AttachDraweeView draweeView = holder.getView(R.id.item_img);

        if (configObj != null) {
            // An empty or absent background falls back to light grey #f3f3f3; otherwise the given
            // colour string is parsed.
            if (configObj.optString("background").equals("")) {
                holder.getView(R.id.clBackground).setBackgroundColor(DisplayUtils.parseColor("#f3f3f3"));
            } else {
                holder.getView(R.id.clBackground).setBackgroundColor(DisplayUtils.parseColor(configObj.optString("background", "#f3f3f3")));
            }

            // "1" gives the image the precomputed half width and 5 dp radii on the two top corners
            // only, since the argument order is top-left, top-right, bottom-right, bottom-left.
            // "0" squares all corners without touching the width. Any other value changes neither,
            // so a recycled view keeps whatever tag, width and rounding it last had.
            if (configObj.optString("is_circle", "").equals("1")) {
                layout.setTag("circle");
                draweeView.getLayoutParams().width = itemWidth;
                GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
                RoundingParams params = hierarchy.getRoundingParams();
                // The hierarchy's existing rounding params are reused when present, so only the
                // corner radii change.
                if (params == null) {
                    params = new RoundingParams();
                }
                params.setCornersRadii(DisplayUtils.dpToPx(MyApplication.getAppContext(), 5), DisplayUtils.dpToPx(MyApplication.getAppContext(), 5), 0, 0);
                hierarchy.setRoundingParams(params);
            } else if (configObj.optString("is_circle", "").equals("0")) {
                layout.setTag("rect");
                GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
                RoundingParams params = hierarchy.getRoundingParams();
                if (params == null) {
                    params = new RoundingParams();
                }
                params.setCornersRadii(0, 0, 0, 0);
                hierarchy.setRoundingParams(params);
            }
        }

        // 跳转按钮、热卖小图标、背景色
        if (colorType == COLOR_RED) {
            holder.setBackgroundRes(R.id.item_img_fire, R.drawable.icon_good_market1);
            holder.setBackgroundRes(R.id.item_btn, R.drawable.btn_red_round_15);
            holder.setTextColor(R.id.item_btn, ContextCompat.getColor(mContext, R.color.red_ef3b5a));
        } else if (colorType == COLOR_ORANGE) {
            holder.setBackgroundRes(R.id.item_img_fire, R.drawable.icon_good_market2);
            holder.setBackgroundRes(R.id.item_btn, R.drawable.btn_orange_round_15);
            holder.setTextColor(R.id.item_btn, ContextCompat.getColor(mContext, R.color.orange_c84b00));
        } else if (colorType == COLOR_BLUE) {
            holder.setBackgroundRes(R.id.item_img_fire, R.drawable.icon_good_market4);
            holder.setBackgroundRes(R.id.item_btn, R.drawable.btn_blue_round_15);
            holder.setTextColor(R.id.item_btn, ContextCompat.getColor(mContext, R.color.blue_0069ff));
        } else {
            // Every backgroundType other than 0, 1 or 2, including 3 and unknown values, lands
            // here and gets the green button with icon_good_market3.
            holder.setBackgroundRes(R.id.item_img_fire, R.drawable.icon_good_market3);
            holder.setBackgroundRes(R.id.item_btn, R.drawable.btn_green_round_15);
            holder.setTextColor(R.id.item_btn, ContextCompat.getColor(mContext, R.color.green_009361));
        }

        // 设置数据
        FrescoImageHelper.loadImage(contentObj.optString("image", ""), draweeView, -1);
        // The button shows the item's title; the same title is reused below as the exposure text.
        holder.setText(R.id.item_btn, contentObj.optString("title", ""));
        holder.setText(R.id.item_category, contentObj.optString("type_name", ""));
        holder.setText(R.id.item_type_desc, contentObj.optString("type_desc", ""));

        String title = contentObj.optString("title", "");
        // Attaching exposure data to the image lets the view report it under the current page id,
        // with the item's seat id and title.
        draweeView.setTemplateData(new TemplateReportData(ReportHelper.getCurrentPageId(), "exposure",
                contentObj.optString("seat_id", ""), title, "", ReportHelper.getReportExtra()));
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem item, int position) {
        return false;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem item, int position) {
        // 跳转到热卖精品页
        String rank = "";
        String title = "";
        // optJSONObject returns null when "item" is missing, so the chained optString throws a
        // NullPointerException that the empty catch swallows, leaving both strings empty.
        try {
            title = item.data.optJSONObject("item").optString("title");
            rank = item.data.optJSONObject("item").optString("rank");
        } catch (Exception e) {
        }


        JSONObject contentObj = item.data.optJSONObject("item");
        if (contentObj == null) contentObj = new JSONObject();
        // Subscribers to LayoutInfo on the default bus receive it with -1 and false each time the
        // tile is tapped, before the click is reported.
        EventBus.getDefault().post(new LayoutInfo(-1, false));
        // 上报
        ReportManager.getInstance().reportClickEvent(new ClickReportData(ReportHelper.getCurrentPageId(), "click",
                "", contentObj.optString("seat_id", ""), contentObj.optString("title", ""),
                "", ReportHelper.getReportExtra()));

        // The market screen gets the rank read above, which is "" when "item" or its rank is
        // missing, together with the seat id.
        SydeVoMarketActivity.Launcher.start(mContext, rank, contentObj.optString("seat_id", ""));
    }
}
