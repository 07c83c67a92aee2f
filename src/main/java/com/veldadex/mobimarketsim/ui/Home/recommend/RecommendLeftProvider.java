/*
 * Binds a three-image block (view type 4), sized in units of one ninth of the screen width: a
 * 4x5-unit image and a 5x5 layout holding two 5x2.5-unit images. convert stores the bound views in
 * fields and sizes them, then loads the three URLs through FrescoImageHelper and attaches exposure
 * report data. It then applies the optional "configs" (background, padding, rounded corners) and
 * installs click listeners that send a click report and open a route. shrinkForPadding and
 * setCornerRadii are helpers that convert uses when "is_circle" is "1".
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
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.util.Map;

import org.json.JSONObject;

@ItemProviderTag(viewType = 4, layout = R.layout.item_recommend_left)
public class RecommendLeftProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context context;
    /**
     * Screen width divided by 9, computed once in the constructor. The widths below add up to 9
     * units, so a 1080px screen gives 120.
     */
    private int itemSize;

    /**
     * Overwritten on every convert call; shrinkForPadding reads these fields rather than the
     * holder.
     */
    private AttachDraweeView squareImage;
    private AttachDraweeView rectangle1Image;
    private AttachDraweeView rectangle2Image;
    private LinearLayout homeLayout;
    /**
     * May be null. It is attached to the images only under the visibility rule in convert.
     */
    private FragmentDispatcher observable;

    public RecommendLeftProvider(Context context, FragmentDispatcher observable) {
        this.context = context;
        // Integer division drops the remainder, so a 1085px width also gives 120 and leaves 5px
        // unused.
        itemSize = DisplayUtils.getScreenWidth(context) / 9;
        this.observable = observable;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

    /**
     * The three image fields and homeLayout are overwritten on every bind, and shrinkForPadding() reads them, so
     * shrinkForPadding() is only meaningful right after these assignments.
     */
    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        // Tags the row view with its HomeItem under R.id.recycler_item_data.
        helper.itemView.setTag(R.id.recycler_item_data , item);
        squareImage = helper.getView(R.id.imageView1_home2);
        rectangle1Image = helper.getView(R.id.imageView2_home2);
        rectangle2Image = helper.getView(R.id.imageView3_home2);
        // The observable is attached when there is no fragment, or when the fragment is visible
        // and its user-visible hint is true. A hidden fragment leaves the images with whatever
        // observable an earlier bind gave them.
        if(observable!=null) {
            if(observable.getFragment() != null && observable.getFragment().isVisible()  && observable.getFragment().getUserVisibleHint()) {
                squareImage.setObservable(observable);
                rectangle1Image.setObservable(observable);
                rectangle2Image.setObservable(observable);
            } else if(observable.getFragment() == null){
                squareImage.setObservable(observable);
                rectangle1Image.setObservable(observable);
                rectangle2Image.setObservable(observable);
            }
        }

        // 上报
        Map<String, String> perfCustomData = ReportHelper.getCurrentPageParams();
        // Each image gets its own params map, which its exposure data here and its click report
        // below share.
        Map<String, String> perfCustomData2 = ReportHelper.getCurrentPageParams();
        Map<String, String> perfCustomData3 = ReportHelper.getCurrentPageParams();

        // Exposure data uses the page id plus seat_idN and goodsN_name, with missing keys becoming
        // empty strings.
        squareImage.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure", item.data.optString("seat_id1", ""), item.data.optString("goods1_name", ""), "", perfCustomData));
        rectangle1Image.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure", item.data.optString("seat_id2", ""), item.data.optString("goods2_name", ""), "", perfCustomData2));
        rectangle2Image.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure", item.data.optString("seat_id3", ""), item.data.optString("goods3_name", ""), "", perfCustomData3));

        homeLayout = helper.getView(R.id.layout_home2);


        // With itemSize 120, the square is 480x600, homeLayout 600x600 and each rectangle 600x300,
        // so the two rectangles together match the layout's height. For an odd itemSize,
        // itemSize*5/2 truncates: 121 gives 302.
        ViewGroup.LayoutParams layoutParams = squareImage.getLayoutParams();
        layoutParams.width = itemSize*4;
        layoutParams.height = itemSize*5;
        squareImage.setLayoutParams(layoutParams);

        layoutParams = homeLayout.getLayoutParams();
        layoutParams.width = itemSize*5;
        layoutParams.height = itemSize*5;
        homeLayout.setLayoutParams(layoutParams);

        layoutParams = rectangle1Image.getLayoutParams();
        layoutParams.width = itemSize*5;
        layoutParams.height = itemSize*5/2;
        rectangle1Image.setLayoutParams(layoutParams);

        layoutParams = rectangle2Image.getLayoutParams();
        layoutParams.width = itemSize*5;
        layoutParams.height = itemSize*5/2;
        rectangle2Image.setLayoutParams(layoutParams);

        // URLs and views are paired by array position, and a missing key yields an empty string.
        FrescoImageHelper.loadImages(new String[] {item.data.optString("square_image"), item.data.optString("rectangle1_image"), item.data.optString("rectangle2_image")}, new SimpleDraweeView[]{squareImage, rectangle1Image, rectangle2Image});

        // The square and first rectangle get sharp corners before configs are read, so a recycled
        // view doesn't keep radii from an earlier rounded bind.
        setCornerRadii(squareImage, 0, 0, 0, 0);
        setCornerRadii(rectangle1Image, 0, 0, 0, 0);

        JSONObject jsonObject = item.data.optJSONObject("configs");
        if (jsonObject != null) {
            try {
                // A missing or empty background makes all three containers transparent.
                // Color.parseColor throws IllegalArgumentException on a value it can't parse, and
                // the catch then skips the padding and corner steps for this bind.
                if (jsonObject.optString("background").equals("")) {
                    helper.getView(R.id.ll_home2).setBackgroundColor(Color.parseColor("#00000000"));
                    helper.getView(R.id.ll_img).setBackgroundColor(Color.parseColor("#00000000"));
                    helper.getView(R.id.layout_home2).setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    helper.getView(R.id.ll_home2).setBackgroundColor(Color.parseColor(jsonObject.optString("background", "#00000000")));
                    helper.getView(R.id.ll_img).setBackgroundColor(Color.parseColor(jsonObject.optString("background", "#00000000")));
                    helper.getView(R.id.layout_home2).setBackgroundColor(Color.parseColor(jsonObject.optString("background", "#00000000")));
                }

                if (jsonObject.optString("is_circle", "").equals("1")) {//是否是圆角
                    // Rounded mode puts 10dp side padding and the configured top and bottom (in
                    // dp) on ll_home2. It also sets a 5dp radius on the square's top-left and the
                    // first rectangle's top-right corner.
                    helper.getView(R.id.ll_home2).setPadding(DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, jsonObject.optInt("top", 0)), DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, jsonObject.optInt("bottom", 0)));
                    setCornerRadii(squareImage, DisplayUtils.dip2px(mContext, 5), 0, 0, 0);
                    setCornerRadii(rectangle1Image, 0, DisplayUtils.dip2px(mContext, 5), 0, 0);
                    setCornerRadii(rectangle2Image, 0, 0, 0, 0);
                    // Must come after the sizing above, since it overwrites those widths. Each of
                    // the two columns loses 10dp, matching 10dp of padding per side: with 10dp as
                    // 30px and itemSize 120, widths become 450 and 570, totaling 1020, which is
                    // 1080 minus 60.
                    shrinkForPadding();// 修改图片宽高

                } else if (jsonObject.optString("is_circle", "").equals("0")) {
                    // Flat mode removes the side padding. Any other is_circle value keeps the
                    // padding the view had and the sizes set above.
                    helper.getView(R.id.ll_home2).setPadding(0, DisplayUtils.dip2px(mContext, jsonObject.optInt("top", 0)), 0, DisplayUtils.dip2px(mContext, jsonObject.optInt("bottom", 0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The click report repeats seat_id1 and goods1_name. The route uses square_type and
        // square_data, and seat_id1 also goes to the target in a bundle under fromPageSeatId.
        ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id1", ""), item.data.optString("goods1_name", ""), "", perfCustomData);
        helper.getView(R.id.imageView1_home2).setOnClickListener(new ReportClickListeners.ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id1", ""));
                IntentRouter.openRoute(RecommendLeftProvider.this.mContext, item.data.optString("square_type"), item.data.optString("square_data"), bundle);
            }
        });

        // Same pattern for the first rectangle, with seat_id2 and the rectangle1_type and
        // rectangle1_data route keys.
        ClickReportData clickReportData2 = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id2", ""), item.data.optString("goods2_name", ""), "", perfCustomData2);
        helper.getView(R.id.imageView2_home2).setOnClickListener(new ReportClickListeners.ReportClickListener(clickReportData2) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id2", ""));
                IntentRouter.openRoute(RecommendLeftProvider.this.mContext, item.data.optString("rectangle1_type"), item.data.optString("rectangle1_data"), bundle);
            }
        });

        // Same pattern for the second rectangle, with seat_id3 and the rectangle2_type and
        // rectangle2_data route keys.
        ClickReportData clickReportData3 = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id3", ""), item.data.optString("goods3_name", ""), "", perfCustomData3);
        helper.getView(R.id.imageView3_home2).setOnClickListener(new ReportClickListeners.ReportClickListener(clickReportData3) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id3", ""));
                IntentRouter.openRoute(RecommendLeftProvider.this.mContext, item.data.optString("rectangle2_type"), item.data.optString("rectangle2_data"), bundle);
            }
        });

    }
    /**
     * Redoes the four sizes from convert with 10dp taken off each width and the heights unchanged.
     * It needs convert to have set the view fields first; before any bind they are null.
     */
    public void shrinkForPadding() {
        ViewGroup.LayoutParams layoutParams;
        layoutParams = squareImage.getLayoutParams();
        layoutParams.width = itemSize * 4 - DisplayUtils.dip2px(mContext, 10);
        layoutParams.height = itemSize * 5;
        squareImage.setLayoutParams(layoutParams);

        layoutParams = homeLayout.getLayoutParams();
        layoutParams.width = itemSize * 5 - DisplayUtils.dip2px(mContext, 10);
        layoutParams.height = itemSize * 5;
        homeLayout.setLayoutParams(layoutParams);


        layoutParams = rectangle1Image.getLayoutParams();
        layoutParams.width = itemSize * 5 - DisplayUtils.dip2px(mContext, 10);
        layoutParams.height = itemSize * 5 / 2;
        rectangle1Image.setLayoutParams(layoutParams);

        layoutParams = rectangle2Image.getLayoutParams();
        layoutParams.width = itemSize * 5 - DisplayUtils.dip2px(mContext, 10);
        layoutParams.height = itemSize * 5 / 2;
        rectangle2Image.setLayoutParams(layoutParams);
    }
    //加载圆角
    public void setCornerRadii(SimpleDraweeView simpleDraweeView, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Reuses the hierarchy's existing RoundingParams so its other settings carry over,
        // creating one only when none is set. The setRoundingParams call applies the change, and
        // radii are used in the pixels passed in.
        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        hierarchy.setRoundingParams(roundingParams);
    }

}
