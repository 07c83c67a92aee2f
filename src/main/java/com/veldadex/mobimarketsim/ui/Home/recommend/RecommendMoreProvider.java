/*
 * Binds the home recommend row of view type 16: one large image, one medium image and five small
 * ones. Image widths are fixed fractions of the screen width, computed once in the constructor.
 * convert first resets corner and background and applies optional configs styling. It then resizes
 * the seven image views, loads their URLs in one batch, and gives each image its own click route
 * and exposure data. Slot N reads the item's JSON keys imageN, imageN_type, imageN_data, seat_idN
 * and goodsN_name, and img1 to img7 in the layout map to slots 1 to 7.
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.CardView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * 大图+中图+5小图
 */
@ItemProviderTag(viewType = 16, layout = R.layout.item_recommend_more)
public class RecommendMoreProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;
    /**
     * Pixel widths on a 750-unit design scale: 450, 300 and 150 units of the screen width.
     */
    private int bigImageWidth, midImageWidth, smallImageWidth;
    private FragmentDispatcher observable;

    public RecommendMoreProvider(Context context, FragmentDispatcher observable) {
        super();
        this.context = context;
        // Multiplying before the integer division keeps precision; a 1080px screen gives 648, 432
        // and 216px for large, medium and small.
        bigImageWidth = DisplayUtils.getScreenWidth(context) * 450 / 750;
        midImageWidth = DisplayUtils.getScreenWidth(context) * 300 / 750;
        smallImageWidth = DisplayUtils.getScreenWidth(context) * 150 / 750;
        this.observable = observable;
    }


    @Override
    public void convert(final BaseViewHolder helper, final HomeItem item, int position) {
        helper.itemView.setTag(R.id.recycler_item_data, item);
        LinearLayout linearLayout = helper.getView(R.id.ll12);
        CardView cardView = helper.getView(R.id.ll_home12);
        LinearLayout linearLayout1 = helper.getView(R.id.ll1);
        // configs is optional; optJSONObject returns null when the key is absent or not a JSON
        // object.
        JSONObject configs = item.data.optJSONObject("configs");
        // The corner and the ll1 background are reset before configs is read, because row views
        // are reused. Without this, a row styled with is_circle 1 would pass its corner and
        // rounded background on to a later item that has no configs or another is_circle value.
        cardView.setCorner(0);
        linearLayout1.setBackgroundDrawable(null);
        // Without a configs object, background colour and padding are left as the view already
        // had them.
        if (configs != null) {
            try {
                // A missing or empty background makes ll12 transparent. Otherwise Color.parseColor
                // reads the string. A value it cannot parse throws IllegalArgumentException, which
                // the catch below takes, so the is_circle step is skipped for that item.
                if (configs.optString("background").equals("")) {
                    linearLayout.setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    linearLayout.setBackgroundColor(Color.parseColor(configs.optString("background", "#00000000")));

                }

                // "1" gives 10dp side padding, corner 12 and the rounded background drawable. "0"
                // gives no side padding. Any other value leaves the padding. top and bottom are dp
                // values that default to 0.
                if (configs.optString("is_circle", "").equals("1")) {
                    linearLayout.setPadding(DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, configs.optInt("top", 0)), DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, configs.optInt("bottom", 0)));
                    cardView.setCorner(12);
                    // Rounded styling sets the card corner to 12 and gives ll1 the home10_bacgroud
                    // drawable, loaded through the constructor's context.
                    linearLayout1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home10_bacgroud));
                } else if (configs.optString("is_circle", "").equals("0")) {
                    // In this branch the corner and the ll1 background keep the values reset at
                    // the top of convert.
                    linearLayout.setPadding(0, DisplayUtils.dip2px(mContext, configs.optInt("top", 0)), 0, DisplayUtils.dip2px(mContext, configs.optInt("bottom", 0)));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //要动态改变宽高
        ViewGroup.LayoutParams param1 = helper.getView(R.id.img1).getLayoutParams();
        param1.width = bigImageWidth;
        // Large image height is 20/45 of its width, so 648px wide gives 288px; combined with the
        // 450/750 width, this is 200/750 of the screen.
        param1.height = bigImageWidth * 20 / 45;
        helper.getView(R.id.img1).setLayoutParams(param1);

        ViewGroup.LayoutParams param2 = helper.getView(R.id.img2).getLayoutParams();
        param2.width = midImageWidth;
        // Medium height is 2/3 of its width, so 432 gives 288. That is also 200/750 of the screen,
        // so the large and medium images come out the same height apart from integer rounding.
        param2.height = midImageWidth * 2 / 3;
        helper.getView(R.id.img2).setLayoutParams(param2);

        ViewGroup.LayoutParams param3 = helper.getView(R.id.img3).getLayoutParams();
        param3.width = smallImageWidth;
        // Small images are 23/15 as tall as they are wide: 216 gives 331 once integer division
        // drops the .2. The same size is applied to img3 through img7.
        param3.height = smallImageWidth * 23 / 15;
        helper.getView(R.id.img3).setLayoutParams(param3);

        ViewGroup.LayoutParams param4 = helper.getView(R.id.img4).getLayoutParams();
        param4.width = smallImageWidth;
        param4.height = smallImageWidth * 23 / 15;
        helper.getView(R.id.img4).setLayoutParams(param4);

        ViewGroup.LayoutParams param5 = helper.getView(R.id.img5).getLayoutParams();
        param5.width = smallImageWidth;
        param5.height = smallImageWidth * 23 / 15;
        helper.getView(R.id.img5).setLayoutParams(param5);

        ViewGroup.LayoutParams param6 = helper.getView(R.id.img6).getLayoutParams();
        param6.width = smallImageWidth;
        param6.height = smallImageWidth * 23 / 15;
        helper.getView(R.id.img6).setLayoutParams(param6);

        ViewGroup.LayoutParams param7 = helper.getView(R.id.img7).getLayoutParams();
        param7.width = smallImageWidth;
        param7.height = smallImageWidth * 23 / 15;
        helper.getView(R.id.img7).setLayoutParams(param7);

        // optString gives an empty string for a missing imageN key.
        String url1 = item.data.optString("image1");
        String url2 = item.data.optString("image2");
        String url3 = item.data.optString("image3");
        String url4 = item.data.optString("image4");
        String url5 = item.data.optString("image5");
        String url6 = item.data.optString("image6");
        String url7 = item.data.optString("image7");
        // URLs and views are listed in the same order, so url1 pairs with img1 and so on. Each
        // view must be a SimpleDraweeView for the array to be built.
        FrescoImageHelper.loadImages(new String[]{url1, url2, url3, url4, url5, url6, url7},
                new SimpleDraweeView[]{
                        helper.getView(R.id.img1), helper.getView(R.id.img2), helper.getView(R.id.img3),
                        helper.getView(R.id.img4), helper.getView(R.id.img5),
                        helper.getView(R.id.img6), helper.getView(R.id.img7)
                });

        // One fresh parameter map per slot, shared between that slot's click data and its exposure
        // data; nothing is put into them here.
        Map<String, String> map1 = ReportHelper.newParamMap();
        Map<String, String> map2 = ReportHelper.newParamMap();
        Map<String, String> map3 = ReportHelper.newParamMap();
        Map<String, String> map4 = ReportHelper.newParamMap();
        Map<String, String> map5 = ReportHelper.newParamMap();
        Map<String, String> map6 = ReportHelper.newParamMap();
        Map<String, String> map7 = ReportHelper.newParamMap();

        //image1
        ClickReportData reportData = null;
        // If building the click data throws, the exception is swallowed and reportData is still
        // null when it is handed to ReportClickListener. Slots 2 to 7 repeat this pattern.
        try {
            reportData = new ClickReportData(ReportHelper.getCurrentPage(), "click",
                    "", item.data.optString("seat_id1", ""), item.data.optString("goods1_name", ""), "", map1);
        } catch (Exception e) {

        }
        // Each image gets its own ReportClickListener carrying that slot's click data; the
        // overriding onClick holds only the routing step.
        helper.getView(R.id.img1).setOnClickListener(new ReportClickListener(reportData) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id1", ""));
                // Routing uses the provider's inherited mContext. imageN_type and imageN_data
                // select the destination, and seat_idN is passed as fromPageSeatId; slots 2 to 7
                // follow the same shape with their own keys.
                IntentRouter.openRoute(RecommendMoreProvider.this.mContext, item.data.optString("image1_type"),
                        item.data.optString("image1_data"), bundle);
            }
        });

        //image2
        ClickReportData reportData2 = null;
        try {
            reportData2 = new ClickReportData(ReportHelper.getCurrentPage(), "click",
                    "", item.data.optString("seat_id2", ""), item.data.optString("goods2_name", ""), "", map2);
        } catch (Exception e) {

        }

        helper.getView(R.id.img2).setOnClickListener(new ReportClickListener(reportData2) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id2", ""));
                IntentRouter.openRoute(RecommendMoreProvider.this.mContext, item.data.optString("image2_type"),
                        item.data.optString("image2_data"), bundle);
            }
        });

        //image3
        ClickReportData reportData3 = null;
        try {
            reportData3 = new ClickReportData(ReportHelper.getCurrentPage(), "click",
                    "", item.data.optString("seat_id3", ""), item.data.optString("goods3_name", ""), "", map3);
        } catch (Exception e) {

        }

        helper.getView(R.id.img3).setOnClickListener(new ReportClickListener(reportData3) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id3", ""));
                IntentRouter.openRoute(RecommendMoreProvider.this.mContext, item.data.optString("image3_type"),
                        item.data.optString("image3_data"), bundle);
            }
        });

        //image4
        ClickReportData reportData4 = null;
        try {
            reportData4 = new ClickReportData(ReportHelper.getCurrentPage(), "click",
                    "", item.data.optString("seat_id4", ""), item.data.optString("goods4_name", ""), "", map4);
        } catch (Exception e) {

        }
        helper.getView(R.id.img4).setOnClickListener(new ReportClickListener(reportData4) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id4", ""));
                IntentRouter.openRoute(RecommendMoreProvider.this.mContext, item.data.optString("image4_type"),
                        item.data.optString("image4_data"), bundle);
            }
        });

        //image5
        ClickReportData reportData5 = null;
        try {
            reportData5 = new ClickReportData(ReportHelper.getCurrentPage(), "click",
                    "", item.data.optString("seat_id5", ""), item.data.optString("goods5_name", ""), "", map5);
        } catch (Exception e) {

        }
        helper.getView(R.id.img5).setOnClickListener(new ReportClickListener(reportData5) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id5", ""));
                IntentRouter.openRoute(RecommendMoreProvider.this.mContext, item.data.optString("image5_type"),
                        item.data.optString("image5_data"), bundle);
            }
        });

        //image6
        ClickReportData reportData6 = null;
        try {
            reportData6 = new ClickReportData(ReportHelper.getCurrentPage(), "click",
                    "", item.data.optString("seat_id6", ""), item.data.optString("goods6_name", ""), "", map6);
        } catch (Exception e) {

        }
        helper.getView(R.id.img6).setOnClickListener(new ReportClickListener(reportData6) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id6", ""));
                IntentRouter.openRoute(RecommendMoreProvider.this.mContext, item.data.optString("image6_type"),
                        item.data.optString("image6_data"), bundle);
            }
        });

        //image7
        ClickReportData reportData7 = null;
        try {
            reportData7 = new ClickReportData(ReportHelper.getCurrentPage(), "click",
                    "", item.data.optString("seat_id7", ""), item.data.optString("goods7_name", ""), "", map7);
        } catch (Exception e) {

        }
        helper.getView(R.id.img7).setOnClickListener(new ReportClickListener(reportData7) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id7", ""));
                IntentRouter.openRoute(RecommendMoreProvider.this.mContext, item.data.optString("image7_type"),
                        item.data.optString("image7_data"), bundle);
            }
        });


        //exposure report
        AttachDraweeView img1 = helper.getView(R.id.img1);
        // helper.getView returns its generic type unchecked, so these assignments need img1 to
        // img7 in the layout to be AttachDraweeView instances, or a ClassCastException is thrown.
        AttachDraweeView img2 = helper.getView(R.id.img2);
        AttachDraweeView img3 = helper.getView(R.id.img3);
        AttachDraweeView img4 = helper.getView(R.id.img4);
        AttachDraweeView img5 = helper.getView(R.id.img5);
        AttachDraweeView img6 = helper.getView(R.id.img6);
        AttachDraweeView img7 = helper.getView(R.id.img7);

        // All seven images get the observable together. This happens only when no fragment is
        // present, or when the fragment is both visible and flagged user-visible; otherwise none
        // of them has setObservable called on this bind.
        if (null != observable) {
            if (observable.getFragment() != null) {
                if (observable.getFragment().isVisible() && observable.getFragment().getUserVisibleHint()) {
                    img1.setObservable(observable);
                    img2.setObservable(observable);
                    img3.setObservable(observable);
                    img4.setObservable(observable);
                    img5.setObservable(observable);
                    img6.setObservable(observable);
                    img7.setObservable(observable);
                }
            } else if (observable.getFragment() == null) {
                // With no fragment to check, exposure tracking is attached to every image without
                // any visibility test.
                img1.setObservable(observable);
                img2.setObservable(observable);
                img3.setObservable(observable);
                img4.setObservable(observable);
                img5.setObservable(observable);
                img6.setObservable(observable);
                img7.setObservable(observable);
            }

        }

        // Exposure data is set for every image on every bind. Each uses its own seat_idN and
        // goodsN_name, plus the same map as its click data.
        img1.setTemplateData(new TemplateReportData(ReportHelper.getCurrentPage(), "exposure",
                item.data.optString("seat_id1", ""), item.data.optString("goods1_name", ""), "", map1));
        img2.setTemplateData(new TemplateReportData(ReportHelper.getCurrentPage(), "exposure",
                item.data.optString("seat_id2", ""), item.data.optString("goods2_name", ""), "", map2));
        img3.setTemplateData(new TemplateReportData(ReportHelper.getCurrentPage(), "exposure",
                item.data.optString("seat_id3", ""), item.data.optString("goods3_name", ""), "", map3));
        img4.setTemplateData(new TemplateReportData(ReportHelper.getCurrentPage(), "exposure",
                item.data.optString("seat_id4", ""), item.data.optString("goods4_name", ""), "", map4));
        img5.setTemplateData(new TemplateReportData(ReportHelper.getCurrentPage(), "exposure",
                item.data.optString("seat_id5", ""), item.data.optString("goods5_name", ""), "", map5));
        img6.setTemplateData(new TemplateReportData(ReportHelper.getCurrentPage(), "exposure",
                item.data.optString("seat_id6", ""), item.data.optString("goods6_name", ""), "", map6));
        img7.setTemplateData(new TemplateReportData(ReportHelper.getCurrentPage(), "exposure",
                item.data.optString("seat_id7", ""), item.data.optString("goods7_name", ""), "", map7));
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        // Long presses are reported as not handled, and the row-level onClick does nothing; taps
        // are handled by the per-image listeners set in convert.
        return false;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }
}
