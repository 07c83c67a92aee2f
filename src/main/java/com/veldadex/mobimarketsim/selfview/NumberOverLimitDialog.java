/*
 * Shows a tip that a quantity is over its limit, with a single acknowledgement button that calls
 * the optional KnowListener and then closes the dialog.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDialog;

/**
 * 数量超限提示窗口
 */
public class NumberOverLimitDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Tip text, fixed at construction and written into its view in onCreate.
     */
    private final String message;
    private KnowListener listener;

    public NumberOverLimitDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    public void setListener(KnowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_i_know:
                if (null != listener) {
                    listener.onKnow();
                }
                break;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_number_over_limit_);

        TextView affirm = findViewById(R.id.tv_i_know);
        TextView tvTips = findViewById(R.id.tvTips);

        affirm.setOnClickListener(this);
        // Neither the back key nor an outside tap closes the dialog, so the user closes it with
        // the acknowledgement button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        tvTips.setText(message);

    }

    public interface KnowListener {
        void onKnow();
    }
}
