package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDialog;

/**
 * Asks before calling a phone number: shows the number with cancel and call buttons. The call
 * button runs the confirm listener; both buttons close the dialog.
 */
public class CallUsDialog extends BaseDialog implements View.OnClickListener {

    private final String phoneNumber;
    private ConfirmCallback confirmListener;

    public CallUsDialog(Context context, String phoneNumber) {
        super(context);
        this.phoneNumber = phoneNumber;
    }

    public void setConfirmListener(ConfirmCallback confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call_us);
        setCanceledOnTouchOutside(true);
        TextView title = findViewById(R.id.tv_title);
        TextView number = findViewById(R.id.tv_phone);
        TextView cancel = findViewById(R.id.tv_dialog_cancel);
        TextView confirm = findViewById(R.id.tv_dialog_confirm);
        title.setText(R.string.call_us_confirm_title);
        number.setText(phoneNumber);
        cancel.setText(R.string.cancel);
        confirm.setText(R.string.call_us_dial);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.tv_dialog_confirm && confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
