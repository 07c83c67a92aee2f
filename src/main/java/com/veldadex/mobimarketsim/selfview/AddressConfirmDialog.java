/*
 * Shows a confirmation dialog for a delivery address with a message, a cancel button and a confirm
 * button, using the transparent dialog style and a zoom window animation. Both buttons go to one
 * click handler: confirm first runs the registered callback, then either button dismisses the
 * dialog. The message passed to the constructor is written into its view in onCreate.
 */
package com.veldadex.mobimarketsim.selfview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;

/**
 * 收货地址确认窗口
 */
public class AddressConfirmDialog extends Dialog implements View.OnClickListener{
    /**
     * Set through setConfirmListener and may stay null, in which case confirm only dismisses.
     */
    private ConfirmDialog.ConfirmCallback confirmListener;
    private String message;

    public AddressConfirmDialog(Context context, String message) {
        super(context, R.style.TransparentProgressDialog);
        this.message = message;
    }

    public interface ConfirmListener{
        void onConfirm();
    }

    public void setConfirmListener(ConfirmDialog.ConfirmCallback confirmListener){
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_dialog_confirm:
                if (null != confirmListener){
                    confirmListener.onConfirm();
                }
                break;
        }
        // Runs for cancel and confirm alike, after any callback, so the callback runs while the
        // dialog is still showing.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The zoom animation is set only when a window exists.
        if(null != this.getWindow()) {
            this.getWindow().getAttributes().windowAnimations = R.style.centerDialogZoomAnim;
        }
        setContentView(R.layout.dialog_addr_confirm);
        setCanceledOnTouchOutside(true);

        TextView messageView = findViewById(R.id.tv_dialog_message);
        TextView cancelView = findViewById(R.id.tv_dialog_cancel);
        TextView confirmView = findViewById(R.id.tv_dialog_confirm);

        messageView.setText(message);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

    }


}
