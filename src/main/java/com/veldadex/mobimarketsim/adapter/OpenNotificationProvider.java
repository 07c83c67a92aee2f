/*
 * Renders the home feed item of view type 1017, a prompt asking the user to turn on notifications.
 * Binding attaches exposure report data to the image view; tapping the "open" text first sends a
 * click report, then opens the system notification settings using the application context.
 */
package com.veldadex.mobimarketsim.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

@ItemProviderTag(viewType = 1017, layout = R.layout.item_opennotification)
public class OpenNotificationProvider extends BaseItemProvider<HomeItem, BaseViewHolder> {


  @Override
  public void convert(BaseViewHolder helper, HomeItem data, int position) {
    BazirimTextView tvOpen=helper.getView(R.id.tv_open);
    AttachDraweeView ivImage = helper.getView(R.id.ivExportImage);
    // Uses the same "message_open" identifier and label as the click record built below, so
    // exposure and click records name the same slot.
    TemplateReportData templateReportData = new TemplateReportData(ReportHelper.getPageId(),
            "exposure",
            "message_open",
            "去开启",
            "",
            ReportHelper.getCurrentPageParams());
    ivImage.setTemplateData(templateReportData);
    tvOpen.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Built at tap time so the page id and parameters are those of the page current when the
        // user taps.
        ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(),
                "click",
                "",
                "message_open", "去开启", "",
                ReportHelper.getCurrentPageParams());
        ReportManager.getInstance().reportClickEvent(clickReportData);
        DisplayUtils.openNotificationSettings(MyApplication.getAppContext());
      }

    });

  }

  /**
   * Empty because the tap is handled by the listener on the text view, not by the whole item.
   */
  @Override
  public void onClick(BaseViewHolder helper, HomeItem data, int position) {

  }

  @Override
  public boolean onLongClick(BaseViewHolder helper, HomeItem data, int position) {
    // Returning false leaves long presses unconsumed.
    return false;
  }
}
