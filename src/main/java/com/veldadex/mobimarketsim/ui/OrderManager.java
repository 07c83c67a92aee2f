/*
 * Shows the signed-in user's order list, filtered by the optional "state_type" intent extra, which
 * defaults to "state_all". initViews builds the header, picks the title and empty-state content
 * from that filter, and hands the list plus its empty, offline and refreshing views to an
 * OrderListAdapter. A customer-service button carries a badge fed by an unread-count listener that
 * is registered in initViews and removed in onDestroy. onResume reloads the adapter on each
 * return, and the onResume/onPause pair reports page start and end for three of the filters.
 */
package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kotlin.common.bus.LiveEventBusHelper;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.OrderListAdapter;
import com.veldadex.mobimarketsim.pagetitle.PageTitles;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.model.ServiceGroupConfigBean;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BadgeView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.XListView;
import com.veldadex.mobimarketsim.selfview.banner.HorizontalRollingTextView;
import com.veldadex.mobimarketsim.utils.CustomerServiceLoader;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

import java.util.List;
import java.util.Map;

import app.util.ViewExtensionsKt;

@Deprecated
public class OrderManager extends BaseActivity
        implements View.OnClickListener {
    public static int defaultIndex = -1;

    XListView orderListView = null;

    private ImageView serviceButton;
    private ImageView backButton;
    private TextView titleView;

    /**
     * Filter key given to the adapter and used to choose analytics page names; initViews replaces
     * the empty value with "state_all" or the intent extra.
     */
    private String stateType = "";

    private BadgeView serviceBadge;//客服按钮上的图标
    /**
     * The count argument is ignored and the total is reread from QiyuServiceHelper. The null check
     * covers callbacks that arrive before initViews has created the badge.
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
     * Needs the ui_order_manager layout to be set first, because every lookup here reads it. It
     * runs from onCreate and again from onResume only if no adapter exists yet.
     */
    private void initViews() {
        View topView = findViewById(R.id.top_view);
        DisplayUtils.getStatusAndTitleBarHeight(topView);
        titleView = (TextView) findViewById(R.id.topbar_title);
        findViewById(R.id.question_explain).setVisibility(View.GONE);
        serviceButton = (ImageView) findViewById(R.id.ic_service);
        serviceButton.setVisibility(View.VISIBLE);
        serviceButton.setOnClickListener(this);
        if (getIntent().getStringExtra("state_type") == null) {
            titleView.setText(getResources().getString(R.string.order_all));
        }
        orderListView = (XListView) findViewById(R.id.list_order);
        orderListView.setDividerHeight(0);
        View m_viewNotBuy = findViewById(R.id.no_order_view);
        stateType = "state_all";
        // A supplied extra overrides the "state_all" default, so stateType is non-null from here
        // on.
        if (getIntent().getStringExtra("state_type") != null) {
            stateType = getIntent().getStringExtra("state_type");
        }
        View m_netFailedView = findViewById(R.id.disnet_layout);
        View m_refreshingView = findViewById(R.id.empty_refresh);

        // The adapter gets the list, the current user key, the filter and the three placeholder
        // views found above. The key is read once here, when the adapter is built.
        this.orderAdapter = new OrderListAdapter(this, orderListView, AppPrefs.getInstance(OrderManager.this).getUserKey(), stateType, m_viewNotBuy, m_netFailedView, m_refreshingView);
        orderListView.setAdapter(this.orderAdapter);

        backButton = (ImageView) findViewById(R.id.btn_cancel);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        // Title by filter: for example "state_cancel" shows R.string.order_del. Only
        // "state_noeval" also swaps the empty-state image and text. An unlisted value leaves the
        // title from the layout unchanged.
        if (getIntent().getStringExtra("state_type") == null) {
            titleView.setText(getResources().getString(R.string.order_all));
        } else {
            if (getIntent().getStringExtra("state_type").equals("state_all")) {
                titleView.setText(getResources().getString(R.string.order_all));
            } else if (getIntent().getStringExtra("state_type").equals("state_cancel")) {
                titleView.setText(getResources().getString(R.string.order_del));
            } else if (getIntent().getStringExtra("state_type").equals("state_noeval")) {
                titleView.setText(getResources().getString(R.string.order_comment));
                ((ImageView) findViewById(R.id.no_order_view_image)).setImageResource(R.drawable.eva_emt_bg);
                ((SongTiTextView) findViewById(R.id.no_order_view_text)).setText(R.string.no_assess_order);
            } else if (getIntent().getStringExtra("state_type").equals("state_send")) {
                titleView.setText(getResources().getString(R.string.order_confirm));
            } else if (getIntent().getStringExtra("state_type").equals("state_new")) {
                titleView.setText(getResources().getString(R.string.order_send));
            } else if (getIntent().getStringExtra("state_type").equals("state_wait_pay")) {
                titleView.setText(getResources().getString(R.string.order_unpaid));
            }
        }
        // Posts true on "personal_need_refresh" every time views are built.
        LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
        titleView.setGravity(Gravity.CENTER);

        // The badge is attached to the service button before the listener is registered with true.
        // Registration is undone with false in onDestroy.
        serviceBadge = new BadgeView(this);
        serviceBadge.setTargetView(serviceButton);
        QiyuServiceHelper.addUnreadCountListener(unreadListener, true);
        ViewExtensionsKt.startInfiniteScaleAnim(serviceButton);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_cancel) {
            onBackPressed();
        } else if (vId == R.id.ic_service) {
            // The service-group config loads asynchronously. When it arrives, a consult opens with
            // the goods-detail group from that config and the user's head picture.
            CustomerServiceLoader.loadServiceGroup(new CustomerServiceLoader.LoadCallback() {
                @Override
                protected void onLoaded(ServiceGroupConfigBean.DatasBean config) {
                    QiyuServiceHelper.startConsult(OrderManager.this, config.getQiyu_group_goods_detail(), AppPrefs.getInstance(OrderManager.this).getUserHeadPic());
                }
            });
        }
    }

    /**
     * Stays null until initViews runs; onResume uses that to choose between refresh and a full
     * build.
     */
    OrderListAdapter orderAdapter;
    List<Map<String, Object>> orderList;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.ui_order_manager);
        initViews();
    }

    /**
     * Stops the banner's timer and unregisters the unread listener, matching the registration made
     * in initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((HorizontalRollingTextView) findViewById(R.id.shopping_hint_banner)).stopTimer();
        QiyuServiceHelper.addUnreadCountListener(unreadListener, false);
    }

    /**
     * Ends the page report for the three tracked filters. For example "state_new" ends
     * "center_order_pay", while "state_all" reports nothing, which matches onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.stateType != null) {
            if (this.stateType.equals("state_new")) {
                ReportManager.getInstance().reportPageEnd("center_order_pay");
            } else if (this.stateType.equals("state_send")) {
                ReportManager.getInstance().reportPageEnd("center_order_send");
            } else if (this.stateType.equals("state_noeval")) {
                ReportManager.getInstance().reportPageEnd("center_order_eval");
            }
        }
    }

    /**
     * Because onCreate already built the adapter, even the first resume calls refresh. initViews
     * here is only a fallback for a null adapter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.orderAdapter != null) {
            Log.e("", "refresh");
            this.orderAdapter.refresh();
        } else {
            initViews();
        }
        if (this.stateType != null) {
            if (this.stateType.equals("state_new")) {
                ReportManager.getInstance().reportPageEvent(new PageReportData("center_order_pay", PageTitles.getPageTitle("center_order_pay"), "list"));
            } else if (this.stateType.equals("state_send")) {
                ReportManager.getInstance().reportPageEvent(new PageReportData("center_order_send", PageTitles.getPageTitle("center_order_send"), "list"));
            } else if (this.stateType.equals("state_noeval")) {
                ReportManager.getInstance().reportPageEvent(new PageReportData("center_order_eval", PageTitles.getPageTitle("center_order_eval"), "list"));
            }
        }
    }

    /**
     * Reads the intent extra rather than the field. It therefore returns null when the extra is
     * absent, even though stateType then holds "state_all".
     */
    public String getStateType() {
        if (getIntent() == null) {
            return "";
        }
        return getIntent().getStringExtra("state_type");
    }
}
