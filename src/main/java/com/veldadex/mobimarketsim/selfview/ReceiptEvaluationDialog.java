package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDialog;

/**
 * Shown after a receipt is confirmed: invites the user to evaluate the goods. "Go" hands over to
 * the listener and closes; the close icon only closes.
 */
public class ReceiptEvaluationDialog extends BaseDialog implements View.OnClickListener {

    private EvaluateCallback listener;

    public ReceiptEvaluationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_receipt_evaluation);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.iv_receipt_evaluation_close).setOnClickListener(this);
        findViewById(R.id.tv_receipt_evaluation_go).setOnClickListener(this);
    }

    /**
     * May be set after show(); the listener is read only when "go" is tapped.
     */
    public void setListener(EvaluateCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_receipt_evaluation_go:
                if (listener != null) {
                    listener.onGo();
                }
                dismiss();
                break;
            case R.id.iv_receipt_evaluation_close:
                dismiss();
                break;
        }
    }

    public interface EvaluateCallback {
        /** The user chose to evaluate the goods now. */
        void onGo();
    }
}
