/*
 * Lets the user choose between a refund and a return for an order, pick a reason and submit the
 * request. onCreate reads the order ids and a goods_list JSON array from the intent. It shows the
 * first item in full and the rest as thumbnails, hides the return-goods option for refund kinds
 * and starts loading reasons. Either choice button sets returnType and opens a bottom popup with a
 * wheel of reasons. Confirm marks other screens for refresh and calls submitApply. submitApply
 * reports a click event and then posts the chosen reason to the refund or return endpoint picked
 * by if_return_refund. On success it opens a result screen.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.ui.order.aftersale.AfterSaleActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.analytics.device.ClickReportHelper;
import com.veldadex.mobimarketsim.analytics.page.PageIdHelper;
import com.veldadex.mobimarketsim.common.ActivityStack;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.WheelView;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseReturnActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 只退款
	 */
	public static final String TYPE_REFUND_ONLY = "1";
	/**
	 * 退货退款
	 */
	public static final String TYPE_RETURN_GOODS = "2";
	/**
	 * 整单退款
	 */
	public static final String TYPE_REFUND_MONEY = "3";
	private PopupWindow refundPopup;
	/**
	 * ifReturnRefund holds one of the TYPE_ constants from the intent. returnType is "0" from the
	 * money button and "1" from the goods button, and is sent only for TYPE_RETURN_GOODS.
	 */
	private String orderId, subOrderId, orderSn, returnType, ifReturnRefund;
	private WheelView reasonWheel;
	/**
	 * Stays null until loadReasons succeeds; a popup opened before that gets a grey confirm button
	 * that does not respond.
	 */
	private List<Map<String, String>> reasonList;

	private void showReasonPopup() {
		View refundLayout = View.inflate(this, R.layout.popup_refund_reason, null);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
		refundPopup = new PopupWindow(refundLayout, -1, -2);
		refundPopup.setAnimationStyle(R.style.popwin_anim_style);
		refundPopup.setFocusable(true);
		refundPopup.setTouchable(true);
		refundPopup.setOutsideTouchable(true);
		// PopupWindow needs a background for outside touches to dismiss it.
		refundPopup.setBackgroundDrawable(new BitmapDrawable());

		reasonWheel = (WheelView) refundLayout.findViewById(R.id.wheel);
		TextView tvConfirm = (TextView) refundLayout.findViewById(R.id.confirm);

		if (reasonList != null && reasonList.size() > 0) {
			reasonWheel.setData(reasonList);
			tvConfirm.setTextColor(Color.parseColor("#222222"));
			tvConfirm.setOnClickListener(this);
		} else {
			tvConfirm.setTextColor(Color.parseColor("#9b9b9b"));
			tvConfirm.setOnClickListener(null);
		}

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		ViewGroup.LayoutParams params = reasonWheel.getLayoutParams();
		// Stretches the wheel to the full screen width.
		params.width = displayMetrics.widthPixels;
		reasonWheel.setLayoutParams(params);

		// Dims the activity while the popup is showing; the dismiss listener restores alpha 1.0,
		// which also clears the dim flag.
		setWindowAlpha(0.5f);
		refundPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
		// The anchor only supplies the window; the popup is placed at bottom centre.
		refundPopup.showAtLocation((View) findViewById(R.id.choose_return_goods), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		refundLayout.findViewById(R.id.cancel).setOnClickListener(this);
	}

	/**
	 * On status 1004018, reason_list is an object keyed by arbitrary names, each entry holding
	 * reason_id and reason_info. The key iteration order sets the wheel order, and a fresh list
	 * replaces any earlier one.
	 */
	private void loadReasons() {
		HttpClient.getInstance(getApplicationContext()).get(MyApplication.apiUrl +
						"bz_ctr=member_refund&bz_func=get_reason_list",
				null, new HttpClient.HttpCallback() {
					@Override
					public void onSuccess(JSONObject object) {
						JSONObject jsonObject;
						String status_code = object.optString("status_code", "");
						if (status_code.equals("1004018")) {
							JSONObject datas = object.optJSONObject("datas");
							JSONObject reason_list = datas.optJSONObject("reason_list");

							reasonList = new ArrayList<Map<String, String>>();
							for (Iterator iterator = reason_list.keys(); iterator.hasNext(); ) {
								Map<String, String> reason = new HashMap<String, String>();
								jsonObject = reason_list.optJSONObject((String) iterator.next());
								reason.put("id", jsonObject.optString("reason_id", ""));
								reason.put("info", jsonObject.optString("reason_info", ""));
								reasonList.add(reason);
							}
						} else {
							ToastHelper.getInstance(ChooseReturnActivity.this).show(object.optString("status_desc", ""));
						}
					}

					@Override
					public void onErrors(Call error, Exception ex) {
						ToastHelper.getInstance(ChooseReturnActivity.this).show(R.string.offinternet);
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.choose_return_back:
				finish();
				break;
			case R.id.choose_return_money:
				returnType = "0";
				showReasonPopup();
				break;
			case R.id.choose_return_goods:
				returnType = "1";
				showReasonPopup();
				break;
			case R.id.cancel:
				refundPopup.dismiss();
				break;
			case R.id.confirm:
				// Static flags that make these screens reload when they are next resumed.
				Personal.refreshOnResume = true;
				OrderAll.refreshOnResume = true;
				OrderDetail.needRefreshOnResume = true;
				// The request kind comes from the intent's if_return_refund, not from the button
				// pressed; the button only set returnType.
				submitApply(ifReturnRefund);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_choose_return);

		orderId = getIntent().getStringExtra("order_id");
		subOrderId = getIntent().getStringExtra("sub_order_id");
		orderSn = getIntent().getStringExtra("order_sn");
		ifReturnRefund = getIntent().getStringExtra("if_return_refund");

		findViewById(R.id.choose_return_back).setOnClickListener(this);

		TextView goodsName = (TextView) findViewById(R.id.choose_return_goods_name);
		LinearLayout specLay=(LinearLayout)findViewById(R.id.choose_return_spec_info_layout);
		TextView specInfo=(TextView)findViewById(R.id.choose_return_spec_info);
		SimpleDraweeView goodsImage = (SimpleDraweeView) findViewById(R.id.choose_return_goods_image);
		try {
			JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("goods_list"));
			// For single-item kinds, sub_order_id is replaced by the first goods' rec_id; a
			// whole-order refund keeps the value from the intent.
			if(!TYPE_REFUND_MONEY.equals(ifReturnRefund)){
				subOrderId=jsonArray.optJSONObject(0).optString("rec_id");
			}
			goodsName.setText(jsonArray.optJSONObject(0).optString("goods_name"));
			String spec=jsonArray.optJSONObject(0).optString("goods_spec");
			if(TextUtils.isEmpty(spec)){
				specLay.setVisibility(View.GONE);
			}else{
				specLay.setVisibility(View.VISIBLE);
				specInfo.setText(spec);
			}
			FrescoImageHelper.loadImage(jsonArray.optJSONObject(0).optString("goods_image"), goodsImage);

			// Items after the first become thumbnails showing "x" plus goods_num; the container is
			// cleared first so they are not added twice.
			if (jsonArray.length() > 1) {
				LinearLayout thumGoodsContainer = (LinearLayout) findViewById(R.id.choose_return_thum_goods);
				thumGoodsContainer.removeAllViews();
				JSONObject jsonObject;
				for (int i = 1; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.optJSONObject(i);
					View layout = View.inflate(this, R.layout.item_order_thum_goods, null);
					thumGoodsContainer.addView(layout);

					SimpleDraweeView goodsImg = (SimpleDraweeView) layout.findViewById(R.id.goods_img);
					TextView goodsNum = (TextView) layout.findViewById(R.id.goods_num);
					FrescoImageHelper.loadImage(jsonObject.optString("goods_image"), goodsImg, -1);
					goodsNum.setText("x" + jsonObject.optString("goods_num"));
				}
			}
		} catch (Exception e) {
		}

		findViewById(R.id.choose_return_money).setOnClickListener(this);
		// Only the money option stays for refund-only and whole-order refunds.
		if (ifReturnRefund.equals(TYPE_REFUND_ONLY) || TYPE_REFUND_MONEY.equals(ifReturnRefund)) {
			findViewById(R.id.choose_return_goods).setVisibility(View.GONE);
		} else {
			findViewById(R.id.choose_return_goods).setOnClickListener(this);
		}
		loadReasons();

		DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.tabbar));
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReportManager.getInstance().onPageEnd("order_refund_return_choice");
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReportManager.getInstance().onPageStart(new PageReportData("order_refund_return_choice",
				PageIdHelper.getPageId("order_refund_return_choice"),
				"detail"));
	}

	/**
	 * Sets the window alpha; dims behind the window while it is translucent.
	 */
	private void setWindowAlpha(float alpha) {
		// Values outside 0 to 1 are ignored.
		if (alpha < 0.0f || alpha > 1.0f) {
			return;
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;

		// Only an exact 1 clears the dim flag; any other valid value keeps it.
		if (lp.alpha == 1f) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		getWindow().setAttributes(lp);
	}

	private void submitApply(String type) {
		ClickReportData reportData = new ClickReportData(ClickReportHelper.getCurrentPage(this), "", "", orderId, orderSn, "order");
		// Both refund kinds report the refund event; anything else reports the return event.
		if (TextUtils.equals(type, TYPE_REFUND_ONLY) || TextUtils.equals(type, TYPE_REFUND_MONEY)) {
			reportData.setEventKey("EVENT_CLICK_ORDER_REFUND");
		} else {
			reportData.setEventKey("EVENT_CLICK_ORDER_RETURN");
		}
		Map<String, String> map = new HashMap<>();
		map.put("rec_id", subOrderId);
		reportData.setExtras(map);
		ReportManager.getInstance().reportClickEvent(reportData);

		DialogUtils.show(this, true);

		Map<String, String> parameter = new HashMap<String, String>();
		String bz_func = "";
		// The reason comes from the current wheel selection; its id is turned into a string by
		// concatenation.
		parameter.put("reason_id", reasonWheel.getSelectedId() + "");
		parameter.put("reason_info", reasonWheel.getSelectedText());
		parameter.put("buyer_message", "");
		parameter.put("key", AppPrefs.getInstance(getApplicationContext()).getUserKey());
		parameter.put("order_id", orderId);
		parameter.put("submit", "ok");

		// Type 1 sends rec_id to apply_refund. Type 2 sends rec_id and is_received_goods to
		// apply_return. Type 3 calls apply_refund without rec_id. Any other value leaves bz_func
		// empty.
		if (type.equals(TYPE_REFUND_ONLY)) {
			parameter.put("rec_id", subOrderId);
			bz_func = "bz_ctr=member_refund&bz_func=apply_refund";
		} else if (type.equals(TYPE_RETURN_GOODS)) {
			parameter.put("rec_id", subOrderId);
			parameter.put("is_received_goods", returnType);
			bz_func = "bz_ctr=member_return&bz_func=apply_return";
		} else if (TYPE_REFUND_MONEY.equals(type)) {
			bz_func = "bz_ctr=member_refund&bz_func=apply_refund";
		}

		HttpClient.getInstance(getApplicationContext()).post(MyApplication.apiUrl + bz_func,
				parameter, new HttpClient.HttpCallback() {
					@Override
					public void onSuccess(JSONObject object) {
						DialogUtils.dismiss();
						// The progress dialog and popup close before the result is checked, on
						// success and failure alike.
						refundPopup.dismiss();

						String status_code = object.optString("status_code", "");
						// Either 1004001 or 1004008 counts as success.
						if (status_code.equals("1004001") || status_code.equals("1004008")) {
							com.kotlin.common.bus.LiveEventBusHelper.INSTANCE.postTyped("order_request_after_sale", true, Boolean.class);
							Intent intent = new Intent();
							// Refund kinds go to ReturnMoneyFinishActivity with refund_id from
							// datas; returns go to AfterSaleActivity.
							if (ifReturnRefund.equals(TYPE_REFUND_ONLY) || TYPE_REFUND_MONEY.equals(ifReturnRefund)) {
								intent.putExtra("refund_id",
										object.optJSONObject("datas").optString("refund_id"));
								intent.setClass(ChooseReturnActivity.this, ReturnMoneyFinishActivity.class);
							} else {
								intent.setClass(ChooseReturnActivity.this, AfterSaleActivity.class);
							}

							// Closes the order detail screen and this one, then opens the result
							// screen.
							ActivityStack.getInstance().finishActivity(OrderDetail.class);
							ChooseReturnActivity.this.finish();
							startActivity(intent);
						} else {
							ToastHelper.getInstance(ChooseReturnActivity.this).show(object.optString("status_desc", ""));
						}
					}

					@Override
					public void onErrors(Call requestError, Exception ex) {
						DialogUtils.dismiss();
						ToastHelper.getInstance(ChooseReturnActivity.this).show(R.string.offinternet);
					}
				});
	}
}
