/*
 * Claims the new-user voucher from the server and, when the claim succeeds, shows a dialog that
 * closes itself after three seconds. As a Popup, execute sends the request. A network error, a
 * response without datas or a status other than "0" skips the dialog and moves the chain on at
 * once. On success the voucher listener is told first and then the dialog shows; the chain and the
 * dismiss callback move on only when it is dismissed.
 */
package com.veldadex.mobimarketsim.selfview;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseDismissDialog;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.callback.popup.Popup;
import com.veldadex.mobimarketsim.callback.popup.PopupChain;
import com.veldadex.mobimarketsim.callback.popup.PopupCompletion;
import com.veldadex.mobimarketsim.update.listener.NoOpUpdateListener;
import com.veldadex.mobimarketsim.utils.NetworkRequester;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewUserVoucherDialog extends BaseDismissDialog implements Popup {
    private PopupChain popupListener = new NoOpUpdateListener();
    /**
     * Optional; finish is called alongside each chain advance in this class.
     */
    private PopupCompletion dismissCallback;
    private VoucherListener voucherListener;
    private Activity activity;

    public void setVoucherListener(VoucherListener voucherListener) {
        this.voucherListener = voucherListener;
    }

    public interface VoucherListener {
        void onVoucherReceived();
    }
    public void setDismissCallback(PopupCompletion dismissCallback) {
        this.dismissCallback = dismissCallback;
    }


    public NewUserVoucherDialog(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_newuser_voucher);

        // Set in onCreate, which runs on the first show, so only a shown dialog advances the chain
        // through this listener.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                popupListener.dispatchNext();
                if(null != dismissCallback){
                    dismissCallback.finish();
                }
            }
        });
    }

    @Override
    public void show(){
        super.show();
        // Closes itself 3000 ms after showing, which fires the dismiss listener set in onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
    }

    @Override
    public void execute() {
        Map<String, String> params = new HashMap<>();
        // The stored user key tells the server whose voucher to claim.
        params.put("key", AppPrefs.getInstance(MyApplication.getAppContext()).getUserKey());
        NetworkRequester.getInstance(MyApplication.getAppContext()).getImage(MyApplication.apiUrl + "bz_ctr=member_voucher&bz_func=receive_voucher", params, new NetworkRequester.ResponseCallback() {
            @Override
            public void onErrors(okhttp3.Call errorType, Exception error) {
                popupListener.dispatchNext();
                if(null != dismissCallback){
                    dismissCallback.finish();
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                // If the activity is gone or finishing, the response is dropped without showing
                // anything.
                if (null == activity || activity.isFinishing()) {
                    return;
                }
                JSONObject datas = data.optJSONObject("datas");
                if (null == datas) {
                    popupListener.dispatchNext();
                    if(null != dismissCallback){
                        dismissCallback.finish();
                    }
                    return;
                }
                // Status "0" is the received case: the listener is told first, then the dialog
                // shows.
                if (TextUtils.equals("0", datas.optString("status"))) {
                    if(null != voucherListener){
                        voucherListener.onVoucherReceived();
                    }
                    show();
                } else {
                    popupListener.dispatchNext();
                    if(null != dismissCallback){
                        dismissCallback.finish();
                    }
                }
            }
        });
    }

    @Override
    public void attach(@NonNull PopupChain listener) {
        popupListener = listener;
    }
}
