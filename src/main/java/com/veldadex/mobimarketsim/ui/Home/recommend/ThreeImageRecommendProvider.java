/*
 * Binds one home-feed recommend row of three images: a wider first image and two narrower ones,
 * sized so that all three heights come out nearly equal. The image widths are computed once from
 * the screen width in the constructor. convert applies the optional "configs" styling, then sizes
 * and loads image1 to image3. Each image gets a click listener that carries its click report and
 * opens its route with the seat id attached. Exposure data for the FragmentDispatcher is
 * registered last, once the visibility check passes.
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.util.Map;

import org.json.JSONObject;

/**
 * View type 15 selects this provider, which inflates item_recommend_322 and expects every view id
 * looked up in convert.
 */
@ItemProviderTag(
        viewType = 15, layout = R.layout.item_recommend_322 //模板
)
public class ThreeImageRecommendProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    /**
     * Both values are computed once, against a 750-unit design width, and reused by every bind, so
     * a later change in screen width is not picked up. itemHeight is applied as the width of img2
     * and img3.
     */
    private int itemWidth, itemHeight;
    private Context context;
    private FragmentDispatcher observer;

    public ThreeImageRecommendProvider(Context context, FragmentDispatcher observer) {
        this.context = context;
        // With a 1080 px screen, itemWidth = 1080*280/750 = 403 and itemHeight = 1080*220/750 =
        // 316 after integer truncation.
        itemWidth = DisplayUtils.getScreenWidth(context) * 280 / 750;
        itemHeight = DisplayUtils.getScreenWidth(context) * 220 / 750;
        this.observer = observer;
    }

    @Override
    public void convert(BaseViewHolder helper, final HomeItem item, int position) {
        helper.itemView.setTag(R.id.recycler_item_data, item);
        LinearLayout ll = helper.getView(R.id.ll);
        LinearLayout ll_home11 = helper.getView(R.id.ll_home11);
        // When configs is absent, the row keeps its previous background and padding.
        JSONObject configs = item.data.optJSONObject("configs");
        if (configs != null) {
            try {
                // A missing or empty background value gives a transparent row.
                if (configs.optString("background").equals("")) {
                    ll.setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    ll.setBackgroundColor(DisplayUtils.parseColorValue(configs.optString("background", "#00000000")));
                }
                // Card mode adds 10dp side padding, takes top and bottom from configs as dp, and
                // sets ll_home11's shadow drawable; only this branch touches ll_home11's
                // background. Mode "0" zeroes the side padding, and other values leave padding
                // unchanged. Any exception here is printed, and the remaining styling steps are
                // skipped.
                if (configs.optString("is_circle", "").equals("1")) {
                    ll.setPadding(DisplayUtils.dpToPx(mContext, 10), DisplayUtils.dpToPx(mContext, configs.optInt("top", 0)), DisplayUtils.dpToPx(mContext, 10), DisplayUtils.dpToPx(mContext, configs.optInt("bottom", 0)));
                    ll_home11.setBackgroundDrawable(helper.itemView.getContext().getResources().getDrawable(R.drawable.moban_shaodow));
                } else if (configs.optString("is_circle", "").equals("0")) {
                    ll.setPadding(0, DisplayUtils.dpToPx(mContext, configs.optInt("top", 0)), 0, DisplayUtils.dpToPx(mContext, configs.optInt("bottom", 0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ViewGroup.LayoutParams params1 = helper.getView(R.id.img1).getLayoutParams();
        params1.width = itemWidth;
        // Heights are 45/28 and 45/22 of the widths, so the three images match closely. On a 1080
        // px screen, 403*45/28 = 647 and 316*45/22 = 646.
        params1.height = params1.width*45/28;
        helper.getView(R.id.img1).setLayoutParams(params1);

        ViewGroup.LayoutParams params2 = helper.getView(R.id.img2).getLayoutParams();
        params2.width = itemHeight;
        params2.height = params2.width*45/22;
        helper.getView(R.id.img2).setLayoutParams(params2);

        ViewGroup.LayoutParams params3 = helper.getView(R.id.img3).getLayoutParams();
        params3.width = itemHeight;
        params3.height = params3.width*45/22;
        helper.getView(R.id.img3).setLayoutParams(params3);

        // image1 to image3 load into img1 to img3 by index, with "" for a missing key.
        FrescoImageHelper.loadImages(new String[]{item.data.optString("image1"),
                        item.data.optString("image2"),
                        item.data.optString("image3")},
                new SimpleDraweeView[]{(SimpleDraweeView) helper.getView(R.id.img1),
                        (SimpleDraweeView) helper.getView(R.id.img2),
                        (SimpleDraweeView) helper.getView(R.id.img3)});


        // One params map is fetched per slot and shared by that slot's click report and its
        // exposure data.
        Map<String, String> param1 = ReportHelper.getCurrentPageParams();
        Map<String, String> param2 = ReportHelper.getCurrentPageParams();
        Map<String, String> param3 = ReportHelper.getCurrentPageParams();

        // Each report is built in its own try block. If construction throws, that slot's data
        // stays null and is still handed to its listener, while the other slots are unaffected.
        ClickReportData reportData1 = null;
        ClickReportData reportData2 = null;
        ClickReportData reportData3 = null;
        try {
            reportData1 = new ClickReportData(ReportHelper.getPageId(),
                    "click", "", item.data.optString("seat_id1", ""),
                    item.data.optString("goods1_name"),
                    "", param1);
        } catch (Exception e) {
        }
        try {
            reportData2 = new ClickReportData(ReportHelper.getPageId(),
                    "click", "", item.data.optString("seat_id2", ""),
                    item.data.optString("goods2_name"),
                    "", param2);
        } catch (Exception e) {
        }
        try {
            reportData3 = new ClickReportData(ReportHelper.getPageId(),
                    "click", "", item.data.optString("seat_id3", ""),
                    item.data.optString("goods3_name"),
                    "", param3);
        } catch (Exception e) {
        }

        // On click, a Bundle holding the slot's seat id under fromPageSeatId goes to openRoute
        // together with imageN_type and imageN_data. All of these are read from item.data at click
        // time.
        helper.getView(R.id.img1).setOnClickListener(new ReportClickListener(reportData1) {
            @Override
            protected void onClick(View clickView, String pageName) {
                Bundle b = new Bundle();
                b.putString("fromPageSeatId", item.data.optString("seat_id1", ""));
                IntentRouter.openRoute(mContext, item.data.optString("image1_type"), item.data.optString("image1_data"), b);
            }
        });
        helper.getView(R.id.img2).setOnClickListener(new ReportClickListener(reportData2) {
            @Override
            protected void onClick(View clickView, String pageName) {
                Bundle b = new Bundle();
                b.putString("fromPageSeatId", item.data.optString("seat_id2", ""));
                IntentRouter.openRoute(mContext, item.data.optString("image2_type"), item.data.optString("image2_data"), b);
            }
        });
        helper.getView(R.id.img3).setOnClickListener(new ReportClickListener(reportData3) {
            @Override
            protected void onClick(View clickView, String pageName) {
                Bundle b = new Bundle();
                b.putString("fromPageSeatId", item.data.optString("seat_id3", ""));
                IntentRouter.openRoute(mContext, item.data.optString("image3_type"), item.data.optString("image3_data"), b);
            }
        });
        // These ids must be AttachDraweeView instances in the layout, or the assignments fail at
        // runtime.
        AttachDraweeView entity1 = helper.getView(R.id.img1);
        AttachDraweeView entity2 = helper.getView(R.id.img2);
        AttachDraweeView entity3 = helper.getView(R.id.img3);

        // exposure tracking is attached only while the host fragment is shown, or when there is no fragment
        if (null != observer) {
            if (null != observer.getFragment() && observer.getFragment().isVisible() && observer.getFragment().getUserVisibleHint()) {
                entity1.setObservable(observer);
                entity2.setObservable(observer);
                entity3.setObservable(observer);
            } else if (null == observer.getFragment()) {
                entity1.setObservable(observer);
                entity2.setObservable(observer);
                entity3.setObservable(observer);
            }
        }

        // Exposure data matches the click data: page id, seat_idN and goodsN_name, each defaulting
        // to "".
        entity1.setTemplateData(new TemplateReportData(ReportHelper.getPageId(),
                "exposure", item.data.optString("seat_id1", ""),
                item.data.optString("goods1_name", ""),
                "", param1));

        entity2.setTemplateData(new TemplateReportData(ReportHelper.getPageId(),
                "exposure", item.data.optString("seat_id2", ""),
                item.data.optString("goods2_name", ""),
                "", param2));

        entity3.setTemplateData(new TemplateReportData(ReportHelper.getPageId(),
                "exposure", item.data.optString("seat_id3", ""),
                item.data.optString("goods3_name", ""),
                "", param3));
    }

    /**
     * No row-level click action is needed, since each image handles its own clicks.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        // Returning false leaves long-presses unconsumed.
        return false;
    }

}
