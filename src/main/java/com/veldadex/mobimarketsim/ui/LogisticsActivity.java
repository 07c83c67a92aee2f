/*
 * Lists the user's trade logistics messages as a paged, pull-to-refresh list. The activity passes
 * itself to FlagLoadMore as the ListHost, together with the adapter, and supplies the request URL,
 * the JSON parsing, the more-pages flag and the loading, empty and error view states. Loading is
 * started in three places: pull-down calls refresh(false), scrolling to the bottom calls
 * loadMoreIfNeeded, and the retry button and the first load call refresh(true). onCreate sets up
 * the title bar, including the unread-message badge on the customer-service icon, before it binds
 * the list and starts the first load.
 */
package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.kotlin.api.domain.service.ServiceGroupData;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.HomeExposureAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.home.HomeSectionMapper;
import com.veldadex.mobimarketsim.model.RefreshMessageEvent;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BadgeView;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.listloader.FlagLoadMore;
import com.veldadex.mobimarketsim.utils.listloader.ListHost;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

import java.util.ArrayList;

import app.util.ViewExtensionsKt;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易 物流列表页面
 */

public class LogisticsActivity extends BaseActivity implements View.OnClickListener, ListHost {

	/**
	 * 下拉加载布局
	 */
	private XRefreshView refreshView;

	/**
	 * 物流列表
	 */
	private StaggeredRecyclerView recyclerView;

	/**
	 * 加载失败
	 */
	private LinearLayout failedLayout;

	/**
	 * 加载更多
	 */
	private FlagLoadMore pageLoader;

	/**
	 * 客服图标
	 */
	private ImageView serviceIcon;

	/**
	 * 消息数量提示
	 */
	private BadgeView badgeView;

	/**
	 * 未读消息监听，用作更新消息数量提示
	 */
	private UnreadCountChangeListener unreadListener = new UnreadCountChangeListener() {
		@Override
		public void onUnreadCountChange(int count) {
			if (badgeView != null) {
				// Reads the unread total from QiyuServiceHelper instead of using the count
				// argument; the null check covers calls made before initTitleBar has created the
				// badge.
				badgeView.setBadgeCount(QiyuServiceHelper.getUnreadCount());
			}
		}
	};

