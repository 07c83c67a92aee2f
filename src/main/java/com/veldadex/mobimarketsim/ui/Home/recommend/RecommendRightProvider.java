/*
 * Binds one home-feed row made of three tappable images: a square image on the left and two
 * stacked rectangles on the right. Sizes come from a unit of one ninth of the screen width, with 4
 * units on the left and 5 on the right. Optional "configs" set the background, padding, corner
 * radius and a 10dp width trim. For each slot, convert then attaches exposure-report data, an
 * optional visibility observable, the image URL and a click listener. Each listener records a
 * click report and routes with that slot's type/data pair.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.common.MyApplication;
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
 * Registered for view type 7 with the item_recommend_right layout; the image fields below are
 * overwritten on every bind, so they hold the views of the most recently bound row.
 */
@ItemProviderTag(viewType = 7, layout = R.layout.item_recommend_right)
public class RecommendRightProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context context;
    /**
     * Width unit in pixels, fixed at construction; 4 units go to the left image and 5 to the right
     * column.
     */
    private int itemSize;
    private FragmentDispatcher observable;

    private AttachDraweeView image1View;
    private AttachDraweeView image2View;
    private AttachDraweeView image3View;

    public RecommendRightProvider(Context context, FragmentDispatcher observable) {
        this.context = context;
        // Example: a 1080px-wide screen gives itemSize 120; a 1000px screen gives 111, leaving 1px
        // of the width unused.
        itemSize = DisplayUtils.getScreenWidth(context) / 9;
        this.observable = observable;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        // Stores the bound HomeItem on the row view under recycler_item_data, so code that holds
        // only the view can reach its item.
        helper.itemView.setTag(R.id.recycler_item_data, item);
        CardView cardView = helper.getView(R.id.ll_img);
        // The corner is reset to 0 on every bind because a recycled view may still carry the 5dp
        // radius from the is_circle branch.
        cardView.setCorner(0);
        JSONObject configs = item.data.optJSONObject("configs");
        if (configs != null) {
            try {
                // optString returns "" for a missing key, so both an absent and an empty
                // background end up transparent; any other value goes through
                // DisplayUtils.parseColor.
                if (configs.optString("background").equals("")) {
                    helper.getView(R.id.ll_home4).setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    helper.getView(R.id.ll_home4).setBackgroundColor(DisplayUtils.parseColor(configs.optString("background", "#00000000")));
                }
                // When is_circle is "1", the row gets 10dp side padding and 5dp rounded corners.
                // Otherwise the sides get no padding. Top and bottom padding are always read from
                // configs in dp, for example top 8 becomes dp2px(8).
                if (configs.optString("is_circle", "").equals("1")) {
                    helper.getView(R.id.ll_home4).setPadding(DisplayUtils.dp2px(mContext, 10), DisplayUtils.dp2px(mContext, configs.optInt("top", 0)), DisplayUtils.dp2px(mContext, 10), DisplayUtils.dp2px(mContext, configs.optInt("bottom", 0)));
                    cardView.setCorner(DisplayUtils.dp2px(MyApplication.getAppContext(), 5));
                } else {
                    helper.getView(R.id.ll_home4).setPadding(0, DisplayUtils.dp2px(mContext, configs.optInt("top", 0)), 0, DisplayUtils.dp2px(mContext, configs.optInt("bottom", 0)));
                }


                // With configs, each width is trimmed by 10dp. Example at 1080px and density 3
                // (10dp = 30px): the left image is 450x600, the right column is 570x600 and each
                // right image is 570x300, so 60px of width is freed.
                ViewGroup.LayoutParams linearParams = helper.getView(R.id.imageView1_home4).getLayoutParams();
                linearParams.width = itemSize * 4 - DisplayUtils.dp2px(mContext, 10);
                linearParams.height = itemSize * 5;
                helper.getView(R.id.imageView1_home4).setLayoutParams(linearParams);

                ViewGroup.LayoutParams layoutParams = helper.getView(R.id.layout_home4).getLayoutParams();
                layoutParams.width = itemSize * 5 - DisplayUtils.dp2px(mContext, 10);
                layoutParams.height = itemSize * 5;
                helper.getView(R.id.layout_home4).setLayoutParams(layoutParams);

                ViewGroup.LayoutParams linearParams2 = helper.getView(R.id.imageView2_home4).getLayoutParams();
                linearParams2.width = itemSize * 5 - DisplayUtils.dp2px(mContext, 10);
                // Half the column height, so the two stacked images fill it; integer division
                // drops a pixel when itemSize*5 is odd, e.g. 555/2 = 277.
                linearParams2.height = itemSize * 5 / 2;
                helper.getView(R.id.imageView2_home4).setLayoutParams(linearParams2);

                ViewGroup.LayoutParams linearParams3 = helper.getView(R.id.imageView3_home4).getLayoutParams();
                linearParams3.width = itemSize * 5 - DisplayUtils.dp2px(mContext, 10);
                linearParams3.height = itemSize * 5 / 2;
                helper.getView(R.id.imageView3_home4).setLayoutParams(linearParams3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without configs, the background, padding and corner are not touched beyond the reset
            // above, and the full units are used: 4+5 = 9 units span the screen width less the
            // division remainder.
            ViewGroup.LayoutParams linearParams = helper.getView(R.id.imageView1_home4).getLayoutParams();
            linearParams.width = itemSize * 4;
            linearParams.height = itemSize * 5;
            helper.getView(R.id.imageView1_home4).setLayoutParams(linearParams);

            ViewGroup.LayoutParams layoutParams = helper.getView(R.id.layout_home4).getLayoutParams();
            layoutParams.width = itemSize * 5;
            layoutParams.height = itemSize * 5;
            helper.getView(R.id.layout_home4).setLayoutParams(layoutParams);

            ViewGroup.LayoutParams linearParams2 = helper.getView(R.id.imageView2_home4).getLayoutParams();
            linearParams2.width = itemSize * 5;
            linearParams2.height = itemSize * 5 / 2;
            helper.getView(R.id.imageView2_home4).setLayoutParams(linearParams2);

            ViewGroup.LayoutParams linearParams3 = helper.getView(R.id.imageView3_home4).getLayoutParams();
            linearParams3.width = itemSize * 5;
            linearParams3.height = itemSize * 5 / 2;
            helper.getView(R.id.imageView3_home4).setLayoutParams(linearParams3);
        }

        image1View = helper.getView(R.id.imageView1_home4);
        image2View = helper.getView(R.id.imageView2_home4);
        image3View = helper.getView(R.id.imageView3_home4);

        if (observable != null) {
            // The observable is attached when the fragment is null, or when it is visible with a
            // true user-visible hint; in any other case setObservable is not called during this
            // bind.
            if (observable.getFragment() != null && observable.getFragment().isVisible() && observable.getFragment().getUserVisibleHint()) {
                image1View.setObservable(observable);
                image2View.setObservable(observable);
                image3View.setObservable(observable);
            } else if (observable.getFragment() == null) {
                image1View.setObservable(observable);
                image2View.setObservable(observable);
                image3View.setObservable(observable);
            }
        }

        // Three separate calls; each map is shared by the exposure data and the click data of the
        // same slot.
        Map<String, String> customParam1 = ReportHelper.getCurrentPageParams();
        Map<String, String> customParam2 = ReportHelper.getCurrentPageParams();
        Map<String, String> customParam3 = ReportHelper.getCurrentPageParams();

        // Exposure data per slot uses seat_idN and goodsN_name, with missing keys reported as "".
        image1View.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure",
                item.data.optString("seat_id1", ""), item.data.optString("goods1_name", ""), "", customParam1));

        image2View.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure",
                item.data.optString("seat_id2", ""), item.data.optString("goods2_name", ""), "", customParam2));

        image3View.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure",
                item.data.optString("seat_id3", ""), item.data.optString("goods3_name", ""), "", customParam3));


        // URL order matches view order: square_image to view 1, rectangle1_image to view 2 and
        // rectangle2_image to view 3; the click routes below use the same pairing.
        FrescoImageHelper.loadImages(
                new String[]{
                        item.data.optString("square_image"), item.data.optString("rectangle1_image"), item.data.optString("rectangle2_image")
                },
                new SimpleDraweeView[]{
                        helper.getView(R.id.imageView1_home4),
                        helper.getView(R.id.imageView2_home4),
                        helper.getView(R.id.imageView3_home4)
                }
        );

        // The click report data goes to ReportClickListener, and the route itself runs in its
        // onClick(View, String) override.
        ClickReportData clickData1 = new ClickReportData(ReportHelper.getPageId(), "click",
                "", item.data.optString("seat_id1"), item.data.optString("goods1_name"),
                "", customParam1);
        helper.getView(R.id.imageView1_home4).setOnClickListener(new ReportClickListener(clickData1) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle extras = new Bundle();
                // The slot's seat id travels with the route under fromPageSeatId; slot 1 routes
                // with square_type and square_data.
                extras.putString("fromPageSeatId", item.data.optString("seat_id1", ""));
                IntentRouter.openRoute(mContext, item.data.optString("square_type"), item.data.optString("square_data"), extras);
            }
        });

        ClickReportData clickData2 = new ClickReportData(ReportHelper.getPageId(), "click",
                "", item.data.optString("seat_id2"), item.data.optString("goods2_name"),
                "", customParam2);
        helper.getView(R.id.imageView2_home4).setOnClickListener(new ReportClickListener(clickData2) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle extras = new Bundle();
                extras.putString("fromPageSeatId", item.data.optString("seat_id2", ""));
                // Slot 2 routes with the rectangle1_type and rectangle1_data pair.
                IntentRouter.openRoute(mContext, item.data.optString("rectangle1_type"), item.data.optString("rectangle1_data"), extras);
            }
        });

        ClickReportData clickData3 = new ClickReportData(ReportHelper.getPageId(), "click",
                "", item.data.optString("seat_id3"), item.data.optString("goods3_name"),
                "", customParam3);
        helper.getView(R.id.imageView3_home4).setOnClickListener(new ReportClickListener(clickData3) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle extras = new Bundle();
                extras.putString("fromPageSeatId", item.data.optString("seat_id3", ""));
                // Slot 3 routes with the rectangle2_type and rectangle2_data pair.
                IntentRouter.openRoute(mContext, item.data.optString("rectangle2_type"), item.data.optString("rectangle2_data"), extras);
            }
        });
    }

    /**
     * Row-level click is left empty; taps are handled by the per-image listeners set in convert.
     */
    @Override
    public void onClick(BaseViewHolder baseViewHolder, HomeItem homeItem, int i) {
    }

    @Override
    public boolean onLongClick(BaseViewHolder baseViewHolder, HomeItem homeItem, int i) {
        // Returns false, so this provider takes no long-click action.
        return false;
    }
}
