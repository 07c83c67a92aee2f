package com.veldadex.mobimarketsim.utils.list;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldadex.mobimarketsim.home.HomeSectionMapper;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.NetworkRequester;

import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页加载：refresh 请求第 1 页并替换列表，loadMore 请求下一页并追加到末尾。
 * Each item of a page becomes a HomeItem of the type the callback gives it. The last row is a
 * "loading more" footer while pages remain and a "no more" row (type 1002) after the last page.
 */
public class ListPresenter {

    private static final int TYPE_NO_MORE = 1002;

    private final Activity activity;
    private final ListViewCallback callback;
    private final BaseQuickAdapter<HomeItem, BaseViewHolder> adapter;
    /** The footer row gets a bottom padding of 66 when true, 0 otherwise. */
    private final boolean hasBottomPadding;

    private int pageSize = 10;
    /** The last page asked for; a failed load more goes back one. */
    private int currentPage = 0;
    private boolean hasMore = true;
    /** Guards load more only; a refresh may start while a page is loading. */
    private boolean loading = false;
    /** Number of the latest request; answers to older ones are dropped. */
    private int requestSeq = 0;

    public ListPresenter(Activity activity, ListViewCallback callback, BaseQuickAdapter<HomeItem, BaseViewHolder> adapter, boolean hasBottomPadding) {
        this.activity = activity;
        this.callback = callback;
        this.adapter = adapter;
        this.hasBottomPadding = hasBottomPadding;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void refresh() {
        requestPage(1, true);
    }

    public void loadMore() {
        if (!hasMore || loading) {
            return;
        }
        requestPage(currentPage + 1, false);
    }

    private boolean isGone() {
        return activity == null || activity.isFinishing();
    }

    private void requestPage(final int page, final boolean isRefresh) {
        currentPage = page;
        loading = true;
        final int seq = ++requestSeq;
        String url = callback.buildUrl(page, pageSize);
        NetworkRequester.getInstance(activity).getJsonTaggedCallback(url, this, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(Call call, Exception exception) {
                if (isStale(seq, isRefresh)) {
                    return;
                }
                onFailed(isRefresh);
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (isStale(seq, isRefresh)) {
                    return;
                }
                if (response == null) {
                    onFailed(isRefresh);
                    return;
                }
                loading = false;
                if (isGone()) {
                    return;
                }
                JSONArray rows = callback.parseDataList(response);
                int count = rows == null ? 0 : rows.length();
                hasMore = count > 0 && callback.hasMore(response);
                if (isRefresh) {
                    callback.stopRefresh();
                    List<HomeItem> items = adapter.getData();
                    items.clear();
                    addRows(items, rows);
                    if (count > 0) {
                        addFooter(items);
                    }
                    adapter.notifyDataSetChanged();
                    callback.onPageShow();
                    if (count == 0) {
                        callback.onDataEmpty();
                    }
                } else {
                    callback.stopLoadMore();
                    if (count == 0) {
                        // Nothing came back: this page is not counted and the footer becomes the no-more row.
                        currentPage--;
                        List<HomeItem> items = adapter.getData();
                        removeFooter(items);
                        addFooter(items);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    List<HomeItem> items = adapter.getData();
                    removeFooter(items);
                    addRows(items, rows);
                    addFooter(items);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private boolean isStale(int seq, boolean isRefresh) {
        if (seq == requestSeq) {
            return false;
        }
        if (!isRefresh && !isGone()) {
            callback.stopLoadMore();
        }
        return true;
    }

    private void onFailed(boolean isRefresh) {
        loading = false;
        if (isGone()) {
            return;
        }
        if (isRefresh) {
            callback.stopRefresh();
            callback.onPageHide();
        } else {
            currentPage--;
            callback.stopLoadMore();
        }
    }

    private void addRows(List<HomeItem> items, JSONArray rows) {
        if (rows == null) {
            return;
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null) {
                items.add(new HomeItem(callback.getItemType(row), row, null));
            }
        }
    }

    private void removeFooter(List<HomeItem> items) {
        if (items.isEmpty()) {
            return;
        }
        int last = items.get(items.size() - 1).type;
        if (last == HomeSectionMapper.getSectionIndex("loadMore") || last == TYPE_NO_MORE) {
            items.remove(items.size() - 1);
        }
    }

    private void addFooter(List<HomeItem> items) {
        JSONObject footer = new JSONObject();
        try {
            footer.put("paddingBottom", hasBottomPadding ? 66 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        items.add(new HomeItem(hasMore ? HomeSectionMapper.getSectionIndex("loadMore") : TYPE_NO_MORE, footer, null));
    }
}
