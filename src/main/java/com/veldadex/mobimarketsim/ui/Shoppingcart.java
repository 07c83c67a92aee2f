/*
 * Drives a shopping-cart tab fragment that builds its views lazily and reloads the cart through
 * pull-to-refresh. The first loadContent call, guarded by isFirstLoad, creates the message badge,
 * runs initViews, which hands the list, price, total and select-all views to ShoppingCartAdapter,
 * and then starts a refresh that reloads the rolling notice and the cart. onResume leaves edit
 * mode, switches between the offline layout and the cart by connectivity, and refreshes once when
 * the static needRefresh flag is set. An unread-count listener registered in onCreate and removed
 * in onDestroy keeps the badge current.
 */
package com.veldadex.mobimarketsim.ui;

import com.kotlin.ui.message.MessageCenterActivity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.ShoppingCartAdapter;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.pagetitle.PageTitles;
import com.veldadex.mobimarketsim.callback.ScrollListener;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.NetworkUtils;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BadgeView;
import com.veldadex.mobimarketsim.selfview.banner.HorizontalRollingTextView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.selfview.refreshview.view.XScrollView;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.statistics.utils.PageUtils;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Deprecated
public class Shoppingcart extends BaseFragment implements OnClickListener {

    private BadgeView badgeView;
    private TextView title_tv;//title栏内容
    private HorizontalRollingTextView rollingTextView;

    private ListView shopping_lv;
    private CheckBox checkBox;//全选按钮
    private TextView txtAccount;//结算按钮
    private TextView txt_shopping_cart_price;//价格
    private ImageView delete_button;//删除按钮
    private ShoppingCartAdapter shopping_cart_adapter;
    private LinearLayout shop_empty;

    /**
     * Counts taps on the delete icon; its parity selects edit mode, and onResume resets it to 0.
     */
    private int delClickTime;

    /**
     * An empty list handed to the adapter in initViews.
     */
    private List<Map<String, Object>> list = null;


    JSONObject jsonobj;

    /**
     * Static, so every instance shares it; when it is true on a resume with a network, it triggers
     * one refresh and is then cleared.
     */
    public static Boolean needRefresh = false;

    /**
     * Ensures loadContent builds the views, badge and adapter only once.
     */
    private Boolean isFirstLoad = true;

    private XRefreshView xRefreshView;


    /**
     * Set from outside through setPageStartTime; reportPageLeave reports only while it is above 0
     * and then resets it to 0.
     */
    private long pageStartTime = 0L;
    private long pageStayTime = 0L;

