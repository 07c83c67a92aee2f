/*
 * Feeds a new-goods list for one category: each page request carries the category id, and every
 * goods object in the flat "datas" array is tagged with the category id and name, then wrapped
 * under "item". setCategory has to run before onCreateView, because init requests the first page
 * at once and buildUrl reads categoryId; if it has not run, the string "null" is appended as
 * cate_id. Page visibility starts and ends the "new_goods_category" report page, with the category
 * passed along as parameters.
 */
package com.veldadex.mobimarketsim.ui.newgoods;

import android.os.Handler;

import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.analytics.page.PageIdHelper;
import com.veldadex.mobimarketsim.home.HomeSectionMapper;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.PageReportData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按分类展示的新品列表：datas 是平铺的商品数组，每个商品包装进 item 字段；
 * 分类 id 与名称由调用方通过 {@link #setCategory} 设置，构建 url 时拼接 cate_id。
 */
public class NewGoodsSubCategoryFragment extends BaseNewGoodsCategoryFragment {

    private String categoryId;
    private String categoryName;

    @Override
    public String buildUrl(int page, int pageSize) {
        // pageSize is not used; the page number and category id are the only variable parts of the
        // URL.
        return MyApplication.apiUrl + "bz_ctr=goods&bz_func=new_goods_list_cate&cur_page=" + page
                + "&cate_id=" + categoryId;
    }

    @Override
    public JSONArray parseDataList(JSONObject response) {
        return convertResponse(response);
    }

    @Override
    public boolean hasMore(JSONObject response) {
        return response.optBoolean("hasmore");
    }

    @Override
    public int getItemType(JSONObject item) {
        // Every row gets the goods view type, whatever it contains.
        return HomeSectionMapper.getSectionIndex("goods");
    }

    /**
     * 为每个商品写入当前分类信息后包装为 item。
     */
    private JSONArray convertResponse(JSONObject jsonObject) {
        // Example: datas [g1, g2] gives [{item: g1}, {item: g2}], where both goods objects now
        // carry operate_category_id and operate_category_name.
        JSONArray result = new JSONArray();
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("datas");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject goods = jsonArray.optJSONObject(i);
                attachCategory(goods);
                JSONObject row = new JSONObject();
                row.put("item", goods);
                result.put(row);
            }
        } catch (Exception e) {
            // ignore
        }
        // If "datas" is missing, the loop throws, the exception is caught, and an empty array is
        // returned.
        return result;
    }

    /**
     * 写入当前分类的 id 与名称。
     */
    private void attachCategory(JSONObject goods) {
        try {
            // In org.json, putting a null value removes the key, so goods loaded before
            // setCategory end up with no category fields.
            goods.put("operate_category_id", categoryId);
            goods.put("operate_category_name", categoryName);
        } catch (Exception e) {
            // ignore
        }
    }


    /**
     * 设置当前选中分类
     */
    public void setCategory(String id, String name) {
        // Only changes the fields; it does not reload anything, so pages that are already loaded
        // keep their old category.
        this.categoryId = id;
        this.categoryName = name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public void onDataEmpty() {
    }

    @Override
    protected void onUserInvisible() {
        ReportManager.getInstance().pageEnd("new_goods_category");
        // The commit runs on a 500 ms delay after pageEnd, through a Handler on the calling
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ReportManager.getInstance().commitPage("new_goods_category");
            }
        }, 500);
    }

    @Override
    protected void onUserVisible() {
        MyApplication.currentPageName = "new_goods_category";
        // 上报时带上当前分类信息
        Map<String, String> params = new HashMap<>();
        // HashMap accepts nulls, so the report still goes out if setCategory has never been
        // called.
        params.put("operate_category_id", categoryId);
        params.put("operate_category_name", categoryName);
        ReportManager.getInstance().pageStart(new PageReportData("new_goods_category", PageIdHelper.getPageId("new_goods_category"), "list", params));
    }
}
