// Stand-in for MobTech SecVerify's progress dialog (SecVerify, not served here): written from this
// app's calls. It shows a plain spinner dialog over the given Activity (nothing for a context that
// is not a live Activity) until dismissProgressDialog; back also closes it. Call on the main thread.
package com.mob.secverify.ui.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class CommonProgressDialog {
    private static Dialog dialog;

    private CommonProgressDialog() {
    }

    public static void showProgressDialog(Context context) {
        dismissProgressDialog();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(new ProgressBar(context));
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(false);
        d.show();
        dialog = d;
    }

    public static void dismissProgressDialog() {
        Dialog d = dialog;
        dialog = null;
        if (d != null && d.isShowing()) {
            try {
                d.dismiss();
            } catch (RuntimeException ignored) {
                // The owning Activity is already gone.
            }
        }
    }
}
