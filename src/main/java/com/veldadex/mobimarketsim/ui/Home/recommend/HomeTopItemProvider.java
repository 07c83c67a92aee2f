/*
 * Binds a home row of view type 1030 that shows one image with a name, description and jump tip
 * taken from the "item" object of item.data, styled from its "configs" object. convert fills
 * defaults for missing objects, applies the background colour and corner style, and loads the
 * image. It then fills both the CN and EG text views, shows the set matching the current language
 * type, and attaches exposure data. A row tap posts a LayoutInfo event on the default EventBus and
 * reports a click with the same seat_id and type_name used for exposure.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.event.LayoutInfo;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.finddreams.languagelib.MultiLanguageUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@ItemProviderTag(
        viewType = 1030,
        layout = R.layout.item_top
)
public class HomeTopItemProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;
    private int itemWidth;

    public HomeTopItemProvider(Context context) {
        this.context = context;
        // Half of the screen width left after removing 15dp on each side. For example, 1080 px
        // with 30dp as 90 px gives (1080 - 90) >> 1 = 495.
        itemWidth = (DisplayUtils.getScreenWidth(context)- DisplayUtils.dip2px(context,15 * 2)) >> 1;
    }


    /**
     * 数据处理
     */
    @Override
    public void convert(BaseViewHolder helper, final HomeItem item, int pos) {
        JSONObject jsonConfigs = item.data.optJSONObject("configs");
        JSONObject active = item.data.optJSONObject("item");
        // A missing "item" object becomes empty, so every text, image URL and report field falls
        // back to an empty string.
        if (active == null) active = new JSONObject();
        // Missing configs default to a white background and the rounded style, so a row without
        // configs is drawn rounded.
        if (jsonConfigs == null) {
            try {
                jsonConfigs = new JSONObject();
                jsonConfigs.put("background","#ffffff");
                jsonConfigs.put("is_circle","1");
                jsonConfigs.put("top","0");
                jsonConfigs.put("bottom","0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ConstraintLayout centerConstraint = helper.getView(R.id.centerConstraint);
        AttachDraweeView img = helper.getView(R.id.img);

        if (jsonConfigs != null) {
            //设置背景颜色
            if (jsonConfigs.optString("background").equals("")) {
                // An empty or absent background gives #f3f3f3.
                helper.getView(R.id.background).setBackgroundColor(DisplayUtils.parseColor("#f3f3f3"));
            } else {
                helper.getView(R.id.background).setBackgroundColor(DisplayUtils.parseColor(jsonConfigs.optString("background", "#f3f3f3")));
            }
            //判断是圆角还是直角
            if (jsonConfigs.optString("is_circle", "").equals("1")) {
                // The tag records the chosen style on centerConstraint. Only the rounded case also
                // sets the image width to itemWidth; the rect case leaves the width as it was.
                centerConstraint.setTag("circle");
                img.getLayoutParams().width = itemWidth;
                GenericDraweeHierarchy hierarchy = img.getHierarchy();
                RoundingParams params = hierarchy.getRoundingParams();

                // Existing rounding params on the hierarchy are reused, so their other settings
                // are kept. New ones are created only when none exist.
                if (params == null)
                    params = new RoundingParams();

                // Radii are in the order top-left, top-right, bottom-right, bottom-left, so only
                // the two top corners get 5dp.
                params.setCornersRadii(DisplayUtils.dip2px(MyApplication.getAppContext(), 5),
                        DisplayUtils.dip2px(MyApplication.getAppContext(), 5), 0, 0);
                hierarchy.setRoundingParams(params);
            } else if (jsonConfigs.optString("is_circle", "").equals("0")) {
                centerConstraint.setTag("rect");
                GenericDraweeHierarchy hierarchy = img.getHierarchy();
                RoundingParams params = hierarchy.getRoundingParams();
                if (params == null)
                    params = new RoundingParams();
                // All four radii set to zero give square corners.
                params.setCornersRadii(0,
                        0, 0, 0);
                hierarchy.setRoundingParams(params);
            }

        }
        FrescoImageHelper.loadImage(active.optString("image", ""), img,-1);
        // Both text sets always receive the same values; the language check below only decides
        // which set is visible.
        helper.setText(R.id.typeNameTvCN, active.optString("type_name", ""));
        helper.setText(R.id.typeDescTvCN, active.optString("type_desc", ""));
        helper.setText(R.id.jumpTipsTvCN, active.optString("jump_tips", ""));
        helper.setText(R.id.typeNameTvEG, active.optString("type_name", ""));
        helper.setText(R.id.typeDescTvEG, active.optString("type_desc", ""));
        helper.setText(R.id.jumpTipsTvEG, active.optString("jump_tips", ""));


        //根据语言类型显示对应的文案和图标
        if(MultiLanguageUtil.getInstance().getLanguageType() == 1){
            // Language type 1 shows the CN views with icon_top. Any other type shows the EG views
            // with icon_top_wy.
            helper.setVisible(R.id.typeNameTvCN,true);
            helper.setVisible(R.id.typeDescTvCN,true);
            helper.setVisible(R.id.jumpTipsTvCN,true);
            helper.setVisible(R.id.typeNameTvEG,false);
            helper.setVisible(R.id.typeDescTvEG,false);
            helper.setVisible(R.id.jumpTipsTvEG,false);
            helper.setBackgroundRes(R.id.iconTop, R.drawable.icon_top);

        }else{
            helper.setVisible(R.id.typeNameTvCN,false);
            helper.setVisible(R.id.typeDescTvCN,false);
            helper.setVisible(R.id.jumpTipsTvCN,false);
            helper.setVisible(R.id.typeNameTvEG,true);
            helper.setVisible(R.id.typeDescTvEG,true);
            helper.setVisible(R.id.jumpTipsTvEG,true);
            helper.setBackgroundRes(R.id.iconTop, R.drawable.icon_top_wy);

        }

        //曝光上报
        img.setTemplateData(
                new TemplateReportData(
                        ReportHelper.getCurrentPageId(),//当前页埋点ID
                        "exposure",//事件类型
                        active.optString("seat_id", ""),//点击、曝光的模块ID（非固定）、活动ID、功能ID，与模板类型有关
                        active.optString("type_name",""),//点击、曝光的名称
                        "",//链接地址，多为接口地址,无则为空
                        ReportHelper.getCustomParams())//自定义部分，无则为空
        );
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {
        try {
            String rank = data.data.optJSONObject("item").optString("rank");
        } catch (Exception e) {
        }
        // Read again from the row's data with the same empty-object fallback as convert, so the
        // click reports the same seat_id and type_name as the exposure.
        JSONObject active = data.data.optJSONObject("item");
        if (active == null) active = new JSONObject();
        // The event is posted before the click is reported.
        EventBus.getDefault().post(new LayoutInfo(-1, false));

        ReportManager.getInstance().reportClickEvent(
                new ClickReportData(
                        ReportHelper.getCurrentPageId(),//当前页埋点ID
                        "click",//事件类型
                        "",//点击事件对应的导航ID，无可不填
                        active.optString("seat_id", ""),//点击、曝光的模块ID（非固定）、活动ID、功能ID，与模板类型有关
                        ""+active.optString("type_name",""),//点击、曝光的名称
                        "",//链接地址，多为接口地址,无则为空
                        ReportHelper.getCustomParams())//自定义部分，无则为空
        );
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        // A long press is never consumed.
        return false;
    }


}
