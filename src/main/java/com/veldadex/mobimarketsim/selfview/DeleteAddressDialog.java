/*
 * Asks the user to confirm deleting a shipping address, showing the given address text with cancel
 * and confirm buttons. Each button calls its own optional listener, and either one then closes the
 * dialog; touching outside closes it without any callback.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDialog;

/**
 * 删除收货地址确认对话框
 */

public class DeleteAddressDialog extends BaseDialog implements View.OnClickListener {
    private String address;
    private TextView cancelButton;
    private TextView confirmButton;

    private OnCancelClickListener cancelListener;
    private OnConfirmClickListener confirmListener;


    public void setOnConfirmListener(OnConfirmClickListener listener) {
        this.confirmListener = listener;
    }

    /**
     * confirmButton is assigned only in onCreate, which runs on the first show, so calling this
     * before show throws a NullPointerException. setCancelText and setConfirmTextColor have the
     * same precondition.
     */
    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }


    public DeleteAddressDialog(Context context, String address) {
        super(context);
        this.address = address;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_cancel://取消
                if (cancelListener != null)
                    cancelListener.cancel();
                break;
            case R.id.tv_dialog_confirm://确认
                if (confirmListener != null)
                    confirmListener.onConfirm();
                break;
        }
        // Runs for both buttons after the listener, so a listener cannot keep the dialog open.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_address);
        setCanceledOnTouchOutside(true);
        TextView tvAddress = findViewById(R.id.tv_message);
        cancelButton = findViewById(R.id.tv_dialog_cancel);
        confirmButton = findViewById(R.id.tv_dialog_confirm);
        tvAddress.setText(address);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    public void setOnCancelListener(OnCancelClickListener listener) {
        this.cancelListener = listener;
    }

    public void setCancelText(String cancel) {
        cancelButton.setText(cancel);
    }

    /**
     * Takes a resolved color value, not a color resource id.
     */
    public void setConfirmTextColor(int color){
        confirmButton.setTextColor(color);
    }

    public interface OnConfirmClickListener {
        void onConfirm();
    }

    public interface OnCancelClickListener {
        void cancel();
    }
}