	/**
	 * 初始化点击事件
	 */
	private void initListener() {
		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isDown) {
				// Only a downward pull refreshes; it passes false, which shows the pull header
				// through setRefreshing rather than the dialog.
				if (isDown) {
					pageLoader.refresh(false);
				}
			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// canScrollVertically(1) is false once the list cannot move further down, so every
				// scroll event at the bottom asks the loader for the next page.
				if (!recyclerView.canScrollVertically(1)) {
					pageLoader.loadMoreIfNeeded();
				}
			}
		});
	}

	/**
	 * 标题栏初始化
	 */
	private void initTitleBar() {
		findViewById(R.id.question_explain).setVisibility(View.GONE);
		serviceIcon = findViewById(R.id.ic_service);
		serviceIcon.setVisibility(View.VISIBLE);
		serviceIcon.setOnClickListener(this);
		SelfFontTextView titleView = findViewById(R.id.title);
		titleView.setText(getString(R.string.transaction_logistics));
		findViewById(R.id.btn_2).setOnClickListener(this);
		DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.layout));
		badgeView = new BadgeView(this);
		badgeView.setTargetView(serviceIcon);
		// Pairs with the removal in onDestroy.
		QiyuServiceHelper.addUnreadCountListener(unreadListener, true);
		ViewExtensionsKt.startInfiniteScaleAnim(serviceIcon);
	}


	private void initView() {
		// Replaces the LinearLayoutManager set in initListAndLoad, so rows are laid out as one
		// vertical staggered column.
		StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,
				StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(staggeredGridLayoutManager);
		XRefreshViewHeader headerView = new XRefreshViewHeader(LogisticsActivity.this, new XRefreshViewHeader.RefreshListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onRefreshEnd() {

			}
		});
		refreshView.setCustomHeaderView(headerView);
		//设置是否可以上拉刷新
		refreshView.setAutoLoadMore(true);
		// Together with auto load more, this makes the refresh view load further pages without
		// showing a footer prompt.
		refreshView.setSilenceLoadMore(true);
	}

	/**
	 * 初始化列表控件并开始加载
	 */
	private void initListAndLoad() {
		refreshView = findViewById(R.id.logistic_scroll);
		recyclerView = findViewById(R.id.rv_logis);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		failedLayout = findViewById(R.id.logistic_failed);
		findViewById(R.id.logistic_failed_btn).setOnClickListener(this);
		// The views above must be found first, because the listeners and initView use them.
		initListener();
		initView();
		setupAdapterAndLoad();
	}

	private void setupAdapterAndLoad() {
		HomeExposureAdapter adapter = new HomeExposureAdapter(new ArrayList<>(), this, recyclerView, null);
		recyclerView.setAdapter(adapter);
		// The loader is created after the listeners are attached, and refresh(true) starts the
		// first page with the dialog rather than the pull header.
		pageLoader = new FlagLoadMore(this, this, adapter, false);
		pageLoader.refresh(true);
	}

	@Override
	public JSONArray parseList(JSONObject payload) {
		// Each page's rows are read from the datas array; if datas is missing, null is returned.
		return payload.optJSONArray("datas");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_2:
				onBackPressed();
				break;
			case R.id.ic_service:
				ServiceGroupData data = MyApplication.serviceGroup;
				// Uses the service group already cached in MyApplication; if it is not loaded, an
				// empty group string is passed.
				QiyuServiceHelper.startConsult(LogisticsActivity.this, data == null ? "" : data.getGroupMessage(), AppPrefs.getInstance(LogisticsActivity.this).getUserHeadPic());
				break;
			case R.id.logistic_failed_btn:
				pageLoader.refresh(true);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);
		initTitleBar();
		initListAndLoad();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posts a refresh event so other pages can update their message state after this one
		// closes.
		EventBus.getDefault().post(new RefreshMessageEvent());
		QiyuServiceHelper.addUnreadCountListener(unreadListener, false);
		// Calls onLoadError to dismiss any loading dialog and stop the pull animation that may
		// still be showing.
		onLoadError();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReportManager.getInstance().reportPageEnd("message_logistics");
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReportManager.getInstance().reportPageEvent(new PageReportData("message_logistics", "交易物流", "message", ReportHelper.getPageParams("message_logistics")));
	}

	@Override
	public String buildUrl(int page, int perPage) {
		String key = AppPrefs.getInstance(LogisticsActivity.this).getUserKey();
		// Page and size go straight into the query; for example, page 2 with perPage 10 adds
		// curpage=2&pagesize=10 after the user key.
		return MyApplication.apiUrl + "key=" + key + "&bz_ctr=member_order&bz_func=logistics&curpage=" + page + "&pagesize=" + perPage;
	}

	@Override
	public void onLoadFinished() {
		// Shows the failure layout and its retry button in place of the list.
		failedLayout.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
	}

	@Override
	public void onEmpty() {
		refreshView.setVisibility(View.GONE);
		// An empty result hides the list and shows the empty-message animation and text.
		showLoadingState(R.raw.message_empty, R.string.emp_service);
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		if (refreshing) {
			// true runs the pull header animation and false shows a cancelable dialog; either way
			// the failure layout is hidden and the list is shown, so a retry always starts from
			// the list view.
			refreshView.startRefresh();
		} else {
			DialogUtils.showCancelableDialog(LogisticsActivity.this, true);
		}
		failedLayout.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
	}

	@Override
	public int parseTotal(JSONObject payload) {
		// The result does not depend on payload; it is the section index that HomeSectionMapper
		// gives for "logistics".
		return HomeSectionMapper.getSectionIndex("logistics");
	}

	@Override
	public void onLoadError() {
		// Handles both loading indicators, because setRefreshing may have started either the
		// dialog or the header.
		DialogUtils.dismissDialog();
		refreshView.stopRefresh();
	}

	@Override
	public boolean hasMore(JSONObject json) {
		// optBoolean gives false when hasmore is missing, so that page is treated as the last.
		return json.optBoolean("hasmore");
	}

}
