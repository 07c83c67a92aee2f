/*
 * Loads a paged list into a BaseQuickAdapter. refresh() calls the ListSource's onRefreshStart and
 * requests page 1 to replace the rows, and loadMoreIfNeeded requests the following page and
 * appends it. Each rebuild ends with one footer: a loadMore row while hasMore is true, otherwise a
 * type 1002 row. The first refresh response whose "datas" object carries a non-empty "gc_name"
 * also posts that name on the default EventBus. pageIndex, hasMore and loading are shared by the
 * callers and the asynchronous callbacks, which undo the page increment whenever a response adds
 * no rows.
 */
package com.veldadex.mobimarketsim.utils.listloader;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.StringHolder;
import com.veldadex.mobimarketsim.home.HomeSectionMapper;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.NetworkRequester;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载更多控制器
 * 说明：
 * - 按页码请求列表数据
 * - 刷新时替换 adapter 数据，加载更多时追加到列表末尾
 */
public class RecyclerLoadMore {

    /**
     * Checked at the start of both callbacks. A null or finishing activity makes the callback
     * return before the source or adapter is touched.
     */
    private Activity activity;

    /** 底部 footer 是否带底部 padding */
    private boolean hasBottomPadding;

    /**
     * Optional. It receives "system_time" from every non-null response handled while the activity
     * is alive, including responses that turn out to have no rows.
     */
    private SystemTimeListener systemTimeListener;

    private ListSource dataSource;

    /**
     * Handed to buildUrl with each request. A change made through setPageSize affects only later
     * requests.
     */
    private int pageSize = 10;
    /**
     * Refresh sets this to 1, and load-more increments it before the URL is built. For example,
     * setPageIndex(3) followed by loadMoreIfNeeded requests page 4.
     */
    private int pageIndex = 0;

    /**
     * Updated only from responses that contain rows. It decides whether loadMoreIfNeeded may run
     * and which footer is appended.
     */
    private boolean hasMore = true;
    /**
     * Raised when a request goes out and cleared in either callback. refresh does not consult it.
     */
    private boolean loading = false;
    private int insertPosition = -1;

    /**
     * Empty until a refresh response supplies a non-empty "datas.gc_name". Once set, it is never
     * read from a response again, so the EventBus post happens at most once per instance.
     */
    private String categoryName;
    /**
     * Holds what adapter.getData() returned. The append path edits it and then only calls
     * notifyDataSetChanged, which relies on the adapter showing this list.
     */
    private List<HomeItem> items;

    private BaseQuickAdapter<HomeItem, BaseViewHolder> adapter;

    /**
     * 构造方法
     *
     * @param dataSource 数据源接口（构建 URL + 解析响应）
     */
    public RecyclerLoadMore(Activity activity, ListSource dataSource, @NonNull BaseQuickAdapter<HomeItem, BaseViewHolder> adapter, boolean hasBottomPadding) {
        this.dataSource = dataSource;
        this.adapter = adapter;
        this.hasBottomPadding = hasBottomPadding;
        this.activity = activity;
        this.items = adapter.getData();
    }

