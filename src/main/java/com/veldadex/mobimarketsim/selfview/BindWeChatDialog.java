/*
 * Shows a full-screen prompt asking the user to bind a WeChat account. Both buttons are handled by
 * this dialog's own click handler. Tapping bind starts the binding screen from the stored context
 * and then dismisses; tapping cancel, or touching outside, only dismisses.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.kotlin.ui.login.BindWeChatActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDialog;

public class BindWeChatDialog extends BaseDialog implements View.OnClickListener{
    /**
     * Kept so the bind launcher starts from the context the caller passed in.
     */
    Context context;

    public BindWeChatDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_bindwx, null);
        setContentView(contentView);
        Window window = getWindow();
        // Overrides the default dialog size so the window fills the screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(true);
        BazirimTextView textCancel = findViewById(R.id.text_cancel);
        BazirimTextView tvBindWx = findViewById(R.id.tv_to_bind);
        tvBindWx.setOnClickListener(this);
        textCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.text_cancel){
            dismiss();
        }
        // The two ids differ, so at most one of these branches runs per click.
        if(id == R.id.tv_to_bind){
            BindWeChatActivity.Launcher.start(context,null, false, false);
            // Dismissed after the launch call, so the prompt does not stay open behind the started
            // screen.
            dismiss();
        }
    }

}
