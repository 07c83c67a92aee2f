/*
 * Shows a goods detail screen: a header view with an image pager, price, name, subtitle and
 * favorite toggle sits above a two-column staggered list of recommended goods. onCreate reads the
 * intent extras, binds the views, builds the adapter, requests page 1 and then attaches listeners.
 * loadGoodsData sends the first page to bindGoodsInfo, which fills the header and rebuilds the
 * list, and later pages to appendRecommendList, which extends it. The running scrollOffset decides
 * whether the title bar or the sticky indicator bar is shown and which underline is highlighted.
 * Favorite clicks go through addFavorite or removeFavorite to requestFavorite, and the
 * recentlyViewed extra selects page ids, report names and request parameters throughout.
 */
package com.veldadex.mobimarketsim.ui.sydevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.common.dialog.ExposureDialog;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.utils.ToastHelper;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.GoodsImagePagerAdapter;
import com.veldadex.mobimarketsim.adapter.HomeMultiAdapter;
import com.veldadex.mobimarketsim.callback.JsonCallback;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.analytics.ReportParams;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.TurntableRequester;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own click events, so every clickable view registered in setListener is routed
 * through the single onClick switch.
 */
public class SydeVoDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;                // 返回按钮
    private ImageView indicatorBack;             // 吸顶标签返回按钮
    private RelativeLayout titleBar;             // 自定义标题
    private SongTiTextView tvIndicator1;         // 标签1
    private SongTiTextView tvIndicator2;         // 标签2
    private View viewIndicator1;                 // 标签1的下划线
    private View viewIndicator2;                 // 标签2的下划线
    private ViewPager viewPager;                 // 多张图片展示
    private StaggeredRecyclerView recyclerView;  // 瀑布流
    private StaggeredGridLayoutManager layoutManager;  // 瀑布流布局管理器
    private HomeMultiAdapter goodsAdapter;                // 首页商品展示的 adapter
    private TextView imgNum;
    private BazirimTextView tvGoodsCollect;
    private ImageView imgCollection;

    private LinearLayout indicatorLayout; // 吸顶标签布局
    private View topView;                 // recyclerView 的头布局（轮播图+商品信息）
    private LinearLayout linerCollection; // 收藏布局
    private BazirimTextView tvGoodsName;  // 商品名称
    private BazirimTextView tvPrice;      // 商品价格
    private BazirimTextView tvGoodsContent;      // 小标题
    private LinearLayout layoutHints;   // 轮播图索引布局
    private BazirimTextView tvGoBy;
    private View progressBar;             // 加载动画

    private FragmentDispatcher dataHelper;
    private GoodsImagePagerAdapter imageAdapter;
    private List<HomeItem> itemList = new ArrayList<>(); // 数据集合
    private JSONObject goodsInfo; // 商品信息

    private String goodsId;  // 商品 id
    private String seatId;
    private String cateId;

    /**
     * Set from the image array length in bindGoodsInfo and used as the modulus in onPageSelected.
     */
    private int imageCount = 0;    // 轮播图数量
    /**
     * A running sum of every dy reported by onScrolled, not a position measured from the list, so
     * it is only correct while every scroll passes through that callback; the indicator 2 click
     * sets it directly.
     */
    private int scrollOffset = 0;  // 滚动偏移量
    /**
     * Stays -1 until the first onScrolled call, which recomputes it from the header height on
     * every scroll event.
     */
    private int scrollThreshold = -1; // 滚动阈值，用来区别两个 标签下划线 的显示状态
    /**
     * 0 means not favorited and any other value means favorited; it comes from is_favorite and is
     * changed only by a successful favorite request.
     */
    private int favoriteState = 0; // 收藏状态
    /**
     * Copy of favoriteState taken when the goods info is bound, compared in onPause to detect a
     * change made on this screen.
     */
    private int initialFavoriteState = 0; // 进入页面时的收藏状态
    /**
     * A value of 1 makes bindGoodsInfo show goods_name_han instead of goods_name.
     */
    private int language;

    // 推荐商品
    private boolean recentlyViewed = false; // 是否是最近浏览页面跳转过来的
    /**
     * Read from the intent only for recently viewed entries; loadGoodsData turns null into an
     * empty string before it is put in the URL.
     */
    private String rank = "";                        // 排序顺序
    /**
     * 1-based page number sent as cur_page; a failed page load rolls it back.
     */
    private int currentPage = 0;            // 当前页数
    /**
     * Taken from goods_commend_hasmore on each response and checked before the bottom-of-list
     * scroll requests another page.
     */
    private boolean hasMore = false;        // 是否还有下一页数据

    // 初始化控件
    private void findView() {
        indicatorLayout = findViewById(R.id.fine_goods_detail_indicator);
        titleBar = findViewById(R.id.fine_goods_titlebar);
        backButton = findViewById(R.id.tv_back);
        indicatorBack = findViewById(R.id.indicator_back);
        tvIndicator1 = findViewById(R.id.tv_indicator1);
        tvIndicator2 = findViewById(R.id.tv_indicator2);
        viewIndicator1 = findViewById(R.id.view_indicator1);
        viewIndicator2 = findViewById(R.id.view_indicator2);
        recyclerView = findViewById(R.id.fine_goods_drv);
        progressBar = findViewById(R.id.pb_loading);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.fine_goods_titlebar));
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.fine_goods_detail_indicator));
        // The header is inflated without a parent because initData later adds it to the adapter as
        // a header view; its children are therefore found through topView, not through the
        // activity layout.
        topView = View.inflate(this, R.layout.layout_fine_goods_detail_top, null);
        imgNum = topView.findViewById(R.id.img_num);
        tvGoodsCollect = topView.findViewById(R.id.tv_goods_collect);
        layoutHints = topView.findViewById(R.id.layout_hints);
        viewPager = topView.findViewById(R.id.viewpager);
        tvGoodsName = topView.findViewById(R.id.tv_title);
        tvPrice = topView.findViewById(R.id.tv_goods_price);
        tvGoodsContent = topView.findViewById(R.id.goods_content);
        linerCollection = topView.findViewById(R.id.liner_collection);
        tvGoBy = topView.findViewById(R.id.go_by);
        imgCollection = topView.findViewById(R.id.img_collection);
    }

    // 初始化列表并加载第一页数据
    private void initData() {
        // Without a goods id no adapter is attached and no request is sent, so the list stays
        // empty.
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        if (dataHelper == null) {
            dataHelper = new FragmentDispatcher();
        }
        // The adapter, the two-column vertical layout manager and the header are set up only once,
        // so a later call to initData just reloads data instead of adding the header a second
        // time.
        if (goodsAdapter == null) {
            // 设置商品展示列表
            goodsAdapter = new HomeMultiAdapter(itemList, this, dataHelper);
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            goodsAdapter.bindToRecyclerView(recyclerView);
            goodsAdapter.setup();
            goodsAdapter.addHeaderView(topView);
        }
        // loadGoodsData(false) sets the page to 1 again and shows the progress view, so this reset
        // only matters if that path changes.
        currentPage = 0;
        loadGoodsData(false);
    }

    // 设置点击监听
    private void setListener() {
        backButton.setOnClickListener(this);
        indicatorBack.setOnClickListener(this);
        tvIndicator1.setOnClickListener(this);
        tvIndicator2.setOnClickListener(this);
        linerCollection.setOnClickListener(this);
        tvGoBy.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the pager position to a 1-based counter; for example position 4 with 3
                // images gives 4 % 3 + 1 = 2, shown as 2/3.
                updateImageIndex(position % imageCount + 1, imageCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerViews, int dx, int dy) {
                super.onScrolled(recyclerViews, dx, dy);

                // canScrollVertically(1) is false once the list is at its bottom, and the dy check
                // skips callbacks that report no movement, so a page request only follows a real
                // scroll that reaches the end.
                if (!recyclerViews.canScrollVertically(1) && dy != 0) {
                    if (hasMore) {
                        // 滑动到底部加载分页数据
                        loadGoodsData(true);
                    }
                }
                // Downward scrolls add to the sum and upward scrolls subtract, so returning to the
                // top brings it back near 0.
                scrollOffset += dy;
                // Any offset above 1 pixel swaps the plain title bar for the indicator bar; at 1
                // or less the title bar returns.
                if(scrollOffset > 1) {
                    titleBar.setVisibility(View.GONE);
                    indicatorLayout.setVisibility(View.VISIBLE);

                    // The indicator bar fades in over the first 300 pixels; an offset of 150 gives
                    // alpha 150 / 300 = 0.5, and 300 or more gives full opacity.
                    if(scrollOffset < 300) {
                        indicatorLayout.setAlpha((scrollOffset * 1.0f) / 300);
                    } else {
                        indicatorLayout.setAlpha(1);
                    }
                } else {
                    titleBar.setVisibility(View.VISIBLE);
                    indicatorLayout.setVisibility(View.GONE);
                }

                // The threshold is the header height minus 80dp; with a 1200 px header and a
                // density of 3 it is 1200 - 240 = 960, so offsets below 960 highlight indicator 1
                // and the rest indicator 2.
                scrollThreshold = topView.getMeasuredHeight() - DisplayUtils.dp2px(SydeVoDetailActivity.this, 80);
                // 标签1选中后，滑动到阈值后变更 tab 状态
                if(scrollOffset < scrollThreshold) {
                    viewIndicator1.setBackground(getResources().getDrawable(R.drawable.round_textview_jianb));
                    viewIndicator2.setBackgroundColor(getResources().getColor(R.color.white));
                } else { // 标签2选中后，滑动到阈值以上后变更 tab 状态
                    viewIndicator2.setBackground(getResources().getDrawable(R.drawable.round_textview_jianb));
                    viewIndicator1.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    @Override
    public PageInfo getPageInfo() {
        // The recently viewed entry reports under its own page id; every other entry uses the good
        // stuff detail id.
        if (recentlyViewed){
            return new PageInfo("recommend_goods_max", "recommend_goods_max");
        }
        return new PageInfo("good_stuff_detail", "good_stuff_detail");
    }

    // 点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
            case R.id.indicator_back:
                finish();
                break;
            case R.id.liner_collection:
                // Clicks made before the first page has been bound are ignored, because the report
                // needs the goods JSON.
                JSONObject goodsInfoObject = goodsInfo;
                if (goodsInfoObject == null)
                    return;

                // The click report carries the goods fields parsed from the JSON plus goods_id,
                // and MyApplication.specialType, which onResume sets, as its page type.
                Map<String, String> extraParams = ReportParams.parseGoodsJson(goodsInfoObject);
                extraParams.put("goods_id", goodsId + "");
                ClickReportData data = new ClickReportData(
                        MyApplication.specialType,
                        goodsInfo.optString("seat_id"),
                        "EVENT_CLICK_COLLECT",
                        goodsId + "",
                        goodsInfo.optString("goods_name"), "goods",
                        extraParams
                );

                // The choice follows the current favoriteState, and the collect or cancel event is
                // reported at click time, before the request result is known and even when the
                // user is sent to the login screen.
                if (favoriteState == 0) {
                    addFavorite(goodsId + "", imgCollection);
                    data.report("EVENT_CLICK_COLLECT");
                } else {
                    removeFavorite(goodsId + "", imgCollection);
                    data.report("EVENT_CLICK_CANCEL_COLLECT");
                }
                break;
            case R.id.go_by:
                // The source page info passed to the goods detail screen matches the page_id,
                // page_value and seat_id values that addFavorite sends for the same entry.
                if (recentlyViewed) {
                    GoodsDetailActivity.Companion.start(this,goodsId,new FromPageInfo("recommend_goods_max", "", "recommend_goods_max_001"), null);
                } else {
                    GoodsDetailActivity.Companion.start(this,goodsId,new FromPageInfo("good_stuff", cateId, seatId), null);
                }
                break;
            case R.id.tv_indicator1: // 标签1点击事件
                // Only the underlines are set here; scrollOffset is then updated by the deltas
                // that the smooth scroll reports to onScrolled.
                recyclerView.smoothScrollToPosition(0);
                viewIndicator1.setBackground(getResources().getDrawable(R.drawable.round_textview_jianb));
                viewIndicator2.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case R.id.tv_indicator2: // 标签2点击事件
                ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, -scrollThreshold);
                // The offset is set to exactly the threshold so it matches the jump, which keeps
                // onScrolled on the indicator 2 branch and lets later deltas add up from there.
                scrollOffset = scrollThreshold;
                viewIndicator1.setBackgroundColor(getResources().getColor(R.color.white));
                viewIndicator2.setBackground(getResources().getDrawable(R.drawable.round_textview_jianb));
                break;
                default:
                    break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fine_goods_detail);
        Intent intent = getIntent();
        // 接收传递过来的商品 id
        goodsId = intent.getStringExtra("goods_id");
        seatId = intent.getStringExtra("seat_id");
        cateId = intent.getStringExtra("cate_id");
        recentlyViewed = intent.getBooleanExtra("isrecentlook", false);
        if (recentlyViewed) {
            // 是从最近浏览跳转过来的
            rank = intent.getStringExtra("rank");
        }
        // Read once at creation, so a language change takes effect only when the screen is opened
        // again.
        language = com.finddreams.languagelib.MultiLanguageUtil.getInstance().getLanguageType();
        findView();
        initData();
        setListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Raises the global flag only when the favorite state differs from the value loaded with
        // the goods info; toggling twice leaves it unset.
        if (initialFavoriteState != favoriteState) {
            MyApplication.flagT = true;
        }
        String pageid = recentlyViewed ? "recentBrowsing" : "good_stuff_detail";
        ReportManager.getInstance().reportPageEnd(pageid);
        // 延迟 1.2 秒上报页面停留
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ReportManager.getInstance().reportPageStop(pageid);
                timer.cancel();
            }
        }, 1200L);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (recentlyViewed){
            ReportManager.getInstance().reportPageEvent(new PageReportData("recentBrowsing","最近浏览过",
                    "recommend",
                    ReportHelper.buildPageParamsWithSeat("recentBrowsing",getIntent().getStringExtra("seat_id"))));

        }else {
            ReportManager.getInstance().reportPageEvent(new PageReportData("good_stuff_detail","有好货内容详情",
                    "good_stuff_detail",
                    ReportHelper.buildPageParamsWithSeat("good_stuff_detail",getIntent().getStringExtra("seat_id"))));
        }
        // Set on every resume so click reports made from this screen carry the matching page type.
        MyApplication.specialType = recentlyViewed ? "recentBrowsing" : "good_stuff_detail";
    }

    // 获取网络数据
    private void loadGoodsData(boolean isLoaded) {
        // Keeps the query from containing the text null when the intent had no rank extra.
        if (rank == null){
            rank = "";
        }
        // true means the next page is requested; false restarts at page 1 and shows the loading
        // view.
        if (isLoaded) {
            currentPage = currentPage + 1;
        } else {
            // 页面访问初始，加载动画显示
            progressBar.setVisibility(View.VISIBLE);
            currentPage = 1;
        }
        // is_recommend is appended as true or false, and rank and goods_id are concatenated
        // without encoding.
        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=goods&bz_func=goods_quality_detail&goods_id=" + goodsId + "&is_recommend="+ recentlyViewed + "&cur_page="+ currentPage +"&rank="+rank, null, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                DialogUtils.dismissDialog();
                progressBar.setVisibility(View.GONE);
                // Both paths need datas.goods_info to be present; otherwise only the network toast
                // is shown, and the page number is kept even though nothing was added.
                if (jsonObject != null && jsonObject.optJSONObject("datas") != null
                        && jsonObject.optJSONObject("datas").optJSONObject("goods_info") != null) {
                    if (isLoaded) {
                        appendRecommendList(jsonObject);
                    } else {
                        bindGoodsInfo(jsonObject);
                    }
                } else {
                    // 提示网络出错
                    TipToast.getInstance(SydeVoDetailActivity.this).showTextResource(R.string.offinternet);
                }
            }

            @Override
            public void onErrors(Call error, Exception exception) {
                progressBar.setVisibility(View.GONE);
                // A failed later page steps back so the next bottom scroll asks for the same page
                // again; page 1 is never lowered.
                if (currentPage > 1){
                    currentPage--;
                }
                // 加载动画隐藏，提示网络出错
                TipToast.getInstance(SydeVoDetailActivity.this).showTextResource(R.string.offinternet);

            }
        });
    }

    private void appendRecommendList(JSONObject response) {
        try {
            JSONObject info = response.optJSONObject("datas").optJSONObject("goods_info");
            // Updating hasMore first means a response without the flag stops further paging.
            hasMore = info.optBoolean("goods_commend_hasmore", false);
            JSONArray goodsList = info.optJSONArray("goods_commend_list");
            // 删除加载提示类型item
            for (HomeItem item : itemList) {
                if (item.type == 40) {
                    itemList.remove(item);
                    break;
                }
            }
            if (goodsList != null) {
                // Each recommended goods object becomes a type-1015 item appended after the
                // existing ones.
                for (int i = 0; i < goodsList.length(); i++) {
                    itemList.add(new HomeItem(1015, goodsList.getJSONObject(i), null));
                }
            }
            // Exactly one trailer is appended: type 40 while more pages exist, type 1002
            // otherwise.
            if (hasMore) {
                // 是否还有下一页
                itemList.add(new HomeItem(40));
            } else {
                itemList.add(new HomeItem(1002, null, null));
            }
            // Refreshes the whole list rather than only the appended range.
            goodsAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void removeFavorite(String goodsId, ImageView imgCollection) {
        // 现在是登陆状态
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            String url = MyApplication.apiUrl + "bz_ctr=member_favorites&bz_func=favorites_del";
            Map<String, String> params = new HashMap<>();
            params.put("key", AppPrefs.getInstance(this).getUserKey());
            params.put("fav_id", goodsId);
            requestFavorite(url, params, imgCollection);
        } else {
            LoginDefaultActivity.Companion.start(this);
        }
    }

    private void addFavorite(String goodsId, ImageView imgCollection) {
        // 现在是登陆状态
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            String url = MyApplication.apiUrl + "bz_ctr=member_favorites&bz_func=favorites_add";
            Map<String, String> params = new HashMap<>();
            params.put("key", AppPrefs.getInstance(this).getUserKey());
            params.put("goods_id", goodsId);
            // The source fields mirror the ones passed to the goods detail screen for the same
            // entry; the string concatenation turns a null cateId or seatId into the text null.
            if (recentlyViewed) {
                params.put("page_id", "recommend_goods_max");
                params.put("page_value", "");
                params.put("seat_id", "recommend_goods_max_001");
            } else {
                params.put("page_id", "good_stuff");
                params.put("page_value", cateId + "");
                params.put("seat_id", seatId + "");
            }
            // The pending token is sent with every add request.
            params.put("operate_root_source", MyApplication.pendingToken);
            requestFavorite(url, params, imgCollection);
        } else {
            LoginDefaultActivity.Companion.start(this);
        }
    }

    private void bindGoodsInfo(JSONObject response) {
        // Each first-page load starts the list from empty, so the page 1 result replaces anything
        // shown before.
        itemList.clear();
        // Stored for the favorite click handler, which needs it for the click report.
        goodsInfo = response.optJSONObject("datas").optJSONObject("goods_info");
        // 商品价格
        tvPrice.setText(DisplayUtils.formatPrice(goodsInfo.optString("goods_price") + ""));
        // 商品名称
        if (language == 1) {
            tvGoodsName.setText(goodsInfo.optString("goods_name_han") + "");
        } else {
            tvGoodsName.setText(goodsInfo.optString("goods_name") + "");
        }
        // 商品信息副标题
        String goodsJingle = goodsInfo.optString("goods_jingle");
        // 商品信息副标题不为空情况下，显示
        if (TextUtils.isEmpty(goodsJingle)){
            tvGoodsContent.setVisibility(View.GONE);
        }else {
            tvGoodsContent.setVisibility(View.VISIBLE);
            tvGoodsContent.setText(goodsJingle + "");
        }
        // 收藏状态
        favoriteState = goodsInfo.optInt("is_favorite", 0);
        initialFavoriteState = favoriteState;
        if (favoriteState == 0) {
            tvGoodsCollect.setText(getResources().getString(R.string.fav_title));
            imgCollection.setImageResource(R.drawable.xq_nor_ico);
        } else {
            tvGoodsCollect.setText(getResources().getString(R.string.collected));
            imgCollection.setImageResource(R.drawable.sc_sel_ico);
        }
        try {
            // 获取商品轮播图
            JSONArray jsonArray = goodsInfo.optJSONArray("goods_images");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject newJson = new JSONObject();
                    newJson.put("levelC", jsonArray.optString(i) + "");
                    jsonArray.put(i, newJson);
                }
                // 轮播图数量
                imageCount = jsonArray.length();
                imageAdapter = new GoodsImagePagerAdapter(this, jsonArray, "-1", "-1", "-1", 0);
                viewPager.setAdapter(imageAdapter);
                // 轮播图索引
                updateImageIndex(1, jsonArray.length());
            }
            // A type-1011 item is always the first list entry after the header, followed by the
            // recommended goods.
            itemList.add(new HomeItem(1011, null, null));
            JSONArray goodsListArray = goodsInfo.optJSONArray("goods_commend_list");
            if (goodsListArray != null) {
                for (int i = 0; i < goodsListArray.length(); i++) {
                    itemList.add(new HomeItem(1015, goodsListArray.getJSONObject(i), null));
                }
            }
            // Paging state is taken from the first page here; later pages update it in
            // appendRecommendList.
            hasMore = goodsInfo.optBoolean("goods_commend_hasmore", false);
            if (hasMore) {
                itemList.add(new HomeItem(40));
            } else {
                itemList.add(new HomeItem(1002, null, null));
            }
            goodsAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 收藏和取消收藏功能
    private void requestFavorite(final String url, Map<String, String> params, final ImageView imgCollection) {
        HttpClient.getInstance(this).getJsonWithTag(url, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                DialogUtils.dismissDialog();
                // A null response is shown as a timeout and leaves the favorite state unchanged.
                if (jsonObject == null) {
                    // 请求超时
                    TipToast.getInstance(SydeVoDetailActivity.this).showTextResource(R.string.get_out_time);
                    return;
                }
                // Add and remove are told apart by comparing the URL with the exact string built
                // in addFavorite and removeFavorite, so the three strings have to stay identical.
                if (url.equals(MyApplication.apiUrl + "bz_ctr=member_favorites&bz_func=favorites_add")) {
                    // Only status 602004 marks the goods as favorited; any other status leaves the
                    // state and views unchanged without a message.
                    if (jsonObject.optString("status_code").equals("602004")) { // 收藏成功
                        favoriteState = 1;
                        tvGoodsCollect.setText(getResources().getString(R.string.collected));
                        imgCollection.setImageResource(R.drawable.sc_sel_ico);
                        // 提示已收藏
                        ToastHelper.instance.showToast(SydeVoDetailActivity.this, SydeVoDetailActivity.this.getResources().getString(R.string.collect_success), Gravity.CENTER);
                        // 通知个人页刷新
                        LiveEventBusHelper.instance.postTyped("personal_need_refresh", true, Boolean.class);
                        TurntableRequester.create(SydeVoDetailActivity.this)
                                .fetchTurntableActivities(
                                        "3",
                                        new JsonCallback() {
                                            @Override
                                            public void onResult(int state, JSONObject jsonObject) {
                                                // The dialog is shown only when the callback state
                                                // is 1 and the activity is not finishing, since the
                                                // reply can arrive after the screen is closed.
                                                if (state == 1 && !isFinishing()) {
                                                    new ExposureDialog(SydeVoDetailActivity.this, jsonObject).show();
                                                }
                                            }
                                        });
                    }
                }
                if (url.equals(MyApplication.apiUrl + "bz_ctr=member_favorites&bz_func=favorites_del")) { // 取消收藏
                    // Only status 603002 clears the favorite state; any other status leaves it as
                    // it was.
                    if (jsonObject.optString("status_code").equals("603002")) { // 成功
                        // 取消收藏，因取消收藏导致的状态变更
                        ToastHelper.instance.showToast(SydeVoDetailActivity.this, SydeVoDetailActivity.this.getResources().getString(R.string.cancel_collect_success), Gravity.CENTER);
                        favoriteState = 0;
                        tvGoodsCollect.setText(getResources().getString(R.string.fav_title));
                        imgCollection.setImageResource(R.drawable.xq_nor_ico);
                    }
                }
            }

            @Override
            public void onErrors(Call error, Exception exception) {
                // Network errors leave favoriteState and both views unchanged.
                DialogUtils.dismissDialog();
                TipToast.getInstance(SydeVoDetailActivity.this).showTextResource(R.string.offinternet);
            }
        });
    }

    @SuppressLint("StringFormatMatches")
    private void updateImageIndex(int imgIndex, int imgCount) {
        // With at least one image the hints show index/count, for example 2/5; with a count of 0
        // the whole hints layout is hidden.
        if (imgNum != null && imgCount > 0) {
            layoutHints.setVisibility(View.VISIBLE);
            imgNum.setText(String.format("%1$d/%2$d", imgIndex, imgCount));
        } else {
            layoutHints.setVisibility(View.GONE);
        }
    }
}
