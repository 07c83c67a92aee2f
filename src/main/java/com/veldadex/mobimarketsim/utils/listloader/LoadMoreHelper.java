/*
 * Drives paged loading of HomeItem rows into a BaseQuickAdapter, fetching each page over HTTP with
 * the URL and parameters that a PagedListSource builds. refresh() requests page 1 and replaces the
 * rows, while tryLoadMore() requests the next page and appends to them. Both go through
 * requestPage, whose callback rolls pageNumber back when a page brings nothing. The rows live in
 * the list taken from adapter.getData(), and each fill ends by adding one footer row whose type
 * reflects hasMore and the source's loading state.
 */
package com.veldadex.mobimarketsim.utils.listloader;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.home.HomeSectionMapper;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.HttpClient;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMoreHelper {
    /**
     * Checked when each response arrives; once it is null or finishing, the response only resets
     * the counters and is otherwise dropped.
     */
    private Activity activity;

    private PagedListSource dataSource;
    private BaseQuickAdapter<HomeItem, BaseViewHolder> adapter;

    /**
     * Taken once from adapter.getData() in the constructor; rows are added to, removed from and
     * cleared in this list directly.
     */
    private List<HomeItem> items;

    // 分页参数
    private int pageSize = 10;
    /**
     * Last page requested: 0 before any request, set to 1 by refresh and incremented by each
     * load-more.
     */
    private int pageNumber = 0;

    private boolean hasMore = true;
    /**
     * Set when a request is sent and cleared in its callback; tryLoadMore refuses to start while
     * it is set, but refresh does not check it.
     */
    private boolean loading = false;

    /**
     * Stays -1 until a refresh or setItemCount(). After that, each appended page adds its length.
     */
    private int itemCount = -1;
    /**
     * Chooses the footer's paddingBottom value: 66 when true, 0 when false.
     */
    private boolean paddingEnabled;
    private SimpleLoadMore.SystemTimeListener listener;

    public LoadMoreHelper(Activity activity,
                           PagedListSource dataSource,
                           @NonNull BaseQuickAdapter<HomeItem, BaseViewHolder> adapter,
                          boolean enablePadding) {
        this.dataSource = dataSource;
        this.adapter = adapter;
        this.paddingEnabled = enablePadding;
        this.activity = activity;
        this.items = this.adapter.getData();
    }

    /**
     * Appends a footer row carrying the paddingBottom value. With more pages it uses the
     * "loadMore" section type, which appendItems looks for and removes before the next page;
     * otherwise it uses type 1002 while the source reports loading and 1027 when it does not.
     */
    private void addFooterItem() {
        JSONObject object = new JSONObject();
        if (paddingEnabled) {
            try {
                object.put("paddingBottom", 66);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                object.put("paddingBottom", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (hasMore) {
            HomeItem homeItem = new HomeItem(HomeSectionMapper.getSectionIndex("loadMore"), object, null);
            items.add(homeItem);
        } else {
            if (dataSource.isLoading()) {
                HomeItem homeItem = new HomeItem(1002, object, null);
                items.add(homeItem);
            } else {
                HomeItem homeItem = new HomeItem(1027, object, null);
                items.add(homeItem);
            }

        }
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Does nothing once the last non-empty response said there are no more pages, or while a
     * request is outstanding, so repeated scroll triggers cannot fetch a page twice.
     */
    public void tryLoadMore() {
        if (hasMore && !loading) requestPage(false);
    }

    public void resetHasMore() {
        this.hasMore = true;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Restarts at page 1 even while another request is in flight, and tells the source a refresh
     * is starting.
     */
    public void refresh() {
        requestPage(true);
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Sets the base that appendItems adds each page's length to.
     */
    public void setItemCount(int count) {
        this.itemCount = count;
    }

    /**
     * Moves pageNumber before sending, so the URL and params are built for the new page. Example:
     * after pages 1 to 3, a load-more asks for page 4; if it fails, onErrors sets pageNumber back
     * to 3 and the next call asks for page 4 again.
     */
    private void requestPage(final boolean refresh) {
        if (refresh) {
            pageNumber = 1;
            dataSource.onRefreshStart();
        } else {
            pageNumber++;
        }
        loading = true;

        String url = dataSource.buildUrl(pageNumber, pageSize);
        Map<String, String> params = dataSource.buildParams(pageNumber, pageSize);
        // The helper itself is passed as the request tag.
        HttpClient.getInstance(MyApplication.getAppContext()).postJsonTagged(url, params, this, new HttpClient.ResponseCallback() {
            @Override
            public void onErrors(Call error, Exception e) {
                // Only loading is reset here; pageNumber keeps its advanced value when the
                // activity is gone.
                if (activity == null || activity.isFinishing()) {
                    loading = false;
                    return;
                }
                // A failed refresh keeps pageNumber at 1 and reports error then finished to the
                // source; a failed load-more undoes the increment.
                if (refresh) {
                    dataSource.onLoadError();
                    dataSource.onLoadFinished();
                } else {
                    pageNumber--;
                }
                loading = false;
            }

            @Override
            public void onSuccess(JSONObject json) {
                if (activity == null || activity.isFinishing()) {
                    pageNumber--;
                    loading = false;
                    return;
                }
                if (json == null) {
                    pageNumber--;
                    if (refresh) {
                        dataSource.onLoadError();
                        dataSource.onEmpty();
                    }
                    loading = false;
                    return;
                }


                // Forwarded before the body is checked, so the listener hears it even when the
                // page turns out empty; optString gives "" when the key is absent.
                if (listener != null) {
                    listener.onSystemTime(json.optString("system_time"));
                }

                // A page counts as non-empty when datas is an object, or an array with at least
                // one entry; an empty array or a missing key falls to the else branch.
                if (json.optJSONObject("datas") != null || (json.optJSONArray("datas") != null && json.optJSONArray("datas").length() != 0)) {
                    // Updated only from non-empty pages, so an empty load-more page leaves hasMore
                    // as it was.
                    hasMore = dataSource.hasMore(json);

                    if (refresh) {
                        // replaceItems refills items in place and returns that list to setNewData.
                        adapter.setNewData(replaceItems(json));
                        dataSource.onLoadError();
                    } else {
                        appendItems(json);
                        // Appending changes items directly, so the adapter is told to redraw
                        // everything afterwards.
                        adapter.notifyDataSetChanged();
                    }
                    loading = false;
                } else {
                    if (refresh) {
                        dataSource.onLoadError();
                        dataSource.onEmpty();
                    }
                    pageNumber--;
                    loading = false;
                }
            }
        });
    }

    /**
     * Reads the page's array via parseList and adds its length to itemCount; with itemCount 10 and
     * a 10-entry page it becomes 20, but from the initial -1 it would be 9. It needs items to be
     * non-empty, since it reads the last row.
     */
    private void appendItems(JSONObject data) {
        JSONArray list = dataSource.parseList(data);

        itemCount = itemCount + list.length();

        // Dropping the old loadMore footer before adding rows keeps a single such footer at the
        // end once addFooterItem runs.
        if(items.get(items.size()-1).type == HomeSectionMapper.getSectionIndex("loadMore")){
            items.remove(items.size()-1);
        }

            for (int index = 0; index < list.length(); index++) {
                JSONObject rawItem = list.optJSONObject(index);
                // the item type is taken from the raw entry, before it is unwrapped
                int type = dataSource.parseTotal(rawItem);
                // When the source's isEnd() is true, the entry is replaced by its nested object
                // under the key parseNextPage returns, or by null if that key holds no object.
                rawItem = dataSource.isEnd() ? rawItem.optJSONObject(dataSource.parseNextPage(rawItem)) : rawItem;
                HomeItem homeItem = new HomeItem(type, rawItem, null);
                items.add(homeItem);
            }

        addFooterItem();

    }

    /**
     * A null array from parseList gives itemCount 0, skips the loop and leaves only the footer
     * row; otherwise the loop runs over the whole array, since itemCount equals its length.
     */
    private List<HomeItem> replaceItems(JSONObject data) {
        JSONArray list = dataSource.parseList(data);
        if (null == list) {
            itemCount = 0;
        } else {
            itemCount = list.length();
        }

        items.clear();

        for (int index = 0; index < itemCount; index++) {
            JSONObject rawItem = list.optJSONObject(index);
            // the item type is taken from the raw entry, before it is unwrapped
            int type = dataSource.parseTotal(rawItem);
            rawItem = dataSource.isEnd() ? rawItem.optJSONObject(dataSource.parseNextPage(rawItem)) : rawItem;
            HomeItem homeItem = new HomeItem(type, rawItem, null);
            items.add(homeItem);
        }
        addFooterItem();
        return items;
    }

    public void setPaddingEnabled(boolean paddingEnabled) {
        this.paddingEnabled = paddingEnabled;
    }

    public void setSystemTimeListener(SimpleLoadMore.SystemTimeListener listener) {
        this.listener = listener;
    }

    public List<HomeItem> getItems(){
        return items;
    }

    public interface SystemTimeListener {
        void onSystemTime(String time);
    }
}
