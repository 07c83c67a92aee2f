/*
 * Shows a two-button confirmation dialog from the dialog_authorization_record layout, which also
 * closes when touched outside. Only the confirm button notifies the listener, passing this dialog;
 * both buttons then dismiss it.
 */
package com.veldadex.mobimarketsim.selfview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDialog;

public class AuthorizationRecordDialog extends BaseDialog implements View.OnClickListener {

    private OnConfirmListener confirmListener;

    /**
     * The listener may be null; confirming then just closes the dialog.
     */
    public AuthorizationRecordDialog(Context context, OnConfirmListener confirmListener) {
        super(context);
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_dialog_confirm) {
            if (confirmListener != null)
                confirmListener.onConfirm(this);
        }
        // Runs for both cancel and confirm, after any listener call, so the listener sees the
        // dialog still showing.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_authorization_record);
        setCanceledOnTouchOutside(true);
        TextView tvCancel = findViewById(R.id.tv_dialog_cancel);
        TextView tvConfirm = findViewById(R.id.tv_dialog_confirm);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }
}
