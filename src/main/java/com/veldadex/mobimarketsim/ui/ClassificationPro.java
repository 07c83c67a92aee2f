/*
 * Shows a category page as a fragment in one of two modes, chosen by MyApplication.isAutoLogin
 * after a navigation request: a special-channel list of HomeItem blocks in a RecyclerView, or a
 * left category ListView beside stacked grids of subcategories. In category mode, messageHandler
 * runs a chain of message codes: 0 fetches the top-level categories, 1 fetches the children of
 * currentCategoryId, 2 sends one request per child for that child's own children, and 3 inflates
 * one titled grid per child. The chain shares subCategories, subPages, positionById, loadCount and
 * two caches keyed by category id. finishSubPage counts the fan-out responses and posts code 3
 * when the count reaches the number of children. reload and the empty-view retry buttons re-enter
 * through loadNavigation or showContent, and needRefresh decides whether showContent fetches again
 * or only stops the pull-to-refresh spinner.
 */
package com.veldadex.mobimarketsim.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kotlin.ui.search.activity.SearchActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.ClassificationAdapter;
import com.veldadex.mobimarketsim.adapter.ExposureAdapter;
import com.veldadex.mobimarketsim.adapter.RecommendGridAdapter;
import com.veldadex.mobimarketsim.home.HomeSectionMapper;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.NetworkUtils;
import com.veldadex.mobimarketsim.selfview.NoScrollGridView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 分类页面
 */
public class ClassificationPro extends BaseFragment {

    /**
     * Left-hand list of top-level categories; it gets a new ClassificationAdapter on every
     * successful code-0 response and is shown only when there are at least two categories.
     */
    private ListView categoryList;
    /**
     * Holds one inflated item_classification view per subcategory of the current category; case 3
     * rebuilds it from scratch, and it is emptied when the current category reports no children.
     */
    private LinearLayout gridContainer;


    /**
     * Children of currentCategoryId, replaced by each code-1 response or taken from
     * subCategoryCache on a cached click; its length sets how many requests case 2 sends, how many
     * grids case 3 builds and when finishSubPage triggers rendering.
     */
    private JSONArray subCategories;

    /**
     * Tag passed with every category-chain request so CategoryClickListener can cancel the whole
     * pending set; the navigation request passes null instead and is not covered by that cancel.
     */
    private String requestTag = "Classification";

    // 分类数据
    private JSONArray categories;

    // 子分类缓存<分类id, item数据>
    private Map<String, JSONArray> subCategoryCache;

    // gridView数据集合
    private List<Map<String, JSONArray>> subPages;

    // gridView数据集合缓存<分类id, List<Map>>
    private Map<String, List<Map<String, JSONArray>>> pagesCache;

    // 分类id与position对应关系
    private Map<String, Integer> positionById;

    // 当前分类id
    private String currentCategoryId;
    /**
     * Recreated with each successful top-level load; CategoryClickListener uses it to move the
     * highlighted row.
     */
    private ClassificationAdapter categoryAdapter;
    /**
     * itemView, gridView, goodsAdapter and titleView are reassigned on every iteration of case 3,
     * so after rendering they refer only to the last subcategory's views.
     */
    private View itemView;
    private NoScrollGridView gridView;
    private RecommendGridAdapter goodsAdapter;
    private TextView titleView;


    /**
     * A fresh manager is attached each time showContent takes the special branch.
     */
    private LinearLayoutManager layoutManager;

    //加载数据次数
    int loadCount = 0;
    /**
     * Only used to attach the touch listener in loadContent.
     */
    private ScrollView scrollView;

    /**
     * Stays null until an error or offline path looks it up, which is why the success callbacks
     * null-check it before hiding it.
     */
    private LinearLayout emptyLayout;

    /**
     * Looked up again in most callbacks rather than once, so each callback acts on whatever view
     * findRootViewById returns at that moment.
     */
    private XRefreshView refreshView;

    /**
     * specialList shows the parsed blocks through specialAdapter; specialScrollListener keeps the
     * last listener added so showContent can remove it before adding a new one, leaving one
     * listener after repeated calls.
     */
    private RecyclerView specialList;
    private ExposureAdapter specialAdapter;
    private RecyclerView.OnScrollListener specialScrollListener;

    /**
     * True means the next showContent call fetches data. It is set to false after a special-class
     * response with status 502002 and after any successful grandchild response in case 2; callers
     * set it back to true before calling showContent.
     */
    private Boolean needRefresh = true;

    private Map<Integer, JSONObject> jsonCache = new HashMap<>(0);

    // 数据块列表
    private List<HomeItem> blocks = new ArrayList<>();
    private String channelType = "common";
    private String specialId = "";

