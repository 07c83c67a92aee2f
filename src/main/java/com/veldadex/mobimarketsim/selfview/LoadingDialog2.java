/*
 * Progress dialog with an optional message line. The static show builds it with a transparent
 * theme, sets the ui_common_progress layout and hides or fills the message. It then applies the
 * cancel settings, nudges the window upward and shows it.
 */
package com.veldadex.mobimarketsim.selfview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;

public class LoadingDialog2 extends Dialog {

    public LoadingDialog2(Context context) {
        super(context);
    }

    /**
     * Set the message to display.
     *
     * @param message The message to be displayed.
     */
    public void setMessage(CharSequence message) {
        // Works only once a layout containing R.id.message has been set, as show does. A null or
        // empty message leaves the current text and visibility unchanged rather than hiding the
        // line.
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

    public LoadingDialog2(Context context, int theme) {
        super(context, theme);
    }

    protected LoadingDialog2(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static LoadingDialog2 show(Context context, CharSequence message,
                                      boolean cancelable, OnCancelListener cancelListener) {
        LoadingDialog2 dialog = new LoadingDialog2(context, R.style.TransparentProgressDialog);
        dialog.setTitle("");
        dialog.setContentView(R.layout.ui_common_progress);

        // GONE rather than INVISIBLE, so the empty message line takes no space.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = dialog.findViewById(R.id.message);
            txt.setText(message);
        }

        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        // Moves the window 50 pixels up from the position its gravity gives it.
        wl.y = -50;
        dialog.getWindow().setAttributes(wl);
        dialog.show();
        return dialog;
    }
}
