package com.veldadex.mobimarketsim.utils.list;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分页列表宿主接口：ListPresenter 通过它构建请求地址、解析数据并通知界面。
 */
public interface ListViewCallback {

    /** A refresh request has ended, whatever its result. */
    default void stopRefresh() {
    }

    /** A load-more request has ended, whatever its result. */
    void stopLoadMore();

    /** A refresh returned no rows. */
    default void onDataEmpty() {
    }

    /** A refresh succeeded: the list should be shown. */
    void onPageShow();

    /** A refresh failed: the list has nothing to show. */
    void onPageHide();

    /** The row type for one item of the list; it becomes the HomeItem type. */
    int getItemType(JSONObject jsonObject);

    /** Full request address of page {@code page} (the first page is 1). */
    String buildUrl(int page, int pageSize);

    /** The rows of one response; null counts as none. */
    JSONArray parseDataList(JSONObject response);

    boolean hasMore(JSONObject response);
}
