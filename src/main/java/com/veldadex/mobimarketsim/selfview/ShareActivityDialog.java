/*
 * Informational share dialog that picks one of two hint views by language type. It closes through
 * its tv_i_known button, and touching outside does nothing.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.finddreams.languagelib.MultiLanguageUtil;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDialog;

public class ShareActivityDialog extends BaseDialog implements View.OnClickListener {

    public ShareActivityDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks from other views are ignored, though only this button is given the listener.
        if (id == R.id.tv_i_known) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_activity);
        setCanceledOnTouchOutside(false);
        int languageType = MultiLanguageUtil.getInstance().getLanguageType();
        BazirimTextView center = findViewById(R.id.text_hint);
        BazirimTextView left = findViewById(R.id.tv_margin_left);
        // Language type 0 shows the centred hint and hides the left-aligned one; any other value
        // does the reverse.
        if (languageType == 0) {
            center.setVisibility(View.VISIBLE);
            left.setVisibility(View.GONE);
        } else {
            center.setVisibility(View.GONE);
            left.setVisibility(View.VISIBLE);
        }
        BazirimTextView tvIKnown = findViewById(R.id.tv_i_known);
        tvIKnown.setOnClickListener(this);
    }


}
