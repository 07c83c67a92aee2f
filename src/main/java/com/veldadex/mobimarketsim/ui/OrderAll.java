/*
 * Deprecated screen that lists every order through OrderListAdapter with the "state_all" filter,
 * and offers a customer-service icon with an unread badge. onCreate raises Personal's refresh
 * flag, builds the title bar, badge and service listener, then attaches the adapter. onResume
 * reports page start and refreshes the list once whenever the static flag is set. onPause reports
 * page end, and onDestroy stops the banner timer and removes the unread listener.
 */
package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.OrderListAdapter;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.analytics.page.PageIdHelper;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.model.ServiceGroupConfigBean;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BadgeView;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.XListView;
import com.veldadex.mobimarketsim.selfview.banner.HorizontalRollingTextView;
import com.veldadex.mobimarketsim.utils.ChatHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.CustomerServiceLoader;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.umeng.analytics.MobclickAgent;

@Deprecated
public class OrderAll extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so code elsewhere can set it; onResume clears it and calls refresh exactly once per
     * raise.
     */
    public static boolean refreshOnResume; // 是否需要刷新订单数据
    private XListView orderListView;
    private ImageView serviceIcon;
    private OrderListAdapter orderAdapter;
    private BadgeView badgeView;
    /**
     * Ignores the total it is given and reads the count from ChatHelper instead.
     */
    private UnreadCountChangeListener unreadListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int total) {
            // The listener is created as a field before initViews builds the badge, so the null
            // guard covers any change that arrives earlier.
            if (badgeView != null) {
                badgeView.setBadgeCount(ChatHelper.getUnreadCount());
            }
        }
    };

    private void initViews() {
        findViewById(R.id.question_explain).setVisibility(View.GONE);
        // 设置客服按钮
        serviceIcon = findViewById(R.id.ic_service);
        serviceIcon.setVisibility(View.VISIBLE);
        serviceIcon.setOnClickListener(this);
        SelfFontTextView textTitle = findViewById(R.id.question_title);
        textTitle.setText(getString(R.string.order_all));
        findViewById(R.id.btn_2).setOnClickListener(this);
        View titleLayout = findViewById(R.id.question_title_layout);
        DisplayUtils.getStatusAndTitleBarHeight(titleLayout);
        // 角标
        badgeView = new BadgeView(this);
        // The badge is attached to the service icon and then kept current by the listener
        // registered right after this.
        badgeView.setTargetView(serviceIcon);
        // 设置七鱼未读消息数变化监听
        ChatHelper.setUnreadListener(unreadListener, true);
        // 动画
        ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_service);
        serviceIcon.startAnimation(scaleAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_2:
                onBackPressed();
                break;

            case R.id.ic_service:
                // The service group config is fetched on every tap, and the chat opens with the
                // goods-detail group and the user's avatar.
                CustomerServiceLoader.loadServiceGroup(new CustomerServiceLoader.LoadCallback() {
                    @Override
                    protected void onLoaded(ServiceGroupConfigBean.DatasBean configBean) {
                        ChatHelper.openService(OrderAll.this, configBean.getQiyu_group_goods_detail(), AppPrefs.getInstance(OrderAll.this).getUserHeadPic());
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_order_manager);

        // Raises Personal's refresh flag as soon as this screen is created.
        Personal.refreshOnResume = true;

        initViews();

        orderListView = findViewById(R.id.list_order);
        View noOrderView = findViewById(R.id.no_order_view);
        View disNetView = findViewById(R.id.disnet_layout);
        View emptyView = findViewById(R.id.empty_refresh);
        orderListView.setDividerHeight(0);

        // The adapter receives the list, the user key, the "state_all" filter and the views for no
        // orders, no network and empty refresh.
        orderAdapter = new OrderListAdapter(this, orderListView, AppPrefs.getInstance(this).getUserKey(), "state_all", noOrderView, disNetView, emptyView);
        orderListView.setAdapter(orderAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((HorizontalRollingTextView) findViewById(R.id.shopping_hint_banner)).stopTimer();
        // Unregisters the listener added in initViews so that it stops updating this screen's
        // badge after destroy.
        ChatHelper.setUnreadListener(unreadListener, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page period started in onResume, for both the in-house reporter and the
        // analytics SDK.
        ReportManager.getInstance().reportPageEnd("center_order_all");
        MobclickAgent.onPageEnd("OrderAll");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportManager.getInstance().reportPageStart(new PageReportData("center_order_all", PageIdHelper.getPageId("center_order_all"), "list"));
        MobclickAgent.onPageStart("OrderAll");
        if (refreshOnResume) {
            refreshOnResume = false;
            orderAdapter.refresh();
        }
    }
}
