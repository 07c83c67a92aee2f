/*
 * Keeps a BaseQuickAdapter's rows in step with a paged endpoint. refresh() notifies the ListSource
 * through onRefreshStart and requests page 1 to replace the rows, and loadMoreIfNeeded requests
 * the next page and appends its rows. Both paths finish by appending a single footer chosen from
 * hasMore. The ListSource supplies URLs, row parsing, the more-data decision and the result hooks.
 * The asynchronous callbacks share pageIndex, hasMore and loading with the public calls, and they
 * step pageIndex back whenever a response adds no rows.
 */
package com.veldadex.mobimarketsim.utils.listloader;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.home.HomeSectionMapper;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.NetworkRequester;

import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载更多控制器
 * 说明：
 * - 按页码请求列表数据
 * - 刷新时替换 adapter 数据，加载更多时追加到列表末尾
 */
public class SimpleLoadMore {

    /**
     * Both callbacks return early when this is null or finishing, leaving the list and the source
     * untouched.
     */
    private Activity activity;

    /** 底部 footer 是否带底部 padding */
    private boolean hasBottomPadding;

    /**
     * Optional. It is given "system_time" from each non-null response handled while the activity
     * is alive, before the check for rows.
     */
    private SystemTimeListener systemTimeListener;

    private ListSource dataSource;

    /**
     * Read by buildUrl on each request. setPageSize changes only later requests.
     */
    private int pageSize = 10;
    /**
     * Set to 1 by refresh and incremented before a load-more request. For example, with pageIndex
     * at 1 a load-more asks for page 2. An error while the activity is alive puts it back at 1.
     */
    private int pageIndex = 0;

    /**
     * Replaced only when a response contains rows. It gates loadMoreIfNeeded and picks the footer
     * type.
     */
    private boolean hasMore = true;
    /**
     * Set while a request is outstanding. Only loadMoreIfNeeded checks it, so refresh can overlap
     * a pending page.
     */
    private boolean loading = false;
    private int insertPosition = -1;

    /**
     * The list taken from adapter.getData(). The append path changes it in place and only calls
     * notifyDataSetChanged.
     */
    private List<HomeItem> items;


    private BaseQuickAdapter<HomeItem, BaseViewHolder> adapter;

    /**
     * 构造方法
     *
     * @param dataSource 数据源接口（构建 URL + 解析响应）
     */
    public SimpleLoadMore(Activity activity, ListSource dataSource, @NonNull BaseQuickAdapter<HomeItem, BaseViewHolder> adapter, boolean hasBottomPadding) {
        this.dataSource = dataSource;
        this.adapter = adapter;
        this.hasBottomPadding = hasBottomPadding;
        this.activity = activity;
        this.items = adapter.getData();
    }

    // 加载完成数据 最后一行若hasMore则拼上底部View 否则添加暂无更多一行到底部
    private void addLoadMoreFooter() {

        JSONObject dataObject = new JSONObject();
        // The footer payload's "paddingBottom" is 66 with hasBottomPadding set, otherwise 0.
        // Because hasMore is read below, the caller must update hasMore before building the
        // footer.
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
            items.add(new HomeItem(1002, dataObject, null));
        }
    }

    /**
     * 下拉加载更多的入口
     */
    public void loadMoreIfNeeded() {
        // Does nothing after a page with rows reported no more data, or while loading is set.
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
            // onRefreshStart is called before the page-1 URL is built.
            dataSource.onRefreshStart();
        } else {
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
                    // A refresh failure reports the error and then the end of loading. A load-more
                    // failure only undoes the increment.
                    dataSource.onLoadError();
                    dataSource.onLoadFinished();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                loading = false;
                if (activity == null || activity.isFinishing()) {
                    // The rollback also happens on refresh. A refresh without rows leaves
                    // pageIndex at 0, so the next load-more requests page 1.
                    pageIndex--;
                    return;
                }
                if (response == null) {
                    pageIndex--;
                    if (isRefresh) {
                        dataSource.onLoadError();
                        dataSource.onEmpty();
                    }
                    return;
                }
                if (systemTimeListener != null) {
                    systemTimeListener.onSystemTime(response.optString("system_time"));
                }

                // {"datas":[]} or a missing "datas" counts as empty. {"datas":{}} does not,
                // because optJSONObject returns the object. On a refresh, the source gets
                // onLoadError and then onEmpty, and hasMore keeps its old value.
                if (response.optJSONObject("datas") == null && (response.optJSONArray("datas") == null || response.optJSONArray("datas").length() == 0)) {
                    if (isRefresh) {
                        dataSource.onLoadError();
                        dataSource.onEmpty();
                    }
                    pageIndex--;
                    return;
                }
                // Assigned before the rows are rebuilt, so addLoadMoreFooter sees the value from
                // this response.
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
        JSONArray list = dataSource.parseList(response);
        // Removes the trailing row only when its type is the loadMore section index, then appends
        // the page and a new footer. For example, 20 rows plus a footer and 10 new rows become 31
        // entries.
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
        // Clears items, adds one row per parsed entry with the type given by parseTotal, then
        // appends the footer. The returned items is what setNewData receives.
        this.insertPosition = list.length();
        items.clear();

        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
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
