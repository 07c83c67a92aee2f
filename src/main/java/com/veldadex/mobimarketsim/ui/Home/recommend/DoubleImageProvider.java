/*
 * Binds a two-image banner row, view type 35; each half has its own seat id, name, route type and
 * route data in the item JSON under keys ending in 1 or 2. The image size is computed once in the
 * constructor from the screen width and reused for every bind. convert resizes both images,
 * applies the optional configs block (background, padding, card corners), loads both images,
 * attaches click-report listeners that route on tap, and sets exposure data. The
 * FragmentDispatcher is handed to the images only while its fragment is visible to the user, or
 * whenever it has no fragment.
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
import com.kotlin.utils.ImageLoadOptions;
import com.kotlin.utils.ImageLoaderKt;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.CardView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import org.json.JSONObject;

@ItemProviderTag(viewType = 35, layout = R.layout.item_home21)
public class DoubleImageProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;
    private int imageWidth;
    private int imageHeight;
    /**
     * May be null, in which case neither image receives an observable.
     */
    private FragmentDispatcher observable;

    public DoubleImageProvider(Context context, FragmentDispatcher observable) {
        this.context = context;
        // Half the screen minus 20dp; a 1080px screen at density 3 gives 540 - 60 = 480px.
        imageWidth = DisplayUtils.getScreenWidth(context) / 2 - DisplayUtils.dp2px(this.context, 20);
        // Keeps a 17:10 aspect with integer division, so 480px wide gives 4800 / 17 = 282px high.
        imageHeight = imageWidth * 10 / 17;
        this.observable = observable;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        helper.itemView.setTag(R.id.recycler_item_data,item);
        ViewGroup.LayoutParams layoutParams1 = helper.getView(R.id.img1).getLayoutParams();
        ViewGroup.LayoutParams layoutParams2 = helper.getView(R.id.img2).getLayoutParams();
        layoutParams1.width = imageWidth;
        layoutParams1.height = imageHeight;
        layoutParams2.width = imageWidth;
        layoutParams2.height = imageHeight;
        // Both images get the same size so the two halves line up.
        helper.getView(R.id.img1).setLayoutParams(layoutParams1);
        helper.getView(R.id.img2).setLayoutParams(layoutParams2);

        LinearLayout linearLayout = helper.getView(R.id.ll_home21);
        LinearLayout bgLayout = helper.getView(R.id.bgLayout);
        CardView cardView = helper.getView(R.id.ll_img);
        JSONObject configs = item.data.optJSONObject("configs");
        // Clear styling a recycled row may carry from an earlier "is_circle" "1" item.
        bgLayout.setBackgroundDrawable(null);
        cardView.setCorner(0f);
        // Without configs the row keeps whatever background and padding the view already had.
        if (configs != null) {
            // Any exception while styling is printed and convert carries on to load the images.
            try {
                // An empty or missing background falls back to transparent.
                if (configs.optString("background").equals("")){
                    linearLayout.setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    linearLayout.setBackgroundColor(DisplayUtils.parseColor(configs.optString("background","#00000000")));
                }
                // "1" gives 10dp side padding, top and bottom padding from configs in dp, the
                // rounded background drawable and a 12 corner card; "0" drops side padding; any
                // other value leaves padding as it was.
                if (configs.optString("is_circle","").equals("1")){
                    linearLayout.setPadding(DisplayUtils.dp2px(context, 10), DisplayUtils.dp2px(context, configs.optInt("top", 0)), DisplayUtils.dp2px(context, 10), DisplayUtils.dp2px(context, configs.optInt("bottom", 0)));
                    bgLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home10_bacgroud));
                    cardView.setCorner(12f);
                } else if (configs.optString("is_circle","").equals("0")){
                    linearLayout.setPadding(0, DisplayUtils.dp2px(context, configs.optInt("top", 0)), 0, DisplayUtils.dp2px(context, configs.optInt("bottom", 0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 两图
        if (configs!=null&&configs.optString("is_circle", "").equals("0")){
            ImageLoaderKt.loadImage(helper.getView(R.id.img1), item.data.optString("image1", "") + "");
            ImageLoaderKt.loadImage(helper.getView(R.id.img2), item.data.optString("image2", "") + "");
        }else {
            ImageLoadOptions options = new ImageLoadOptions();
            options.setRadius(DisplayUtils.dp2px(context,4f));
            options.setCrossFadeEnabled(false);
            ImageLoaderKt.loadImage(helper.getView(R.id.img1), item.data.optString("image1", "") + "",options);
            ImageLoaderKt.loadImage(helper.getView(R.id.img2), item.data.optString("image2", "") + "",options);
        }

        // If building the report data throws, the listener is still attached with null data.
        ClickReportData firstData = null;
        try {
            firstData = new ClickReportData(ReportHelper.getPageId(),
                    "click",
                    "",
                    item.data.optString("seat_id1",""),
                    item.data.optString("goods1_name",""),
                    "",
                    ReportHelper.getCurrentPageParams());
        }catch (Exception e){
            firstData = null;
        }
        //定义当前页面的埋点
        helper.getView(R.id.img1).setOnClickListener(new ReportClickListener(firstData) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                // The seat id passed on comes from "seat_id1", not from the listener's pageName
                // argument.
                bundle.putString("fromPageSeatId",item.data.optString("seat_id1",""));
                // The destination comes from image1_type and image1_data, so each half can open a
                // different kind of page.
                IntentRouter.openRoute(context, item.data.optString("image1_type"), item.data.optString("image1_data"),bundle);
            }
        });

        ClickReportData reportData = null;
        try {
            reportData=  new ClickReportData(ReportHelper.getPageId(),
                    "click",
                    "",
                    item.data.optString("seat_id2",""),
                    item.data.optString("goods2_name",""),
                    "",
                    ReportHelper.getCurrentPageParams());
        }catch (Exception e){
            reportData = null;
        }


        // Mirrors the first image with the keys ending in 2.
        helper.getView(R.id.img2).setOnClickListener(new ReportClickListener(reportData) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId",item.data.optString("seat_id2",""));
                IntentRouter.openRoute(context, item.data.optString("image2_type"), item.data.optString("image2_data"),bundle);
            }
        });
        AttachDraweeView draweeView1 = helper.getView(R.id.img1);
        AttachDraweeView draweeView2 = helper.getView(R.id.img2);
        //当前页面的曝光埋点
        if(observable != null){
            if(observable.getFragment() != null){
                if(observable.getFragment().isVisible() && observable.getFragment().getUserVisibleHint()){
                    draweeView1.setObservable(observable);
                    draweeView2.setObservable(observable);
                }
            }else {
                draweeView1.setObservable(observable);
                draweeView2.setObservable(observable);
            }
        }
        //模版化进入广告埋点
        draweeView1.setTemplateData(new TemplateReportData(ReportHelper.getPageId(),
                "exposure",
                item.data.optString("seat_id1",""),
                item.data.optString("goods1_name",""),
                "",
                ReportHelper.getCurrentPageParams()));
        draweeView2.setTemplateData(new TemplateReportData(ReportHelper.getPageId(),
                "exposure",
                item.data.optString("seat_id2",""),
                item.data.optString("goods2_name",""),
                "",
                ReportHelper.getCurrentPageParams()));
    }

    /**
     * Taps are handled by the listeners on img1 and img2.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem item, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem item, int position) {
        // Returns false so the long press is not treated as handled.
        return false;
    }
}
