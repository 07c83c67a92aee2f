/*
 * Binds each Goods item of a horizontal special strip to one image cell, showing the bundled
 * spe_more drawable when the image value is "-1" and loading the image through Fresco otherwise.
 * Every bind also does two things: it attaches a click report whose listener routes to the item's
 * target, and it hands an exposure report to the AttachDraweeView. That view is attached to the
 * FragmentDispatcher as its observable only while the hosting fragment is visible, or when the
 * dispatcher has no fragment. The Goods is stored on the item view under recycler_item_data, so an
 * exposure-time pass can read it back together with a start-time tag.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.clickreport.ReportClickListener;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.TimestampCache;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.statistics.dao.SeatIdDao;
import com.veldadex.statistics.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeSpecialAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {

    /**
     * Source of exposure observation; when null, no cell is ever given an observable.
     */
    private FragmentDispatcher fragment;
    /**
     * Single-record buffer: recordExposureTime clears it before each insert, so each DAO call
     * receives exactly one record.
     */
    private List<Map<String, String>> exposureRecords = new ArrayList<>(0);
    public HomeSpecialAdapter(Context context, FragmentDispatcher fragment) {
        super(R.layout.item_home_horizontal_special);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, Goods item) {
        // Set on every bind so a recycled view carries the current item, which recordExposureTime
        // reads back.
        helper.itemView.setTag(R.id.recycler_item_data, item);
        // A value of "-1" selects the local drawable instead of a network load; every other value
        // is treated as an image address.
        switch (item.getGoodsImg()) {
            case "-1":
                ((ImageView) helper.getView(R.id.image)).setImageResource(R.drawable.spe_more);
                break;
            default:
                FrescoImageHelper.loadImage(item.getGoodsImg(), (SimpleDraweeView) helper.getView(R.id.image), -1);
                break;
        }

        //导购栏日志接入
        try {
            Gson gson = new Gson();

            String recommendGoodsBean = gson.toJson(item);
            // parsed only to make sure the serialized goods is valid JSON
            new JSONObject(recommendGoodsBean);

            // The page id is read when the cell is bound, so the click report names the page
            // current at bind time.
            ClickReportData clickReportData = new ClickReportData(
                    ReportHelper.getPageId(),
                    "click",
                    "",
                    item.getSeatId(),
                    item.getGoodsName(),
                    "",
                    ReportHelper.getGoodsParams(item));

            // The listener is replaced on each bind, so routing always uses this item's type and
            // goods id, and fromPageSeatId passes its seat id on.
            helper.getView(R.id.image).setOnClickListener(new ReportClickListener(clickReportData) {
                @Override
                protected void onClick(View v, String pageId) {
                    Bundle bundle = new Bundle();
                    bundle.putString("fromPageSeatId", item.getSeatId());
                    IntentRouter.openRoute(mContext, item.getType(), item.getGoodsId(), bundle);
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

        //导购栏 埋点
        AttachDraweeView attachDraweeView = helper.getView(R.id.image);
        if (fragment != null) {
            // A present fragment attaches the cell only while it is both visible and user-visible;
            // a dispatcher with no fragment attaches unconditionally; a hidden fragment leaves the
            // view's observable unchanged.
            if (fragment.getFragment() != null && fragment.getFragment().isVisible() && fragment.getFragment().getUserVisibleHint()) {
                attachDraweeView.setObservable(fragment);
            } else if (fragment.getFragment() == null) {
                attachDraweeView.setObservable(fragment);
            }
        }
        TemplateReportData templateReportData = new TemplateReportData(
                ReportHelper.getPageId(),
                "exposure",
                item.getSeatId(),
                item.getGoodsName(),
                "",
                ReportHelper.getGoodsParams(item));

        // Exposure data is set on every bind, even when no observable was attached above.
        attachDraweeView.setTemplateData(templateReportData);

    }

    /**
     * Logs how long a cell stayed on screen. It computes whole seconds from the start-time tag to
     * now, bumps the per-seat counter in TimestampCache when isNeedExp is set, and inserts one
     * seat record into SeatIdDao. A stay under one second is skipped entirely.
     */
    private void recordExposureTime(BaseViewHolder viewHolder, boolean isNeedExp) {
        // The start-time tag must already be set, because unboxing a missing tag to long throws
        // NullPointerException.
        long start = (long) viewHolder.itemView.getTag(R.id.recycler_item_start_time);
        long end = System.currentTimeMillis();
        // Integer division truncates: a start of 1000 and an end of 3500 give 2 seconds, while 900
        // ms gives 0 and nothing is recorded.
        long totalTime = (end - start) / 1000;
        Goods jsonObject = (Goods) viewHolder.itemView.getTag(R.id.recycler_item_data);
        if (jsonObject != null) {
            if (totalTime > 0) {
                Long time = TimestampCache.timestamps.get(jsonObject.getSeatId());
                if (isNeedExp) {
                    // The counter increases only when isNeedExp is true; otherwise the stored
                    // value is written back unchanged, which may be null.
                    time = time != null ? (time + 1) : 1;
                }
                TimestampCache.timestamps.put(jsonObject.getSeatId(), time);

                exposureRecords.clear();
                exposureRecords.add(StatisticsUtils.getInstance().setSeatIdData(jsonObject.getSeatId(),
                        jsonObject.getType(), jsonObject.getGoodsId(), jsonObject.getGoodsName(),
                        jsonObject.getGoodsPrice(), jsonObject.getGoodsSpec(), time, end, totalTime));
                SeatIdDao.getInstance(MyApplication.getAppContext()).insertExposureTime(exposureRecords);
            }
        }

    }

}
