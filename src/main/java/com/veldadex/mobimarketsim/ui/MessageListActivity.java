/*
 * Shows one group of member messages, chosen by the msg_group_type extra, in a pull-to-refresh
 * list. onCreate reads the group and title extras and calls initView, which builds the adapter
 * over dataList and starts the first load. Each pull-down runs loadMessages again. loadMessages
 * fetches the group from the server, tags each message with its group, refills the shared dataList
 * and switches between the list and an empty state. onResume and onPause report the page start and
 * end under a name derived from the group.
 */
package com.veldadex.mobimarketsim.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.MessageListAdapter;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.XListView;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity implements View.OnClickListener{
	// 消息列表
	private XListView listView;
	// 消息数据
	private List<JSONObject> dataList;
	// 消息adapter
	private MessageListAdapter adapter;
	// 消息分组
	private String msgGroupType;
	// 标题名称
	private String titleName;
	// 空布局
	private RelativeLayout emptyLayout;

	private void initView() {
		TextView title = findViewById(com.sdk.R.id.title);
		title.setText(titleName);
		listView = findViewById(R.id.message_list);

		emptyLayout = findViewById(R.id.empty_layout);
		dataList = new ArrayList<JSONObject>();
		adapter = new MessageListAdapter(this, dataList);
		listView.setAdapter(adapter);
		// Only pull-down refresh is enabled. Each load replaces the whole list, so load-more is
		// never used and its callback is empty.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(refreshListener);
		findViewById(R.id.btn_2).setOnClickListener(this);
		loadMessages(true);
	}

	private XListView.XListViewListener refreshListener = new XListView.XListViewListener() {

		@Override
		public void onLoadMore() {
		}

		@Override
		public void onRefresh() {
			listView.stopLoadMore();
			loadMessages(true);
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_2:// 回退
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		DisplayUtils.getStatusAndTitleBarHeight(this.findViewById(R.id.title_layout));
		msgGroupType = getIntent().getStringExtra("msg_group_type");
		titleName = getIntent().getStringExtra("title_name");

		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any group other than after-sale and notice is reported as order messages. These names
		// must match the ones used in onResume so that each page start has a matching end.
		if(msgGroupType.equals("message_after_sale")){
			ReportManager.getInstance().reportPageEnd("message_after_sales");
		}else if(msgGroupType.equals("message_notice")){
			ReportManager.getInstance().reportPageEnd("message_notification");
		}else{
			ReportManager.getInstance().reportPageEnd("message_order");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(msgGroupType.equals("message_after_sale")){
			ReportManager.getInstance().reportPageEvent(new PageReportData("message_after_sales","售后消息", "message",
					ReportHelper.getPageParams("message_after_sales")));
		}else if(msgGroupType.equals("message_notice")){
			ReportManager.getInstance().reportPageEvent(new PageReportData("message_notification","通知消息", "message",
					ReportHelper.getPageParams("message_notification")));
		}else{
			ReportManager.getInstance().reportPageEvent(new PageReportData("message_order","订单消息", "message",
							ReportHelper.getPageParams("message_order")));
		}
	}

	/**
	 * Gives code holding this activity the group this list was opened for.
	 */
	public String getMsgGroupType() {
		return msgGroupType;
	}

	// 拉取消息列表，refresh为true时先清空已有数据
	private void loadMessages(boolean refresh){
		String key = AppPrefs.getInstance(this).getUserKey();
		// The user key and the group are appended to the query string unencoded.
		String url=MyApplication.apiUrl+"bz_ctr=member_index&bz_func=getMemberMsgList&key="+key+ "&msg_group_type="+msgGroupType;
		NetworkRequester.getInstance(this).getJsonCallback(url, new NetworkRequester.ResponseCallback() {
			@Override
			public void onErrors(Call error, Exception exception) {
				listView.stopRefresh();
				// On a failed request the refresh spinner stops and both the list and the empty
				// layout are hidden before showEmptyState shows its placeholder.
				TipToast.getInstance(MessageListActivity.this).showText(getResources().getString(R.string.get_out_time));
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				showEmptyState(R.drawable.order_img, R.string.emp_service);
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				// Old messages are cleared only once a response arrives, so they stay visible
				// during the refresh. Every caller passes true, so each load replaces the list
				// rather than appending to it.
				if (refresh) {
					dataList.clear();
				}
				listView.stopRefresh();
				JSONArray array = jsonObject.optJSONArray("datas");
				// A response counts as having messages only when datas is a non-empty array, code
				// is "200" and status_code is "801001". Any other combination, including an empty
				// array, shows the empty state instead.
				if (array != null && array.length()>0
						&& jsonObject.optString("code").equals("200")
						&& jsonObject.optString("status_code", "").equals("801001")) {

					JSONObject message;
					for (int i = 0; i < array.length(); i++) {
						message = array.optJSONObject(i);
						try {
							// Each message is stamped with the current group before it reaches the
							// adapter. If the put throws, the exception is swallowed and the
							// message is still added.
							message.put("msg_group_type",msgGroupType);
						}catch (Exception ignored){
						}
						dataList.add(message);
					}
					adapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					hideEmptyState();
				}else{
					listView.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.GONE);
					showLoadingState( R.raw.message_empty , R.string.emp_service);
				}
			}
		});

	}
}
