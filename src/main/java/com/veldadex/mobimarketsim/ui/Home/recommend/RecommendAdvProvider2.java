/*
 * Binds a single advertising image row. Each bind resets the image to the full screen width and a
 * quarter of that in height and removes insets and corner rounding. The row's optional config then
 * sets the background, vertical insets and rounded style. Exposure data and a click report are
 * built from the row's JSON, and a tap opens the route named by its type and data fields, with the
 * source page details in a bundle.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportClickListeners.ReportClickListener;
import com.veldadex.mobimarketsim.common.MyApplication;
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

@ItemProviderTag(viewType = 3, layout = R.layout.item_recommend_adv)
public class RecommendAdvProvider2 extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context context;
    private FragmentDispatcher observable;
    /**
     * Screen width and a quarter of it, both read once at construction; with 1080 px the image is
     * 270 px tall.
     */
    private int screenWidth;
    private int imageHeight;

    public RecommendAdvProvider2(Context context, FragmentDispatcher observable) {
        this.context = context;
        screenWidth = DisplayUtils.getScreenWidth(context);
        imageHeight = DisplayUtils.getScreenWidth(context) / 4;
        this.observable = observable;
    }

    @Override
    public void convert( BaseViewHolder helper, final HomeItem item, int position) {
        helper.itemView.setTag(R.id.recycler_item_data, item);

        // Width is restored to the full screen width on every bind, undoing the narrowing that the
        // rounded style applies to a recycled view.
        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.img_home1).getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = imageHeight;
        helper.getView(R.id.img_home1).setLayoutParams(layoutParams);


        LinearLayout ll_img= (LinearLayout) helper. getView(R.id.ll_img);
        AttachDraweeView attachDraweeView = helper.getView(R.id.img_home1);
        // The dispatcher is set only when its fragment is visible with a true user-visible hint,
        // or when there is no fragment.
        if (observable != null) {
            if (observable.getFragment() != null && observable.getFragment().isVisible() && observable.getFragment().getUserVisibleHint()) {
                attachDraweeView.setObservable(observable);
            } else if (observable.getFragment() == null) {
                attachDraweeView.setObservable(observable);
            }
        }
        attachDraweeView.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure", item.data.optString("seat_id", ""), item.data.optString("goods_name", ""), "", ReportHelper.getParamsFromJson(item.data)));

        FrescoImageHelper.loadImage(item.data.optString("image"), attachDraweeView, -1);
        // Resetting padding and corners before reading config keeps a recycled view that showed
        // the rounded style from carrying it into a row with no config.
        ll_img.setPadding(0, 0, 0, 0);
        DisplayUtils.setCornerRadii(attachDraweeView, 0, 0, 0, 0);
        JSONObject config = item.data.optJSONObject("configs");
        if (config != null) {

            try {
                // optString without a default returns an empty string for a missing key, so a
                // missing background takes this branch. A parse failure here or below is printed
                // and skips the remaining config steps, leaving the reset values.
                if (config.optString("background").equals("")) {
                    ll_img.setBackgroundColor(DisplayUtils.parseColor("#00000000"));

                } else {
                    ll_img.setBackgroundColor(DisplayUtils.parseColor(config.optString("background", "#00000000")));

                }

                // "1" insets the image 10dp on each side, rounds the corners to 5 and narrows it
                // by dip2px(20) to match both insets. "0" removes the insets and the rounding.
                // Other values leave the image without insets or rounding.
                if (config.optString("is_circle", "").equals("1")) {
                    helper.getView(R.id.ll_img).setPadding(DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, config.optInt("top", 0)), DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, config.optInt("bottom", 0)));
                    DisplayUtils.setCornerRadii(attachDraweeView, 5, 5, 5, 5);
                    // With 1080 px at density 3, the image becomes 1080 - 60 = 1020 px wide.
                    helper.getView(R.id.img_home1).getLayoutParams().width=screenWidth-DisplayUtils.dip2px(MyApplication.getAppContext(),20);
                } else if (config.optString("is_circle", "").equals("0")) {
                    helper.getView(R.id.ll_img).setPadding(0, DisplayUtils.dip2px(mContext, config.optInt("top", 0)), 0, DisplayUtils.dip2px(mContext, config.optInt("bottom", 0)));
                    DisplayUtils.setCornerRadii(attachDraweeView, 0, 0, 0, 0);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The report params come from getParamsFromJson on the row's JSON, built separately for
        // exposure and for clicks.
        ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(), "click", "", item.data.optString("seat_id"), item.data.optString("goods_name"), "", ReportHelper.getParamsFromJson(item.data));

        helper.getView(R.id.img_home1).setOnClickListener(new ReportClickListener(clickReportData) {
            @Override
            protected void onClick(View view, String pageName) {
                // The bundle carries the resolved page's id and value as fromPageId and
                // fromPageValue alongside the seat id, and the route opens from the tapped view's
                // context.
                PageInfo pageInfo = PageResolver.resolve(3);
                Bundle bundle = new Bundle();
                bundle.putString("fromPageId", pageInfo.getPageId());
                bundle.putString("fromPageValue", pageInfo.getPageValue());
                bundle.putString("fromPageSeatId", item.data.optString("seat_id", ""));
                IntentRouter.openRoute(view.getContext(), item.data.optString("type"), item.data.optString("data"), bundle);

            }
        });
    }


    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {
    }

}
