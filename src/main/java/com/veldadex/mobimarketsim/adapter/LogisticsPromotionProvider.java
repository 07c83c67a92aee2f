/*
 * Renders a row with two entries, logistics and promotions, registered for multi-type lists under
 * view type 1018. Counts in the row's JSON decide whether each entry shows a badge, and the
 * logistics badge also shows its number. Each entry's image carries exposure report data. Tapping
 * an entry reports a click with the same id and label, then opens that entry's screen.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.kotlin.ui.discountpromotion.PromotionMessageActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.LogisticsActivity;

import org.json.JSONObject;

@ItemProviderTag(viewType = 1018, layout = R.layout.item_logistics_promotion)
public class LogisticsPromotionProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {
    @Override
    public boolean onLongClick(BaseViewHolder d, HomeItem homeItem, int i) {
        return false;
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeItem data, int position) {

    }

    @Override
    public void convert(BaseViewHolder helper, HomeItem homeItem, int position) {
        JSONObject jsonObject = homeItem.data;
        // optInt gives 0 for a missing key, which hides the badge below.
        int logisnum = jsonObject.optInt("logisnum");
        int servicenum = jsonObject.optInt("servicenum");

        if (logisnum > 0) {
            helper.setVisible(R.id.message_logistics_hasnum, true);
            helper.setText(R.id.tv_logistics_num, String.valueOf(logisnum));
        } else {
            // setGone with false collapses the badge to GONE, so a recycled row does not keep a
            // badge from an earlier bind.
            helper.setGone(R.id.message_logistics_hasnum, false);
        }

        if (servicenum > 0) {
            // The promotion badge only toggles visibility; servicenum itself is never shown.
            helper.setVisible(R.id.message_promotion_hasnum, true);
        } else {
            helper.setGone(R.id.message_promotion_hasnum, false);
        }

        LinearLayout llLogistics = helper.getView(R.id.ll_logistics);
            AttachDraweeView iv = helper.getView(R.id.iv_logistics);
            // The exposure data uses the "message_logistics" id, the same id the click report
            // below uses, so the two events line up.
            iv.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure", "message_logistics", "交易物流", "", ReportHelper.getCurrentPageParams()));
        llLogistics.setOnClickListener((v) -> {

            ClickReportData clickReportData= new ClickReportData(ReportHelper.getPageId(),"click","","message_logistics","交易物流","",ReportHelper.getCurrentPageParams());
            // The click is reported before the logistics screen is started from the provider's
            // context.
            ReportManager.getInstance().reportClickEvent(clickReportData);
                Intent intent = new Intent();
                intent.setClass(mContext, LogisticsActivity.class);
                mContext.startActivity(intent);
        });
        LinearLayout llPromotion = helper.getView(R.id.ll_promotion);
        AttachDraweeView promotionImage = helper.getView(R.id.iv_promotion);
        promotionImage.setTemplateData(new TemplateReportData(ReportHelper.getPageId(), "exposure", "promotion", "优惠促销", "", ReportHelper.getCurrentPageParams()));

        llPromotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickReportData clickReportData= new ClickReportData(ReportHelper.getPageId(),"click","","promotion","优惠促销","",ReportHelper.getCurrentPageParams());
                // The click is reported with the "promotion" id used by the exposure data, then
                // the promotion message screen opens.
                ReportManager.getInstance().reportClickEvent(clickReportData);
                PromotionMessageActivity.NAVIGATOR.start(mContext);
            }
        });


    }
}
