/*
 * Binds an advertising banner for view type 19. By default the image is full screen width at a 2:5
 * height ratio with square corners, and an optional configs object can set a background color and
 * switch to an inset, rounded layout with padding. Sizes are computed once in the constructor from
 * the screen width. convert also registers exposure reporting through the FragmentDispatcher and
 * routes clicks by the item's type and data fields, tagging the source page resolved by
 * PageResolver.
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
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import org.json.JSONObject;

@ItemProviderTag(viewType = 19, layout = R.layout.item_recommend_adv)
public class RecommendAdvProvider3 extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context context;
    private int imageWidth;
    private int imageHeight;
    private int contentWidth;
    private int circleHeight;
    private FragmentDispatcher observable;

    public RecommendAdvProvider3(Context context, FragmentDispatcher observable) {
        this.context = context;
        imageWidth = DisplayUtils.getScreenWidth(context);
        // Default image height is two fifths of the full screen width; a 1080-px wide screen gives
        // 1080 * 2 / 5 = 432 px.
        imageHeight = DisplayUtils.getScreenWidth(context) * 2 / 5;
        contentWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 20);
        // Inset size used when is_circle is "1": the width less 20dp, at the same 2:5 ratio. If
        // dip2px gives 60 for 20dp on a 1080-px screen, the width is 1020 and the height 1020 * 2
        // / 5 = 408 px.
        circleHeight = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 20)) * 2 / 5;
        this.observable = observable;
    }


    @Override
    public void convert(BaseViewHolder helper, final HomeItem item, int position) {
        helper.itemView.setTag(R.id.recycler_item_data, item);

        AttachDraweeView dv = helper.getView(R.id.img_home1);
        //宿主Fragment可见或不存在时才注册曝光监听
        if (observable != null) {
            if (observable.getFragment() != null && observable.getFragment().isVisible() && observable.getFragment().getUserVisibleHint()) {
                dv.setObservable(observable);
            } else if (observable.getFragment() == null) {
                dv.setObservable(observable);
            }
        }

        // Exposure data is attached whether or not an observer was set above.
        TemplateReportData templateData = new TemplateReportData(ReportHelper.getPageId(), "exposure", item.data.optString("seat_id", ""), item.data.optString("goods_name", ""), "", ReportHelper.getParamsFromJson(item.data));
        dv.setTemplateData(templateData);

        final LinearLayout ll_img = helper.getView(R.id.ll_img);
        final ViewGroup.LayoutParams dvparams = dv.getLayoutParams();
        // Restores the default size and square corners on every bind, because a recycled view may
        // still carry the inset, rounded is_circle layout.
        dvparams.width = imageWidth;
        dvparams.height = imageHeight;
        dv.setLayoutParams(dvparams);
        DisplayUtils.setCornerRadii(dv, 0, 0, 0, 0);

        FrescoImageHelper.loadImage(item.data.optString("image"), dv, -1);


        // Reset padding too, because a recycled view may still carry the inset is_circle padding.
        ll_img.setPadding(0, 0, 0, 0);
        // Without configs, the image keeps the defaults and the container has no padding, while
        // its background stays as an earlier binding set it.
        final JSONObject config = item.data.optJSONObject("configs");
        if (config != null) {
            try {
                // A missing or empty background gives a transparent container; any other value is
                // parsed by DisplayUtils.parseColor.
                if (config.optString("background").equals("")) {
                    ll_img.setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    ll_img.setBackgroundColor(DisplayUtils.parseColor(config.optString("background", "#00000000")));
                }

                // is_circle "1" switches to the inset size with rounded corners and 10dp side
                // padding, while "0" keeps the full width and sets only vertical padding. Any
                // other value leaves the padding at zero. top and bottom are read as dp and
                // default to 0.
                if (config.optString("is_circle", "").equals("1")) {
                    DisplayUtils.setCornerRadii(dv, 6, 6, 6, 6);
                    dvparams.width = contentWidth;
                    dvparams.height = circleHeight;
                    dv.setLayoutParams(dvparams);
                    FrescoImageHelper.loadImage(item.data.optString("image"), dv, -1);
                    helper.getView(R.id.ll_img).setPadding(DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, config.optInt("top", 0)), DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, config.optInt("bottom", 0)));
                } else if (config.optString("is_circle", "").equals("0")) {
                    helper.getView(R.id.ll_img).setPadding(0, DisplayUtils.dip2px(mContext, config.optInt("top", 0)), 0, DisplayUtils.dip2px(mContext, config.optInt("bottom", 0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ClickReportData clickData = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id"), item.data.optString("goods_name"), "", ReportHelper.getParamsFromJson(item.data));

        dv.setOnClickListener(new ReportClickListener(clickData) {
            @Override
            protected void onClick(View v, String pageName) {

                // Unlike the goods card, the source page id and value always come from the
                // resolved page info, never from the item JSON.
                PageInfo pageInfo = PageResolver.resolve(3);

                Bundle bundle = new Bundle();
                bundle.putString("fromPageId", pageInfo.getPageId());
                bundle.putString("fromPageValue", pageInfo.getPageValue());
                bundle.putString("fromPageSeatId", item.data.optString("seat_id", ""));

                IntentRouter.openRoute(mContext, item.data.optString("type"), item.data.optString("data"), bundle);
            }
        });
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }
}
