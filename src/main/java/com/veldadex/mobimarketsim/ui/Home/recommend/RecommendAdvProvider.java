/*
 * Binds a single full-width advert image row, view type 24, for the home recommend list. convert
 * sizes the image to the screen width at a 2:1 ratio and loads its URL. It then applies optional
 * background, padding and corner settings from the item's configs object. Last, it attaches a tap
 * handler that opens the item's route, plus exposure data on the same image view, and one
 * parameter map feeds both the click and the exposure report.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.veldadex.mobimarketsim.selfview.CornersView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.util.Map;

import org.json.JSONObject;

/**
 * 广告图 2：1
 */
@ItemProviderTag(viewType = 24, layout = R.layout.item_recommend_adv_for_13_1)
public class RecommendAdvProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {

    private Context context;
    private int imageWidth;
    private FragmentDispatcher observable;

    public RecommendAdvProvider(Context context, FragmentDispatcher observable) {
        super();
        this.context = context;
        // Computed once here from the screen width, so every row built by this provider uses the
        // same image size.
        imageWidth = DisplayUtils.getScreenWidth(context);
        this.observable = observable;
    }

    @Override
    public void convert(BaseViewHolder helper, final HomeItem item, int position) {
        // Stores the bound item on the row view under recycler_item_data, so it can be read back
        // from the view itself.
        helper.itemView.setTag(R.id.recycler_item_data, item);
        ViewGroup.LayoutParams param = helper.getView(R.id.img_home1).getLayoutParams();
        param.width = imageWidth;
        // Shifting right by one halves the width for a 2:1 image; a 1080px screen gives 1080x540.
        param.height = imageWidth >> 1;
        helper.getView(R.id.img_home1).setLayoutParams(param);
        FrescoImageHelper.loadImage(item.data.optString("image"), helper.getView(R.id.img_home1), -1);

        CornersView roundLayout = helper.getView(R.id.rl_img);
        LinearLayout linearLayout = helper.getView(R.id.ll_img);
        JSONObject configs = item.data.optJSONObject("configs");
        // Without configs, background and padding stay as they were. An empty background is
        // transparent, and a parse failure skips the padding step. "1" adds 10dp sides and radius
        // 16; "0" adds no side padding and radius 0.
        if (configs != null) {
            try {
                if (configs.optString("background").equals("")) {
                    linearLayout.setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    linearLayout.setBackgroundColor(DisplayUtils.parseColor(configs.optString("background", "#00000000")));

                }

                if (configs.optString("is_circle", "").equals("1")) {
                    helper.getView(R.id.ll_img).setPadding(DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, configs.optInt("top", 0)), DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, configs.optInt("bottom", 0)));
                    roundLayout.setRoundLayoutRadius(16);
                } else if (configs.optString("is_circle", "").equals("0")) {
                    helper.getView(R.id.ll_img).setPadding(0, DisplayUtils.dip2px(mContext, configs.optInt("top", 0)), 0, DisplayUtils.dip2px(mContext, configs.optInt("bottom", 0)));
                    roundLayout.setRoundLayoutRadius(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> eventExtMap = ReportHelper.newParamMap();
        // Only items whose type is exactly goods add goods_id and goods_commonid to the report
        // map; goods_id is the data field, the same value used as the route target. Other types
        // send the map as created.
        if (TextUtils.equals("goods", "" + item.data.optString("type", ""))) {
            eventExtMap.put("goods_id", item.data.optString("data", ""));
            eventExtMap.put("goods_commonid", item.data.optString("goods_commonid", ""));
        }
        // The click report takes the current page from ReportHelper and the item's seat_id and
        // goods_name, with empty strings in the third and sixth slots.
        ClickReportData reportData = new ClickReportData(ReportHelper.getCurrentPage(), "click",
                "", item.data.optString("seat_id", ""), item.data.optString("goods_name", ""), "", eventExtMap);
        // 点击广告
        helper.getView(R.id.img_home1).setOnClickListener(new ReportClickListener(reportData) {
            @Override
            protected void onClick(View v, String pageName) {
                // The tapped view's context opens the route; type and data pick the destination,
                // and the seat id is passed along as fromPageSeatId.
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", item.data.optString("seat_id", ""));
                IntentRouter.openRoute(v.getContext(), item.data.optString("type"),
                        item.data.optString("data"), bundle);
            }
        });
        //exposure report
        AttachDraweeView attachDraweeView = helper.getView(R.id.img_home1);
        // The exposure observable is attached only when there is no fragment, or when the fragment
        // is both visible and marked user-visible; in any other case setObservable is not called
        // during this bind.
        if (observable != null) {
            if (observable.getFragment() != null) {
                if (observable.getFragment().isVisible() && observable.getFragment().getUserVisibleHint()) {
                    attachDraweeView.setObservable(observable);
                }
            } else if (observable.getFragment() == null) {
                attachDraweeView.setObservable(observable);
            }

        }

        // Template data is set on every bind, whichever observable branch ran, using the same
        // seat_id, goods_name and map as the click report.
        attachDraweeView.setTemplateData(new TemplateReportData(ReportHelper.getCurrentPage(), "exposure",
                item.data.optString("seat_id", ""), item.data.optString("goods_name", ""), "", eventExtMap));
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        // Long presses are reported as not handled; taps on the image go through the listener set
        // in convert, and the row-level onClick below does nothing.
        return false;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }
}
