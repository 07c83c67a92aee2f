/*
 * Fills a home-list row of view type 9 with one large and four small images, all driven by the
 * row's JSON in item.data; slot n reads imagen, seat_idn, goodsn_name, imagen_type and
 * imagen_data. convert first attaches the shared FragmentDispatcher to each image view, then
 * builds exposure data, then sizes the images from widths fixed in the constructor. It then loads
 * the five URLs and installs per-slot click listeners that carry click report data and open a
 * route. A slot's exposure data and click data share one custom-parameter map.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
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
 * 推荐四宫格
 */
@ItemProviderTag(
        viewType = 9,
        layout = R.layout.item_recommend_211
)
public class HomeRecommendItemProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;
    /**
     * Base width of the large image is 350/750 of the screen width, e.g. 1080 * 350 / 750 = 504 px
     * with integer division.
     */
    private int largeImageWidth;
    /**
     * Base width of each small image is 168/750 of the screen width, e.g. 1080 * 168 / 750 = 241
     * px, since integer division drops the .92.
     */
    private int smallImageWidth;
    /**
     * Dispatcher handed to every image view. It may be null, in which case convert never calls
     * setObservable.
     */
    private com.veldadex.mobimarketsim.fragment.FragmentDispatcher observable;

    public HomeRecommendItemProvider(Context context, com.veldadex.mobimarketsim.fragment.FragmentDispatcher observable) {
        this.context = context;
        // Both widths are computed once from the screen width at construction, so every bind
        // reuses them.
        this.largeImageWidth = DisplayUtils.getScreenWidth(context) * 350 / 750;
        this.smallImageWidth = DisplayUtils.getScreenWidth(context) * 168 / 750;
        this.observable = observable;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem item, int position) {
        //item.data：是json数据
        helper.itemView.setTag(R.id.recycler_item_data, item);
        // Slots follow layout order: large_img is slot 1 and small_img1 to small_img4 are slots 2
        // to 5. That is why every JSON key used for a small view is one higher than the view's own
        // index.
        AttachDraweeView largeImg = helper.getView(R.id.large_img);
        AttachDraweeView smallImg1 = helper.getView(R.id.small_img1);
        AttachDraweeView smallImg2 = helper.getView(R.id.small_img2);
        AttachDraweeView smallImg3 = helper.getView(R.id.small_img3);
        AttachDraweeView smallImg4 = helper.getView(R.id.small_img4);


        // Observers are attached only when the dispatcher's fragment is visible with a true
        // user-visible hint, or when there is no fragment at all. A hidden fragment skips
        // setObservable, so a recycled view keeps whatever observer it already had.
        if (observable != null) {
            if (observable.getFragment() != null && observable.getFragment().isVisible() && observable.getFragment().getUserVisibleHint()) {
                largeImg.setObservable(observable);
                smallImg1.setObservable(observable);
                smallImg2.setObservable(observable);
                smallImg3.setObservable(observable);
                smallImg4.setObservable(observable);
            } else if (observable.getFragment() == null) {
                largeImg.setObservable(observable);
                smallImg1.setObservable(observable);
                smallImg2.setObservable(observable);
                smallImg3.setObservable(observable);
                smallImg4.setObservable(observable);
            }
        }

//曝光上报****************************************************
        Map<String, String> parameters1 = ReportHelper.getCustomParams();//自定义部分
        // Each slot gets its own map, and that same map object is passed to the slot's exposure
        // data here and to its click data further down.
        Map<String, String> parameters2 = ReportHelper.getCustomParams();//自定义部分
        Map<String, String> parameters3 = ReportHelper.getCustomParams();//自定义部分
        Map<String, String> parameters4 = ReportHelper.getCustomParams();//自定义部分
        Map<String, String> parameters5 = ReportHelper.getCustomParams();//自定义部分

//上报******************************************************************************
        largeImg.setTemplateData(new TemplateReportData(
                ReportHelper.getCurrentPageId(),//当前页埋点ID
                "exposure",//事件类型
                item.data.optString("seat_id1",""),//点击、曝光的模块ID（非固定）、活动ID、功能ID，与模板类型有关
                item.data.optString("goods1_name",""),//点击、曝光的名称
                "",//链接地址，多为接口地址,无则为空
                parameters1)//自定义部分，无则为空
        );
        // Exposure data is keyed by slot number, so small_img1 reports seat_id2 and goods2_name.
        // Absent keys report as empty strings because of the "" defaults.
        smallImg1.setTemplateData(new TemplateReportData(
                ReportHelper.getCurrentPageId(),//当前页埋点ID
                "exposure",//事件类型
                item.data.optString("seat_id2",""),//点击、曝光的模块ID（非固定）、活动ID、功能ID，与模板类型有关
                item.data.optString("goods2_name",""),//点击、曝光的名称
                "",//链接地址，多为接口地址,无则为空
                parameters2)//自定义部分，无则为空
        );
        smallImg2.setTemplateData(new TemplateReportData(
                ReportHelper.getCurrentPageId(),//当前页埋点ID
                "exposure",//事件类型
                item.data.optString("seat_id3",""),//点击、曝光的模块ID（非固定）、活动ID、功能ID，与模板类型有关
                item.data.optString("goods3_name",""),//点击、曝光的名称
                "",//链接地址，多为接口地址,无则为空
                parameters3)//自定义部分，无则为空
        );
        smallImg3.setTemplateData(new TemplateReportData(
                ReportHelper.getCurrentPageId(),//当前页埋点ID
                "exposure",//事件类型
                item.data.optString("seat_id4",""),//点击、曝光的模块ID（非固定）、活动ID、功能ID，与模板类型有关
                item.data.optString("goods4_name",""),//点击、曝光的名称
                "",//链接地址，多为接口地址,无则为空
                parameters4)//自定义部分，无则为空
        );
        smallImg4.setTemplateData(new TemplateReportData(
                ReportHelper.getCurrentPageId(),//当前页埋点ID
                "exposure",//事件类型
                item.data.optString("seat_id5",""),//点击、曝光的模块ID（非固定）、活动ID、功能ID，与模板类型有关
                item.data.optString("goods5_name",""),//点击、曝光的名称
                "",//链接地址，多为接口地址,无则为空
                parameters5)//自定义部分，无则为空
        );

        LinearLayout home5Layout = helper.getView(R.id.home5_layout);
        ImageView img = helper.getView(R.id.img);
        JSONObject jsonConfigs = item.data.optJSONObject("configs");
        // Cleared on every bind, so a recycled row that earlier took the rounded background loses
        // it unless this row's configs ask for it again.
        home5Layout.setBackgroundDrawable(null);
        // With configs present, each image width loses 10dp and the background colour, padding and
        // corner style come from configs. Without configs, the images take the full base widths
        // and the background and padding are left untouched.
        if (jsonConfigs != null) {
            try {
                //设置背景颜色
                if (jsonConfigs.optString("background").equals("")) {
                    // An empty or absent background gives transparent #00000000. Any other string
                    // goes through DisplayUtils.parseColor.
                    helper.getView(R.id.ll_home5).setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    helper.getView(R.id.ll_home5).setBackgroundColor(DisplayUtils.parseColor(jsonConfigs.optString("background", "#00000000")));
                }
                //判断是圆角还是直角
                if (jsonConfigs.optString("is_circle", "").equals("1")) {
                    // For is_circle "1", ll_home5 is padded by 10dp on both sides, and by configs
                    // top and bottom read as integers in dp, e.g. top 8 becomes dip2px(8). A
                    // missing top or bottom pads 0.
                    helper.getView(R.id.ll_home5).setPadding(DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, (float) jsonConfigs.optInt("top", 0)),
                            DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, (float) jsonConfigs.optInt("bottom", 0)));
                    home5Layout.setBackgroundDrawable(helper.itemView.getContext().getResources().getDrawable(R.drawable.home10_bacgroud));
                } else if (jsonConfigs.optString("is_circle", "").equals("0")) {
                    // For "0": no horizontal padding and no background drawable on home5_layout.
                    // Any other value leaves the padding as it was.
                    helper.getView(R.id.ll_home5).setPadding(0, DisplayUtils.dip2px(mContext, (float) jsonConfigs.optInt("top", 0)),
                            0, DisplayUtils.dip2px(mContext, (float) jsonConfigs.optInt("bottom", 0)));
                }

                ViewGroup.LayoutParams largeImageParam = largeImg.getLayoutParams();
                // Height is 6/7 of the uncut base width, not of the reduced width. For example,
                // base 504 px with dip2px(10) returning 30 gives width 474 and height 504 * 6 / 7
                // = 432.
                largeImageParam.width = largeImageWidth - DisplayUtils.dip2px(mContext, 10);
                largeImageParam.height = largeImageWidth * 6 / 7;
                largeImg.setLayoutParams(largeImageParam);

                ViewGroup.LayoutParams smallImageParam = smallImg1.getLayoutParams();
                // Small slots follow the same rule: base 241 with dip2px(10) returning 30 gives
                // width 211 and height 241 * 6 / 7 = 206.
                smallImageParam.width = smallImageWidth - DisplayUtils.dip2px(mContext, 10);
                smallImageParam.height = smallImageWidth * 6 / 7;
                smallImg1.setLayoutParams(smallImageParam);

                ViewGroup.LayoutParams smallImageParam2 = smallImg2.getLayoutParams();
                smallImageParam2.width = smallImageWidth - DisplayUtils.dip2px(mContext, 10);
                smallImageParam2.height = smallImageWidth * 6 / 7;
                smallImg2.setLayoutParams(smallImageParam2);

                ViewGroup.LayoutParams smallImageParam3 = smallImg3.getLayoutParams();
                smallImageParam3.width = smallImageWidth - DisplayUtils.dip2px(mContext, 10);
                smallImageParam3.height = smallImageWidth * 6 / 7;
                smallImg3.setLayoutParams(smallImageParam3);


                ViewGroup.LayoutParams smallImageParam4 = smallImg4.getLayoutParams();
                smallImageParam4.width = smallImageWidth - DisplayUtils.dip2px(mContext, 10);
                smallImageParam4.height = smallImageWidth * 6 / 7;
                smallImg4.setLayoutParams(smallImageParam4);
            } catch (Exception e) {
                // An exception anywhere in the block skips the remaining background, padding and
                // size steps, so the views can keep values from a previous bind.
                e.printStackTrace();
            }
        } else {
            // Without configs the widths are the full base values, e.g. 504 by 432 for the large
            // slot and 241 by 206 for each small slot on a 1080 px screen.
            ViewGroup.LayoutParams largeImageParam = largeImg.getLayoutParams();
            largeImageParam.width = largeImageWidth;
            largeImageParam.height = largeImageWidth * 6 / 7;
            largeImg.setLayoutParams(largeImageParam);

            ViewGroup.LayoutParams smallImageParam = smallImg1.getLayoutParams();
            smallImageParam.width = smallImageWidth;
            smallImageParam.height = smallImageWidth * 6 / 7;
            smallImg1.setLayoutParams(smallImageParam);

            ViewGroup.LayoutParams smallImageParam2 = smallImg2.getLayoutParams();
            smallImageParam2.width = smallImageWidth;
            smallImageParam2.height = smallImageWidth * 6 / 7;
            smallImg2.setLayoutParams(smallImageParam2);

            ViewGroup.LayoutParams smallImageParam3 = smallImg3.getLayoutParams();
            smallImageParam3.width = smallImageWidth;
            smallImageParam3.height = smallImageWidth * 6 / 7;
            smallImg3.setLayoutParams(smallImageParam3);


            ViewGroup.LayoutParams smallImageParam4 = smallImg4.getLayoutParams();
            smallImageParam4.width = smallImageWidth;
            smallImageParam4.height = smallImageWidth * 6 / 7;
            smallImg4.setLayoutParams(smallImageParam4);
        }

        // The URL array order must match the order of the view arguments, so image1 lands on
        // largeImg and image5 on smallImg4.
        FrescoImageHelper.loadImagesWithRounding(new String[]{item.data.optString("image1"), item.data.optString("image2"),
                item.data.optString("image3"), item.data.optString("image4"), item.data.optString("image5")},
                false, largeImg, smallImg1, smallImg2, smallImg3, smallImg4);




