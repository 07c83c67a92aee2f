/*
 * Binds home-page tiles from JSON objects and measures how long each tile stays on screen.
 * onViewAttachedToWindow stamps the attach time on the item view and convert stores the item's
 * JSON there; on detach, reportExposure reads both tags, bumps a per-seat counter in
 * TimestampCache and writes an exposure record through SeatIdDao. Clicks are reported via
 * ReportClickListener and routed with IntentRouter using the item's "type" and "data".
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.TimestampCache;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.statistics.dao.SeatIdDao;
import com.veldadex.statistics.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeItemAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

  private FragmentDispatcher observer;

  public HomeItemAdapter(Context context, FragmentDispatcher observer) {
    super(R.layout.item_home_17_item);
    this.observer = observer;
  }

  @Override
  public void onViewDetachedFromWindow(BaseViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    // Exceptions are caught so a missing tag or a database failure during exposure reporting
    // cannot break view detachment.
    try {
      reportExposure(holder, true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void convert(BaseViewHolder helper, final JSONObject item) {
    helper.itemView.setTag(R.id.recycler_item_data, item);
    AttachDraweeView view = helper.getView(R.id.home17_item_image);
    // Each tile is a third of the screen minus 10dp wide and 4:3 tall; on a 1080 px screen at
    // density 3, width is 360 - 30 = 330 px and height is 330 * 4 / 3 = 440 px.
    view.getLayoutParams().width = DisplayUtils.getScreenWidth(view.getContext()) / 3 - DisplayUtils.dpToPx(view.getContext(), 10.0F);
    view.getLayoutParams().height = (DisplayUtils.getScreenWidth(view.getContext()) / 3 - DisplayUtils.dpToPx(view.getContext(), 10.0F)) * 4 / 3;
    FrescoImageHelper.loadImage(item.optString("image"), view, -1);

    ClickReportData clickReportData = new ClickReportData(ReportHelper.getPageId(),
        "click",
        "",
        item.optString("seat_id", ""),
        "", "",
        ReportHelper.getCurrentPageParams());
    helper.getView(R.id.home17_item_image).setOnClickListener(new ReportClickListener(clickReportData) {
      @Override
      protected void onClick(View view, String eventId) {
        IntentRouter.openLinkWithParam(view.getContext(), item.optString("type"),
            item.optString("data"));
      }
    });
    // The image gets the dispatcher as its observable only when the hosting fragment is visible to
    // the user, or when the dispatcher has no fragment at all.
    if (observer != null) {
      if (observer.getFragment() != null && observer.getFragment().isVisible() && observer.getFragment().getUserVisibleHint()) {
        view.setObservable(observer);
      } else if (observer.getFragment() == null) {
        view.setObservable(observer);
      }
    }
    view.setTemplateData(new TemplateReportData(ReportHelper.getPageId(),
        "exposure",
        item.optString("seat_id", ""),
        "",
        "",
        ReportHelper.getCurrentPageParams()));
  }

  @Override
  public void onViewAttachedToWindow(BaseViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    // Read back by reportExposure, whose cast to long expects this tag to be set before the view
    // detaches.
    holder.itemView.setTag(R.id.recycler_item_start_time, System.currentTimeMillis());
  }

  // 更新上报上来的图片集曝光时长上报
  private void reportExposure(BaseViewHolder holder, boolean isDetached) {
    long endTime = System.currentTimeMillis();
    long startTime = (long) holder.itemView.getTag(R.id.recycler_item_start_time);
    // Integer division keeps whole seconds: attached at 10,000 ms and detached at 12,700 ms gives
    // 2, while a stay under one second gives 0 and nothing is recorded.
    long duration = (endTime - startTime) / 1000;
    JSONObject data = (JSONObject) holder.itemView.getTag(R.id.recycler_item_data);
    if (data != null && duration >= 1) {
      Long oldTime = TimestampCache.timestamps.get(data.optString("seat_id", ""));
      if (isDetached) {
        // Counts detach events per seat_id: the first qualifying detach stores 1, the next 2, and
        // so on.
        oldTime = oldTime != null ? oldTime + 1 : 1;
      }
      TimestampCache.timestamps.put(data.optString("seat_id", ""), oldTime);

      List<Map<String, String>> maps = new ArrayList<>();
      maps.clear();
      Map<String, String> seatIdData = StatisticsUtils.getInstance().setSeatIdData(
          data.optString("seat_id", ""),
          data.optString("type", ""),
          data.optString("data"),
          data.optString("goods_name", ""),
          data.optString("goods_promotion_price", ""),
          data.optString("goods_spec", ""),
          oldTime, endTime, duration);
      maps.add(seatIdData);

      SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(maps);

    }

  }
}
