package com.veldadex.mobimarketsim.utils.listloader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表数据宿主接口：负责网络请求地址构建、数据解析、结果回调
 */
public interface ListHost {

    /**
     * FlagLoadMore calls this at each refresh start, passing false for a silent refresh.
     */
    void setRefreshing(boolean b);

    /**
     * 构建请求 URL
     * @param pageIndex 当前页码
     * @param pageSize  分页大小
     * @return 完整 URL
     */
    String buildUrl(int pageIndex, int pageSize);

    /**
     * 解析列表数据
     */
    JSONArray parseList(JSONObject response);

    /**
     * 判断是否还有更多数据
     */
    boolean hasMore(JSONObject response);

    /**
     * The loaders call this once per list item and use the result as that row's type.
     */
    int parseTotal(JSONObject response);

    void onLoadError();

    void onLoadFinished();

    void onEmpty();
}
