/*
 * Shows one shipment's carrier, tracking number and tracking timeline. The data comes either from
 * a JSON string passed in the launching intent or, if that is absent, from a search_deliver
 * request keyed by the intent's order_id and the saved user key. Both paths end in showLogistics,
 * which fills the header views and rebuilds the timeline adapter. onCreate must run initViews
 * before loadLogistics, because showLogistics writes to views that initViews looks up. The
 * unread-count listener is registered in initViews and removed in onDestroy, and it keeps the
 * badge on the customer-service icon current.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.LogisticsAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.model.ServiceGroupConfigBean;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.BadgeView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.CustomerServiceLoader;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.util.ViewExtensionsKt;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流详情页面
 */

public class Logistics extends BaseActivity implements View.OnClickListener {

	/**
	 * 返回按钮
	 */
	private ImageView backButton;

	private Button actionButton;

	/**
	 * 标题
	 */
	private TextView titleView;

	/**
	 * 物流信息
	 */
	private JSONObject logisticsInfo;

	/**
	 * 承运商
	 */
	private TextView expressNameView;

	/**
	 * 物流单号
	 */
	private TextView orderIdView;

	/**
	 * 物流列表显示
	 */
	private ListView logisticsListView;

	private LinearLayout logisticsInfoLayout;

	private String orderId;
	/**
	 * Timeline rows, each a map with txt_logistics_area and txt_logistics_time; showLogistics
	 * replaces this list and the adapter on every call.
	 */
	List<Map<String, Object>> deliverInfos;
	LogisticsAdapter adapter;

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
				// Ignores the count argument and reads the total from QiyuServiceHelper instead;
				// the null check covers calls that arrive before initViews has created the badge.
				badgeView.setBadgeCount(QiyuServiceHelper.getUnreadCount());
			}
		}
	};

	private void queryLogistics(Map<String, String> params) {
		// Drops null or empty entries first, so a missing order_id or user key is left out of the
		// query rather than sent empty.
		removeEmptyParams(params);
		DialogUtils.showCancelableDialog(this, true);
		// The loading dialog shown above is dismissed in both callbacks, before any other
		// handling.
		HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_order&bz_func=search_deliver", params, new HttpClient.HttpCallback() {
			@Override
			public void onErrors(Call error, Exception exception) {
				DialogUtils.dismissDialog();
				// On a network failure the page closes, since there is nothing to show, and a
				// timeout toast is displayed.
				Logistics.this.finish();
				TipToast.getInstance(Logistics.this).showTextResource(R.string.get_out_time);
			}

			@Override
			public void onSuccess(JSONObject response) {
				DialogUtils.dismissDialog();
				// A null body only shows the timeout toast; unlike the other failure paths, the
				// page stays open, empty.
				if (response == null) {
					TipToast.getInstance(Logistics.this).showTextResource(R.string.get_out_time);
					return;
				}
				final JSONObject jsonObject = response.optJSONObject("datas");
				// An error field inside datas takes priority over status_code; the page closes and
				// shows that server message.
				if (jsonObject != null && jsonObject.opt("error") != null) {
					Logistics.this.finish();
					TipToast.getInstance(Logistics.this).showText(jsonObject.optString("error"));
					return;
				}
				// After starting the login screen this does not return, so with 102002 the check
				// below fails and the page also closes, showing status_desc.
				if (response.optString("status_code", "").equals("102002"))
					LoginDefaultActivity.Companion.start(Logistics.this);
				// Only 406003 with a datas object fills the page; any other status closes it and
				// shows status_desc (empty if absent).
				if (response.optString("status_code", "").equals("406003") && jsonObject != null) {
					showLogistics(jsonObject);
				} else {
					Logistics.this.finish();
					TipToast.getInstance(Logistics.this).showText(response.optString("status_desc", ""));
				}
			}


		});
	}

	/**
	 * Fills the header and timeline from a delivery object, whether it came from the intent or
	 * from the network.
	 */
	private void showLogistics(JSONObject jsonObject) {
		// The header block is hidden when either the carrier or the tracking number is empty, but
		// both texts are still set below.
		if (TextUtils.isEmpty(jsonObject.optString("express_name", "")) || TextUtils.isEmpty(jsonObject.optString("shipping_code", ""))) {
			logisticsInfoLayout.setVisibility(View.GONE);
		}
		expressNameView.setText(jsonObject.optString("express_name", ""));
		orderIdView.setText(jsonObject.optString("shipping_code", ""));
		JSONArray array = jsonObject.optJSONArray("deliver_info");
		deliverInfos = new ArrayList<>();
		// A fresh list and adapter are bound before parsing, so a missing deliver_info array
		// leaves an empty list instead of an earlier one.
		adapter = new LogisticsAdapter(Logistics.this, deliverInfos);
		logisticsListView.setAdapter(adapter);

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					// getJSONObject throws for an entry that is not an object; that entry is
					// logged and skipped while the rest still load.
					JSONObject object = array.getJSONObject(i);
					Map<String, Object> params = new HashMap<>();
					params.put("txt_logistics_area", object.optString("context"));
					params.put("txt_logistics_time", object.optString("time"));
					deliverInfos.add(params);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Rows were added after the adapter was attached, so the adapter has to be notified to
		// draw them.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化标题栏与页面控件
	 */
	private void initViews() {
		serviceIcon = findViewById(R.id.ic_service);
		serviceIcon.setVisibility(View.VISIBLE);
		serviceIcon.setOnClickListener(this);
		backButton = findViewById(R.id.btn_2);
		backButton.setOnClickListener(Logistics.this);
		actionButton = findViewById(R.id.btn_1);
		actionButton.setOnClickListener(Logistics.this);
		titleView = findViewById(com.sdk.R.id.title);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText(getResources().getString(R.string.logistics_title));
		expressNameView = findViewById(R.id.txt_logistics_name);
		orderIdView = findViewById(R.id.txt_logistics_order_id);
		logisticsListView = findViewById(R.id.list_logistics);
		logisticsInfoLayout = findViewById(R.id.ll_logistics_info);
		findViewById(R.id.tv_copy).setOnClickListener(this);

		DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.layout));
		badgeView = new BadgeView(this);
		badgeView.setTargetView(serviceIcon);
		// Registration here is paired with the removal in onDestroy; the badge must already exist,
		// since the listener writes to it.
		QiyuServiceHelper.addUnreadCountListener(unreadListener, true);
		ViewExtensionsKt.startInfiniteScaleAnim(serviceIcon);
	}

	private void loadLogistics() {
		orderId = getIntent().getStringExtra("order_id");
		// A logistics_info extra skips the network entirely; it is parsed and shown directly.
		if (getIntent().getStringExtra("logistics_info") == null) {
			Map<String, String> params = new HashMap<>();
			// order_id may be null here; removeEmptyParams then drops it before the request is
			// sent.
			params.put("order_id", orderId);
			params.put("key", AppPrefs.getInstance(Logistics.this).getUserKey());
			queryLogistics(params);
		} else {
			try {
				logisticsInfo = new JSONObject(getIntent().getStringExtra("logistics_info"));
				showLogistics(logisticsInfo);
			} catch (JSONException e) {
				// Malformed logistics_info JSON is only logged, so the page stays open with empty
				// views.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() runs after the default back handling has already run.
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_2:
				onBackPressed();
				break;
			case R.id.ic_service:
				// The service group is loaded asynchronously, and the consult opens only once
				// onLoaded delivers it, using the goods-detail group.
				CustomerServiceLoader.loadServiceGroup(new CustomerServiceLoader.LoadCallback() {
					@Override
					protected void onLoaded(ServiceGroupConfigBean.DatasBean data) {
						QiyuServiceHelper.startConsult(Logistics.this, data.getQiyu_group_goods_detail(), AppPrefs.getInstance(Logistics.this).getUserHeadPic());
					}
				});
				break;
			case R.id.tv_copy:
				ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				if (clipboardManager != null) {
					// Copies the tracking number shown in orderIdView, so nothing is copied until
					// showLogistics has filled it; empty text copies nothing and shows no toast.
					String copy = orderIdView.getText().toString();
					if (!TextUtils.isEmpty(copy)) {
						clipboardManager.setText(copy);
						TipToast.getInstance(this).showTextResource(R.string.copy_success);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_logistics);
		initViews();
		// Views are bound first because both loading paths end in showLogistics, which writes to
		// them.
		loadLogistics();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing false removes the listener registered in initViews.
		QiyuServiceHelper.addUnreadCountListener(unreadListener, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same page key as onResume, so each visible period is reported with a matching
		// start and end.
		ReportManager.getInstance().reportPageEnd("logistics_inquiry_output");
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReportManager.getInstance().reportPageEvent(new PageReportData("logistics_inquiry_output", "物流详情页", "user_center", ReportHelper.getPageParams("logistics_inquiry_output")));
	}

	/**
	 * Removes every entry whose key or value is null or empty; for example, order_id set to "" and
	 * key set to "abc" leaves only key.
	 */
	private void removeEmptyParams(final Map<String, String> params) {
		Iterator<String> iterator = params.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (TextUtils.isEmpty(params.get(key)) || TextUtils.isEmpty(key)) {
				params.remove(key);
				// Removing through the map during keySet iteration would make the old iterator
				// fail with ConcurrentModificationException, so the scan starts over with a fresh
				// iterator after each removal.
				iterator = params.keySet().iterator();
			}
		}
	}

}
