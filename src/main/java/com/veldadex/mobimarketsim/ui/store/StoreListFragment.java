/*
 * Shows one store's goods as a RecyclerView list, fetching numbered pages from the server
 * according to the goodsType argument. onCreate reads goodsType and storeId and registers for
 * events, and loadContent builds the list, its scroll listener and adapter, then starts the first
 * request. TYPE_HOME pages come from store_index and reach parseGoodsList through
 * onItemInfoReceived, while TYPE_ALL and TYPE_NEW pages come from loadGoodsPage. parseGoodsList
 * appends HomeItem rows to the shared items list and ends it with a closing item, and reaching the
 * bottom of the list requests the next page. The pageNumber, loading, hasMore and firstLoad fields
 * carry state between these callbacks.
 */
package com.veldadex.mobimarketsim.ui.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.StoreGoodsAdapter;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.analytics.page.PageIdHelper;
import com.veldadex.mobimarketsim.home.HomeSectionMapper;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.MemberStatusEvent;
import com.veldadex.mobimarketsim.event.SliderDataEvent;
import com.veldadex.mobimarketsim.image.ImageLoader;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Home.view.LoadMoreFooter;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreListFragment extends BaseFragment{

    /**
     * Possible goodsType values; TYPE_ALL and TYPE_NEW are also sent as bz_func in loadGoodsPage,
     * while TYPE_HOME routes to the store_index request.
     */
    public static final String TYPE_HOME = "store_goods_home";
    public static final String TYPE_ALL = "store_goods_all";
    public static final String TYPE_NEW = "store_goods_new";
    private RecyclerView recyclerView;
    /**
     * Created in loadContent, handed to the adapter on the first parse, and then changed in place
     * by every later parse.
     */
    private List<HomeItem> items;
    private List<HomeItem> backupItems;
    private StoreGoodsAdapter adapter;
    /**
     * Incremented before each request and decremented on a failed one, so after the first
     * successful page it is 1; parseGoodsList compares it with total_page.
     */
    private int pageNumber = 0;
    /**
     * Only set when a "goods" section is parsed, so it stays false for pages without one.
     */
    private boolean hasMore = false;
    /**
     * Blocks the scroll listener from starting a second request while one is in flight.
     */
    private boolean loading = false;
    /**
     * True until the first parse; it decides whether the adapter gets the list and whether
     * store_info is posted as a SliderDataEvent.
     */
    private boolean firstLoad = true;

    private JSONArray pendingItemInfo; // 缓存待解析的数据
    private ImageLoader imageLoader;
    private String goodsType = "";
    private String storeId = "";

    /**
     * Sum of vertical scroll deltas since the last onResume or scrollToTop.
     */
    private int scrollOffset = 0;






    @Override
    protected void onUserVisible(){
        super.onUserVisible();
        Timer timer = new Timer();

        // Needs the adapter created in loadContent; clearing its items here blanks the list each
        // time the fragment becomes visible.
        adapter.setItems(null);
        adapter.notifyDataSetChanged();
        // 延迟500毫秒上报
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().report(new PageReportData("center_store", PageIdHelper.getPageId("center_store"), "info"));
                timer.cancel();
            }
        }, 500);
    }
    @Override
    public void loadContent() {
        // On a repeat call the parsed items are bound to the adapter again without a new request
        // or a second scroll listener.
        if (items != null && items.size() > 0) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView = (RecyclerView) findRootViewById(R.id.third_store_fragment_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(getSafeContext()));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    try {
                        // The refreshing flag is set only while the side view is visible and the
                        // list is moving, and cleared otherwise, including when scrolling stops.
                        if(Main.sideShareView != null && Main.sideShareView.getVisibility() == View.VISIBLE && newState != RecyclerView.SCROLL_STATE_IDLE){
                            Main.sideShareView.setRefreshing(true);
                        }else{
                            Main.sideShareView.setRefreshing(false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Runs for every scroll delta, so the footer found by view type 40, if bound,
                    // is set loading and reset on each event.
                    setLoadingState(true);
                    resetLoadMoreFooter();
                    super.onScrolled(recyclerView, dx, dy);

                    scrollOffset += dy;

                    // 滚动距离大于阈值时显示按钮
                    ((StoreActivity) getActivity()).setGoToTopVisible(isScrollBeyondThreshold());

                    // canScrollVertically(1) is false once nothing remains below; for example
                    // after page 1 of total_page 3, hasMore is true and a new page is requested.
                    if (!recyclerView.canScrollVertically(1)) {
                        // 滚动到底部
                        if (!loading && hasMore) {

                            // Later home pages pass false so no blocking dialog appears; an
                            // unknown goodsType loads nothing.
                            switch (goodsType) {
                                case TYPE_HOME:
                                    loadStoreIndex(false);
                                    break;
                                case TYPE_ALL:
                                case TYPE_NEW:
                                    loadGoodsPage();
                                    break;
                            }
                        }
                    }
                }
            });

            items = new ArrayList<>();
            // The adapter is only created when neither the field nor the RecyclerView has one yet.
            if (adapter == null && recyclerView.getAdapter() == null) {
                adapter = new StoreGoodsAdapter(items, getSafeContext(), recyclerView, imageLoader);
                recyclerView.setAdapter(adapter);
            }
            items.clear();
            loadByType();
        }
    }


    public void onDataRefresh() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.fragment_store_goods_list);
        // The arguments come from newInstance; a null goodsType would make the switch in
        // loadByType throw NullPointerException.
        goodsType = getArguments().getString("storeGoodsType");
        storeId = getArguments().getString("storeId");
        // Paired with the unregister in onDestroy so JudgeShowNewUserPrice only receives events
        // during the fragment's lifetime.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the go-to-top threshold count from zero after each resume.
        scrollOffset = 0; // 重置滚动偏移量
    }

    private void loadByType() {
        // First page request; only the home type shows the loading dialog.
        switch (goodsType) {
            case TYPE_HOME:
                loadStoreIndex(true);
                break;
            case TYPE_ALL:
            case TYPE_NEW:
                loadGoodsPage();
                break;
        }
    }

    public boolean isScrollBeyondThreshold() {
        // With screenHeight 1920, a running offset of 2000 returns true and 1900 returns false.
        return scrollOffset > MyApplication.screenHeight;
    }
    public void resetLoadMoreFooter(){
        // 通知 adapter 内的页脚视图重置
        if (adapter != null) {
            LoadMoreFooter footer = (LoadMoreFooter) adapter.findViewByType(40);
            if (footer != null) {
                footer.reset();
            }
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            // 重置滚动状态
            scrollOffset = 0;

            // 滚动到顶部
            recyclerView.scrollToPosition(0);
        }
    }

    private void loadGoodsPage() {
        loading = true;
        // Incremented before the URL is built, so the first call sends curpage=1.
        pageNumber++;
        String url = MyApplication.baseUrl + "bz_ctr=store&bz_func="+goodsType+"&store_id="+storeId+"&curpage="+pageNumber;
        HttpClient.getInstance(getSafeContext()).request(url, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(okhttp3.Call requestError, Exception e) {
                e.printStackTrace();
                ToastHelper.with(getActivity()).show(R.string.get_out_time);
                loading = false;
                // Rolls back the increment so the next bottom-of-list trigger asks for the same
                // page again; the guard keeps the counter from going below zero.
                if (pageNumber >= 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) {
                    ToastHelper.with(getActivity()).show(R.string.get_out_time);
                    return;
                }
                loading = false;
                String statusCode = jsonObject.optString("status_code", "");
                // Only this status code counts as success for this endpoint; any other shows the
                // server's status_desc.
                if (statusCode.equals("1102001")) {
                    JSONObject datas = jsonObject.optJSONObject("datas");
                    if (datas != null) {
                        JSONArray itemInfo = new JSONArray();
                        // Wraps datas in a one-element array to match the store_index item_info
                        // shape; parseGoodsList then only uses the first key of datas.
                        itemInfo.put(jsonObject.optJSONObject("datas"));
                        parseGoodsList(itemInfo);
                    }
                } else {
                    ToastHelper.with(getActivity()).showMessage(jsonObject.optString("status_desc"));
                }
            }

        });

    }

    /**
     * 首页接口 从这里拿store_info和item_info
     *
     * @param show_loading 是否显示加载框
     */
    private void loadStoreIndex(final boolean show_loading) {
        if (show_loading) {
            DialogUtils.show(getSafeContext(), true);
        }
        loading = true;
        pageNumber++;
        HttpClient.getInstance(getSafeContext()).request(MyApplication.baseUrl + "bz_ctr=store&bz_func=store_index&store_id=" + storeId + "&curpage=" + pageNumber, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(okhttp3.Call requestError, Exception e) {
                DialogUtils.dismiss();
                ToastHelper.with(getSafeContext()).show(R.string.get_out_time);
                loading = false;
                if (pageNumber >= 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                DialogUtils.dismiss();
                if (jsonObject == null) {
                    ToastHelper.with(getSafeContext()).show(R.string.get_out_time);
                    return;
                }
                loading = false;
                String statusCode = jsonObject.optString("status_code");
                // store_index uses its own success code, different from the goods page one.
                if (statusCode.equals("1101001")) {
                    JSONObject datas = jsonObject.optJSONObject("datas");
                    if (datas != null) {
                        if (datas.optJSONObject("store_info") != null) {
                            // store_info is posted only on the first successful home load, so
                            // later pages do not post it again.
                            if (firstLoad && TextUtils.equals("" + goodsType, TYPE_HOME)) {
                                JSONObject storeInfo = datas.optJSONObject("store_info");
                                EventBus.getDefault().post(new SliderDataEvent(storeInfo));
                            }
                        }
                        // An absent or empty item_info array leaves the list untouched, with no
                        // new rows and no closing item.
                        if (datas.optJSONArray("item_info") != null && datas.optJSONArray("item_info").length() > 0) {
                            JSONArray itemInfo = datas.optJSONArray("item_info");
                            onItemInfoReceived(itemInfo);
                        }
                    }
                } else {
                    ToastHelper.with(getSafeContext()).showMessage(jsonObject.optString("status_desc", ""));
                }

            }
        });
    }

    /**
     * Each element of itemInfo is one section object whose first key names the section and chooses
     * the row type.
     */
    private void parseGoodsList(JSONArray itemInfo) {

        if (items.size() > 0) {
            // Drops a trailing item of type 40 left by the previous page before new rows are
            // appended.
            if (items.get(items.size() - 1).type == 40) {
                items.remove(items.size() - 1);
            }
        }
        for (int i = 0; i < itemInfo.length(); i++) {
            JSONObject groups = itemInfo.optJSONObject(i);
            if (groups == null) {
                continue;
            }
            // 获取当前对象的第一个键
            String firstKey = groups.keys().next();
            // Compares serialised text, so only a section exactly equal to an empty object or to
            // an empty item array is skipped.
            if (groups.optJSONObject(firstKey).toString().equals("{\"item\":[]}") || groups.optJSONObject(firstKey).toString().equals("{}"))
                continue;
            if (firstKey.equals("adv_list")) {
                // adv_list is inserted at the front as a bare type item with no data, whatever its
                // position in the response.
                items.add(0, new HomeItem(HomeSectionMapper.getSectionIndex("adv_list")));
            } else if (firstKey.equals("groupbuy")) {
                JSONObject groupbuy = groups.optJSONObject(firstKey);
                // groupbuy is kept only when state is not "0" and both the nested groupbuy value
                // and its item_data are non-empty.
                if (!groupbuy.optString("state").equals("0") && !groupbuy.optString("groupbuy", "").equals("") && !groupbuy.optJSONObject("groupbuy").optString("item_data").equals("")) {
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex("groupbuy"), groups.optJSONObject(firstKey), null));
                }
            } else if (!firstKey.equals("home10_1") && !firstKey.equals("special_info")
                    && HomeSectionMapper.getSectionIndex(firstKey) != -1) {
                if (firstKey.equals("goods")) {
                    JSONObject goods = groups.optJSONObject(firstKey);
                    int total_page = goods.optInt("total_page", 1);
                    // With total_page 3, page 2 sets hasMore true and page 3 sets it false; a
                    // missing total_page defaults to 1, meaning a single page.
                    if (pageNumber >= total_page) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    JSONArray goodsArray = goods.optJSONArray("item");
                    goods.optJSONObject("configs");
                    JSONObject row = null;
                    JSONArray rowGoods = null;
                    // 每两个商品合并为一行
                    for (int j = 0; j < goodsArray.length(); j++) {
                        if (j % 2 == 0) {
                            row = new JSONObject();
                            rowGoods = new JSONArray();
                            rowGoods.put(goodsArray.optJSONObject(j));
                        } else {
                            rowGoods.put(goodsArray.optJSONObject(j));
                            try {
                                row.put("item", rowGoods);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            items.add(new HomeItem(HomeSectionMapper.getSectionIndex(firstKey), row, null));
                        }
                    }
                    // An odd count leaves the last row holding one item, as with item 4 of 5, so
                    // it is added here.
                    if (goodsArray.length() % 2 == 1) {
                        try {
                            row.put("item", rowGoods);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        items.add(new HomeItem(HomeSectionMapper.getSectionIndex(firstKey), row, null));
                    }
                } else {
                    items.add(new HomeItem(HomeSectionMapper.getSectionIndex(firstKey), groups.optJSONObject(firstKey), null));
                }
            }
        }//for
        // The closing item depends on hasMore: an end-of-list item when no page remains, a
        // loadMore item otherwise.
        if (!hasMore) {
            items.add(new HomeItem(HomeSectionMapper.getSectionIndex("scroll_to_bottom_white")));
        } else {
            items.add(new HomeItem(HomeSectionMapper.getSectionIndex("loadMore")));
        }
        // The first parse hands the items list to the adapter, and later parses only notify it.
        if (firstLoad) {
            firstLoad = false;
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    public void setLoadingState(boolean isLoading) {
        if (adapter != null) {
            // 获取页脚视图
            LoadMoreFooter footer = (LoadMoreFooter) adapter.findViewByType(40);
            // 设置加载状态
            if (footer != null) {
                footer.setLoading(isLoading);
            }
        }
    }
    /**
     * goodsType is one of the TYPE_ constants.
     */
    public static StoreListFragment newInstance(String goodsType, String storeId) {
        // The argument keys set here are the ones onCreate reads back.
        StoreListFragment fragment = new StoreListFragment();
        Bundle args = new Bundle();
        args.putString("storeGoodsType", goodsType);
        args.putString("storeId", storeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void JudgeShowNewUserPrice(MemberStatusEvent newUserPriceEvent) {

        //通知刷新
        //判断adapter是否为null
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        }
    }

    /**
     * Parses at once only after loadContent has set up the RecyclerView; the array is kept in
     * pendingItemInfo either way.
     */
    public void onItemInfoReceived(JSONArray itemInfo) {
        pendingItemInfo = itemInfo;
        if (recyclerView != null) {
            // 如果RecyclerView已初始化，直接处理数据
            parseGoodsList(itemInfo);
        }
    }
}
