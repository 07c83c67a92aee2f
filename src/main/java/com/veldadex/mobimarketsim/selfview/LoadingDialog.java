/*
 * Plain loading indicator: a Dialog that uses the NoBackGroundProgressDialog style and the
 * dialog_loading layout, and does not close when the user taps outside it.
 */
package com.veldadex.mobimarketsim.selfview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.veldadex.mobimarketsim.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(@NonNull Context context) {
        super(context,R.style.NoBackGroundProgressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }

    protected LoadingDialog(@NonNull Context context, boolean cancelable) {
        super(context,R.style.NoBackGroundProgressDialog);
    }
}