    /**
     * lastUpdateTime records when the last successful navigation or special-class response
     * arrived; resetTimes zeroes both values and setTimestamp overwrites only timestamp.
     */
    private long timestamp = 0, lastUpdateTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; every view is looked up later through findRootViewById, at
        // the point a callback or path needs it.
        setContentLayout(R.layout.ui_classification);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Rebuilds blocks from the response's datas array, where each element is an object keyed by a
     * section name. A first pass collects the non-empty section names so an ad block can be put at
     * index 0; a second pass fills that ad block and appends the other sections in array order.
     * Example: datas [{"goods":{...}},{"adv_list":{...}}] gives blocks [adv HomeItem with adv
     * data, goods HomeItem], provided the mapper knows "goods".
     */
    private void parseBlocks(JSONObject response) {
        blocks.clear();
        JSONArray datas = response.optJSONArray("datas");

        // 获取首页显示内容
        Set<String> showItems = new HashSet<>();
        for (int i = 0;  i < datas.length(); i++) {
            JSONObject array_item = datas.optJSONObject(i);
            // Only the first key of each element is read, so each element is expected to carry
            // exactly one section.
            String item_name = array_item.keys().next();
            // Emptiness is judged on the serialized text: a section is skipped only when its value
            // prints exactly as an object with an empty item array or as an empty object.
            if (!("" + array_item.optJSONObject(item_name)).equals("{\"item\":[]}") && !("" + array_item.optJSONObject(item_name)).equals("{}")) {
                showItems.add(item_name);
            }
        }

        // 处理广告数据
        if (containsItem(showItems, "adv_list")) {
            // The ad block is created without data here; the second pass sets its data when it
            // reaches adv_list.
            int advIndex = HomeSectionMapper.getSectionIndex("adv_list");
            HomeItem advBlock = new HomeItem(advIndex);
            // Inserting at 0 keeps the ad section first whatever its position in datas. The second
            // pass applies the same emptiness test, so whenever it reaches adv_list this block is
            // at index 0.
            blocks.add(0, advBlock);
        }

        for (int i = 0;  i < datas.length(); i++) {
            JSONObject array_item = datas.optJSONObject(i);
            String item_name = array_item.keys().next();
            // Same test as the first pass, so the two passes agree on which sections exist.
            if (("" + array_item.optJSONObject(item_name)).equals("{\"item\":[]}") || ("" + array_item.optJSONObject(item_name)).equals("{}")) {
                continue;
            }

            // 处理广告数据，跳过浮动广告
            if (item_name.equals("adv_list")) {
                // Fills the ad block made above instead of appending a second one.
                blocks.get(0).data = array_item.optJSONObject(item_name);
                continue;
            } else if (item_name.equals("floating")) {
                continue;
            }

            // 处理拼团数据
            if (item_name.equals("groupbuy")) {
                JSONObject groupbuyBlock = array_item.optJSONObject(item_name);
                // Group-buy is kept only when state is not "0", the groupbuy value is present and
                // non-empty, and its item_data is non-empty; otherwise the section is dropped.
                if (!groupbuyBlock.optString("state").equals("0") && !groupbuyBlock.optString("groupbuy", "").equals("")
                        && !groupbuyBlock.optJSONObject("groupbuy").optString("item_data").equals("")) {
                    int groupbuyIndex = HomeSectionMapper.getSectionIndex("groupbuy");
                    HomeItem block = new HomeItem(groupbuyIndex, array_item.optJSONObject(item_name), null);
                    blocks.add(block);
                }
                continue;
            } else if (item_name.equals("home10_1")) {
                continue;
            } else if (item_name.equals("special_info")) {
                continue;
            }

            // 从映射表获取区块索引
            int index = HomeSectionMapper.getSectionIndex(item_name);
            // 如果找不到索引，直接跳过
            if (index == -1) {
                continue;
            }

            // 通用处理逻辑
            HomeItem block = new HomeItem(index, array_item.optJSONObject(item_name), null);
            blocks.add(block);
        }
    }

