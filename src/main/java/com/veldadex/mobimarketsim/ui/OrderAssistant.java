/*
 * Shows a paged message list for the logged-in member, plus a customer-service entry whose badge
 * tracks the unread count. onResume builds the list once through setupList, which sends a
 * logged-out user to Login and leaves listView null, and then starts a refresh through
 * loadMoreListener. Refresh and load-more both call loadMessages, which appends rows to
 * messageList and uses pageNumber to choose which indicator to stop. The first message id of page
 * one is kept in lastMessageId and saved to prefs on pause.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.OrderAssistantAdapter;
import com.veldadex.mobimarketsim.callback.IntCallback;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.BadgeView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.XListView;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class OrderAssistant extends BaseActivity {

	private ArrayList<Map<String, String>> messageList = null;
	private OrderAssistantAdapter messageAdapter = null;
	private XListView listView = null;
	private JSONObject serviceInfo;
	private BadgeView badgeView;
	/**
	 * Ignores the count it receives and reads it from the helper instead. It is registered in
	 * onCreate and removed in onDestroy.
	 */
	private UnreadCountChangeListener unreadListener = new UnreadCountChangeListener() {
		@Override
		public void onUnreadCountChange(int i) {
			badgeView.setBadgeCount(QiyuServiceHelper.getUnreadCount());
		}
	};

	/**
	 * Taken from the hasmore field of the last successful page; it gates onLoadMore.
	 */
	private boolean hasMore = true;
	private int pageNumber = 1;
	private boolean loading = false;
	/**
	 * Makes sure Login opens at most once per instance, because onResume calls setupList again
	 * while listView is still null.
	 */
	private boolean loginPrompted = false;
	private String memberKey = "";
	/**
	 * Id of the first item on page one, or 0 until such a page loads or when the item has no
	 * numeric id. onPause writes it to prefs.
	 */
	private int lastMessageId;
	/**
	 * Key looked up in serviceInfo to pick the consult group.
	 */
	private String service_entrance;
	private IntCallback assistantModel;

	private XListView.XListViewListener loadMoreListener = new XListView.XListViewListener() {

		@Override
		public void onRefresh() {
			// Only refreshes check and set loading; load-more does neither.
			if (loading)
				return;
			loading = true;
			listView.setPullLoadEnable(false);
			listView.startRefresh();
			// Resets the page and clears the rows before the request, so page one replaces the old
			// contents.
			pageNumber = 1;
			messageList.clear();
			messageAdapter.notifyDataSetChanged();
			loadMessages();
		}

		@Override
		public void onLoadMore() {
			if (hasMore) {
				pageNumber++;
				loadMessages();
			} else {
				listView.setPullLoadEnable(false);
			}
		}
	};

	/**
	 * 查询消息列表
	 */
	private void loadMessages() {
		// curpage is the page number and page=10 is the page size, matching the order list's URL
		// scheme.
		String url = MyApplication.apiUrl + "bz_ctr=member_index&bz_func=getMemberMsgList&key=" + memberKey + "&page=10&curpage=" + pageNumber;
		HttpClient.getInstance(this).getJsonCallback(url, new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(JSONObject object) {
				loading = false;

				// A null response reopens pull-to-load, stops whichever indicator matches the
				// current page, and shows the timeout toast.
				if (object == null) {
					listView.setPullLoadEnable(true);
					if (pageNumber == 1) {
						listView.stopRefresh();
					} else {
						listView.stopLoadMore();
					}
					TipToast.getInstance(OrderAssistant.this).showText(OrderAssistant.this.getResources().getString(R.string.get_out_time));
					return;
				}

				int code;
				String status_code;
				JSONArray array;
				int length;
				try {
					code = object.optInt("code", 0);
					status_code = object.optString("status_code", "");
					array = object.optJSONArray("datas");
					// A missing datas array counts as zero items and is handled below as a
					// failed response.
					length = array == null ? 0 : array.length();
				} catch (NullPointerException exception) {
					return;
				}
				// A page counts as success only with code 200, status_code 801001 and a datas
				// array. Any other reply takes the onErrors path below.
				if (code == 200 && status_code.equals("801001") && array != null) {
					hasMore = object.optBoolean("hasmore", false);

					for (int i = 0; i < length; i++) {
						JSONObject json = array.optJSONObject(i);
						String time = json.optString("send_time", "");
						String msg_title = json.optString("msg_title", "");
						String msg_content = json.optString("msg_content", "");
						String timeStr = formatTime(time);

						Map<String, String> map = new HashMap<String, String>();
						map.put("send_time", timeStr);
						map.put("msg_title", msg_title);
						map.put("msg_content", msg_content);
						map.put("id", json.optString("id"));
						messageList.add(map);
						if (i == 0 && pageNumber == 1) {
							lastMessageId = json.optInt("id",0);
						}
					}
					messageAdapter.notifyDataSetChanged();

					if (hasMore) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					if (pageNumber == 1) {
						listView.stopRefresh();
					} else {
						listView.stopLoadMore();
					}

					// The empty view and white background appear only when a successful load
					// leaves the list with no rows.
					if (messageList == null || messageList.size() == 0) {
						findViewById(R.id.no_comment_view).setVisibility(View.VISIBLE);
						findViewById(R.id.ui_order_assistant).setBackgroundColor(Color.parseColor("#FFFFFF"));
					}
				} else {
					// Reuses the failure path, so a rejected reply shows the same toast and resets
					// the indicators like a network error.
					onErrors(null, null);
				}
			}

			@Override
			public void onErrors(Call error, Exception exception) {
				TipToast.getInstance(OrderAssistant.this).showText(OrderAssistant.this.getResources().getString(R.string.get_out_time));

				loading = false;
				listView.setPullLoadEnable(true);
				if (pageNumber == 1) {
					listView.stopRefresh();
				} else {
					listView.stopLoadMore();
				}
			}
		});
	}

	/**
	 * Attaches the service click handler only after a successful fetch with datas. Until then the
	 * tap does nothing from this class.
	 */
	private void loadCustomerService(){
		HttpClient.getInstance(this).getJsonCallback(MyApplication.apiUrl + "bz_ctr=kefu&bz_func=getCustomerServiceGroup", new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(JSONObject object) {
				if (object != null && object.optInt("code") == 200 && object.optJSONObject("datas") != null) {
					serviceInfo = object.optJSONObject("datas");
					findViewById(R.id.service_ll).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// With no entrance given, the tap does nothing. An entrance missing
							// from serviceInfo sends group "0".
							if(service_entrance!=null && !service_entrance.trim().equals("")) {
								String groupId = serviceInfo.optString(service_entrance,"0");
								QiyuServiceHelper.startConsult(OrderAssistant.this, groupId, AppPrefs.getInstance(OrderAssistant.this).getUserHeadPic());
							}
						}
					});
				}
			}

			@Override
			public void onErrors(Call error, Exception exception) {
			}
		});
	}

	private void setupList(){
		memberKey = AppPrefs.getInstance(this).getUserKey();

		// An empty user key is treated as logged out.
		if ("".equals(memberKey)) {
			if (loginPrompted == false) {
				loginPrompted = true;
				Intent intent = new Intent(this, Login.class);
				MyApplication.addActivity(this);
				startActivity(intent);
			}
			return;
		}

		messageList = new ArrayList<>();
		listView = findViewById(R.id.list_order);
		messageAdapter = new OrderAssistantAdapter(this, messageList);
		listView.setAdapter(messageAdapter);

		listView.setXListViewListener(loadMoreListener);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_order_assistant);
		service_entrance = getIntent().getStringExtra("service_entrance");

		SongTiTextView title = findViewById(com.sdk.R.id.title);
		title.setText(getResources().getString(R.string.order_assistant));

		(findViewById(R.id.btn_2)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		badgeView = new BadgeView(this);
		badgeView.setTargetView(findViewById(R.id.service_img));
		badgeView.setBadgeCount(QiyuServiceHelper.getUnreadCount());
		// Paired with the false call in onDestroy, so the listener lives as long as the activity.
		QiyuServiceHelper.addUnreadCountListener(unreadListener, true);

		loadCustomerService();
		DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.status_title_bar));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		QiyuServiceHelper.addUnreadCountListener(unreadListener, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppPrefs.getInstance(getApplicationContext()).setMessageId(lastMessageId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// listView stays null until setupList finds a key, so a user who returns from Login gets
		// the list built on the next resume.
		if (listView == null) {
			setupList();
		}

		// memberKey stays empty while logged out, so no request is sent.
		if (!memberKey.equals("")) {
			loadMoreListener.onRefresh();
		}
	}

	/**
	 * 格式化时间（输出类似于 2016.03.22 09:54:56 格式）
	 */
	public static String formatTime(String time) {
		// Locale.CHINA fixes the formatting locale. No zone is set, so the device's default time
		// zone applies.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);
		// send_time is in seconds, e.g. 90 becomes 90000 ms. Empty or non-numeric text gives an
		// empty time.
		long lcc_time;
		try {
			// A null or non-numeric time throws NumberFormatException here.
			lcc_time = Long.valueOf(time);
		} catch (NumberFormatException e) {
			return "";
		}
		return formatter.format(new Date(lcc_time * 1000L));
	}
}
