package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.kotlin.utils.ActivityUtils;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDialog;
import com.veldadex.mobimarketsim.ui.Special;

/**
 * Shown when the goods cannot be bought from its own page: it says so and offers to go where it
 * can be bought, the special page with the given id, or the home page for "home".
 */
public class BuyDialog extends BaseDialog implements View.OnClickListener {

    private final String specialId;

    public BuyDialog(Context context, String specialId) {
        super(context);
        this.specialId = specialId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy);
        setCanceledOnTouchOutside(true);
        TextView message = findViewById(R.id.tv_message);
        TextView cancel = findViewById(R.id.tv_dialog_cancel);
        TextView confirm = findViewById(R.id.tv_dialog_confirm);
        message.setText(R.string.buy_dialog_message);
        cancel.setText(R.string.cancel);
        confirm.setText(R.string.go_look);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() != R.id.tv_dialog_confirm) {
            return;
        }
        Context context = getContext();
        if (TextUtils.isEmpty(specialId) || "home".equals(specialId)) {
            ActivityUtils.openMain(context);
        } else {
            Intent intent = new Intent(context, Special.class);
            intent.putExtra("special_id", specialId);
            context.startActivity(intent);
        }
    }
}
