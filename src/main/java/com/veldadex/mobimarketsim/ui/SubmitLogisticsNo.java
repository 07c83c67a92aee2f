/*
 * Lets a user attach a courier company and a tracking number to the return named by the refund_id
 * extra. onCreate wires the views and calls submitExpress with null, which fetches the return's
 * details and the courier list from the ship endpoint. The same method later resends the request
 * with the chosen courier id and the encoded tracking number appended. The courier is chosen in a
 * bottom popup that wraps a WheelView. setSubmitEnabled switches the submit button on once a
 * courier label and a non-empty number are both present, and a 1004012 response goes through
 * finishHandler to ReturnGoodsFinishActivity.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.WheelView;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 提交物流单号
 */
public class SubmitLogisticsNo extends BaseActivity implements View.OnClickListener{

	/**
	 * Return id from the launching intent; it is prefixed to the return_id parameter of every
	 * request, so both loading and submitting depend on it.
	 */
	private String refundId;

	private EditText logisticsNoInput;
	private RelativeLayout expressLayout;
	private View popupView;
	private PopupWindow refundPopup;
	private WheelView wheelView;
	private TextView expressNameView;
	private TextView submitButton;
	/**
	 * Courier entries built from the server's express_list; each is a map with "id" and "info"
	 * keys and is handed to the wheel.
	 */
	private List<Map<String, String>> expressList;
	private TextView expressBgView;