//点击上报*****************************************************************
        ClickReportData reportData = new ClickReportData(
                ReportHelper.getCurrentPageId(),//当前页埋点ID
                "click",//事件类型
                "",//点击事件对应的导航ID，无可不填
                item.data.optString("seat_id1",""),//点击、曝光的模块ID（非固定）、活动ID、功能ID，与模板类型有关
                item.data.optString("goods1_name",""),//点击、曝光的名称
                "",//链接地址，多为接口地址,无则为空
                parameters1);

        // Each listener is built with its slot's click data, which reuses that slot's parameter
        // map; its onClick override opens the slot's route.
        helper.getView(R.id.large_img).setOnClickListener(new ReportClickListener(reportData) {
            @Override
            protected void onClick(View v, String pageName) {
                // A fresh bundle per tap carries the slot's seat_id to the opened route under
                // fromPageSeatId.
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id1",""));
                // The route comes from the same slot's image1_type and image1_data. These are read
                // from item.data at tap time, through the captured item, not copied at bind time.
                IntentRouter.openRoute(HomeRecommendItemProvider.this.mContext, item.data.optString("image1_type"), item.data.optString("image1_data"),bundle);
            }
        });

        ClickReportData reportData2 = new ClickReportData(
                ReportHelper.getCurrentPageId(),//当前页埋点ID
                "click",//事件类型
                "",//点击事件对应的导航ID，无可不填
                item.data.optString("seat_id2",""),//点击、曝光的模块ID（非固定）、活动ID、功能ID，与模板类型有关
                item.data.optString("goods2_name",""),//点击、曝光的名称
                "",//链接地址，多为接口地址,无则为空
                parameters2);

        // small_img1 reports and routes with the slot 2 keys, matching its exposure data.
        helper.getView(R.id.small_img1).setOnClickListener(new ReportClickListener(reportData2) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id2",""));
                IntentRouter.openRoute(HomeRecommendItemProvider.this.mContext, item.data.optString("image2_type"), item.data.optString("image2_data"),bundle);
            }
        });

        ClickReportData reportData3 = new ClickReportData(
                ReportHelper.getCurrentPageId(),//当前页埋点ID
                "click",//事件类型
                "",//点击事件对应的导航ID，无可不填
                item.data.optString("seat_id3",""),//点击、曝光的模块ID（非固定）、活动ID、功能ID，与模板类型有关
                item.data.optString("goods3_name",""),//点击、曝光的名称
                "",//链接地址，多为接口地址,无则为空
                parameters3);

        helper.getView(R.id.small_img2).setOnClickListener(new ReportClickListener(reportData3) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id3",""));
                IntentRouter.openRoute(HomeRecommendItemProvider.this.mContext, item.data.optString("image3_type"), item.data.optString("image3_data"),bundle);
            }
        });

        ClickReportData reportData4 = new ClickReportData(
                ReportHelper.getCurrentPageId(),//当前页埋点ID
                "click",//事件类型
                "",//点击事件对应的导航ID，无可不填
                item.data.optString("seat_id4",""),//点击、曝光的模块ID（非固定）、活动ID、功能ID，与模板类型有关
                item.data.optString("goods4_name",""),//点击、曝光的名称
                "",//链接地址，多为接口地址,无则为空
                parameters4);

        helper.getView(R.id.small_img3).setOnClickListener(new ReportClickListener(reportData4) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id4",""));
                IntentRouter.openRoute(HomeRecommendItemProvider.this.mContext, item.data.optString("image4_type"), item.data.optString("image4_data"),bundle);
            }
        });

        ClickReportData reportData5 = new ClickReportData(
                ReportHelper.getCurrentPageId(),//当前页埋点ID
                "click",//事件类型
                "",//点击事件对应的导航ID，无可不填
                item.data.optString("seat_id5",""),//点击、曝光的模块ID（非固定）、活动ID、功能ID，与模板类型有关
                item.data.optString("goods5_name",""),//点击、曝光的名称
                "",//链接地址，多为接口地址,无则为空
                parameters5);

        // The last small view uses the slot 5 keys throughout.
        helper.getView(R.id.small_img4).setOnClickListener(new ReportClickListener(reportData5) {
            @Override
            protected void onClick(View v, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id5",""));
                IntentRouter.openRoute(HomeRecommendItemProvider.this.mContext, item.data.optString("image5_type"), item.data.optString("image5_data"),bundle);
            }
        });
    }

    /**
     * Row-level taps do nothing here. Taps are handled by the per-image listeners set in convert.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        // Returns false so a long press is not consumed.
        return false;
    }
}
