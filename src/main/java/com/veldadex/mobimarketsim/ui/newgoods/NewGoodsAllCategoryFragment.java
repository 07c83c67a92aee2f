/*
 * Feeds the hot new-goods list: it requests pages of the hot list, turns each date group into a
 * title row followed by that date's goods rows, and gives each row a view type from its dataType.
 * When the page becomes visible it starts the "new_goods_hot" report page, and when it is hidden
 * it ends that page and commits it shortly afterwards.
 */
package com.veldadex.mobimarketsim.ui.newgoods;

import android.os.Handler;

import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.analytics.page.PageIdHelper;
import com.veldadex.mobimarketsim.home.HomeSectionMapper;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.PageReportData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门新品列表，数据按日期分组。
 */
public class NewGoodsAllCategoryFragment extends BaseNewGoodsCategoryFragment {

    @Override
    public String buildUrl(int page, int pageSize) {
        // Only cur_page is sent; pageSize is not used.
        return MyApplication.apiUrl + "bz_ctr=goods&bz_func=new_goods_list_hot&cur_page=" + page;
    }

    @Override
    public JSONArray parseDataList(JSONObject response) {
        return convertResponse(response);
    }

    @Override
    public boolean hasMore(JSONObject response) {
        // A response without "hasmore" gives false, so no further pages are requested.
        return response.optBoolean("hasmore");
    }

    @Override
    public int getItemType(JSONObject item) {
        // Rows built by convertResponse carry dataType "dateTitle" or "goods", and each is mapped
        // to its own view type.
        return HomeSectionMapper.getSectionIndex(item.optString("dataType"));
    }

    @Override
    public void onDataEmpty() {
    }

    /**
     * 按日期字段转换，将日期作为标题，商品作为 item
     */
    private JSONArray convertResponse(JSONObject jsonObject) {
        // Example: datas [{date: D, goods_list: [g1, g2]}] gives [{title: D, dataType:
        // "dateTitle"}, g1, g2], with g1 and g2 each marked "goods".
        JSONArray result = new JSONArray();
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("datas");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject dateGroup = jsonArray.optJSONObject(i);
                // 日期标题
                String date = dateGroup.optString("date");
                JSONObject jsonObjectTitle = new JSONObject();
                jsonObjectTitle.put("title", date);
                jsonObjectTitle.put("dataType", "dateTitle");
                result.put(jsonObjectTitle);

                JSONArray goodsList = dateGroup.optJSONArray("goods_list");
                for (int j = 0; j < goodsList.length(); j++) {
                    JSONObject goods = goodsList.optJSONObject(j);
                    goods.put("dataType", "goods");
                    // The goods object is stored under its own "item" key, so the adapter finds
                    // the same object whether it reads the row or its item.
                    goods.put("item", goods);
                    result.put(goods);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        // Any exception, such as a missing "datas" or "goods_list" array, stops the loop, and the
        // rows built so far are returned.
        return result;
    }

    @Override
    protected void onUserInvisible() {
        ReportManager.getInstance().pageEnd("new_goods_hot");
        // The Handler is bound to the calling thread's looper; the commit runs 500 ms after
        // pageEnd.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ReportManager.getInstance().commitPage("new_goods_hot");
            }
        }, 500);
    }

    @Override
    protected void onUserVisible() {
        MyApplication.currentPageName = "new_goods_hot";
        ReportManager.getInstance().pageStart(new PageReportData("new_goods_hot", PageIdHelper.getPageId("new_goods_hot"), "list"));
    }
}
