/*
 * Confirms deleting goods by showing the caller's message with cancel and confirm buttons, and
 * closes on either button or an outside touch. Only confirm reaches the listener, which is
 * optional.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDialog;

/**
 * 删除商品确认对话框
 */
public class DeleteGoodsConfirmDialog extends BaseDialog implements View.OnClickListener {
    private String message;

    private OnConfirmListener listener;

    /**
     * The message is stored and applied in onCreate, once the layout exists.
     */
    public DeleteGoodsConfirmDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    /**
     * onClick reads the field at click time, so this may be called before or after show.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_dialog_confirm) {
            if (listener != null)
                listener.onConfirm();
        }
        // Cancel has no callback of its own; it only reaches this dismiss.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_goods_confirm);
        setCanceledOnTouchOutside(true);
        TextView tvMessage = findViewById(R.id.tv_message);
        TextView tvCancel = findViewById(R.id.tv_dialog_cancel);
        TextView tvConfirm = findViewById(R.id.tv_dialog_confirm);
        tvMessage.setText(message);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
