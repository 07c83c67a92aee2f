/*
 * Receives WeChat Pay results. On creation and on each new intent, the intent goes to the WeChat
 * API, which calls back onResp. Pay responses tagged "web_call_pay" are sent to the current web
 * page as JSON. All other pay responses become a result value that is posted to both the Java and
 * Kotlin pay managers. The activity finishes after any pay response.
 */
package com.veldadex.mobimarketsim.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kotlin.common.pay.PayManagerKt;
import com.veldadex.mobimarketsim.common.ActivityStack;
import com.veldadex.mobimarketsim.common.ApiKeys;
import com.veldadex.mobimarketsim.pay.common.PayResult;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.pay.client.PayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI wxApi;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // onNewIntent relies on this API object, so it must be created before any intent is
        // handled.
        wxApi = WXAPIFactory.createWXAPI(this, ApiKeys.appId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the latest delivery.
        this.setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
		// Responses that are not pay responses leave the activity open.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            PayResp payResp = null;
		    if (resp instanceof PayResp) {
		        payResp = (PayResp)resp;
            }
            // Payments started from a web page answer only that page and skip both pay managers.
            if (payResp != null && payResp.extData.equals("web_call_pay")) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // errCode 0 gives pay_state true, and any other code gives false, including
                    // cancel; for example -2 produces {"pay_state":false}.
                    if (resp.errCode == 0) {
                        jsonObject.put("pay_state", true);
                    } else {
                        jsonObject.put("pay_state", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the top activity is not a JsWebviewActivity, the result is dropped, but the
                // activity still finishes.
                if (ActivityStack.getInstance().currentActivity() instanceof JsWebviewActivity) {
                    ((JsWebviewActivity)ActivityStack.getInstance().currentActivity()).callWeb("jsFunc_ReceiveParam", jsonObject.toString());
                }
                finish();
                return;
            }
            PayResult payState;
            com.kotlin.common.pay.PayResult result;
		    // 0 maps to success, -1 to failed and -2 to cancel; any other code, such as -3, falls
		    // through to failed.
		    if (resp.errCode == 0) {  //pay success
                payState = PayResult.SUCCESS;
                result = com.kotlin.common.pay.PayResult.SUCCESS;
            } else if (resp.errCode == -1) {
                payState = PayResult.FAILED;
                result = com.kotlin.common.pay.PayResult.FAILED;
            } else if (resp.errCode == -2) {
                payState = PayResult.CANCEL;
                result = com.kotlin.common.pay.PayResult.CANCEL;
            } else {
                payState = PayResult.FAILED;
                result = com.kotlin.common.pay.PayResult.FAILED;
            }
		    // The same outcome goes to both pay managers, one after the other.
		    PayManager.postPayResult(payState);
		    PayManagerKt.notifyPayResult(result);
		    finish();
            // Zero animation resources close the activity with no transition.
            overridePendingTransition(0, 0);
		}
	}

}
