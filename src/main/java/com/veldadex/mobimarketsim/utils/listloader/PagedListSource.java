package com.veldadex.mobimarketsim.utils.listloader;

import java.util.Map;

import org.json.JSONObject;

/**
 * 分页列表数据源接口
 */
public interface PagedListSource extends ListSource {

    /**
     * 构建请求参数
     */
    Map<String, String> buildParams(int count, int number);

    /**
     * 是否正在加载中
     */
    boolean isLoading();

    /**
     * 从 response 中解析 nextPage 参数
     */
    String parseNextPage(JSONObject response);

    /**
     * 是否已无更多数据
     */
    boolean isEnd();
}