    @SuppressLint("ResourceAsColor")
    private void initViews(){
        //结合xml文件可以对代码和按钮一一对应，进行每个按钮的功能实现

        title_tv = findRootViewById(com.sdk.R.id.title);
        title_tv.setText(getResources().getString(R.string.cart_title));
        title_tv.setGravity(Gravity.CENTER);
        shopping_lv = findRootViewById(R.id.list_shopping_cart);
        shop_empty = findRootViewById(R.id.shop_empty);
        checkBox = findRootViewById(R.id.chk_shopping_cart);
        checkBox.setChecked(false);
        checkBox.setGravity(Gravity.CENTER);
        txtAccount = findRootViewById(R.id.txt_account);
        txtAccount.setGravity(Gravity.CENTER);
        txtAccount.setText(R.string.cart_confirm);
        txt_shopping_cart_price = findRootViewById(R.id.txt_shopping_cart);
        txt_shopping_cart_price.setText("￥0.00");

        list = new ArrayList<>(0);

        // The adapter is created only once and receives the bottom-bar views and the empty and
        // offline views, so it can update them itself.
        if(shopping_cart_adapter == null){
            View empty_view = findRootViewById(R.id.dis_net_layout);
            View empty_refresh = findRootViewById(R.id.empty_refresh);
            shopping_cart_adapter = new ShoppingCartAdapter(getSafeContext(), txtAccount,txt_shopping_cart_price, checkBox, list, shop_empty, shopping_lv, empty_view, empty_refresh);
            shopping_lv.setAdapter(shopping_cart_adapter);
        }

        // The back button in the shared title bar is hidden for this tab.
        findRootViewById(R.id.btn_back).setVisibility(View.GONE);

        delete_button = findRootViewById(R.id.delete);
        delete_button.setOnClickListener(this);
        delete_button.setImageResource(R.drawable.trash);

        // 消息中心的按钮
        findRootViewById(R.id.order_assistant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getSafeContext(), MessageCenterActivity.class);
                it.putExtra("service_entrance", "qiyu_group_shop_cart_nav");
                startActivity(it);
            }
        });


        xRefreshView = (XRefreshView) findRootViewById(R.id.shopping_refresh_layout);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setCanScrollLayout(true);
        // These header callbacks mark the shared side share view as refreshing while the pull
        // header is active and clear the mark when it ends; the scroll listener below does the
        // same while the page scrolls.
        XRefreshViewHeader xRefreshViewHeader = new XRefreshViewHeader(getSafeContext(), new XRefreshViewHeader.RefreshListener() {
            @Override
            public void onRefresh() {
                Main.sideShareView.setRefreshing(true);
            }

            @Override
            public void onRefreshEnd() {
                Main.sideShareView.setRefreshing(false);
            }
        });
        xRefreshView.setCustomHeaderView(xRefreshViewHeader);
        // Each pull-down reloads the rolling notice and the cart. rollingTextView is only assigned
        // at the end of initViews, so no refresh may fire before initViews has finished.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                rollingTextView.loadNotice();
                refreshCart(xRefreshView);
            }
        });

        XScrollView xScrollView = (XScrollView) findRootViewById(R.id.shopping_scroll_layout);
        xScrollView.setScrollViewListener(new ScrollListener() {
            @Override
            public void onScrollChanged(ScrollView view, int x, int y, int oldx, int oldy) {
                Main.sideShareView.setRefreshing(true);
            }

            @Override
            public void onScrollStop() {
                Main.sideShareView.setRefreshing(false);
            }
        });

        rollingTextView = (HorizontalRollingTextView) findRootViewById(R.id.shopping_hint_banner);
    }


    @Override
    public void loadContent() {
        // Adjusts the title bar for the status bar height on every call; only the setup inside the
        // guard runs once.
        DisplayUtils.getStatusAndTitleBarHeight(findRootViewById(R.id.titlebar_gray));
        if(isFirstLoad){
            // The badge is created before initViews, so the unread listener can update it from
            // then on and skips it until then.
            badgeView = new BadgeView(getSafeContext());
            badgeView.setTargetView(findRootViewById(R.id.order_assistant));
            initViews();
            // Starting the refresh here triggers the listener set in initViews, which loads the
            // notice and the cart for the first time.
            xRefreshView.startRefresh();
            isFirstLoad = false;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.delete) {
            delClickTime++;
            if(shopping_cart_adapter != null) {
                // An odd tap count enters edit mode and shows the finish icon, and an even count
                // leaves it and restores the trash icon; for example, taps 1 and 3 enter edit mode
                // and taps 2 and 4 leave it.
                if (delClickTime % 2 == 0) {
                    shopping_cart_adapter.exitEditMode();
                    delete_button.setImageResource(R.drawable.trash);
                } else {
                    shopping_cart_adapter.enterEditMode();
                    delete_button.setImageResource(R.drawable.del_finish_gray);
                }
            }
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.ui_shopping_cart);
        // Registers with true here and unregisters with false in onDestroy, so the badge listener
        // lasts as long as the fragment does.
        QiyuServiceHelper.addUnreadCountListener(unreadListener, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QiyuServiceHelper.addUnreadCountListener(unreadListener, false);
        // rollingTextView is assigned in initViews, so this call needs loadContent to have run.
        rollingTextView.stopTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        ReportManager.getInstance().reportPageEnd("cart");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume leaves edit mode and resets the count, so the next delete tap enters edit
        // mode again. delete_button, rollingTextView and xRefreshView are assigned in initViews,
        // so loadContent must have run before this.
        delClickTime = 0;
        if(shopping_cart_adapter != null) {
            shopping_cart_adapter.exitEditMode();
        }
        delete_button.setImageResource(R.drawable.trash);

        if(!NetworkUtils.isNetworkConnected(getSafeContext())) {
            findRootViewById(R.id.dis_net_layout).setVisibility(View.VISIBLE);
            rollingTextView.setVisibility(View.GONE);
            xRefreshView.setVisibility(View.GONE);
            // While offline, tapping the retry view restores the cart views and reloads the notice
            // and the cart without checking the network first.
            findRootViewById(R.id.empty_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findRootViewById(R.id.dis_net_layout).setVisibility(View.GONE);
                    rollingTextView.setVisibility(View.VISIBLE);
                    xRefreshView.setVisibility(View.VISIBLE);
                    rollingTextView.loadNotice();
                    refreshCart(xRefreshView);
                }
            });
        } else {
            findRootViewById(R.id.dis_net_layout).setVisibility(View.GONE);
            rollingTextView.setVisibility(View.VISIBLE);
            xRefreshView.setVisibility(View.VISIBLE);
            // Only runs when connected; the flag is cleared right after the refresh starts, so one
            // request leads to one reload.
            if(needRefresh){
                xRefreshView.startRefresh();
                needRefresh = false;
            }
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        MyApplication.specialType = "cart";
        ReportManager.getInstance().reportPageEvent(new PageReportData("cart", PageTitles.getPageTitle("cart"), "list"));
    }

    public void reportPageLeave(){
        if(shopping_cart_adapter != null){
            // The adapter's last refresh time is reported as the stay time.
            pageStayTime = shopping_cart_adapter.getLastRefreshTime();
        }
        // Reports only when a start time has been set; afterwards the start time, the stay time
        // and the adapter's refresh time are all reset to 0, so a second call without a new
        // setPageStartTime reports nothing.
        if(pageStartTime > 0){
            PageUtils.onOtherPage("Shoppingcart", "tabbar","", pageStartTime, System.currentTimeMillis(), pageStayTime);
        }
        pageStartTime = 0L;
        if(shopping_cart_adapter != null){
            shopping_cart_adapter.setLastRefreshTime(0);
        }
        pageStayTime = 0L;
    }

    public void setBannerAnimating(boolean isAniming){
        if(isAniming){
            // True passes animation type 1 to the banner, and false stops its timer.
            rollingTextView.setAnimationType(1);
        } else {
            rollingTextView.stopTimer();
        }
    }

    // 七鱼消息数量变化
    private UnreadCountChangeListener unreadListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            // Ignores the count that is passed in and reads the total from the helper; before the
            // first loadContent the badge is null and the update is skipped.
            if (badgeView != null){
                badgeView.setBadgeCount(QiyuServiceHelper.getUnreadCount());
            }
        }
    };

    /**
     * Switches between the offline layout and the cart by connectivity, but always asks the
     * adapter to refresh, even when there is no network.
     */
    private void refreshCart(XRefreshView refreshView){
        if(!NetworkUtils.isNetworkConnected(getSafeContext())) {
            findRootViewById(R.id.dis_net_layout).setVisibility(View.VISIBLE);
            rollingTextView.setVisibility(View.GONE);
            xRefreshView.setVisibility(View.GONE);
        } else {
            findRootViewById(R.id.dis_net_layout).setVisibility(View.GONE);
            rollingTextView.setVisibility(View.VISIBLE);
            xRefreshView.setVisibility(View.VISIBLE);
        }
        shopping_cart_adapter.refreshCart(refreshView);
    }

    public void setPageStartTime(long pageStartTime) {
        this.pageStartTime = pageStartTime;
    }
}
