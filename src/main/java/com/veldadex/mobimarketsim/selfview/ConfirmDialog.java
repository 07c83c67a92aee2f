/*
 * Shows a message with a cancel and a confirm button, runs the callback tied to whichever button
 * is tapped, then closes. The constructors only store the message and an optional confirm label,
 * and onCreate applies them once the layout exists. setMessage, setCancelText and
 * setConfirmTextColor write to views that are found or assigned in onCreate, so they need the
 * dialog to have been created first.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDialog;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {


    TextView tvDialogCancel;
    TextView tvDialogConfirm;

    private CancelCallback cancelCallback;
    private ConfirmCallback confirmCallback;

    private String message;
    /**
     * An empty default keeps the layout's own confirm label unless the three-argument constructor
     * supplies other text.
     */
    private String confirmText="";

    public ConfirmDialog(Context context, String message) {
        super(context);
        this.message = message;

    }

    public ConfirmDialog(Context context, String message, String confirmText) {
        super(context);
        this.message = message;
        this.confirmText = confirmText;

    }

    public void setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    /**
     * Keeps the stored message in step with the screen; findViewById only finds the view after
     * setContentView has run in onCreate.
     */
    public void setMessage(String message) {
        this.message = message;
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
    }

    public void setCancelText(String message) {
        tvDialogCancel.setText(message);
    }

    public void setConfirmTextColor(int color){
        tvDialogConfirm.setTextColor(color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_need_confirm);
        // A tap outside closes the dialog without running either callback.
        setCanceledOnTouchOutside(true);

        TextView textView = findViewById(R.id.tv_dialog_message);
        tvDialogCancel = findViewById(R.id.tv_dialog_cancel);
        tvDialogConfirm = findViewById(R.id.tv_dialog_confirm);

        textView.setText(message);

        // A null or empty label leaves the confirm text from the layout in place.
        if (confirmText != null && !confirmText.isEmpty()){
            tvDialogConfirm.setText(confirmText);
        }

        tvDialogCancel.setOnClickListener(this);
        tvDialogConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both buttons fall through to dismiss(), so the dialog closes whether or not a callback
        // is set. Each callback runs before the dialog closes.
        switch (view.getId()) {
            case R.id.tv_dialog_confirm:
                if (confirmCallback != null) {
                    confirmCallback.onConfirm();
                }
                break;
            case R.id.tv_dialog_cancel:
                if (cancelCallback != null) {
                    cancelCallback.cancel();
                }
                break;
        }
        dismiss();
    }

    public interface ConfirmCallback {

        void onConfirm();
    }

    public interface CancelCallback {

        void cancel();
    }

}
