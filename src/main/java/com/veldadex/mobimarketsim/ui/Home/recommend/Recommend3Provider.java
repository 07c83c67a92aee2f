/*
 * Binds a home-feed row of three promo images: a square on the left that is half the screen wide,
 * and two rectangles each a quarter of the screen high. convert reads URLs, seat ids, names and
 * route targets from the item's JSON data. It sizes the views from the screen width, loads the
 * images, applies the optional "configs" styling, and attaches exposure and click reporting. The
 * three image views and the layout_home4 container are kept in fields, so applyRoundedLayout only
 * works after convert has assigned them for the current row. Each image tap opens the route stored
 * under its own type and data keys.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportClickListeners;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.CardView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.util.Map;

import org.json.JSONObject;

/**
 * Registers this provider for items of view type 8, using the item_recommend_right layout.
 */
@ItemProviderTag(viewType = 8, layout = R.layout.item_recommend_right)
public class Recommend3Provider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    /**
     * Context given at construction; it supplies the screen width and the rounded background
     * drawable, while dp conversions and routing use the inherited mContext.
     */
    private Context context;
    /**
     * Overwritten on every convert call with the views of the row being bound; applyRoundedLayout
     * reads these fields instead of taking them as arguments.
     */
    private AttachDraweeView imageView1;
    private AttachDraweeView imageView2;
    private AttachDraweeView imageView3;

    /**
     * The layout_home4 container of the current row, set in convert and resized in
     * applyRoundedLayout; not the same view as the local layout variable in convert, which holds
     * ll_home4.
     */
    private LinearLayout layout;
    /**
     * Half the screen width in pixels, computed once: 1080 >> 1 = 540 and 1081 >> 1 = 540. It is
     * the side of the square and the width of both rectangles.
     */
    private int imageSize;
    /**
     * May be null; when it is, convert attaches no observable to the image views.
     */
    private FragmentDispatcher listener;

    public Recommend3Provider(Context context, FragmentDispatcher dispatcher) {
        this.context = context;
        this.imageSize = DisplayUtils.getScreenWidth(context) >> 1;
        this.listener = dispatcher;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        // Tags the row view with its bound item under recycler_item_data, so code holding only the
        // view can reach the data.
        helper.itemView.setTag(R.id.recycler_item_data, item);

        CardView linearLayout = helper.getView(R.id.ll_img);

        // This local shadows the layout field, so the background reset and rounded background
        // calls below act on ll_home4, not layout_home4.
        LinearLayout layout = helper.getView(R.id.ll_home4);
        imageView1 = helper.getView(R.id.imageView1_home4);
        imageView2 = helper.getView(R.id.imageView2_home4);
        imageView3 = helper.getView(R.id.imageView3_home4);

        // The observable is attached only when the dispatcher's fragment is visible and its
        // user-visible hint is true, or when there is no fragment. A hidden fragment leaves each
        // view's observable as an earlier binding set it.
        if (this.listener != null) {
            if (this.listener.getFragment() != null && this.listener.getFragment().isVisible() && this.listener.getFragment().getUserVisibleHint()) {
                imageView1.setObservable(this.listener);
                imageView2.setObservable(this.listener);
                imageView3.setObservable(this.listener);
            } else if (this.listener.getFragment() == null) {
                imageView1.setObservable(this.listener);
                imageView2.setObservable(this.listener);
                imageView3.setObservable(this.listener);
            }
        }

        // One params map per slot; each goes to both that slot's exposure data here and its click
        // data below.
        Map<String, String> reportData1 = ReportHelper.getCurrentPageParams();
        Map<String, String> reportData2 = ReportHelper.getCurrentPageParams();
        Map<String, String> reportData3 = ReportHelper.getCurrentPageParams();

        // Slot 1 exposure uses seat_id1 and goods1_name, with empty strings for absent keys; slots
        // 2 and 3 use their own numbered keys.
        TemplateReportData imageReportData1 = new TemplateReportData(ReportHelper.getPageId(), "exposure", item.data.optString("seat_id1", ""), item.data.optString("goods1_name", ""), "", reportData1);
        imageView1.setTemplateData(imageReportData1);
        TemplateReportData imageReportData2 = new TemplateReportData(ReportHelper.getPageId(), "exposure", item.data.optString("seat_id2", ""), item.data.optString("goods2_name", ""), "", reportData2);
        imageView2.setTemplateData(imageReportData2);
        TemplateReportData imageReportData3 = new TemplateReportData(ReportHelper.getPageId(), "exposure", item.data.optString("seat_id3", ""), item.data.optString("goods3_name", ""), "", reportData3);
        imageView3.setTemplateData(imageReportData3);

        // 大的
        this.layout = helper.getView(R.id.layout_home4);

        // For a 1080 px screen, the square and layout_home4 become 540 x 540, and each rectangle
        // is 540 wide by 1080 >> 2 = 270 high, so the two rectangles together (2 x 270) are as
        // high as the square.
        ViewGroup.LayoutParams layoutParams = imageView1.getLayoutParams();
        layoutParams.width = layoutParams.height = imageSize;
        imageView1.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = this.layout.getLayoutParams();
        layoutParams1.width = layoutParams1.height = imageSize;
        this.layout.setLayoutParams(layoutParams1);

        ViewGroup.LayoutParams layoutParams2 = imageView2.getLayoutParams();
        layoutParams2.height = DisplayUtils.getScreenWidth(context) >> 2;
        layoutParams2.width = imageSize;
        imageView2.setLayoutParams(layoutParams2);
        ViewGroup.LayoutParams layoutParams3 = imageView3.getLayoutParams();
        layoutParams3.height = DisplayUtils.getScreenWidth(context) >> 2;
        layoutParams3.width = imageSize;
        imageView3.setLayoutParams(layoutParams3);


        // The URL order must match the view order below: square_image to imageView1,
        // rectangle1_image to imageView2, rectangle2_image to imageView3.
        String[] image = new String[]{item.data.optString("square_image"), item.data.optString("rectangle1_image"), item.data.optString("rectangle2_image")};
        SimpleDraweeView[] imageViews = new SimpleDraweeView[]{helper.getView(R.id.imageView1_home4),
                helper.getView(R.id.imageView2_home4),
                helper.getView(R.id.imageView3_home4)
        };
        FrescoImageHelper.loadImages(image, imageViews);

        JSONObject JSONObjectConfigs = item.data.optJSONObject("configs");
        // Corner, background and rounding are reset first because rows are recycled; without this,
        // a row bound without is_circle "1" would keep a previous item's rounded look.
        linearLayout.setCorner(0);
        layout.setBackgroundDrawable(null);
        imageView1.getHierarchy().setRoundingParams(null);
        imageView2.getHierarchy().setRoundingParams(null);
        imageView3.getHierarchy().setRoundingParams(null);
        if (JSONObjectConfigs != null) {
            try {
                // An empty or missing background gives a transparent fill; any other value is
                // parsed by DisplayUtils.parseColor.
                if (JSONObjectConfigs.optString("background").equals("")) {
                    helper.getView(R.id.ll_home4).setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    helper.getView(R.id.ll_home4).setBackgroundColor(DisplayUtils.parseColor(JSONObjectConfigs.optString("background", "#00000000")));
                }
                // For is_circle "1", the row gets 10 dp side padding, top and bottom padding from
                // the config (defaults 0 and 5 dp), card corner 12, 6 dp radii on chosen corners
                // of the three images, and the rounded background on ll_home4. Each
                // applyRoundedLayout call also narrows all four sized views.
                if (JSONObjectConfigs.optString("is_circle","").equals("1")) {
                    helper.getView(R.id.ll_home4).setPadding(DisplayUtils.dpToPx(mContext, 10), DisplayUtils.dpToPx(mContext, JSONObjectConfigs.optInt("top",0)), DisplayUtils.dpToPx(mContext, 10), DisplayUtils.dpToPx(mContext, JSONObjectConfigs.optInt("bottom",5)));
                    linearLayout.setCorner(12);
                    applyRoundedLayout(imageView1, 0, DisplayUtils.dpToPx(mContext, 6), DisplayUtils.dpToPx(mContext, 6), 0);
                    applyRoundedLayout(imageView2, DisplayUtils.dpToPx(mContext, 6), 0, 0, 0);
                    applyRoundedLayout(imageView3,0,0,0,DisplayUtils.dpToPx(mContext,6));
                    layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home10_bacgroud));
                } else if (JSONObjectConfigs.optString("is_circle","").equals("0")) {
                    // For is_circle "0", only vertical padding is set; any other value leaves
                    // padding as a previous binding left it.
                    helper.getView(R.id.ll_home4).setPadding(0, DisplayUtils.dpToPx(mContext, JSONObjectConfigs.optInt("top",0)), 0, DisplayUtils.dpToPx(mContext, JSONObjectConfigs.optInt("bottom",5)));
                }
            } catch (Exception e) {
                // An exception here skips the rest of the config styling, but the click listeners
                // below are still attached.
                e.printStackTrace();
            }
        }


        // Click data shares the slot's params map; optString without a default returns an empty
        // string for absent keys.
        ClickReportData click1 = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id1"), item.data.optString("goods1_name"), "",
                reportData1);
        helper.getView(R.id.imageView1_home4).setOnClickListener(new ReportClickListeners.ReportClickListener(click1) {
            @Override
            protected void onClick(View v, String pageName) {
                // A tap on the square routes with square_type and square_data and passes seat_id1
                // as fromPageSeatId; the rectangles use their rectangle1 or rectangle2 keys with
                // seat_id2 or seat_id3.
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id1",""));
                IntentRouter.openRoute(Recommend3Provider.this.mContext, item.data.optString("square_type"), item.data.optString("square_data"), bundle);
            }
        });

        ClickReportData click2 = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id2"), item.data.optString("goods2_name"), "",
                reportData2);
        helper.getView(R.id.imageView2_home4).setOnClickListener(new ReportClickListeners.ReportClickListener(click2) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id2",""));
                IntentRouter.openRoute(Recommend3Provider.this.mContext, item.data.optString("rectangle1_type"), item.data.optString("rectangle1_data"), bundle);
            }
        });
        ClickReportData click3 = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id3"), item.data.optString("goods3_name"), "",
                reportData3);
        helper.getView(R.id.imageView3_home4).setOnClickListener(new ReportClickListeners.ReportClickListener(click3) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id3",""));
                IntentRouter.openRoute(Recommend3Provider.this.mContext, item.data.optString("rectangle2_type"), item.data.optString("rectangle2_data"), bundle);
            }
        });
    }

    /**
     * Sets per-corner radii on one image, reusing its RoundingParams or creating new ones when
     * none are set. It then makes imageView1, layout_home4, imageView2 and imageView3 imageSize
     * minus 10 dp wide. Example: with imageSize 540 and dpToPx(10) returning 30, all four become
     * 510 wide, with heights 540, 540, 270 and 270 on a 1080 px screen.
     */
    public void applyRoundedLayout(SimpleDraweeView imageView,float topLeft,float topRight, float bottomRight, float bottomLeft) {
        // 获取 Hierarchy 并设置圆角
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        hierarchy.setRoundingParams(roundingParams);

        // 再次设置各视图宽高，宽度减去两侧内边距
        ViewGroup.LayoutParams AttachDraweeLayoutParams = imageView1.getLayoutParams();
        AttachDraweeLayoutParams.height = imageSize;
        AttachDraweeLayoutParams.width = imageSize - DisplayUtils.dpToPx(mContext, 10);
        imageView1.setLayoutParams(AttachDraweeLayoutParams);

        ViewGroup.LayoutParams layoutParams1 = layout.getLayoutParams();
        layoutParams1.height = imageSize;
        layoutParams1.width = imageSize - DisplayUtils.dpToPx(mContext, 10);
        layout.setLayoutParams(layoutParams1);

        ViewGroup.LayoutParams layoutParams2 = imageView2.getLayoutParams();
        layoutParams2.height = DisplayUtils.getScreenWidth(context) >> 2;
        layoutParams2.width = imageSize - DisplayUtils.dpToPx(mContext, 10);
        imageView2.setLayoutParams(layoutParams2);

        ViewGroup.LayoutParams layoutParams3 = imageView3.getLayoutParams();
        layoutParams3.height = DisplayUtils.getScreenWidth(context) >> 2;
        layoutParams3.width = imageSize - DisplayUtils.dpToPx(mContext, 10);
        imageView3.setLayoutParams(layoutParams3);
    }

    /**
     * Row-level taps do nothing; taps are handled by the per-image listeners set in convert.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

}