    /**
     * Asks the server which mode to show. tab_special must be a JSON object whose is_enable is "1"
     * to select special mode, and its special_id is then kept in MyApplication.unusedLabel for
     * loadSpecialClass. Both callbacks call showContent only when the chosen mode has nothing
     * loaded yet (no blocks, or categories still null), so content that is already shown is not
     * fetched again.
     */
    private void loadNavigation(){
        HttpClient.getInstance(getSafeContext()).getJsonTaggedCallback(MyApplication.apiUrl + "bz_ctr=index&bz_func=navigationImg", null, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                lastUpdateTime = System.currentTimeMillis();
                refreshView = findRootViewById(R.id.classification_simple_refresh);
                if(refreshView != null){
                    refreshView.stopRefresh();
                    refreshView.setVisibility(View.VISIBLE);
                }

                if(emptyLayout != null){
                    emptyLayout.setVisibility(View.GONE);
                }

                JSONObject data = response.optJSONObject("datas");
                // optString with a "" default returns "" when tab_special is absent, and
                // optJSONObject returns null when it is present but not an object; either case, or
                // any is_enable other than "1", selects category mode.
                if(data == null || data.optString("tab_special","").equals("") || data.optJSONObject("tab_special") == null ||
                        !data.optJSONObject("tab_special").optString("is_enable").equals("1")){
                    MyApplication.isAutoLogin = false;
                } else {
                    MyApplication.isAutoLogin = true;
                    MyApplication.unusedLabel = data.optJSONObject("tab_special").optString("special_id", "");
                }

                if (MyApplication.isAutoLogin && blocks.size() <= 0) {
                    needRefresh = true;
                    showContent();
                } else if (!MyApplication.isAutoLogin && categories == null){
                    needRefresh = true;
                    showContent();
                }
            }

            @Override
            public void onErrors(okhttp3.Call error, Exception exception) {
                refreshView = findRootViewById(R.id.classification_simple_refresh);
                // 隐藏XRefreshView
                if (refreshView != null) {
                    refreshView.stopRefresh();
                    refreshView.setVisibility(View.GONE);
                }
                emptyLayout = findRootViewById(R.id.classification_empty);
                emptyLayout.setVisibility(View.VISIBLE);
                // setOnClickListener replaces any earlier retry handler, so repeated failures
                // leave one handler that calls reload.
                findRootViewById(R.id.empty_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emptyLayout.setVisibility(View.GONE);
                        refreshView.setVisibility(View.VISIBLE);
                        reload();
                    }
                });