    // 加载完成数据 最后一行若hasMore则拼上底部View 否则添加暂无更多一行到底部
    private void addLoadMoreFooter() {

        JSONObject dataObject = new JSONObject();
        if (hasBottomPadding) {
            try {
                dataObject.put("paddingBottom", 66);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                dataObject.put("paddingBottom", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (hasMore) {
            items.add(new HomeItem(HomeSectionMapper.getSectionIndex("loadMore"), dataObject, null));
        } else {

            // At this point items holds the data rows without a loadMore footer. A refresh that
            // returns 2 rows keeps a padding of 66 or 0, while one that returns 3 or more sets the
            // end footer's padding to 15.
            if (items != null && items.size() >= 3) {
                try {
                    dataObject.put("paddingBottom", 15);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            items.add(new HomeItem(1002, dataObject, null));
        }
    }

    /**
     * 下拉加载更多的入口
     */
    public void loadMoreIfNeeded() {
        // Ignored when the last page with rows reported no more data, or while a request is
        // pending.
        if (!hasMore || loading) return;
        requestPage(false);
    }

    public void resetHasMore() {
        hasMore = true;
    }

    /**
     * 供外部主动刷新调用
     */
    public void refresh() {
        requestPage(true); // 刷新模式
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    private void requestPage(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 1;
            // onRefreshStart runs synchronously before the page-1 URL is built.
            dataSource.onRefreshStart();
        } else {
            // If a load-more fails while the activity is alive, this increment is undone, so a
            // retry asks for the same page.
            pageIndex++;
        }

        loading = true;
        String url = dataSource.buildUrl(pageIndex, pageSize);
        NetworkRequester.getInstance(MyApplication.getAppContext()).getJsonTaggedCallback(url, this, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(Call error, Exception exception) {
                loading = false;
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (!isRefresh) {
                    pageIndex--;
                } else {
                    // A failed refresh reports the error and then the end of loading. A failed
                    // load-more only restores pageIndex.
                    dataSource.onLoadError();
                    dataSource.onLoadFinished();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                loading = false;
                if (activity == null || activity.isFinishing()) {
                    // This rollback also applies to refreshes. A refresh that adds no rows leaves
                    // pageIndex at 0, so the next load-more asks for page 1.
                    pageIndex--;
                    return;
                }
                if (response == null) {
                    pageIndex--;
                    // When a refresh gets a null response or a page with no rows, only onEmpty
                    // runs. Neither onLoadError nor onLoadFinished is called on these paths.
                    if (isRefresh) {
                        dataSource.onEmpty();
                    }
                    return;
                }
                if (systemTimeListener != null) {
                    systemTimeListener.onSystemTime(response.optString("system_time"));
                }

                // Empty means "datas" is neither an object nor a non-empty array. {"datas":[]} is
                // empty, while {"datas":{}} continues, because optJSONObject returns the empty
                // object. hasMore is left unchanged here.
                if (response.optJSONObject("datas") == null && (response.optJSONArray("datas") == null || response.optJSONArray("datas").length() == 0)) {
                    if (isRefresh) {
                        dataSource.onEmpty();
                    }
                    pageIndex--;
                    return;
                }
                // hasMore must be assigned before replaceItems or appendItems runs, because the
                // footer type is read from it.
                hasMore = dataSource.hasMore(response);
                if (isRefresh) {
                    adapter.setNewData(replaceItems(response));
                    dataSource.onLoadError();
                } else {
                    appendItems(response);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void setInsertPosition(int insertPosition) {
        this.insertPosition = insertPosition;
    }

    // 下拉加载更多追加数据
    private void appendItems(JSONObject response) {
        // The loadMore row is dropped before the new rows are added, and a new footer is appended
        // after them. Example: 10 rows plus a footer and a page of 5 rows end as 16 entries.
        JSONArray list = dataSource.parseList(response);
        this.insertPosition = insertPosition + list.length();
        // 先移除 "loadMore"
        int lastIndex = items.size() - 1;
        if (items.get(lastIndex).type == HomeSectionMapper.getSectionIndex("loadMore")) {
            items.remove(lastIndex);
        }

        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            HomeItem homeItem = new HomeItem(dataSource.parseTotal(item), item, null);
            items.add(homeItem);
        }
        addLoadMoreFooter();
    }

    // 刷新/第一次加载
    private List<HomeItem> replaceItems(JSONObject response) {
        JSONArray list = dataSource.parseList(response);
        this.insertPosition = list.length();
        items.clear();
        // When "datas" is an array, optJSONObject returns null and the resulting exception is
        // swallowed. categoryName then stays empty, so the next refresh tries again.
        if (TextUtils.isEmpty(categoryName)) {
            try {
                categoryName = response.optJSONObject("datas").optString("gc_name");
                if (!TextUtils.isEmpty(categoryName))
                    EventBus.getDefault().post(new StringHolder(categoryName));
            } catch (Exception ignored) {
            }
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // The number parseTotal returns for a row becomes its type, the same field appendItems
            // compares against the loadMore section index.
            HomeItem homeItem = new HomeItem(dataSource.parseTotal(item), item, null);
            items.add(homeItem);
        }

        addLoadMoreFooter();
        return items;
    }

    public void setHasBottomPadding(boolean hasBottomPadding) {
        this.hasBottomPadding = hasBottomPadding;
    }

    public void setSystemTimeListener(SystemTimeListener systemTimeListener) {
        this.systemTimeListener = systemTimeListener;
    }

    public interface SystemTimeListener {
        void onSystemTime(String systemTime);
    }

    public List<HomeItem> getItems() {
        return items;
    }
}