	@Override
	public void onClick(View v) {
		// The cancel and confirm cases use refundPopup, which exists only after showExpressPopup
		// has run; that method is also the only place their listeners are attached.
		switch (v.getId()){
			case R.id.back:
				onBackPressed();
				break;
			case R.id.express:
				showExpressPopup();
				break;
			case R.id.cancel:
				refundPopup.dismiss();
				break;
			case R.id.confirm:
				refundPopup.dismiss();
				// Confirm copies the wheel's current selection into the label and enables submit
				// only if a tracking number is already typed; a number typed later is handled by
				// the TextWatcher instead.
				expressNameView.setText(wheelView.getSelectedText());
				if(!logisticsNoInput.getText().toString().equals("")){
					setSubmitEnabled(true);
				}
				break;
			case R.id.submit:
				// Builds the suffix placed after the return id; for example, courier id 3 and
				// number "SF 1" give &submit=ok&express_id=3&invoice_no=SF%201, because Uri.encode
				// escapes the typed text so spaces or & cannot split the query.
				String params = "&submit=ok&express_id=" + wheelView.getSelectedId()
						+ "&invoice_no=" + Uri.encode(logisticsNoInput.getText().toString());
				// Sends only when both the selected id and the typed number are non-empty;
				// otherwise the click does nothing.
				if(!(wheelView.getSelectedId()+"").equals("") && !logisticsNoInput.getText().toString().equals(""))
				submitExpress(params);
				break;
		}
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.ui_submit_logistics_no);
		DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.status_title));
		((TextView)findViewById(com.sdk.R.id.title)).setText(getResources().getString(R.string.refund_order));
		findViewById(R.id.back).setOnClickListener(this);
		refundId = getIntent().getStringExtra("refund_id");

		logisticsNoInput = (EditText) findViewById(R.id.logistics_no);
		// After each edit the submit state is re-evaluated, but only when the courier label
		// differs from the placeholder string, so typing a number before choosing a courier leaves
		// the button as it was.
		logisticsNoInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(!expressNameView.getText().equals(getResources().getString(R.string.choose_logistics))){
					if (s.length() > 0) {
						setSubmitEnabled(true);
					} else {
						setSubmitEnabled(false);
					}
				}
			}
		});
		// Gaining focus resets the courier row background to gray; showExpressPopup turns it red
		// and clears this field's focus, so the two highlights alternate.
		logisticsNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if(b){
					expressBgView.setBackgroundResource(R.drawable.round_gray_edit);
				}
			}
		});

		expressBgView = (TextView) findViewById(R.id.tv_express_bg);
		expressNameView = (TextView) findViewById(R.id.express_name);
		submitButton = (TextView) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);

		// Inflated once and reused by every PopupWindow that showExpressPopup creates, so the
		// wheel keeps its data and selection between openings.
		popupView = View.inflate(this, R.layout.popup_refund_reason, null);
		wheelView = (WheelView) popupView.findViewById(R.id.wheel);
		// Stretches the wheel to the full screen width in pixels.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ViewGroup.LayoutParams params = wheelView.getLayoutParams();
		params.width = metrics.widthPixels;
		wheelView.setLayoutParams(params);

		expressLayout = (RelativeLayout) findViewById(R.id.express);
		expressLayout.setOnClickListener(this);
		// Disabling here also removes the click listener set just above; the null call then loads
		// the return details and courier list.
		setSubmitEnabled(false);
		submitExpress(null);
	}

	/**
	 * Progress defaults to the in-progress text. seller_state "2" shows finished when refund_state
	 * is "3" and waiting otherwise, and seller_state "3" shows refused.
	 */
	private void showRefundInfo(JSONObject datas) {
		((TextView) findViewById(R.id.order_num)).setText("NO." + datas.optString("order_sn"));
		((TextView) findViewById(R.id.reason)).setText(datas.optString("reason_info"));
		String progress = getResources().getString(R.string.doing);
		switch (datas.optString("seller_state")) {
			case "2":
				if (datas.optString("refund_state").equals("3")) {
					progress = getResources().getString(R.string.finished);
				} else {
					progress = getResources().getString(R.string.waiting);
				}
				break;
			case "3":
				progress = getResources().getString(R.string.refuse);
				break;
		}
		((TextView) findViewById(R.id.progress)).setText(progress);
		((TextView) findViewById(R.id.price)).setText("\uffe5" + datas.optDouble("refund_amount"));
		// add_time is in seconds, so it is multiplied by 1000 for Date; for example, 1 becomes
		// 1000 ms.
		long addtime = datas.optLong("add_time");
		String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(addtime * 1000));
		((TextView) findViewById(R.id.add_time)).setText(timeStr);
		((TextView) findViewById(R.id.pay_type)).setText(datas.optString("payment_name"));
	}

	/**
	 * 弹出物流公司选择窗口
	 */
	private void showExpressPopup() {
		// A new PopupWindow is built on each opening around the shared popupView.
		refundPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		refundPopup.setAnimationStyle(R.style.popwin_anim_style);
		// 设置PopupWindow可获得焦点
		refundPopup.setFocusable(true);
		// 设置PopupWindow可触摸
		refundPopup.setTouchable(true);
		// 设置非PopupWindow区域可触摸
		refundPopup.setOutsideTouchable(true);
		// Setting a background drawable lets the outside touches enabled above dismiss the popup.
		refundPopup.setBackgroundDrawable(new BitmapDrawable());
		// 获得屏幕的宽度和高度
		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		ViewGroup.LayoutParams params = wheelView.getLayoutParams();
		params.width = metrics.widthPixels;
		wheelView.setLayoutParams(params);
		// 设置窗口透明度
		setWindowAlpha(0.5f);
		// Restores full opacity whenever the popup closes, whether by cancel, confirm or an
		// outside touch.
		refundPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
		refundPopup.showAtLocation(submitButton, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Both popup buttons route back into onClick.
		popupView.findViewById(R.id.cancel).setOnClickListener(this);
		popupView.findViewById(R.id.confirm).setOnClickListener(this);
		// Highlights the courier row and drops focus and the keyboard from the number field while
		// the popup is open.
		expressBgView.setBackgroundResource(R.drawable.round_red_edit);
		logisticsNoInput.clearFocus();
		hideInput(expressLayout);
	}

	/**
	 * 隐藏键盘
	 */
	private void hideInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * Disabling works by swapping the background and detaching this activity as the click
	 * listener; the view's enabled state itself is not changed.
	 */
	private void setSubmitEnabled(Boolean boo){
		if(boo) {
			submitButton.setBackgroundResource(R.drawable.round_btn_red_bg);
			submitButton.setOnClickListener(this);
		}else{
			submitButton.setBackgroundResource(R.drawable.round_btn_gray_bg);
			submitButton.setOnClickListener(null);
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	private void setWindowAlpha(float bgAlpha) {
		// Values outside 0 to 1 are ignored. Exactly 1 clears the dim-behind flag, anything lower
		// sets it, and the attributes are then written back so they take effect.
		if (bgAlpha < 0 || bgAlpha>1){
			return;
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		if (bgAlpha == 1) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		getWindow().setAttributes(lp);
	
	}

	/**
	 * 获取详情，带参数时提交物流单号
	 */
	private void submitExpress(String params) {
		DialogUtils.showCancelableDialog(this, true);
		// With null or empty params only the id is sent, which fetches details; otherwise the
		// suffix follows the id, for example 57&submit=ok&express_id=3&invoice_no=SF1.
		if(TextUtils.isEmpty(params)) {
            params = refundId;
        } else {
            params = refundId + params;
        }
		
		
		NetworkRequester.getInstance(getApplicationContext()).
				getJsonWithKey(MyApplication.apiUrl + "bz_ctr=member_return&bz_func=ship"
								+ "&return_id=" + params,
						null, new NetworkRequester.ResponseCallback() {
							@Override
							public void onErrors(Call networkError, Exception exception) {
								DialogUtils.dismissDialog();
								TipToast.getInstance(SubmitLogisticsNo.this).showTextResource(R.string.offinternet);
							}

							@Override
							public void onSuccess(JSONObject result) {
								DialogUtils.dismissDialog();
								// 1004012 ends the flow on the finish screen; 1004015 carries the
								// details and the courier list; any other code shows the server's
								// status_desc.
								if (result.optString("status_code").equals("1004012")) {
									finishHandler.sendEmptyMessage(0);
								} else if (result.optString("status_code").equals("1004015")) {
									JSONObject datas = result.optJSONObject("datas");
									showRefundInfo(datas.optJSONObject("return"));
									JSONObject expressList = datas.optJSONObject("express_list");
									SubmitLogisticsNo.this.expressList = new ArrayList<>();
									// Each key of express_list maps to an object whose id and
									// e_name become one wheel entry, in the order the JSON keys
									// iterate.
									for (Iterator<String> it = expressList.keys(); it.hasNext();) {
										String key = it.next();
										JSONObject expressInfo = expressList.optJSONObject(key);
										Map<String, String> express = new HashMap<>();
										express.put("id", expressInfo.optString("id"));
										express.put("info", expressInfo.optString("e_name"));
										SubmitLogisticsNo.this.expressList.add(express);
									}
									wheelView.setData(SubmitLogisticsNo.this.expressList);
								}else {
									TipToast.getInstance(SubmitLogisticsNo.this).showText(result.optString("status_desc"));
								}
							}
						});
	}

	/**
	 * Opens the finish screen and closes this one for any message it receives.
	 */
	private Handler finishHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(SubmitLogisticsNo.this, ReturnGoodsFinishActivity.class);
			startActivity(intent);
			finish();
		}
	};
}
