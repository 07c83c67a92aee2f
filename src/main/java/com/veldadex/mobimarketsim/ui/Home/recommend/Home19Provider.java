/*
 * Binds a row of three goods side by side. Each slot takes one entry of the row's item array and
 * shows its name, promotion price and image in a square cell. Each slot also gets its own report
 * params, click report and exposure data, and tapping a slot opens the goods route for that
 * entry's goods id. Cell size is computed once in the constructor from the screen width, and the
 * exposure dispatcher is attached to all three images under the same visibility rule.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportClickListeners.ReportClickListener;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.util.Map;

import org.json.JSONObject;

@ItemProviderTag(viewType = 33, layout = R.layout.item_home_19)
public class Home19Provider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    private Context context;
    /**
     * Side of each square cell in pixels, fixed when the provider is built.
     */
    private int itemWidth = 0;
    private FragmentDispatcher observable;

    public Home19Provider(Context context, FragmentDispatcher observable) {
        this.context = context;
        // Screen width minus 40dp, split three ways. With 1080 px at density 3: (1080 - 120) / 3 =
        // 320 px per cell; integer division drops any remainder.
        itemWidth = (DisplayUtils.getScreenWidth(context) -
                DisplayUtils.dip2px(this.context, 40)) / 3;
        this.observable = observable;
    }

    @Override
    public void convert(BaseViewHolder helper, final HomeItem item, int position) {
        helper.itemView.setTag(R.id.recycler_item_data, item);
        // Needs item to be an array holding objects at indexes 0 to 2. A missing array, or fewer
        // than three objects, leads to a NullPointerException here or at the first read below.
        final JSONObject leftData = item.data.optJSONArray("item").optJSONObject(0);
        final JSONObject centerData = item.data.optJSONArray("item").optJSONObject(1);
        final JSONObject rightData = item.data.optJSONArray("item").optJSONObject(2);

        AttachDraweeView leftImage = helper.getView(R.id.home19_left_image);
        AttachDraweeView centerImage = helper.getView(R.id.home19_center_image);
        AttachDraweeView rightImage = helper.getView(R.id.home19_right_image);

        // The existing layout params objects are changed in place; setLayoutParams is not called
        // for them.
        leftImage.getLayoutParams().width = itemWidth;
        leftImage.getLayoutParams().height = itemWidth;
        centerImage.getLayoutParams().width = itemWidth;
        centerImage.getLayoutParams().height = itemWidth;
        rightImage.getLayoutParams().width = itemWidth;
        rightImage.getLayoutParams().height = itemWidth;

        SongTiTextView leftText = helper.getView(R.id.home19_left_name);
        SongTiTextView centerText = helper.getView(R.id.home19_center_name);
        SongTiTextView rightText = helper.getView(R.id.home19_right_name);
        TextView leftMoney = helper.getView(R.id.home19_left_price);
        TextView centerMoney = helper.getView(R.id.home19_center_price);
        TextView rightMoney = helper.getView(R.id.home19_right_price);

        leftText.setText(leftData.optString("goods_name", ""));
        centerText.setText(centerData.optString("goods_name", ""));
        rightText.setText(rightData.optString("goods_name", ""));
        // A missing price shows only the "¥" sign, since optString falls back to an empty string.
        leftMoney.setText("¥" + leftData.optString("goods_promotion_price", ""));
        centerMoney.setText("¥" + centerData.optString("goods_promotion_price", ""));
        rightMoney.setText("¥" + rightData.optString("goods_promotion_price", ""));
        FrescoImageHelper.loadImage(leftData.optString("goods_image", ""), leftImage, -1);
        FrescoImageHelper.loadImage(centerData.optString("goods_image", ""), centerImage, -1);
        FrescoImageHelper.loadImage(rightData.optString("goods_image", ""), rightImage, -1);
        // Each slot fetches its own map from getCurrentPageParams and adds that slot's goods_id
        // and goods_commonid. The same map then feeds both its click report and its exposure data.
        Map<String, String> lparam = ReportHelper.getCurrentPageParams();
        lparam.put("goods_id", leftData.optString("goods_id", ""));
        lparam.put("goods_commonid", leftData.optString("goods_commonid", ""));
        Map<String, String> cparam = ReportHelper.getCurrentPageParams();
        cparam.put("goods_id", centerData.optString("goods_id", ""));
        cparam.put("goods_commonid", centerData.optString("goods_commonid", ""));
        Map<String, String> rParam = ReportHelper.getCurrentPageParams();
        rParam.put("goods_id", rightData.optString("goods_id", ""));
        rParam.put("goods_commonid", rightData.optString("goods_commonid", ""));

        ClickReportData leftClickData = new ClickReportData(ReportHelper.getPageId(), "click", "", leftData.optString("seat_id", ""), leftData.optString("goods_name", ""), "", lparam);
        // Each slot's listener gets that slot's report data. The tap routes to "goods" with the
        // goods id, uses the provider's context rather than the view's, and passes the seat id as
        // fromPageSeatId.
        helper.getView(R.id.home19_left_layout).setOnClickListener(new ReportClickListener(leftClickData) {
            @Override
            protected void onClick(View view, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", leftData.optString("seat_id"));
                IntentRouter.openRoute(context, "goods", leftData.optString("goods_id"), bundle);
            }
        });
        ClickReportData centerClickData = new ClickReportData(ReportHelper.getPageId(), "click", "", centerData.optString("seat_id", ""), centerData.optString("goods_name", ""), "", cparam);
        helper.getView(R.id.home19_center_layout).setOnClickListener(new ReportClickListener(centerClickData) {
            @Override
            protected void onClick(View view, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", centerData.optString("seat_id"));
                IntentRouter.openRoute(context, "goods", centerData.optString("goods_id"), bundle);
            }
        });
        ClickReportData rightClickData = new ClickReportData(ReportHelper.getPageId(), "click", "", rightData.optString("seat_id", ""), rightData.optString("goods_name", ""), "", rParam);
        helper.getView(R.id.home19_right_layout).setOnClickListener(new ReportClickListener(rightClickData) {
            @Override
            protected void onClick(View view, String pageName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPageSeatId", rightData.optString("seat_id"));
                IntentRouter.openRoute(context, "goods", rightData.optString("goods_id"), bundle);

            }
        });
        // The dispatcher goes to all three images when its fragment is visible with a true
        // user-visible hint, or when there is no fragment; otherwise none of them gets it in this
        // bind.
        if (observable != null) {
            if (observable.getFragment() != null && observable.getFragment().isVisible() && observable.getFragment().getUserVisibleHint()) {
                leftImage.setObservable(observable);
                rightImage.setObservable(observable);
                centerImage.setObservable(observable);
            } else if (observable.getFragment() == null) {
                leftImage.setObservable(observable);
                rightImage.setObservable(observable);
                centerImage.setObservable(observable);

            }
        }
        // Exposure data for each image repeats the seat id, goods name and params used for that
        // slot's click report.
        leftImage.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure", leftData.optString("seat_id", ""), leftData.optString("goods_name", ""), "", lparam));
        centerImage.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure", centerData.optString("seat_id", ""), centerData.optString("goods_name", ""), "", cparam));
        rightImage.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure", rightData.optString("seat_id", ""), rightData.optString("goods_name", ""), "", rParam));


    }

    /**
     * Returning false leaves long presses unconsumed for every row of this type.
     */
    @Override
    public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
        return false;
    }

    /**
     * Taps are handled by the three slot listeners set in convert, so the row-level click does
     * nothing.
     */
    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }
}
