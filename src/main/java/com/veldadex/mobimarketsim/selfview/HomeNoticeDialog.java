/*
 * Home-screen prompt that asks the user to turn on notifications, run as one step of a PopupChain.
 * execute either shows the dialog or passes control straight to the next popup. Once the dialog is
 * shown, any dismissal hands control on through the dismiss listener. Either button stores the
 * current time as the last close time, and execute compares against that time.
 */
package com.veldadex.mobimarketsim.selfview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.callback.popup.Popup;
import com.veldadex.mobimarketsim.callback.popup.PopupChain;
import com.veldadex.mobimarketsim.update.listener.NoOpUpdateListener;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

public class HomeNoticeDialog extends Dialog implements View.OnClickListener,Popup {

    /**
     * Defaults to a NoOpUpdateListener so dispatchNext has a target before attach replaces it with
     * the real chain.
     */
    private PopupChain listener = new NoOpUpdateListener();

    public HomeNoticeDialog(@NonNull Context context) {
        super(context, R.style.TransparentDialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                AppPrefs.getInstance(getContext()).setHomeDialogTime(System.currentTimeMillis());
                break;
            case R.id.rl_go:
                DisplayUtils.openNotificationSettings(MyApplication.getAppContext());
                AppPrefs.getInstance(getContext()).setHomeDialogTime(System.currentTimeMillis());
                break;
        }
        // Any click on a registered view ends here, and the dismiss listener then moves the chain
        // on.
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_notice);
        ImageView iv_cancel = findViewById(R.id.iv_cancel);
        RelativeLayout rl_go = findViewById(R.id.rl_go);
        iv_cancel.setOnClickListener(this);
        rl_go.setOnClickListener(this);
        // The chain advance is tied to dismissal rather than to the buttons, so closing the dialog
        // by cancelling it also advances the chain.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.dispatchNext();
            }
        });
    }

    @Override
    public void execute() {
        // 距上次关闭超过3天（72小时）且通知未开启时显示，否则交给下一个弹窗
        if (System.currentTimeMillis() - AppPrefs.getInstance(MyApplication.getAppContext()).getHomeDialogTime() > 259200000 && !DisplayUtils.isNotificationEnabled(MyApplication.getAppContext())) {
            this.show();
        } else {
            listener.dispatchNext();
        }
    }

    @Override
    public void attach(@NonNull PopupChain chain) {
        this.listener = chain;
    }
}
