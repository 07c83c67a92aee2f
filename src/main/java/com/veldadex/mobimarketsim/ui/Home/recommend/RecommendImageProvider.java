/*
 * Binds one home-feed row of eight recommendation images, reading every value from the item's data
 * by numbered keys such as image1 to image8. The constructor fixes two image widths from the
 * screen width once. convert then sizes the eight views, loads their URLs in one call, and gives
 * each image its own click listener and exposure record built from the matching seat_idN and
 * goodsN_name. A click is reported through ReportClickListener and then opens a route from
 * imageN_type and imageN_data. Exposure observation is attached to the host only when the host's
 * fragment is absent or currently visible to the user.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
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
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.util.Map;

/**
 * The annotation registers this provider for view type 12 with the item_recommend_2111 layout, so
 * rows of that type are inflated from that layout and bound here.
 */
@ItemProviderTag(layout = R.layout.item_recommend_2111, viewType = 12)
public class RecommendImageProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;
    /**
     * Width in pixels of the two large images, img1 and img5: 300/750 of the screen width.
     */
    private int largeWidth;
    /**
     * Width in pixels of the six small images: 150/750 of the screen width, half of largeWidth up
     * to integer rounding.
     */
    private int smallWidth;
    /**
     * Supplies the fragment whose visibility decides whether exposure observation is attached in
     * convert; when it is null, no observable is set at all.
     */
    private FragmentDispatcher host;

    public RecommendImageProvider(Context context, FragmentDispatcher host) {
        this.context = context;
        // Multiplying before dividing keeps the integer result close. On a 1080-pixel screen,
        // largeWidth is 1080*300/750 = 432 and smallWidth is 1080*150/750 = 216. The screen width
        // is read only here, at construction.
        largeWidth = DisplayUtils.getScreenWidth(context) * 300 / 750;
        smallWidth = DisplayUtils.getScreenWidth(context) * 150 / 750;
        this.host = host;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem data, int position) {
        // Stores the bound item on the row view, so code that holds only the view can get the item
        // back.
        helper.itemView.setTag(R.id.recycler_item_data, data);

        //处理图片
        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.img1).getLayoutParams();
        // Large slots get a height of 4/5 of their width and small slots 8/5. Both come to 240/750
        // of the screen width, so all eight images share one height: with the 1080-pixel example,
        // 432*4/5 and 216*8/5 both truncate to 345. Each size is written back through
        // setLayoutParams so that it takes effect on this recycled view.
        layoutParams.width = largeWidth;
        layoutParams.height = largeWidth * 4 / 5;
        helper.getView(R.id.img1).setLayoutParams(layoutParams);

        layoutParams = helper.getView(R.id.img2).getLayoutParams();
        layoutParams.width = smallWidth;
        layoutParams.height = smallWidth * 8 / 5;
        helper.getView(R.id.img2).setLayoutParams(layoutParams);

        layoutParams = helper.getView(R.id.img3).getLayoutParams();
        layoutParams.width = smallWidth;
        layoutParams.height = smallWidth * 8 / 5;
        helper.getView(R.id.img3).setLayoutParams(layoutParams);

        layoutParams = helper.getView(R.id.img4).getLayoutParams();
        layoutParams.width = smallWidth;
        layoutParams.height = smallWidth * 8 / 5;
        helper.getView(R.id.img4).setLayoutParams(layoutParams);

        layoutParams = helper.getView(R.id.img5).getLayoutParams();
        layoutParams.width = largeWidth;
        layoutParams.height = largeWidth * 4 / 5;
        helper.getView(R.id.img5).setLayoutParams(layoutParams);

        layoutParams = helper.getView(R.id.img6).getLayoutParams();
        layoutParams.width = smallWidth;
        layoutParams.height = smallWidth * 8 / 5;
        helper.getView(R.id.img6).setLayoutParams(layoutParams);

        layoutParams = helper.getView(R.id.img7).getLayoutParams();
        layoutParams.width = smallWidth;
        layoutParams.height = smallWidth * 8 / 5;
        helper.getView(R.id.img7).setLayoutParams(layoutParams);

        layoutParams = helper.getView(R.id.img8).getLayoutParams();
        layoutParams.width = smallWidth;
        layoutParams.height = smallWidth * 8 / 5;
        helper.getView(R.id.img8).setLayoutParams(layoutParams);

        // URLs and views are paired by array index, so imageN loads into imgN. Every one of the
        // eight views must be a SimpleDraweeView, or the casts throw ClassCastException.
        FrescoImageHelper.loadImages(new String[]{data.data.optString("image1"), data.data.optString("image2"), data.data.optString("image3"),
                        data.data.optString("image4"), data.data.optString("image5"), data.data.optString("image6"), data.data.optString("image7"),
                        data.data.optString("image8")},
                new SimpleDraweeView[]{(SimpleDraweeView) helper.getView(R.id.img1), (SimpleDraweeView) helper.getView(R.id.img2), (SimpleDraweeView) helper.getView(R.id.img3),
                        (SimpleDraweeView) helper.getView(R.id.img4), (SimpleDraweeView) helper.getView(R.id.img5), (SimpleDraweeView) helper.getView(R.id.img6), (SimpleDraweeView) helper.getView(R.id.img7),
                        (SimpleDraweeView) helper.getView(R.id.img8)});

        //埋点
        // 点击事件
        Map<String, String> pageParams1 = ReportHelper.getCurrentPageParams();
        Map<String, String> pageParams2 = ReportHelper.getCurrentPageParams();
        Map<String, String> pageParams3 = ReportHelper.getCurrentPageParams();
        Map<String, String> pageParams4 = ReportHelper.getCurrentPageParams();
        Map<String, String> pageParams5 = ReportHelper.getCurrentPageParams();
        Map<String, String> pageParams6 = ReportHelper.getCurrentPageParams();
        Map<String, String> pageParams7 = ReportHelper.getCurrentPageParams();
        Map<String, String> pageParams8 = ReportHelper.getCurrentPageParams();
        // Each slot's click record carries the current page id, the event name "click", and the
        // slot's seat id and goods name, with absent keys becoming the empty string. The slot's
        // page-params map is reused for its exposure record below, so both events share it.
        ClickReportData clickData1 = new ClickReportData(ReportHelper.getPageId(), "click", "", data.data.optString("seat_id1", ""), data.data.optString("goods1_name", ""), "", pageParams1);
        ClickReportData clickData2 = new ClickReportData(ReportHelper.getPageId(), "click", "", data.data.optString("seat_id2", ""), data.data.optString("goods2_name", ""), "", pageParams2);
        ClickReportData clickData3 = new ClickReportData(ReportHelper.getPageId(), "click", "", data.data.optString("seat_id3", ""), data.data.optString("goods3_name", ""), "", pageParams3);
        ClickReportData clickData4 = new ClickReportData(ReportHelper.getPageId(), "click", "", data.data.optString("seat_id4", ""), data.data.optString("goods4_name", ""), "", pageParams4);
        ClickReportData clickData5 = new ClickReportData(ReportHelper.getPageId(), "click", "", data.data.optString("seat_id5", ""), data.data.optString("goods5_name", ""), "", pageParams5);
        ClickReportData clickData6 = new ClickReportData(ReportHelper.getPageId(), "click", "", data.data.optString("seat_id6", ""), data.data.optString("goods6_name", ""), "", pageParams6);
        ClickReportData clickData7 = new ClickReportData(ReportHelper.getPageId(), "click", "", data.data.optString("seat_id7", ""), data.data.optString("goods7_name", ""), "", pageParams7);
        ClickReportData clickData8 = new ClickReportData(ReportHelper.getPageId(), "click", "", data.data.optString("seat_id8", ""), data.data.optString("goods8_name", ""), "", pageParams8);

        // ReportClickListener is given the slot's click record, and the overridden onClick holds
        // only the navigation. The row-level onClick further down is empty, so taps on the images
        // are handled by these eight listeners.
        helper.getView(R.id.img1).setOnClickListener(new ReportClickListener(clickData1) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", "" + data.data.optString("seat_id1", ""));
                // The route kind comes from imageN_type and its target from imageN_data, both read
                // when the click happens rather than at bind time. The seat id is passed to
                // openRoute in the bundle under fromPageSeatId, and the context used is the
                // provider's mContext.
                IntentRouter.openRoute(RecommendImageProvider.this.mContext, data.data.optString("image1_type"), data.data.optString("image1_data"), bundle);
            }
        });
        helper.getView(R.id.img2).setOnClickListener(new ReportClickListener(clickData2) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", "" + data.data.optString("seat_id2", ""));
                IntentRouter.openRoute(RecommendImageProvider.this.mContext, data.data.optString("image2_type"), data.data.optString("image2_data"), bundle);
            }
        });
        helper.getView(R.id.img3).setOnClickListener(new ReportClickListener(clickData3) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", "" + data.data.optString("seat_id3", ""));
                IntentRouter.openRoute(RecommendImageProvider.this.mContext, data.data.optString("image3_type"), data.data.optString("image3_data"), bundle);
            }
        });
        helper.getView(R.id.img4).setOnClickListener(new ReportClickListener(clickData4) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", "" + data.data.optString("seat_id4", ""));
                IntentRouter.openRoute(RecommendImageProvider.this.mContext, data.data.optString("image4_type"), data.data.optString("image4_data"), bundle);
            }
        });
        helper.getView(R.id.img5).setOnClickListener(new ReportClickListener(clickData5) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", "" + data.data.optString("seat_id5", ""));
                IntentRouter.openRoute(RecommendImageProvider.this.mContext, data.data.optString("image5_type"), data.data.optString("image5_data"), bundle);
            }
        });
        helper.getView(R.id.img6).setOnClickListener(new ReportClickListener(clickData6) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", "" + data.data.optString("seat_id6", ""));
                IntentRouter.openRoute(RecommendImageProvider.this.mContext, data.data.optString("image6_type"), data.data.optString("image6_data"), bundle);
            }
        });
        helper.getView(R.id.img7).setOnClickListener(new ReportClickListener(clickData7) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", "" + data.data.optString("seat_id7", ""));
                IntentRouter.openRoute(RecommendImageProvider.this.mContext, data.data.optString("image7_type"), data.data.optString("image7_data"), bundle);
            }
        });
        helper.getView(R.id.img8).setOnClickListener(new ReportClickListener(clickData8) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", "" + data.data.optString("seat_id8", ""));
                IntentRouter.openRoute(RecommendImageProvider.this.mContext, data.data.optString("image8_type"), data.data.optString("image8_data"), bundle);
            }
        });

        // 曝光事件
        AttachDraweeView attachDraweeView1 = helper.getView(R.id.img1);
        // Assigning these views to AttachDraweeView requires img1 to img8 in the layout to be
        // AttachDraweeView instances, or these lines throw ClassCastException.
        AttachDraweeView attachDraweeView2 = helper.getView(R.id.img2);
        AttachDraweeView attachDraweeView3 = helper.getView(R.id.img3);
        AttachDraweeView attachDraweeView4 = helper.getView(R.id.img4);
        AttachDraweeView attachDraweeView5 = helper.getView(R.id.img5);
        AttachDraweeView attachDraweeView6 = helper.getView(R.id.img6);
        AttachDraweeView attachDraweeView7 = helper.getView(R.id.img7);
        AttachDraweeView attachDraweeView8 = helper.getView(R.id.img8);

        // The host is set as observable on all eight views in two cases: when its fragment is
        // visible and has a true user-visible hint, or when it has no fragment. When the fragment
        // exists but is hidden or not user-visible, the call is skipped entirely.
        if (host != null) {
            if (host.getFragment() != null && host.getFragment().isVisible() && host.getFragment().getUserVisibleHint()) {
                attachDraweeView1.setObservable(host);
                attachDraweeView2.setObservable(host);
                attachDraweeView3.setObservable(host);
                attachDraweeView4.setObservable(host);
                attachDraweeView5.setObservable(host);
                attachDraweeView6.setObservable(host);
                attachDraweeView7.setObservable(host);
                attachDraweeView8.setObservable(host);
            } else if (host.getFragment() == null) {
                attachDraweeView1.setObservable(host);
                attachDraweeView2.setObservable(host);
                attachDraweeView3.setObservable(host);
                attachDraweeView4.setObservable(host);
                attachDraweeView5.setObservable(host);
                attachDraweeView6.setObservable(host);
                attachDraweeView7.setObservable(host);
                attachDraweeView8.setObservable(host);
            }
        }

        // Each exposure record mirrors its slot's click record. It uses the event name "exposure"
        // with the same seat id, goods name and page-params map, and is stored on that slot's
        // view.
        TemplateReportData templateReportData1 = new TemplateReportData(ReportHelper.getPageId(), "exposure", data.data.optString("seat_id1", ""), data.data.optString("goods1_name", ""), "", pageParams1);
        attachDraweeView1.setTemplateData(templateReportData1);
        TemplateReportData templateReportData2 = new TemplateReportData(ReportHelper.getPageId(), "exposure", data.data.optString("seat_id2", ""), data.data.optString("goods2_name", ""), "", pageParams2);
        attachDraweeView2.setTemplateData(templateReportData2);
        TemplateReportData templateReportData3 = new TemplateReportData(ReportHelper.getPageId(), "exposure", data.data.optString("seat_id3", ""), data.data.optString("goods3_name", ""), "", pageParams3);
        attachDraweeView3.setTemplateData(templateReportData3);
        TemplateReportData templateReportData4 = new TemplateReportData(ReportHelper.getPageId(), "exposure", data.data.optString("seat_id4", ""), data.data.optString("goods4_name", ""), "", pageParams4);
        attachDraweeView4.setTemplateData(templateReportData4);
        TemplateReportData templateReportData5 = new TemplateReportData(ReportHelper.getPageId(), "exposure", data.data.optString("seat_id5", ""), data.data.optString("goods5_name", ""), "", pageParams5);
        attachDraweeView5.setTemplateData(templateReportData5);
        TemplateReportData templateReportData6 = new TemplateReportData(ReportHelper.getPageId(), "exposure", data.data.optString("seat_id6", ""), data.data.optString("goods6_name", ""), "", pageParams6);
        attachDraweeView6.setTemplateData(templateReportData6);
        TemplateReportData templateReportData7 = new TemplateReportData(ReportHelper.getPageId(), "exposure", data.data.optString("seat_id7", ""), data.data.optString("goods7_name", ""), "", pageParams7);
        attachDraweeView7.setTemplateData(templateReportData7);
        TemplateReportData templateReportData8 = new TemplateReportData(ReportHelper.getPageId(), "exposure", data.data.optString("seat_id8", ""), data.data.optString("goods8_name", ""), "", pageParams8);
        attachDraweeView8.setTemplateData(templateReportData8);
    }

    /**
     * Does nothing for row clicks; the per-image listeners set in convert handle the taps.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    /**
     * Returning false leaves long presses unconsumed.
     */
    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

}
