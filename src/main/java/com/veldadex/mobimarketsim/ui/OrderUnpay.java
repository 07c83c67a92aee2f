/*
 * Shows the unpaid-order list in the same ui_order_manager layout, with a fixed title and an
 * OrderUnpayAdapter bound to the list and its empty, offline and refreshing views. The
 * customer-service button works as in the general order screen: it loads the group config before
 * opening a consult and shows an unread badge whose listener is added in onCreate and removed in
 * onDestroy. On each resume, the static needsRefresh flag decides whether the list reloads through
 * the adapter's pull-to-refresh listener.
 */
package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kotlin.common.bus.LiveEventBusHelper;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.OrderUnpayAdapter;
import com.veldadex.mobimarketsim.pagetitle.PageTitles;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.model.ServiceGroupConfigBean;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BadgeView;
import com.veldadex.mobimarketsim.selfview.XListView;
import com.veldadex.mobimarketsim.selfview.banner.HorizontalRollingTextView;
import com.veldadex.mobimarketsim.utils.CustomerServiceLoader;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

import app.util.ViewExtensionsKt;

@Deprecated
public class OrderUnpay extends BaseActivity {
    private XListView orderListView;
    private OrderUnpayAdapter orderAdapter;
    private ImageView serviceButton;
    private BadgeView serviceBadge;//客服按钮上的图标
    /**
     * Ignores the passed count and rereads the total. The null check covers calls made before
     * onCreate creates the badge.
     */
    private UnreadCountChangeListener unreadListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            if (serviceBadge != null) {
                serviceBadge.setBadgeCount(QiyuServiceHelper.getUnreadCount());
            }
        }
    };

    /**
     * Builds the screen in a fixed order: title, refresh event, service button, back button, list
     * and adapter, then the badge and its listener.
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.ui_order_manager);
        ((TextView) findViewById(R.id.topbar_title)).setText(getResources().getString(R.string.order_unpaid));
        LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
        findViewById(R.id.question_explain).setVisibility(View.GONE);
        serviceButton = findViewById(R.id.ic_service);
        serviceButton.setVisibility(View.VISIBLE);
        // Loads the service-group config asynchronously, then opens a consult with its
        // goods-detail group and the user's head picture.
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerServiceLoader.loadServiceGroup(new CustomerServiceLoader.LoadCallback() {
                    @Override
                    protected void onLoaded(ServiceGroupConfigBean.DatasBean config) {
                        QiyuServiceHelper.startConsult(OrderUnpay.this, config.getQiyu_group_goods_detail(), AppPrefs.getInstance(OrderUnpay.this).getUserHeadPic());
                    }
                });
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        orderListView = findViewById(R.id.list_order);
        orderListView.setDividerHeight(0);
        View header_view = findViewById(R.id.top_view);
        DisplayUtils.getStatusAndTitleBarHeight(header_view);
        View m_viewNotBuy = findViewById(R.id.no_order_view);
        View m_netFailedView = findViewById(R.id.disnet_layout);
        View m_refreshingView = findViewById(R.id.empty_refresh);
        // Unlike the general order list, this adapter is given no user key or state filter.
        this.orderAdapter = new OrderUnpayAdapter(this, orderListView,
                m_viewNotBuy, m_netFailedView, m_refreshingView);
        orderListView.setAdapter(orderAdapter);
        // The badge must target the button before the listener registers with true, so the first
        // count update has somewhere to show.
        serviceBadge = new BadgeView(this);
        serviceBadge.setTargetView(serviceButton);
        QiyuServiceHelper.addUnreadCountListener(unreadListener, true);
        ViewExtensionsKt.startInfiniteScaleAnim(serviceButton);
    }

    /**
     * Stops the banner timer and removes the listener registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((HorizontalRollingTextView) findViewById(R.id.shopping_hint_banner)).stopTimer();
        QiyuServiceHelper.addUnreadCountListener(unreadListener, false);
    }

    /**
     * Ends the "center_order_new" page report, pairing with the event sent in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ReportManager.getInstance().reportPageEnd("center_order_new");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportManager.getInstance().reportPageEvent(new PageReportData("center_order_new", PageTitles.getPageTitle("center_order_new"), "list"));
        // One-shot flag: it is cleared before the reload, so one external set causes exactly one
        // refresh through the adapter's XListView listener.
        if (needsRefresh) {
            needsRefresh = false;
            this.orderAdapter.getXListViewListener().onRefresh();
        }
    }

    /**
     * Static, so it is shared by every instance and can be set before this screen resumes.
     */
    public static boolean needsRefresh;
}