                if (MyApplication.isAutoLogin && blocks.size() <= 0) {
                    needRefresh = true;
                    showContent();
                } else if (!MyApplication.isAutoLogin && categories == null){
                    needRefresh = true;
                    showContent();
                }
            }
        });
    }
    private void loadSpecialClass() {
        // Loads the special-channel sections for the special_id stored by loadNavigation. Status
        // 502002 means success: blocks are parsed and the adapter is created on the first load and
        // refreshed with setData on later ones. Any other status shows status_desc and leaves the
        // current blocks on screen.
        HttpClient.getInstance(getSafeContext().getApplicationContext()).getJsonTaggedCallback(MyApplication.apiUrl + "bz_ctr=index&bz_func=special_class&special_id=" + MyApplication.unusedLabel, null, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                lastUpdateTime = System.currentTimeMillis();
                refreshView = findRootViewById(R.id.classification_simple_refresh);
                refreshView.stopRefresh();

                refreshView.setVisibility(View.VISIBLE);

                if(emptyLayout != null){
                    emptyLayout.setVisibility(View.GONE);
                }

                if (response.optString("status_code").equals("502002")) {
                    // 解析数据并刷新页面
                    needRefresh = false;
                    parseBlocks(response);
                    // The adapter is built only when neither the field nor the list has one;
                    // otherwise the existing adapter takes the new block list.
                    if(specialAdapter == null && specialList.getAdapter() == null) {
                        specialAdapter = new ExposureAdapter(blocks, getSafeContext(), specialList, null);
                        specialList.setAdapter(specialAdapter);
                    }else {
                        specialAdapter.setData(blocks);
                        specialAdapter.notifyDataSetChanged();
                    }
                } else {
                    TipToast.with(getSafeContext()).show(response.optString("status_desc"));
                }
            }

            @Override
            public void onErrors(okhttp3.Call error, Exception exception) {
                // A network failure stops the spinner, shows the offline message and swaps the
                // refresh view for the empty view, whose retry button calls reload.
                refreshView = findRootViewById(R.id.classification_simple_refresh);
                refreshView.stopRefresh();
                TipToast.with(getSafeContext()).show(getSafeContext().getResources().getString(R.string.offinternet));

                // 关闭RecyclerView嵌套滑动
                specialList.setNestedScrollingEnabled(false);

                refreshView.setVisibility(View.GONE);

                emptyLayout = findRootViewById(R.id.classification_empty);
                emptyLayout.setVisibility(View.VISIBLE);
                findRootViewById(R.id.empty_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emptyLayout.setVisibility(View.GONE);
                        refreshView.setVisibility(View.VISIBLE);
                        reload();
                    }
                });
            }
        });
    }

    /**
     * 加载内容view
     */
    private void showContent(){
        // Offline: both content areas are hidden and the empty view's retry calls showContent
        // directly, which checks the connection again before loading anything.
        if(!NetworkUtils.isNetworkConnected(getSafeContext())){

            LinearLayout linearLayout = findRootViewById(R.id.classification_ll);
            if(linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }

            refreshView = findRootViewById(R.id.classification_simple_refresh);
            if(refreshView != null){
                refreshView.setVisibility(View.GONE);
            }
            emptyLayout = findRootViewById(R.id.classification_empty);
            if(emptyLayout != null){
                emptyLayout.setVisibility(View.VISIBLE);
                findRootViewById(R.id.empty_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emptyLayout.setVisibility(View.GONE);
                        showContent();
                    }
                });
            }
        } else {
            // The mode flag set by loadNavigation picks the branch: special channel list or
            // category list plus grids.
            if (MyApplication.isAutoLogin) {
                channelType = "special";
                specialId = MyApplication.unusedLabel;

                // In special mode the category layout is hidden, so only the RecyclerView shows.
                LinearLayout linearLayout = findRootViewById(R.id.classification_ll);
                if(linearLayout != null) {
                    linearLayout.setVisibility(View.GONE);
                }

                specialList = findRootViewById(R.id.special_list);
                refreshView = findRootViewById(R.id.classification_simple_refresh);
                if (specialList != null) {
                    layoutManager = new LinearLayoutManager(specialList.getContext());
                    specialList.setLayoutManager(layoutManager);
                    specialList.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.VISIBLE);
                    // The special list is fetched only when needRefresh is set; otherwise the
                    // pull-to-refresh spinner is just stopped.
                    if(needRefresh) {
                        loadSpecialClass();
                    }else {
                        if (refreshView != null) {
                            refreshView.stopRefresh();
                        }
                    }
                    // Removing the previous listener before adding a new one keeps a single
                    // listener on the list across repeated showContent calls.
                    specialList.removeOnScrollListener(specialScrollListener);
                    specialList.addOnScrollListener(specialScrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                            // While the list moves and Main.sideShareView is visible, its
                            // refreshing flag is set to true; when scrolling goes idle, or the
                            // view is not visible, the flag is set to false.
                            if (Main.sideShareView != null && Main.sideShareView.getVisibility() == View.VISIBLE && newState != RecyclerView.SCROLL_STATE_IDLE) {
                                Main.sideShareView.setRefreshing(true);
                            } else if (Main.sideShareView != null) {
                                Main.sideShareView.setRefreshing(false);
                            }
                        }
                    });
                }
                // Pulling the list runs showContent again. After a successful load needRefresh is
                // false, so a pull then only stops the spinner unless a caller has set needRefresh
                // back to true.
                if (refreshView != null) {
                    refreshView.setPullRefreshEnable(true);
                    refreshView.setCanScrollLayout(true);
                    // 添加自定义Header
                    XRefreshViewHeader header = new XRefreshViewHeader(getSafeContext(), new XRefreshViewHeader.RefreshListener() {
                        @Override
                        public void onRefresh() {
                            Main.sideShareView.setRefreshing(true);
                        }
                        @Override
                        public void onRefreshEnd() {
                            Main.sideShareView.setRefreshing(false);
                        }
                    });
                    refreshView.setCustomHeaderView(header);
                    refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
                        @Override
                        public void onRefresh(boolean isRefresh) {
                            super.onRefresh(isRefresh);
                            showContent();
                        }
                    });
                }
            } else {
                // Category mode: the top-level list gets its click handler, and with needRefresh
                // set the caches are replaced by empty maps and the load chain starts at code 0.
                categoryList = findRootViewById(R.id.listView1);
                gridContainer = findRootViewById(R.id.ll_gridview);
                if(categoryList != null) {
                    categoryList.setOnItemClickListener(new CategoryClickListener());
                    if (needRefresh) {
                        subCategoryCache = new HashMap<>();
                        pagesCache = new HashMap<>();
                        messageHandler.sendEmptyMessage(0);
                    } else {
                        if (refreshView != null) {
                            refreshView.stopRefresh();
                        }
                    }
                    // The idle test compares an AbsListView scroll state with
                    // RecyclerView.SCROLL_STATE_IDLE; both idle constants are 0, so it behaves the
                    // same as in the special list.
                    categoryList.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            if (Main.sideShareView != null && Main.sideShareView.getVisibility() == View.VISIBLE && scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                                Main.sideShareView.setRefreshing(true);
                            } else if (Main.sideShareView != null) {
                                Main.sideShareView.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        }
                    });
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Each
     * message code is one step of the category chain: 0 top-level list, 1 children of
     * currentCategoryId, 2 fan-out to grandchildren, 3 render. Steps 0 and 1 post the next code
     * only after a good response, so a failure or an unexpected payload ends the chain at that
     * step.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 loads the top-level categories, makes the first one current and continues
                // with code 1.
                case 0:
                    HttpClient.getInstance(getSafeContext()).getJsonTaggedCallback(MyApplication.apiUrl + "bz_ctr=goods_class", requestTag, new HttpClient.ResponseCallback() {

                        @Override
                        public void onSuccess(JSONObject response) {
                            refreshView = findRootViewById(R.id.classification_simple_refresh);
                            if(refreshView != null){
                                refreshView.stopRefresh();
                                refreshView.setVisibility(View.VISIBLE);
                            }

                            if(emptyLayout != null){
                                emptyLayout.setVisibility(View.GONE);
                            }

                            // A null response is reported as a timeout; a code other than "200"
                            // ends the chain without a message.
                            if (response == null) {
                                TipToast.with(getSafeContext()).show(R.string.get_out_time);
                                return;
                            }
                            if (response != null) {
                                if (!response.optString("code").equals("200")) {
                                    return;
                                }
                                try {
                                    // A missing datas or class_list, or an empty class_list where
                                    // item 0 doesn't exist, throws a NullPointerException that is
                                    // caught here and ends the chain with no message.
                                    categories = response.optJSONObject("datas").optJSONArray("class_list");
                                    categoryAdapter = new ClassificationAdapter(getSafeContext(), 0, categories);
                                    categoryList.setAdapter(categoryAdapter);
                                    currentCategoryId = categories.optJSONObject(0).optString("gc_id");
                                    messageHandler.sendEmptyMessage(1);


                                    // With zero or one category the list keeps the visibility set
                                    // by the layout; only two or more make it visible.
                                    if (categories.length() == 1 || categories.length() == 0) {

                                    } else {
                                        categoryList.setVisibility(View.VISIBLE);
                                    }
                                } catch (NullPointerException ex) {
                                }
                            }
                        }

                        @Override
                        public void onErrors(okhttp3.Call error, Exception exception) {
                            // Failure swaps the refresh view for the empty view; its retry calls
                            // reload, which runs the mode check again before fetching.
                            refreshView = findRootViewById(R.id.classification_simple_refresh);
                            // 隐藏XRefreshView
                            if (refreshView != null) {
                                refreshView.stopRefresh();
                                refreshView.setVisibility(View.GONE);
                            }
                            emptyLayout = findRootViewById(R.id.classification_empty);
                            emptyLayout.setVisibility(View.VISIBLE);
                            findRootViewById(R.id.empty_refresh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    emptyLayout.setVisibility(View.GONE);
                                    refreshView.setVisibility(View.VISIBLE);
                                    reload();
                                }
                            });
                        }
                    });
                    break;

                // 1. 请求当前分类下的子分类列表
                case 1:
                    // Code 1 fetches the children of currentCategoryId. Every early exit dismisses
                    // the loading dialog that CategoryClickListener may have shown.
                    HttpClient.getInstance(getSafeContext()).getJsonTaggedCallback(MyApplication.apiUrl + "bz_ctr=goods_class&gc_id=" + currentCategoryId, requestTag, new HttpClient.ResponseCallback() {

                        @Override
                        public void onSuccess(JSONObject response) {
                            refreshView = findRootViewById(R.id.classification_simple_refresh);
                            if(refreshView != null){
                                refreshView.stopRefresh();
                                refreshView.setVisibility(View.VISIBLE);
                            }

                            if(emptyLayout != null){
                                emptyLayout.setVisibility(View.GONE);
                            }

                            if (response == null) {
                                DialogUtils.dismiss();
                                return;
                            }
                            if (response != null) {
                                if (!response.optString("code").equals("200")) {
                                    DialogUtils.dismiss();
                                    return;
                                } else {
                                    // Status 504001 is shown to the user and clears the grids, so
                                    // the previous category's children don't remain under the new
                                    // selection.
                                    if (response.optString("status_code").equals("504001")) {

                                        TipToast.with(getSafeContext()).show(response.optString("status_desc"));
                                        gridContainer.removeAllViews();
                                        DialogUtils.dismiss();
                                        return;
                                    }
                                }

                                // Rebuilt for every child list. It maps each child's gc_id to its
                                // index, which case 2 uses to place each grandchild response.
                                // Example: class_list [{gc_id:"11"},{gc_id:"12"}] gives
                                // {"11":0,"12":1}.
                                positionById = new HashMap<>();
                                // When "class_list" comes back as the string "0", the category has
                                // no subcategories. The chain stops and the grid is cleared.
                                if (response.optJSONObject("datas").optString("class_list").equals("0")) {
                                    gridContainer.removeAllViews();
                                    DialogUtils.dismiss();
                                    return;
                                }
                                try {
                                    subCategories = response.optJSONObject("datas").optJSONArray("class_list");
                                    // The child list is cached before the grandchildren arrive;
                                    // CategoryClickListener uses the cache only when pagesCache
                                    // also has an entry for the same id.
                                    subCategoryCache.put(currentCategoryId, subCategories);
                                    for (int i = 0; i < subCategories.length(); i++) {
                                        positionById.put(subCategories.optJSONObject(i).optString("gc_id"), i);
                                    }
                                    messageHandler.sendEmptyMessage(2);
                                } catch (NullPointerException ex) {
                                }

                            }
                        }

                        @Override
                        public void onErrors(okhttp3.Call error, Exception exception) {
                            // Besides the error view, the dialog is dismissed here because no
                            // later step will run to dismiss it.
                            DialogUtils.dismiss();
                            refreshView = findRootViewById(R.id.classification_simple_refresh);
                            if (refreshView != null) {
                                refreshView.stopRefresh();
                                refreshView.setVisibility(View.GONE);
                            }
                            emptyLayout = findRootViewById(R.id.classification_empty);
                            emptyLayout.setVisibility(View.VISIBLE);
                            findRootViewById(R.id.empty_refresh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    emptyLayout.setVisibility(View.GONE);
                                    refreshView.setVisibility(View.VISIBLE);
                                    reload();
                                }
                            });
                        }
                    });
                    break;

                // Code 2 resets the response counter and fills subPages with one null per child
                // before sending one request per child. The responses can arrive in any order, and
                // each is placed by its own parent_id rather than by loop order.
                case 2:
                    loadCount = 0;
                    subPages = new ArrayList<>(subCategories.length());
                    // 初始化列表
                    for (int i = 0; i < subCategories.length(); i++) {
                        subPages.add(i, null);
                    }

                    for (int i = 0; i < subCategories.length(); i++) {
                        HttpClient.getInstance(getSafeContext()).getJsonTaggedCallback(MyApplication.apiUrl + "bz_ctr=goods_class&gc_id=" + subCategories.optJSONObject(i).optString("gc_id"), requestTag, new HttpClient.ResponseCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                refreshView = findRootViewById(R.id.classification_simple_refresh);
                                if(refreshView != null){
                                    refreshView.stopRefresh();
                                    refreshView.setVisibility(View.VISIBLE);
                                }

                                if(emptyLayout != null){
                                    emptyLayout.setVisibility(View.GONE);
                                }

                                // Any grandchild response, even an empty one, marks the page as
                                // loaded, so a later showContent skips fetching.
                                needRefresh = false;
                                // A null response, status 504001, or class_list "0" (the child has
                                // no children of its own) each still counts through finishSubPage,
                                // so rendering is not held up by children without data.
                                if (response == null) {
                                    DialogUtils.dismiss();
                                    finishSubPage();
                                    return;
                                } else {
                                    if (response.optString("status_code").equals("504001")) {

                                        TipToast.with(getSafeContext()).show(response.optString("status_desc"));
                                        DialogUtils.dismiss();
                                        finishSubPage();
                                        return;
                                    }
                                }
                                if (response.optJSONObject("datas").optString("class_list").equals("0")) {
                                    DialogUtils.dismiss();
                                    finishSubPage();
                                    return;
                                }
                                // The callback isn't given the loop index, so the response is
                                // matched to its child through the parent_id of its first entry.
                                // Example: with positionById {"11":0,"12":1}, a response whose
                                // first entry has parent_id "12" goes to index 1.
                                String id = response.optJSONObject("datas").optJSONArray("class_list").optJSONObject(0).optString("parent_id", "");
                                Map<String, JSONArray> map = new HashMap<>();
                                map.put(id, response.optJSONObject("datas").optJSONArray("class_list"));
                                // The loop only tests whether id is a key of positionById. A
                                // response whose parent_id is not among the current children
                                // returns here without calling finishSubPage, so it is not
                                // counted.
                                boolean isId = false;
                                for (Map.Entry<String, Integer> entry : positionById.entrySet()) {
                                    if (entry.getKey().toString().equals(id.toString())) {
                                        isId = true;
                                    }
                                }
                                if (!isId) {
                                    return;
                                }

                                int position = positionById.get(id);
                                if (subPages.get(position) != null) {
                                    subPages.remove(position);
                                }
                                // The map is keyed by the parent id, which is the gc_id of the
                                // child at this index; case 3 and GoodsClickListener look it up by
                                // that gc_id.
                                subPages.add(position, map);

                                // Every response for this category counts once, filled or not. The
                                // one that sees loadCount == n-1 triggers rendering, and caches the
                                // pages only when every slot is filled.
                                finishSubPage();
                            }

                            @Override
                            public void onErrors(okhttp3.Call error, Exception exception) {
                                refreshView = findRootViewById(R.id.classification_simple_refresh);
                                // 隐藏XRefreshView
                                if (refreshView != null) {
                                    refreshView.stopRefresh();
                                    refreshView.setVisibility(View.GONE);
                                }
                                emptyLayout = findRootViewById(R.id.classification_empty);
                                emptyLayout.setVisibility(View.VISIBLE);
                                findRootViewById(R.id.empty_refresh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        emptyLayout.setVisibility(View.GONE);
                                        refreshView.setVisibility(View.VISIBLE);
                                        reload();
                                    }
                                });
                                DialogUtils.dismiss();
                                finishSubPage();
                            }
                        });
                    }
                    break;
                // Code 3 rebuilds every grid from subCategories and subPages, whether they came
                // from the network or from the caches. Each grid is tagged with its child's index
                // so GoodsClickListener can find its data again.
                case 3:
                    DialogUtils.dismiss();
                    if (gridContainer.getChildCount() > 0) {
                        gridContainer.removeAllViews();
                    }

                    for (int i = 0; i < subCategories.length(); i++) {
                        itemView = LayoutInflater.from(getSafeContext()).inflate(R.layout.item_classification, null);
                        gridContainer.addView(itemView);
                        gridView = itemView.findViewById(R.id.noScrollGridView);
                        gridView.setTag(i);
                        titleView = itemView.findViewById(R.id.textView1);
                        titleView.setText(subCategories.optJSONObject(i).optString("gc_name"));

                        // With one child (or none) the section title is hidden, since it would
                        // only repeat the selected category.
                        if (subCategories.length() == 1 || subCategories.length() == 0) {
                            titleView.setVisibility(View.GONE);
                        } else {

                        }
                        // A grid gets an adapter only when subPages has a non-null entry at its
                        // index and the context is an Activity; other grids keep only their title.
                        if (subPages != null && subPages.size() - 1 >= i) {
                            if (subPages.get(i) != null && (getSafeContext() instanceof Activity)) {
                                // Example: child gc_id "12" at index 1 reads
                                // subPages.get(1).get("12"), the grandchild array stored under
                                // parent_id "12".
                                goodsAdapter = new RecommendGridAdapter(getSafeContext(), subPages.get(i).get(subCategories.optJSONObject(i).optString("gc_id")), "0");
                                gridView.setAdapter(goodsAdapter);
                                gridView.setOnItemClickListener(new GoodsClickListener());
                            }
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Wires the search entry to SearchActivity and adds a touch listener on the scroll view. On a
     * move the listener calls releaseResources on the host, and on lift it calls
     * hideNewUserFloating, in both cases only when the context is a Main.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public void loadContent(){
        findRootViewById(R.id.title_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getSafeContext(), SearchActivity.class);
                getSafeContext().startActivity(intent);
            }
        });
        scrollView = findRootViewById(R.id.scroll_view);

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (context instanceof Main) {
                        ((Main) context).releaseResources();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (context instanceof Main) {
                        ((Main) context).hideNewUserFloating();
                    }
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });

        DisplayUtils.getStatusAndTitleBarHeight(findRootViewById(com.sdk.R.id.title));
    }

    // 子ItemView单击事件
    private class GoodsClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tag set in case 3 gives the child index and position gives the grandchild within
            // that grid; the grandchild's gc_id and gc_name open ClassificationListAc. A missing
            // entry returns without navigating, and any exception during the lookup is caught, so
            // the tap simply does nothing.
            int tagPosition = (int) parent.getTag();
            try {
                JSONArray item = subPages.get(tagPosition).get(subCategories.optJSONObject(tagPosition).optString("gc_id"));
                if (item == null || item.optJSONObject(position) == null || item.optJSONObject(position).optString("gc_id") == null) {
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("gc_id", item.optJSONObject(position).optString("gc_id"));
                    intent.putExtra("gc_name", item.optJSONObject(position).optString("gc_name", ""));
                    intent.setClass(getSafeContext(), ClassificationListAc.class);
                    getSafeContext().startActivity(intent);
                }

            } catch (Exception ex) {

            }

        }
    }

    // 分类列表单击事件
    private class CategoryClickListener implements AdapterView.OnItemClickListener {
        /**
         * Clicking the current category does nothing. Otherwise the clicked row is highlighted, a
         * loading dialog is shown, and pending tagged requests are cancelled before the new
         * category loads. The new category is rendered from the caches when both of them hold
         * entries for it, and fetched again through code 1 otherwise.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            // 点击同一个分类不做处理
            if (currentCategoryId.equals(categories.optJSONObject(position).optString("gc_id"))){
                return;
            }

            // 设置新的选中分类
            categoryAdapter.setSelectedPosition(position);

            // currentCategoryId must change before code 1 is posted, because the request URL and
            // the caches both read it.
            currentCategoryId = categories.optJSONObject(position).optString("gc_id");
            // The dialog is dismissed by case 3 or by any early exit of the code 1 and code 2
            // callbacks.
            DialogUtils.show(getSafeContext(), true);
            // Pending requests are cancelled by requestTag, the tag the requests above use.
            HttpClient.getInstance(getSafeContext()).cancelRequests(requestTag);

            // 无缓存时请求子分类，否则使用缓存
            if (subCategoryCache.get(currentCategoryId) == null || pagesCache.get(currentCategoryId) == null) {
                messageHandler.sendEmptyMessage(1);
            } else {
                // Both cached values are restored together, so case 3 renders grid counts and grid
                // data that belong to the same category.
                subCategories = subCategoryCache.get(currentCategoryId);
                // pagesCache has an entry only when every child request filled its slot. Otherwise
                // the category is requested again above.
                subPages = pagesCache.get(currentCategoryId);
                messageHandler.sendEmptyMessage(3);
            }

            // Redraws the list so the new selected position is shown.
            categoryAdapter.notifyDataSetChanged();
            categoryList.setSmoothScrollbarEnabled(true);
            // Posted so the scroll runs after the current click has been handled, bringing the
            // clicked row to the top of the list.
            categoryList.post(new Runnable() {
                @Override
                public void run() {
                    categoryList.smoothScrollToPositionFromTop(position, 0);
                }
            });
        }
    }

    /**
     * 刷新
     */
    public void reload(){
        // Offline: the empty view returns with a retry that calls reload, and the category layout
        // is hidden. Online: with no special id stored, loadNavigation chooses the mode first;
        // with a stored id the current mode flag is reused, and showContent runs only when that
        // mode has nothing loaded.
        if(!NetworkUtils.isNetworkConnected(getSafeContext())){
            emptyLayout = findRootViewById(R.id.classification_empty);
            if(emptyLayout != null){
                emptyLayout.setVisibility(View.VISIBLE);
                findRootViewById(R.id.empty_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emptyLayout.setVisibility(View.GONE);
                        reload();
                    }
                });
            }
            LinearLayout linearLayout = findRootViewById(R.id.classification_ll);
            if(linearLayout != null)
                linearLayout.setVisibility(View.GONE);
        } else {
            emptyLayout = findRootViewById(R.id.classification_empty);
            if(emptyLayout != null)
                emptyLayout.setVisibility(View.GONE);

            if (MyApplication.unusedLabel == null || MyApplication.unusedLabel.equals("")) {
                loadNavigation();
            } else {
                if (MyApplication.isAutoLogin && blocks.size() <= 0) {
                    needRefresh = true;
                    showContent();
                } else if (!MyApplication.isAutoLogin && categories == null){
                    needRefresh = true;
                    showContent();
                }
            }
        }
    }

    /**
     * Zeroes both time fields; neither is used to decide loading within this class.
     */
    public void resetTimes() {
        timestamp = 0;
        lastUpdateTime = 0;
    }

    /**
     * Linear scan with the same result as set.contains(item).
     */
    private Boolean containsItem(Set<String> set, String item) {
        for (Object s : set) {
            if (item.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts finished child requests. The call that finds loadCount equal to n-1, the n-th counted
     * response, posts code 3 and dismisses the dialog. Example with n = 3: the calls see 0, 1 and
     * 2, and the third one renders; any later call sees a larger count and does nothing.
     * pagesCache gets this category only if no slot of subPages is null at that moment.
     */
    private void finishSubPage() {
        if (loadCount == subCategories.length() - 1) {
            if (!subPages.contains(null)) {
                pagesCache.put(currentCategoryId, subPages);
            }
            DialogUtils.dismiss();
            messageHandler.sendEmptyMessage(3);
        }
        loadCount++;
    }

    /**
     * Only stores the value; resetTimes sets it back to zero.
     */
    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }
}
