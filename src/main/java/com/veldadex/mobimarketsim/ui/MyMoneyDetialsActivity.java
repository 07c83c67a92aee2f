/*
 * Shows one red packet, identified by the red_packet_id extra, and lets the user either exchange
 * it or follow a link to unlock it. onCreate sets up the title bar and views, then loadDetail
 * fetches the packet and showDetail writes its amount, score and lock state into the views. The
 * button text set from the unlocked flag decides in onClick whether a tap exchanges the packet or
 * opens the newbie task URL. exchangeRedPacket reuses the request parameters and, on success,
 * returns the loaded amount to the caller.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.IntentRouter;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class MyMoneyDetialsActivity extends BaseActivity implements View.OnClickListener{
	private BazirimTextView  amountText;
	private BazirimTextView  scoreText;
	private BazirimTextView  useRuleText;
	private BazirimTextView  changeText;
	/**
	 * Read from the intent in loadDetail. exchangeRedPacket relies on that having happened first
	 * when it builds its own parameters.
	 */
	private String redPacketId;
	/**
	 * Set by a successful detail load and sent back to the caller after a successful exchange.
	 */
	private String amount;
	private String newbieTaskUrl;
	/**
	 * Built once, with the user key and the packet id, by whichever request runs first, then
	 * shared by both requests, so both target the same packet.
	 */
	private Map<String,String> requestParams;
	private void findView(){
		findViewById(R.id.btn_2).setOnClickListener(this);
		amountText=findViewById(R.id.tv_amount);
		scoreText=findViewById(R.id.tv_reward);
		useRuleText=findViewById(R.id.tv_userule);
		changeText=findViewById(R.id.btn_change);
		changeText.setOnClickListener(this);
	}
	private void initTitleBar() {
		DisplayUtils.getStatusAndTitleBarHeight(this.findViewById(R.id.title_layout));
		((ImageView) findViewById(R.id.btn_2)).setImageResource(R.drawable.goods_details_back);
	}
	// 加载红包详情
	private void loadDetail() {
		redPacketId=getIntent().getStringExtra("red_packet_id");
		if(requestParams==null){
			requestParams = new HashMap<>();
			requestParams.put("key", AppPrefs.getInstance(this).getUserKey());
			requestParams.put("red_packet_id", redPacketId);
		}
		DialogUtils.showCancelableDialog(this, true);
		NetworkRequester.getInstance(this).getImage(MyApplication.apiUrl + "bz_ctr=member_red_packet&bz_func=view_one", requestParams, new NetworkRequester.ResponseCallback() {
			@Override
			public void onErrors(Call error, Exception exception) {
				DialogUtils.dismissDialog();
				TipToast.getInstance(MyMoneyDetialsActivity.this).showText(getString(R.string.request_failed));
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				DialogUtils.dismissDialog();
				// Only status 2000 fills the views. Any other status shows the server's
				// status_desc and leaves the layout's own texts in place.
				if(jsonObject.optString("status_code").equals("2000")){
					JSONObject json=jsonObject.optJSONObject("datas");
					amount=json.optString("amount");
					String score=json.optString("score");
					String unlocked=json.optString("unlocked");
					String countStr=json.optString("count_str");
					newbieTaskUrl=json.optString("newbie_task_url");
					showDetail(amount,score,unlocked,countStr);
					return;
				}
				TipToast.getInstance(MyMoneyDetialsActivity.this).showText(jsonObject.optString("status_desc"));
			}
		});
	}
	private void exchangeRedPacket(){
		if(requestParams==null){
			requestParams = new HashMap<>();
			requestParams.put("key", AppPrefs.getInstance(this).getUserKey());
			requestParams.put("red_packet_id", redPacketId);
		}
		DialogUtils.showCancelableDialog(this, true);
		NetworkRequester.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_red_packet&bz_func=fetch_one", requestParams, new NetworkRequester.ResponseCallback() {
			@Override
			public void onErrors(Call error, Exception exception) {
				DialogUtils.dismissDialog();
				TipToast.getInstance(MyMoneyDetialsActivity.this).showText(getString(R.string.request_failed));
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				DialogUtils.dismissDialog();
				// Status 2000 means the packet was exchanged: the loaded amount goes back under
				// the amount extra with RESULT_OK and the screen closes. Three known failure codes
				// map to local messages, and any other code shows the server's status_desc.
				switch (jsonObject.optString("status_code")) {
					case "2000":
						ToastHelper.getInstance().showMessage(getResources().getString(R.string.luck_money_exchange_success));
						Intent intent=new Intent();
						intent.putExtra("amount",amount);
						setResult(RESULT_OK,intent);
						finish();
						break;
					case "400005":
						ToastHelper.getInstance().showMessage(getResources().getString(R.string.luck_money_sorce_noenough));
						break;
					case "400007":
						ToastHelper.getInstance().showMessage(getResources().getString(R.string.luck_money_error_over));
						break;
					case "400008":
						ToastHelper.getInstance().showMessage(getResources().getString(R.string.luck_money_error_no_return));
						break;
					default:
						ToastHelper.getInstance().showMessage(jsonObject.optString("status_desc"));
						break;
				}

			}
		});
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.btn_2){
			finish();
		}else if(id==R.id.btn_change){//兑换红包
			// The label set by showDetail carries the packet's state. The exchange text triggers
			// an exchange, while any other text opens the task link, but only if a non-empty URL
			// was loaded.
			if(changeText.getText().equals(getResources().getString(R.string.luck_money_change))){
				exchangeRedPacket();
			}else{
				if(!TextUtils.isEmpty(newbieTaskUrl)){
					IntentRouter.openLinkWithParam(this,"url",newbieTaskUrl);
				}
			}
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_money_detials);
		initTitleBar();
		findView();
		loadDetail();
	}
	private void showDetail(String amount,String score,String unlocked,String countStr){
		// Each template holds sample figures that are swapped for server values with
		// String.replace, which replaces every occurrence. For example, if the amount template
		// contains "30" and amount is "5", each "30" becomes "5".
		amountText.setText(getResources().getString(R.string.luck_money_amount).replace("30",amount));
		scoreText.setText(getResources().getString(R.string.luck_money_score).replace("3000",score));
		useRuleText.setText(getResources().getString(R.string.luck_money_usesocre).replace("3000",score));
		// Only the exact string "1" counts as unlocked. Otherwise the label shows the unlock
		// prompt with "X" replaced by count_str.
		if(unlocked.equals("1")){
			changeText.setText(getResources().getString(R.string.luck_money_change));
		}else{
			changeText.setText(getResources().getString(R.string.luck_money_go_unlock).replace("X",countStr));
		}
	}
}
