/*
 * Shows one sub-category's goods as a two-column staggered list with three sort tabs, loading
 * pages from the goods_list_by_gc_home24 endpoint. Loading starts the first time the page becomes
 * visible, through loadInitialData. After that, loadGoods requests the next page and appendGoods
 * turns each returned item into an adapter row, then adds a trailing load-more or bottom-padding
 * row. The shared items list backs HomeExposureAdapter, and the fields page, hasMore, loadingMore
 * and sortType coordinate pull-to-refresh, scroll paging and sort switches. The first usable
 * response for each sort is cached, so switching back to that sort redraws it without a request.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeExposureAdapter;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.MemberStatusEvent;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.home.HomeSectionMapper;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.listloader.ListSource;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryGoodsListFragment extends BaseFragment implements View.OnClickListener, ListSource {

    private XRefreshView refreshView;
    private StaggeredRecyclerView recyclerView;
    /**
     * Created once in loadInitialData over the items list and attached to recyclerView there.
     */
    HomeExposureAdapter adapter;
    private LinearLayout failedLayout;
    private LinearLayout emptyLayout;
    private RelativeLayout listContainer;
    private BazirimTextView tvHotSale, tvSaleCount, tvNew;
    private List<BazirimTextView> sortTextViews;

    private String gclId;
    private View loadingView;
    private FragmentDispatcher fragmentDispatcher;
    /**
     * 0 is hot, 1 is sale and 2 is new. It matches the index in sortTextViews and chooses the
     * class parameter in loadGoods and buildUrl.
     */
    private int sortType = 0;
    private String specialId = "";
    private boolean firstLoad = true;
    /**
     * Number of the last page requested. loadGoods increments it before building the URL, so 0
     * means the next request asks for page 1.
     */
    private int page = 0;
    private boolean hasMore = false;
    /**
     * Blocks scroll paging while a page load or a sort switch is in flight. It is cleared at the
     * end of appendGoods and in both failure paths of loadGoods.
     */
    private boolean loadingMore = false;
    /**
     * Adapter rows: goods rows of type 17, followed by a trailing row of type 40 when more pages
     * exist or type 1002 for end padding.
     */
    List<HomeItem> items = new ArrayList<>();
    int sequence = 0;
    /**
     * The first response with a datas object for each sortType, 0, 1 and 2. switchSort replays a
     * cached response through appendGoods instead of sending a new request.
     */
    private JSONObject hotCache, saleCache, newCache;

    /**
     * sortTextViews must be ordered hot, sale, new so each index equals the sortType that onClick
     * passes to switchSort. The tabs get no click listener here; they get one only from
     * setTabsClickable(true) after a load ends.
     */
    private void findView(View view) {
        refreshView = view.findViewById(R.id.category_refresh);
        recyclerView = (StaggeredRecyclerView) view.findViewById(R.id.rv_category);
        failedLayout = view.findViewById(R.id.category_failed);
        emptyLayout = view.findViewById(R.id.ll_root);
        listContainer = view.findViewById(R.id.relative_rv);
        loadingView = view.findViewById(R.id.pb_loading);
        tvHotSale = view.findViewById(R.id.tv_hot_sale);
        tvSaleCount = (BazirimTextView) view.findViewById(R.id.tv_sale_count);
        tvNew = (BazirimTextView) view.findViewById(R.id.tv_new);
        sortTextViews = new ArrayList<>();
        if (sortTextViews.size() == 0) {
            sortTextViews.add(tvHotSale);
            sortTextViews.add(tvSaleCount);
            sortTextViews.add(tvNew);
        }
        view.findViewById(R.id.category_empty_retry).setOnClickListener(this);
        setListeners();
        setupRecyclerView();
    }

    /**
     * Arguments are read only into fields that are still empty, and a missing gclId falls back to
     * "0". A comma in gclId, as in the joined ids that CategoryDetail.start builds, sets
     * dispatcher position 0; any other id sets 1. The adapter is created only once. The spinner is
     * then shown and, with page still 0, page 1 is requested.
     */
    private void loadInitialData() {
        if (TextUtils.isEmpty(gclId)) {
            gclId = getArguments().getString("gclId");
        }
        if (TextUtils.isEmpty(gclId)) {
            gclId = "0";
        }
        if (TextUtils.isEmpty(this.specialId)) {
            this.specialId = getArguments().getString("specialId");
        }
        if (this.fragmentDispatcher == null) {
            this.fragmentDispatcher = new FragmentDispatcher();
            this.fragmentDispatcher.setTitle("home24_gc");
        } else {
            this.fragmentDispatcher.clearFragments();
        }
        if (gclId.contains(",")) {
            this.fragmentDispatcher.setPosition(0);
        } else{
            this.fragmentDispatcher.setPosition(1);
        }
        this.fragmentDispatcher.setFragment(this);
        if (adapter == null) {
            adapter = new HomeExposureAdapter(items, getContext(), recyclerView, this.fragmentDispatcher);
            recyclerView.setAdapter(adapter);
        }
        loadingView.setVisibility(View.VISIBLE);
        loadGoods();
    }

    private void setListeners() {
        refreshView.setXRefreshViewListener(new XRefreshView.RefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Pull-down resets paging. hasMore false stops scroll paging, the list is emptied,
                // and page 0 makes loadGoods request page 1, whose response clears items again
                // before appending.
                if (isPullDown) {
                    hasMore = false;
                    items.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    page = 0;
                    loadGoods();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any change in scroll state collapses the host's tab panel, but only when the
                // host is CategoryDetail.
                Context context = getContext();
                if (context instanceof CategoryDetail) {
                    ((CategoryDetail) context).collapseTabs();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page once the list cannot scroll further down, only while the
                // server reported more and no sort switch or page load is pending.
                if (!recyclerView.canScrollVertically(1) && hasMore && !loadingMore) {
                    loadingMore = true;
                    loadGoods();
                }
            }
        });
    }

    private void setupRecyclerView() {
        // Two columns laid out vertically. Row type 17 holds one item, so two goods appear side by
        // side.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        XRefreshViewHeader header = new XRefreshViewHeader(getSafeContext());
        refreshView.setCustomHeaderView(header);
        refreshView.setAutoLoadMore(true);
        refreshView.setSilenceLoadMore(true);
    }

    /**
     * Rebinds every row when the member status changes, so the rows can show the new state.
     * EventBus delivers it on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void JudgeShowNewUserPrice(MemberStatusEvent event) {
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        if (fragmentDispatcher != null){
            fragmentDispatcher.notifyFragments(false);
        }
    }

    /**
     * Retry restarts from page 1 with the current sort. Each sort tab passes its index in
     * sortTextViews as the new sortType.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.category_empty_retry:
                page = 0;
                loadingView.setVisibility(View.VISIBLE);
                loadGoods();
                break;
            case R.id.tv_hot_sale:
                switchSort(0);
                break;
            case R.id.tv_sale_count:
                switchSort(1);
                break;
            case R.id.tv_new:
                switchSort(2);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_category_fragment, container, false);
        findView(view);
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only restores gclId; loading is left to onUserVisible.
        if (TextUtils.isEmpty(gclId)) {
            gclId = getArguments().getString("gclId");
        }
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        if (fragmentDispatcher != null && isVisible()){
            fragmentDispatcher.notifyFragments(true);
        }
        // Loads only on the first visit. Later visits keep the list as it is, with no reload.
        if (firstLoad) {
            firstLoad = false;
            loadInitialData();
        }
    }

    /**
     * Any sortType other than 1 or 2 gives class=hot. page is incremented before the request. For
     * example, on the first load with sortType 1 the URL carries class=sale&page=1.
     */
    public void loadGoods() {
        String tab = "hot";
        if (sortType == 2) {
            tab = "new";
        } else if (sortType == 1) {
            tab = "sale";
        }
        page++;
        String url = MyApplication.apiUrl + "bz_ctr=goods_class&bz_func=goods_list_by_gc_home24&gc_id=" + gclId + "&class=" + tab + "&page=" + page + "&special_id=" + specialId;
        HttpClient.getInstance(MyApplication.getAppContext()).getImage(url, null, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(okhttp3.Call error, Exception e) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // A failed later page steps the counter back, so the next scroll load asks for the
                // same page again. For example, if page 3 fails, page becomes 2 and the next
                // request is again for page 3.
                if (page > 1) {
                    page--;
                }
                loadingView.setVisibility(View.GONE);
                refreshView.stopRefresh();
                // 移除列表末尾的“加载更多”项（类型 40）
                for (HomeItem item : items){
                    if (item.type == 40){
                        // Breaking right after the removal ends the loop before the iterator can
                        // see the changed list, which would otherwise throw
                        // ConcurrentModificationException.
                        items.remove(item);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                // The failure layout replaces the list, and the tabs and paging are unlocked
                // again.
                failedLayout.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
                setTabsClickable(true);
                loadingMore = false;
                TipToast.getInstance(context).showText(getResources().getString(R.string.offinternet));
            }

            @Override
            public void onSuccess(JSONObject json) {
                loadingView.setVisibility(View.GONE);
                refreshView.stopRefresh();
                // A response is used only if it has a datas object, and only the first such
                // response per sort is cached. A page value of "1" clears items first, so a first
                // load or refresh replaces the list instead of adding to it.
                if (json != null && json.optJSONObject("datas") != null) {
                    if (sortType == 0 && hotCache == null) hotCache = json;
                    if (sortType == 1 && saleCache == null) saleCache = json;
                    if (sortType == 2 && newCache == null) newCache = json;
                    if (TextUtils.equals(json.optJSONObject("datas").optString("page", "0"), "1")) {
                        items.clear();
                    }
                    appendGoods(json, true);
                } else {
                    // Without datas, the page counter steps back and the tabs and paging unlock.
                    // The rows on screen stay as they were.
                    failedLayout.setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);
                    page--;
                    setTabsClickable(true);
                    loadingMore = false;
                }
            }
        });
    }

    /**
     * Does nothing for the sort already shown. loadingMore is set so scroll paging cannot start
     * while items is empty, and the tabs lose their listeners until appendGoods or a failure turns
     * them back on. A cached response is replayed with isFromNet false and restores page and
     * hasMore from that response. Without a cache, the spinner shows and page 1 is requested.
     */
    private void switchSort(int tab) {
        if (sortType != tab) {
            loadingMore = true;
            loadingView.setVisibility(View.GONE);
            items.clear();
            adapter.notifyDataSetChanged();
            sortType = tab;
            if (sortTextViews.size() == 3) {
                for (int i = 0; i < sortTextViews.size(); i++) {
                    if (i == tab) {
                        // Colours the chosen tab red and the other two grey; the loop index is the
                        // same as sortType.
                        sortTextViews.get(i).setTextColor(getResources().getColor(R.color.red_eb1818));
                    } else {
                        sortTextViews.get(i).setTextColor(getResources().getColor(R.color.gray_646464));
                    }
                }
            }
            page = 0;
            items.clear();
            setTabsClickable(false);
            if (tab == 0 && hotCache != null) {
                appendGoods(hotCache, false);
                return;
            }
            if (tab == 1 && saleCache != null) {
                appendGoods(saleCache, false);
                return;
            }
            if (tab == 2 && newCache != null) {
                appendGoods(newCache, false);
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            loadGoods();
        }
    }

    /**
     * While a ListSource refresh runs, the refresh view is shown and the failure layout is hidden.
     * onLoadFinished does the reverse.
     */
    @Override
    public void onRefreshStart() {
        refreshView.startRefresh();
        failedLayout.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinished() {
        failedLayout.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
    }

    @Override
    public JSONArray parseList(JSONObject json) {
        return json.optJSONObject("datas").optJSONArray("item");
    }

    /**
     * Each item is wrapped with fixed display configs and added as a type 17 row, after which the
     * old load-more row is dropped. If has_more is false, a 1002 row is added: with no rows
     * emptyLayout shows, with 1 or 2 rows paddingBottom is 0, and with 3 or more it is 15. For
     * example, 2 goods with no more pages give a padding of 0. If has_more is true, a type 40 row
     * is added instead.
     */
    public void appendGoods(JSONObject json, boolean isFromNet) {
        failedLayout.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
        JSONObject datas = json.optJSONObject("datas");
        try {
            // A missing or non-boolean has_more throws JSONException, which is caught below, so no
            // rows are added. loadingMore is still cleared after the try.
            hasMore = datas.getBoolean("has_more");
            JSONArray array = datas.optJSONArray("item");
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = new JSONObject();
                // put writes into the response's own item objects, so a cached response carries
                // these keys when it is replayed.
                array.getJSONObject(i).put("from_page_id", "home24_gc");
                array.getJSONObject(i).put("pageId", "home24_gc");
                JSONObject configs = new JSONObject();
                configs.put("background", "#F7F7F7");
                configs.put("isperson", true);
                configs.put("is_circle", "1");
                configs.put("top", "0");
                configs.put("bottom", "0");
                data.put("configs", configs);
                data.put("item", array.getJSONObject(i));
                // 类型 17：分类商品项
                items.add(new HomeItem(17, data, null));
            }
            // 移除旧的“加载更多”项（类型 40）
            for (HomeItem item : items){
                if (item.type == 40){
                    items.remove(item);
                    break;
                }
            }
            if (!hasMore) {
                JSONObject data = new JSONObject();
                if (items.size() < 1){
                    data.put("paddingBottom", 0);
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else if (items.size() < 3){
                    data.put("paddingBottom", 0);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    data.put("paddingBottom", 15);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                // 类型 1002：底部留白
                items.add(new HomeItem(1002, data, null));
            } else {
                // page is resynced to the server's page number only while more pages exist.
                page = datas.optInt("page", 0);
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                items.add(new HomeItem(40));
            }
            // Page 1 replaces the adapter data and returns to the top; later pages notify a data
            // change.
            if (TextUtils.equals(datas.optString("page", "0"), "1")) {
                recyclerView.scrollToPosition(0);
                adapter.setData(items);
            } else {
                adapter.notifyDataSetChanged();
            }
            setTabsClickable(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadingMore = false;
    }

    @Override
    public int parseTotal(JSONObject json) {
        try {
            json.put("pageId", "home24_gc");
        } catch (Exception e) {

        }
        return HomeSectionMapper.getSectionIndex("categoryGoods");
    }

    /**
     * Enabling makes this fragment the listener of all three tabs, and disabling removes it.
     * switchSort uses this to block another switch while a load runs.
     */
    public void setTabsClickable(Boolean canClick) {
        if (canClick) {
            for (int i = 0; i < sortTextViews.size(); i++) {
                sortTextViews.get(i).setOnClickListener(this);
            }
        } else {
            for (int i = 0; i < sortTextViews.size(); i++) {
                sortTextViews.get(i).setOnClickListener(null);
            }
        }
    }

    @Override
    public String buildUrl(int page, int pageSize) {
        String tab = "hot";
        if (sortType == 2) {
            tab = "new";
        } else if (sortType == 1) {
            tab = "sale";
        }
        return MyApplication.apiUrl + "bz_ctr=goods_class&bz_func=goods_list_by_gc_home24&gc_id=" + gclId + "&class=" + tab + "&page=" + page;
    }

    @Override
    public void onLoadError() {
        refreshView.stopRefresh();
        if (sortTextViews == null) {
        } else {
            for (int i = 0; i < sortTextViews.size(); i++) {
                sortTextViews.get(i).setOnClickListener(this);
            }
        }
    }

    @Override
    public void loadContent() {

    }

    @Override
    public boolean hasMore(JSONObject json) {
        return json.optJSONObject("datas").optBoolean("has_more");
    }

    @Override
    public void onEmpty() {

    }
}
