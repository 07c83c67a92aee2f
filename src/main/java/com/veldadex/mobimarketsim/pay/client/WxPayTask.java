/*
 * Reads the "bz_data" string from the payment JSON held by PayStrategy, passes it through
 * CodecUtil.decode and parses the result as JSON, then launchWxPay builds a WeChat API object for
 * the parsed appid. If the installed WeChat reports a support level at or above the payment
 * threshold, a PayReq filled from the parsed fields is sent from a new background thread;
 * otherwise a "not supported" toast is shown. Any exception while decoding, parsing or launching
 * shows the generic pay-failure toast instead.
 */
package com.veldadex.mobimarketsim.pay.client;

import android.app.Activity;
import android.os.Looper;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.CodecUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * @func : To launch wxpay function
 *
 */

class WxPayTask extends PayStrategy {

	WxPayTask(Activity context, JSONObject data) {
		super(context, data);
	}

	@Override
	protected void execute() {
		try {
			String wxStr = data.optString("bz_data");
			wxStr = CodecUtil.decode(wxStr);
			JSONObject mJsonData = new JSONObject(wxStr);
			launchWxPay(mJsonData);
		}catch (Exception e){
			e.printStackTrace();
			TipToast.getInstance(activity).showText(activity.getResources().getString(R.string.pay_failure_info));
		}
	}

	/**
	 * start wxpay
	 * 
	 * @param json
	 */
	private void launchWxPay(final JSONObject json) {
		// A missing "appid" gives an empty string here and in the request below.
		final IWXAPI api = WXAPIFactory.createWXAPI(activity,
				json.optString("appid", ""));

		// minimum WeChat API level that supports payment
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;

		if (isPaySupported) {

			new Thread() {
				@Override
				public void run() {
					// Gives this new thread its own Looper; Looper.loop at the end then runs its
					// message queue, which blocks the thread while the loop runs.
					Looper.prepare();
					try {
						PayReq payReq;
						payReq = new PayReq();
						payReq.appId = json.optString("appid", "");
						payReq.partnerId = json.optString("partnerid", "");
						payReq.prepayId = json.optString("prepayid", "");
						payReq.nonceStr = json.optString("noncestr", "");
						payReq.timeStamp = json.optString("timestamp", "");
						payReq.packageValue = json.optString("package", "");
						payReq.sign = json.optString("sign", "");
						// extData is a fixed string, not taken from the parsed JSON.
						payReq.extData = "app data";

						api.sendReq(payReq);
					} catch (Exception e) {
						TipToast.getInstance(activity).showText(e.getMessage());
					}
					Looper.loop();
				}
			}.start();
		} else {
			TipToast.getInstance(activity).showTextResource(R.string.wx_pay_supported_sdk_failed);
		}
	}

}
