/*
 * Shows a store page built from a collapsing app bar that holds a banner carousel and a title
 * background image, plus three tabs of StoreListFragment for the store named by the "store_id"
 * extra. onCreate reads the store id and then runs initViews, which creates the tab fragments with
 * that id, wires the title buttons and the badges, and requests the cart count if the user is
 * logged in. Banner data reaches the page as a SliderDataEvent on EventBus, and renderBanners
 * rebuilds the banner list and its dots. As the app bar collapses, the title bar switches between
 * a transparent style and a white one. onDestroy removes both the EventBus registration and the
 * unread-message listener, and onResume and onPause start and end the "center_store" report page.
 */
package com.veldadex.mobimarketsim.ui.store;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.BannerAdapter;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.analytics.page.PageIdHelper;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.event.SliderDataEvent;
import com.veldadex.mobimarketsim.model.ServiceGroupConfigBean;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.AutoScrollViewPager;
import com.veldadex.mobimarketsim.selfview.BadgeView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout;
import com.veldadex.mobimarketsim.selfview.viewpager.CanScrollViewPager;
import com.veldadex.mobimarketsim.ui.Login;
import com.veldadex.mobimarketsim.ui.Search;
import com.veldadex.mobimarketsim.ui.shoppingcart.ShoppingCartActivity;
import com.veldadex.mobimarketsim.utils.ChatHelper;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.CustomerServiceLoader;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class StoreActivity extends BaseActivity implements View.OnClickListener {

    private AutoScrollViewPager bannerPager;
    private LinearLayout dotLayout;
    private AppBarLayout appBar;
    private SimpleDraweeView titleBg;
    private final int autoScrollInterval = 3000;   // 自动滚动间隔（毫秒）
    private BadgeView cartBadge;
    private BadgeView serviceBadge;
    /**
     * Read by the banner page listener to find the dot index; renderBanners clears and refills
     * this same list, then notifies the adapter it was given.
     */
    private List<Map<String, Object>> bannerItems;
    private CanScrollViewPager contentPager;
    private SmartTabLayout tabLayout;
    private StoreFragmentAdapter pagerAdapter;
    private List<StoreListFragment> fragments;
    /**
     * Replaced in onCreate by the intent extra before any fragment is created.
     */
    private String storeId = "";
    private boolean sliderReady = true;
    private boolean needRefresh = false;

    // 客服消息数变化监听：用于实时更新客服入口的角标
    private UnreadCountChangeListener unreadListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            if (serviceBadge != null) {
                serviceBadge.setBadgeCount(ChatHelper.getUnreadCount());
            }
        }
    };

    /**
     * 初始化视图控件
     */
    private void initViews() {
        // Registered here with true and removed in onDestroy with false.
        ChatHelper.registerUnreadListener(unreadListener, true);     // 注册客服消息数变化监听
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.third_store_title_layout));
        findViewById(R.id.back).setOnClickListener(this);   // 返回按钮
        findViewById(R.id.third_store_search).setOnClickListener(this);   // 搜索入口
        findViewById(R.id.third_store_server).setOnClickListener(this);   // 客服入口
        findViewById(R.id.third_store_cart).setOnClickListener(this);     // 购物车入口
        findViewById(R.id.third_store_search).setOnClickListener(this);

        serviceBadge = new BadgeView(this);
        serviceBadge.setTargetView(findViewById(R.id.third_store_server));
        serviceBadge.setBadgeCount(ChatHelper.getUnreadCount());

        appBar = findViewById(R.id.appBar);

        cartBadge = new BadgeView(this);
        cartBadge.setTargetView(findViewById(R.id.third_store_cart));

        // 横幅 ViewPager
        bannerPager = findViewById(R.id.third_store_circle_viewpager);
        ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
        // Dividing first gives a 5:2 banner: for a width of 1082, 1082 / 5 = 216, times 2 = 432.
        layoutParams.height = (MyApplication.screenWidth / 5) * 2;
        layoutParams.width = MyApplication.screenWidth;
        bannerPager.setLayoutParams(layoutParams);
        bannerPager.setInterval(autoScrollInterval);
        bannerPager.setCycle(true);
        bannerPager.startAutoScroll();
        bannerPager.setSlideBorderMode(1);

        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // In cycle mode the position keeps growing past the item count, so the modulo
                // brings it back to a dot index: with 3 banners, position 7 selects dot 1.
                int num = position % bannerItems.size();
                updateDots(num);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Math.abs(verticalOffset);
                // The offset is 0 when the bar is fully expanded and grows more negative as it
                // collapses: -300 keeps the transparent style, while -600 switches to the white
                // one.
                if (verticalOffset > -500) {
                    setTitleStyle(true);
                } else {
                    setTitleStyle(false);
                }
            }
        });

        tabLayout = findViewById(R.id.third_store_tablayout);
        contentPager = findViewById(R.id.third_store_viewpager);

        // 初始化三个 tab：首页、全部商品、新品上市
        fragments = new ArrayList<>(0);
        fragments.add(StoreListFragment.newInstance("store_goods_home", storeId));
        fragments.add(StoreListFragment.newInstance("store_goods_all", storeId));
        fragments.add(StoreListFragment.newInstance("store_goods_new", storeId));
        // Tab order is home, all goods, then new goods; every fragment is given the same storeId.
        pagerAdapter = new StoreFragmentAdapter(this, getSupportFragmentManager(), fragments);
        contentPager.setAdapter(pagerAdapter);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When the tab changes, the go-to-top button follows the new fragment's own scroll
                // position, so it does not carry over from the previous tab.
                if (pagerAdapter.getCurrentFragment() != null) {
                    pagerAdapter.getCurrentFragment().setLoadingState(false);
                    setGoToTopVisible(pagerAdapter.getCurrentFragment().isScrollBeyondThreshold());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setViewPager(contentPager);
        // From API 23 on, the tabs are pushed down by half the status bar height; the cast assumes
        // the tab layout sits in a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((LinearLayout.LayoutParams) tabLayout.getLayoutParams()).topMargin = DisplayUtils.getStatusBarHeight() / 2;
        }

        // Created here, after the banner listener that reads it; it has to exist before
        // renderBanners runs.
        bannerItems = new ArrayList<>();
        dotLayout = findViewById(R.id.third_store_circle_dot);

        titleBg = findViewById(R.id.store_title_bg);
        ViewGroup.LayoutParams titleBgLayoutParams = titleBg.getLayoutParams();
        titleBgLayoutParams.width = DisplayUtils.getScreenWidth(this);
        // Same 5:2 ratio as the banner, but multiplied first: 1082 * 2 / 5 = 432.
        titleBgLayoutParams.height = DisplayUtils.getScreenWidth(this) * 2 / 5;
        titleBg.setLayoutParams(titleBgLayoutParams);

        // The cart count is loaded only once per activity; it is not refreshed on resume.
        loadCartCount();

        // 回顶按钮
        findViewById(R.id.third_store_go2top).setOnClickListener(this);
    }

    /**
     * 更新轮播指示点选中状态
     */
    private void updateDots(int num) {
        // Only the child at index num gets the selected image; an index past the last child leaves
        // all dots unselected.
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            if (i == num) {
                ((ImageView) dotLayout.getChildAt(i)).setImageResource(R.drawable.hint_selected);
            } else {
                ((ImageView) dotLayout.getChildAt(i)).setImageResource(R.drawable.hint_unselected);
            }
        }
    }

    /**
     * 请求购物车商品数信息
     */
    private void loadCartCount() {
        // When no user is logged in, no request is sent and the badge keeps its initial count.
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            String url = MyApplication.apiUrl + "bz_ctr=member_cart&bz_func=cart_number";
            Map<String, String> params = new HashMap<>();
            params.put("key", AppPrefs.getInstance(this).getUserKey());
            HttpClient.getInstance(this).post(url, params, new HttpClient.HttpCallback() {
                @Override
                public void onErrors(Call error, Exception exception) {
                    ToastHelper.getInstance(StoreActivity.this).show(R.string.get_out_time);
                }

                @Override
                public void onSuccess(JSONObject data) {
                    // Only a response whose status_code equals "303006" updates the badge; a null
                    // response or any other code shows the timeout toast.
                    if (data != null && data.optString("status_code").equals("303006")) {
                        JSONObject jsonObject = data.optJSONObject("datas");
                        int count = 0;
                        try {
                            // A missing "datas" object or a non-numeric cart_number throws here,
                            // is caught, and leaves the count at 0.
                            count = Integer.parseInt(jsonObject.optString("cart_number"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cartBadge.setBadgeCount(count);
                    } else {
                        ToastHelper.getInstance(StoreActivity.this).show(R.string.get_out_time);
                    }
                }
            });
        }
    }

    /**
     * Runs on the main thread for every SliderDataEvent posted while this activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void InitImageViewPager(SliderDataEvent sliderDataEvent) {
        renderBanners(sliderDataEvent.getData());
    }

    /**
     * 根据是否在顶部切换标题栏样式
     *
     * @param isTop true 在顶部（透明风格），false 已滚动（白色风格）
     */
    public void setTitleStyle(boolean isTop) {
        // These views are looked up again on every call, and the app bar listener calls this on
        // each offset change.
        ImageView backImg = findViewById(R.id.back);
        ImageView serverImg = findViewById(R.id.third_store_server);
        ImageView cartImg = findViewById(R.id.third_store_cart);
        if (isTop) {
            findViewById(R.id.third_store_title_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
            backImg.setImageResource(R.drawable.shop_back);
            serverImg.setImageResource(R.drawable.shop_service_ico);
            cartImg.setImageResource(R.drawable.shop_cart_ico);
            findViewById(R.id.third_store_search).setBackground(getResources().getDrawable(R.drawable.shape_solid_69ffffff_13));
        } else {
            findViewById(R.id.third_store_title_layout).setBackgroundColor(getResources().getColor(R.color.white));
            backImg.setImageResource(R.drawable.back_btn);
            serverImg.setImageResource(R.drawable.shop_service_b);
            cartImg.setImageResource(R.drawable.shop_cart_b);
            findViewById(R.id.third_store_search).setBackground(getResources().getDrawable(R.drawable.shape_solid_69ffffff_23));
        }
    }

    public void setGoToTopVisible(boolean isVisible) {
        if (isVisible) {
            findViewById(R.id.third_store_go2top).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.third_store_go2top).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.third_store_go2top:
                // Relies on the adapter reporting a current fragment; the button is shown only
                // through setGoToTopVisible.
                pagerAdapter.getCurrentFragment().scrollToTop();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.third_store_cart: {
                Intent intent = new Intent();
                // A logged-in user goes to the cart with the "isMargin" extra, and the global
                // cartWithMargin flag is set too; anyone else goes to Login.
                if (AppPrefs.getInstance(getApplicationContext()).isLoggedIn()) {
                    intent.putExtra("isMargin", true);
                    intent.setClass(StoreActivity.this, ShoppingCartActivity.class);
                    MyApplication.cartWithMargin = true;
                } else {
                    intent.setClass(StoreActivity.this, Login.class);
                }
                startActivity(intent);
                break;
            }
            case R.id.third_store_search: {
                Intent intent = new Intent();
                intent.setClass(StoreActivity.this, Search.class);
                startActivity(intent);
                break;
            }
            case R.id.third_store_server: {
                // Fetches the service-group config asynchronously, then opens chat with the
                // goods-detail group and the user's head picture.
                if (AppPrefs.getInstance(StoreActivity.this).isLoggedIn()) {
                    CustomerServiceLoader.loadServiceGroup(new CustomerServiceLoader.LoadCallback() {
                        @Override
                        protected void onLoaded(ServiceGroupConfigBean.DatasBean datas) {
                            ChatHelper.openServiceChat(StoreActivity.this, datas.getQiyu_group_goods_detail(), AppPrefs.getInstance(StoreActivity.this).getUserHeadPic());
                        }
                    });
                } else {
                    startActivity(new Intent(StoreActivity.this, Login.class));
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0xFF000000 is opaque black.
            getWindow().setNavigationBarColor(0xFF000000);
        }
        // Read before initViews, because the tab fragments are created there with storeId.
        storeId = getIntent().getStringExtra("store_id");
        initViews();
        // Registered after initViews so that the banner pager, dot layout and banner list exist
        // before any SliderDataEvent is handled.
        EventBus.getDefault().register(this); //注册eventbus
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ChatHelper.registerUnreadListener(unreadListener, false); //取消注册监听
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the same page name that onResume started.
        ReportManager.getInstance().pageEnd("center_store");
        MobclickAgent.onPageEnd("StoreActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentPageName = "center_store";
        ReportManager.getInstance().pageStart(new PageReportData("center_store", PageIdHelper.getPageId("center_store"), "info"));
        MobclickAgent.onPageStart("StoreActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public PageInfo getPageInfo() {
        return new PageInfo("center_store", storeId);
    }

    /**
     * 解析横幅数据并刷新轮播与指示点
     */
    private void renderBanners(JSONObject jsonObject) {
        // With no "mb_sliders" array, the count is 0: the list and the dots are cleared, and the
        // pager gets an empty adapter or a refresh.
        JSONArray jsonArray = jsonObject.optJSONArray("mb_sliders");
        bannerItems.clear();
        dotLayout.removeAllViews();
        int count = jsonArray == null ? 0 : jsonArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            // Null entries are skipped for both the list and the dots, so the number of dots
            // always matches the number of banners.
            if (item != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("img_uri", item.optString("imgUrl", ""));
                map.put("type", item.optString("type", ""));
                map.put("data", item.optString("data", ""));
                bannerItems.add(map);

                ImageView dot = new ImageView(StoreActivity.this);
                RelativeLayout.LayoutParams paramsTag = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsTag.leftMargin = DisplayUtils.dp2px(StoreActivity.this, 5.0F);
                paramsTag.rightMargin = DisplayUtils.dp2px(StoreActivity.this, 5.0F);
                dot.setLayoutParams(paramsTag);
                dot.setImageResource(R.drawable.hint_unselected);
                dotLayout.addView(dot);
            }
        }
        // 首次设置轮播适配器，之后只刷新数据
        if (bannerPager.getAdapter() == null) {
            bannerPager.setAdapter(new BannerAdapter(StoreActivity.this, bannerItems, true));
        } else {
            bannerPager.getAdapter().notifyDataSetChanged();
        }
        // Selects the first dot once the dots have been rebuilt.
        updateDots(0);

        // The title background loads from "mb_title_img" on every render.
        String imgUri = jsonObject.optString("mb_title_img");
        FrescoImageHelper.loadImage(imgUri, titleBg);
    }
}
