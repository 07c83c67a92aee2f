/*
 * Callback contract used by RecyclerLoadMore and SimpleLoadMore. onRefreshStart runs before a
 * refresh, buildUrl runs for every page, then the parse methods and the result hooks follow.
 */
package com.veldadex.mobimarketsim.utils.listloader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表数据源接口：
 * 负责构建请求 URL、数据解析、结果回调
 */
public interface ListSource {

    /** 刷新开始时回调 */
    void onRefreshStart();

    String buildUrl(int pageIndex, int pageSize);

    JSONArray parseList(JSONObject response);

    boolean hasMore(JSONObject response);

    int parseTotal(JSONObject response);

    void onEmpty();

    void onLoadError();

    void onLoadFinished();

}
