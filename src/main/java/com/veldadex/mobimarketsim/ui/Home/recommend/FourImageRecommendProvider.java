/*
 * Binds one home-feed recommend row made of four images: a large picture, a wide middle image and
 * two square small images. convert first resets the row's rounded-corner styling. It then applies
 * the optional "configs" object for background and padding, and sizes each image from the screen
 * width against a 750-unit design width. It loads image1 to image4 into the views in that order.
 * Each image then gets exposure data for the FragmentDispatcher to track, plus a click listener
 * that carries its click report and opens that slot's link, while row-level click and long-click
 * do nothing.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Color;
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
import com.veldadex.mobimarketsim.selfview.CardView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.util.Map;

import org.json.JSONObject;

/**
 * The multi-type adapter picks this provider for items of view type 10 and inflates
 * item_recommend_23 for them, so that layout must hold every view id that convert looks up.
 */
@ItemProviderTag(
        viewType = 10, layout = R.layout.item_recommend_23 //模板
)
public class FourImageRecommendProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    /**
     * Used for the screen width and for drawable lookup, while the inherited mContext is used for
     * dp conversion and link opening; observer may be null, in which case no image is given an
     * exposure observable.
     */
    private Context context;
    private FragmentDispatcher observer;

    public FourImageRecommendProvider(Context context, FragmentDispatcher observer) {
        this.context = context;
        this.observer = observer;
    }

    @Override
    public void convert(BaseViewHolder helper, final HomeItem item, int position) {
        // Stores the bound item on the row view under recycler_item_data, so code that only has
        // the view can get back to its data.
        helper.itemView.setTag(R.id.recycler_item_data, item);
        LinearLayout ll = helper.getView(R.id.ll);
        // Only is_circle "1" sets ll_home6's corner and ll1's background. Mode "0" and any other
        // value leave both cleared.
        CardView ll_home6 = helper.getView(R.id.ll_home6);
        LinearLayout ll1 = helper.getView(R.id.ll1);
        // The reset comes before the configs check because row views are reused: without it, a row
        // bound earlier with is_circle "1" would keep its corner and card background.
        ll_home6.setCorner(0);
        ll1.setBackgroundDrawable(null);

        // When configs is absent, the row's background and padding keep whatever the view already
        // had.
        JSONObject configs = item.data.optJSONObject("configs");
        if (configs != null) {
            try {
                // optString gives "" both for a missing key and for an empty value, and either
                // case makes the background fully transparent.
                if (configs.optString("background").equals("")) {
                    ll.setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    ll.setBackgroundColor(DisplayUtils.parseColorValue(configs.optString("background", "#00000000")));
                }
                // Card mode uses 10dp side padding, with top and bottom taken from configs as dp.
                // For example, top 8 becomes dpToPx(8) pixels. Mode "0" keeps the sides at 0, and
                // any other value leaves ll's padding as it was. Any exception in this block is
                // printed, and the steps after it are skipped.
                if (configs.optString("is_circle", "").equals("1")) {
                    ll.setPadding(DisplayUtils.dpToPx(mContext, 10), DisplayUtils.dpToPx(mContext, configs.optInt("top", 0)), DisplayUtils.dpToPx(mContext, 10), DisplayUtils.dpToPx(mContext, configs.optInt("bottom", 0)));
                    ll_home6.setCorner(12);
                    ll1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home10_bacgroud));
                } else if (configs.optString("is_circle", "").equals("0")) {
                    ll.setPadding(0, DisplayUtils.dpToPx(mContext, configs.optInt("top", 0)), 0, DisplayUtils.dpToPx(mContext, configs.optInt("bottom", 0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Integer math runs left to right on a 750-unit design width. On a 1080 px screen the
        // large image is 432 wide and 432*5/4 = 540 high. The middle image is 648 wide and 648/3 =
        // 216 high, and each small image is 324 square.
        ViewGroup.LayoutParams params1 = helper.getView(R.id.large_img).getLayoutParams();
        params1.width = DisplayUtils.getScreenWidth(context) * 300 / 750;
        params1.height = DisplayUtils.getScreenWidth(context) * 300 / 750 * 5 / 4;
        helper.getView(R.id.large_img).setLayoutParams(params1);

        ViewGroup.LayoutParams params2 = helper.getView(R.id.middle_img).getLayoutParams();
        params2.width = DisplayUtils.getScreenWidth(context) * 450 / 750;
        params2.height = DisplayUtils.getScreenWidth(context) * 450 / 750 / 3;
        helper.getView(R.id.middle_img).setLayoutParams(params2);

        ViewGroup.LayoutParams params3 = helper.getView(R.id.small_img1).getLayoutParams();
        params3.width = DisplayUtils.getScreenWidth(context) * 225 / 750;
        params3.height = DisplayUtils.getScreenWidth(context) * 225 / 750;
        helper.getView(R.id.small_img1).setLayoutParams(params3);

        ViewGroup.LayoutParams params4 = helper.getView(R.id.small_img2).getLayoutParams();
        params4.width = DisplayUtils.getScreenWidth(context) * 225 / 750;
        params4.height = DisplayUtils.getScreenWidth(context) * 225 / 750;
        helper.getView(R.id.small_img2).setLayoutParams(params4);

        // URLs are matched to views by index: image1 to large_img, image2 to middle_img, image3 to
        // small_img1 and image4 to small_img2. A missing key yields "" from optString.
        FrescoImageHelper.loadImages(new String[]{item.data.optString("image1"),
                        item.data.optString("image2"),
                        item.data.optString("image3"),
                        item.data.optString("image4")},
                new SimpleDraweeView[]{(SimpleDraweeView) helper.getView(R.id.large_img),
                        (SimpleDraweeView) helper.getView(R.id.middle_img),
                        (SimpleDraweeView) helper.getView(R.id.small_img1),
                        (SimpleDraweeView) helper.getView(R.id.small_img2)});
        // The same four views are used as AttachDraweeView, so the layout must declare them with
        // that class or these assignments fail at runtime.
        AttachDraweeView entity1 = helper.getView(R.id.large_img);
        AttachDraweeView entity2 = helper.getView(R.id.middle_img);
        AttachDraweeView entity3 = helper.getView(R.id.small_img1);
        AttachDraweeView entity4 = helper.getView(R.id.small_img2);
        // exposure tracking is attached only while the host fragment is shown, or when there is no fragment
        if (null != observer) {
            if (null != observer.getFragment() && observer.getFragment().isVisible() && observer.getFragment().getUserVisibleHint()) {
                entity1.setObservable(observer);
                entity2.setObservable(observer);
                entity3.setObservable(observer);
                entity4.setObservable(observer);
            } else if (null == observer.getFragment()) {
                entity1.setObservable(observer);
                entity2.setObservable(observer);
                entity3.setObservable(observer);
                entity4.setObservable(observer);
            }
        }

        // One params map is fetched per slot, and each one is handed to both that slot's exposure
        // data and its click report.
        Map<String, String> param1 = ReportHelper.getCurrentPageParams();
        Map<String, String> param2 = ReportHelper.getCurrentPageParams();
        Map<String, String> param3 = ReportHelper.getCurrentPageParams();
        Map<String, String> param4 = ReportHelper.getCurrentPageParams();

        // Exposure data for slot N carries the page id, seat_idN and goodsN_name, with "" when a
        // key is absent.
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
        entity4.setTemplateData(new TemplateReportData(ReportHelper.getPageId(),
                "exposure", item.data.optString("seat_id4", ""),
                item.data.optString("goods4_name", ""),
                "", param4));
        // Each click report carries the same seat and goods fields as that slot's exposure data
        // and is handed to ReportClickListener. The overridden onClick only opens the link.
        ClickReportData reportData1 = new ClickReportData(ReportHelper.getPageId(),
                "click", "", item.data.optString("seat_id1", ""),
                item.data.optString("goods1_name", ""),
                "", param1);
        helper.getView(R.id.large_img).setOnClickListener(new ReportClickListener(reportData1) {
            @Override
            protected void onClick(View clickView, String pageName) {
                // The route is read from imageN_type and imageN_data when the click happens, so it
                // reflects item.data at that moment rather than at bind time.
                IntentRouter.openLinkWithParam(mContext, item.data.optString("image1_type"), item.data.optString("image1_data"));
            }
        });
        ClickReportData reportData2 = new ClickReportData(ReportHelper.getPageId(),
                "click", "", item.data.optString("seat_id2", ""),
                item.data.optString("goods2_name", ""),
                "", param2);
        helper.getView(R.id.middle_img).setOnClickListener(new ReportClickListener(reportData2) {
            @Override
            protected void onClick(View clickView, String pageName) {
                IntentRouter.openLinkWithParam(mContext, item.data.optString("image2_type"), item.data.optString("image2_data"));
            }
        });
        ClickReportData reportData3 = new ClickReportData(ReportHelper.getPageId(),
                "click", "", item.data.optString("seat_id3", ""),
                item.data.optString("goods3_name", ""),
                "", param3);
        helper.getView(R.id.small_img1).setOnClickListener(new ReportClickListener(reportData3) {
            @Override
            protected void onClick(View clickView, String pageName) {
                IntentRouter.openLinkWithParam(mContext, item.data.optString("image3_type"), item.data.optString("image3_data"));
            }
        });
        ClickReportData reportData4 = new ClickReportData(ReportHelper.getPageId(),
                "click", "", item.data.optString("seat_id4", ""),
                item.data.optString("goods4_name"),
                "", param4);
        helper.getView(R.id.small_img2).setOnClickListener(new ReportClickListener(reportData4) {
            @Override
            protected void onClick(View clickView, String pageName) {
                IntentRouter.openLinkWithParam(mContext, item.data.optString("image4_type"), item.data.optString("image4_data"));
            }
        });
    }

    /**
     * Left empty because each image gets its own listener in convert.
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
