/*
 * Shows the packages of one order so the user can pick one, under a header with the order time and
 * order number. onCreate reads order_id from the intent and sends it with the user key to the
 * search_deliver endpoint. A 406003 reply is rendered by showOrderInfo, an error or any other
 * status sends the user back with a message, and cancelling the loading dialog also goes back. The
 * header is added in initPackageList before showOrderInfo attaches the adapter, and closeListener
 * is created before requestPackages, which hands it to the dialog.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.OrderPackageAdapter;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogisticsPackageChoiceActivity extends BaseActivity implements View.OnClickListener {

	private ListView packageListView;
	private JSONArray packageList;
	private TextView orderDateView;
	private SongTiTextView orderNumberView;


	/**
	 * Given to the loading dialog; cancelling the dialog runs it.
	 */
	private DialogInterface.OnCancelListener closeListener;

	private void showOrderInfo(JSONObject orderInfo) {
		packageList = orderInfo.optJSONArray("package_list");
		// The adapter is set before the order_info check, so the packages are shown even when the
		// header data is missing.
		OrderPackageAdapter orderPackageAdapter = new OrderPackageAdapter(LogisticsPackageChoiceActivity.this, packageList);
		packageListView.setAdapter(orderPackageAdapter);
		JSONObject packageInfo = orderInfo.optJSONObject("order_info");
		// Without order_info the header date and order number stay blank.
		if (packageInfo == null)
			return;
		// add_time is read as Unix seconds and multiplied by 1000 for Date, which takes
		// milliseconds; for example, 60 becomes 60000. The value must be a decimal number, since
		// parseLong accepts nothing else.
		long time = Long.parseLong(packageInfo.optString("add_time", ""));
		SimpleDateFormat sdFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String currentTime = sdFormat.format(new Date(time * 1000));
		orderDateView.setText(currentTime);
		orderNumberView.setText(packageInfo.optString("order_sn", ""));
	}

	/**
	 * 标题栏初始化
	 */
	private void initTitleBar() {
		findViewById(R.id.question_explain).setVisibility(View.GONE);
		SelfFontTextView titleView = findViewById(R.id.title);
		titleView.setText(getString(R.string.package_choose));
		findViewById(R.id.btn_2).setOnClickListener(this);
		DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.layout));
	}

	/**
	 * 初始化包裹列表及订单信息头部
	 */
	private void initPackageList() {
		View orderDetailHeader = LayoutInflater.from(LogisticsPackageChoiceActivity.this).inflate(R.layout.view_pakg_header, null);
		orderDateView = orderDetailHeader.findViewById(R.id.logistic_order_date);
		orderNumberView = orderDetailHeader.findViewById(R.id.logistic_order_numb);
		packageListView = findViewById(R.id.logistic_pakg_list);
		// The header is added here, before showOrderInfo sets the adapter, which older ListView
		// versions require.
		packageListView.addHeaderView(orderDetailHeader);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_2:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_logistics_pakg_choice);
		initTitleBar();

		closeListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Passes this listener as the tag for HttpClient's cancel call, then leaves the
				// page.
				HttpClient.getInstance(LogisticsPackageChoiceActivity.this).cancelRequests(this);
				onBackPressed();
			}

		};
		// initPackageList must run before the request, because the success path writes to the
		// header views and the list.
		initPackageList();
		Map<String, String> params = new HashMap<>();
		params.put("order_id", getIntent().getStringExtra("order_id"));
		params.put("key", AppPrefs.getInstance(LogisticsPackageChoiceActivity.this).getUserKey());
		requestPackages(params);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void requestPackages(Map<String, String> params) {
		DialogUtils.showDialogWithCancelListener(LogisticsPackageChoiceActivity.this, true, closeListener);
		HttpClient.getInstance(LogisticsPackageChoiceActivity.this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_order&bz_func=search_deliver", params, new HttpClient.HttpCallback() {
			@Override
			public void onErrors(Call error, Exception exception) {
				DialogUtils.dismissDialog();
				TipToast.getInstance(LogisticsPackageChoiceActivity.this).showTextResource(R.string.get_out_time);
			}

			@Override
			public void onSuccess(JSONObject response) {
				DialogUtils.dismissDialog();
				// A null body only shows the timeout toast and leaves the page open.
				if (response == null) {
					TipToast.getInstance(LogisticsPackageChoiceActivity.this).showTextResource(R.string.get_out_time);
					return;
				}
				// An error field inside datas takes priority; the user is sent back and shown that
				// message.
				if (response.optJSONObject("datas") != null && response.optJSONObject("datas").opt("error") != null) {
					LogisticsPackageChoiceActivity.this.onBackPressed();
					TipToast.getInstance(LogisticsPackageChoiceActivity.this).showText(response.optJSONObject("datas").optString("error"));
					return;
				}
				// Starting the login screen does not return, so with 102002 the 406003 check below
				// fails and the page also goes back, showing status_desc.
				if (response.optString("status_code", "").equals("102002"))
					LoginDefaultActivity.Companion.start(LogisticsPackageChoiceActivity.this);
				if (response.optString("status_code", "").equals("406003")) {

					JSONObject orderInfo = response.optJSONObject("datas");
					// The whole datas object is passed on; showOrderInfo reads package_list and
					// order_info from it.
					showOrderInfo(orderInfo);
				} else {
					LogisticsPackageChoiceActivity.this.onBackPressed();
					TipToast.getInstance(LogisticsPackageChoiceActivity.this).showText(response.optString("status_desc", ""));
				}
			}


		});
	}

}
