/*
 * Shows an address authorization prompt with a message, a cancel button and a confirm button, and
 * reports which one was pressed. onCreate writes the constructor's message and captures the button
 * views that setCancelText and setConfirmTextColor later change. A press on either button calls
 * the matching optional listener and then dismisses. Tapping outside also closes the dialog but
 * calls neither listener.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDialog;

/**
 * 地址授权窗口
 */
public class AuthorizationAddressDialog extends BaseDialog implements View.OnClickListener {
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;
    private TextView cancelView;
    private TextView confirmView;
    /**
     * Kept so onCreate can show a message that was given before the dialog was created.
     */
    private String message;

    public AuthorizationAddressDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    /**
     * Call only after the dialog is shown, since the message view is created in onCreate. The same
     * applies to setCancelText and setConfirmTextColor.
     */
    public void setMessage(String message) {
        this.message = message;
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_confirm:
                if (null != confirmListener) {
                    confirmListener.onConfirm();
                }
                break;
            case R.id.tv_dialog_cancel:
                if (null != cancelListener) {
                    cancelListener.cancel();
                }
                break;
        }
        // Dismissal follows whichever listener ran, for both buttons.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_authorization_address);
        setCanceledOnTouchOutside(true);

        TextView messageView = findViewById(R.id.tv_dialog_message);
        // Held in fields rather than locals because setCancelText and setConfirmTextColor change
        // them after creation.
        cancelView = findViewById(R.id.tv_dialog_cancel);
        confirmView = findViewById(R.id.tv_dialog_confirm);

        messageView.setText(message);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelText(String str) {
        cancelView.setText(str);
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface CancelListener {
        void cancel();
    }

    public void setConfirmTextColor(int color) {
        confirmView.setTextColor(color);
    }
}
